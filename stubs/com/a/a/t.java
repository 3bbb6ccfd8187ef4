/*
 * Stand-in for the outside image loader that the channel adapters call under its short names
 * (com.a.a.t); no registry serves it under these names. Each call hands on to Picasso 2.5.2,
 * which does the loading: a(context) is Picasso.with, a(url or resource) load,
 * then a(placeholder) placeholder and a(imageView) into.
 */
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class t {

    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    public Request a(String path) {
        return new Request(picasso.load(path));
    }

    public Request a(int resourceId) {
        return new Request(picasso.load(resourceId));
    }

    public static class Request {

        private final RequestCreator creator;

        Request(RequestCreator creator) {
            this.creator = creator;
        }

        public Request a(int placeholderResId) {
            creator.placeholder(placeholderResId);
            return this;
        }

        public void a(ImageView target) {
            creator.into(target);
        }
    }
}

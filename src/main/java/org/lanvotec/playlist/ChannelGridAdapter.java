/*
 * Builds numbered grid cells for media items, each with a title and an image loaded through
 * Picasso. A cell is inflated only when none is recycled, and its image and text views are cached
 * in a holder kept in the view's tag. The constructor keeps the given list and also copies its
 * items into a separate list at construction time.
 */
package org.lanvotec.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChannelGridAdapter extends ArrayAdapter<MediaItem> implements Filterable {

    /**
     * resource file of one grid view item
     */
    int layoutRes;

    private List<MediaItem> items = null;
    /**
     * Filled once in the constructor, so items added to or removed from the adapter's list
     * afterwards are not reflected here.
     */
    private ArrayList<MediaItem> allItems;


    /**
     * a view holder inner class
     */
    private static class ChannelGridHolder {
        public ImageView image;
        public TextView text;
    }

    /**
     * create a view holder from a view
     */
    public ChannelGridHolder createHolder(View v) {
        ChannelGridHolder holder = new ChannelGridHolder();
        holder.image = (ImageView) v.findViewById(R.id.image_view);
        holder.text = (TextView) v.findViewById(R.id.text_view);
        return holder;
    }


    /**
     * constructor setting the resource values
     */
    public ChannelGridAdapter(Context context, int layoutRes, List<MediaItem> objects) {

        super(context, layoutRes, objects);

        this.layoutRes = layoutRes;
        this.items = objects;
        this.allItems = new ArrayList<MediaItem>();
        allItems.addAll(objects);
    }

    /**
     * returns an individual grid item view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ChannelGridHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutRes, null);
            holder = createHolder(view);
            if (holder != null) {
                view.setTag(holder);
            }
        }
        if (holder == null) {
            // Recycled cells get their holder from the tag, because holder is set above only for
            // freshly inflated cells.
            holder = (ChannelGridHolder) view.getTag();
        }

        MediaItem item = getItem(position);
        if ((item != null) && (holder != null)) {

            // Numbering is one-based from the position, so position 0 with the title "Music" shows
            // "1- Music".
            holder.text.setText("" + (position + 1) + "- " + item.getTitle());
            // A thumbnail is loaded only when its trimmed length exceeds 5 characters; null, blank
            // or shorter values load the launcher icon instead, and that icon is also the
            // placeholder while a download runs.
            String url = item.getThumbnail();
            // load the logo, falling back to the launcher icon
            (url != null && url.trim().length() > 5
                    ? Picasso.with(getContext()).load(url)
                    : Picasso.with(getContext()).load(R.mipmap.ic_launcher))
                    .placeholder(R.mipmap.ic_launcher).into(holder.image);
        }
        return view;
    }
}

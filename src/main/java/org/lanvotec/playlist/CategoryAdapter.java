/*
 * Supplies one row view per category string, inflating the layout given to the constructor and
 * setting the string as the text of its text view. A row inflated here carries a holder in its
 * tag, so a recycled row reuses the cached text view instead of searching for it again.
 */
package org.lanvotec.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<String>
{

    /** resource file of one category item */
    int layoutRes;

    /** a view holder inner class */
    private static class CategoryHolder
    {

        public TextView text;
    }

    /** create a view holder from a view */
    public CategoryHolder createHolder(View v)
    {
        CategoryHolder holder = new CategoryHolder();

        holder.text = (TextView) v.findViewById(R.id.text_view);
        return holder;
    }



    /** constructor setting the resource values */
    public CategoryAdapter(Context context, int layoutRes, List<String> objects)
    {

        super(context, layoutRes, objects);

        this.layoutRes = layoutRes;
    }

    /** returns an individual category item view */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        CategoryHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutRes, null);
            holder = createHolder(view);
            if (holder != null) {
                view.setTag(holder);
            }
        }
        if (holder == null) {
            // A recycled row reaches this point with holder still null, so its holder comes from
            // the tag stored when that row was first inflated.
            holder = (CategoryHolder) view.getTag();
        }

        String item = getItem(position);
        // A null item skips the update, so a recycled row keeps showing its earlier text.
        if ((item != null) && (holder != null))
        {

            holder.text.setText(item);
            }
        return view;
    }
}

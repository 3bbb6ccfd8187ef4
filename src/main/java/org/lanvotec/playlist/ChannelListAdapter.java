package org.lanvotec.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ChannelListAdapter extends ArrayAdapter<MediaItem>
{

	/** resource file of one list item */
	int layoutRes;

	/** a view holder inner class */
	private static class ChannelListHolder
	{
		public ImageView image;
		public TextView text;
	}

	/** create a view holder from a view */
	public ChannelListHolder createHolder(View v)
	{
		ChannelListHolder holder = new ChannelListHolder();
		holder.image = (ImageView) v.findViewById(R.id.image_view);
		holder.text = (TextView) v.findViewById(R.id.text_view);
		return holder;
	}



	/** constructor setting the resource values */
	public ChannelListAdapter(Context context, int layoutRes, List<MediaItem> objects)
	{

		super(context, layoutRes, objects);

		this.layoutRes = layoutRes;
	}

	/** returns an individual list item view */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		ChannelListHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(layoutRes, null);
			holder = createHolder(view);
			if (holder != null) {
				view.setTag(holder);
			}
		}
		// A recycled view already carries its holder as a tag, so it is read back rather than
		// rebuilt.
		if (holder == null) {
			holder = (ChannelListHolder) view.getTag();
		}

		MediaItem item = getItem(position);
		if ((item != null) && (holder != null))
		{
			// Numbers rows from 1, e.g. position 0 shows "1- " followed by the title.
			holder.text.setText(""+(position+1)+"- "+item.getTitle());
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

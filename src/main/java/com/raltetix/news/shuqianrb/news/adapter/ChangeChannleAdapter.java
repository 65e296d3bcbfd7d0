/*
 * Lists channels as plain title rows over the list handed to the constructor, which the adapter
 * shares with its caller and reorders in place through moveItem. getView reuses a recycled row
 * through the holder kept in its tag, so each bind only sets the title text. moveItem does not
 * notify observers itself.
 */
package com.raltetix.news.shuqianrb.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.news.model.ChannelImpl;

import java.util.List;

public class ChangeChannleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context = null;
	private List<ChannelImpl> list;

	public ChangeChannleAdapter(Context context, List<ChannelImpl> channels) {
		this.context = context;
		this.list = channels;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Removes the item and then reinserts it, so to is an index into the list after removal. For
	 * [A,B,C,D], moveItem(0,2) gives [B,C,A,D]. Indices out of range throw from the list.
	 */
	public void moveItem(int from, int to) {
		ChannelImpl temp = list.remove(from);
		list.add(to, temp);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever moveItem reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler holder;
		// A null convertView means there is no recycled row, so a row is inflated once and its
		// TextView is cached in the tag. Otherwise the tag already holds that cached holder.
		if (convertView == null) {
			holder = new Hodler();
			convertView = inflater.inflate(R.layout.edit_track_list_item, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.line1);
			convertView.setTag(holder);
		} else {
			holder = (Hodler) convertView.getTag();
		}
		holder.nameTextView.setText(list.get(position).getTitle());
		return convertView;
	}

	class Hodler {
		TextView nameTextView;
	}
}

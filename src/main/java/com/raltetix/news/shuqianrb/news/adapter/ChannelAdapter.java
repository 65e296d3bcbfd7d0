/*
 * Shows one row per channel, each holding that model's title, read straight from the list handed
 * to the constructor.
 */
package com.raltetix.news.shuqianrb.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.news.model.ChannelModel;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter {
	private ArrayList<ChannelModel> mChannelModelList;

	private LayoutInflater mLayoutInflater;

	public ChannelAdapter(Context context,
			ArrayList<ChannelModel> channelModelList) {
		mChannelModelList = channelModelList;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return mChannelModelList.size();
	}

	@Override
	public Object getItem(int position) {

		return mChannelModelList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are positions, not a stable identity for a channel.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView, so no reused row can keep an
		// old title. The cost is one inflation per row bound while scrolling.
		View view = mLayoutInflater.inflate(R.layout.news_channel_list_item,
				null);
		TextView channelNameTextView = (TextView) view
				.findViewById(R.id.news_channel_list_item_channel_name);
		ChannelModel channelModel = mChannelModelList.get(position);
		channelNameTextView.setText(channelModel.getTitleString());

		return view;
	}

}

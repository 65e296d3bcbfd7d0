/*
 * Shows events as image rows. Each row loads the event's image URL through FinalBitmap, using one
 * default drawable for both loading and failure, and sets a tip icon chosen from the event's
 * status code.
 */
package com.raltetix.news.shuqianrb.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.news.model.EnventsModel;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class EventsAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<EnventsModel> subjectModellArrayList;
	private FinalBitmap fb;

	public EventsAdapter(Context context,
			ArrayList<EnventsModel> subjectModellArrayList) {

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.subjectModellArrayList = subjectModellArrayList;

		// One FinalBitmap per adapter, configured before any bind, so every row shares the same
		// placeholder and failure image.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.news_subject_default);
		fb.configLoadfailImage(R.drawable.news_subject_default);
	}

	@Override
	public int getCount() {

		return subjectModellArrayList.size();
	}

	@Override
	public Object getItem(int position) {

		return subjectModellArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EnventsModel eventModel = subjectModellArrayList.get(position);
		// The row is inflated fresh on each call, so the tip starts from the layout's own state
		// and needs no reset.
		View view = inflater.inflate(R.layout.events_subject_list_item, null);
		ImageView subjectImageView = (ImageView) view
				.findViewById(R.id.news_subject_list_item_image);
		ImageView tip = (ImageView) view.findViewById(R.id.tip);
		// Status values 1, 2 and 3 each select their own drawable. Any other value leaves the tip
		// as inflated.
		if (eventModel.getHdstatus() == 1) {
			tip.setImageResource(R.drawable.act_order);
		} else if (eventModel.getHdstatus() == 2) {
			tip.setImageResource(R.drawable.act_ing);
		} else if (eventModel.getHdstatus() == 3) {
			tip.setImageResource(R.drawable.act_complete);

		}

		String urlString = eventModel.getImgurl();
		subjectImageView.setTag(urlString);
		fb.display(subjectImageView, urlString);

		return view;
	}

}

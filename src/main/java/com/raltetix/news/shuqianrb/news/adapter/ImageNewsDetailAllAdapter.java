/*
 * Shows every picture of an image news item as small cells, each with a progress bar. The small
 * source URL of each model goes to ImageLoader.displayImageWithPb together with the cell's image
 * view and bar, and a new ImageLoader is created for each adapter.
 */
package com.raltetix.news.shuqianrb.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.news.model.ImageNewsDetailModel;
import com.raltetix.news.shuqianrb.util.ImageLoader;

import java.util.List;

public class ImageNewsDetailAllAdapter extends BaseAdapter {
	private List<ImageNewsDetailModel> mImageNewsDetailModelList;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private final String TAG = "ImageNewsAdapter";

	public ImageNewsDetailAllAdapter(Context context,
			List<ImageNewsDetailModel> imageNewsDetailModelList) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageNewsDetailModelList = imageNewsDetailModelList;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {

		return mImageNewsDetailModelList.size();
	}

	@Override
	public Object getItem(int position) {

		return mImageNewsDetailModelList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageNewsDetailModel imageNewsDetailModel = mImageNewsDetailModelList
				.get(position);

		// A fresh inflation per call, with convertView ignored, so each cell gets its own image
		// view and progress bar.
		View view = mInflater.inflate(
				R.layout.news_image_news_detail_all_image_item, null);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.news_image_news_detail_all_image_item_image);
		ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.news_image_news_detail_all_image_item_progressbar);
		// Reads the small source, unlike ImageNewsDetailAdapter, which loads getSrcString.
		String urlString = imageNewsDetailModel.getSmallSrcString();

		// The URL tag is set on the image view before the load is started.
		imageView.setTag(urlString);
		mImageLoader.displayImageWithPb(urlString, imageView, progressBar);

		return view;
	}

}

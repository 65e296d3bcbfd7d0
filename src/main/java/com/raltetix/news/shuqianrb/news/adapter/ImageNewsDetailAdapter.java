/*
 * Feeds a gallery of full-size images: one MatrixImageView per item, loaded by the project's
 * ImageLoader from the item's source URL. Each view is inflated fresh and tagged, so the row leads
 * to its image view and the image view leads to its URL.
 */
package com.raltetix.news.shuqianrb.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.news.model.ImageNewsDetailModel;
import com.raltetix.news.shuqianrb.util.ImageLoader;
import com.raltetix.news.shuqianrb.util.widget.MatrixImageView;

import java.util.List;

public class ImageNewsDetailAdapter extends BaseAdapter {
	private List<ImageNewsDetailModel> mImageNewsDetailModelList;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public ImageNewsDetailAdapter(Context context,
			List<ImageNewsDetailModel> imageNewsDetailModelList) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageNewsDetailModelList = imageNewsDetailModelList;
		// One ImageLoader per adapter, shared by every row it binds.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every position gets its own newly inflated MatrixImageView.
		View view = mInflater.inflate(R.layout.matrix_gallery_image_item, null);
		MatrixImageView matrixImageView = (MatrixImageView) view
				.findViewById(R.id.matrix_image);
		String urlString = mImageNewsDetailModelList.get(position).getSrcString();

		// The row's tag is its MatrixImageView, and that view's tag is the URL. Both are set
		// before displayImage is called.
		view.setTag(matrixImageView);
		matrixImageView.setTag(urlString);

		mImageLoader.displayImage(urlString, matrixImageView);
		return view;
	}

}

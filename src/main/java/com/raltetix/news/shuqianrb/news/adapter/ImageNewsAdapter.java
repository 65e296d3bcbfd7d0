/*
 * Lays image news out two to a row: row n shows item 2n on the left and item 2n+1 on the right.
 * Each side loads its picture through FinalBitmap. A click opens NewsImageNewsDetailActivity with
 * that side's model put into the intent as a Serializable, started from the constructor's context.
 * The list is read at bind time and again when a click happens.
 */
package com.raltetix.news.shuqianrb.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.news.NewsImageNewsDetailActivity;
import com.raltetix.news.shuqianrb.news.model.ImageNewsListItemModel;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.FinalBitmap;


public class ImageNewsAdapter extends BaseAdapter {
	private List<ImageNewsListItemModel> mImageNewsListItemModelList;
	private LayoutInflater mInflater;

	private final String TAG = "ImageNewsAdapter";

	private FinalBitmap fb;

	public ImageNewsAdapter(Context context,
			List<ImageNewsListItemModel> imageNewsListItemModelList) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageNewsListItemModelList = imageNewsListItemModelList;

		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.news_list_pic);
		fb.configLoadfailImage(R.drawable.news_list_pic);
		this.context = context;
	}

	@Override
	public int getCount() {
		// Rounds size/2 up: 5 items give 3 rows, 4 items give 2 and 0 give 0.
		return mImageNewsListItemModelList.size() % 2 == 0 ? mImageNewsListItemModelList.size() / 2
				: mImageNewsListItemModelList.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		// A row spans two models, so no single item is returned.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private Context context;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder mViewHoder = new ViewHoder();
		View view = mInflater.inflate(R.layout.news_image_news_list_item, null);

		mViewHoder.imageViewLeft = (ImageView) view.findViewById(R.id.news_image_news_list_item_image);
		mViewHoder.titleTextViewLeft = (TextView) view.findViewById(R.id.news_image_news_list_item_title);
		mViewHoder.moreTextViewLeft = (TextView) view.findViewById(R.id.news_image_news_list_item_more);
		// With the count above, this holds for every row, since 2n < size whenever n <
		// ceil(size/2). For 5 items, row 2 reads index 4.
		if (mImageNewsListItemModelList.size() > position * 2) {
			mViewHoder.titleTextViewLeft
					.setText(mImageNewsListItemModelList.get(position * 2)
							.getNewsTitleString());
			String urlStr = mImageNewsListItemModelList.get(position * 2)
					.getImageSrcString();
			// An empty source URL skips the load, leaving what the layout shows.
			if (!"".equals(urlStr))
				fb.display(mViewHoder.imageViewLeft, urlStr);
		}
		// The left image opens item 2n, read from the list when the click happens.
		mViewHoder.imageViewLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						NewsImageNewsDetailActivity.class);
				intent.putExtra("ImageNewsListItemModel",
						(Serializable) mImageNewsListItemModelList.get(position * 2));
				context.startActivity(intent);

			}
		});

		mViewHoder.imageViewRight = (ImageView) view.findViewById(R.id.news_image_news_list_item_image1);
		mViewHoder.titleTextViewRight = (TextView) view.findViewById(R.id.news_image_news_list_item_title1);
		mViewHoder.moreTextViewRight = (TextView) view.findViewById(R.id.news_image_news_list_item_more1);
		// Only the last row of an odd-sized list lacks a right item. With 5 items, row 2 asks for
		// index 5, fails this test and gets INVISIBLE, which keeps the slot's space so the left
		// image stays where it is.
		if (mImageNewsListItemModelList.size() > position * 2 + 1) {
			mViewHoder.titleTextViewRight
					.setText(mImageNewsListItemModelList.get(position * 2 + 1)
							.getNewsTitleString());
			String urlStr = mImageNewsListItemModelList.get(position * 2 + 1)
					.getImageSrcString();
			if (!"".equals(urlStr)) {
				fb.display(mViewHoder.imageViewRight, urlStr);
				mViewHoder.imageViewRight.setVisibility(View.VISIBLE);
			}
		} else {
			mViewHoder.imageViewRight.setVisibility(View.INVISIBLE);
		}
		// The right image opens item 2n+1, read from the list when the click happens.
		mViewHoder.imageViewRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						NewsImageNewsDetailActivity.class);
				intent.putExtra("ImageNewsListItemModel",
						(Serializable) mImageNewsListItemModelList.get(position * 2 + 1));
				context.startActivity(intent);

			}
		});
		return view;
	}

	class ViewHoder {
		public ImageView imageViewLeft;
		public TextView moreTextViewLeft;
		public TextView titleTextViewLeft;
		public ImageView imageViewRight;
		public TextView moreTextViewRight;
		public TextView titleTextViewRight;

	}
}

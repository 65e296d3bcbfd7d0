/*
 * Gallery that moves exactly one image per fling and keeps a title TextView and a position
 * indicator in step with the selected image. Flings are turned into left or right D-pad key
 * presses, and the gallery listens to its own selections to update the title and indicator.
 * Callers supply the images with setImages and may add titles, a title view and a GroupLocation.
 */
package com.raltetix.news.shuqianrb.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import com.synero.module.library.widget.GroupLocation;
import android.widget.TextView;

import java.util.ArrayList;

public class SlowGallery extends Gallery implements
		AdapterView.OnItemSelectedListener {

	private GroupLocation mLocation;

	private TextView mTitleView;
	private ArrayList<String> mTitles;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// only movement in the gallery, not the item selected
		// moves one item per fling
		int kEvent;
		// A finger moving right (e2.x greater than e1.x) maps to DPAD_LEFT, showing the previous
		// item. Velocity is ignored, so even a fast fling moves one item.
		if (isScrollingLeft(e1, e2)) {
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent, null);

		// Returning true consumes the fling so the base Gallery does not scroll freely.
		return true;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	public SlowGallery(Context context) {
		super(context);
		// Each constructor registers the gallery as its own selection listener, which
		// onItemSelected relies on.
		setOnItemSelectedListener(this);
	}

	public SlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(this);
	}

	public SlowGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnItemSelectedListener(this);
	}

	public void setImages(ArrayList<ImageView> imgs) {
		ImageAdapter imgAdapter = new ImageAdapter(imgs);
		setAdapter(imgAdapter);
	}

	public void setLocation(GroupLocation location) {
		this.mLocation = location;
	}

	public void setTitleView(TextView titleView) {
		this.mTitleView = titleView;
	}

	public void setTitleList(ArrayList<String> recTitleList) {
		this.mTitles = recTitleList;
	}

	public class ImageAdapter extends BaseAdapter {

		private final ArrayList<ImageView> mImages;

		public ImageAdapter(ArrayList<ImageView> imgs) {
			mImages = imgs;
		}

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The caller's ImageViews are returned directly and convertView is ignored, so every
			// item stays in memory; scale type and layout are reset on each call.
			ImageView imageView = mImages.get(position);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			return imageView;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Titles are indexed by position, so the list needs at least as many entries as there are
		// images.
		if (mTitleView != null && mTitles != null && mTitles.size() != 0) {
			mTitleView.setText(mTitles.get(position));
		}
		if(mLocation != null){
			mLocation.showIndex(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}

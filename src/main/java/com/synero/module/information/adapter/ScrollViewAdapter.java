/*
 * Pages advertisement images in a recycling pager, each page showing an ad's first image with an
 * optional title and an optional formatted time. The ads come either from an AdCollection, which
 * also supplies adPos, or from a plain list, with optional statistics labels. getView maps the
 * pager position to a list index through getPosition and binds that ad. A tap may log a click
 * event and a native stat event before dispatching the ad's target.
 */
package com.synero.module.information.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.DateUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.information.R;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.RecyclingPagerAdapter;

import java.net.URLEncoder;
import java.util.List;

public class ScrollViewAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<AdBean> imageIdList;
	/**
	 * Divisor used by getPosition when looping; it starts as the list size and setSize changes
	 * only it, not the count returned by getCount.
	 */
	private int size;
	private boolean isInfiniteLoop;
	public int adPos;

	private String category = "";
	private String module = "";
	/**
	 * The shorter constructors leave these defaults in place; click logging later runs only when
	 * category and module are both non-empty.
	 */
	private String ID = "0";
	private String name = "";
	private String remark = "";

	/**
	 * These stay empty unless setApp_idAndPos_id is called, and while either is empty no native
	 * stat event is sent on tap.
	 */
	private String app_id = "";
	private String pos_id = "";

	public ScrollViewAdapter(Context context, AdCollection bean, String category, String module, String ID, String name, String remark) {
		adPos = bean.position;
		this.context = context;
		this.imageIdList = bean.ads;
		this.size = bean.ads.size();
		isInfiniteLoop = false;

		this.category = category;
		this.module = module;
		this.ID = ID;
		this.name = name;
		this.remark = remark;
	}

	public ScrollViewAdapter(Context context, AdCollection bean, String category, String module, String name) {
		adPos = bean.position;
		this.context = context;
		this.imageIdList = bean.ads;
		this.size = bean.ads.size();
		isInfiniteLoop = false;

		this.category = category;
		this.module = module;
		this.name = name;
	}

	public ScrollViewAdapter(Context context, AdCollection bean) {

		adPos = bean.position;
		this.context = context;
		this.imageIdList = bean.ads;
		this.size = bean.ads.size();
		isInfiniteLoop = false;
	}

	public ScrollViewAdapter(Context context, List<AdBean> imageIdList, String category, String module, String name) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.size = imageIdList.size();
		this.isInfiniteLoop = false;

		this.category = category;
		this.module = module;
		this.name = name;
	}

	public ScrollViewAdapter(Context context, List<AdBean> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.size = imageIdList.size();
		isInfiniteLoop = false;
	}

	public ScrollViewAdapter(Context context, List<AdBean> imageIdList, int pos, String category, String module, String ID, String name, String remark) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.size = imageIdList.size();
		isInfiniteLoop = false;
		this.adPos = pos;
		this.category = category;
		this.module = module;
		this.ID = ID;
		this.name = name;
		this.remark = remark;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * When looping, the pager reports Integer.MAX_VALUE pages and getPosition folds each one back
	 * onto the list; otherwise the count is the list's current size.
	 */
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// With looping on, size must be above zero; for three ads, pager position 7 maps to 7 % 3
		// = 1, the second ad.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup container) {
		ViewHolder holder;
		// Recycled page views carry their ViewHolder in the tag, so the child views are looked up
		// only when a page is first inflated.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(container.getContext()).inflate(R.layout.if_ad_scroll_image_layout, container, false);
			holder.imageView = (ImageView) view.findViewById(R.id.vpg_image);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final AdBean mainBean = imageIdList.get(getPosition(position));

		// Only the first image is shown, and an ad with no images leaves the recycled view's image
		// as it was.
		if (mainBean.images != null && mainBean.images.size() > 0) {
			ImageUtil.getInstance().displayImage(container.getContext(), holder.imageView, mainBean.images.get(0).url, R.drawable.m_default_16b7);
			ImageUtil.getInstance().setGrayImageView(holder.imageView);
		}

		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener reads the fields at tap time, so ids set later through
				// setApp_idAndPos_id still apply; the position is passed through getPosition
				// again, so the list index is logged rather than the pager position.
				if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(module)) {
					StatisticsUtils.logClickEvent(category, module, ID, name, getPosition(position), remark);
				}

				//Native Stat
				if (!TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(pos_id)) {
					String dispatch = "native://nativestat/?act=eventlog&detail=" +
							URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean(app_id + ""
									, pos_id + ""
									, getPosition(position) + ""
									, "" //item_id
									, "" + mainBean.title//item_name
									, "" + mainBean.dispatch
							)));

					Dispatcher.dispatch(dispatch);
				}

				// The ad's dispatch target runs on every tap, whether or not either stat event was
				// sent.
				Dispatcher.dispatch(mainBean.dispatch, context);
			}
		});

		// A null show_title counts as empty, so the title shows whenever it is non-empty and
		// show_title is anything other than "0".
		if (TextUtils.isEmpty(mainBean.title) == false && "0".equals(mainBean.show_title == null ? "" : mainBean.show_title) == false) {
			holder.tv_title.setText(mainBean.title);
			holder.tv_title.setVisibility(View.VISIBLE);
		} else {
			holder.tv_title.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(mainBean.modified_at)) {
			holder.tv_time.setVisibility(View.GONE);

		} else if ("0".equals(mainBean.modified_at)) {
			holder.tv_time.setVisibility(View.GONE);
		} else {
			// At this point modified_at must parse as a long, since Long.parseLong throws on any
			// other text.
			holder.tv_time.setText(DateUtils.getTimeFormatText(Long.parseLong(mainBean.modified_at)));
			holder.tv_time.setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager treat every page as changed on
		// notifyDataSetChanged, so all pages are rebuilt from current data.
		return POSITION_NONE;
	}

	public class ViewHolder {

		ImageView imageView;
		TextView tv_title;
		TextView tv_time;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public ScrollViewAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}


	public ScrollViewAdapter setApp_idAndPos_id(String app_id ,String pos_id){
		this.app_id=app_id;
		this.pos_id=pos_id;
		return this;
	}


}

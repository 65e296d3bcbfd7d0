/*
 * Binds one NewsItem into a feed row made of stacked ad areas: a search bar, an area-switch icon,
 * an auto-scrolling image pager with a dot indicator, a row of two or three images, a grid of up
 * to five tiles, a banner that can be closed, and a horizontally scrolling strip. updateView runs
 * on each bind and handles the areas from top to bottom. For each area it hides the container when
 * the data is absent; otherwise it sizes views from the width that DensityUtil.getWidth reports,
 * loads images through ImageUtil, and sends clicks to Dispatcher. Only the pager keeps state
 * across binds. Its adapter, the item that adapter was built for, and its page listener live in
 * fields, so rebinding the same item can skip the rebuild.
 */
package com.synero.module.news.viewholder;

import android.content.Context;
import android.net.Uri;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;
import com.synero.module.news.R;
import com.synero.module.news.model.NewsItem;

public class ReadingAdViewHolder extends EfficientViewHolder<NewsItem> {

	/**
	 * Adapter of the top pager. It survives rebinds and is replaced only when the pager is
	 * rebuilt.
	 */
	private ImagePagerAdapter imagePagerAdapter;
	/**
	 * Item the current adapter was built for. It is compared by reference, so a distinct NewsItem
	 * object with equal content still forces a rebuild.
	 */
	private NewsItem pagerItem;
	private String channel;
	/**
	 * Last page listener added to the pager, kept so each rebuild can remove it before adding a
	 * new one. Otherwise every rebuild would stack another listener driving the indicator.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	public ReadingAdViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * The views of this holder are reused across items, so every area sets visibility on both of
	 * its branches. A branch that set nothing would keep whatever the previously bound item left
	 * on screen.
	 */
	@Override
	protected void updateView(final Context context, final NewsItem itemData) {
		// 新闻频道整体搜索
		RelativeLayout search = findViewByIdEfficient(R.id.search_layout);
		ImageView iv_area_switch = findViewByIdEfficient(R.id.iv_area_switch);
		if (itemData.isSearchShow) {
			search.setVisibility(View.GONE);
		} else {
			search.setVisibility(View.GONE);
		}
		// Clicking the search container dispatches the native news search route with the holder's
		// context.
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dispatcher.dispatch("native://news?act=search",getContext());
			}
		});
		
		//地区切换
		if ("1".equals(itemData.is_district)) {
			// The icon shows only when is_district is exactly the string "1". A null or any other
			// value hides it, and calling equals on the literal means a null field cannot throw.
			iv_area_switch.setVisibility(View.VISIBLE);
		} else {
			iv_area_switch.setVisibility(View.GONE);
		}

		iv_area_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 广告位
		final AutoScrollViewPager atoVpg = findViewByIdEfficient(R.id.ato_vpg);
		final GroupLocation location = findViewByIdEfficient(R.id.grouplocation);
		// A missing ads wrapper, a missing list, or an empty list hides both the pager and its
		// indicator. The code below can therefore assume the list holds at least one ad.
		if (itemData.ads == null || itemData.ads.ads == null || itemData.ads.ads.isEmpty()) {
			atoVpg.setVisibility(View.GONE);
			location.setVisibility(View.GONE);
		} else {
			// Pager height keeps the ad's aspect ratio against the reported width, multiplying
			// before dividing so integer division truncates only once. If either dimension is zero
			// (which also avoids dividing by zero), 422:750 is used: a width of 1080 gives
			// 1080*422/750 = 607. With height 300 and width 600, the same width gives 540.
			if (itemData.ads.height == 0 || itemData.ads.width == 0) {
				atoVpg.getLayoutParams().height = DensityUtil.getWidth(context) * 422 / 750;
			} else {
				atoVpg.getLayoutParams().height = DensityUtil.getWidth(getContext()) * itemData.ads.height / itemData.ads.width;
			}
			// The adapter is kept in a field and outlives rebinds of this holder. It is rebuilt
			// when none exists yet, the holder binds another item, or the item sets
			// adViewPageRefresh. Clearing that flag at
			// the end of the rebuild makes later binds of the same item only notify the existing
			// adapter, without resetting the indicator or the auto-scroll.
			if (imagePagerAdapter != null && pagerItem == itemData && !itemData.adViewPageRefresh) {
				// Same item with no refresh requested: the page position, indicator and
				// auto-scroll timer stay as they are, and the adapter is only told its data may
				// have changed.
				imagePagerAdapter.notifyDataSetChanged();
			} else {
				// Remembered so the next bind can tell whether it is the same item.
				pagerItem = itemData;
				// The indicator is rebuilt from scratch. Old dots are removed, one dot is created
				// per ad with the pressed and normal drawables, and the first dot is marked.
				location.removeAllViews();
				int point = R.drawable.ad_point_pressed;
				int point2 = R.drawable.ad_point_normal;
				location.init(itemData.ads.ads.size(), point, point2);
				location.showIndex(0);
				imagePagerAdapter = new ImagePagerAdapter(getContext(), itemData.ads.ads);
				// Looping is turned on only when there is more than one ad. A single ad also gets
				// no auto-scroll below, and its indicator is hidden further down.
				if (itemData.ads.ads.size() == 1) {
					imagePagerAdapter.setInfiniteLoop(false);
				} else {
					imagePagerAdapter.setInfiniteLoop(true);
				}
				atoVpg.setAdapter(imagePagerAdapter);
				// The previous listener is removed after the new adapter is set, so it cannot act
				// on the new item's pages with the old item's list size.
				if (pageChangeListener != null) {
					atoVpg.removeOnPageChangeListener(pageChangeListener);
				}
				atoVpg.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
					public void onPageScrollStateChanged(int arg0) {}
					public void onPageScrolled(int arg0, float arg1, int arg2) {}
					// Folds any page position past the list size back into a dot index. With 3
					// ads, position 7 selects dot 1. The size is read from the captured itemData
					// each time a page is selected.
					public void onPageSelected(int arg0) {
						location.showIndex(arg0 % itemData.ads.ads.size());
					}
				});
				// duration is multiplied by 1000, so a duration of 5 passes 5000 to setInterval.
				atoVpg.setInterval(itemData.duration * 1000);
				atoVpg.setBorderAnimation(false);
				itemData.adViewPageRefresh = false;
				// Auto-scroll starts only for two or more ads. A single ad stays still.
				if (itemData.ads.ads.size() > 1) {
					atoVpg.startAutoScroll();
				}
			}
			// Runs on both the rebuild and the notify paths, so the indicator's visibility always
			// follows the current item's ad count.
			if (itemData.ads.ads.size() == 1) {
				location.setVisibility(View.GONE);
			} else {
				location.setVisibility(View.VISIBLE);
			}
			atoVpg.setVisibility(View.VISIBLE);
		}
		// 2号广告位
		final LinearLayout pos2_ad_layout = findViewByIdEfficient(R.id.pos2_ad_layout);
		ImageView pos2_ad_01 = findViewByIdEfficient(R.id.pos2_ad_01);
		ImageView pos2_ad_02 = findViewByIdEfficient(R.id.pos2_ad_02);
		ImageView pos2_ad_03 = findViewByIdEfficient(R.id.pos2_ad_03);
		// Only the wrapper is null-checked; its list is read directly. The row appears only for 2
		// or 3 ads; 0, 1, or 4 and more hide it entirely.
		if (itemData.ads2 != null) {
			int size = itemData.ads2.ads.size();
			if (size > 1 && size < 4) {
				pos2_ad_layout.setVisibility(View.VISIBLE);
				// The beans are captured once at bind time, so each click handler keeps pointing
				// at the ad that was bound, whatever happens to the list later.
				final AdBean mainBean01 = itemData.ads2.ads.get(0);
				final AdBean mainBean02 = itemData.ads2.ads.get(1);
				// Only images.get(0) of each ad is shown, so every ad here needs at least one
				// image. m_default_4b3 is passed as the default drawable.
				ImageUtil.getInstance().displayImage(getContext(), pos2_ad_01, mainBean01.images.get(0).url, R.drawable.m_default_4b3);
				ImageUtil.getInstance().displayImage(getContext(), pos2_ad_02, mainBean02.images.get(0).url, R.drawable.m_default_4b3);
				pos2_ad_01.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String dispatchurl = mainBean01.dispatch;
						Uri uri = Uri.parse(dispatchurl);
						String protocol = uri.getScheme();
						String server = uri.getAuthority();
						if (protocol.equals("native")) {
							if (server.equals("news")) {
								if ("index".equals(Uri.parse(dispatchurl).getQueryParameter("act"))) {
									channel = Uri.parse(dispatchurl).getQueryParameter("channel");
									if (!TextUtils.isEmpty(channel)) {
									}
								} else {
									Dispatcher.dispatch(mainBean01.dispatch, getContext());
								}
							} else {
								Dispatcher.dispatch(mainBean01.dispatch, getContext());
							}
						} else {
							Dispatcher.dispatch(mainBean01.dispatch, getContext());
						}
					}
				});
				// The second image routes its ad's link exactly as the first one does.
				pos2_ad_02.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String dispatchurl = mainBean02.dispatch;
						Uri uri = Uri.parse(dispatchurl);
						String protocol = uri.getScheme();
						String server = uri.getAuthority();
						if (protocol.equals("native")) {
							if (server.equals("news")) {
								if ("index".equals(Uri.parse(dispatchurl).getQueryParameter("act"))) {
									channel = Uri.parse(dispatchurl).getQueryParameter("channel");
									if (!TextUtils.isEmpty(channel)) {
									}
								} else {
									Dispatcher.dispatch(mainBean02.dispatch, getContext());
								}
							} else {
								Dispatcher.dispatch(mainBean02.dispatch, getContext());
							}
						} else {
							Dispatcher.dispatch(mainBean02.dispatch, getContext());
						}
					}
				});
				// Because of the 2-to-3 check above, this else branch means exactly three ads: the
				// third image is filled and wired with the same routing as the others.
				if (size == 2) {
					pos2_ad_03.setVisibility(View.GONE);
				} else {
					pos2_ad_03.setVisibility(View.VISIBLE);
					final AdBean mainBean03 = itemData.ads2.ads.get(2);
					ImageUtil.getInstance().displayImage(getContext(), pos2_ad_03, mainBean03.images.get(0).url, R.drawable.m_default_4b3);
					pos2_ad_03.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String dispatchurl = mainBean03.dispatch;
							Uri uri = Uri.parse(dispatchurl);
							String protocol = uri.getScheme();
							String server = uri.getAuthority();
							if (protocol.equals("native")) {
								if (server.equals("news")) {
									if ("index".equals(Uri.parse(dispatchurl).getQueryParameter("act"))) {
										channel = Uri.parse(dispatchurl).getQueryParameter("channel");
										if (!TextUtils.isEmpty(channel)) {
										}
									} else {
										Dispatcher.dispatch(mainBean03.dispatch, getContext());
									}
								} else {
									Dispatcher.dispatch(mainBean03.dispatch,getContext());
								}
							} else {
								Dispatcher.dispatch(mainBean03.dispatch, getContext());
							}
						}
					});
				}
			} else {
				pos2_ad_layout.setVisibility(View.GONE);
			}
		} else {
			pos2_ad_layout.setVisibility(View.GONE);
		}
		// 3号广告位
		LinearLayout pos3_ad_layout = findViewByIdEfficient(R.id.pos3_ad_layout);
		LinearLayout ll_pos3_1 = findViewByIdEfficient(R.id.ll_pos3_1);
		LinearLayout ll_pos3_2 = findViewByIdEfficient(R.id.ll_pos3_2);
		LinearLayout ll_pos3_3 = findViewByIdEfficient(R.id.ll_pos3_3);
		LinearLayout ll_pos3_4 = findViewByIdEfficient(R.id.ll_pos3_4);
		LinearLayout ll_pos3_5 = findViewByIdEfficient(R.id.ll_pos3_5);
		ImageView iv_pos3_1 = findViewByIdEfficient(R.id.iv_pos3_1);
		ImageView iv_pos3_2 = findViewByIdEfficient(R.id.iv_pos3_2);
		ImageView iv_pos3_3 = findViewByIdEfficient(R.id.iv_pos3_3);
		ImageView iv_pos3_4 = findViewByIdEfficient(R.id.iv_pos3_4);
		ImageView iv_pos3_5 = findViewByIdEfficient(R.id.iv_pos3_5);
		TextView tv_pos3_1 = findViewByIdEfficient(R.id.tv_pos3_1);
		TextView tv_pos3_2 = findViewByIdEfficient(R.id.tv_pos3_2);
		TextView tv_pos3_3 = findViewByIdEfficient(R.id.tv_pos3_3);
		TextView tv_pos3_4 = findViewByIdEfficient(R.id.tv_pos3_4);
		TextView tv_pos3_5 = findViewByIdEfficient(R.id.tv_pos3_5);
		// Only the wrapper is null-checked; an empty list is handled by case 0 below.
		if (itemData.ads3 != null) {
			pos3_ad_layout.setVisibility(View.VISIBLE);
			// Each tile image is one fifth of the width left after 60dp (converted by dip2px). For
			// example, 1080 px wide with 60dp as 180 px gives 900/5 = 180 px. The same value is
			// set on all five images.
			iv_pos3_1.getLayoutParams().height = (DensityUtil.getWidth(context) - DensityUtil.dip2px(getContext(), 60)) / 5;
			iv_pos3_2.getLayoutParams().height = (DensityUtil.getWidth(context) - DensityUtil.dip2px(getContext(), 60)) / 5;
			iv_pos3_3.getLayoutParams().height = (DensityUtil.getWidth(context) - DensityUtil.dip2px(getContext(), 60)) / 5;
			iv_pos3_4.getLayoutParams().height = (DensityUtil.getWidth(context) - DensityUtil.dip2px(getContext(), 60)) / 5;
			iv_pos3_5.getLayoutParams().height = (DensityUtil.getWidth(context) - DensityUtil.dip2px(getContext(), 60)) / 5;
			// Tiles beyond the ad count are set INVISIBLE rather than GONE, so they still take
			// their layout space and the shown tiles keep their slots. Case 0 hides the whole
			// area.
			switch (itemData.ads3.ads.size()) {
				case 0:
					pos3_ad_layout.setVisibility(View.GONE);
					break;
				case 1:
					ll_pos3_1.setVisibility(View.VISIBLE);
					ll_pos3_2.setVisibility(View.INVISIBLE);
					ll_pos3_3.setVisibility(View.INVISIBLE);
					ll_pos3_4.setVisibility(View.INVISIBLE);
					ll_pos3_5.setVisibility(View.INVISIBLE);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_1, itemData.ads3.ads.get(0).images.get(0).url, R.drawable.m_default_square);
					tv_pos3_1.setText(itemData.ads3.ads.get(0).title);
					// These handlers read itemData.ads3 when clicked, not when bound, so the
					// list's contents at click time decide the target.
					ll_pos3_1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(0).dispatch, getContext());
						}
					});
					break;
				case 2:
					ll_pos3_1.setVisibility(View.VISIBLE);
					ll_pos3_2.setVisibility(View.VISIBLE);
					ll_pos3_3.setVisibility(View.INVISIBLE);
					ll_pos3_4.setVisibility(View.INVISIBLE);
					ll_pos3_5.setVisibility(View.INVISIBLE);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_1, itemData.ads3.ads.get(0).images.get(0).url, R.drawable.m_default_square);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_2, itemData.ads3.ads.get(1).images.get(0).url, R.drawable.m_default_square);
					tv_pos3_1.setText(itemData.ads3.ads.get(0).title);
					tv_pos3_2.setText(itemData.ads3.ads.get(1).title);
					ll_pos3_1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(0).dispatch, getContext());
						}
					});
					ll_pos3_2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(1).dispatch, getContext());
						}
					});
					break;
				case 3:
					ll_pos3_1.setVisibility(View.VISIBLE);
					ll_pos3_2.setVisibility(View.VISIBLE);
					ll_pos3_3.setVisibility(View.VISIBLE);
					ll_pos3_4.setVisibility(View.INVISIBLE);
					ll_pos3_5.setVisibility(View.INVISIBLE);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_1, itemData.ads3.ads.get(0).images.get(0).url, R.drawable.m_default_square);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_2, itemData.ads3.ads.get(1).images.get(0).url, R.drawable.m_default_square);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_3, itemData.ads3.ads.get(2).images.get(0).url, R.drawable.m_default_square);
					tv_pos3_1.setText(itemData.ads3.ads.get(0).title);
					tv_pos3_2.setText(itemData.ads3.ads.get(1).title);
					tv_pos3_3.setText(itemData.ads3.ads.get(2).title);
					ll_pos3_1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(0).dispatch, getContext());
						}
					});
					ll_pos3_2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(1).dispatch, getContext());
						}
					});
					ll_pos3_3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(2).dispatch, getContext());
						}
					});
					break;
				case 4:
					ll_pos3_1.setVisibility(View.VISIBLE);
					ll_pos3_2.setVisibility(View.VISIBLE);
					ll_pos3_3.setVisibility(View.VISIBLE);
					ll_pos3_4.setVisibility(View.VISIBLE);
					ll_pos3_5.setVisibility(View.INVISIBLE);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_1, itemData.ads3.ads.get(0).images.get(0).url, R.drawable.m_default_square);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_2, itemData.ads3.ads.get(1).images.get(0).url, R.drawable.m_default_square);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_3, itemData.ads3.ads.get(2).images.get(0).url, R.drawable.m_default_square);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_4, itemData.ads3.ads.get(3).images.get(0).url, R.drawable.m_default_square);
					tv_pos3_1.setText(itemData.ads3.ads.get(0).title);
					tv_pos3_2.setText(itemData.ads3.ads.get(1).title);
					tv_pos3_3.setText(itemData.ads3.ads.get(2).title);
					tv_pos3_4.setText(itemData.ads3.ads.get(3).title);
					ll_pos3_1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(0).dispatch, getContext());
						}
					});
					ll_pos3_2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(1).dispatch, getContext());
						}
					});
					ll_pos3_3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(2).dispatch, getContext());
						}
					});
					ll_pos3_4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(3).dispatch, getContext());
						}
					});
					break;
				case 5:
					ll_pos3_1.setVisibility(View.VISIBLE);
					ll_pos3_2.setVisibility(View.VISIBLE);
					ll_pos3_3.setVisibility(View.VISIBLE);
					ll_pos3_4.setVisibility(View.VISIBLE);
					ll_pos3_5.setVisibility(View.VISIBLE);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_1, itemData.ads3.ads.get(0).images.get(0).url, R.drawable.m_default_square);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_2, itemData.ads3.ads.get(1).images.get(0).url, R.drawable.m_default_square);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_3, itemData.ads3.ads.get(2).images.get(0).url, R.drawable.m_default_square);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_4, itemData.ads3.ads.get(3).images.get(0).url, R.drawable.m_default_square);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_5, itemData.ads3.ads.get(4).images.get(0).url, R.drawable.m_default_square);
					tv_pos3_1.setText(itemData.ads3.ads.get(0).title);
					tv_pos3_2.setText(itemData.ads3.ads.get(1).title);
					tv_pos3_3.setText(itemData.ads3.ads.get(2).title);
					tv_pos3_4.setText(itemData.ads3.ads.get(3).title);
					tv_pos3_5.setText(itemData.ads3.ads.get(4).title);
					ll_pos3_1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(0).dispatch, getContext());
						}
					});
					ll_pos3_2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(1).dispatch, getContext());
						}
					});
					ll_pos3_3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(2).dispatch, getContext());
						}
					});
					ll_pos3_4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(3).dispatch, getContext());
						}
					});
					ll_pos3_5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(4).dispatch, getContext());
						}
					});
					break;
				// More than five ads: only the first five are shown and wired; the rest are
				// ignored.
				default:
					ll_pos3_1.setVisibility(View.VISIBLE);
					ll_pos3_2.setVisibility(View.VISIBLE);
					ll_pos3_3.setVisibility(View.VISIBLE);
					ll_pos3_4.setVisibility(View.VISIBLE);
					ll_pos3_5.setVisibility(View.VISIBLE);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_1, itemData.ads3.ads.get(0).images.get(0).url,R.drawable.m_default_square);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_2, itemData.ads3.ads.get(1).images.get(0).url,R.drawable.m_default_square);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_3, itemData.ads3.ads.get(2).images.get(0).url,R.drawable.m_default_square);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_4, itemData.ads3.ads.get(3).images.get(0).url,R.drawable.m_default_square);
					ImageUtil.getInstance().displayImage(getContext(), iv_pos3_5, itemData.ads3.ads.get(4).images.get(0).url, R.drawable.m_default_square);
					tv_pos3_1.setText(itemData.ads3.ads.get(0).title);
					tv_pos3_2.setText(itemData.ads3.ads.get(1).title);
					tv_pos3_3.setText(itemData.ads3.ads.get(2).title);
					tv_pos3_4.setText(itemData.ads3.ads.get(3).title);
					tv_pos3_5.setText(itemData.ads3.ads.get(4).title);
					ll_pos3_1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(0).dispatch, getContext());
						}
					});
					ll_pos3_2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(1).dispatch, getContext());
						}
					});
					ll_pos3_3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(2).dispatch, getContext());
						}
					});
					ll_pos3_4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(3).dispatch, getContext());
						}
					});
					ll_pos3_5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Dispatcher.dispatch(itemData.ads3.ads.get(4).dispatch, getContext());
						}
					});
					break;
			}
		} else {
			pos3_ad_layout.setVisibility(View.GONE);
		}
		// 4号广告位
		final RelativeLayout pos4_ad_layout = findViewByIdEfficient(R.id.pos4_ad_layout);
		ImageView iv_pos4_1 = findViewByIdEfficient(R.id.iv_pos4_1);
		ImageView iv_pos4_cancel = findViewByIdEfficient(R.id.iv_pos4_cancel);
		// Requires a non-empty list; only the first ad is shown.
		if (itemData.ads4 != null && !itemData.ads4.ads.isEmpty()) {
			pos4_ad_layout.setVisibility(View.VISIBLE);
			// Banner height is one sixth of the reported width, e.g. 1080 / 6 = 180.
			pos4_ad_layout.getLayoutParams().height = DensityUtil.getWidth(getContext()) * 1 / 6;
			ImageUtil.getInstance().displayImage(getContext(), iv_pos4_1, itemData.ads4.ads.get(0).images.get(0).url, R.drawable.m_default_3b1);
			iv_pos4_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Dispatcher.dispatch(itemData.ads4.ads.get(0).dispatch, getContext());
				}
			});
			// Closing hides only this bound view. The next bind with ads4 present makes it visible
			// again, because the branch above sets VISIBLE unconditionally.
			iv_pos4_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pos4_ad_layout.setVisibility(View.GONE);
				}
			});
		} else {
			pos4_ad_layout.setVisibility(View.GONE);
		}
		// 5号广告位
		HorizontalScrollView pos5_ad_layout = findViewByIdEfficient(R.id.pos5_ad_layout);
		LinearLayout ll_pos5_1 = findViewByIdEfficient(R.id.ll_pos5_1);
		// A null wrapper hides the strip. An empty list leaves it visible but cleared and empty.
		if (itemData.ads5 != null) {
			pos5_ad_layout.setVisibility(View.VISIBLE);
			int size = itemData.ads5.ads.size();
			// Cleared before adding, so a reused holder does not append the new item's tiles after
			// the previous item's.
			ll_pos5_1.removeAllViews();
			for (int i = 0; i < size; i++) {
				final AdBean adPos5 = itemData.ads5.ads.get(i);
				// Each tile is (width − 10dp)/5 wide, so about five fit on screen and the rest are
				// reached by scrolling. At 1080 px with 10dp as 30 px, that is 210 px wide. The
				// image height below uses a 60dp margin instead (180 px at that density).
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(DensityUtil.getWidth(context) - DensityUtil.dip2px(getContext(), 10)) / 5,
						LinearLayout.LayoutParams.WRAP_CONTENT);
 						LayoutInflater inflater3 = LayoutInflater.from(context);
				// Inflated without a parent, so attributes of the layout's root are not applied.
				// That is why the line below sets the width and height explicitly.
				View view = inflater3.inflate(R.layout.reading_ad_scroll_item, null);
				view.setLayoutParams(lp);
				ImageView iv_pos5_1 = (ImageView) view.findViewById(R.id.iv_pos5_1);
				TextView tv_pos5_1 = (TextView) view.findViewById(R.id.tv_pos5_1);
				iv_pos5_1.getLayoutParams().height = (DensityUtil.getWidth(context) - DensityUtil.dip2px(getContext(), 60)) / 5;
				ImageUtil.getInstance().displayImage(getContext(), iv_pos5_1, adPos5.images.get(0).url, R.drawable.m_default_square);
				tv_pos5_1.setText(adPos5.title);
				// adPos5 is a new final local in each loop pass, so each tile dispatches its own
				// ad.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dispatcher.dispatch(adPos5.dispatch, getContext());
					}
				});
				ll_pos5_1.addView(view);
			}
		} else {
			pos5_ad_layout.setVisibility(View.GONE);
		}
	}

}

/*
 * Lets the user reorder the channels of one region, given by the "region" intent extra, in a drag
 * grid loaded from ChannelCache. On leaving, by the back arrow or the back key, a non-empty list
 * replaces that region's cached channels. It then finishes the last activity in
 * Constant.activityList01 and starts the tab screen for the region, so the new order is shown. An
 * empty list saves nothing and just closes.
 */
package com.raltetix.news.shuqianrb.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.news.adapter.DragAdapter;
import com.raltetix.news.shuqianrb.news.model.ChannelImpl;
import com.raltetix.news.shuqianrb.util.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 修改分类
 */

public class ChangeChannelActivity extends BaseActivity {
	private DragGridView mDragGridView;
	private List<ChannelImpl> list = new ArrayList<ChannelImpl>();
	private DragAdapter adapter;
	private ChannelCache cache = null;
	private String region;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.news_change_channel_layout);
		setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		setTitle("编辑栏目");
		cache = new ChannelCache(this);
		region = getIntent().getStringExtra("region");
		// The same list object is handed to the adapter, so the reordering in onChange changes
		// what the adapter shows.
		list = cache.queryAll(region);
		mDragGridView = (DragGridView) findViewById(R.id.pagedragdropgridview);
		adapter = new DragAdapter(ChangeChannelActivity.this, list);

		mDragGridView.setAdapter(adapter);
		setIsNeedNotNetPic(true);
		mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {

			@Override
			public void onChange(int from, int to) {
				// Moves one item from index from to index to by swapping it step by step with each
				// neighbour, shifting the items in between by one. For example, [A,B,C,D] moved
				// from 0 to 2 becomes [B,A,C,D], then [B,C,A,D].
				ChannelImpl temp = list.get(from);
				// 这里的处理需要注意下
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(list, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(list, i, i - 1);
					}
				}
				// Writes the moved item into its target slot. After the swaps it is already there,
				// so the list stays the same.
				list.set(to, temp);

				adapter.setItemHide(to);
			}

		});
	}

	/**
	 * Saves from the adapter's list, not the field, copying it before the cache is rewritten.
	 */
	private void finishActivity() {
		List<ChannelImpl> list01 = new ArrayList<ChannelImpl>();
		list01.addAll(adapter.getLists());
		if (list01.size()>0) {
			// Clears this region's tag-1 rows before inserting, since inserts always append and
			// would otherwise duplicate channels.
			cache.delContonData(region);
			cache.insterSkin(list01,region);
			try {
				// Closes the previous screen so that restarting the tab activity does not stack a
				// second copy. Any exception is logged and the save still goes ahead.
				if (Constant.activityList01.size() > 0
						&& Constant.activityList01.get(Constant.activityList01
								.size() - 1) != null) {
					Constant.activityList01.get(
							Constant.activityList01.size() - 1).finish();
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			Intent intent=new Intent();
			intent.putExtra("region", region);
			// "news" opens the main tab, "xiaojizhe" opens the reporter tab, and any other region
			// opens the region tab, each given the region back.
			if ("news".equals(region)) {
				intent.setClass(this, com.synero.module.mainapp.mainPage.MainTabActivity.class);
			}else if("xiaojizhe".equals(region)){
				intent.setClass(this, ReporterTabActivity.class);
			}else{
				intent.setClass(this, RegionTabActivity.class);
			}
            startActivity(intent); 			
		}

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		switch (keyCode) {
		// Back goes through finishActivity so that the order is saved, and returns true to consume
		// the key.
		case KeyEvent.KEYCODE_BACK:
			finishActivity();
			returnValue = true;
			break;
		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}
		return returnValue;
	}
}

/*
 * Binds a two-column game grid into a list with no header row: row p shows games 2p and 2p+1, and
 * the last row of an odd-sized list shows only its left image. Recycled rows are cleared and
 * rebound, and tapping an image opens the game detail screen with that game's id, title and
 * package name.
 */
package com.raltetix.news.shuqianrb.gamecenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.gamecenter.activity.GameCenter_detail_Activity;
import com.raltetix.news.shuqianrb.gamecenter.entity.GameCenterHomeTopListEntity;
import com.raltetix.news.shuqianrb.gamecenter.utils.LogUtill;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GameCenter_home_lsitView_noViewPager_adapter extends BaseAdapter {

	private Context context = null;
	private List<GameCenterHomeTopListEntity> list = null;
	private LayoutInflater inflater;
	public GameCenter_home_lsitView_noViewPager_adapter(Context context, List<GameCenterHomeTopListEntity> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Half the games, rounded up: 4 games give 2 rows, 5 give 5/2+1 = 3. Math.round has no
		// effect since integer division already floored.
		if(list.size() % 2 == 0){
			return Math.round(list.size()/2);
		}else{
			return Math.round(list.size()/2) + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		LogUtill.e("position--->"+position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.game_center_home_listview_item_layout, null);

			vh = new ViewHolder();
			vh.left_ImageView = (ImageView)convertView.findViewById(R.id.game_center_home_listview_item_left_im);
			vh.right_ImageView = (ImageView)convertView.findViewById(R.id.game_center_home_listview_item_right_im);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
			// Clears the old images at once so a reused row does not show the previous games while
			// the new ones load.
			resetViewHolder(vh);
		}

		ImageLoader.getInstance().displayImage(list.get(position * 2).getHome_pic(), vh.left_ImageView);
		// last row of an odd-sized list has only a left item
		if (position * 2 + 1 < list.size()) {
			vh.right_ImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(list.get(position * 2 + 1).getHome_pic(), vh.right_ImageView);
		} else {
			vh.right_ImageView.setVisibility(View.GONE);
		}
		vh.left_ImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("GAMEID", list.get(position * 2).getId());
				intent.putExtra("GAMENAME", list.get(position * 2).getTitle());
				intent.putExtra("PACKNAME", list.get(position * 2).getPackage_name());
				intent.setClass(context, GameCenter_detail_Activity.class);
				context.startActivity(intent);

			}
		});
		// This listener is set even when the right image is hidden; a GONE view takes no taps, so
		// index 2p+1 is only read when that game exists.
		vh.right_ImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("GAMEID", list.get((position * 2) + 1).getId());
				intent.putExtra("GAMENAME", list.get((position * 2) + 1).getTitle());
				intent.putExtra("PACKNAME", list.get((position * 2) + 1).getPackage_name());
				intent.setClass(context, GameCenter_detail_Activity.class);
				context.startActivity(intent);

			}
		});
		return convertView;
	}
	
	static class ViewHolder {
		ImageView left_ImageView;
		ImageView right_ImageView;
	}
	
	/**
	 * Sets both images to no bitmap before a recycled row is rebound.
	 */
	protected void resetViewHolder(ViewHolder viewHolder) {
		viewHolder.left_ImageView.setImageBitmap(null);
		viewHolder.right_ImageView.setImageBitmap(null);
	}
	

}

/*
 * Feeds a list view whose first row is a header view handed in by the caller and whose other rows
 * each show two game images side by side, taken in pairs from the list inside the first entity of
 * games. getCount counts one header row plus half the games rounded up, getItemViewType gives the
 * header its own type, and getView maps each pair row back to list indices. Tapping an image opens
 * the game detail screen with that game's id, title and package name. games must hold at least one
 * entity, since every method reads games.get(0).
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
import com.raltetix.news.shuqianrb.gamecenter.entity.GameCenterHomeTopGamesEntity;
import com.raltetix.news.shuqianrb.gamecenter.entity.GameCenterHomeTopListEntity;
import com.raltetix.news.shuqianrb.gamecenter.utils.LogUtill;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GameCenter_home_lsitView_adapter extends BaseAdapter{

	private Context context = null;
	private View topView = null;
	private List<GameCenterHomeTopGamesEntity> games = null;
	
	public GameCenter_home_lsitView_adapter(Context context, View topView,
			List<GameCenterHomeTopGamesEntity> games) {
		super();
		this.context = context;
		this.topView = topView;
		this.games = games;
	}

	/**
	 * Integer division already floors, so Math.round changes nothing; the +1 adds the header row,
	 * and an odd count needs one more row for the lone last game. For 4 games, 4/2+1 = 3 rows; for
	 * 5 games, 5/2+2 = 4 rows, the last showing only game 4.
	 */
	@Override
	public int getCount() {
		if(games.get(0).getList().size() % 2 == 0){
			return Math.round(games.get(0).getList().size()/2) + 1;
		}else{
			return Math.round(games.get(0).getList().size()/2) + 2;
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
	
	/**
	 * Position 0 is type 1 and every other row is type 0, so the list only hands a recycled pair
	 * row back to pair rows and never the header.
	 */
	@Override
	public int getItemViewType(int position) {
		
		if(position>0){
			return 0;
		}
		return 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			convertView = getTopView(convertView);
		} else {
			// Even and odd counts take separate branches; with an even count every pair row is
			// full, so this branch never hides the right image.
			if(dataType(games.get(0).getList().size()) == 0){
				final ViewHolder vh;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.game_center_home_listview_item_layout, null);

					vh = new ViewHolder();
					vh.left_ImageView = (ImageView)convertView.findViewById(R.id.game_center_home_listview_item_left_im);
					vh.right_ImageView = (ImageView)convertView.findViewById(R.id.game_center_home_listview_item_right_im);
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}
				// Row p shows the games at indices 2p-2 and 2p-1, shifted by one for the header:
				// row 1 shows 0 and 1, row 2 shows 2 and 3.
				ImageLoader.getInstance().displayImage(games.get(0).getList().get((position-1) * 2).getHome_pic(), vh.left_ImageView);
				ImageLoader.getInstance().displayImage(games.get(0).getList().get(position * 2-1).getHome_pic(), vh.right_ImageView);
				// Listeners are set again on every bind, so a recycled row opens the game for its
				// current position rather than the one it was first built for; position is final
				// so the anonymous class can capture it.
				vh.left_ImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent();
						intent.putExtra("GAMEID", games.get(0).getList().get((position-1) * 2).getId());
						intent.putExtra("GAMENAME", games.get(0).getList().get((position-1) * 2).getTitle());
						intent.putExtra("PACKNAME", games.get(0).getList().get((position-1) * 2).getPackage_name());
						intent.setClass(context, GameCenter_detail_Activity.class);
						context.startActivity(intent);
					}
				});
				vh.right_ImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent();
						intent.putExtra("GAMEID", games.get(0).getList().get((position) * 2-1).getId());
						intent.putExtra("GAMENAME", games.get(0).getList().get((position) * 2-1).getTitle());
						intent.putExtra("PACKNAME", games.get(0).getList().get((position) * 2-1).getPackage_name());
						intent.setClass(context, GameCenter_detail_Activity.class);
						context.startActivity(intent);
						
					}
				});
			}else{
				final ViewHolder vh;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.game_center_home_listview_item_layout, null);

					vh = new ViewHolder();
					vh.left_ImageView = (ImageView)convertView.findViewById(R.id.game_center_home_listview_item_left_im);
					vh.right_ImageView = (ImageView)convertView.findViewById(R.id.game_center_home_listview_item_right_im);
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}
				ImageLoader.getInstance().displayImage(games.get(0).getList().get((position-1) * 2).getHome_pic(), vh.left_ImageView);
				LogUtill.e("games.size()"+games.get(0).getList().size());
				LogUtill.e("position--->"+position);
				// last row of an odd-sized list has only a left item
				if(position * 2-1 == games.get(0).getList().size()){
					vh.right_ImageView.setVisibility(View.GONE);
					vh.left_ImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent();
							intent.putExtra("GAMEID", games.get(0).getList().get((position-1) * 2).getId());
							intent.putExtra("GAMENAME", games.get(0).getList().get((position-1) * 2).getTitle());
							intent.putExtra("PACKNAME", games.get(0).getList().get((position-1) * 2).getPackage_name());
							intent.setClass(context, GameCenter_detail_Activity.class);
							context.startActivity(intent);
							
						}
					});
				}else{
					// A recycled row may have had its right image hidden as a last row, so it is
					// made visible again before loading.
					vh.right_ImageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(games.get(0).getList().get(position * 2-1).getHome_pic(), vh.right_ImageView);
					vh.left_ImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent();
							intent.putExtra("GAMEID", games.get(0).getList().get((position-1) * 2).getId());
							intent.putExtra("GAMENAME", games.get(0).getList().get((position-1) * 2).getTitle());
							intent.putExtra("PACKNAME", games.get(0).getList().get((position-1) * 2).getPackage_name());
							intent.setClass(context, GameCenter_detail_Activity.class);
							context.startActivity(intent);
						}
					});
					vh.right_ImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent();
							intent.putExtra("GAMEID", games.get(0).getList().get((position) * 2-1).getId());
							intent.putExtra("GAMENAME", games.get(0).getList().get((position) * 2-1).getTitle());
							intent.putExtra("PACKNAME", games.get(0).getList().get((position) * 2-1).getPackage_name());
							intent.setClass(context, GameCenter_detail_Activity.class);
							context.startActivity(intent);
							
						}
					});
				}
			}
		}
		return convertView;
	}
	
	private View getTopView(View convertView){
		return topView;
	}
	
	/**
	 * Holds a pair row's two image views in the row's tag so reuse skips findViewById.
	 */
	class ViewHolder{
		ImageView left_ImageView;
		ImageView right_ImageView;
	}
	
	
		/**
		 * Returns 0 for an even count and 1 for an odd one; getView uses it to pick the branch
		 * that may hide the right image.
		 */
		private int dataType(int size){
			if(size % 2 == 0){
				return 0;
			}else{
				return 1;
			}
		}
}

/*
 * Pages a fixed array of ImageViews, one per banner, loading each entry's big picture into the
 * view at the same index. Each view is registered with the custom pager under its position when
 * added, and destroyItem looks it up by that position to remove it. A tap opens the game detail
 * screen when the entry's type is "0" and a web page with the entry's URL otherwise.
 */
package com.raltetix.news.shuqianrb.gamecenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.raltetix.news.shuqianrb.gamecenter.activity.GameCenter_detail_Activity;
import com.raltetix.news.shuqianrb.gamecenter.entity.GameCenterHomeTopPicEntity;
import com.raltetix.news.shuqianrb.gamecenter.utils.GameCenterOutlineContainer;
import com.raltetix.news.shuqianrb.gamecenter.utils.GameCenterViewPager;
import com.raltetix.news.shuqianrb.mainPage.ShowAdvWebAcitivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GameCenter_home_lsitView_top_adapter extends PagerAdapter {
	
	
		private List<GameCenterHomeTopPicEntity> topPicList = null;
		private GameCenterViewPager mViewPager = null;
	
	private Context context = null;
	private ImageView[] mImageViews = null;
	
	
	public GameCenter_home_lsitView_top_adapter(Context context, List<GameCenterHomeTopPicEntity> topPicList, final GameCenterViewPager mViewPager, ImageView[] mImageViews) {
		this.topPicList = topPicList;
		this.mViewPager = mViewPager;
		this.mImageViews = mImageViews;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// The page count follows the array, so topPicList must have at least as many entries as
		// mImageViews.
		return mImageViews.length;

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		boolean isViewFromObject;
        // A page wrapped in GameCenterOutlineContainer matches the key object through its first
        // child; an unwrapped page must be the key object itself.
        if (view instanceof GameCenterOutlineContainer) {
            isViewFromObject = ((GameCenterOutlineContainer) view).getChildAt(0) == object;
        } else {
            isViewFromObject = view == object;
        }
        return isViewFromObject;
	}
	
	@Override
    public void destroyItem(View container, int position, Object object) {
	    ((ViewPager) container).removeView(
	            mViewPager.findViewFromObject(position));
    }

	@Override
	public Object instantiateItem(View container, final int position) {
		// The same ImageView is reused for a position every time, so it has to be removed in
		// destroyItem before it is added again, as a view can have only one parent.
		ImageLoader.getInstance().displayImage(topPicList.get(position).getBig_pic(), mImageViews[position]);
		View view = mImageViews[position];
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(topPicList.get(position).getType().equals("0")){
					
					Intent intent = new Intent();
					intent.putExtra("GAMEID", topPicList.get(position).getGame_id());
					intent.putExtra("GAMENAME", topPicList.get(position).getTitle());
					intent.putExtra("PACKNAME", topPicList.get(position).getPackage_name());
					intent.setClass(context, GameCenter_detail_Activity.class);
					context.startActivity(intent);
					
				}else{
					
					
					Intent intent = new Intent();
					intent.putExtra("URL", topPicList.get(position).getUrl());
					intent.setClass(context, ShowAdvWebAcitivity.class);
					context.startActivity(intent);
					
				}
			}
		});
        ((ViewPager) container).addView(view, 0);
        
        
        
        
        // Pairs the view with its position so destroyItem can find it through findViewFromObject.
        mViewPager.setObjectForPosition(mImageViews[position], position);
        
        return mImageViews[position];
		
        
        

    	
	}

	
}

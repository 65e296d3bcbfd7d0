/*
 * Shows every image of one image news item as a grid of thumbnails and hands the tapped position
 * back to the activity that started it. onCreate reads the image list and title from the launching
 * Intent, then builds the grid and its adapter. Tapping a cell ends the screen with a result
 * instead of opening anything new.
 */
package com.raltetix.news.shuqianrb.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.news.adapter.ImageNewsDetailAllAdapter;
import com.raltetix.news.shuqianrb.news.model.ImageNewsDetailModel;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 图片新闻详细页的缩略列表
 * 
 */
public class NewsImageNewsDetailAllImageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	private final String TAG = "NewsImageNewsDetailAllImageActivity";
	private GridView mGridView;
	private ImageNewsDetailAllAdapter mImageNewsDetailAdapter;
	private List<ImageNewsDetailModel> mImageNewsDetailModelList;
	private String mNewsTitleString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.news_image_news_detail_all_image_activity);
		
		// The extras must be read before findView, because findView builds the adapter from
		// mImageNewsDetailModelList.
		Intent i = getIntent();
		// 获得所有图片新闻的列表
		mImageNewsDetailModelList = (ArrayList<ImageNewsDetailModel>)i.getSerializableExtra("ImageNewsDetailModelList");
		mNewsTitleString=i.getStringExtra("NewsTitle");
		// 找到组件
		findView();
		// 初始化
		initView();
		//是否要下载无图模式
		setIsNeedNotNetPic(true);
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(NewsImageNewsDetailAllImageActivity.this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(NewsImageNewsDetailAllImageActivity.this);
	}
	private void findView() {
		mGridView = (GridView) findViewById(R.id.news_image_news_detail_all_image_grid_view);

		mImageNewsDetailAdapter = new ImageNewsDetailAllAdapter(this,
				mImageNewsDetailModelList);
	}

	/**
	 * initView has to run after findView, since it uses the mGridView and the adapter created
	 * there.
	 */
	private void initView() {
		// 设置上层的标题
		setTitle(mNewsTitleString);
		// 注册点击事件
		mGridView.setOnItemClickListener(this);
		// 给页码列表添加适配器
		mGridView.setAdapter(mImageNewsDetailAdapter);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		
		// 用户选择页数
		case R.id.news_image_news_detail_all_image_grid_view:
			// The position is the zero-based index of the tapped thumbnail, so tapping the third
			// cell returns 2 in the "Index" extra with RESULT_OK.
			Intent i = new Intent();
			i.putExtra("Index", position);
			setResult(Activity.RESULT_OK, i);
			finish();
			break;

		default:
			break;
		}
	}
}

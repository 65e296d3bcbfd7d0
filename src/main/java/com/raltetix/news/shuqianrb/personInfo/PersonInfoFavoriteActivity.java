/*
 * Shows the user's saved favorites in three tabs: plain news from the news_context_sztv table, and
 * picture and video news decoded from JSON rows in NEWS_STORE. onCreate binds the views, builds
 * each empty list with its adapter, and then fills every list from the database. Each loader opens
 * the database, copies rows into its list, closes the cursor and database, and notifies its
 * adapter. Tab buttons change which list and underline are visible. An item click opens a detail
 * screen with a request code, and a RESULT_OK reply reloads only that tab's list; a confirmed long
 * press on a plain item deletes that favorite.
 */
package com.raltetix.news.shuqianrb.personInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.news.NewsContentActivity;
import com.raltetix.news.shuqianrb.news.NewsImageNewsDetailActivity;
import com.raltetix.news.shuqianrb.news.NewsRegionContentActivity;
import com.raltetix.news.shuqianrb.news.adapter.ImageNewsAdapter;
import com.raltetix.news.shuqianrb.news.model.ImageNewsListItemModel;
import com.raltetix.news.shuqianrb.news.model.NewsModel;
import com.raltetix.news.shuqianrb.news.video.VideoNewsAdapter;
import com.raltetix.news.shuqianrb.news.video.VideoNewsDetailsActivity;
import com.raltetix.news.shuqianrb.news.video.VideoNewsModel;
import com.raltetix.news.shuqianrb.personInfo.adapter.PersonInfoFavoriteAdapter;
import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.google.gson.Gson;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoFavoriteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private final String TAG = "PersonInfoFavoriteActivity";
	
	private ListView mNormalNewsListView;
	private GridView mPicNewsGridView;
	private ListView mVideoNewsListView;
	
	private View viewLineOne = null;
	private View viewLineTwo = null;
	private View viewLineThree = null;
	
    /**
     * Text colors for the selected and unselected tab buttons, read from resources in findView.
     */
    private int   BUTTON_OFF;
    private int   BUTTON_ON;
	
	/**
	 * Tab indices held in currentTab and switched on by showTab.
	 */
	private final int CURRENT_TAB_NORMAL = 0;
	private final int CURRENT_TAB_PIC = 1;
	private final int CURRENT_TAB_VIDEO = 2;
	
	private int currentTab = CURRENT_TAB_NORMAL;
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to choose which
	 * list to reload.
	 */
	private final int START_NORMAL_NEWS = 0;
	private final int START_PIC_NEWS = 1;
	private final int START_VIDEO_NEWS = 2;
	
	/**
	 * Backing list shared with mNormalNewsAdapter, so item clicks and the long-press delete can
	 * index it by adapter position.
	 */
	private ArrayList<NewsModel> mNewsModelList;
	private PersonInfoFavoriteAdapter mNormalNewsAdapter;
	
	private List<ImageNewsListItemModel> mImageNewsListItemModelList;
	private ImageNewsAdapter mImageNewsAdapter;
	
	private ArrayList<VideoNewsModel> mVideoNewsModelList;
	private VideoNewsAdapter mVideoNewsAdapter;
	
	private Button mNormalNewsButton;
	
	private Button mPicNewsButton;
	
	private Button mVideoNewsButton;
	
    /**
     * Reassigned by each loader, which creates a new helper and database handle and closes the
     * database when done.
     */
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase sql;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.person_info_favourite);
		
		findView();
		
		// Order matters: initView creates the lists and adapters that the three loaders clear and
		// fill, so running a loader before it would hit null lists.
		initView();
		
		initNormalNewsList();
		
		initPicNewsList();
		
		initVideoNewsList();
	}
	
	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void findView(){
		mNormalNewsListView = (ListView)findViewById(R.id.person_info_favourite_normal_list);
		mPicNewsGridView = (GridView)findViewById(R.id.person_info_favourite_pic_grid_view);
		mVideoNewsListView = (ListView)findViewById(R.id.person_info_favourite_video_list);
		viewLineOne = (View)findViewById(R.id.person_info_favourite_tab_line_one);
		viewLineTwo = (View)findViewById(R.id.person_info_favourite_tab_line_two);
		viewLineThree = (View)findViewById(R.id.person_info_favourite_tab_line_three);
		mNormalNewsButton = (Button) findViewById(R.id.person_info_favourite_tab_normal);
		mPicNewsButton = (Button) findViewById(R.id.person_info_favourite_tab_pic);
		mVideoNewsButton = (Button) findViewById(R.id.person_info_favourite_tab_video);
        BUTTON_ON = getResources().getColor( R.color.cursor );
        BUTTON_OFF = getResources().getColor( R.color.live_bottom_gray);
	}

	private void initView(){
		mNormalNewsButton.setOnClickListener(this);
		mPicNewsButton.setOnClickListener(this);
		mVideoNewsButton.setOnClickListener(this);
		setTitle("我的收藏");
		
		mNormalNewsListView.setOnItemClickListener(this);
		mNormalNewsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int index, long position) {
            	AlertDialog.Builder alert = new AlertDialog.Builder(PersonInfoFavoriteActivity.this);
        		alert.setTitle("提示");
        		alert.setMessage(
        				"确定要删除此条收藏吗?");
        		// 设置正面按钮
        		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(
        					DialogInterface dialog,
        					int which) {
                        System.out.println(index);
                        DatabaseHelper databaseHelper = new DatabaseHelper(PersonInfoFavoriteActivity.this);
                        SQLiteDatabase sql = databaseHelper.getReadableDatabase();
                        // Deletes only the favorite row for this news_id (favorite=1), the same
                        // filter initNormalNewsList uses to load it.
                        sql.execSQL("DELETE FROM news_context_sztv WHERE news_id=" + mNewsModelList.get(index).getNewsIdString() + " AND favorite=1");
                        if (sql.isOpen()) {
                            sql.close();
                        }
                        // The in-memory list is trimmed at the same index instead of being
                        // reloaded, so positions stay in line with the adapter.
                        mNewsModelList.remove(index);
                        mNormalNewsAdapter.notifyDataSetChanged();
        			}
        		});
        		// 设置反面按钮
        		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(DialogInterface dialog, int which) {
        				dialog.dismiss();
        			}
        		});
        		alert.show();
                // Returning true consumes the long press, so the item click handler does not also
                // open the article.
                return true;
            }
        	
        });
		
		mPicNewsGridView.setOnItemClickListener(this);
		
		mVideoNewsListView.setOnItemClickListener(this);
		
		mNewsModelList = new ArrayList<NewsModel>();
		mNormalNewsAdapter = new PersonInfoFavoriteAdapter(this, mNewsModelList);
		mNormalNewsListView.setAdapter(mNormalNewsAdapter);
		
		mImageNewsListItemModelList = new ArrayList<ImageNewsListItemModel>();
		mImageNewsAdapter = new ImageNewsAdapter(this, mImageNewsListItemModelList);
		mPicNewsGridView.setAdapter(mImageNewsAdapter);
		mImageNewsAdapter.notifyDataSetChanged();
		
		mVideoNewsModelList = new ArrayList<VideoNewsModel>();
		mVideoNewsAdapter = new VideoNewsAdapter(this, mVideoNewsModelList);
		mVideoNewsListView.setAdapter(mVideoNewsAdapter);
	}
	
	private void initNormalNewsList(){
		// Cleared first so that a reload from onActivityResult replaces the entries instead of
		// appending duplicates.
		mNewsModelList.clear();
        databaseHelper = new DatabaseHelper(this);
        sql = databaseHelper.getReadableDatabase();
        // Newest favorites first: _id DESC puts the row with the highest _id at the top.
        String sqlString = "SELECT news_id,region, news_title FROM news_context_sztv WHERE favorite=1 order by _id DESC";
        Cursor cursor = sql.rawQuery(sqlString, null);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {   
            	NewsModel newsModel = new  NewsModel();
            	// news_id is read as an integer and turned into its decimal string, e.g. 1024
            	// becomes "1024".
            	newsModel.setNewsIdString(cursor.getInt(0)+"");
            	newsModel.setRegion(cursor.getString(1));
            	newsModel.setTitleString(cursor.getString(2));
            	// This table has no snId column, so every loaded model gets an empty string.
            	newsModel.setSnIdString("");
            	mNewsModelList.add(newsModel);
            }   
        }
        // The cursor and database are closed here, so the adapter works only from the copied
        // models.
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (sql.isOpen()) {
            sql.close();
        }
        mNormalNewsAdapter.notifyDataSetChanged();
	}
	
	private void initPicNewsList(){
		mImageNewsListItemModelList.clear();
        databaseHelper = new DatabaseHelper(this);
        sql = databaseHelper.getReadableDatabase();
        // Picture favorites are stored one JSON string per row; TYPE 0 selects them and Gson
        // rebuilds each ImageNewsListItemModel.
        String sqlString = "SELECT NEWS_DATA FROM NEWS_STORE WHERE TYPE=0 order by _id DESC";
        Cursor cursor = sql.rawQuery(sqlString, null);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {   
            	Gson gson = new Gson();
            	ImageNewsListItemModel imageNewsListItemModel = gson.fromJson(cursor.getString(0), ImageNewsListItemModel.class);
            	mImageNewsListItemModelList.add(imageNewsListItemModel);
            }   
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (sql.isOpen()) {
            sql.close();
        }
        mImageNewsAdapter.notifyDataSetChanged();
	}
	
	private void initVideoNewsList(){
		mVideoNewsModelList.clear();
        databaseHelper = new DatabaseHelper(this);
        sql = databaseHelper.getReadableDatabase();
        // TYPE 1 selects video favorites; region comes from its own column and replaces whatever
        // the JSON decoding set on the model.
        String sqlString = "SELECT NEWS_DATA,region FROM NEWS_STORE WHERE TYPE=1 order by _id DESC";
        Cursor cursor = sql.rawQuery(sqlString, null);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {   
            	Gson gson = new Gson();
            	VideoNewsModel videoNewsModel = gson.fromJson(cursor.getString(0), VideoNewsModel.class);
            	videoNewsModel.setRegion(cursor.getString(1));
            	mVideoNewsModelList.add(videoNewsModel);
            }   
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (sql.isOpen()) {
            sql.close();
        }
        mVideoNewsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Applies currentTab: the matching button gets BUTTON_ON and its list and underline become
	 * visible, while the other two get BUTTON_OFF and are hidden with INVISIBLE, which keeps their
	 * layout space.
	 */
	private void showTab(){
		switch (currentTab) {
		case CURRENT_TAB_NORMAL:
			mNormalNewsButton.setTextColor(BUTTON_ON);
			mNormalNewsListView.setVisibility(View.VISIBLE);
			mPicNewsButton.setTextColor(BUTTON_OFF);
			mVideoNewsButton.setTextColor(BUTTON_OFF);
			mNormalNewsListView.setVisibility(View.VISIBLE);
			mPicNewsGridView.setVisibility(View.INVISIBLE);
			mVideoNewsListView.setVisibility(View.INVISIBLE);
			viewLineOne.setVisibility(View.VISIBLE);
			viewLineTwo.setVisibility(View.INVISIBLE);
			viewLineThree.setVisibility(View.INVISIBLE);
			break;

		case CURRENT_TAB_PIC:
			mNormalNewsButton.setTextColor(BUTTON_OFF);
			mNormalNewsListView.setVisibility(View.INVISIBLE);
			mPicNewsButton.setTextColor(BUTTON_ON);
			mVideoNewsButton.setTextColor(BUTTON_OFF);
			mNormalNewsListView.setVisibility(View.INVISIBLE);
			mPicNewsGridView.setVisibility(View.VISIBLE);
			mVideoNewsListView.setVisibility(View.INVISIBLE);
			viewLineTwo.setVisibility(View.VISIBLE);
			viewLineOne.setVisibility(View.INVISIBLE);
			viewLineThree.setVisibility(View.INVISIBLE);
			break;
			
		case CURRENT_TAB_VIDEO:
			mNormalNewsButton.setTextColor(BUTTON_OFF);
			mNormalNewsListView.setVisibility(View.INVISIBLE);
			mPicNewsButton.setTextColor(BUTTON_OFF);
			mVideoNewsButton.setTextColor(BUTTON_ON);
			mNormalNewsListView.setVisibility(View.INVISIBLE);
			mPicNewsGridView.setVisibility(View.INVISIBLE);
			mVideoNewsListView.setVisibility(View.VISIBLE);
			viewLineOne.setVisibility(View.INVISIBLE);
			viewLineTwo.setVisibility(View.INVISIBLE);
			viewLineThree.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab button sets currentTab and then redraws through showTab; unknown ids are
		// ignored.
		switch (v.getId()) {
		case R.id.person_info_favourite_tab_normal:
			currentTab = CURRENT_TAB_NORMAL;
			showTab();
			break;
			
		case R.id.person_info_favourite_tab_pic:
			currentTab = CURRENT_TAB_PIC;
			showTab();
			break;
		case R.id.person_info_favourite_tab_video:
			currentTab = CURRENT_TAB_VIDEO;
			showTab();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int id, long position) {
		Intent intent = new Intent();
		switch (parent.getId()) {
		case R.id.person_info_favourite_normal_list:
			
			NewsModel newsModel = mNewsModelList.get(id);
			ArrayList<NewsModel> mintentModelList = new ArrayList<NewsModel>();
			mintentModelList.add(newsModel);
            String regoin = newsModel.getRegion();
            // An empty region opens NewsContentActivity; any other region opens
            // NewsRegionContentActivity and also passes the region as an extra.
            if (regoin == "" || regoin.equals("")) {
				intent.setClass(this, NewsContentActivity.class);
				intent.putExtra("newsId", newsModel.getNewsIdString());
				intent.putExtra("newsTitle", newsModel.getTitleString());
				intent.putExtra("channelName", "我的收藏");
            } else {
				intent.setClass(this, NewsRegionContentActivity.class);
				intent.putExtra("region", newsModel.getRegion());
				intent.putExtra("newsId", newsModel.getNewsIdString());
				intent.putExtra("newsTitle", newsModel.getTitleString());
				intent.putExtra("channelName", "我的收藏");
            }
			startActivityForResult(intent, START_NORMAL_NEWS);
		
			break;
			
		case R.id.person_info_favourite_pic_grid_view:
			intent.setClass(this, NewsImageNewsDetailActivity.class);
			// The whole picture model is passed as one extra for the detail screen.
			intent.putExtra("ImageNewsListItemModel", mImageNewsListItemModelList.get(id));
			startActivityForResult(intent, START_PIC_NEWS);
			break;
		case R.id.person_info_favourite_video_list:
			// The video detail screen gets the full model plus its id and region as separate
			// extras.
			intent.setClass(this, VideoNewsDetailsActivity.class);
			intent.putExtra("model", mVideoNewsModelList.get(id));
			intent.putExtra("newsId", mVideoNewsModelList.get(id).getId());
			intent.putExtra("region", mVideoNewsModelList.get(id).getRegion());
			startActivityForResult(intent, START_VIDEO_NEWS);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.i(TAG, requestCode+"");
		Log.i(TAG, resultCode+"");
		// Only RESULT_OK triggers a reload; the request code picks which of the three lists is
		// re-read from the database, and the other two keep their contents.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case START_NORMAL_NEWS:
				initNormalNewsList();
				break;
			case START_PIC_NEWS:
				initPicNewsList();
				break;
			case START_VIDEO_NEWS:
				initVideoNewsList();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


}

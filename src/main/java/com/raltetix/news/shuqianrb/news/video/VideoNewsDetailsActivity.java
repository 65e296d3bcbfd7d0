/*
 * Shows one video news item. onCreate reads a VideoNewsModel from the launching intent, builds
 * server URLs for its region and starts GetVideoNewsDetails. The JSON reply is then written by
 * parseVideoNewsDetailsData into the title, source, date, duration, summary, thumbnail and
 * related-video list. The comment count is fetched on a plain thread each time the screen resumes
 * and reaches the UI through the handler via the shared mCommentNumStr field. Favourites are kept
 * as type 1 rows in a local news_store table and mirrored to the server on a background thread.
 * Posting a comment needs a logged-in user; SubmitAsyncTask sends it and the count is then
 * reloaded.
 */
package com.raltetix.news.shuqianrb.news.video;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.news.NewsCommentActivity;
import com.raltetix.news.shuqianrb.news.service.NewsRestService;
import com.synero.module.personal.activity.LoginActivity;
import com.raltetix.news.shuqianrb.util.BaiduVideoUtil;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.Constant.NetworkFeedback;
import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.raltetix.news.shuqianrb.util.FileUtil;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.ImageLoader;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.raltetix.news.shuqianrb.util.share.um.UMShareUtil;
import com.baidu.cyberplayer.sdk.BCyberPlayerFactory;
import com.google.gson.Gson;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the thumbnail, share, favourite, comment icon and submit button itself in
 * onClick, switching on the view id.
 */
public class VideoNewsDetailsActivity extends BaseActivity implements OnClickListener {
    private static final String TAG = "VideoNewsDetailsActivity";
    private String mIdStr;
    private String mErrorMessage;
    private VideoNewsModel mModel;
    private TextView mTitle;
    private ImageView mFavourite;
    private String mTitleStr;
    private String mContentStr;
    /**
     * Mirrors whether a type 1 news_store row exists for mIdStr; getStoredState sets it, the two
     * favourite methods flip it, and it decides which of them a favourite tap calls.
     */
    private boolean mIsStored;
    private SQLiteDatabase sql;
    private DatabaseHelper databaseHelper;
    /**
     * Records whether controlEditText last showed the keyboard, so its next call takes the
     * opposite branch.
     */
    private boolean isEditTextShow = false;
    private LinearLayout mButtomButtonLayout;
    private RelativeLayout mButtomSubmitLayout;
    private ImageView mCommentImageView;
    private EditText mEditText;
    private TextView mSubmitButton;
    /**
     * Raw count reply written by the worker thread in getCommentNum and read by the handler after
     * the message arrives.
     */
    private String mCommentNumStr;
    private String mFilePath;
    private String mDownLoadUrl;
    private ProgressDialog mDialog;
    private static final int MSG_GET_VIDEO_NEWS_COMMENT = 1;
    private String mVedioUrl;
    private String mShareurl;
    private boolean hideBar;
    private String region;
    /**
     * Static, so all instances share it and it holds the region from the most recent onCreate; the
     * news id is appended for each request.
     */
    private static String GET_NEWS_COMMENT_COUNT_URL;
    /**
     * SubmitAsyncTask appends the news id, user id, encoded comment and user name to this.
     */
    private String SUBMIT_URL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Initialises the player library before any playback starts from the thumbnail or a
		// related item.
		BCyberPlayerFactory.init(this);
		
		setInitSecondLayout(R.layout.video_news_details_activity);
		
		setTransparentTitleBar();
		
		databaseHelper = new DatabaseHelper(this);
		Intent intent = getIntent();
		// region is normalised to end in a slash so it can sit between Constant.IP and the path:
		// null gives "", "abc" gives "abc/", and "abc/" is kept as it is.
		region = getIntent().getStringExtra("region");
		hideBar = getIntent().getBooleanExtra("hideBar", false);
		if (region == null) {
		    region = "";
		} else {
		    if (!region.endsWith("/")) {
		        region += "/";
		    }
		}
		GET_NEWS_COMMENT_COUNT_URL = Constant.IP + region + "Json?method=GetComentCount&type=6&relateId=";
		SUBMIT_URL = Constant.IP + region + "Json?method=SaveComent&appVersion=" + Constant.appVersion + "&type=6&relateId=";
		// The intent must carry a VideoNewsModel under "model"; its id, title and content seed the
		// fields used by the URLs, sharing and playback text.
		mModel = (VideoNewsModel) intent.getSerializableExtra("model");
		mIdStr = mModel.getId();
		mTitleStr = mModel.getTitle();
		mContentStr = mModel.getContent();
		// initViews must run before getStoredState, which sets the icon on mFavourite, and before
		// the detail task, whose parsing fills views found there.
		initTopbar();
		initViews();
		getStoredState();
		new GetVideoNewsDetails().execute();
	}
	
	@Override 
	public void onResume(){ 
	    MobclickAgent.onResume(this); 
	    super.onResume(); 
		// Running here rather than in onCreate reloads the count each time the user comes back,
		// for example from NewsCommentActivity.
		getCommentNum();
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); 
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        switch (keyCode) {
        // A back press while the comment editor is open only restores the button bar and hides the
        // editor. A press with the button bar already showing, or with no network, closes the
        // screen. Returning true consumes the key in both cases.
        case KeyEvent.KEYCODE_BACK:
            // 判断网络是否可用 如果没有新闻主页评论栏显示 直接退出
            if (!HttpConnUtil.checkNetworkConnectionState(this)
                    || mButtomButtonLayout.isShown()) {
                finish();
            } else {
                mButtomButtonLayout.setVisibility(View.VISIBLE);
                mButtomSubmitLayout.setVisibility(View.GONE);
                mEditText.setVisibility(View.GONE);
                mSubmitButton.setEnabled(false);
                isEditTextShow = false;
            }
            return true;

        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initViews() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.video_news_details_img_bg);
        ImageView share = (ImageView) findViewById(R.id.video_news_details_share);
        
        mFavourite = (ImageView) findViewById(R.id.video_news_details_favourite);
        mTitle = (TextView) findViewById(R.id.video_news_details_title);
        mButtomSubmitLayout = (RelativeLayout) findViewById(R.id.news_content_buttom_submit_layout);
        mButtomButtonLayout = (LinearLayout) findViewById(R.id.news_content_buttom_button_layout);
        
        mCommentImageView = (ImageView) findViewById(R.id.video_content_buttom_comment);
        mSubmitButton = (TextView) findViewById(R.id.news_content_buttom_submit_layout_submit);
        mEditText = (EditText) findViewById(R.id.news_content_buttom_submit_layout_edittext);
        // Gives initial focus to the comment icon rather than the edit text.
        mCommentImageView.requestFocus();

        mCommentImageView.setOnClickListener(this);
        layout.setOnClickListener(this);
        share.setOnClickListener(this);
        mFavourite.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);

        // hideBar only hides the favourite and share buttons; their click listeners stay attached.
        if (hideBar) {
            mFavourite.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
        }
        
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

                // The submit background switches as soon as the text has at least one character,
                // whitespace included, and switches back when the field is emptied.
                if (mEditText != null && mEditText.getText().toString().length() > 0) {
                    mSubmitButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.news_content_buttom_submit_layout_submit_back_xml));
                } else {
                    mSubmitButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.news_content_buttom_submit_layout_submit_xml));
                }
            }
        });
    }

    private void initTopbar() {
    	this.setRightBtnBackground(R.drawable.new_right_title_commentsize_xml);
    	setRightBtnColor(getResources().getColor(R.color.TextColorWhite));
    	// newsType 6 matches type=6 in the count and submit URLs, so the list opened here shows
    	// the comments counted in the title bar.
    	this.setRightClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(VideoNewsDetailsActivity.this,NewsCommentActivity.class);
				intent.putExtra("newsId", mIdStr);
		        intent.putExtra("title", mTitleStr);
		        intent.putExtra("region", region);
		        intent.putExtra("newsType", 6);
		        startActivity(intent);
			}
		});
        
    }
    
	private void getCommentNum(){
		// Without a network only a toast appears and the title-bar count keeps its last value.
		if(HttpConnUtil.checkNetworkConnectionState(VideoNewsDetailsActivity.this)) {
			new Thread(){
				@Override
				public void run() {
					String urlString = GET_NEWS_COMMENT_COUNT_URL+mIdStr; 
					// The reply is stored in a shared field before the message is sent, so the
					// handler sees it when it runs on the UI thread.
					mCommentNumStr = HttpConnUtil.getHttpContent(urlString);
					Log.e("VideoNewsDetailsActivity getnum", urlString);
					Log.e("VideoNewsDetailsActivity", mCommentNumStr);
					Message message = new Message();
					message.what = MSG_GET_VIDEO_NEWS_COMMENT;
					handler.sendMessage(message);
				}
			}.start();
			
		} else {
			StaticMethod.showToast(VideoNewsDetailsActivity.this, "网络不可用");
		}
	}
	
	/**
	 * Built in a field initialiser on the UI thread, so handleMessage runs on the main looper and
	 * may touch views.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取评论数目
			case MSG_GET_VIDEO_NEWS_COMMENT:
				// A count of "0" shows no number and the empty-comments background; any other
				// value, such as "12", shows "12评论  " on the count background. A nonzero errorCode
				// or malformed JSON leaves the button unchanged.
				if(!mCommentNumStr.equals("")){
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(mCommentNumStr);
						if(jsonObj.getString("errorCode").equals("0")){
							if(jsonObj.getString("str").equals("0")){
								VideoNewsDetailsActivity.this.setRightBtn("");
								setRightBtnBackground(R.drawable.news_replay_safa);
							}else{
								VideoNewsDetailsActivity.this.setRightBtn(jsonObj.getString("str")+"评论  ");
								setRightBtnBackground(R.drawable.new_right_title_commentsize_xml);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};
    
	/**
	 * 从本地数据库获取当前新闻收藏状态
	 * */
    private void getStoredState() {
        // The database and cursor are both closed before returning, so each call opens its own
        // connection.
        sql = databaseHelper.getReadableDatabase();
        // Only a type 1 row with this news id counts as stored.
        Cursor cursor = sql.rawQuery("SELECT 1 FROM news_store WHERE type = 1 AND news_id=?", new String[] { mIdStr });
        if (cursor.getCount() != 0) {
            mFavourite.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);
            mIsStored = true;
        } else {
            mFavourite.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);
            mIsStored = false;
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (sql.isOpen()) {
            sql.close();
        }
    }
	
	/**
	 * 解析视频新闻详情数据
	 * 
	 * @param response 服务器返回的视频新闻详情数据
	 * @return 网络反馈结果
	 */
	public NetworkFeedback parseVideoNewsDetailsData(String response) {
		// Returns NETWORK_FAILED for an empty response, DATA_ERROR for a nonzero errorCode, null
		// when "news" is missing, and otherwise SUCCESS. A JSONException gives DATA_ERROR, so
		// a toast appears and the views stay unfilled. This method touches views, so it must run
		// on the UI thread.
		NetworkFeedback result = NetworkFeedback.SUCCESS;

		if (response.equals("")) {
			result = NetworkFeedback.NETWORK_FAILED;
		} else {
			JSONObject json;
			try {
				json = new JSONObject(response);
				int errorCode = json.getInt("errorCode");

				// errorMessage is read before errorCode is checked, so a reply without it throws
				// and is reported as DATA_ERROR even when errorCode is 0.
				mErrorMessage = json.getString("errorMessage");

				if (json.has("news")) {
					JSONObject news = json.getJSONObject("news");
					if (0 != errorCode) {
						result = NetworkFeedback.DATA_ERROR;
						Log.w(TAG, mErrorMessage);
					} else if (news == null) {
						result = NetworkFeedback.NO_DATA;
					} else {
						// 加载视频缩略图
						ImageView img = (ImageView) findViewById(R.id.video_news_details_img);
						mTitle = (TextView) findViewById(R.id.video_news_details_title);
						TextView length = (TextView) findViewById(R.id.video_news_details_length);
						TextView src = (TextView) findViewById(R.id.video_news_details_src);
						TextView date = (TextView) findViewById(R.id.video_news_details_date);
						TextView content = (TextView) findViewById(R.id.video_news_details_content);
						String imageUrl = news.getString("VedioDetailImage");
						// The thumbnail is requested only for a non-empty URL that is not the
						// literal text "null", and only with a network available; the URL is set
						// as the view tag before displayImage.
						if (!imageUrl.equals("") && !imageUrl.equals("null")
								&& HttpConnUtil.checkNetworkConnectionState(this)) {
							img.setTag(imageUrl);
							ImageLoader imageLoader = new ImageLoader(this);
							imageLoader.displayImage(imageUrl, img);
						}
						mTitle.setText(news.getString("title"));
						src.setText(news.getString("source"));
						String dateStr = news.getString("date");
						// Drops the first five characters, so a value shaped like yyyy-MM-dd HH:mm
						// keeps MM-dd HH:mm; a string of five characters or fewer leaves the date
						// view untouched.
						if (dateStr.length() > 5) {
							date.setText(dateStr.substring(5));
						}
						content.setText(Html.fromHtml(news.getString("content")));
						
						if (news.has("relationVedio")) {
							TextView relatedTitle = (TextView) findViewById(R.id.video_news_details_related_title);
							LinearLayout related = (LinearLayout) findViewById(R.id.video_news_details_related);
							JSONArray relatedJson = news.getJSONArray("relationVedio");
							int len = relatedJson.length();
							// Every entry needs both title and videoAndroidURL, or a JSONException
							// ends parsing and the fields set after this point, such as the
							// duration, stay empty. The section and its heading appear only when
							// the key exists.
							for (int i = 0; i < len; i++) {
								JSONObject item = (JSONObject) relatedJson.get(i);
								String title = item.getString("title");
								String url = item.getString("videoAndroidURL");
								View itemView = addRelatedItem(title, url);
								related.addView(itemView);
							}
							related.setVisibility(View.VISIBLE);
							relatedTitle.setVisibility(View.VISIBLE);
						}
						
						int len = news.getInt("vedioTimeSP");
						String lengthStr = "";
						// The length is in seconds. Under a minute, 45 gives "00:45". Otherwise
						// the loop takes base-60 digits from the right: 125 gives "05", then
						// "02:05"; 3725 gives "05", "02:05", then "01:02:05". An hours part
						// appears only from 3600 on.
						if (len < 60) {
							lengthStr = "00:" + formatLength(len);
						} else {
							int i = len;
							while (i > 0) {
								if (lengthStr.equals("")) {
									lengthStr = formatLength(i % 60);
								} else {
									lengthStr = formatLength(i % 60) + ":" + lengthStr;
								}
								i /= 60;
							}
						}
						length.setText(lengthStr);
						// The thumbnail click plays mVedioUrl and puts mShareurl in its text; both
						// stay null until this point is reached.
						mVedioUrl = news.getString("videoAndroidURL");
						mShareurl = news.getString("shareurl");
						// 获取图片作为分享缩略图
						if (mModel.getImgSrc().equals("")) {
							mModel.setImgSrc(news.getString("imageIphoneHorizontal"));
							mModel.setLength(news.getInt("vedioTimeSP"));
							mModel.setTime(news.getString("date"));
							mModel.setContent(news.getString("summary"));
						}
					}
				}else {
				    // A missing "news" object gives null, which onPostExecute treats as a signal
				    // to close the screen; the toast is shown here because no feedback value
				    // carries it.
				    StaticMethod.showToast(this, "该视频已删除");
		            result = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = NetworkFeedback.DATA_ERROR;
			}
		}

		return result;
	}
	
	/**
	 * Pads 0 to 9 with a leading zero, so 7 becomes "07" and 42 stays "42".
	 */
	private String formatLength(int value) {
		String returnVal;
		if (value < 10) {
			returnVal = "0" + value;
		} else {
			returnVal = String.valueOf(value);
		}
		return returnVal;
	}
	
	private View addRelatedItem(final String title, final String url) {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no root, the item layout's own layout_ attributes are not applied, and
		// addView gives it the container's default layout parameters.
		View convertView = inflater.inflate(R.layout.video_news_details_related_list_item, null);
		TextView text = (TextView) convertView.findViewById(R.id.video_news_details_related_title);
		text.setText(title);
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row plays its own URL; the text passed with it holds that URL and the
				// current item's summary from mContentStr.
				BaiduVideoUtil.getInstance(VideoNewsDetailsActivity.this).playViedo(url, title,
						"《" + title + "》 " + (mContentStr) + " " + url + " 来自示例应用 www.app.example/", "");
			}
		});
		return convertView;
	}
	
	/**
	 * 控制编辑框的出现与隐藏
	 */
	private  void controlEditText(){
		InputMethodManager imm  =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles on the flag rather than on actual focus. A shown editor loses focus, focus moves
		// to the title and the keyboard hides; otherwise the editor takes focus and the keyboard
		// is requested.
		if (isEditTextShow) {
			 mEditText.clearFocus();
			 mTitle.requestFocus();
			 imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			 isEditTextShow = false;
		}else {
			mEditText.requestFocus();
			imm.showSoftInput(mEditText, 0);
			isEditTextShow = true;
		}
	}
	
	/**
	 * Unlike controlEditText, this always hides and leaves isEditTextShow unchanged.
	 * SubmitAsyncTask relies on that: its own controlEditText call then still sees the flag true,
	 * takes the hide branch and resets it.
	 */
	private void hideCommentBar(){
		InputMethodManager imm  =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mEditText.clearFocus(); 
		mTitle.requestFocus();
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.video_news_details_img_bg:
        	BaiduVideoUtil.getInstance(VideoNewsDetailsActivity.this).playViedo(mVedioUrl, mTitleStr,
                "《" + mTitleStr + "》 " + (mContentStr) + " " + mShareurl + " 来自示例应用 www.app.example/", "");
            break;

        case R.id.video_news_details_share:
            // The same share page URL is built twice, once as the link and once inside the share
            // text.
            String url = Constant.IP + region + "share/videonews/show/id/" + mIdStr;
            UMShareUtil.getInstance().share("《" + mTitleStr + "》 ", this, url, "《" + mTitleStr + "》 "
                + (mContentStr) + " " + Constant.IP + region + "share/videonews/show/id/" + mIdStr
                + " 来自示例应用 www.app.example/");
            break;

        case R.id.video_news_details_favourite:
            if (mIsStored) {
                unFavCurrentNewsFrom();
            } else {
                favCurrentNews();
            }
            break;
            
        // 点击评论
        case R.id.video_content_buttom_comment:
        	// A userId of 0 counts as not logged in; the user is sent to LoginActivity and the
        	// editor stays closed.
        	if(Constant.userId==0){
        		StaticMethod.showToast(VideoNewsDetailsActivity.this, "登录后才可以发表评论");
        		Intent intent = new Intent(VideoNewsDetailsActivity.this,LoginActivity.class);
        		startActivity(intent);
        	}else{
        		// Swaps the button bar for the submit bar; the back key reverses this.
        		mButtomButtonLayout.setVisibility(View.GONE);
	            mButtomSubmitLayout.setVisibility(View.VISIBLE);
	            mSubmitButton.setEnabled(true);
	            mEditText.setVisibility(View.VISIBLE);
	            controlEditText();
        	}
            break;
        // 点击评论内发布
        case R.id.news_content_buttom_submit_layout_submit:
        	if(Constant.userId==0){
        		StaticMethod.showToast(VideoNewsDetailsActivity.this, "登录后才可以发表评论");
        		Intent intent = new Intent(VideoNewsDetailsActivity.this,LoginActivity.class);
        		startActivity(intent);
        	}else{
	             String str = mEditText.getText().toString().trim();
	         
	            // Only the trimmed text is checked. Blank input is refused, and more than 495
	            // characters after trimming is refused with the 500-character toast. The request
	            // itself sends the untrimmed editor text.
	            if(str != null && !"".equals(str)){
		            
		            if(str != null && str.length() > 495){
		            	
		            	StaticMethod.showToastShort(this, "输入内容不能超过500字");
		            }else{
		            	// The task reads the editor text later, in doInBackground, so the text
		            	// must not be cleared here; it is cleared in onPostExecute.
		            	new SubmitAsyncTask().execute(); 
		            	hideCommentBar();
		            }
	            }else{
	            	StaticMethod.showToastShort(this, "请输入评论内容!");
	            }
        	}
        default:
            break;
        }
    }

    /**
     * 取消收藏当前新闻
     */
    private void unFavCurrentNewsFrom() {
        // The local row is removed first, and the toast and icon change at once. The server call
        // runs afterwards on its own thread and its outcome is not reported.
        mIsStored = false;

        SQLiteDatabase sql = databaseHelper.getWritableDatabase();

        // Removes every type 1 row with this id, however many exist.
        sql.execSQL("DELETE FROM news_store WHERE type = 1 AND news_id=?", new Object[] { mIdStr });
        if (sql.isOpen()) {
            sql.close();
        }

        StaticMethod.showToastShort(this, "已经取消收藏");

        new Thread(new Runnable() {
            @Override
            public void run() {
            	
            	//在新的线程中请求数据
            	NewsRestService.deleteCollectedNews(mIdStr,"2");
                
            }
        }).start();

        mFavourite.setImageResource(R.drawable.news_image_news_detail_foot_favourite_off);

        // RESULT_OK tells a caller that started this screen for a result that the favourite state
        // changed.
        this.setResult(Activity.RESULT_OK);
    }

    /**
     * 收藏当前新闻
     */
    private void favCurrentNews() {
        mIsStored = true;

        Gson gson = new Gson();
        // The whole model is stored as JSON in NEWS_DATA beside the region, including fields
        // filled from the detail reply.
        String data = gson.toJson(mModel);

        SQLiteDatabase sql = databaseHelper.getWritableDatabase();

        // 存放数据
        ContentValues values = new ContentValues();
        values.put("NEWS_ID", mIdStr);
        values.put("region", region);
        values.put("NEWS_DATA", data);
        // TYPE 1 is the value that getStoredState and unFavCurrentNewsFrom filter on, so this row
        // is what marks the item as stored.
        values.put("TYPE", 1);

        sql.insert("NEWS_STORE", null, values);
        if (sql.isOpen()) {
            sql.close();
        }

        StaticMethod.showToastShort(this, "收藏成功");

        new Thread(new Runnable() {

            @Override
            public void run() {
            	
            	//在新的线程中请求数据
            	NewsRestService.collectNews(mIdStr,"2");
                
            }
        }).start();

        mFavourite.setImageResource(R.drawable.news_image_news_detail_foot_favourite_on);

        this.setResult(Activity.RESULT_OK);
    }
	
    class GetVideoNewsDetails extends AsyncTask<Integer, Integer, String> {
		private String response;
		/**
		 * Shadows the activity's mDialog field. It cannot be cancelled, so the screen stays
		 * blocked until the reply has been parsed.
		 */
		private ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new ProgressDialog(VideoNewsDetailsActivity.this);
			mDialog.setMessage("正在加载，请稍候...");
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// The region prefix chosen in onCreate picks the server path; the id and app version
			// go in the query.
			String url = Constant.IP + region + "Json?method=getVedioNewsByNewsId&" 
				+ "newsId=" + mIdStr + "&appVersion=" + Constant.appVersion;
			Log.i(TAG, "URL: " + url);
			response = HttpConnUtil.getHttpContent(url);
			Log.i(TAG, "Response: " + response);
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			mDialog.dismiss();
			NetworkFeedback result = NetworkFeedback.SUCCESS;

			// Parsing runs here on the UI thread because it writes to views. null closes the
			// activity, the four failure values show their own message, and SUCCESS shows nothing.
			result = parseVideoNewsDetailsData(response);
			if (result == null) {
			    finish();
			} else {
			    switch (result) {
                case NETWORK_FAILED:
                case DATA_ERROR:
                case NO_DATA:
                case NO_MORE_DATA:
                    StaticMethod.showToastShort(VideoNewsDetailsActivity.this,
                            result.getValue());
                    break;
                default:
                    break;
                }
			}
		}
	}
    
	/**
	 * 后台发送评论到服务器
	 * */
	class SubmitAsyncTask extends AsyncTask<String, Integer, NetworkFeedback> {
		Dialog dialog;
		String errorMessage ;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ProgressDialog.show already displays the dialog, so the later show call leaves it
			// showing.
			dialog = ProgressDialog.show(VideoNewsDetailsActivity.this, "", "提交评论中，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected NetworkFeedback doInBackground(String... params) {
			NetworkFeedback result = NetworkFeedback.SUCCESS;
		
			// The single-argument URLEncoder.encode uses the platform default charset.
			String encoderUrl = SUBMIT_URL + mIdStr
									+ "&userId=" + Constant.userId
									+"&comment="+URLEncoder.encode(mEditText.getText().toString());
			
			// loginType 1 sends Constant.sinaUserName as the user name; any other value sends
			// Constant.nickname.
			if(1==Constant.loginType){
				
				encoderUrl +="&username=";
				encoderUrl += URLEncoder.encode(Constant.sinaUserName);
			}else{

				encoderUrl +="&username=";
				encoderUrl += URLEncoder.encode(Constant.nickname);
			}
			
			String response = HttpConnUtil.getHttpContent(encoderUrl);
			Log.i(TAG, encoderUrl);
			Log.i(TAG, response);
			// An empty response means the network failed. A nonzero errorCode keeps the server's
			// message for the toast, and a parse exception gives DATA_ERROR.
			if ("".equals(response)) {
				result = NetworkFeedback.NETWORK_FAILED;
			} else {
				try {
					JSONObject obj = new JSONObject(response);
					String errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode)) {
						errorMessage = obj.getString("errorMessage");
						result = NetworkFeedback.DATA_ERROR;
					} 
				} catch (Exception e) {
					e.printStackTrace();
					result = NetworkFeedback.DATA_ERROR;
					errorMessage = result.getValue();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(NetworkFeedback result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// The editor is cleared and the keyboard hidden on every outcome, failures included.
			mEditText.setText("");
			controlEditText();

			// Network failure shows the enum's own text. DATA_ERROR shows errorMessage, which
			// holds the server's message or, after a parse failure, the enum text.
			if (result == NetworkFeedback.NETWORK_FAILED) {
				StaticMethod.showToastShort(VideoNewsDetailsActivity.this, result.getValue());
			} else if (result == NetworkFeedback.DATA_ERROR) {
				StaticMethod.showToastShort(VideoNewsDetailsActivity.this, errorMessage);
			} else {
				// After a successful post the count is fetched again so the title bar includes the
				// new comment.
				getCommentNum();
				StaticMethod.showToastShort(VideoNewsDetailsActivity.this, "评论发表成功!");
			}
		}
	}
	
	class DownloadVideoNewsTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Expects mDownLoadUrl and mFilePath to be set before execute; a return value of 1
			// means success.
			Integer success = FileUtil.saveFileFromWeb(mDownLoadUrl, mFilePath);
			return success;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			// Any other value is a failure, and whatever exists at mFilePath is deleted so a
			// failed download leaves no file behind.
			if (result == 1) {
				StaticMethod.showToastShort(VideoNewsDetailsActivity.this, "下载成功");
			} else {
				StaticMethod.showToastShort(VideoNewsDetailsActivity.this, "下载失败");
				File file = new File(mFilePath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}
}

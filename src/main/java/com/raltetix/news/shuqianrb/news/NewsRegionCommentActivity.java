/*
 * Shows the paged comment list for one news item in a given region and lets a logged-in user post
 * a comment or reply to a floor. onCreate reads the region, newsId, title and newsType extras,
 * derives the submit URL from the region, and loads the first page through CommentListTask. A
 * scroll that stops at the list bottom loads further pages while the server reports isend 0. The
 * adapter sends message 0 to the handler to switch into reply mode for a floor. The submit button
 * runs SubmitAsyncTask, whose success path resets pageNumber, mNewsCommentModel and the list, then
 * reloads from page 1.
 */
package com.raltetix.news.shuqianrb.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.disclosure.http.BaseTask;
import com.raltetix.news.shuqianrb.news.adapter.CommentSectionAdapter;
import com.raltetix.news.shuqianrb.news.model.NewsCommentModel;
import com.raltetix.news.shuqianrb.news.model.NewsCommentModel.NewsCommentList.CommentFirstItem;
import com.raltetix.news.shuqianrb.news.service.NewsRestService;
import com.synero.module.personal.activity.LoginActivity;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.Constant.NetworkFeedback;
import com.raltetix.news.shuqianrb.util.DialogHelper;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONObject;

public class NewsRegionCommentActivity extends BaseActivity implements OnClickListener, OnTouchListener {
	private Context mContext;
	private String mId;
	private LinkedList<CommentFirstItem> mCommentList;
	private EditText mEdit;
	private TextView mSubmit;
	private TextView mCommentTitle;
	private String mTitle;
	private CommentSectionAdapter mCommentSectionAdapter;
	private RelativeLayout mSubmitBar;
	private RelativeLayout mBottomLayout;
	/**
	 * Region name with slashes stripped; it picks the submit URL path and is passed to every
	 * comment list request.
	 */
	private String region;
	
	private ImageView mSafaView;
	
	// 上一级列表过来的类型
	private int mNewsType = NEWS_TYPE_NORMAL;

	/**
	 * Either COMMENT_PUBLISH or COMMENT_REPLY; only reply mode adds relatedOrder=mFloor to the
	 * submit URL, and a successful submit or a touch on the list sets it back to publish.
	 */
	private String mCommentType = COMMENT_PUBLISH;

	private static final int MSG_NEWS_SUBMITTED = 1;
	private static final int MSG_NEWS_REPLY = 2;


	private View mFootView;

	private NewsCommentModel mNewsCommentModel;
	public static final int NEWS_TYPE_NORMAL = 1;
	public static final int NEWS_TYPE_IMG = 5;
	public static final int NEWS_TYPE_VIDEO = 6;

	private CommentListTask mCommentListTask;
	/**
	 * True from the start of initCommentList until its success or error callback runs; the scroll
	 * listener checks it so page requests never overlap.
	 */
	private boolean mIsLoading = false;
	/**
	 * Next page to request, starting at 1; CommentListTask.getData increments it after each fetch,
	 * so after the first load it is 2.
	 */
	private int pageNumber = 1;
	/**
	 * Whether the submit bar is treated as open; the back key closes the bar instead of finishing
	 * while this is true.
	 */
	private boolean isEditTextShow= false;

	private static final String COMMENT_PUBLISH = "1";
	private static final String COMMENT_REPLY = "2";
	
	/**
	 * The "@%" placeholder is replaced by the region in onCreate, and the URL ends at "type=" so
	 * mNewsType can be appended at submit time.
	 */
	private static String SUBMIT_URL = Constant.IP + "@%/Json?method=SaveComent&type=";
	// 当前地区的评论提交地址
	private String mSubmitUrl;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 回复某楼评论
				Bundle bd = msg.getData();
				showCommentBar();
				// Kept so SubmitAsyncTask can send it as relatedOrder when mCommentType is reply.
				mFloor = bd.getString(BUNDLE_KEY);
				mCommentType = COMMENT_REPLY;
				mBottomLayout.setVisibility(View.GONE);
				mSubmitBar.setVisibility(View.VISIBLE);
				isEditTextShow =true;
				break;
			default:
				break;
			}

		}

	};

	private String mFloor;

	public static final String BUNDLE_KEY = "NewsCommentActivity_BUNDLE_KEY";

	private static final String TAG = "NewsRegionCommentActivity";
	
    /**是否刷新*/
	private boolean isRefreshFoot;
	private ListView mPulltoListView;
	private View mTransparentBottomView;

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setInitSecondLayout(R.layout.news_comment_activity);
		
	    region = getIntent().getStringExtra("region");
	    if(region !=null && region.endsWith("/")){
	    	region = region.replace("/", "");
	    }
	    if(region.equals("jingfang")){
	    	mSubmitUrl=SUBMIT_URL.replace("@%", "");
	    }else{
	    	mSubmitUrl=SUBMIT_URL.replace("@%", region);
	    }

		Intent intent = getIntent();
		mId = intent.getStringExtra("newsId");
		mTitle = intent.getStringExtra("title");
		mNewsType = intent.getIntExtra("newsType", NEWS_TYPE_NORMAL);
		findViews();
		
		initTopBar();
		mCommentList = new LinkedList<CommentFirstItem>();
		// The adapter shares mCommentList, so appending to it and calling notifyDataSetChanged is
		// enough to refresh the rows.
		mCommentSectionAdapter = new CommentSectionAdapter(mContext, mCommentList, handler);
		mPulltoListView.setAdapter(mCommentSectionAdapter);
		
		  initCommentList();
		mPulltoListView.setOnScrollListener(new OnScrollListener() {

			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any settled state (idle or fling) counts, but a new page loads only at the
				// bottom, with no load running, and when the last response said isend 0.
				if(scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ){
					if(!mIsLoading&&isRefreshFoot&&mNewsCommentModel!=null&&mNewsCommentModel.getData()!=null&&(mNewsCommentModel.getData().getIsend()==0)){
						
						initCommentList();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Marks the bottom as reached when the last visible row is the last row, e.g.
				// first 5 plus 6 visible equals total 11.
				if(firstVisibleItem+visibleItemCount==totalItemCount){
					isRefreshFoot=true;
				}else{
					isRefreshFoot=false;
				}
			}
		});
		mPulltoListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			
				
			}
		});
		// Starts with the keyboard hidden and focus on the list.
		hideCommentBar();
		setIsNeedNotNetPic(true);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Toggles the keyboard from isEditTextShow; when hiding, it moves focus to the title so the
	 * edit box loses focus first.
	 */
	private void controlEditText(){	
		    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		  	if(isEditTextShow){
		  		mEdit.clearFocus();
		  		mCommentTitle.requestFocus();
		  		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
		  		isEditTextShow=false;
		  	}else{
		  		mEdit.requestFocus();
				imm.showSoftInput(mEdit, 0);
				isEditTextShow=true;
		  	}
	}
	private void findViews() {
		 mPulltoListView = (ListView) findViewById(R.id.news_comment_headlistvieww);
		// Two footers in this order: the load-more view, which is removed once isend is 1, and a
		// transparent spacer that stays.
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);
		mPulltoListView.addFooterView(mFootView);
		mTransparentBottomView = LayoutInflater.from(this).inflate(R.layout.transparent_bottom_layout, null);
		mPulltoListView.addFooterView(mTransparentBottomView);
		mEdit = (EditText) findViewById(R.id.news_comment_edit);
		mSubmit = (TextView) findViewById(R.id.news_comment_submit);
		mSubmit.setOnClickListener(this);
		mSubmitBar = (RelativeLayout) findViewById(R.id.news_comment_submitbar);
		mCommentTitle = (TextView) findViewById(R.id.news_comment_title);
		mBottomLayout = (RelativeLayout) findViewById(R.id.news_content_buttom_button_layout);
		mSafaView = (ImageView) findViewById(R.id.news_comment_safa);
		findViewById(R.id.news_content_buttom_comment).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomLayout.setVisibility(View.GONE);
				mSubmitBar.setVisibility(View.VISIBLE);
				showCommentBar();
				isEditTextShow=true;
			}
		});
		mEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The check uses the raw, untrimmed text, so spaces alone already switch the
				// submit button to its active background.
				if(mEdit != null && mEdit.getText().toString().length() > 0){
					//改变背景颜色
					mSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.news_content_buttom_submit_layout_submit_back_xml));
				}
				else{
					mSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.news_content_buttom_submit_layout_submit_xml));

				}
			}
			
		});
	}

	private void initTopBar() {
		mCommentTitle.setText("    " + mTitle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back with the bar open only restores the bottom button layout and hides the bar; it
			// leaves mCommentType and mFloor as they were.
			if (isEditTextShow) {
				mBottomLayout.setVisibility(View.VISIBLE);
				mSubmitBar.setVisibility(View.GONE);
				isEditTextShow = false;
			} else {
				finish();
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
    
	/** 重新加载评论数据 */
	private void reloadCommentList() {
		// Clearing the model is needed because getData skips the request when the stored model
		// says isend 1. Removing and re-adding both footers restores the load-more footer and
		// keeps it above the spacer.
		pageNumber = 1;
		mCommentList.clear();
		mNewsCommentModel = null;
		mPulltoListView.removeFooterView(mFootView);
		mPulltoListView.addFooterView(mFootView);
		mPulltoListView.removeFooterView(mTransparentBottomView);
		mPulltoListView.addFooterView(mTransparentBottomView);
		initCommentList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.news_comment_submit:
			// A userId of 0 means not logged in, so it opens the login screen instead of
			// submitting.
			if(Constant.userId == 0){
				StaticMethod.showToast(this, "登录后才可以发表评论");
				startActivity(new Intent(this,LoginActivity.class));
				break;
			}
			
			String content = mEdit.getText().toString().trim();
			if(content != null && !"".equals(content)){
				// Trimmed content over 495 characters is refused; the text actually sent is read
				// again, untrimmed, in doInBackground.
				if(content.length() > 495){
					StaticMethod.showToastShort(this, "输入内容不能超过500字");
				}
				else{
						new SubmitAsyncTask().execute();
					hideCommentBar();
					mSafaView.setVisibility(View.GONE);
				}
			}
			else{
				StaticMethod.showToastShort(this, "请输入评论内容!");
			}
			break;
		}
	}

	private void showCommentBar() {		
		mEdit.requestFocus();	
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it shows the keyboard only when the
        // keyboard is currently hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	private void hideCommentBar() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		mEdit.clearFocus();
		mPulltoListView.requestFocus();
		if(imm != null){
			imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
		}		
	}
      
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on the list hides the keyboard and drops back to publish mode; returning true
		// consumes the event.
		if(v.getId()==R.id.news_comment_headlistvieww){
			hideCommentBar();
			mCommentType = COMMENT_PUBLISH;
		}
		return true;
	}

	class CommentListTask extends BaseTask {
		public CommentListTask(Context context) {
			super(context);
		}

		@Override
		public String getData() throws Exception {
			// Once a stored response reports isend 1, it returns "" without any request; otherwise
			// it fetches the current page with size "10" and advances pageNumber.
			if (mNewsCommentModel != null && mNewsCommentModel.getData().getIsend() == 1) {
				return "";
			}
			mNewsCommentModel = NewsRestService.getCommentList(mId, mNewsType + "", pageNumber, "10",region);

			pageNumber++;
			return null;
		}

		@Override
		public void onStateError(String resString) {
			// Clearing the flag lets a later scroll retry the load.
			mIsLoading = false;
		}
	}
	private void initCommentList() {
			mIsLoading = true;
			mCommentListTask = new CommentListTask(this);
			mCommentListTask.execute(new Runnable() {
				@Override
				public void run() {
					mIsLoading = false;
					// Appends the fetched page, removes the load-more footer when isend is 1, and
					// shows the mSafaView placeholder only while the list is empty.
					if (mNewsCommentModel != null && mNewsCommentModel.getData()!=null&&mNewsCommentModel.getData().getList()!=null) {
						if(pageNumber==1){
							mCommentList.clear();
						}
						mCommentList.addAll(mNewsCommentModel.getData().getList());
						mCommentSectionAdapter.notifyDataSetChanged();
						
						if (mNewsCommentModel.getData().getIsend() == 1) {
							if(mFootView!=null){
								mPulltoListView.removeFooterView(mFootView);
							}
						} 
						//缺省页面方法调用
						if(mCommentList.size() == 0) {
							mSafaView.setVisibility(View.VISIBLE);
						}else {
							mSafaView.setVisibility(View.GONE);
						}
					} else {
						// Reached when the model, its data or its list is null.
						DialogHelper.showToast(NewsRegionCommentActivity.this, "数据加载完成");
					}
				}
			}, new Runnable() {
				@Override
				public void run() {
					mIsLoading = false;
					DialogHelper.showToast(NewsRegionCommentActivity.this, "加载错误,请重试...");
				}
			});
	}
	class SubmitAsyncTask extends AsyncTask<String, Integer, NetworkFeedback> {

		AlertDialog dialog;
		String errorCode, errorMessage;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, which blocks repeated submits until onPostExecute
			// dismisses it.
			dialog = ProgressDialog.show(NewsRegionCommentActivity.this, "", "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected NetworkFeedback doInBackground(String... params) {
			NetworkFeedback result = NetworkFeedback.SUCCESS;
			// Builds a GET URL with the comment encoded by URLEncoder's default charset. The
			// username comes from Constant.sinaUserName when loginType is 1 and from
			// Constant.nickname otherwise.
			String url = mSubmitUrl + mNewsType + "&relateId=" + mId + "&userId=" + Constant.userId + "&comment=" + URLEncoder.encode(mEdit.getText().toString())+
						 "&appVersion="+Constant.appVersion;
			if(Constant.loginType==1)
			{
			  url+="&username=";
			  url+=URLEncoder.encode(Constant.sinaUserName);
			}
			else 
			{
			  url+="&username=";
			  url+=URLEncoder.encode(Constant.nickname);
			}
			if (COMMENT_REPLY.equals(mCommentType)) {
				url = url + "&relatedOrder=" + mFloor;
			}
			Log.i(TAG, url);
			String response = HttpConnUtil.getHttpContent(url);
			Log.e(TAG, response);
			// An empty response is a network failure. An errorCode other than "0" gives DATA_ERROR
			// with the server's errorMessage, and a parse failure gives DATA_ERROR with the enum's
			// own text.
			if ("".equals(response)) {
				result = NetworkFeedback.NETWORK_FAILED;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(response);
					errorCode = jsonObject.getString("errorCode");
					if (!"0".equals(errorCode)) {
						errorMessage = jsonObject.getString("errorMessage");
						result = NetworkFeedback.DATA_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					errorMessage = NetworkFeedback.DATA_ERROR.getValue();
					result = NetworkFeedback.DATA_ERROR;
				}
			}			
			return result;
		}

		@Override
		protected void onPostExecute(NetworkFeedback result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result == NetworkFeedback.NETWORK_FAILED) {
				StaticMethod.showToastShort(NewsRegionCommentActivity.this, result.getValue());		
			} else if (result == NetworkFeedback.DATA_ERROR) {
				StaticMethod.showToastShort(NewsRegionCommentActivity.this, errorMessage);
			} else {
				// RESULT_OK lets the caller refresh. The message shown follows mCommentType, which
				// is then reset to publish, and the list reloads from page 1 so the new comment
				// appears.
				setResult(Activity.RESULT_OK);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				if(imm != null){
					imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
				}
				
				if (COMMENT_PUBLISH.equals(mCommentType)) {
					StaticMethod.showToastShort(NewsRegionCommentActivity.this, "评论发表成功!");		
				} else {
					StaticMethod.showToastShort(NewsRegionCommentActivity.this, "评论回复成功!");
				}
				mCommentType = COMMENT_PUBLISH;
				mEdit.setText("");
				reloadCommentList();
			}
		}
	}

}

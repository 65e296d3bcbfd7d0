/*
 * Shows a news item's comments page by page and posts new comments or replies to one floor.
 * onCreate reads the news id, title, type and region from the Intent, builds the submit URL prefix
 * and starts the first CommentListTask. The scroll listener starts the next page only while the
 * list sits at its end, the last response reports more pages and no load is running. The adapter
 * posts a what=0 message to the handler to switch into reply mode for a floor. SubmitAsyncTask
 * sends the comment, and on success reloadCommentList resets paging and loads from page 1.
 */
package com.raltetix.news.shuqianrb.news;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

/**
 * Is both the click listener for the submit button and the touch listener; all other listeners are
 * anonymous classes set up in onCreate and findViews.
 */
public class NewsCommentActivity extends BaseActivity 
		implements View.OnClickListener , View.OnTouchListener{
	private final static String TAG = "NewsCommentActivity" ;
	public  final static String BUNDLE_KEY = TAG + "_BUNDLE_KEY" ;
	private final static int MSG_NEWS_SUBMITTED = 1; // 提交的消息
	private final static int MSG_NEWS_REPLY = 2; // 回复的消息
	/**
	 * Static and rebuilt on every onCreate from the region extra; it ends in "type=" so that
	 * doInBackground can append the news type directly.
	 */
	private static String SUBMIT_URL; // 提交评论的 url
	public  final static int NEWS_TYPE_NORMAL = 1;
	public  final static int NEWS_TYPE_IMG = 5;
	public  final static int NEWS_TYPE_VIDEO = 6;
	/**
	 * Selects the submit mode: a reply adds relatedOrder with mFloor to the URL, a publish does
	 * not.
	 */
	private final static String COMMENT_PUBLISH = "1";
	private final static String COMMENT_REPLY = "2";
	
	private Context mContext ;
	private ListView mPulltoListView ;
	private CommentSectionAdapter mCommentSectionAdapter ;
	/**
	 * The same list instance is handed to the adapter, so it is only cleared and refilled in
	 * place, followed by notifyDataSetChanged.
	 */
	private LinkedList<NewsCommentModel.NewsCommentList.CommentFirstItem> mCommentList ;
	/**
	 * Last page response; null before the first load and after reloadCommentList, and its isend
	 * flag gates further paging.
	 */
	private NewsCommentModel mNewsCommentModel ;
	private CommentListTask mCommentListTask ;
	/**
	 * Written by onScroll and read by onScrollStateChanged, so a load starts only when the list
	 * end is on screen.
	 */
	private boolean isRefreshFoot ;
	private View mFootView ;
	private View mTransparentBottomView ;
	private EditText mEdit;
    private TextView mSubmit;
    private String mId;
    private String mTitle ;
    private int mNewsType = NEWS_TYPE_NORMAL ;
    private RelativeLayout mSubmitBar;
    private TextView mCommentTitle;
    /**
     * Floor value received from the adapter's message and sent as relatedOrder in reply mode.
     */
    private String mFloor ;
    private String mCommentType = COMMENT_PUBLISH;
    private ImageView mSafaView;
    /**
     * Next page to request; CommentListTask increments it after each fetch and reloadCommentList
     * resets it to 1.
     */
    private int pageNumber = 1;
    private RelativeLayout mBottomLayout; // 状态栏按钮部分
    /**
     * Tracks whether the comment bar is treated as open; the back key closes the bar instead of
     * finishing while it is true.
     */
    private boolean isEditTextShow = false ;
    private String region ;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this ;
		
		this.setInitSecondLayout(R.layout.news_comment_activity);
		
		// 获取新闻的id
		// 接受前面传入的参数，新闻发布的id：String , 新闻标题的String, 新闻类型的 int 值。
		Intent intent = getIntent() ;
		mId = intent.getStringExtra("newsId");
		mTitle = intent.getStringExtra("title");
		mNewsType = intent.getIntExtra("newsType", NEWS_TYPE_NORMAL);
		
		// Normalised so it ends with one slash or is empty: "abc" becomes "abc/", giving
		// Constant.IP + "abc/Json?method=SaveComent&type=".
		region = this.getIntent().getStringExtra("region") ;
		if(region == null){
			region = "" ;
		}else if( !region.endsWith("/") ){
			region = region + "/" ;
		}
		SUBMIT_URL = Constant.IP + region + "Json?method=SaveComent&type=";

		// 查找
		findViews();
		
		// topBar
		initTopBar();

		// The adapter gets the handler so that a reply action in a row can post the floor back to
		// this activity.
		mCommentList = new LinkedList<NewsCommentModel.NewsCommentList.CommentFirstItem>();
		
		mCommentSectionAdapter = new CommentSectionAdapter(mContext, mCommentList , handler);
		mPulltoListView.setAdapter(mCommentSectionAdapter);
		
		// content
		initCommentList();		
		
		mPulltoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 非触摸滚动状态 && 当前滚到了最底部 && 后端还有更多数据时，加载下一页
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL 
						&& isRefreshFoot && mNewsCommentModel != null
						&& mNewsCommentModel.getData() != null
						&& mNewsCommentModel.getData().getIsend() == 0
						&& (mCommentListTask == null || mCommentListTask.getStatus() == AsyncTask.Status.FINISHED)) {
					initCommentList(); // 加载下一页的数据
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 第一个可以看到的 + 一个页面上可以显示的条数   与 总数目相等的时候，
				// 返回true ,失败为 false （方便上面判断）
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});
		
		mPulltoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// 点击的时候没有处理
			}
		});		
		
		// Keeps the soft keyboard closed when the screen opens, before any comment bar is
		// requested.
		hideCommentBar();
		setIsNeedNotNetPic(true);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	
	/**
	 * 控制输入框
	 */
	private void controlEditText(){
		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles between closing the keyboard with focus moved to the title and opening it on the
		// edit box, flipping isEditTextShow each way.
		if (isEditTextShow) {
			//隐藏输入框
			mEdit.clearFocus() ;
			mCommentTitle.requestFocus() ;
			imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
			isEditTextShow = false;
		} else {
			mEdit.requestFocus();
			imm.showSoftInput(mEdit, 0);			
			isEditTextShow = true;
		}
	}
	/**
	 * 初始化控件
	 */
	private void findViews(){		
		mPulltoListView = (ListView) findViewById(R.id.news_comment_headlistvieww);
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		// Footers are added here, before onCreate sets the adapter; the load-more footer sits
		// above the transparent spacer.
		mPulltoListView.addFooterView(mFootView);
		// 添加一个透明的底部 ItemView
		mTransparentBottomView = LayoutInflater.from(this).inflate(R.layout.transparent_bottom_layout, null);
		mPulltoListView.addFooterView(mTransparentBottomView) ;
		mEdit = (EditText) this.findViewById(R.id.news_comment_edit);
		mSubmit = (TextView) this.findViewById(R.id.news_comment_submit);
		mSubmit.setOnClickListener(this);
		mSubmitBar = (RelativeLayout) findViewById(R.id.news_comment_submitbar);
		mCommentTitle = (TextView) this.findViewById(R.id.news_comment_title);
		mBottomLayout = (RelativeLayout) findViewById(R.id.news_content_buttom_button_layout);
		mSafaView = (ImageView) findViewById(R.id.news_comment_safa);
		// 如果点击了 投递评论 ，就去显示相应的内容。
		findViewById(R.id.news_content_buttom_comment).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBottomLayout.setVisibility(View.GONE);
					mSubmitBar.setVisibility(View.VISIBLE);
					showCommentBar();
					isEditTextShow = true ;
				}
			});
		// 根据输入内容切换提交按钮的背景
		mEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Switches the submit button background as soon as the box is non-empty, so an
				// empty box shows the other style.
				if( NewsCommentActivity.this.mEdit != null && 
						NewsCommentActivity.this.mEdit.getText().toString().length() > 0 ){
					mSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.news_content_buttom_submit_layout_submit_back_xml));
				}else{
					mSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.news_content_buttom_submit_layout_submit_xml));
				}
			}
		});
	}
	/**
	 * 进行视图的初始化形成相应的评论框的内容。
	 */
	private void initTopBar(){
		mCommentTitle.setText("    " + mTitle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcessKey = false; 
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open comment bar and restores the bottom buttons; only a second
			// press finishes the activity.
			if(isEditTextShow){
				mBottomLayout.setVisibility(View.VISIBLE);
				mSubmitBar.setVisibility(View.GONE);
				isEditTextShow = false ;
			}else{
				this.finish();
			}
			isProcessKey = true;
			break;
		}
		// Only the back key is consumed here; all other keys go to the default handling.
		return isProcessKey ? true : super.onKeyDown(keyCode, event);
	}

	
	/**
	 * 添加后重新加载评论列表
	 */
	private void reloadCommentList(){
		// Clearing mNewsCommentModel matters: with a last page (isend 1) still stored, getData
		// would return at once and nothing would reload.
		pageNumber = 1 ;
		mCommentList.clear() ;
		mNewsCommentModel = null;
		
		// 重新添加分页加载用的 footer
		mPulltoListView.removeFooterView(mFootView) ; // View 创建时加入了 footermore
		mPulltoListView.addFooterView(mFootView) ;
		
		mPulltoListView.removeFooterView(mTransparentBottomView) ; // View 创建时加入了 TransparentBottomView
		mPulltoListView.addFooterView(mTransparentBottomView) ;
		
		initCommentList() ; // 正常的初始化工作
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_comment_submit: // 评论框下面的一个发送按钮
			// A userId of 0 is treated as logged out, so the login screen is opened and the typed
			// text stays in the box.
			if (Constant.userId == 0) { // 没有办法获取到用户id时
				StaticMethod.showToast(this , "登录后才可以发表评论");
				Intent intent = new Intent(this , LoginActivity.class);
				startActivity(intent);
			} else {
				String content = mEdit.getText().toString().trim(); // 获取到编辑框中的内容
				if (content == null || "".equals(content)) {
					StaticMethod.showToastShort(this, "请输入评论内容!");
				} else if(content.length() > 495){
					StaticMethod.showToastShort(this, "输入内容不能超过500字");
				} else{
					// 直接进行提交到后台
					new SubmitAsyncTask().execute();
					// 提交之后，隐藏评论框
					hideCommentBar() ; 
					mSafaView.setVisibility(View.GONE);
				}
			}
			break;
		}
	}
	private void showCommentBar(){
		// 得到InputMethodManager的实例
		mEdit.requestFocus();						
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_IMPLICIT_ONLY is the flag for the toggle, so the keyboard opens if it was closed.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		
	}
	private void hideCommentBar(){
		//隐藏输入框
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);			
		mEdit.clearFocus() ;
		mPulltoListView.requestFocus() ;
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
		}	
	}
	/**
	 * Handler 用来处理回复评论的消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what 0 is the reply request from the adapter; its Bundle carries the floor under
			// BUNDLE_KEY, and the mode stays reply until a submit succeeds or the list is touched.
			case 0: // 回复某一楼层的评论
				Bundle bundle = msg.getData(); // 获取当前束
				showCommentBar();
				mFloor = bundle.getString(BUNDLE_KEY);
				mCommentType = COMMENT_REPLY;
				mBottomLayout.setVisibility(View.GONE);
				mSubmitBar.setVisibility(View.VISIBLE);
				isEditTextShow = true ;
				break;
			}
		}
	};
	
	/** 无差别响应屏幕触点 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Touching the list closes the keyboard and drops back to publish mode, discarding any
		// pending reply target; the event is always consumed.
		if(v.getId() == R.id.news_comment_headlistvieww){
			hideCommentBar() ;
			mCommentType = COMMENT_PUBLISH;			
		}
		
		return true;
	}


	private void initCommentList() { // 加载评论数据
		// A new task is made each call because an AsyncTask can run once; the field lets the
		// scroll listener check whether it has finished.
		mCommentListTask = new CommentListTask(this) ;
		mCommentListTask.execute(new Runnable() {
			@Override
			public void run() {
				// Page 1 clears before appending, so a reload never mixes old and new rows;
				// pageNumber was already incremented by getData, so this branch runs after page 1
				// is fetched only if pageNumber is still 1.
				if(mNewsCommentModel != null && 
						mNewsCommentModel.getData() != null && 
						mNewsCommentModel.getData().getList() != null){
					if (pageNumber == 1) {
						mCommentList.clear();
					}
					mCommentList.addAll(mNewsCommentModel.getData().getList());
					mCommentSectionAdapter.notifyDataSetChanged();
					
					// On the last page the load-more footer is removed, which also stops
					// totalItemCount counting it.
					if (mNewsCommentModel.getData().getIsend() == 1 && mFootView != null) {
						mPulltoListView.removeFooterView(mFootView); // 如果已经是最后一页就不显示脚
					}
					
					// 是否显示空白处
					if (mCommentList.size() == 0) {
						mSafaView.setVisibility(View.VISIBLE);
					} else {
						mSafaView.setVisibility(View.GONE);
					}

				} else {
					// Shown when the response or its list is null, including when getData returned
					// early at the last page.
					DialogHelper.showToast(NewsCommentActivity.this, "数据加载完成");
				}
			}
		}, new Runnable(){
			@Override
			public void run() {
				DialogHelper.showToast(NewsCommentActivity.this, "加载错误,请重试...");
			}
		});
	}
	
	/**
	 * 评论采取分页，下拉加载更多的信息。
	 */
	class CommentListTask extends BaseTask{

		public CommentListTask(Context context) {
			super(context);
		}

		@Override
		public String getData() throws Exception {
			// Returns early without fetching or advancing pageNumber once the last response
			// reported isend 1.
			if(mNewsCommentModel != null && mNewsCommentModel.getData().getIsend() == 1){
				return ""; // 直接退出函数了。
			}
			if(region != null){
				// Strips every slash and stores it back into the field, so "abc/" becomes "abc"
				// for the REST call; SUBMIT_URL was already built with the slash in onCreate.
				region = region.replace("/", "") ;
				mNewsCommentModel = NewsRestService.getCommentList(mId, mNewsType + "" , pageNumber, "10", region);
			}else{
				mNewsCommentModel = NewsRestService.getCommentList(mId, mNewsType + "" , pageNumber, "10", null);
			}
			// Incremented after the fetch, so the next call asks for the following page; ten
			// comments are requested per page.
			pageNumber += 1;
			return null;
		}

		@Override
		public void onStateError(String resString) {
			
		}
	}
	///////////////////////////////////////////////////////////////////////////////////
	class SubmitAsyncTask extends AsyncTask<String, Integer, NetworkFeedback> {
		/**
		 * errorCode and errorMessage are filled in doInBackground and read back in onPostExecute.
		 */
		AlertDialog dialog;
		String errorCode;
		String errorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable progress dialog blocks input until onPostExecute dismisses it.
			dialog = ProgressDialog.show(NewsCommentActivity.this, "", "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected NetworkFeedback doInBackground(String... params) {
			NetworkFeedback feedback = NetworkFeedback.SUCCESS; // 默认的设置
			// Built as a GET query, e.g. type 1, id 42, user 7 gives
			// ...type=1&relateId=42&userId=7&comment=... with the comment text URL-encoded.
			String url = SUBMIT_URL + mNewsType + "&relateId=" + mId + "&userId="
					+ Constant.userId + "&comment=" + URLEncoder.encode(mEdit.getText().toString()) + "&appVersion=" + Constant.appVersion;
			
			// loginType 1 sends the Sina user name; every other login type sends the nickname.
			if(Constant.loginType == 1){ // 如果是新浪登录
				url += "&" + "username=" ;
				url += URLEncoder.encode( Constant.sinaUserName ) ;
			}else{
				url += "&" + "username=" ;
				url += URLEncoder.encode( Constant.nickname ) ;
			}
			
			// Only reply mode adds the floor, taken from the latest handler message.
			if(COMMENT_REPLY.equals(mCommentType)){
				url = url + "&relatedOrder=" + mFloor;
			}
			
			Log.i(TAG,url);
			// 获取到回复内容
			String result = HttpConnUtil.getHttpContent(url);
			Log.e(TAG,result);
			// An empty response counts as a network failure, as does a body that is not JSON or
			// lacks errorCode.
			if ("".equals(result)) {
				feedback = NetworkFeedback.NETWORK_FAILED;
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					errorCode = obj.getString("errorCode");
					// errorCode "0" keeps SUCCESS; any other code reads errorMessage and reports
					// DATA_ERROR.
					if ("0".equals(errorCode)) {	
						
					} else {
						// 代表错误
						errorMessage = obj.getString("errorMessage");
						feedback = NetworkFeedback.DATA_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					feedback = NetworkFeedback.NETWORK_FAILED;
				}
			}
			return feedback;
		}

		@Override
		protected void onPostExecute(NetworkFeedback feedback) {
			super.onPostExecute(feedback);
			// The dialog is dismissed before any outcome toast, so it never stays on screen after
			// the task ends.
			dialog.dismiss();
			if (feedback == NetworkFeedback.NETWORK_FAILED) {
				StaticMethod.showToastShort(NewsCommentActivity.this, feedback.getValue());
			} else if(feedback == NetworkFeedback.DATA_ERROR){
				StaticMethod.showToastShort(NewsCommentActivity.this, errorMessage);
			} else {
				// RESULT_OK is set only after a successful submit.
				setResult(RESULT_OK);
				
				//提交评论成功隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
				}
				
				if(COMMENT_PUBLISH.equals(mCommentType)) { // 如果正好是 评论的返回
					StaticMethod.showToastShort(NewsCommentActivity.this,"评论发表成功!");
				}else{
					StaticMethod.showToastShort(NewsCommentActivity.this,"评论回复成功!");
				}
				// Mode is reset to publish and the box cleared before reloading, so the next
				// submit is a plain comment.
				mCommentType = COMMENT_PUBLISH;
				mEdit.setText("");
				
				// Reloads from page 1 so the new comment shows in the list.
				reloadCommentList() ;
			}
		}
	}
}

/*
 * Runs the bus screen, with three tabs for station search, line search and transfer search, plus
 * saved station and line favourites read from a local database. Tab clicks only change which views
 * are visible and set currFunctionTab. That field then decides which URL, parser, adapter, history
 * category and detail extras a keyword search uses. A transfer search is a chain of dialogs and
 * tasks: resolve the start name to a point, then the target name, then fetch routes. Each step
 * starts the next from its pick listener or its result. The chosen points and names sit in shared
 * fields, so a later search can reuse them while the edit text still matches. onCreate also loads
 * an advert banner in the background.
 */
package com.raltetix.news.shuqianrb.bus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.bus.adapter.BusLineSearchAdapter;
import com.raltetix.news.shuqianrb.bus.adapter.BusStationSearchAdapter;
import com.raltetix.news.shuqianrb.bus.adapter.BusStoreAdapter;
import com.raltetix.news.shuqianrb.bus.adapter.RouteAdapter;
import com.raltetix.news.shuqianrb.bus.model.BusAdModel;
import com.raltetix.news.shuqianrb.bus.model.BusLineModel;
import com.raltetix.news.shuqianrb.bus.model.BusRecordModel;
import com.raltetix.news.shuqianrb.bus.model.BusRouteDetailModel;
import com.raltetix.news.shuqianrb.bus.model.BusRouteStationModel;
import com.raltetix.news.shuqianrb.bus.model.BusStationModel;
import com.raltetix.news.shuqianrb.bus.model.BusStoreModel;
import com.raltetix.news.shuqianrb.bus.service.RestService;
import com.raltetix.news.shuqianrb.bus.view.RouteSearchPoiDialog;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.common.BaseAdWeb;
import com.raltetix.news.shuqianrb.common.model.BaseDataModel;
import com.raltetix.news.shuqianrb.disclosure.http.BaseTask;
import com.raltetix.news.shuqianrb.mainPage.TipActivity;
import com.raltetix.news.shuqianrb.subway.util.AppUtils;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.raltetix.news.shuqianrb.util.DialogHelper;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.ProgressDialogUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onItemClick handles both the search result list and the route list, told apart by the
 * parent's id. One onClick handles every registered view, switching on its id.
 */
public class BusActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private final int TAB_STORE_STATION = 0;
	private final int TAB_STORE_LINE = 1;
	/**
	 * Result codes returned by doSearchTask.doInBackground and turned into toasts or the result
	 * list in onPostExecute.
	 */
	public static final int SUCCESS = 0;
	public static final int NETWORK_FAILED = 1;
	public static final int DATA_ERROR = 2;
	public static final int NO_DATA = 3;
	/**
	 * Category values written to the category column of BUS_SEARCH_HISTORY and BUS_STORE;
	 * getSqlData uses them to split favourites into stops and lines.
	 */
	public static final int CATEGORY_STATION = 1;
	public static final int CATEGORY_LINE = 2;
	/**
	 * Per-category history cap. storeKeyword deletes one row only when the count is exactly this
	 * value, so 10 saved keywords plus a new one still leaves 10.
	 */
	public static final int KEYWORD_COUNT = 10;
	/**
	 * The search keyword is URL-encoded and appended to one of these two prefixes in doSearchTask.
	 */
	private final String searchBusStationUrl = Constant.IP + "ebus/default/StationSearch?standName=";
	private final String searchBusLineUrl = Constant.IP + "ebus/default/SearchRoute?lineName=";
	
	// 起点错误
	private static final int ERROR_MSG_START_POINT_EMPTY = 0;
	/**
	 * These ids are only message codes for handler, which turns each into a toast. The two
	 * search-failed cases also null the remembered name, forcing a fresh lookup next time.
	 */
	private static final int ERROR_MSG_START_POINT_SEARCH_FAILED = 1;
	private static final int ERROR_MSG_START_POINT_SEARCH_EMPTY = 2;
	// 终点出错
	private static final int ERROR_MSG_TARGET_POINT_EMPTY = 3;
	private static final int ERROR_MSG_TARGET_POINT_SEARCH_FAILED = 4;
	private static final int ERROR_MSG_TARGET_POINT_SEARCH_EMPTY = 5;
	// 公交出错
	private static final int ERROR_MSG_ROUTE_SEARCH_FAILED = 6;
	private static final int ERROR_MSG_ROUTE_SEARCH_RESULT_EMPTY = 7;
	// 起点、终点不相同
	private static final int ERROR_MSG_START_TARGET_NOT_IN_SAME_CITY = 8;
	private static final int ERROR_MSG_START_TARGET_SAME = 9;
	// 当前城市信息
	private static final int MSG_CURRCITY_INFO_ENSURE = 10;
	private static final int ERROR_MSG_CURRCITY_INFO_FAILED = 11;
	// 收藏删除
	private static final int DELETE_STOP = 90;
	private static final int DELETE_LINE = 91;

	private DatabaseHelper db;

	private Context context;

	/**
	 * Kept as a field so the history dialog's click listener can index the same array by the
	 * clicked position.
	 */
	private String[] searchHistoryList;

	private TextView station;
	private TextView line;
	private TextView busSwitch;

	private ArrayList<TextView> tabButtons = new ArrayList<TextView>();
	private ArrayList<ImageView> tabDilivers = new ArrayList<ImageView>();

	private RelativeLayout busSearchLayout;
	private ImageView doSearch;
	private ImageView searchHistory;
	private EditText searchEdit;
	private ListView searchResultListLayout;
	private String errorCode;
	private String errorMessage;

	/**
	 * Progress dialog for doSearchTask, shown in its onPreExecute and dismissed in its
	 * onPostExecute.
	 */
	private Dialog dialog;

	private final int TAB_STATION = 0x0;
	private final int TAB_LINE = 0x1;
	private final int TAB_SWITCH = 0x2;
	private final int TAB_STORE = 0x3;

	private TextView countText;

	/**
	 * Which tab is active. doSearchTask, initSearchResultList, isSearched, the history button and
	 * onItemClick all read it, so it must be set before a search starts.
	 */
	private int currFunctionTab = TAB_STATION;

	private TextView bus_helptext;

	private LinearLayout busSwitchLayout;    //换乘界面的layout
	private EditText startEdit;            //起点输入框
	private EditText targetEdit;          //终点输入框
	private ImageView startClearButton;
	private ImageView targetClearButton;
	private ImageView startMoreButton;
	private ImageView targetMoreButton;
	private Button switchStartEnd;
	private Button searchRoute;
	private ListView routeListView;
	private RouteAdapter routeAdapter;

	private ImageView mAd, mCloseAd;

	private RelativeLayout mAdvs;

	/**
	 * Coordinate strings taken from getStrlatlon of the picked point; null means that end is not
	 * resolved yet and searchRoute refuses to run.
	 */
	private String startPoint, targetPoint;
	/**
	 * The names that startPoint and targetPoint were resolved from. A point is reused only while
	 * the edit text still equals this name.
	 */
	private String startString, targetString;

	private String startAdCode, targetAdCode;

	private doSearchTask task;

	/**
	 * Result of the latest point lookup, read by startDailog or endDailog; null is treated as a
	 * failed lookup and an empty list as no match.
	 */
	private List<BusRouteStationModel> mPoiList;

	/**
	 * Routes from the last route search; onItemClick indexes it by the clicked row of
	 * routeListView.
	 */
	private List<BusRouteDetailModel> mRouteDetailList;

	/**
	 * Shared by searchPointTask and searchRouteTask, and also closed through the
	 * DISS_ProgressDialog message.
	 */
	private ProgressDialog progressb;

	/**
	 * Label that counts as already resolved in searchStartPoint and searchTargetPoint whenever the
	 * matching point is not null.
	 */
	private String myPointString = "我的位置";

	private ProgressDialog myLocationProgressDialog;

	/**
	 * Stops getMyPoint from showing its dialog again while one request is open; in this class only
	 * the dialog's cancel listener resets it.
	 */
	private boolean isRequestingMyLocation = false;

	/**
	 * searchTargetPoint does nothing while this is null. Picking a start point or the
	 * MSG_CURRCITY_INFO_ENSURE message sets it.
	 */
	private String currentCityString;
	private ListView mStopListView, mLineListView;
	/**
	 * Favourites split by category in getSqlData; the same list objects are cleared and refilled,
	 * never replaced.
	 */
	private ArrayList<BusStoreModel> _busLineList;
	private ArrayList<BusStoreModel> _busStopList;
	/**
	 * True after a stop favourite is opened, false after a line favourite; onResume rebuilds the
	 * list the user came back from.
	 */
	private boolean mTag;

	private BusStoreAdapter busStoreAdapter;
	/**
	 * Row index of the last long-pressed favourite, read by the delete dialog when an option is
	 * clicked.
	 */
	private int _position;
	/**
	 * Intent extra read in onCreate that may switch straight to a line or station search.
	 */
	private String GETAG = null;
	/**
	 * onCreate has already loaded the favourites, so the first onResume skips the reload.
	 */
	private boolean isFirstStart = true;
	
	/**
	 * Built during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and code in async callbacks can post ids here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR_MSG_START_POINT_EMPTY:
				StaticMethod.showToastShort(context, "请输入起点");
				break;

			case ERROR_MSG_START_POINT_SEARCH_FAILED:
				StaticMethod.showToastShort(context, "搜索起点信息失败");
				// startString must be non-null for searchStartPoint to reuse a point, so nulling
				// it makes the next search look the start up again.
				startString = null;
				break;

			case ERROR_MSG_START_POINT_SEARCH_EMPTY:
				StaticMethod.showToastShort(context, "起点搜索结果为空，建议重新设定");
				break;
			case ERROR_MSG_TARGET_POINT_EMPTY:
				StaticMethod.showToastShort(context, "请输入终点");
				break;

			case ERROR_MSG_TARGET_POINT_SEARCH_FAILED:
				StaticMethod.showToastShort(context, "搜索终点信息失败");
				targetString = null;
				break;

			case ERROR_MSG_TARGET_POINT_SEARCH_EMPTY:
				StaticMethod.showToastShort(context, "终点搜索结果为空，建议重新设定");
				break;
			case ERROR_MSG_ROUTE_SEARCH_FAILED:
				StaticMethod.showToastShort(context, "抱歉，没有找到公交换乘方案");
				break;

			case ERROR_MSG_ROUTE_SEARCH_RESULT_EMPTY:
				StaticMethod.showToastShort(context, "没有找到合适的方案，建议重新设定");
				break;

			case ERROR_MSG_START_TARGET_NOT_IN_SAME_CITY:
				StaticMethod.showToastShort(context, "起点，终点必须在同一城市");
				break;

			case ERROR_MSG_START_TARGET_SAME:
				StaticMethod.showToastShort(context, "起点，终点不可以相同");
				break;

			case MSG_CURRCITY_INFO_ENSURE:
				// The sender must put the city name as a String in msg.obj.
				currentCityString = (String) msg.obj;
				hideMyLocationProgressDialog();
				break;
			case ERROR_MSG_CURRCITY_INFO_FAILED:
				hideMyLocationProgressDialog();
				break;
			// The null and isShowing checks let this arrive after the task's onPostExecute has
			// already dismissed the dialog, as searchRouteTask does.
			case DISS_ProgressDialog:
				if (progressb != null) {
					if (progressb.isShowing()) {
						progressb.dismiss();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Kept apart from the 0–11 message ids and the 90/91 dialog ids so handleMessage can tell them
	 * apart.
	 */
	private static final int DISS_ProgressDialog = 100;
	private FinalBitmap mFinalBitmap;
	/**
	 * Advert model filled by the background task in onCreate and read by the banner runnable and
	 * the advert click listener.
	 */
	private BusAdModel resString;
	private BaseDataModel<BusRecordModel> mBusRecordModel = null;

	/**
	 * Order matters here. findView must run before initView, which wires listeners to the fields
	 * it fills. Favourites must be loaded before their lists are built. busStopStation sets the
	 * default tab before any intent-driven search replaces it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setInitLayout(R.layout.bus);
		setTitle("公交");
		mTag = true;
		db = new DatabaseHelper(this);
		Intent intent = getIntent();
		GETAG = intent.getStringExtra("TAG");
		// The static flag is cleared before the tip activity starts, so the tip appears only once
		// while the flag stays false.
		if (Constant.needRoadSettingTip)
		{
			Constant.needRoadSettingTip = false;

			Intent it = new Intent(this, TipActivity.class);
			it.putExtra("type", 10);
			startActivity(it);
		}
		findView();

		initView();
		parseStoreData();
		handleStopList();
		handleLineList();
		busStopStation();
		// GETAG selects the tab; both branches read the name from the same "LineName" extra.
		if (!AppUtils.isBlank(GETAG)) {
			if (GETAG.equals("线路")) {
				getLineFromActivity(intent.getStringExtra("LineName"));
			} else if (GETAG.equals("站点")) {
				getStationFromActivity(intent.getStringExtra("LineName"));
			}
		}
		mFinalBitmap = FinalBitmap.create(context);
		// getData stores the advert in the resString field and returns null, so the runnable
		// passed to execute reads the model from that field.
		BaseTask task = new BaseTask(BusActivity.this) {

			@Override
			public void onStateError(String resString) {

			}

			@Override
			public String getData() throws Exception {
				BusActivity.this.resString = HttpConnUtil.getAd();
				return null;
			}

		};
		task.execute(new Runnable() {

			@Override
			public void run() {
				// The banner stays visible only when a model arrived and its image URL is
				// non-empty; otherwise the whole advert area is hidden.
				if (resString != null && !TextUtils.isEmpty(resString.getData().getImg())) {
					mFinalBitmap.display(mAd, resString.getData().getImg());
					mAdvs.setVisibility(View.VISIBLE);
				} else {
					mAdvs.setVisibility(View.GONE);
				}
			}
		}, new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	/**
	 * Shows the line tab the way busLineStation does, but without the favourites list. It then
	 * fills the box and searches at once.
	 */
	private void getLineFromActivity(String lineName) {
		selectTabButton(line);
		currFunctionTab = TAB_LINE;

		lineHelp();
		hideEditTextIME();
		mStopListView.setVisibility(View.GONE);
		busSearchLayout.setVisibility(View.VISIBLE);
		searchEdit.setHint(R.string.bus_search_line_lint);
		busSwitchLayout.setVisibility(View.GONE);
		searchResultListLayout.setVisibility(View.GONE);
		searchEdit.setText("");
		routeListView.setVisibility(View.GONE);
		// doSearchTask reads searchEdit when it runs, so the text must be set before execute.
		searchEdit.setText(lineName);
		task = new doSearchTask();
		task.execute(new String[] { null, null, null });
	}

	/**
	 * SelectableChannel has an empty body, so the tab highlight stays as busStopStation set it in
	 * onCreate.
	 */
	private void getStationFromActivity(String stationName) {
		SelectableChannel(station);
		currFunctionTab = TAB_STATION;
		stationHelp();
		hideEditTextIME();
		busSearchLayout.setVisibility(View.VISIBLE);
		searchEdit.setHint(R.string.bus_search_station_hint);
		busSwitchLayout.setVisibility(View.GONE);
		searchResultListLayout.setVisibility(View.GONE);
		routeListView.setVisibility(View.GONE);
		searchEdit.setText(stationName);
		task = new doSearchTask();
		task.execute(new String[] { null, null, null });
	}

	private void SelectableChannel(TextView stationView) {
	}

	/**
	 * Called from searchPointTask.onPostExecute for the start point. null means a failed lookup
	 * and an empty list means no match; otherwise a pick dialog opens. Picking stores the point
	 * and name and moves straight on to searchTargetPoint. Cancelling nulls startString, so the
	 * next search looks the start up again.
	 */
	private void startDailog() {
		Log.e("tag", "得到结果");
		handler.sendEmptyMessage(DISS_ProgressDialog);
		if (mPoiList == null) {
			handler.sendEmptyMessage(ERROR_MSG_START_POINT_SEARCH_FAILED);
		} else {
			try {
				if (mPoiList.size() > 0) {
					final RouteSearchPoiDialog searchDialog = new RouteSearchPoiDialog(context, mPoiList);
					searchDialog.setTitle(R.string.bus_select_start);
					searchDialog.show();
					searchDialog.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {

						@Override
						public void onListItemClick(RouteSearchPoiDialog dialog, BusRouteStationModel item) {
							startPoint = item.getStrlatlon();
							startString = item.getName();
							// A fixed city name is set here because searchTargetPoint returns at
							// once while currentCityString is null.
							currentCityString = "宿迁";
							startEdit.setText(startString);
							searchTargetPoint();
						}
					});
					searchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							startString = null;
						}
					});

				} else {
					handler.sendEmptyMessage(ERROR_MSG_START_POINT_SEARCH_EMPTY);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(ERROR_MSG_START_POINT_SEARCH_FAILED);
			}

		}

	}

	/**
	 * Target-side twin of startDailog: picking a point stores targetPoint and targetString and
	 * goes on to searchRoute.
	 */
	private void endDailog() {
		handler.sendEmptyMessage(DISS_ProgressDialog);
		if (mPoiList == null) {
			handler.sendEmptyMessage(ERROR_MSG_TARGET_POINT_SEARCH_FAILED);
		} else {
			try {
				if (mPoiList.size() > 0) {
					final RouteSearchPoiDialog searchDialog = new RouteSearchPoiDialog(context, mPoiList);
					searchDialog.setTitle(R.string.bus_select_end);
					searchDialog.show();
					searchDialog.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {
						@Override
						public void onListItemClick(RouteSearchPoiDialog dialog, BusRouteStationModel item) {
							targetPoint = item.getStrlatlon();
							targetString = item.getName();
							targetEdit.setText(targetString);
							searchRoute();
						}
					});
					searchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							targetString = null;
						}
					});

				} else {
					handler.sendEmptyMessage(ERROR_MSG_TARGET_POINT_SEARCH_EMPTY);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(ERROR_MSG_TARGET_POINT_SEARCH_FAILED);
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired across onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// After returning from a detail screen the favourites table may have changed, so later
		// resumes reload it from the database.
		if (!isFirstStart)
			parseStoreData();
		isFirstStart = false;
		// Rebuilds only the list that mTag points to; each handler hides the other list first.
		if (mTag) {
			handleStopList();
		} else {
			handleLineList();
		}
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}


	/**
	 * tabButtons and tabDilivers are filled in the same order, so index i of one matches index i
	 * of the other, as selectTabButton needs.
	 */
	private void findView() {
		_busStopList = new ArrayList<BusStoreModel>();
		_busLineList = new ArrayList<BusStoreModel>();
		station = (TextView) findViewById(R.id.bus_station);
		line = (TextView) findViewById(R.id.bus_line);
		busSwitch = (TextView) findViewById(R.id.bus_switch);

		tabButtons.add(station);
		tabButtons.add(line);
		tabButtons.add(busSwitch);
		tabDilivers.add((ImageView) findViewById(R.id.bus_stationt_cursor));
		tabDilivers.add((ImageView) findViewById(R.id.bus_line_cursor));
		tabDilivers.add((ImageView) findViewById(R.id.bus_switch_cursor));
		busSearchLayout = (RelativeLayout) findViewById(R.id.bus_search_layout);
		doSearch = (ImageView) findViewById(R.id.bus_do_search);
		searchHistory = (ImageView) findViewById(R.id.bus_search_history);
		searchEdit = (EditText) findViewById(R.id.bus_search_edit);
		bus_helptext = (TextView) findViewById(R.id.bus_help_text);
		searchResultListLayout = (ListView) findViewById(R.id.bus_search_result_list_layout);
		countText = (TextView) findViewById(R.id.bus_switch_count_text);
		busSwitchLayout = (LinearLayout) findViewById(R.id.bus_switch_layout);
		startEdit = (EditText) findViewById(R.id.bus_start_edit);
		targetEdit = (EditText) findViewById(R.id.bus_target_edit);
		startClearButton = (ImageView) findViewById(R.id.bus_start_clear);
		targetClearButton = (ImageView) findViewById(R.id.bus_target_clear);
		startMoreButton = (ImageView) findViewById(R.id.bus_start_more_button);
		targetMoreButton = (ImageView) findViewById(R.id.bus_target_more_button);
		switchStartEnd = (Button) findViewById(R.id.bus_switch_start_target);
		searchRoute = (Button) findViewById(R.id.bus_switch_search);
		routeListView = (ListView) findViewById(R.id.route_listview);
		routeAdapter = new RouteAdapter(context);
		mAd = (ImageView) findViewById(R.id.bus_adv);
		mCloseAd = (ImageView) findViewById(R.id.motveh_adv_xx);
		mAdvs = (RelativeLayout) findViewById(R.id.motads);
		mStopListView = (ListView) findViewById(R.id.bus_store_list_zd);
		mLineListView = (ListView) findViewById(R.id.bus_store_list_xl);
	}

	/**
	 * Also creates the two search result lists, which doSearchTask clears and fills, so no search
	 * may start before this runs.
	 */
	private void initView() {
		selectTabButton(station);
		stationHelp();

		/** 实时公交部分变量 **/
		busLineList = new ArrayList<BusLineModel>();
		busStationList = new ArrayList<BusStationModel>();
		station.setOnClickListener(this);
		line.setOnClickListener(this);
		busSwitch.setOnClickListener(this);
		doSearch.setOnClickListener(this);
		searchHistory.setOnClickListener(this);
		searchResultListLayout.setOnItemClickListener(this);
		startClearButton.setOnClickListener(BusActivity.this);
		targetClearButton.setOnClickListener(BusActivity.this);
		searchEdit.setOnClickListener(this);
		// Any editor action on the keyword box starts a search, and returning true consumes it.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				mStopListView.setVisibility(View.GONE);
				mLineListView.setVisibility(View.GONE);

				// The emptiness check uses trimmed text, but doSearchTask sends the box's
				// untrimmed text.
				if (!searchEdit.getText().toString().trim().equals("")) {
					task = new doSearchTask();
					task.execute(new String[] { null, null, null });
				} else {
					StaticMethod.showToastShort(BusActivity.this, "搜索内容不能为空!");
					searchEdit.setText("");
				}
				return true;
			}
		});

		startEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Shows the clear button only while the start box has text; the visibility checks
			// avoid redundant calls.
			public void afterTextChanged(Editable s) {
				int textLength = s.toString().length();
				if (textLength > 0) {
					if (startClearButton.getVisibility() == View.GONE) {
						startClearButton.setVisibility(View.VISIBLE);
					}
				} else {
					if (startClearButton.getVisibility() == View.VISIBLE) {
						startClearButton.setVisibility(View.GONE);
					}
				}

			}
		});

		targetEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				int textLength = s.toString().length();
				if (textLength > 0) {
					if (targetClearButton.getVisibility() == View.GONE) {
						targetClearButton.setVisibility(View.VISIBLE);
					}
				} else {
					if (targetClearButton.getVisibility() == View.VISIBLE) {
						targetClearButton.setVisibility(View.GONE);
					}
				}

			}
		});

		targetEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the search IME action starts a transfer search from the target box; other
				// actions are left to the system.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
					handled = true;
				}
				return handled;
			}
		});
		switchStartEnd.setOnClickListener(this);
		searchRoute.setOnClickListener(this);
		routeListView.setAdapter(routeAdapter);
		routeListView.setOnItemClickListener(this);
		startMoreButton.setOnClickListener(this);
		targetMoreButton.setOnClickListener(this);

		mAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusActivity.this, BaseAdWeb.class);
				// Opens the advert page only when a link URL arrived; otherwise a toast asks the
				// user to retry.
				if (resString != null && resString.getData().getLinkUrl() != null) {
					intent.putExtra("URL", resString.getData().getLinkUrl());
					startActivity(intent);
				} else {
					DialogHelper.showToast(BusActivity.this, "链接错误请稍后重试");
				}

			}
		});
		mCloseAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAdvs.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Returns null, not an empty array, when the category has no rows; both callers test for null.
	 * The order follows the rows as the query returns them.
	 */
	private String[] getSearchHistory(String category) {
		ArrayList<String> tempArrayList = new ArrayList<String>();
		String[] tempString = null;
		String querySql = "select content from BUS_SEARCH_HISTORY where category =" + category;
		Cursor cursor = db.getWritableDatabase().rawQuery(querySql, null);

		while (cursor.moveToNext()) {
			String content = cursor.getString(cursor.getColumnIndex("content"));
			tempArrayList.add(content);
		}
		cursor.close();
		if (tempArrayList.size() == 0) {
			return tempString;
		} else {
			tempString = new String[tempArrayList.size()];
			for (int i = 0; i < tempArrayList.size(); i++) {
				tempString[i] = tempArrayList.get(i);
			}
			return tempString;
		}

	}

	/**
	 * Maps the tab to a category, with 1 for any other tab, then scans the saved keywords for an
	 * exact, case-sensitive match.
	 */
	private boolean isSearched(String content) {
		boolean b = false;
		int category = 1;
		switch (currFunctionTab) {
		case TAB_STATION:
			category = CATEGORY_STATION;
			break;
		case TAB_LINE:
			category = CATEGORY_LINE;
			break;
		default:
			break;
		}

		String[] searchHistory = getSearchHistory(String.valueOf(category));
		if (searchHistory != null) {
			for (int i = 0; i < searchHistory.length; i++) {
				if (searchHistory[i].equals(content)) {
					b = true;
					return b;
				}
			}
		} else {
			return b;
		}
		return b;

	}

	/**
	 * Trims history before inserting. With exactly KEYWORD_COUNT rows, for example 10, the first
	 * row the cursor returns is deleted and the new one inserted, leaving 10. With 3 rows the
	 * insert makes 4.
	 */
	private void storeKeyword(int category, String content) {
		String querySql = "select * from BUS_SEARCH_HISTORY where category = " + category;
		Cursor cursor = db.getWritableDatabase().rawQuery(querySql, null);

		// 历史记录已满时删除最早的一条
		if (cursor != null && cursor.getCount() == KEYWORD_COUNT) {
			cursor.moveToFirst();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));

			String deletesql = "delete from BUS_SEARCH_HISTORY where _id = " + String.valueOf(id);
			db.getWritableDatabase().execSQL(deletesql);
		}
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("category", category);
		values.put("content", content);
		db.getWritableDatabase().insert("BUS_SEARCH_HISTORY", null, values);
	}

	/**
	 * Expects an object with errorCode and list. list is read before errorCode is checked, so a
	 * missing list throws and is caught. Items are appended to busLineList, which the caller
	 * clears first. A JSONException on one item ends the loop but keeps the items already added.
	 */
	private void parseLineData(String response) {
		try {
			Log.v("radom", "l");
			JSONObject obj = new JSONObject(response);
			errorCode = obj.getString("errorCode");
			JSONArray array = obj.getJSONArray("list");
			if (!"0".equals(errorCode)) {
				Log.v("radom", "le");
				errorMessage = obj.getString("errorMessage");
			} else {
				Log.v("radom", "length" + array.length());
				for (int i = 0; i < array.length(); i++) {
					JSONObject modelObj = (JSONObject) array.opt(i);
					BusLineModel model = new BusLineModel();
					model.setGuid(modelObj.getString("Guid"));
					model.setLDirection(modelObj.getString("LDirection"));
					model.setLName(modelObj.getString("LName"));
					model.setDirection(modelObj.getString("direction"));

					busLineList.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Station twin of parseLineData; items go into busStationList with the same error and
	 * partial-result behaviour.
	 */
	private void parseStationData(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			errorCode = obj.getString("errorCode");
			JSONArray array = obj.getJSONArray("list");
			if (!"0".equals(errorCode)) {
				errorMessage = obj.getString("errorMessage");
			} else {
				for (int i = 0; i < array.length(); i++) {
					JSONObject modelObj = (JSONObject) array.opt(i);
					BusStationModel model = new BusStationModel();
					model.setCanton(modelObj.getString("Canton"));
					model.setDirect(modelObj.getString("Direct"));
					model.setName(modelObj.getString("Name"));
					model.setNoteGuid(modelObj.getString("NoteGuid"));
					model.setRoad(modelObj.getString("Road"));
					model.setSect(modelObj.getString("Sect"));

					busStationList.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the shared result list in a fresh adapter each time; any other tab leaves the adapter
	 * unchanged.
	 */
	private void initSearchResultList() {
		// 显示文本内容
		mStopListView.setVisibility(View.GONE);
		mLineListView.setVisibility(View.GONE);
		switch (currFunctionTab) {
		case TAB_STATION:
			BusStationSearchAdapter busStationSearchAdapter = new BusStationSearchAdapter(busStationList, BusActivity.this);
			searchResultListLayout.setAdapter(busStationSearchAdapter);
			break;
		case TAB_LINE:
			BusLineSearchAdapter busLineSearchAdapter = new BusLineSearchAdapter(busLineList, BusActivity.this);
			searchResultListLayout.setAdapter(busLineSearchAdapter);
			break;
		}
	}

	/**
	 * getWindowToken is used only to say which window's keyboard to close.
	 */
	private void hideEditTextIME(EditText et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}

	private void hideEditTextIME() {
		hideEditTextIME(searchEdit);
		hideEditTextIME(startEdit);
		hideEditTextIME(targetEdit);
	}

	/**
	 * Positions index the list behind the current adapter: mRouteDetailList for routes, otherwise
	 * the station or line list chosen by currFunctionTab. The tab must not change between the
	 * search and the click. Other tabs do nothing.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
		if (parent.getId() == R.id.route_listview) {
			Intent it = new Intent(context, BusRouteDetailActivity.class);
			it.putExtra("BusRouteDetailActivity.key", mRouteDetailList.get(position));
			it.putExtra("BusRouteDetailActivity.BUNDLE_TAGET", targetString);
			it.putExtra("BusRouteDetailActivity.BUNDLE_START", startString);
			startActivity(it);
		} else {
			switch (currFunctionTab) {
			case TAB_STATION: {
				Intent it = new Intent(context, BusDetailActivity.class);
				it.putExtra("currFunctionTab", currFunctionTab);
				it.putExtra("BusStationModel", busStationList.get(position));
				startActivity(it);
				break;
			}
			case TAB_LINE: {
				Intent it = new Intent(context, BusDetailActivity.class);
				it.putExtra("currFunctionTab", currFunctionTab);
				it.putExtra("BusLineModel", busLineList.get(position));
				startActivity(it);
				break;
			}
			}

		}
	}

	private void stationHelp() {
		int resid = R.string.bus_text_station;
		busHelp(resid);
	}

	private void lineHelp() {
		int resid = R.string.bus_text_line;
		busHelp(resid);
	}

	private void switchHelp() {
		int resid = R.string.bus_text_switch;
		busHelp(resid);

	}

	/**
	 * stationHelp, lineHelp and switchHelp differ only in the string resource shown here.
	 */
	private void busHelp(int resid) {
		bus_helptext.setVisibility(View.VISIBLE);
		bus_helptext.setText(getResources().getString(resid));
	}

	private void hideHelp() {
		bus_helptext.setVisibility(View.GONE);
	}

	// 站点收藏
	private void busStopStation() {
		if (_busStopList == null || _busStopList.size() == 0) {
			stationHelp();
			mLineListView.setVisibility(View.GONE);
		} else {
			handleStopList();
			mStopListView.setVisibility(View.VISIBLE);
			mLineListView.setVisibility(View.GONE);
			hideHelp();
		}
		selectTabButton(station);
		currFunctionTab = TAB_STATION;
		hideEditTextIME();
		mAdvs.setVisibility(View.VISIBLE);
		busSearchLayout.setVisibility(View.VISIBLE);
		searchEdit.setHint(R.string.bus_search_station_hint);
		busSwitchLayout.setVisibility(View.GONE);
		searchResultListLayout.setVisibility(View.GONE);
		routeListView.setVisibility(View.GONE);
		countText.setVisibility(View.GONE);
		searchEdit.setText("");
	}

	// 线路收藏
	private void busLineStation() {
		if (_busLineList == null || _busLineList.size() == 0) {
			lineHelp();
			mStopListView.setVisibility(View.GONE);
		} else {
			handleLineList();
			mStopListView.setVisibility(View.GONE);
			mLineListView.setVisibility(View.VISIBLE);
			hideHelp();
		}
		selectTabButton(line);
		currFunctionTab = TAB_LINE;
		hideEditTextIME();
		mAdvs.setVisibility(View.VISIBLE);
		busSearchLayout.setVisibility(View.VISIBLE);
		searchEdit.setHint(R.string.bus_search_line_lint);
		busSwitchLayout.setVisibility(View.GONE);
		searchResultListLayout.setVisibility(View.GONE);
		searchEdit.setText("");
		routeListView.setVisibility(View.GONE);
		countText.setVisibility(View.GONE);
	}

	// 换乘
	private void busSwitchStation() {
		mStopListView.setVisibility(View.GONE);
		mLineListView.setVisibility(View.GONE);
		selectTabButton(busSwitch);
		currFunctionTab = TAB_SWITCH;
		switchHelp();
		hideEditTextIME();
		mAdvs.setVisibility(View.VISIBLE);
		busSwitchLayout.setVisibility(View.VISIBLE);
		routeListView.setVisibility(View.VISIBLE);
		busSearchLayout.setVisibility(View.GONE);
		searchResultListLayout.setVisibility(View.GONE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_station:
			busStopStation();
			break;
		case R.id.bus_line:
			busLineStation();
			break;
		case R.id.bus_switch:
			busSwitchStation();
			break;
		case R.id.bus_do_search:
			mStopListView.setVisibility(View.GONE);
			mLineListView.setVisibility(View.GONE);
			if (!searchEdit.getText().toString().trim().equals("")) {
				task = new doSearchTask();
				task.execute(new String[] { null, null, null });
			} else {
				StaticMethod.showToastShort(BusActivity.this, "搜索内容不能为空!");
				searchEdit.setText("");
			}
			break;
		case R.id.bus_search_history:
			int category = 1;
			switch (currFunctionTab) {
			case TAB_STATION:
				category = CATEGORY_STATION;
				break;
			case TAB_LINE:
				category = CATEGORY_LINE;
				break;
			default:
				break;
			}

			if (getSearchHistory(String.valueOf(category)) != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.bus_search_history_title);
				searchHistoryList = getSearchHistory(String.valueOf(category));
				builder.setItems(searchHistoryList, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mStopListView.setVisibility(View.GONE);
						mLineListView.setVisibility(View.GONE);
						searchEdit.setText(searchHistoryList[which]);
						task = new doSearchTask();
						task.execute(new String[] { null, null, null });
					}
				});
				builder.show();
			} else {
				StaticMethod.showToastShort(BusActivity.this, "没有历史搜索记录");
			}
			break;

		case R.id.bus_switch_start_target:
			System.out.println("start:" + startString);
			System.out.println("target:" + targetString);
			// Before swapping, a point is dropped if its box no longer shows the resolved name or
			// the location label. Example: the start was resolved as "A" and then edited to "B";
			// startPoint becomes null, so coordinates for "A" cannot travel to the target side.
			if (!startEdit.getText().toString().trim().equals(startString) && !startEdit.getText().toString().trim().equals(myPointString)) startPoint = null;
			if (!targetEdit.getText().toString().trim().equals(targetString) && !targetEdit.getText().toString().trim().equals(myPointString)) targetPoint = null;
			startString = startEdit.getText().toString().trim();
			targetString = targetEdit.getText().toString().trim();

			// Names, points and ad codes are swapped together so each point stays with its name.
			String tmpString = startString;
			startString = targetString;
			targetString = tmpString;

			String tmpPoint = startPoint;
			startPoint = targetPoint;
			targetPoint = tmpPoint;

			tmpString = startAdCode;
			startAdCode = targetAdCode;
			targetAdCode = tmpString;

			startEdit.setText(startString);
			targetEdit.setText(targetString);
			break;
		case R.id.bus_switch_search:
			doSearch();
			break;
		// Both buttons open the same location dialog without saying which end it is for.
		case R.id.bus_start_more_button:
			getMyPoint();
			break;
		// Clearing sets an empty name and a null point, so the next search must resolve this end
		// again.
		case R.id.bus_start_clear:
			startString = "";
			startPoint = null;
			startEdit.setText(startString);
			break;
		case R.id.bus_target_more_button:
			getMyPoint();
			break;
		case R.id.bus_target_clear:
			targetString = "";
			targetPoint = null;
			targetEdit.setText(targetString);
			break;
		default:
			break;
		}
	}

	/**
	 * The selected tab is made unclickable and coloured; the others become clickable and grey,
	 * with their cursor cleared.
	 */
	private void selectTabButton(TextView button) {
		int size = tabButtons.size();
		for (int i = 0; i < size; i++) {
			TextView tmpButton = tabButtons.get(i);
			if (tmpButton.equals(button)) {
				tmpButton.setClickable(false);
				tabDilivers.get(i).setBackgroundColor(getResources().getColor(R.color.cursor));
				tmpButton.setTextColor(getResources().getColor(R.color.cursor));
			} else {
				tmpButton.setClickable(true);
				tmpButton.setTextColor(getResources().getColor(R.color.live_bottom_gray));
				tabDilivers.get(i).setBackgroundColor(getResources().getColor(R.color.none));
			}
		}
	}

	/**
	 * Checks that both boxes have text, then starts the chain at the start point; each step hands
	 * on to the next.
	 */
	private void doSearch() {
		final String startStr = startEdit.getText().toString().trim();
		final String targetStr = targetEdit.getText().toString().trim();
		if (TextUtils.isEmpty(startStr)) {
			handler.sendEmptyMessage(ERROR_MSG_START_POINT_EMPTY);
		} else if (TextUtils.isEmpty(targetStr)) {
			handler.sendEmptyMessage(ERROR_MSG_TARGET_POINT_EMPTY);
		} else {
			searchStartPoint();
		}
	}

	/**
	 * Reuses the start point when the box still shows the resolved name, or shows the location
	 * label with a point set. For example, pressing search again with "A" after picking "A" goes
	 * straight to the target. Otherwise it resets the start and runs a lookup.
	 */
	private void searchStartPoint() {
		String startStr = startEdit.getText().toString().trim();
		if ((startString != null && startPoint != null && startStr.equals(startString)) || (startPoint != null && startStr.equals(myPointString)) // 处理我的位置
		) {
			Log.e("tag", "搜索终点");
			searchTargetPoint();
		} else {
			startPoint = null;
			startAdCode = null;
			startString = startStr;
			Log.e("tag", "搜索qi点");
			new searchPointTask(startStr, true).execute();
		}
	}

	/**
	 * Same reuse rule for the target; a reused target goes straight to searchRoute.
	 */
	private void searchTargetPoint() {
		if (currentCityString != null) {
			String targetStr = targetEdit.getText().toString().trim();
			if ((targetString != null && targetPoint != null && targetStr.equals(targetString)) || (targetPoint != null && targetStr.equals(myPointString)) // 处理我的位置
			) {
				searchRoute();
			} else {
				targetPoint = null;
				targetAdCode = null;
				targetString = targetStr;
				new searchPointTask(targetStr, false).execute();
			}
		}
	}

	/**
	 * Compares names, not coordinates, so two different places with the same name are refused as
	 * identical.
	 */
	private void searchRoute() {
		Log.e("搜索线路", "searchRoute");
		if (startPoint == null) {
			handler.sendEmptyMessage(ERROR_MSG_START_POINT_EMPTY);
		} else if (targetPoint == null) {
			handler.sendEmptyMessage(ERROR_MSG_TARGET_POINT_EMPTY);
		} else if (startString.equals(targetString)) {
			handler.sendEmptyMessage(ERROR_MSG_START_TARGET_SAME);
		} else {
			new searchRouteTask().execute();
		}
	}

	/**
	 * The dialog is created once and reused; only its cancel listener clears the request flag.
	 */
	private void getMyPoint() {
		if (!isRequestingMyLocation) {
			isRequestingMyLocation = true;
			if (myLocationProgressDialog == null) {
				myLocationProgressDialog = ProgressDialogUtil.newDialog(context, null, getResources().getString(R.string.bus_searching_my_point), null, null);
				myLocationProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						isRequestingMyLocation = false;
						hideMyLocationProgressDialog();
					}
				});
			}
			myLocationProgressDialog.show();
		}
	}

	private void hideMyLocationProgressDialog() {
		if (myLocationProgressDialog != null && myLocationProgressDialog.isShowing()) {
			myLocationProgressDialog.dismiss();
		}
	}

	/**
	 * Results of the keyword search, created in initView and cleared and refilled by doSearchTask.
	 */
	private ArrayList<BusLineModel> busLineList;
	private ArrayList<BusStationModel> busStationList;

	/**
	 * When there are no stop favourites, the previous adapter and listeners stay attached. The
	 * listeners read _busStopList at click time.
	 */
	@SuppressWarnings("deprecation")
	private void handleStopList() {
		mLineListView.setVisibility(View.GONE);
		if (_busStopList.size() > 0) {
			Log.v("radom", "" + _busStopList.size());
			busStoreAdapter = new BusStoreAdapter(_busStopList, BusActivity.this);
			mStopListView.setAdapter(busStoreAdapter);
			mStopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mTag = true;
					Intent it = new Intent(context, BusDetailActivity.class);
					// 0 marks a stop favourite and 1 a line favourite for BusDetailActivity.
					it.putExtra("currStoreTab", 0);
					it.putExtra("BusStoreModel", (Serializable) _busStopList.get(position));
					startActivity(it);
				}
			});
			mStopListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					_position = position;
					// showDialog builds this dialog once through onCreateDialog and reuses it. Its
					// listener reads _position at click time, so the reused dialog still acts on
					// the row just pressed.
					showDialog(DELETE_STOP);
					return true;
				}
			});
		}

	}

	private void handleLineList() {
		mStopListView.setVisibility(View.GONE);
		if (_busLineList.size() > 0) {
			busStoreAdapter = new BusStoreAdapter(_busLineList, BusActivity.this);
			mLineListView.setAdapter(busStoreAdapter);
			mLineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mTag = false;
					Intent it = new Intent(context, BusDetailActivity.class);
					it.putExtra("currStoreTab", 1);
					it.putExtra("BusStoreModel", (Serializable) _busLineList.get(position));
					startActivity(it);
				}
			});
			mLineListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					_position = position;
					showDialog(DELETE_LINE);
					return true;
				}
			});
		}

	}

	// Dialog对话筐部分
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case DELETE_STOP:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			String[] choise = new String[] { "删除所选项", "删除全部内容" };
			builder.setItems(choise, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The model is read before the row is removed, since its keyword or category
					// drives the delete.
					BusStoreModel model = _busStopList.get(_position);
					switch (which) {
					case 0: {
						String keyword = model.getKeyword();
						String sql = "delete from BUS_STORE" + " where keyword=?";
						db.getWritableDatabase().execSQL(sql, new Object[] { keyword });
						_busStopList.remove(_position);
						RestService.deleteStation(keyword);
						break;
					}
					case 1: {
						int category = model.getCategoty();
						String sql = "delete from BUS_STORE" + " where category='" + category + "'";
						db.getWritableDatabase().execSQL(sql);
						_busStopList.clear();
						RestService.deleteStation("");
						break;
					}
					}
					// busStopStation redraws the tab and shows the help text once the list is
					// empty.
					busStoreAdapter.notifyDataSetChanged();
					busStopStation();
				}
			});
			// Runs while the dialog is being built, before any option is chosen.
			busStoreAdapter.notifyDataSetChanged();
			dialog = builder.create();
			break;
		case DELETE_LINE:
			builder = new AlertDialog.Builder(context);
			String[] choise1 = new String[] { "删除所选项", "删除全部内容" };
			builder.setItems(choise1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					BusStoreModel model = _busLineList.get(_position);
					switch (which) {
					case 0: {
						String keyword = model.getKeyword();
						String sql = "delete from BUS_STORE" + " where keyword=?";
						db.getWritableDatabase().execSQL(sql, new Object[] { keyword });
						_busLineList.remove(_position);
						RestService.deleteLine(keyword);
						break;
					}
					case 1: {
						int category = model.getCategoty();
						String sql = "delete from BUS_STORE" + " where category='" + category + "'";
						db.getWritableDatabase().execSQL(sql);
						_busLineList.clear();
						RestService.deleteLine("");
						break;
					}
					}
					busStoreAdapter.notifyDataSetChanged();
					busLineStation();
				}
			});
			dialog = builder.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	// 解析收藏
	private void parseStoreData() {
		getSqlData();
	}

	/**
	 * Both lists are cleared first, so a repeated call replaces the favourites rather than
	 * duplicating them. Rows whose category is neither 1 nor 2 are skipped.
	 */
	private void getSqlData() {
		_busStopList.clear();
		_busLineList.clear();
		String querySql = "select * from BUS_STORE";
		Cursor cursor = db.getWritableDatabase().rawQuery(querySql, null);
		while (cursor.moveToNext()) {
			BusStoreModel busStoreModel = new BusStoreModel();
			busStoreModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			busStoreModel.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
			busStoreModel.setStartEndStation(cursor.getString(cursor.getColumnIndex("startEndStation")));
			busStoreModel.setCategoty(cursor.getInt(cursor.getColumnIndex("category")));
			busStoreModel.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
			if (CATEGORY_STATION == busStoreModel.getCategoty()) {
				_busStopList.add(busStoreModel);
			} else if (CATEGORY_LINE == busStoreModel.getCategoty()) {
				_busLineList.add(busStoreModel);
			}
		}
		cursor.close();
	}

	/**
	 * Keyword search for the active tab. It fetches the response, records the keyword in history,
	 * parses the result and reports one of the four result codes.
	 */
	class doSearchTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			hideEditTextIME(searchEdit);
			dialog = ProgressDialog.show(BusActivity.this, "", "正在加载，请稍候...");
			// The loading dialog cannot be cancelled, so it stays until onPostExecute.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			Integer result = SUCCESS;
			String content = searchEdit.getText().toString();
			String searchURL = "";
			int category = 1;
			switch (currFunctionTab) {
			case TAB_STATION:
				category = CATEGORY_STATION;
				searchURL = searchBusStationUrl + URLEncoder.encode(content);
				break;
			case TAB_LINE:
				category = CATEGORY_LINE;
				searchURL = searchBusLineUrl + URLEncoder.encode(content);
				Log.v("radom", searchURL);
				break;
			}

			String response = HttpConnUtil.getHttpContent(searchURL);
			Log.v("radom", response);
			// The keyword goes into history before the response is checked, so searches that fail
			// still appear there.
			if (!isSearched(content)) {
				storeKeyword(category, content);
			}
			// An empty response string counts as a network failure; the parsers are not called.
			if ("".equals(response)) {
				result = NETWORK_FAILED;
			} else {
				busLineList.clear();
				busStationList.clear();
				Log.v("radom", "currFunctionTab" + currFunctionTab);
				switch (currFunctionTab) {
					case TAB_STATION:
						parseStationData(response);
						if (busStationList.size() == 0) {
							result = NO_DATA;
						}
						break;
					case TAB_LINE:
						parseLineData(response);
						if (busLineList.size() == 0) {
							result = NO_DATA;
						}
						break;
				}
				// A non-"0" errorCode wins over NO_DATA. For example, errorCode "1" with an empty
				// list gives DATA_ERROR.
				if (!"0".equals(errorCode)) {
					result = DATA_ERROR;
				}
			}
			return result;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			dialog.dismiss();
			switch (result) {
				case NETWORK_FAILED:
					StaticMethod.showToastShort(BusActivity.this, "网络连接异常");
					searchResultListLayout.setVisibility(View.GONE);
					break;
				case DATA_ERROR:
					StaticMethod.showToastShort(BusActivity.this, "没有查找到相关信息");
					searchResultListLayout.setVisibility(View.GONE);
					break;
				case NO_DATA:
					StaticMethod.showToastShort(BusActivity.this, "没有查找到相关信息");
					searchResultListLayout.setVisibility(View.GONE);
					break;
				default:
					// Only SUCCESS reaches here; it hides the help text and builds the adapter for
					// the active tab.
					hideHelp();
					searchResultListLayout.setVisibility(View.VISIBLE);
					initSearchResultList();
					break;
			}
		}
	}

	/**
	 * Looks up points for a name; isStart chooses whether startDailog or endDailog handles the
	 * result.
	 */
	class searchPointTask extends AsyncTask<Runnable, String, List<BusRouteStationModel>> {
		private String keyword;
		boolean isStart = false;

		public searchPointTask(String keyword, boolean isStart) {
			super();
			this.isStart = isStart;
			this.keyword = keyword;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressb = ProgressDialog.show(BusActivity.this, null, "正在加载，请稍候...");
		}

		@Override
		protected List<BusRouteStationModel> doInBackground(Runnable... params) {
			List<BusRouteStationModel> result = com.raltetix.news.shuqianrb.subway.util.RestService.getPoiNameByKeyword(keyword);
			return result;

		}

		protected void onPostExecute(List<BusRouteStationModel> result) {
			Log.e("tag", "onPostExecute");
			if (progressb.isShowing()) {
				progressb.dismiss();
			}
			mPoiList = result;
			if (isStart) {
				startDailog();
			} else {
				endDailog();
			}
		}
	}

	class searchRouteTask extends AsyncTask<Runnable, String, List<BusRouteDetailModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressb = ProgressDialog.show(BusActivity.this, null, "正在加载，请稍候...");
		}

		@Override
		protected List<BusRouteDetailModel> doInBackground(Runnable... params) {
			// Reads startPoint and targetPoint as they are when the task runs.
			List<BusRouteDetailModel> result = com.raltetix.news.shuqianrb.subway.util.RestService.getBusBigCity(startPoint, targetPoint);
			return result;
		}

		protected void onPostExecute(List<BusRouteDetailModel> result) {
			if (progressb.isShowing()) {
				progressb.dismiss();
			}
			mRouteDetailList = result;
			handler.sendEmptyMessage(DISS_ProgressDialog);
			// A null result leaves the previous routes on screen. An empty list clears them and
			// hides the count. Otherwise the count and the new routes are shown.
			if (mRouteDetailList != null) {
				routeAdapter.clear();
				routeAdapter.notifyDataSetChanged();
				countText.setVisibility(View.GONE);
				if (mRouteDetailList.size() > 0) {

					hideHelp();
					countText.setVisibility(View.VISIBLE);
					countText.setText("共找到" + mRouteDetailList.size() + "种方案");

					routeAdapter.setRouteList(mRouteDetailList);
					routeAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}

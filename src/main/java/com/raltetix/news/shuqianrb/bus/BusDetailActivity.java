/*
 * Shows either the stops of a bus line or the lines serving a stop, loaded from a web service, and
 * lets the user move between the two and keep favourites. initView reads the entry mode and model
 * from the intent and starts showDetailTask. Refreshes and list clicks also start one. The task
 * builds a URL from currFunctionTab, parses the JSON into the shared list fields and errorCode,
 * and onPostExecute rebinds the adapter and header. Clicks advance currFunctionTab and failed
 * loads roll it back to prevFunctionTab. Favourites are BUS_STORE rows keyed by keyword and
 * Constant.userId.
 */
package com.raltetix.news.shuqianrb.bus;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.bus.adapter.BusLineDetailAdapter;
import com.raltetix.news.shuqianrb.bus.adapter.BusStationDetailAdapter;
import com.raltetix.news.shuqianrb.bus.model.BusLineDetailModel;
import com.raltetix.news.shuqianrb.bus.model.BusLineModel;
import com.raltetix.news.shuqianrb.bus.model.BusStationDetailModel;
import com.raltetix.news.shuqianrb.bus.model.BusStationModel;
import com.raltetix.news.shuqianrb.bus.model.BusStoreModel;
import com.raltetix.news.shuqianrb.bus.service.RestService;
import com.raltetix.news.shuqianrb.common.BaseActivity;
import com.raltetix.news.shuqianrb.util.Constant;
import com.raltetix.news.shuqianrb.util.DatabaseHelper;
import com.raltetix.news.shuqianrb.util.HttpConnUtil;
import com.raltetix.news.shuqianrb.util.StaticMethod;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.raltetix.news.shuqianrb.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交界面
 */
public class BusDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/********** 成员变量 **********/
	// 布局
	private RelativeLayout titlePositionLayout;// 位置
	private TextView positionText;
	private ImageView favouriteImg;// 收藏
	private ImageView title_img;// 箭头
	private ListView busDetailListLayout;
	private PullToRefreshListView refreshLv;// 刷新控件
	private TextView title;// 标题
	// 搜索
	private showDetailTask task;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute; the field refers to the latest
	 * task's dialog.
	 */
	private Dialog dialog;// 搜索进度条
	/**
	 * Written by the parse methods on the task's background thread and read later in
	 * doInBackground; null means the JSON could not be parsed.
	 */
	private String errorCode;// 状态码（0：正常  其余：出错）
	private String errorMessage;// 错误信息
	// 存储相关
	private DatabaseHelper db;// 数据库
	// 公交数据变量
	private StringBuffer startEndStation;// 起始站
	/**
	 * Set to the last parsed line row's direction, then overwritten in doStore from the model that
	 * matches the current tab.
	 */
	private String direction;// 方向
	// 公交URL
	private final String BusLineDetailURL = Constant.IP + "ebus/default/RouteSearch?Guid=";
	private final String BusStationDetailURL = Constant.IP + "ebus/default/EndStartName?NoteGuid=";
	// 公交数据列表
	private ArrayList<BusStationDetailModel> busStationDetailList; // 公交站点详情列表
	private ArrayList<BusLineDetailModel> busLineDetailList; // 公交线路列表
	private BusStationDetailModel busStationDetailModel; // 公交站点详情数据
	private BusLineDetailModel busLineDetailModel; // 公交线路详情数据
	private BusStationModel busStationModel; // 公交站点首页入口数据
	private BusLineModel busLineModel; // 公交线路首页入口数据
	private BusStoreModel busStoreModel; // 公交收藏首页入口数据
	// 公交功能tab
	public static final int CATEGORY_STATION = 1;	// 站点
	public static final int CATEGORY_LINE    = 2;	// 线路
	// 当前界面控制
	private final int TAB_STATION = 0;	// 站点
	private final int TAB_LINE    = 1;	// 线路
	private final int TAB_STORE   = 2;	// 收藏
	private final int TAB_STATION_DETAIL = 3;	// 站点详情
	private final int TAB_LINE_DETAIL    = 4;	// 线路详情
	/**
	 * Overwritten in initView from the intent; when that extra is absent the default
	 * CATEGORY_LINE, which is 2, makes the screen run as TAB_STORE.
	 */
	private int currFunctionTab = TAB_STORE;	// 当前TAB（首次进入根据站点、线路、收藏特点设定）
	// 收藏列表来源
	private final int TAB_STORE_STATION = 0;	// 站点
	private final int TAB_STORE_LINE    = 1;	// 线路
	private int currStoreTab = TAB_STORE_STATION;	// 收藏来源
	// 状态码
	public static final int SUCCESS = 0;	// 成功
	public static final int NETWORK_FAILED = 1;	// 网络错误
	public static final int DATA_ERROR = 2;	// 返回数据出错
	public static final int NO_DATA = 3;	// 暂无数据
	/**
	 * Stays true until the first list click, so a failure of the initial load never rolls the tab
	 * back.
	 */
	private boolean isFirstIn = true;
	/**
	 * Tab to restore when a load after a click fails; onPostExecute sets it to the current tab
	 * after every load, so during plain refreshes it equals currFunctionTab.
	 */
	private int prevFunctionTab;// 切换前的TAB
	
	/********** 初始化方法 【onCreate】【onResume】【onPause】 **********/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置layout
		setInitSecondLayout(R.layout.bus_detail);
		// 初始化标题栏
		setRightBtnBackground(R.drawable.titlebar_refresh);
		setTitle("线路详情");
		// The title-bar refresh button reruns the load for the current tab without changing any
		// other state.
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				task = new showDetailTask();
				task.execute(null, null, null);
			}
		});
		// 初始化数据
		db = new DatabaseHelper(this);
		startEndStation = new StringBuffer();
		busStationDetailList = new ArrayList<BusStationDetailModel>();
		busLineDetailList = new ArrayList<BusLineDetailModel>();
		// 绑定控件
		findView();
		// 初始化view
		initView();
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
	/********** 界面布局相关方法 【findView】【initView】 **********/
	private void findView(){
		favouriteImg = (ImageView)findViewById(R.id.bus_detail_favourite);
		title = (TextView)findViewById(R.id.bus_detail_title);
		title_img = (ImageView)findViewById(R.id.bus_detail_title_img);
		titlePositionLayout = (RelativeLayout)findViewById(R.id.bus_detail_title_position_layout);
		positionText = (TextView)findViewById(R.id.bus_detail_position_text);
		refreshLv = (PullToRefreshListView) findViewById(R.id.bus_detail_list_layout);
		// Pulling reruns the same load; onPostExecute ends the pull animation with
		// onRefreshComplete.
		refreshLv.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				task = new showDetailTask();
				task.execute(null, null, null);
			}
		});
		// The inner ListView receives the adapters and item clicks; the wrapper only triggers
		// refreshes.
		busDetailListLayout = refreshLv.getRefreshableView();
		busDetailListLayout.setDivider(getResources().getDrawable(R.drawable.bus_divider));
	}
	private void initView(){
		// 获取上个界面传过来的值
		Intent it = getIntent();
		// The extra is compared against the TAB_ values below, not the CATEGORY_ values.
		currFunctionTab = it.getIntExtra("currFunctionTab", CATEGORY_LINE);
		currStoreTab = it.getIntExtra("currStoreTab", TAB_STORE_STATION);
		busStationModel = (BusStationModel)it.getSerializableExtra("BusStationModel");
		busLineModel = (BusLineModel)it.getSerializableExtra("BusLineModel");
		busStoreModel = (BusStoreModel)it.getSerializableExtra("BusStoreModel");
		// 调整layout
		if(currFunctionTab==TAB_STATION){
			titlePositionLayout.setVisibility(View.VISIBLE);
		}
		switch (currFunctionTab) {
		case TAB_STATION:
			setTitle(R.string.bus_station_detail);
			title.setText(busStationModel.getName());
			title_img.setVisibility(View.GONE);
			positionText.setText("位于"+busStationModel.getRoad()+busStationModel.getDirect());
			break;
		case TAB_LINE:
			setTitle(R.string.bus_line_detail);
			title.setText(busLineModel.getLName()+"路        行车方向    下行");
			title_img.setVisibility(View.VISIBLE);
			break;
		default:
			// Any value other than TAB_STATION or TAB_LINE, not only TAB_STORE, falls into this
			// favourite branch.
			switch (currStoreTab) {
			case TAB_STORE_STATION:
				setTitle(R.string.bus_station_detail);
				title.setText(busStoreModel.getTitle());
				title_img.setVisibility(View.GONE);
				break;
			case TAB_STORE_LINE:
				setTitle(R.string.bus_line_detail);
				title.setText(busStoreModel.getTitle()+"路        行车方向    下行");
				title_img.setVisibility(View.VISIBLE);
				break;
			}
			break;
		}
		// 设置是否已收藏
		if(isStored()){
			favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav_full);
		}else{
			favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav);
		}
		// 执行搜索任务
		task = new showDetailTask();
		task.execute(null, null, null);
		// 设置监听
		favouriteImg.setOnClickListener(this);
		busDetailListLayout.setOnItemClickListener(this);
	}

	/********** 本地方法 【解析线路详情】【解析站点详情】 **********/
	//解析线路详情
	private void parseLineDetail(String response){
		// Expects errorCode plus either errorMessage or list.StandInfo. Only when errorCode is "0"
		// is busLineDetailList replaced; otherwise just errorMessage changes.
		try {
			JSONObject obj = new JSONObject(response);
			errorCode =  obj.getString("errorCode");
			if (!("0".equals(errorCode))) {
				errorMessage = obj.getString("errorMessage");
			} else {
				JSONArray array = obj.getJSONObject("list").getJSONArray("StandInfo");
				ArrayList<BusLineDetailModel> list = new ArrayList<BusLineDetailModel>();
				// Cleared first so the ends of an earlier line are not kept.
				startEndStation.delete(0, startEndStation.length());
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj1 = (JSONObject) array.opt(i);

					BusLineDetailModel model = new BusLineDetailModel();
					model.setSGuid(obj1.getString("SGuid"));
					model.setSName(obj1.getString("SName"));
					model.setSCode(obj1.getString("SCode"));
					model.setBusInfo(obj1.getString("BusInfo"));
					model.setInTime(obj1.getString("InTime"));
					model.setOutTime(obj1.getString("OutTime"));
					// 记录首末站
					if(i==0){
						startEndStation.append(obj1.getString("SName") + "=>");
					}else if(i==array.length()-1){
						startEndStation.append(obj1.getString("SName"));
					}
					// Overwritten on every row, so the last row's direction remains.
					direction = model.getDirection();
					list.add(model);
				}
				// The adapter bound earlier still holds the old list object; the new rows appear
				// only once initDetailList binds a fresh adapter.
				busLineDetailList = list;
			}
		} catch (JSONException e) {
			// Parse failures are logged and reported through a null errorCode. The list keeps
			// its previous contents.
			errorCode = null;
			e.printStackTrace();
		}
	}
	//解析站点详情
	private void parseStationDetail(String response){
		// Expects errorCode and a top-level array "list". The array is read before errorCode is
		// checked, so an error reply without "list" throws, sets errorCode to null, and
		// errorMessage is not read.
		try {
			JSONObject obj = new JSONObject(response);
			errorCode =  obj.getString("errorCode");
			JSONArray array = obj.getJSONArray("list");
			if (!("0".equals(errorCode))) {
				errorMessage = obj.getString("errorMessage");
			} else {
				ArrayList<BusStationDetailModel> list = new ArrayList<BusStationDetailModel>();
				// Cleared but never refilled here, so after a stop lookup startEndStation is
				// empty.
				startEndStation.delete(0, startEndStation.length());
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj1 = (JSONObject) array.opt(i);
					
					BusStationDetailModel model = new BusStationDetailModel();                       
					model.setGuid(obj1.getString("Guid"));           
					model.setLDirection(obj1.getString("LDirection"));   
		            model.setLName(obj1.getString("LName"));          
		            model.setDBusCard(obj1.getString("DBusCard"));       
		            // Distince is read as an int; a non-numeric value throws and the whole parse
		            // fails.
		            model.setDistince(obj1.getInt("Distince"));        
		            model.setInTime(obj1.getString("InTim"));          
		            model.setSName(obj1.getString("SName"));          
		            model.setDirection(obj1.getString("direction"));       
					list.add(model);
				}
				busStationDetailList = list;
			}
		} catch (JSONException e) {
			errorCode = null;
			e.printStackTrace();
		}
	}
	// 初始化线路（类型）列表
	private void initDetailList(){
		switch (currFunctionTab) {
		case TAB_STATION:
			BusStationDetailAdapter busStationDetailAdapter = new BusStationDetailAdapter(busStationDetailList,this);
			busDetailListLayout.setAdapter(busStationDetailAdapter);
			break;
		case TAB_LINE:
			BusLineDetailAdapter busLineDetailAdapter = new BusLineDetailAdapter(busLineDetailList, this);
			busDetailListLayout.setAdapter(busLineDetailAdapter);
			break;
		case TAB_STORE:
			switch (currStoreTab) {
			case TAB_STORE_STATION:
				BusStationDetailAdapter busStationDetailAdapter2 = new BusStationDetailAdapter(busStationDetailList,this);
				busDetailListLayout.setAdapter(busStationDetailAdapter2);
				break;
			case TAB_STORE_LINE:
				BusLineDetailAdapter busLineDetailAdapter2 = new BusLineDetailAdapter(busLineDetailList, this);
				busDetailListLayout.setAdapter(busLineDetailAdapter2);
				break;
			}
			break;
		case TAB_STATION_DETAIL:
			BusLineDetailAdapter busLineDetailAdapter3 = new BusLineDetailAdapter(busLineDetailList, this);
			busDetailListLayout.setAdapter(busLineDetailAdapter3);
			break;
		case TAB_LINE_DETAIL:
			BusStationDetailAdapter busStationDetailAdapter4 = new BusStationDetailAdapter(busStationDetailList,this);
			busDetailListLayout.setAdapter(busStationDetailAdapter4);
			break;
		}
	}

	/********** 存储相关 【isStored】【doStore】 **********/
	//查询是否被收藏
	private boolean isStored() {
		// 设置SQL查询语句
		String keyword = "";
		// The key chosen per tab matches the one doStore uses, so the lookup, insert and delete
		// all target the same row.
		switch (currFunctionTab) {
		case TAB_STATION:
			keyword = busStationModel.getNoteGuid();
			break;
		case TAB_LINE:
			keyword = busLineModel.getGuid();
			break;
		case TAB_STORE:
			keyword = busStoreModel.getKeyword();
			break;
		case TAB_STATION_DETAIL:
			keyword = busStationDetailModel.getGuid();
			break;
		case TAB_LINE_DETAIL:
			keyword = busLineDetailModel.getSCode();
			break;
		}
		String querySql = "select * from BUS_STORE where keyword = ? and userId = ?";
		Cursor cursor = db.getWritableDatabase().rawQuery(querySql, new String[] { String.valueOf(keyword), String.valueOf(Constant.userId) });
		// 查询是否有结果
		boolean b = false;
		// Any matching row gives true, including when duplicates exist.
		if (cursor.moveToNext()) {
			b = true;
		}
		cursor.close();
		return b;
	}
	//点击收藏按钮时，保存情况设置
	private void doStore(boolean isStore) {
		String title = "";
		String keyword = "";
		int category = CATEGORY_STATION;
		switch (currFunctionTab) {
		case TAB_STATION:
			title = busStationModel.getName();
			keyword = busStationModel.getNoteGuid();
			direction = busStationModel.getDirection();
			category = CATEGORY_STATION;
			RestService.createStation(title, keyword);
			break;
		case TAB_LINE:
			title = busLineModel.getLName();
			keyword = busLineModel.getGuid();
			direction = busLineModel.getDirection();
			category = CATEGORY_LINE;
			RestService.createline(title, keyword, startEndStation.toString(), "");
			break;
		case TAB_STORE:
			title = busStoreModel.getTitle();
			keyword = busStoreModel.getKeyword();
			category = busStoreModel.getCategoty();
			direction = busStoreModel.getDirection();
			break;
		case TAB_STATION_DETAIL:
			title = busStationDetailModel.getLName();
			keyword = busStationDetailModel.getGuid();
			direction = busStationDetailModel.getDirection();
			category = CATEGORY_LINE;
			break;
		case TAB_LINE_DETAIL:
			title = busLineDetailModel.getSName();
			keyword = busLineDetailModel.getSCode();
			direction = busLineDetailModel.getDirection();
			category = CATEGORY_STATION;
			break;
		}
		//底层数据操作
		if (isStore) { // 已经保存，删除保存
			String deleteSql = "delete from BUS_STORE where keyword = ? and userId = ?";
			db.getWritableDatabase().execSQL(deleteSql, new Object[] { String.valueOf(keyword), String.valueOf(Constant.userId) });

			RestService.deleteLine(keyword);
			RestService.deleteStation(keyword);
		} else { // 没有保存，插入保存列表
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("keyword", keyword);
			// Holds the last parsed line's ends, or is empty after a stop lookup.
			values.put("startEndStation", startEndStation.toString());
			values.put("category", category);
			values.put("userId", Integer.valueOf(Constant.userId));
			values.put("direction", direction);
			db.getWritableDatabase().insert("BUS_STORE", null, values);
		}
	}

	/********** Listen接口方法 【onItemClick】【onClick】 **********/
	// 点击列表事件
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// Entry tabs advance to their detail tab and the two detail tabs alternate. Example: on
		// TAB_STATION the clicked row is a line, so the tab becomes TAB_STATION_DETAIL and that
		// line's stops load; clicking a stop there moves to TAB_LINE_DETAIL.
		isFirstIn = false;
		// Saved so onPostExecute can restore it if the load fails.
		prevFunctionTab = currFunctionTab;
		//currentTab切换
		switch (currFunctionTab) {
		case TAB_STATION:
			currFunctionTab = TAB_STATION_DETAIL;
			break;
		case TAB_LINE:
			currFunctionTab = TAB_LINE_DETAIL;
			break;
		case TAB_STORE:
			switch (currStoreTab) {
			case TAB_STORE_STATION:
				currFunctionTab = TAB_STATION_DETAIL;
				break;
			case TAB_STORE_LINE:
				currFunctionTab = TAB_LINE_DETAIL;
				break;
			}
			break;
		case TAB_STATION_DETAIL:
			currFunctionTab = TAB_LINE_DETAIL;
			break;
		case TAB_LINE_DETAIL:
			currFunctionTab = TAB_STATION_DETAIL;
			break;
		}
		//获取被点击的详细资料，并进行网络搜索
		switch (currFunctionTab) {
		case TAB_STATION_DETAIL:
			busStationDetailModel = busStationDetailList.get(position);
			task = new showDetailTask();
			task.execute(null, null, null);
			break;
		case TAB_LINE_DETAIL:
			busLineDetailModel = busLineDetailList.get(position);
			task = new showDetailTask();
			task.execute(null, null, null);
			break;
		}
	}
	// 点击按钮事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_detail_favourite:
			// The prior state drives both the icon and the toast, so they describe the state after
			// the toggle that doStore then performs.
			boolean isStore = isStored();
			if (isStore) {
				favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav);
				StaticMethod.showToastShort(BusDetailActivity.this, "已删除收藏");
			} else {
				favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav_full);
				StaticMethod.showToastShort(BusDetailActivity.this, "已加入收藏");
			}
			// 执行数据库相关操作
			doStore(isStore);
			break;
		}
	}
	
	/********** 异步任务 【showDetailTask】 **********/
	class showDetailTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(BusDetailActivity.this, "", "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected Integer doInBackground(String... params) {
			int result = SUCCESS;
			String searchURL = "";
			// 组合url
			switch (currFunctionTab) {
			case TAB_STATION:
				// Only stop queries URL-encode their key, using the one-argument encode and
				// therefore the platform default charset.
				searchURL = BusStationDetailURL + URLEncoder.encode(busStationModel.getNoteGuid());
				break;
			case TAB_LINE:
				searchURL = BusLineDetailURL + busLineModel.getGuid() + "&direction=" + busLineModel.getDirection();
				break;
			case TAB_STORE:
				switch (currStoreTab) {
				case TAB_STORE_STATION:
					searchURL = BusStationDetailURL + URLEncoder.encode(busStoreModel.getKeyword());
					break;
				case TAB_STORE_LINE:
					searchURL = BusLineDetailURL + busStoreModel.getKeyword()+ "&direction=" + busStoreModel.getDirection();
					break;
				}
				break;
			case TAB_STATION_DETAIL:
				// The line to fetch and its direction come from the clicked
				// busStationDetailModel, whichever entry models exist.
				if (busStationModel == null) {
					if (busLineModel == null){
						searchURL = BusLineDetailURL + busStationDetailModel.getGuid()+ "&direction=" + busStationDetailModel.getDirection();
					}else{
						searchURL = BusLineDetailURL + busStationDetailModel.getGuid()+ "&direction=" + busStationDetailModel.getDirection();
					}
				} else {
					if (busLineModel == null){
						searchURL = BusLineDetailURL + busStationDetailModel.getGuid()+ "&direction=" + busStationDetailModel.getDirection();
					}else{
						searchURL = BusLineDetailURL + busStationDetailModel.getGuid()+ "&direction=" + busStationDetailModel.getDirection();
					}
				}
				break;
			case TAB_LINE_DETAIL:
				searchURL = BusStationDetailURL + URLEncoder.encode(busLineDetailModel.getSCode());
				break;
			}
			//请求网络数据
			String response = HttpConnUtil.getHttpContent(searchURL);
			//解析与处理
			if ("".equals(response)) {
				result = NETWORK_FAILED;
			} else {
				switch (currFunctionTab) {
				case TAB_STATION:
					parseStationDetail(response);
					if (busStationDetailList.size() == 0){
						result = NO_DATA;
					}	
					break;
				case TAB_LINE:
					parseLineDetail(response);
					if (busLineDetailList.size() == 0)
						result = NO_DATA;
					break;
				case TAB_STORE:
					switch (currStoreTab) {
					case TAB_STORE_STATION:
						parseStationDetail(response);
						if (busStationDetailList.size() == 0){
							result = NO_DATA;
						}
						break;
					case TAB_STORE_LINE:
						parseLineDetail(response);
						if (busLineDetailList.size() == 0)
							result = NO_DATA;
						break;
					}
					break;
				case TAB_STATION_DETAIL:
					parseLineDetail(response);
					if (busLineDetailList.size() == 0)
						result = NO_DATA;
					break;
				case TAB_LINE_DETAIL:
					parseStationDetail(response);
					if (busStationDetailList.size() == 0)
						result = NO_DATA;
					break;
				}
				// Tested after the size checks, so a service or parse error overrides NO_DATA; a
				// null errorCode from a JSON failure also becomes DATA_ERROR.
				if (!"0".equals(errorCode)) {
					result = DATA_ERROR;
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Runs on the main thread. Only the success branch always rebinds the list;
			// NETWORK_FAILED and DATA_ERROR leave the shown rows as they were.
			dialog.dismiss();
			switch (result) {
			case NETWORK_FAILED:
				StaticMethod.showToastShort(BusDetailActivity.this, "网络连接异常");
				break;
			case DATA_ERROR:
				StaticMethod.showToastShort(BusDetailActivity.this, "暂无相关信息");
				break;
			case NO_DATA:
				StaticMethod.showToastShort(BusDetailActivity.this, "暂无相关信息");
				// The star is cleared without querying BUS_STORE.
				favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav);
				// A refresh of the shown tab found nothing, so the shown rows are replaced too.
				if (prevFunctionTab == currFunctionTab) {
					initDetailList();
				}
				break;
			default:
				// 显示列表
				initDetailList();
				// 更新标题
				switch (currFunctionTab) {
				case TAB_STATION_DETAIL:
					setTitle(R.string.bus_line_detail);
					// busStationDetailModel is the clicked row; its LName names the line whose
					// stops are now listed.
					title.setText(busStationDetailModel.getLName()+"路  行车方向  下行");
					title_img.setVisibility(View.VISIBLE);
					titlePositionLayout.setVisibility(View.GONE);
					break;
				case TAB_LINE_DETAIL:
					setTitle(R.string.bus_station_detail);
					title.setText(busLineDetailModel.getSName());
					title_img.setVisibility(View.GONE);
					break;
				}
				// 判断是否收藏过，来改变收藏按钮样式
				if (isStored()) {
					favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav_full);
				} else {
					favouriteImg.setBackgroundResource(R.drawable.bus_ico_fav);
				}
				break;
			}
			// 出错时（结果不正确，且不是首次进入），恢复切换前的模块
			if(result!=0 && !isFirstIn){
				currFunctionTab = prevFunctionTab;
			}
			// Syncs the saved tab with the one in effect, so a following pull or button refresh
			// sees the two tabs as equal.
			prevFunctionTab = currFunctionTab;
			// Ends the pull animation whatever the result.
			refreshLv.onRefreshComplete();
		}
	}	
}

/*
 * Shows public bicycle stations around a map centre and lets the user move that centre by dragging
 * the map, asking for a location fix, or picking a keyword search result. Every route ends in a
 * reverse geocode of the new centre. getAddrResult stores its coordinates in the shared lat/lng
 * strings and starts GetbicycleTask. That task fetches the station list into the shared
 * bli/pubicBicycleList fields and rebuilds the marker overlay. Tapping a marker fills one shared
 * popup from pubicBicycleList at the same index. Keyword search runs searchPointTask, which stores
 * mPoiList and then runs a callback that opens a selection dialog.
 */
package com.raltetix.news.shuqianrb.bicycle;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.bus.model.BusRouteStationModel;
import com.raltetix.news.shuqianrb.bus.view.RouteSearchPoiDialog;
import com.raltetix.news.shuqianrb.common.MapActivity;
import com.raltetix.news.shuqianrb.subway.util.RestService;
import com.raltetix.news.shuqianrb.util.DensityUtil;
import com.raltetix.news.shuqianrb.util.DialogHelper;
import com.raltetix.news.shuqianrb.util.LogUtill;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 周边自行车地图
 */
public class Bicyclemap extends MapActivity implements View.OnClickListener {
	private EditText mSearchResult;
	private Button back;
	private Button search;
	private Button myLocationBtn;
	private Context mContext;
	private GeoPoint point;
	private View mPopView;
	private List<BusRouteStationModel> mPoiList;
	private String startPoint;
	private String startString;
	private boolean mNeedDialog;
	private String lat = null;
	private String lng = null;
	private String cityId = "1";
	private PublicBicycleListImp bli = null;
	private List<PubicBicycleImp> pubicBicycleList = null;
	private BicycleOverItemT mOverlay = null;
	private PopupOverlay pop = null;
	private TextView mPopView_Address;
	private TextView mPopView_Address_Add2;
	private GetbicycleTask newbicycletask;
	private ProgressDialog progressb;
	/**
	 * Message 0 reports a search that returned no list, and message 1 reports empty search text.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DialogHelper.showToast(mContext, "未找到该位置");
				break;
			case 1:
				DialogHelper.showToast(mContext, "请输入地址");
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bicycle_map);
		mContext = this;
		//标题返回按钮
		back = (Button) findViewById(R.id.back);
		//搜索地图
		mSearchResult = (EditText) findViewById(R.id.bicyle_search_edit);
		search = (Button) findViewById(R.id.bicycle_map_search);
		myLocationBtn = (Button) findViewById(R.id.ui_show_local_notice);
		mMapView = (MapView) findViewById(R.id.bicycle_mapView);
		DialogHelper.showToast(mContext, "您可以拖动地图来获取周边自行车信息。");
		// Default centre in microdegrees (33966483 → 33.966483°, 118284892 → 118.284892°), also
		// used in receiveLoction when a fix is unusable.
		point = new GeoPoint(33966483, 118284892);
		initMapView(point, false);
		initLoc(true);
		mPopView = getLayoutInflater().inflate(R.layout.bicycle_map_pop, null);
		// Bottom padding is given in dp and converted to pixels for the current screen density.
		mPopView.setPadding(0,0,0,DensityUtil.dip2px(mContext, 45));
		mPopView_Address = (TextView) mPopView.findViewById(R.id.bicycle_notice_address);
		mPopView_Address_Add2 = (TextView) mPopView.findViewById(R.id.bicycle_notice_address_add2);
		// One popup overlay is shared by all markers; it is hidden after a drag and on taps that
		// miss a marker.
		pop = new PopupOverlay(mMapView,null);
		initMkSearch();
		mMapController.setZoom(17);
		search.setOnClickListener(this);
		back.setOnClickListener(this);
		myLocationBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.bicycle_map_search:
			searchResult();
			break;
		case R.id.ui_show_local_notice:
			DialogHelper.showToast(mContext, "正在更新您的位置，请稍后...");
			// Setting the flag makes the next receiveLoction call recentre the map; it is cleared
			// only after a usable fix.
			mLocationFlag = true;
			mLocClient.requestLocation();
			break;
		}
	}
	private void searchResult() {
		String searchText = mSearchResult.getText().toString();
		if (TextUtils.isEmpty(searchText)) {
			mHandler.sendEmptyMessage(1);
		} else {
			searchPointTask task = new searchPointTask(searchText);
			// The Runnable reaches doInBackground as params[0] and runs on the UI thread in
			// onPostExecute, after mPoiList has been set, so startDailog sees the new results.
			task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Runnable() {
				@Override
				public void run() {
					if (progressb != null && progressb.isShowing()) {
						progressb.dismiss();
					}
					startDailog();
				}
			});
		}
	}
	private void startDailog() {
		// A null list goes through the handler and an empty list shows a toast directly, but both
		// give the same message.
		if (mPoiList == null) {
			mHandler.sendEmptyMessage(0);
		} else {
			try {
				if (mPoiList.size() > 0) {
					RouteSearchPoiDialog searchDialog = new RouteSearchPoiDialog(Bicyclemap.this, mPoiList);
					searchDialog.setTitle(R.string.bus_select_start);
					searchDialog.show();

					searchDialog.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {
						@Override
						public void onListItemClick(RouteSearchPoiDialog dialog, BusRouteStationModel bp) {
							startPoint = bp.getStrlatlon();
							startString = bp.getName();
							LogUtill.i("startDailog startString=" + startString + ",startPoint=" + startPoint);
							mSearchResult.setText(startString);
							// strlatlon is read as "longitude,latitude": "118.28,33.96" gives
							// GeoPoint(33960000, 118280000). The point is then converted from
							// GCJ-02 to Baidu coordinates before use.
							String[] point = startPoint.split(",");
							GeoPoint geopoint = new GeoPoint((int) (Double.parseDouble(point[1]) * 1E6), (int) (Double.parseDouble(point[0]) * 1E6));
							GeoPoint baiduPoint=CoordinateConvert.fromGcjToBaidu(geopoint);
							mMapController.animateTo(baiduPoint);
							// The reverse geocode result arrives in getAddrResult, which reloads
							// the stations around the chosen place.
							mMkSearch.reverseGeocode(baiduPoint);
							mMapView.refresh();
						}
					});
					searchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog clears only the chosen name; the map stays
							// where it was.
							startString = null;
						}
					});
				} else {
					DialogHelper.showToast(mContext, "未找到该位置");
				}
			} catch (Exception e) {
				e.printStackTrace();
				DialogHelper.showToast(mContext, "查询失败");
			}

		}
	}
	@Override
	protected void onMoveFinish() {
		// 拖动地图后地图中心点发生改变，所以要重新刷新周边自行车
		GeoPoint centerpt = mMapView.getMapCenter();
		// The centre is reverse geocoded rather than queried directly, so station loading always
		// goes through getAddrResult.
		mMkSearch.reverseGeocode(centerpt);
		if (pop != null) {
			pop.hidePop();
		}
		mMapView.refresh();
	}
	@Override
	protected void receiveLoction(BDLocation location) {
		if (mLocationFlag) {
			Log.d("LocationOverlay", "receive location, animate to it");
			// Only positive latitude and longitude are accepted. Otherwise the map returns to the
			// default point and the flag stays set, so a later fix can still recentre it.
			if (location != null && location.getLatitude() > 0 && location.getLongitude() > 0) {
				mMapView.getController().animateTo(
						new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6)));
				mMkSearch.reverseGeocode(new GeoPoint((int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6)));
				mMapView.refresh();
				mLocationFlag = false;
			} else {
				mMapView.getController().animateTo(point);
			}
		}
	}
	protected void getAddrResult(MKAddrInfo addrInfo, int iError) {
		// On a nonzero error code only the code is shown, and stations are not reloaded.
		if (iError != 0) {
			String str = String.format("错误号：%d", iError);
			Toast.makeText(Bicyclemap.this, str, Toast.LENGTH_LONG).show();
		} else {
			if (addrInfo != null) {
				// Microdegrees are turned into decimal-degree strings for the request: 33966483
				// becomes "33.966483".
				lat = addrInfo.geoPt.getLatitudeE6() / 1000000.0 + "";
				lng = addrInfo.geoPt.getLongitudeE6() / 1000000.0 + "";
				if (mOverlay != null) {
					mMapView.getOverlays().remove(mOverlay);
				}
				initNearBicycle();
			}
		}
	}
	
	
	
	
	private void initNearBicycle() {
		// Each geocode result creates and starts a new task instance, because an AsyncTask can run
		// only once.
		newbicycletask = new GetbicycleTask();
		newbicycletask.execute();
	}
	class GetbicycleTask extends AsyncTask<String, Integer, String> {
		Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking dialog appears only when mNeedDialog is true.
			if (mNeedDialog) {
				dialog = ProgressDialog.show(Bicyclemap.this, "", "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				// The outcome goes into the field bli rather than the return value; result is
				// always empty. Any exception leaves bli null, so onPostExecute shows the
				// fetch-failure toast.
				bli = RestService.selectPubicBicycleList(cityId, "", "1.0", lat, lng, "0", "50", getBaseContext());
			} catch (Exception e) {
				e.printStackTrace();
				bli = null;
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The old overlay is removed again here because a newer overlay may have been added
			// since getAddrResult removed the previous one.
			if (bli != null) {
				pubicBicycleList = bli.getPubicBicycleList();
				if (mOverlay != null) {
					mMapView.getOverlays().remove(mOverlay);
				}
				Drawable mBicycleMarker = getResources().getDrawable(R.drawable.bicycle_mark);// 加载图片
				// Bounds must be set, or the marker drawable has no size to draw with.
				mBicycleMarker.setBounds(0, 0, mBicycleMarker.getIntrinsicWidth(), mBicycleMarker.getIntrinsicHeight());
				//信息放到mOverlay中，利用BicycleOverItemT类处理点击事件
				mOverlay = new BicycleOverItemT(mBicycleMarker, mMapView);
				if (pubicBicycleList != null) {
					for (PubicBicycleImp nearBicycle : pubicBicycleList) {
						// Decimal degrees are scaled to microdegrees and truncated by the int
						// cast.
						GeoPoint point = new GeoPoint((int) (nearBicycle.getLat() * 1E6), (int) (nearBicycle.getLng() * 1E6));
						OverlayItem item1 = new OverlayItem(point, nearBicycle.getBicycleStationName(), "");
						Log.v("radom", "站名" + nearBicycle.getBicycleStationName());
						mOverlay.addItem(item1);
					}
				}
				// The overlay is added even when the list is null, which leaves the map with no
				// markers.
				mMapView.getOverlays().add(mOverlay);
				mMapView.refresh();
			} else {
				DialogHelper.showToast(mContext, "数据获取失败！");
			}
		}
	}
	 //maker点击事件处理
	class BicycleOverItemT extends ItemizedOverlay<OverlayItem> {
		public BicycleOverItemT(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// 点击地图其他位置时隐藏弹窗
			if (pop != null) {
				pop.hidePop();
			}
			// Returning false leaves the tap unconsumed, so the map still receives it.
			return false;
		}
		@Override
		protected boolean onTap(int index) {
			// 单击地图上的一点时，弹出一个窗口 
			// 在此处理item点击事件
			OverlayItem item = getItem(index);
			DecimalFormat df = new DecimalFormat("0.00");
			// The index matches pubicBicycleList because items were added in list order. The
			// distance keeps two decimals: 0.4567 is shown as "0.46".
			mPopView_Address.setText("位置：" + pubicBicycleList.get(index).getBicycleStationName());
			mPopView_Address_Add2.setText("距离（km）："
							+ df.format(pubicBicycleList.get(index).getDistance()) + "    车辆总数："
							+ pubicBicycleList.get(index).getBicycleTote());
			// 显示弹窗
			if (item != null) {
				// The popup is anchored at the tapped marker's point.
				pop.showPopup(mPopView, item.getPoint(), 32);
			}
			return true;
		}
	}

	@Override
	protected void getPoiResult(MKPoiResult res, int type, int error) {
		/** 交由searchPointTask异步任务处理 */
	}
	class searchPointTask extends AsyncTask<Runnable, String, List<BusRouteStationModel>> {
		private String keyword;
		private Runnable runnable;
		public searchPointTask(String keyword) {
			super();
			this.keyword = keyword;
		}
		protected void onPreExecute() {
			progressb = ProgressDialog.show(Bicyclemap.this, null, "正在加载，请稍候...");
		};
		@Override
		protected List<BusRouteStationModel> doInBackground(Runnable... params) {
			// The callback is kept so onPostExecute can run it once the results are stored.
			runnable = params[0];
			List<BusRouteStationModel> busInfo_models = RestService.getPoiNameByKeyword(keyword);
			return busInfo_models;
		}

		protected void onPostExecute(List<BusRouteStationModel> result) {
			// The callback checks the dialog again, so a second dismiss is skipped.
			if (progressb.isShowing()) {
				progressb.dismiss();
			}
			mPoiList = result;
			runnable.run();
		};
	}
}

/*
 * Shows one bicycle station on a Baidu map, taking its latitude, longitude, bike total and name as
 * string extras from the starting intent. After the map is set up, a background task asks
 * RestService for two nearby traffic points, of types "0" and "1". It then rebuilds the single
 * marker overlay with the station plus any point found, drawn with bus and train icons. Tapping a
 * nearby marker opens a popup, and only the bus point's popup leads on to BusActivity. The right
 * title button offers driving, transit or walking routes from the current location to the station.
 */
package com.raltetix.news.shuqianrb.bicycle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltetix.news.shuqianrb.R;
import com.raltetix.news.shuqianrb.bus.BusActivity;
import com.raltetix.news.shuqianrb.common.MapActivity;
import com.raltetix.news.shuqianrb.disclosure.http.BaseTask;
import com.raltetix.news.shuqianrb.subway.util.RestService;
import com.raltetix.news.shuqianrb.util.DensityUtil;
import com.raltetix.news.shuqianrb.util.DialogHelper;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class BicycleNavigation extends MapActivity implements
		DialogInterface.OnClickListener {

	private String lat = null;
	private String lng = null;
	private String total = null;
	private GeoPoint point;

	private TextView mBicycleTitle;
	private TextView mBicycleNum;
	/**
	 * Holds the station at index 0, then the bus point and the train point when found; onTap
	 * depends on this order.
	 */
	private OverItemT OverItemT01 = null;
	private Drawable marker;
	private PopupOverlay pop = null;
	private GeoPoint baidupoint;// 百度

	/**
	 * find1 is queried with type "0" and drawn with the bus icon; find0 with type "1" and the
	 * train icon.
	 */
	private FindNearTrafficImp find1;
	private FindNearTrafficImp find0;
	private String station = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.bicycle_navigation);
		setSecondLayout();
		setTitle("自行车详情");
		setRightBtn("查线路");
		setTransparentTitleBar();

		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListOptionsDialog = DialogHelper.getListOptionsDialog(
						BicycleNavigation.this, BicycleNavigation.this, "选择交通方式",
						mtraffic);
				mListOptionsDialog.show();
			}
		});

		mBicycleTitle = (TextView) findViewById(R.id.bicycle_title);
		mBicycleNum = (TextView) findViewById(R.id.bicycle_num);

		Intent intent = this.getIntent();
		lat = intent.getStringExtra("Lat");
		lng = intent.getStringExtra("Lng");
		total = intent.getStringExtra("Total");
		station = intent.getStringExtra("Station");

		// A missing or non-numeric "Lat" or "Lng" extra makes parseDouble throw here, so the
		// activity cannot be created.
		double la = Double.parseDouble(lat);
		double ln = Double.parseDouble(lng);

		// Degrees are scaled by 1E6 and truncated to int, the microdegree form GeoPoint takes; for
		// example 32.5 becomes 32500000.
		baidupoint = new GeoPoint((int) (la * 1E6), (int) (ln * 1E6));
		baidupoint.getLatitudeE6();
		baidupoint.getLongitudeE6();

		mMapView = (MapView) findViewById(R.id.bicycle_navigationmapView);

		point = new GeoPoint((int) (la * 1E6), (int) (ln * 1E6));

		mBicycleTitle.setText(station);
		mBicycleNum.setText("总车辆数：" + total);

		initMapView(point, false);
		initLoc(true);
		initMkSearch();

		mMapController.setCenter(baidupoint);

		marker = getResources().getDrawable(R.drawable.bicycle_mark);
		// Removes whatever overlays exist at this point, so the station overlay below is the only
		// one added here.
		mMapView.getOverlays().clear();

		OverItemT01 = new OverItemT(marker, mMapView);

		OverlayItem item1 = new OverlayItem(point, station, "");
		OverItemT01.addItem(item1);
		mMapView.getOverlays().add(OverItemT01);
		mMapView.refresh();

		// Created with no listener; OverItemT shows it on a marker tap and hides it on a map tap.
		pop = new PopupOverlay(mMapView, null);

		// 取周边公交信息
		loadNeabyLocation();
	}

	private void loadNeabyLocation() {
		BaseTask task = new BaseTask(this) {

			@Override
			public void onStateError(String resString) {

			}

			@Override
			public String getData() throws Exception {
				// getData only stores both results in fields; the map is changed in the first
				// Runnable passed to execute.
				find1 = RestService.findNearTraffic(lat, lng, "0", BicycleNavigation.this);
				find0 = RestService.findNearTraffic(lat, lng, "1", BicycleNavigation.this);
				return null;
			}

		};

		task.execute(new Runnable() {

			@Override
			public void run() {
				// The overlay from onCreate is removed and a fresh one built, so the station
				// marker is not drawn twice.
				if (OverItemT01 != null) {
					mMapView.getOverlays().remove(OverItemT01);
				}
				OverItemT01 = new OverItemT(marker, mMapView);
				OverlayItem item = new OverlayItem(point, station, "");
				OverItemT01.addItem(item);
				// A latitude of 0 or a null station name counts as no result, and no marker is
				// added for it.
				if (find1 != null && find1.getLat() != 0
						&& find1.getStationName() != null) {
					OverlayItem item1 = new OverlayItem(new GeoPoint(
							(int) (find1.getLat() * 1E6),
							(int) (find1.getLng() * 1E6)),
							find1.getStationName(), "");
					item1.setMarker(getResources().getDrawable(
							R.drawable.bicycle_bus));
					OverItemT01.addItem(item1);
				}
				if (find0 != null && find0.getLat() != 0
						&& find0.getStationName() != null) {
					OverlayItem item1 = new OverlayItem(new GeoPoint(
							(int) (find0.getLat() * 1E6),
							(int) (find0.getLng() * 1E6)),
							find0.getStationName(), "");
					item1.setMarker(getResources().getDrawable(
							R.drawable.bicycle_train));
					OverItemT01.addItem(item1);
				}
				mMapView.getOverlays().add(OverItemT01);
				mMapView.refresh();
			}
		}, new Runnable() {

			// Nothing is done if the task fails, so the station marker from onCreate stays on its
			// own.
			@Override
			public void run() {
			}
		});

	}

	@Override
	protected void onMoveFinish() {
	}

	@Override
	protected void getAddrResult(MKAddrInfo res, int error) {
	}

	@Override
	protected void receiveLoction(BDLocation location) {
		// 第一次定位时，移动到定位点
		if (mLocationFlag) {
			mMapView.getController().animateTo(
					new GeoPoint((int) (location.getLatitude() * 1e6),
							(int) (location.getLongitude() * 1e6)));
			mMapView.refresh();
			mLocationFlag = false;
		}
	}

	@Override
	protected void getPoiResult(MKPoiResult res, int type, int error) {
	}

	/**
	 * 查线路
	 */
	private AlertDialog mListOptionsDialog;
	/**
	 * Option order matters: onClick maps index 0, 1 and 2 to driving, transit and walking.
	 */
	private String[] mtraffic = { "驾车", "公交", "步行" };

	@Override
	public void onClick(DialogInterface dialog, int which) {
		double la = Double.parseDouble(lat);
		double ln = Double.parseDouble(lng);
		// The route starts at locData, the latest location kept by the base class, and ends at the
		// station.
		GeoPoint startPoint = new GeoPoint((int) (locData.latitude * 1e6),
				(int) (locData.longitude * 1e6));
		GeoPoint endPoint = new GeoPoint((int) (la * 1E6), (int) (ln * 1E6));

		// 查线路
		if (dialog == mListOptionsDialog) {
			switch (which) {
			case 0:
				// 驾车
				drivingSearch(startPoint, endPoint);
				break;
			case 1:
				// 公交
				transitSearch(startPoint, endPoint);
				break;
			case 2:
				// 步行
				walkingSearch(startPoint, endPoint);
				break;
			}
		}
	}

	class OverItemT extends ItemizedOverlay<OverlayItem> {
		public OverItemT(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			OverlayItem item = getItem(index);
			View mPopView = getLayoutInflater().inflate(
					R.layout.bicycle_map_pop, null);
			// The 45dp bottom padding is converted to pixels for the current screen density.
			mPopView.setPadding(0, 0, 0, DensityUtil.dip2px(
					BicycleNavigation.this, 45));
			TextView titelTextView = (TextView) mPopView
					.findViewById(R.id.bicycle_notice_address);
			TextView totleText = (TextView) mPopView
					.findViewById(R.id.bicycle_notice_address_add2);
			// Index 0 is the station itself and shows no popup.
			if (index != 0) {
				// Index 1 is taken as the bus point only when find1 was valid, because it was then
				// added first; otherwise the tap falls to find0, whose popup also shows the line
				// name and goes nowhere when tapped.
				if (find1 != null && find1.getLat() != 0
						&& find1.getStationName() != null && index == 1) {
					titelTextView.setText("站名:" + find1.getStationName() + " ");

					// 点击跳转
					mPopView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("LineName",
									find1.getStationName());
							intent.putExtra("TAG", "站点");
							intent.setClass(BicycleNavigation.this,
									BusActivity.class);
							startActivity(intent);
						}
					});
				} else if (find0 != null && find0.getLat() != 0
						&& find0.getStationName() != null) {
					titelTextView.setText("站名:" + find0.getStationName() + " ");
					totleText.setText("线路名："+find0.getLine());
					mPopView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//不跳转
						}
					});
				}
				pop.showPopup(mPopView, item.getPoint(), 32);
			}
			// Returns true for every index, including the station, so the tap counts as handled.
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// A tap anywhere on the map first hides any open popup, then falls back to the default
			// handling.
			if (pop != null) {
				pop.hidePop();
			}
			return super.onTap(pt, mMapView);
		}
	}
}

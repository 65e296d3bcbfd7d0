/*
 * Gives map screens a shared base: it readies the map engine, centres a MapView and reports drags,
 * feeds device location fixes into locData, and runs address, POI and route searches through one
 * MKSearch. Subclasses assign mMapView, then call initMapView, initLoc and initMkSearch as they
 * need them, and override the empty hooks (onMoveFinish, receiveLoction, getAddrResult,
 * getPoiResult) to receive results. A route search remembers its start point so that the listener
 * can draw the first plan found as an overlay, replacing the previous route, and pan the map to
 * that start. The location client is stopped in onDestroy.
 */
package com.raltetix.news.shuqianrb.common;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.raltetix.news.shuqianrb.util.BaiduMapUtil;

/** Base of the older version's map screens: the map, the device's position and address search. */
public class MapActivity extends BaseActivity {
    protected MapView mMapView;
    protected MapController mMapController;
    protected LocationClient mLocClient;
    protected MKSearch mMkSearch;
    protected boolean mLocationFlag;
    /**
     * Holds the latest non-null fix; it exists from construction, so the listener can write into
     * it without a null check.
     */
    protected LocationData locData = new LocationData();
    /** The route shown, and where its search started. */
    private Overlay mRouteOverlay;
    private GeoPoint mRouteStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine manager is set up here, before initMkSearch hands it to MKSearch.init; a
        // manager that already exists is reused.
        if (BaiduMapUtil.getManager() == null) {
            BaiduMapUtil.initEngineManager(this);
        }
    }

    /** Shows the title bar above the layout given to setInitLayout. */
    public void setSecondLayout() {
        getmBackBtn().setVisibility(View.VISIBLE);
        ((View) getmBackBtn().getParent()).setVisibility(View.VISIBLE);
    }

    /** Centres the map; a drag that moves the centre is reported to onMoveFinish. */
    protected void initMapView(GeoPoint center, boolean zoomControls) {
        // mMapView must already be assigned by the subclass, because it is dereferenced here.
        mMapController = mMapView.getController();
        mMapView.setBuiltInZoomControls(zoomControls);
        mMapController.setCenter(center);
        mMapView.setOnTouchListener(new View.OnTouchListener() {
            private GeoPoint before;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The centre is remembered when a gesture starts; on release the callback fires
                // only if the centre changed, so a tap without a drag reports nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    before = mMapView.getMapCenter();
                } else if (event.getAction() == MotionEvent.ACTION_UP && before != null
                        && !before.equals(mMapView.getMapCenter())) {
                    onMoveFinish();
                }
                // Returning false leaves the event to the map view, so panning and zooming still
                // work.
                return false;
            }
        });
    }

    /** Starts the location client; each fix is kept in locData and passed to receiveLoction. */
    protected void initLoc(boolean start) {
        mLocClient = BaiduMapUtil.getLocationClient(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only a non-null fix updates locData, but receiveLoction is called even with
                // null, so overrides must handle null.
                if (location != null) {
                    locData.latitude = location.getLatitude();
                    locData.longitude = location.getLongitude();
                }
                receiveLoction(location);
            }

            @Override
            public void onReceivePoi(BDLocation location) {
            }
        });
        // With start false the client is created but idle; a subclass calls mLocClient.start
        // later.
        if (start) {
            mLocClient.start();
        }
    }

    /**
     * Needs the engine manager from onCreate; address and POI answers go to the hooks, route
     * answers are drawn here, and the other answer kinds are ignored.
     */
    protected void initMkSearch() {
        mMkSearch = new MKSearch();
        mMkSearch.init(BaiduMapUtil.getManager(), new MKSearchListener() {
            public void onGetAddrResult(MKAddrInfo result, int error) {
                getAddrResult(result, error);
            }

            public void onGetPoiResult(MKPoiResult result, int type, int error) {
                getPoiResult(result, type, error);
            }

            public void onGetPoiDetailSearchResult(int type, int error) {
            }

            public void onGetBusDetailResult(MKBusLineResult result, int error) {
            }

            public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
                // Any non-zero error code or a missing result shows the not-found toast instead of
                // an overlay.
                if (error != 0 || result == null) {
                    noRoute();
                    return;
                }
                RouteOverlay overlay = new RouteOverlay(MapActivity.this, mMapView);
                // Only the first route of the first plan is drawn.
                overlay.setData(result.getPlan(0).getRoute(0));
                showRoute(overlay);
            }

            public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
                if (error != 0 || result == null) {
                    noRoute();
                    return;
                }
                TransitOverlay overlay = new TransitOverlay(MapActivity.this, mMapView);
                // A transit result is drawn as its whole first plan.
                overlay.setData(result.getPlan(0));
                showRoute(overlay);
            }

            public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
                if (error != 0 || result == null) {
                    noRoute();
                    return;
                }
                RouteOverlay overlay = new RouteOverlay(MapActivity.this, mMapView);
                overlay.setData(result.getPlan(0).getRoute(0));
                showRoute(overlay);
            }

            public void onGetSuggestionResult(MKSuggestionResult result, int error) {
            }

            public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
            }
        });
    }

    /** Route searches: the map SDK answers in the listener, which shows the route found. */
    protected void drivingSearch(GeoPoint start, GeoPoint end) {
        // Stored before the search so that showRoute can pan to it when the answer arrives; a
        // later search overwrites it, so the pan goes to the latest start.
        mRouteStart = start;
        mMkSearch.drivingSearch(null, node(start), null, node(end));
    }

    protected void transitSearch(GeoPoint start, GeoPoint end) {
        mRouteStart = start;
        mMkSearch.transitSearch(null, node(start), node(end));
    }

    protected void walkingSearch(GeoPoint start, GeoPoint end) {
        mRouteStart = start;
        mMkSearch.walkingSearch(null, node(start), null, node(end));
    }

    /**
     * Wraps a point as a plan node with only its coordinates set.
     */
    private static MKPlanNode node(GeoPoint point) {
        MKPlanNode node = new MKPlanNode();
        node.pt = point;
        return node;
    }

    /** Shows the found route in place of the last one, from its start. */
    private void showRoute(Overlay overlay) {
        // The previous route overlay, if any, is removed before the new one is added, so one route
        // is shown at a time; the refresh makes the change visible.
        mMapView.getOverlays().remove(mRouteOverlay);
        mRouteOverlay = overlay;
        mMapView.getOverlays().add(overlay);
        mMapController.animateTo(mRouteStart);
        mMapView.refresh();
    }

    private void noRoute() {
        Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty hooks for subclasses; by default these results are dropped.
     */
    protected void onMoveFinish() {
    }

    protected void getAddrResult(MKAddrInfo addrInfo, int error) {
    }

    protected void receiveLoction(BDLocation location) {
    }

    protected void getPoiResult(MKPoiResult res, int type, int error) {
    }

    @Override
    protected void onDestroy() {
        // The client is stopped only if initLoc created it.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }
}

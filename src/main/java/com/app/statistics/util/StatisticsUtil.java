/*
 * Collects analytics records on Android (app start and leave, page visits and view events) and
 * hands each one to MergeHttpUtil as JSON, tagged 0 for start-up, 1 for basic visits, 2 for visits
 * and 3 for events. init stores the client settings, clamps the batch size and sets the flag that
 * each record builder checks first. The page hooks call initInVisitId, which tracks open pages in
 * two insertion-ordered maps keyed by an int code. Event logging uses those same maps, walking up
 * a View's parents to find the page that holds the view. Every record merges device fields, the
 * caller's map and the global extra data, in that order.
 */
package com.app.statistics.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.app.statistics.bean.AppEventAttribute;
import com.app.statistics.bean.AppStartUpAttribute;
import com.app.statistics.bean.AppVisitAttribute;
import com.app.statistics.bean.StatisticsConfig;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *统计
 */
public enum  StatisticsUtil {

    /**
     * Single enum constant used as the entry point; the instance field extDataMap and the
     * last-entered visit therefore exist once per process, like the static fields.
     */
    INSTANCE;
    /**
     *SDK 版本
     */
    private   static  final     String SDK_VERSION = "1.0";
    /**
     *客户端标识
     */
    public static String     clientID = "";
    /**
     * coordType is set to "4" by init; coordLat and coordLng are only ever set from outside and
     * are sent unchanged as lat and lon in start-up and visit records.
     */
    public static String coordType = ""; //坐标系标识，取值4
    public static String coordLat = "";//纬度
    public static String coordLng = "";//经度

    /**
     * Filled once by getLocation during init by resolving coordinates to an address; they stay
     * empty if the permission is missing or the lookup throws.
     */
    public static String province = "";//省
    public static String city = "";//市
    public static String district = "";//区

    /**
     * Declared as HashMap but created as LinkedHashMap, so iteration follows insertion order,
     * which getLastData relies on; it holds open pages from the staticOnResume and staticOnPause
     * hooks, keyed by getCode().
     */
    private static HashMap<Integer, AppVisitAttribute> visitHashMap = new LinkedHashMap<>();
    /**
     * Open pages from the basic hooks, keyed the same way; initInVisitId reuses an id found here
     * so that a normal visit and a basic visit for the same code share one visit id.
     */
    private static HashMap<Integer, AppVisitAttribute> baseHashMap = new LinkedHashMap<>();

    //本地已进入的最后一个Fragment的visitAttribute
    private  AppVisitAttribute localAppVisitAttribute;

    /**
     * Set by startUpLog and copied into every visit and event record, so records built before the
     * first startUpLog carry an empty startup_id.
     */
    private static String startUpId = "";
    private static final int ignoreTime = 2;

    /**
     * Global extra fields merged last into every record, so they override both the default fields
     * and the caller's map for the same key.
     */
    private  HashMap  extDataMap=new HashMap();

    /**
     * Checked first by each record builder; until init succeeds, start-up, visit and event calls
     * return without recording anything.
     */
    private static  boolean hasInit=false;


    private static final String OAID_KEY = "stat_oaid";
    /**
     * In-memory copy of the OAID; setOaid and getOaid fill it from preferences under OAID_KEY when
     * it is empty.
     */
    private static   String oaid="";



    /**
     * 初始化
     * @param clientID
     * @param baseUrl
     * @param secretKey
     * @param threshold
     */
    public  void init(String clientID,String baseUrl,String secretKey,int threshold){
        // Any exception during setup leaves hasInit false, so all later logging calls return
        // immediately.
        try {


            // getLocation runs inside init, so coordLat and coordLng must be set before init if
            // they are to serve as the fallback for the address lookup.
            StatisticsUtil.clientID=clientID;
            coordType="4";
            StatisticsConfig.appId=clientID;
            StatisticsConfig.domain=baseUrl;
            StatisticsConfig.secretKey=secretKey;
            /**
             * 获取定位信息
             */
            getLocation();

            // Registers the background callback before hasInit is set; a failure here also leaves
            // hasInit false.
            ApplicationLifeUtil.initBackgroundCallBack();

            // Clamps the batch size to the range 20 to 500: for example, a threshold of 10 becomes
            // 20, 800 becomes 500 and 100 is kept as is.
            if(threshold >= 500){
                MergeHttpUtil.MAX_CAPACITY = 500;
            }else {
                if(threshold < 20){
                    MergeHttpUtil.MAX_CAPACITY = 20;
                }else {
                    if(20 <= threshold && threshold<=500 ){
                        MergeHttpUtil.MAX_CAPACITY = threshold;
                    }
                }
            }
            // Reached only when every earlier step finished without an exception.
            hasInit=true;
        }catch (Exception e){
            e.printStackTrace();
            // A failed init also resets a flag that an earlier successful init had set.
            hasInit=false;
        }
    }

    @SuppressLint("MissingPermission")
    private void   getLocation (){
        try {
            // Without ACCESS_FINE_LOCATION nothing is looked up, and province, city and district
            // keep their previous values.
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)){
                LocationManager locationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
                /**
                 * 使用网络模块定位
                 */
                @SuppressLint("MissingPermission")
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // Coordinate choice: the network provider's last known fix first, then the
                // app-supplied coordLat and coordLng, and otherwise 0,0 as the defaults; a
                // non-numeric app value throws and is caught by the outer handler.
                double latitude =0;
                double longtitude = 0;
                /**
                 * 1、首先通过网络模块定位到经纬度并解析为地址
                 * 2、如果通过网络没获取到经纬度，则：
                 *   a.通过app提供的经纬度解析为地址
                 *   b.如果经纬度为空，按经纬度0解析
                 */
                if(location != null){
                    latitude = location.getLatitude();
                    longtitude = location.getLongitude();
                }else  if (!TextUtils.isEmpty(coordLat) && !TextUtils.isEmpty(coordLng)){
                    latitude = Double.parseDouble(coordLat);
                    longtitude = Double.parseDouble(coordLng);
                }
                // Each field performs its own getAddress call; if any one throws, the fields after
                // it keep their old values.
                try {
                    province = LocationUtils.getAddress( latitude ,longtitude).getAdminArea();//获取省
                    city = LocationUtils.getAddress( latitude ,longtitude).getLocality();//获取市
                    district = LocationUtils.getAddress( latitude ,longtitude).getSubLocality();//获取区
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public  void  nativeStatStartUpLog(HashMap hashMap){
        try {
            // Start-up records need init; without it both startUpLog and leaveUpLog produce
            // nothing.
            if(!hasInit){
                return;
            }

            // Raw map so that caller values of any type can be merged; device, network, app and
            // location fields form the base that later merges can override.
            Map map=new HashMap();
            map.put("client_id",clientID);
            map.put("device_id",getDeviceId());
            map.put("device_factory", DeviceUtils.getManufacturer());
            map.put("device_name",DeviceUtils.getModel());
            map.put("mno", NetworkUtils.getNetworkOperatorName());
            map.put("system_type","android");
            map.put("network_type",getNetWork());
            map.put("system_ver", DeviceUtils.getSDKVersionName());
            map.put("app_ver", AppUtils.getAppVersionName());
            map.put("lat",coordLat);
            map.put("lon",coordLng);
            map.put("coord_type",coordType);
            map.put("province", province);
            map.put("city", city);
            map.put("district", district);
            map.put("sdk_ver",SDK_VERSION);

            try{
                // The OAID is added only when one is known, either cached or stored in
                // preferences.
                if (!TextUtils.isEmpty(getOaid())) {
                    map.put("oaid",getOaid());
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            //扩展数据
            map.putAll(hashMap);
            // Global extra data goes in after the caller's map, so on a duplicate key the global
            // value wins.
            map.putAll(extDataMap);

            // start_time is treated as whole seconds: a value of 60 becomes 60000 ms and is
            // formatted into create_time, while a non-integer value is logged and create_time is
            // left out.
            try{//时间戳转日期
                if (map.get("start_time")!= null) {
                    long startTempTime = Integer.parseInt(map.get("start_time").toString()) * 1000l;
                    String date = TimeUtils.millis2String(startTempTime);
                    map.put("create_time", date);
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
            }

            // Cleanup of the merged map, followed by removal of code, runs before platform is set,
            // so platform is always sent as 1.
            MapUtils.removeNullEntry(map);
            if (map.containsKey("code")) {
                map.remove("code");
            }
            map.put("platform",1);
            try {
                // With no domain configured, the record is built and then dropped instead of being
                // queued.
                if(TextUtils.isEmpty(StatisticsConfig.domain)){
                    return ;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The third argument is true only for leave records, which are the only ones that
            // carry leave_time.
            if (map.containsKey("leave_time")) {
                MergeHttpUtil.addData(0,GsonUtils.toJson(map),true);
            }else {
                MergeHttpUtil.addData(0,GsonUtils.toJson(map),false);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public  void startUpLog(){
        try {
            // A new start-up id is made on each call and is shared by every later visit and event
            // record until the next call.
            startUpId = AppStartUpAttribute.getUUID();
            HashMap hashMap=new HashMap();
            hashMap.put("startup_id",startUpId);
            hashMap.put("start_type",AppStartUpAttribute.start_up);
            hashMap.put("start_time",AppStartUpAttribute.getSTART_TIME());
            StatisticsUtil.INSTANCE.nativeStatStartUpLog(hashMap);
        }catch (Exception e){
             e.printStackTrace();
        }
    }

    public  void leaveUpLog(){
        try {
            HashMap hashMap=new HashMap();
            // Reuses the id from the last startUpLog so that the start and leave records can be
            // paired.
            hashMap.put("startup_id",startUpId);
            hashMap.put("start_type",AppStartUpAttribute.start_up);
            hashMap.put("start_time",AppStartUpAttribute.getSTART_TIME());
            hashMap.put("leave_time",AppStartUpAttribute.getLEAVE_TIME());
            StatisticsUtil.INSTANCE.nativeStatStartUpLog(hashMap);
            // Set after the leave record is sent, so every later start-up and leave record reports
            // start_type "2".
            AppStartUpAttribute.start_up = "2";
        }catch (Exception e){
             e.printStackTrace();
        }
    }






    public  void  nativeStatVisitLog(Map<String,String> hashMap){
        try {
            // Visit records (type 2) are built only after init; the caller's map usually comes
            // from getObjectToMap of an AppVisitAttribute.
            if(!hasInit){
                return;
            }
            Map map=new HashMap();
            map.put("client_id",clientID);
            map.put("device_id",getDeviceId());
            // startup_id, lat, lon and coord_type from the base can be overridden by keys of the
            // same name in the caller's map.
            map.put("startup_id",startUpId);
            map.put("lat",coordLat);
            map.put("lon",coordLng);
            map.put("coord_type",coordType);
            try{
                if (!TextUtils.isEmpty(getOaid())) {
                    map.put("oaid",getOaid());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            //扩展数据
            map.putAll(hashMap);
            try {
                // The attribute's id field is sent as visit_id; this happens before the global
                // extra data is merged, so an id key in that data would reach the record
                // unchanged.
                if(map.containsKey("id")){
                    map.put("visit_id",map.get("id"));
                    map.remove("id");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            map.putAll(extDataMap);
            MapUtils.removeNullEntry(map);
            if (map.containsKey("code")) {
                map.remove("code");
            }

            // The object key is dropped from visit records after all merges.
            if(map.containsKey("object")){
                map.remove("object");
            }

            map.put("platform",1);

            try {
                if(TextUtils.isEmpty(StatisticsConfig.domain)){
                    return ;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            Log.e("message","" + GsonUtils.toJson(map));
            // Only records that contain an out_time key, even an empty one, are queued; a missing
            // view_time key throws here and the record is dropped by the outer handler.
            if (map.containsKey("out_time")) {
                TextUtils.isEmpty(map.get("view_time").toString());

                MergeHttpUtil.addData(2,GsonUtils.toJson(map),false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     *  事件
     * @param hashMap
     * @param view
     */
    public   void nativeStatEventLog(Map<String,String> hashMap,View view){
        try {
            if(!hasInit){
                return;
            }
            Map map=new HashMap();
            map.put("client_id",clientID);
            map.put("device_id",getDeviceId());
            map.put("startup_id",startUpId);

            // Attributes the event to the nearest open page of the view; with no match, the page
            // and visit fields are left out and the event is still sent.
            AppVisitAttribute appVisitAttribute= getDataByHashCode(view);
            if (appVisitAttribute == null) {
                Log.e("error","view is null");
            } else {
                String visitId = appVisitAttribute.getId();
                String feed_url = appVisitAttribute.getFeed_url();
                String feed_id = appVisitAttribute.getFeed_id();
                String feed_type = appVisitAttribute.getFeed_type();
                String feed_title = appVisitAttribute.getFeed_title();
                map.put("page_title",feed_title);
                map.put("page_id",feed_id);
                map.put("page_type",feed_type);
                map.put("page_url",feed_url);//url 如果他没传url 那么空着
                map.put("visit_id",visitId);
            }

            // event_time is the current time in whole seconds, built before the caller's map, so a
            // caller-supplied event_time replaces it.
            map.put("event_time",System.currentTimeMillis()/1000L+"");

            try{
                if (!TextUtils.isEmpty(getOaid())) {
                    map.put("oaid",getOaid());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            //扩展数据
            map.putAll(hashMap);

            map.putAll(extDataMap);
            // Renames are applied after all merges: pos_name becomes obj_name and pos_type becomes
            // obj_id, replacing any existing values under the new keys.
            if (map.containsKey("pos_name")) {
                Object value = map.get("pos_name");
                map.put("obj_name",value);
                map.remove("pos_name");
            }

            if(map.containsKey("pos_type")){
                Object obj_id = map.get("pos_type");
                map.put("obj_id",obj_id);
                map.remove("pos_type");
            }
            MapUtils.removeNullEntry(map);

            if (map.containsKey("code")) {
                map.remove("code");
            }
            map.put("platform",1);
            try {
                if(TextUtils.isEmpty(StatisticsConfig.domain)){
                    return ;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            Log.e("message", GsonUtils.toJson(map));
            // Event records are queued as type 3 whenever init has run and a domain is set.
            MergeHttpUtil.addData(3,GsonUtils.toJson(map),false);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 事件
     * @param appEventAttribute
     * @param view
     */
    public   void nativeStatEventLog(AppEventAttribute appEventAttribute,View view){
        // Same as the three-argument form with no extra fields.
        nativeStatEventLog(appEventAttribute, view,null);
    }

    /**
     * 事件，可随意传外部数据
     * @param appEventAttribute
     * @param view
     * @param extDataMap
     */
    public   void nativeStatEventLog(AppEventAttribute appEventAttribute,View view,HashMap<String, String> extDataMap){
        try {
            // The attribute's fields become string entries; extra fields are merged over them and
            // then passed to the map-based event builder.
            Map<String, String> map = getObjectToMap(appEventAttribute);
            if (extDataMap != null) {
                map.putAll(extDataMap);
            }
            nativeStatEventLog(map, view);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same pipeline as nativeStatVisitLog, but it queues as type 1 and does not set platform.
     */
    public  void nativeStatBasicVisitLog(Map<String,String> hashMap){

        try {
            if(!hasInit){
                return;
            }

            Map map=new HashMap();
            map.put("client_id",clientID);
            map.put("device_id",getDeviceId());
            map.put("startup_id",startUpId);
            map.put("lat",coordLat);
            map.put("lon",coordLng);
            map.put("coord_type",coordType);

            try{
                if (!TextUtils.isEmpty(getOaid())) {
                    map.put("oaid",getOaid());
                }
            }catch (Exception e){
                e.printStackTrace();
            }


              //扩展数据
            map.putAll(hashMap);
            try {
                if(map.containsKey("id")){
                    map.put("visit_id",map.get("id"));
                    map.remove("id");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Global extra data is merged after the id-to-visit_id rename, as in
            // nativeStatVisitLog.
            map.putAll(extDataMap);
            MapUtils.removeNullEntry(map);
            if (map.containsKey("code")) {
                map.remove("code");
            }

            if(map.containsKey("object")){
                map.remove("object");
            }
            try {
                if(TextUtils.isEmpty(StatisticsConfig.domain)){
                    return ;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Queued only when an out_time key is present; a missing view_time key throws and
            // drops the record.
            if (map.containsKey("out_time")) {
                TextUtils.isEmpty(map.get("view_time").toString());
                MergeHttpUtil.addData(1,GsonUtils.toJson(map),false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 初始化，out_time为true时页面退出埋点
     * @param visitAttribute
     * @param out_time
     * @param needFromId
     * @param hashMap
     */
    private  void initInVisitId(AppVisitAttribute visitAttribute, boolean out_time, boolean needFromId, HashMap hashMap,HashMap<String,String> extData){
        // Core page enter/exit tracking: out_time false means entry and true means exit, and a
        // null hashMap selects visitHashMap, while any other map is treated as the basic map.
        if (visitAttribute == null) {
            return;
        }
        // isBasic decides both the id source and which record builder sends the result.
        boolean isBasic = false;
        if (hashMap == null) {
            hashMap = visitHashMap;
        } else {
            isBasic = true;
        }

        // Looks up the page that is already open under this code in the chosen map.
        AppVisitAttribute visitId = (AppVisitAttribute) hashMap.get(visitAttribute.getCode());
        // An exit with no matching entry, or a repeated entry for an open code, returns without
        // recording; so a page code is sent once when it is entered and once when it leaves.
        if (visitId == null) {
            if (out_time) {//进入后退出
                return;
            }
        } else {
            if (!out_time) {//进入重复进入
                return;
            }
        }
        // First entry for this code: give it an id, timestamps and a from-link, store it, then
        // send the entry record.
        if (visitId == null) {
            try {
                if (isBasic) {
                    visitAttribute.setId(getUUID());
                } else {
                    // A normal visit takes the id of a basic visit with the same code when one is
                    // open, so both records share one visit_id.
                    if (baseHashMap.get(visitAttribute.getCode()) == null) {
                        visitAttribute.setId(getUUID());
                    } else {
                        visitAttribute.setId(baseHashMap.get(visitAttribute.getCode()).getId());
                    }
                }
                // in_time is in whole seconds, stored as a string.
                visitAttribute.setIn_time(System.currentTimeMillis() / 1000L + "");//表示加载完毕
                // For normal visits the entered page links back to the previous entered page and
                // becomes the new previous page; for example, entering A and then B gives B a
                // from_visit_id equal to A's id.
                if(needFromId&&!isBasic){//只处理visitHashMap,并且处理needFromId是true的情况
                    if (localAppVisitAttribute != null) {
                        visitAttribute.setFrom_visit_id(localAppVisitAttribute.getId());
                    }
                    localAppVisitAttribute = visitAttribute;
                }

                // out_time is set to an empty string, not left out, so the entry record passes the
                // out_time check in the builders.
                visitAttribute.setView_time("");
                visitAttribute.setOut_time("");
                // The stored object is the caller's own instance, so changes the caller makes
                // later also affect the record sent on exit.
                hashMap.put(visitAttribute.getCode(), visitAttribute);

                // Normal visits go to type 2 records and basic visits to type 1, with the optional
                // extra fields merged over the attribute's fields.
                if (!isBasic) {
                    Map<String, String> visitMap = getObjectToMap(visitAttribute);
                    if (extData != null) {
                        visitMap.putAll(extData);
                    }
                    nativeStatVisitLog(visitMap);
                } else {
                    visitAttribute.setPage_class_name(visitAttribute.getPage_class_name());
                    Map<String, String> map = getObjectToMap(visitAttribute);
                    if (extData != null) {
                        map.putAll(extData);
                    }
                    nativeStatBasicVisitLog(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppVisitAttribute attribute=visitId;
            if (!out_time) {

                AppVisitAttribute lastData = getLastData(visitAttribute, needFromId, hashMap);
                try {
                    if (isBasic) {
                        visitAttribute.setId(getUUID());
                    } else {
                        if (baseHashMap.get(visitAttribute.getCode()) == null) {
                            visitAttribute.setId(getUUID());
                        } else {
                            visitAttribute.setId(baseHashMap.get(visitAttribute.getCode()).getId());
                        }
                    }

                    attribute.setIn_time(System.currentTimeMillis() / 1000L + "");//表示加载完毕
                    attribute.setView_time("");
                    attribute.setOut_time("");

                    if(lastData != null&&needFromId){
                        attribute.setFrom_visit_id(lastData.getFrom_visit_id());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Exit: stamp out_time on the stored entry object, not on the object passed in, so
                // the sent record keeps the entry's id and in_time.
                try {

                    attribute.setOut_time(System.currentTimeMillis() / 1000L + "");//表示退出页面
                    attribute.getView_time();
                    // Non-empty feed fields given at exit replace the ones from entry, so a page
                    // can set its title, id, type or url once they are known.
                    if(!TextUtils.isEmpty(visitAttribute.getFeed_title())){
                        attribute.setFeed_title(visitAttribute.getFeed_title());
                    }

                    if(!TextUtils.isEmpty(visitAttribute.getFeed_id())){
                        attribute.setFeed_id(visitAttribute.getFeed_id());
                    }

                    if(!TextUtils.isEmpty(visitAttribute.getFeed_type())){
                        attribute.setFeed_type(visitAttribute.getFeed_type());
                    }
                    if(!TextUtils.isEmpty(visitAttribute.getFeed_url())){
                        attribute.setFeed_url(visitAttribute.getFeed_url());
                    }

                    // Every public caller passes needFromId as true, so an exiting page is always
                    // removed from its map, which lets the same code be entered again.
                    if((isBasic || needFromId) ){  //basic或需要来源id时移除
                        hashMap.remove(attribute.getCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The exit record is built from the stored object; extra fields passed at exit
            // override its fields.
            try {
                if (!isBasic) {
                    Map<String, String> visitMap = getObjectToMap(attribute);
                    if (extData != null) {
                        visitMap.putAll(extData);
                    }
                    nativeStatVisitLog(visitMap);
                } else {//basic
                    visitAttribute.setPage_class_name(visitAttribute.getPage_class_name());
                    Map<String, String> map = getObjectToMap(attribute);
                    if (extData != null) {
                        map.putAll(extData);
                    }
                    nativeStatBasicVisitLog(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 页面进入或退出
     * @param appVisitAttribute
     * @param isDestroy
     */
    public  void initBasicVisit(AppVisitAttribute appVisitAttribute, boolean isDestroy){
        try {
            initBasicVisit(appVisitAttribute,isDestroy,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Basic page tracking: isDestroy true records an exit, false an entry, with the optional extra
     * fields.
     */
    public  void initBasicVisit(AppVisitAttribute appVisitAttribute, boolean isDestroy,HashMap<String,String> vExtData){
        try {
            initInVisitId(appVisitAttribute,isDestroy,true,baseHashMap,vExtData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Records entry of a basic page; a second call for the same code with no pause in between is
     * ignored.
     */
    public  void staticBasicOnResume(AppVisitAttribute appVisitAttribute) {
        try{
            initBasicVisit(appVisitAttribute,false,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Records exit of a basic page; ignored if no matching entry is open.
     */
    public  void staticBasicOnPause(AppVisitAttribute appVisitAttribute) {
        try{
            initBasicVisit(appVisitAttribute,true,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-argument form with no extra fields.
     */
    public  void staticOnResume(AppVisitAttribute appVisitAttribute){
        try{
            staticOnResume(appVisitAttribute,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Records entry of a normal page into visitHashMap, with from-page linking enabled.
     */
    public  void staticOnResume(AppVisitAttribute appVisitAttribute,HashMap<String,String> vExtData) {
        try{
            initInVisitId(appVisitAttribute,false,true,null,vExtData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-argument form with no extra fields.
     */
    public  void staticOnPause(AppVisitAttribute appVisitAttribute) {
        try{
            staticOnPause(appVisitAttribute,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records exit of a normal page; the stored entry is stamped, sent and removed from
     * visitHashMap.
     */
    public  void staticOnPause(AppVisitAttribute appVisitAttribute, HashMap<String,String> vExtData) {
        try{
            initInVisitId(appVisitAttribute,true,true,null,vExtData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Walks the whole map and returns the value that was inserted last, which is an
     * insertion-order result only because the maps are LinkedHashMaps; an empty map returns null.
     */
    private  AppVisitAttribute getLastData(AppVisitAttribute appVisitAttribute, boolean needFromId, HashMap hashMap) {
        AppVisitAttribute lastVisitAttribute = null;
        try {
            //取最后加入的一项
            Iterator<Map.Entry<Integer, AppVisitAttribute>> iterator = hashMap.entrySet().iterator();
            // Each pass overwrites the result, so only the final entry remains.
            while (iterator.hasNext()) {
                Map.Entry<Integer, AppVisitAttribute> entry = iterator.next();
                lastVisitAttribute = entry.getValue();
            }
            if(appVisitAttribute != null){
                appVisitAttribute.getCode();
                lastVisitAttribute.getCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastVisitAttribute;
    }


    /**
     * 根据view得到Fragment()->Activity 的VisitAttribute
     * @param view
     * @return
     */
    private  AppVisitAttribute getDataByHashCode(View view){
        // With no view, the event is sent without page fields.
        if(view == null){
            return null;
        }
        try {
            //先按先后顺序查visitMap
            ViewParent parent = view.getParent();
            // Checks the closest parent first, so a page registered on an inner container wins
            // over one registered on an outer one.
            while(parent!=null){
                if(visitHashMap.containsKey(parent.hashCode())){//获取Fragment的visit
                    return visitHashMap.get(parent.hashCode());
                }
                parent = parent.getParent();
            }

            // Falls back to the view's Context, so a page stored with its Context's hash code as
            // the code is found even when no parent matches.
            if(visitHashMap.containsKey(view.getContext().hashCode())){//有可能没找到父控件
                return visitHashMap.get(view.getContext().hashCode());//获取Activity的visit
            }
            //再按先后顺序查baseMap
            ViewParent basicParent = view.getParent();
            // The basic map is searched only after the normal map finds nothing, in the same
            // parent-then-Context order.
            while(basicParent!=null){
                if(baseHashMap.containsKey(basicParent.hashCode())){//获取Fragment的visit
                    return baseHashMap.get(basicParent.hashCode());
                }
                basicParent = basicParent.getParent();
            }

            if(baseHashMap.containsKey(view.getContext().hashCode())){//有可能没找到父控件
                return baseHashMap.get(view.getContext().hashCode());//获取Activity的visit
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Also reached when the search throws, which the caller treats as "no page".
        return null;
    }


    /**
     * 生成UUID
     * @return
     */
    public static String getUUID() {
        // Delegates to UUIDUtil; used for start-up ids and for new visit ids.
        return   UUIDUtil.getUUID();
    }


    /**
     * 将对象转为Map
     * @param obj
     * @return
     * @throws IllegalAccessException
     */
    public   static Map<String, String> getObjectToMap(Object obj) throws IllegalAccessException {
        // Insertion-ordered, so entries follow the field order of the class and then of its
        // superclasses.
        Map<String, String> map = new LinkedHashMap<>();
        try {
            Class<?> clazz = obj.getClass();
            List<Field> fieldList = new ArrayList<>();
            // Collects declared fields from the class and every superclass, static fields
            // included.
            while (clazz != null) {
                fieldList.addAll(Arrays.asList(clazz.getDeclaredFields()));
                clazz = clazz.getSuperclass();
            }
            for (Field field : fieldList) {
                field.setAccessible(true);
                String fieldName = field.getName();
                Object value = field.get(obj);
                // Null fields are sent as empty strings, so the key is still present, which the
                // out_time checks depend on.
                if(value==null){
                    value="";
                }
                // A Map-valued field is flattened: its entries become top-level keys, and its own
                // field name is not added.
                if (value instanceof Map) {
                    Map<String,String> elementMap = (Map<String, String>) value;
                    Iterator<Map.Entry<String, String>> iterator = elementMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        map.put(entry.getKey(),entry.getValue());
                    }
                } else {
                    // Fields with the same name, or a flattened key equal to a field name,
                    // overwrite earlier entries; any exception ends the loop and returns what was
                    // collected so far.
                    map.put(fieldName, value.toString());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Converts the network type to a short label; any other type, or an exception, gives
     * "unknown".
     */
    private static String getNetWork(){
        String network = "unknown";
        try{
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
            if(networkType== NetworkUtils.NetworkType.NETWORK_2G){
                network="2G";
            }else if(networkType== NetworkUtils.NetworkType.NETWORK_3G){
                network = "3G";
            }else if (networkType== NetworkUtils.NetworkType.NETWORK_4G){
                network = "4G";
            } else if(networkType== NetworkUtils.NetworkType.NETWORK_5G){
                network = "5G";
            }else if(networkType== NetworkUtils.NetworkType.NETWORK_WIFI){
                network ="Wifi";
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return network;
    }


    public void setOaid(String mOaid) {
        try {
            // An empty value loads the stored OAID into the cache. A non-empty one is written
            // to preferences and to the cache.
            if (TextUtils.isEmpty(mOaid)) {
                if (!TextUtils.isEmpty(SPStaticUtils.getString(OAID_KEY))) {
                    oaid = SPStaticUtils.getString(OAID_KEY);
                }
            } else {
                SPStaticUtils.put(OAID_KEY, mOaid);
                oaid = mOaid;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached OAID, loading it from preferences when the cache is empty; the result is
     * empty when neither source has a value.
     */
    private String getOaid(){
        try{
            if (TextUtils.isEmpty(oaid)) {
                if (!TextUtils.isEmpty(SPStaticUtils.getString(OAID_KEY))) {
                    oaid = SPStaticUtils.getString(OAID_KEY);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return oaid;
    }

    /**
     * Adds to the global extra data and does not clear it, so repeated calls accumulate, and later
     * calls override earlier values for the same key.
     */
    public  void setExtData(HashMap map){
        try {
            extDataMap.putAll(map);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the live map, so changes to it affect every record built afterwards.
     */
    public  HashMap getExtData(){
        return extDataMap;
    }

    /**
     * 客户预初始化，设置其他数据
     * @param map
     */
     public  void preInit(HashMap map){
         // Same effect as setGlobalExtents; both simply add to the global extra data.
         setExtData(map);
     }

    /**
     * 客户初始化,一些与具体app相关的参数
     * @param map
     */
    public  void setGlobalExtents(HashMap map){
        setExtData(map);
    }

    /**
     * Sent as device_id in every start-up, visit and event record.
     */
    public  String   getDeviceId() {
        return DeviceUtils.getUniqueDeviceId();
    }
}

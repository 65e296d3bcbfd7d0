/*
 * Collects device, location and app details into string maps and posts them as startup, event,
 * visit and registration statistics to every host in NativeStatConstants.NativeStat_HOST_LIST.
 * Each sender first checks the shared NativeStatConstants.statInited flag, so nothing is sent
 * until init() has run. The senders then fill a map, merge any caller JSON, strip blank entries
 * with removeNullEntry, and start one Retrofit call per host. Each call runs on the RxJava io
 * scheduler and delivers its result on the Android main thread, where a success is only logged.
 */
package com.synero.module.nativestat.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.nativestat.constant.NativeStatConstants;
import com.synero.module.nativestat.retrofit.api.BaseNoTObserver;
import com.synero.module.nativestat.retrofit.api.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NativeStatisticsUtils {
    /**
     * Only sets the flag to true; no method here clears it again.
     */
    public static void init(){
        NativeStatConstants.statInited = true;
    }
    public static void NativeStat_device_startup(String start_type){
        // Before init() this returns without reading any device or user data.
        if(!NativeStatConstants.statInited){
            return;
        }
        Map params = new HashMap();
        params.put("openid", UserUtils.INSTANCE.getOpenid());
        params.put("channel_type", Constant.push_channel);
        params.put("channel_id", Constant.deviceToken);
        params.put("system_ver",DeviceUtils.deviceInfo().getOsVersion());
        params.put("app_ver", AppCenter.INSTANCE.appVersionName());
        // Concatenating with "" turns the build number into a String, as every other value in the
        // map is a String.
        params.put("app_bulid_ver", AppCenter.INSTANCE.appBuild()+"");
        // These three values are fixed literals sent on every startup.
        params.put("app_framework_ver", "1.4");
        params.put("platform", "2");
        params.put("app_alias", "");
        params.put("network_type", DeviceUtils.deviceInfo().getConnectionType());
        params.put("device_id", DeviceUtils.deviceInfo().getDeviceId());
        params.put("device_factory", DeviceUtils.deviceInfo().getDeviceFactory());
        params.put("device_name", DeviceUtils.deviceInfo().getDeviceName());
        params.put("mno", DeviceUtils.deviceInfo().getCarrier());

        // Both coordinate pairs are sent: coord_lon/coord_lat come from Constant.lng/lat, and
        // lon/lat come from Constant.native_lng/native_lat.
        params.put("coord_type", "1");
        params.put("coord_lon", Constant.lng+"");
        params.put("coord_lat", Constant.lat+"");
        params.put("lon", Constant.native_lng+"");
        params.put("lat", Constant.native_lat+"");
        params.put("idfa","");
        // The caller's start_type is kept as given; a null or whitespace-only value is dropped by
        // removeNullEntry, so the key is not sent at all.
        params.put("start_type", start_type);
        params.put("lon", Constant.native_lng+"");
        params.put("lat", Constant.native_lat+"");
        // Province, city and district are read from preferences through the application context,
        // so this works without a caller Context.
        params.put("province", PreferenceUtil.getString(PalauApplication.getContext(), Constant.LOCATION_province_KEY));
        params.put("city", PreferenceUtil.getString(PalauApplication.getContext(), Constant.LOCATION_city_KEY));
        params.put("district", PreferenceUtil.getString(PalauApplication.getContext(), Constant.LOCATION_district_KEY));
        // Must run after every put; for example, with "idfa" set to "" and "app_alias" set to "",
        // both keys are gone before sending.
        removeNullEntry(params);

        // The same params map is reused for one request per host, so N hosts produce N requests
        // with identical data.
        for(String host:NativeStatConstants.NativeStat_HOST_LIST){
            // The city id from the app config is passed apart from params; the map is sent
            // unchanged for each host.
            RetrofitFactory.getRetrofitSignature(host, StatisticsUtilsService.class, true).device_startup(AppCenter.INSTANCE.appConfig().getCityId(), params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseNoTObserver() {

                        @Override
                        protected void onHandleSuccess(DataResult t) {
                            // Only success is handled here; the code prints the result code
                            // followed by the message, with no separator.
                            LogUtils.d("BaseNoTObserver", t.getCode() + t.getMessage());
                        }

                    });
        }
    }

    /**
     * Event record built from explicit fields; any argument that is null or blank is left out of
     * the request.
     */
    public static void NativeStat_event_log(String app_id,String pos_id,String obj_id,String obj_title,String obj_dispatch){
        if(!NativeStatConstants.statInited){
            return;
        }
        Map params = new HashMap();
        params.put("openid", UserUtils.INSTANCE.getOpenid());
        params.put("device_id", DeviceUtils.deviceInfo().getDeviceId());
        params.put("device_factory", DeviceUtils.deviceInfo().getDeviceFactory());
        params.put("device_name", DeviceUtils.deviceInfo().getDeviceName());
        params.put("app_ver", AppCenter.INSTANCE.appVersionName());
        params.put("platform", "2");
        params.put("mno", DeviceUtils.deviceInfo().getCarrier());
        params.put("coord_type", "1");
        params.put("coord_lon", Constant.lng+"");
        params.put("coord_lat", Constant.lat+"");
        params.put("app_id", app_id);
        params.put("pos_id", pos_id);
        params.put("obj_id", obj_id);
        params.put("obj_title", obj_title);
        params.put("obj_dispatch", obj_dispatch);

        params.put("lon", Constant.native_lng+"");
        params.put("lat", Constant.native_lat+"");
        params.put("province", PreferenceUtil.getString(PalauApplication.getContext(), Constant.LOCATION_province_KEY));
        params.put("city", PreferenceUtil.getString(PalauApplication.getContext(), Constant.LOCATION_city_KEY));
        params.put("district", PreferenceUtil.getString(PalauApplication.getContext(), Constant.LOCATION_district_KEY));
        removeNullEntry(params);

        for(String host:NativeStatConstants.NativeStat_HOST_LIST){
            // Uses the same event_log endpoint as the JSON variant below, so both overloads send
            // to one service method.
            RetrofitFactory.getRetrofitSignature(host, StatisticsUtilsService.class, true).event_log(AppCenter.INSTANCE.appConfig().getCityId(), params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseNoTObserver() {

                        @Override
                        protected void onHandleSuccess(DataResult t) {
                            LogUtils.d("BaseNoTObserver", t.getCode() + t.getMessage());
                        }

                    });
        }
    }
    /**
     * Same base fields as the other event overload, but the event-specific keys come from a JSON
     * object string.
     */
    public static void NativeStat_event_log(String vJsonString){
        if(!NativeStatConstants.statInited){
            return;
        }
        Map params = new HashMap();
        params.put("openid", UserUtils.INSTANCE.getOpenid());
        params.put("device_id", DeviceUtils.deviceInfo().getDeviceId());
        params.put("device_factory", DeviceUtils.deviceInfo().getDeviceFactory());
        params.put("device_name", DeviceUtils.deviceInfo().getDeviceName());
        params.put("app_ver", AppCenter.INSTANCE.appVersionName());
        params.put("platform", "2");
        params.put("mno", DeviceUtils.deviceInfo().getCarrier());
        params.put("coord_type", "1");
        params.put("coord_lon", Constant.lng+"");
        params.put("coord_lat", Constant.lat+"");
        params.put("lon", Constant.native_lng+"");
        params.put("lat", Constant.native_lat+"");
        params.put("province", PreferenceUtil.getString(PalauApplication.getContext(), Constant.LOCATION_province_KEY));
        params.put("city", PreferenceUtil.getString(PalauApplication.getContext(), Constant.LOCATION_city_KEY));
        params.put("district", PreferenceUtil.getString(PalauApplication.getContext(), Constant.LOCATION_district_KEY));

        // Gson parses with a raw Map type; a null or empty string yields null, and putAll then
        // throws, so no request is made.
        Map<String,String> m1 = new Gson().fromJson(vJsonString, new TypeToken<Map>() {
        }.getType());
        params.putAll(m1);

        removeNullEntry(params);

        for(String host:NativeStatConstants.NativeStat_HOST_LIST){
            RetrofitFactory.getRetrofitSignature(host, StatisticsUtilsService.class, true).event_log(AppCenter.INSTANCE.appConfig().getCityId(), params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseNoTObserver() {
                        @Override
                        protected void onHandleSuccess(DataResult t) {
                            LogUtils.d("BaseNoTObserver", t.getCode() + t.getMessage());
                        }

                    });
        }
    }
    /**
     * Visit record built from JSON like the event overload, plus a unique_id fallback from the
     * given Context and a minimum-stay check.
     */
    public static void NativeStat_visit_log(String vJsonString,Context context){
        if(!NativeStatConstants.statInited){
            return;
        }
        Map params = new HashMap();
        params.put("openid", UserUtils.INSTANCE.getOpenid());
        params.put("device_id", DeviceUtils.deviceInfo().getDeviceId());
        params.put("device_factory", DeviceUtils.deviceInfo().getDeviceFactory());
        params.put("device_name", DeviceUtils.deviceInfo().getDeviceName());
        params.put("mno", DeviceUtils.deviceInfo().getCarrier());
        params.put("platform", "2");
        params.put("app_ver", AppCenter.INSTANCE.appVersionName());
        params.put("coord_type", "1");
        params.put("coord_lon", Constant.lng+"");
        params.put("coord_lat", Constant.lat+"");
        params.put("lon", Constant.native_lng+"");
        params.put("lat", Constant.native_lat+"");
        params.put("province", PreferenceUtil.getString(PalauApplication.getContext(), Constant.LOCATION_province_KEY));
        params.put("city", PreferenceUtil.getString(PalauApplication.getContext(), Constant.LOCATION_city_KEY));
        params.put("district", PreferenceUtil.getString(PalauApplication.getContext(), Constant.LOCATION_district_KEY));
        Map<String,String> m1 = new Gson().fromJson(vJsonString, new TypeToken<Map>() {
        }.getType());
        params.putAll(m1);
        removeNullEntry(params);
        // Any exception inside this block, such as a context that is not a BaseWiseActivity or a
        // stay_time that is not a numeric String, is printed and skipped, and the visit is still
        // sent.
        try {
            // unique_id from the JSON wins; the activity's field is used only when the merged map
            // has no such key.
            if(params.get("unique_id")==null){
                params.put("unique_id", ((BaseWiseActivity)context).unique_id);
            }
            // visits shorter than 2 are not reported
            if(params.get("stay_time")!=null)
            if(Integer.valueOf((String)params.get("stay_time"))<2){
                // An early return here skips every host; for example, stay_time "1" sends nothing,
                // while "2" goes on to send.
                return;
            }
            // These lines only log; a missing key prints "null".
            LogUtils.i("NativeStat","visit_log obj_id: "+params.get("obj_id"));
            LogUtils.i("NativeStat","visit_log obj_title: "+params.get("obj_title"));
            LogUtils.i("NativeStat","visit_log dispatch: "+params.get("dispatch"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the try block, so it is reached whenever the stay-time return was not taken.
        for(String host:NativeStatConstants.NativeStat_HOST_LIST){
            RetrofitFactory.getRetrofitSignature(host, StatisticsUtilsService.class, true).visit_log(AppCenter.INSTANCE.appConfig().getCityId(), params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseNoTObserver() {
                        @Override
                        protected void onHandleSuccess(DataResult t) {
                            LogUtils.d("BaseNoTObserver", t.getCode() + t.getMessage());
                        }

                    });
        }
    }

    /**
     * Registration record with only the openid and the phone number.
     */
    public static void NativeStat_reg_log(){
        if(!NativeStatConstants.statInited){
            return;
        }
        // Unlike the other senders, this map is sent without calling removeNullEntry.
        Map<String,String> params = new HashMap<>();
        params.put("openid", UserUtils.INSTANCE.getOpenid());
        params.put("mobile", UserUtils.INSTANCE.getPhoneNumber());

        for(String host:NativeStatConstants.NativeStat_HOST_LIST){
            RetrofitFactory.getRetrofitSignature(host, StatisticsUtilsService.class, true).reg_log(AppCenter.INSTANCE.appConfig().getCityId(), params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseNoTObserver() {
                        @Override
                        protected void onHandleSuccess(DataResult t) {
                            LogUtils.d("BaseNoTObserver", t.getCode() + t.getMessage());
                        }

                    });
        }
    }

    /**
     * 删除null值或空对象的键值对
     */
    public static void removeNullEntry(Map map) {
        // Keys are checked first, then values, each in its own pass over the key set.
        removeNullKey(map);
        removeNullValue(map);
    }

    /**
     * 删除null值或空对象的键
     */
    public static void removeNullKey(Map map) {
        // keySet is a view backed by the map, so iter.remove() deletes the whole entry from the
        // map.
        Set<Object> key = map.keySet();
        for (Iterator iter = key.iterator(); iter.hasNext(); ) {
            // The key itself is tested; HashMap allows one null key, and both it and a key like "
            // " are removed.
            remove(iter.next(), iter);
        }
    }

    /**
     * 删除null值或空对象的值
     */
    public static void removeNullValue(Map map) {
        Set<Object> key = map.keySet();
        for (Iterator iter = key.iterator(); iter.hasNext(); ) {
            // The value for each key is tested; the loop removes only through the iterator, which
            // avoids a ConcurrentModificationException.
            remove(map.get(iter.next()), iter);
        }
    }

    /**
     * 删除null值或空对象
     */
    private static void remove(Object obj, Iterator iter) {
        // Strings that are empty after trim, empty collections, empty maps, empty object arrays
        // and null are removed; for example, {"a":" ","b":"x","c":null} leaves only "b".
        if (obj instanceof String) {
            String str = (String) obj;
            if (str == null || str.trim().isEmpty()) {
                iter.remove();
            }
        } else if (obj instanceof Collection) {
            Collection col = (Collection) obj;
            if (col == null || col.isEmpty()) {
                iter.remove();
            }
        } else if (obj instanceof Map) {
            Map temp = (Map) obj;
            if (temp == null || temp.isEmpty()) {
                iter.remove();
            }
        } else if (obj instanceof Object[]) {
            Object[] array = (Object[]) obj;
            if (array == null || array.length <= 0) {
                iter.remove();
            }
        } else if (obj == null) {
            iter.remove();
        }
    }
}

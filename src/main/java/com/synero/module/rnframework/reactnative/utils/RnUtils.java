package com.synero.module.rnframework.reactnative.utils;

import androidx.core.content.ContextCompat;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RnUtils extends ReactContextBaseJavaModule {

    public RnUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RnUtils";
    }


    /**
     * JS reads these as RnUtils.scale, a copy of AppCenter's scale config, and RnUtils.theme, two
     * colour strings.
     */
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constMap = new HashMap<>();
        Map<String, Object> scale = new HashMap<>();
        scale.putAll(AppCenter.INSTANCE.scaleConfig());
        constMap.put("scale", scale);

        Map<String, String> theme = new HashMap<>();
        theme.put("theme", colorToHexString(R.color.SpecialBlue));
        theme.put("themeSelected", colorToHexString(R.color.CommonGray));
        constMap.put("theme", theme);
        return constMap;
    }

    /**
     * Resolves the colour resource to a packed ARGB int and moves the alpha digits to the end. For
     * example, 0xFF2196F3 gives "ff2196f3" and then "#2196f3ff". Any other length gets only "#"
     * prepended.
     */
    private String colorToHexString(int color) {
        String orgin = Integer.toHexString(ContextCompat.getColor(getReactApplicationContext(), color));
        String hexColor;
        if (orgin.length() == 8) {
            String temp = orgin.substring(2);
            temp += orgin.substring(0, 2);
            hexColor = "#" + temp;
        } else {
            hexColor = "#" + orgin;
        }
        return hexColor;
    }

    @ReactMethod
    public void share(String platform, String title, String content, String url, String img, final Promise promise) {
        try {
            String shareUrl = "behavior://share/?act=share&platform=" + URLEncoder.encode(platform, "UTF-8") + "&title=" + URLEncoder.encode(title, "UTF-8") + "&ct=" + URLEncoder.encode(content, "UTF-8") + "&img=" + URLEncoder.encode(img, "UTF-8") + "&url=" + URLEncoder.encode(url, "UTF-8");
            Dispatcher.dispatch(shareUrl, getReactApplicationContext().getCurrentActivity());
            promise.resolve(null);
        } catch (Exception e) {
            Log.d("React Native", "share: " + e);
            promise.reject("500", e);
        }
    }

    @ReactMethod
    public void getUserInfo(final Promise promise) {
    }

    /**
     * Built by the first requestLocation call, with the activity current at that moment as its
     * context, and reused by every later call.
     */
    public LocationClient mLocationClient;

    @ReactMethod
    public void requestLocation(final Promise promise) {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getReactApplicationContext().getCurrentActivity());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);//设置是否打开gps
            option.setCoorType("bd09ll");//设置坐标类型
            option.setIsNeedAddress(true);//设置是否需要地址信息，默认为无地址
            // These flags are passed to the Baidu SDK unchanged; their meaning is defined there.
            option.setIsNeedLocationDescribe(true);
            option.setIgnoreKillProcess(true);
            option.SetIgnoreCacheException(true);

            mLocationClient.setLocOption(option);
        }
        // Each call gets its own listener, bound to this call's promise.
        BDLocationListener listener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                //收到位置后停止定位，格式化成JSON返回给JS
                mLocationClient.unRegisterLocationListener(this);
                mLocationClient.stop();
                if (location == null) {
                    promise.reject("500", "定位失败!");
                    return;
                }
                // The JSON text is built by hand. Latitude and longitude are bare numbers, with
                // Double.MIN_VALUE written as 0. Each text field is quoted and becomes "" when
                // null.
                StringBuffer sb = new StringBuffer(1024);
                sb.append("{");
                sb.append("\"latitude\":");
                sb.append(location.getLatitude() == Double.MIN_VALUE ? 0 : location.getLatitude()); //纬度
                sb.append(", \"longitude\":");
                sb.append(location.getLongitude() == Double.MIN_VALUE ? 0 : location.getLongitude()); //经度
                sb.append(", \"address\":\"");
                sb.append(location.getAddrStr() != null ? location.getAddrStr() : "");//地址信息
                sb.append("\"");
                sb.append(", \"country\":\"");
                sb.append(location.getCountry() != null ? location.getCountry() : "");//国家信息
                sb.append("\"");
                sb.append(", \"province\":\"");
                sb.append(location.getProvince() != null ? location.getProvince() : "");//省信息
                sb.append("\"");
                sb.append(", \"city\":\"");
                sb.append(location.getCity() != null ? location.getCity() : "");//城市信息
                sb.append("\"");
                sb.append(", \"district\":\"");
                sb.append(location.getDistrict() != null ? location.getDistrict() : "");//区县信息
                sb.append("\"");
                sb.append(", \"street\":\"");
                sb.append(location.getStreet() != null ? location.getStreet() : "");//街道信息
                sb.append("\"");
                sb.append(", \"streetNumber\":\"");
                sb.append(location.getStreetNumber() != null ? location.getStreetNumber() : "");//门牌信息
                sb.append("\"");
                sb.append("}");
                Log.d("React Native", "requestLocation:= " + sb.toString());
                // Any JSONException from parsing the hand-built text rejects with the same message
                // as a null location.
                try {
                    JSONObject mainObject = new JSONObject(sb.toString());
                    WritableMap map = RNJsonConverter.jsonToReact(mainObject);
                    promise.resolve(map);
                } catch (JSONException e) {
                    promise.reject("500", "定位失败!");
                }
            }
        };
        // Registering before start lets the first fix after start reach this listener.
        mLocationClient.registerLocationListener(listener);
        mLocationClient.start();
    }
}

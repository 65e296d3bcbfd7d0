/*
 * Exposes signed HTTP access to JavaScript. signature() flattens each JS map into a string map.
 * getSignature then adds credentials, nonce, timestamp and signature through appendSign and hands
 * the map back. GET, POST, PUT and DELETE pass the flattened map to the matching NetworkUtils call
 * and settle their promise from the JSON envelope: code 0 resolves, any other code rejects. The
 * only shared state is the static nonce generator.
 */
package com.synero.module.rnframework.reactnative.network;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.MyParams;
import com.synero.module.rnframework.reactnative.utils.RNJsonConverter;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RnHttp extends ReactContextBaseJavaModule {
    /**
     * Shared by every instance and call; supplies the six-digit nonce in appendSign.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    public RnHttp(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RnHttp";
    }

    /**
     * Sorts by key with String.compareTo, which is case-sensitive: keys nonce, access_token and
     * Zone come out as Zone, access_token, nonce. The map itself is unchanged, and a non-String
     * key fails with ClassCastException.
     */
    public List<Map.Entry<String, String>> mapSort(HashMap map) {
        List<Map.Entry<String, String>> entryList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(entryList, new Comparator() {
            public int compare(Object arg0, Object arg1) {
                return ((String) ((Map.Entry<?, ?>) arg0).getKey()).compareTo((String) ((Map.Entry<?, ?>) arg1).getKey());
            }
        });
        return entryList;
    }

    /**
     * Mutates params in place. Afterwards callers see access_token (when kept), nonce, timestamp
     * and signature, but neither secret.
     */
    private void appendSign(HashMap<String, String> params) {
        // A caller-given access_token is replaced by the stored one when logged in. When not
        // logged in it is dropped, and the request falls back to the client secret.
        if (!params.containsKey("access_token")) {
            params.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
        } else if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
            params.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
        } else {
            params.remove("access_token");
            params.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
        }
        // nextInt(900000) gives 0 to 899999, so the nonce runs from 100000 to 999999. The
        // timestamp is whole seconds: 12345 ms becomes 12.
        params.put("nonce", String.valueOf(100000 + NONCE_RANDOM.nextInt(900000)));
        params.put("timestamp", "" + System.currentTimeMillis() / 1000);
        List<Map.Entry<String, String>> mappingList = mapSort(params);

        // Joins sorted key=value pairs with &, skips null or empty keys and trims the last &. For
        // example, {b=2, a=1} gives a=1&b=2. The secrets are still in params here, so they enter
        // the signed string.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry mapping : mappingList) {
            if (mapping.getKey() != null && ((String) mapping.getKey()).length() > 0) {
                sb.append((String) mapping.getKey() + "=" + (String) mapping.getValue());
                sb.append("&");
            }
        }
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        // The signature covers every field present now. The removals below must stay after this
        // line, and any field added later would go unsigned.
        params.put("signature", StringEncrypt.EncryptSHA256(sb.toString()));

        //密钥只参与签名计算,不随请求参数返回
        params.remove("client_secret_key");
        params.remove("access_token_secret");
    }


    /**
     * Signs locally and resolves a flat bridge map in which every value, nonce and timestamp
     * included, is a string, so JS can send the signed fields itself.
     */
    @ReactMethod
    public void getSignature(ReadableMap params, Promise promise) {
        MyParams myParams = signature(params);
        appendSign(myParams);
        JSONObject jsonObject = new JSONObject();
        try {
            for (Iterator iter = myParams.keySet().iterator(); iter.hasNext(); ) {
                String key = (String) iter.next();
                Object value = myParams.get(key);
                jsonObject.put(key, String.valueOf(value));
            }
        } catch (JSONException e) {
            promise.reject("500", "签名失败");
            Log.d("GifHeaderParser", "signature: ReadableMap params == null");
        }
        try {
            promise.resolve(RNJsonConverter.jsonToReact(jsonObject));
        } catch (JSONException e) {
            promise.reject("500", "签名失败");
        }
    }

    /**
     * Uses String.valueOf on each value, so nested objects become their JSON text. A null map
     * gives an empty MyParams. A conversion failure keeps only the entries added before it and
     * raises no error.
     */
    private MyParams signature(ReadableMap params) {
        MyParams myParams = new MyParams();
        if (params != null) {
            try {
                //将JS传入的参数转换为字符串参数
                JSONObject map = RNJsonConverter.reactToJSON(params);
                for (Iterator iter = map.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    Object value = map.get(key);
                    myParams.put(key, String.valueOf(value));
                }
            } catch (JSONException e) {
                Log.d("GifHeaderParser", "signature: ReadableMap params == null");
            }
        }
        return myParams;
    }

    @ReactMethod
    public void getDomain(String key, Promise promise) {
        promise.resolve(AppCenter.INSTANCE.getHostConfigWithKey(key));
    }

    /**
     * JS reads this as RnHttp.domain, taken from AppCenter's RN host config.
     */
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constant = new HashMap<>();
        constant.put("domain", AppCenter.INSTANCE.hostConfigForRn());
        return constant;
    }

    /**
     * The first argument is the current time in milliseconds as text. appendSign is not called;
     * the flattened map goes as is to NetworkUtils.GETSignature. On success, code 0 resolves the
     * whole envelope, and any other code rejects with that code as text plus the message. A body
     * that is not JSON, lacks code, or lacks message on a nonzero code rejects with 500.
     */
    @ReactMethod
    public void GET(String url, ReadableMap params, final Promise promise) {
        MyParams myParams = signature(params);
        NetworkUtils.GETSignature(Long.toString(new Date().getTime()), url, myParams, new PalauCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    if (mainObject.getInt("code") != 0) {
                        promise.reject(Integer.toString(mainObject.getInt("code")), mainObject.getString("message"));
                    } else {
                        WritableMap map = RNJsonConverter.jsonToReact(mainObject);
                        promise.resolve(map);
                    }
                } catch (JSONException e) {
                    promise.reject("500", "数据解析错误！");
                }
            }

            // The RespondBean's int code is turned into the string code that Promise.reject takes.
            @Override
            public void onFailure(RespondBean respond) {
                promise.reject(Integer.toString(respond.getCode()), respond.getMessage());
            }
        });
    }

    /**
     * Same flow and envelope rules as GET, through NetworkUtils.POSTSignature.
     */
    @ReactMethod
    public void POST(String url, ReadableMap params, final Promise promise) {
        MyParams myParams = signature(params);
        NetworkUtils.POSTSignature(Long.toString(new Date().getTime()), url, myParams, new PalauCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    if (mainObject.getInt("code") != 0) {
                        promise.reject(Integer.toString(mainObject.getInt("code")), mainObject.getString("message"));
                    } else {
                        WritableMap map = RNJsonConverter.jsonToReact(mainObject);
                        promise.resolve(map);
                    }
                } catch (JSONException e) {
                    promise.reject("500", "数据解析错误！");
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                promise.reject(Integer.toString(respond.getCode()), respond.getMessage());
            }
        });
    }

    /**
     * Same as GET, through NetworkUtils.PUTSignature.
     */
    @ReactMethod
    public void PUT(String url, ReadableMap params, final Promise promise) {
        MyParams myParams = signature(params);
        NetworkUtils.PUTSignature(Long.toString(new Date().getTime()), url, myParams, new PalauCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    if (mainObject.getInt("code") != 0) {
                        promise.reject(Integer.toString(mainObject.getInt("code")), mainObject.getString("message"));
                    } else {
                        WritableMap map = RNJsonConverter.jsonToReact(mainObject);
                        promise.resolve(map);
                    }
                } catch (JSONException e) {
                    promise.reject("500", "数据解析错误！");
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                promise.reject(Integer.toString(respond.getCode()), respond.getMessage());
            }
        });
    }

    /**
     * Same as GET, through NetworkUtils.DELETESignature; a null params map sends an empty map.
     */
    @ReactMethod
    public void DELETE(String url, ReadableMap params, final Promise promise) {
        MyParams myParams = signature(params);
        NetworkUtils.DELETESignature(Long.toString(new Date().getTime()), url, myParams, new PalauCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    if (mainObject.getInt("code") != 0) {
                        promise.reject(Integer.toString(mainObject.getInt("code")), mainObject.getString("message"));
                    } else {
                        WritableMap map = RNJsonConverter.jsonToReact(mainObject);
                        promise.resolve(map);
                    }
                } catch (JSONException e) {
                    promise.reject("500", "数据解析错误！");
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                promise.reject(Integer.toString(respond.getCode()), respond.getMessage());
            }
        });
    }
}

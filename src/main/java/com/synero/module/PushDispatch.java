/*
 * Routes push-related actions, named by the "act" entry of a parameter map, to the ACCS and Umeng
 * push SDKs. "preInit" builds an ACCS client config from the app's UMENG_APPKEY and
 * UMENG_MESSAGE_SECRET meta-data, "init" delegates to UPushInitUtil, "index" reports app start,
 * and "close"/"open" turn push off or on. Results of close/open arrive asynchronously and are only
 * logged.
 */
package com.synero.module;

import android.content.Context;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.util.Util;
import com.synero.module.upush.UPushInitUtil;

import java.util.HashMap;

public enum PushDispatch implements Dispatcher.OnDispatchListener {

    /**
     * The single enum constant serves as the process-wide instance registered with the dispatcher.
     */
    INSTANCE;


    private static final String TAG = "PushDispatch";


    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener onBackListener) {
        // A null map or one without "act" makes the call a no-op; action names match
        // case-insensitively.
        if (null != param && param.containsKey("act")) {
            String act = param.get("act");

            if (null == context) context = PalauApplication.getContext();//未传入 context 时使用全局 Application context

            if (null != act && act.equalsIgnoreCase("preInit")) {

                try {
                    //应用ID
                    String appId = Util.getMetaValue(context, "UMENG_APPKEY");
                    //应用秘钥
                    String appSecret = Util.getMetaValue(context, "UMENG_MESSAGE_SECRET");
                    AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
                    // The key gets an "umeng:" prefix, so meta value "abc" becomes "umeng:abc".
                    builder.setAppKey("umeng:" + appId);
                    builder.setAppSecret(appSecret);
                    builder.setTag("default");

                    AccsClientConfig config = builder.build();
                    ACCSClient.init(context, config);
                    // This tag must equal the one set on the builder so registration uses the
                    // config just initialised.
                    TaobaoRegister.setAccsConfigTag(context, "default");
                    Log.d("CCPUSH", "preInit: PUSH");
                } catch (Exception e) {
                    // A failure while reading meta-data or initialising is only printed, and the
                    // call returns normally.
                    e.printStackTrace();
                }
            }

            // This chain is separate from the preInit check, but "preInit" matches none of its
            // branches, so each call runs at most one action.
            if (null != act && act.equalsIgnoreCase("init")) {
                UPushInitUtil.init(context);
            } else if (null != act && act.equalsIgnoreCase("index")) {
                PushAgent.getInstance(context).onAppStart();
            } else if (null != act && act.equalsIgnoreCase("close")) {
                // Disabling is asynchronous; callbacks report the SDK's two failure strings only
                // to the log.
                PushAgent.getInstance(context).disable(new IUmengCallback() {

                    @Override
                    public void onSuccess() {
                        LogUtils.d(TAG, "onSuccess: 友盟 关闭推送 成功");
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        LogUtils.d(TAG, "onFailure: [ 友盟 关闭推送 失败 ] " + s + "\n ## \n" + s1);
                    }
                });

            } else if (null != act && act.equalsIgnoreCase("open")) {
                PushAgent.getInstance(context).enable(new IUmengCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.d(TAG, "onSuccess: 友盟 开启推送 成功");
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        LogUtils.d(TAG, "onFailure: [ 友盟 开启推送 失败 ] " + s + "\n ## \n" + s1);
                    }
                });
            }
        }
    }
}

/*
 * Sets up the app process: installs multidex early, registers module routes through DispatchUtil,
 * stores the privacy notice in preferences, and points native statistics at one configured host.
 * Its static accessors return the instance only after onCreate finishes.
 */
package com.synero.module.mainapp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.app.Constant;
import com.synero.module.nativestat.constant.NativeStatConstants;
import com.synero.module.personal.constant.PersonalConstant;

public class MyApplication extends PalauApplication {
    private static final String TAG = "com.synero.module.mainapp.util.MyApplication";
    private Context mContext = null;
    private static MyApplication mApp;
    public static long time;

    public static synchronized MyApplication getInstance() {
        return mApp;
    }
    /*** 获得Context */
    public static Context getContext() {
        return mApp;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, after super, lets classes in secondary dex files load before onCreate
        // runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Routes and policy strings are set before super.onCreate, so they already exist while the
        // base class initialises.
        registerDispatch();
        // Despite its name, appKey holds the full notice text, built with the app name from
        // AppCenter.
        String appKey = "欢迎您使用"+ AppCenter.INSTANCE.appName() +"！\n我们将通过《隐私政策》和《用户协议》帮助您了解我们收集、使用、储存和共享个人信息的情况，特别是我们所采集的个人信息类型与用途对应关系。此外，您还能了解您所享有的相关权利及实现途径，以及我们为保护好您的个人信息所采用的业界领先的安全技术。";
        PreferenceUtil.putString(this,"APP_VERSION_Policy_Title","个人隐私保护指引");
        PreferenceUtil.putString(this,"APP_VERSION_Policy_Context",appKey);

        super.onCreate();
        //统计服务地址
        NativeStatConstants.NativeStat_HOST_LIST.clear();
        NativeStatConstants.NativeStat_HOST_LIST.add(AppCenter.INSTANCE.getHostConfigWithKey("Stats"));
        time = System.currentTimeMillis();

        mContext = this;
        // Because mApp is set last, getInstance and getContext return null before this line runs,
        // including during super.onCreate.
        mApp = this;

        Constant.Style_Information_Flow = 2;
        PersonalConstant.isNeedAvatarReview = true;
    }

    private void registerDispatch() {
        DispatchUtil.registerDispatch();
    }

    public void getSignature(Context con) {
        try {
            PackageInfo info = null;
            String packageName = con.getPackageName();
            info = getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            // Only the first signer is read. An empty array or a missing package throws, and the
            // catch prints the error instead of propagating it.
            Signature signature = info.signatures[0];
            Log.i("get signature", signature.toCharsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

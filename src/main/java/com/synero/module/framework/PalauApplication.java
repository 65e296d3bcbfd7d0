package com.synero.module.framework;

import android.app.Application;
import android.content.Context;

import com.app.statistics.util.StatisticsUtil;
import com.blankj.utilcode.util.Utils;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.widget.PrivacyUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;

/**
 * Base Application of the app.
 * <p>
 * The context is available from attachBaseContext on, because the subclass uses AppCenter (which
 * needs it) before calling super.onCreate. onCreate sets up the key-value store and the media
 * folders, and runs the consent-gated start-up when the user agreed to the privacy policy on an
 * earlier run.
 */
public class PalauApplication extends Application {

    private static final String TAG = "PalauApplication";

    private static PalauApplication mPalauApplication;
    private static boolean sPrivacyStartDone;

    /**
     * Told the outcome of a login attempt: 0 logged in, 1 failed.
     */
    public interface LoginListener {
        void loginStatusListener(int status);
    }

    /** Set by whoever wants to hear about login attempts; may be null. */
    public LoginListener mLoginListener;

    public static Context getContext() {
        return mPalauApplication;
    }

    public static PalauApplication getmPalauApplication() {
        return mPalauApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mPalauApplication = this;
        // blankj utilities (AppUtils, ActivityUtils) are used before onCreate.
        Utils.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initKeyValueStore();
        initMediaDirs();
        BigImageViewer.initialize(GlideImageLoader.with(this));
        if (PrivacyUtil.privacyResult(this) == 2) {
            privacyChecked(true);
        }
    }

    /**
     * Records the user's answer to the privacy policy. On the first agreement of this run, the
     * parts that collect device data start: the native statistics, the app statistics SDK (on the
     * host config's "Stats" host) and push.
     */
    public static void privacyChecked(boolean agreed) {
        if (!agreed) {
            LogUtils.i(TAG, "privacy policy declined; statistics and push stay off");
            return;
        }
        synchronized (PalauApplication.class) {
            if (sPrivacyStartDone) {
                return;
            }
            sPrivacyStartDone = true;
        }
        Dispatcher.dispatch("native://nativestat/?act=init");
        StatisticsUtil.INSTANCE.init(AppCenter.INSTANCE.appkey(), AppCenter.INSTANCE.getHostConfigWithKey("Stats"),
                AppCenter.INSTANCE.appConfig().getClientSecretKey(), 20);
        Dispatcher.dispatch("native://push/?act=preInit");
        Dispatcher.dispatch("native://push/?act=init");
    }

    private void initKeyValueStore() {
        try {
            MMKV.initialize(this);
        } catch (UnsatisfiedLinkError e) {
            // The native library is missing on this host; token storage will not work.
            LogUtils.e(TAG, "MMKV native library not available: " + e.getMessage());
        }
    }

    /**
     * Folders the video and audio features write to, inside the app's own external storage (internal
     * storage when there is none). Values already set are kept.
     */
    private void initMediaDirs() {
        File base = getExternalFilesDir(null);
        if (base == null) {
            base = getFilesDir();
        }
        Constant.PLAYER_DIR = mediaDir(Constant.PLAYER_DIR, base, "video");
        Constant.AUDIO_DIR = mediaDir(Constant.AUDIO_DIR, base, "audio");
    }

    private static String mediaDir(String current, File base, String name) {
        if (current != null && !current.isEmpty()) {
            return current;
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

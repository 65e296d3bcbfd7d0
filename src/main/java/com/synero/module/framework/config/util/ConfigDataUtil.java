/*
 * Fetches the app's remote configuration, stores it, and copies selected values into global state,
 * then offers read helpers that fall back to defaults. getConfigData picks the cached-config
 * endpoint when Constant.ifNeedCache is 1 and otherwise the normal endpoint. A failed cached
 * request retries through the normal endpoint. A failed normal request still reports success, so
 * the caller's onSuccess is reached after both success and failure. Both success paths run
 * handleConfig before the callback. The getters read AppConfigCenter and catch any exception,
 * including nulls anywhere along their getter chains, returning a fixed default instead.
 */
package com.synero.module.framework.config.util;

import android.content.Context;
import android.text.TextUtils;

import com.synero.module.framework.config.bean.ConfigAppBean;
import com.synero.module.framework.config.bean.ConfigIndexBean;
import com.synero.module.framework.config.bean.ConfigMainBean;
import com.synero.module.framework.config.bean.ConfigShareBean;
import com.synero.module.framework.config.http.ConfigApi;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.app.Constant;
import com.synero.module.retrofit.api.BaseNoCObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ConfigDataUtil {

    /**
     * Entry point for loading configuration: the mode is chosen once, from Constant.ifNeedCache at
     * call time, and callBack is told through onSuccess only, never through an error method.
     */
    public static void getConfigData(final Context context, final ConfigDataCallBack callBack) {
        if (Constant.ifNeedCache == 1) {
            goUrgentMode(context, callBack);
        } else {
            goNormalMode(context, callBack);
        }
    }

    /**
     * Tries the cache endpoint first; the request runs on the io scheduler and its handlers run on
     * the Android main thread.
     */
    private static void goUrgentMode(final Context context, final ConfigDataCallBack callBack) {
        HttpFactory.INSTANCE.getService(ConfigApi.class).getCacheConfig().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseNoCObserver<ConfigMainBean>() {

            @Override
            protected void onHandleSuccess(ConfigMainBean configMainBean) {

                handleConfig(context, configMainBean);

                // Called after handleConfig so the callback already sees the updated Constant and
                // AppCenter values.
                callBack.onSuccess();

            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                LogUtils.d("getConfigData", "getConfigData: " + errorMsg.code + "   " + errorMsg.msg);
                // On failure this falls through to the normal endpoint, which then fires the
                // callback, so the callback is not called here.
                goNormalMode(context, callBack);
            }
        });

    }

    private static void goNormalMode(final Context context, final ConfigDataCallBack callBack) {

        HttpFactory.INSTANCE.getService(ConfigApi.class).getConfig().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseNoCObserver<ConfigMainBean>() {

            @Override
            protected void onHandleSuccess(ConfigMainBean configMainBean) {

                handleConfig(context, configMainBean);

                callBack.onSuccess();
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                LogUtils.d("getConfigData", "getConfigData: " + errorMsg.code + "   " + errorMsg.msg);
                // Reports success even on failure, so the caller proceeds with whatever values
                // Constant and AppCenter already held.
                callBack.onSuccess();
            }
        });
    }


    /**
     * Saves the whole bean as JSON under "AppConfigData" first; a serialization failure is only
     * logged and does not stop the field updates below. Only non-empty strings overwrite AppCenter
     * values, so a blank server field keeps the value set earlier.
     */
    private static void handleConfig(Context context, ConfigMainBean configMainBean) {
        try {
            String jsonString = JSONUtils.toJson(configMainBean);
            PreferenceUtil.putString(context, "AppConfigData", jsonString);
            LogUtils.d("getConfigData", "getConfigData: onSuccess = " + jsonString);
        } catch (Exception e) {
            LogUtils.d("getConfigData", "getConfigData: " + e.getMessage());
        }

        if (configMainBean != null) {
            if (configMainBean.getIndex_config() != null) {
                // The gray flag becomes true only for exactly "1"; any other value, null included,
                // resets it to false, while a missing index_config leaves it untouched.
                if ("1".equals(configMainBean.getIndex_config().getCustom_filter())) {
                    Constant.show_Image_Gray = true;
                } else {
                    Constant.show_Image_Gray = false;
                }

            }

            if (configMainBean.getApp() != null) {
                ConfigAppBean configAppBean = configMainBean.getApp();
                if (!TextUtils.isEmpty(configAppBean.getName())) {
                    AppCenter.INSTANCE.appConfig().setConfig_app_name(configAppBean.getName());
                }
                if (!TextUtils.isEmpty(configAppBean.getDownload_url())) {
                    AppCenter.INSTANCE.appConfig().setConfig_app_download_url(configAppBean.getDownload_url());
                }
            }
            if (configMainBean.getShare() != null) {
                ConfigShareBean configShareBean = configMainBean.getShare();
                if (!TextUtils.isEmpty(configShareBean.getApp_name())) {
                    AppCenter.INSTANCE.appConfig().setShare_app_name(configShareBean.getApp_name());
                }
                if (!TextUtils.isEmpty(configShareBean.getApp_title())) {
                    AppCenter.INSTANCE.appConfig().setShare_app_title(configShareBean.getApp_title());
                }
                if (!TextUtils.isEmpty(configShareBean.getApp_name_weibo())) {
                    AppCenter.INSTANCE.appConfig().setShare_app_name_weibo(configShareBean.getApp_name_weibo());
                }
                if (!TextUtils.isEmpty(configShareBean.getApp_desc())) {
                    AppCenter.INSTANCE.appConfig().setShare_app_desc(configShareBean.getApp_desc());
                }
                if (!TextUtils.isEmpty(configShareBean.getApp_download_url())) {
                    AppCenter.INSTANCE.appConfig().setShare_app_download_url(configShareBean.getApp_download_url());
                }

            }
            // Assigned whenever the bean is non-null, unlike the string fields above, which are
            // skipped when empty.
            Constant.is_open_card = configMainBean.getIs_open_card();
        }
    }


    // 显示标签时返回标签位置，否则返回 show_tags 本身
    public static String getCardTagLocation() {
        // For example, show_tags "1" yields the tag_position value and "0" yields "0"; any
        // exception, such as a missing kapian config, also yields "0".
        try {
            String isShowTags = AppConfigCenter.INSTANCE.getConfig().getKapian_config().getShow_tags();
            if ("1".equals(isShowTags)) {
                return AppConfigCenter.INSTANCE.getConfig().getKapian_config().getTag_position();
            } else {
                return isShowTags;
            }
        } catch (Exception e) {
            LogUtils.d("ViewHolder", "Exception: " + e.getMessage());
            return "0";
        }
    }

    /**
     * True only when show_title is exactly "1"; null, another value, or an exception gives false.
     */
    public static boolean getIsShowCardTitle() {
        try {
            String isShowCardTitle = AppConfigCenter.INSTANCE.getConfig().getKapian_config().getShow_title();
            return "1".equals(isShowCardTitle);
        } catch (Exception e) {
            LogUtils.d("ViewHolder", "Exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * The "1" fallback applies only when an exception is thrown; a present config with a null
     * default_category returns null.
     */
    public static String getCategoryPid() {
        try {
            return AppConfigCenter.INSTANCE.getConfig().getCategory_config().getDefault_category();
        } catch (Exception e) {
            LogUtils.d("CategoryDefaultPid", "Exception: " + e.getMessage());
            return "1";
        }

    }

    /**
     * An exception yields a fresh empty ConfigIndexBean, but a config whose index_config is null
     * returns null.
     */
    public static ConfigIndexBean getMainTabIndex() {
        try {
            return AppConfigCenter.INSTANCE.getConfig().getIndex_config();
        } catch (Exception e) {
            LogUtils.d("ConfigIndexBean", "Exception: " + e.getMessage());
            return new ConfigIndexBean();
        }

    }


    public static String getZhuBoXiuHost() {
        try {
            return AppConfigCenter.INSTANCE.getConfig().getZhuboxiu_config().getZhuboxiu_host();
        } catch (Exception e) {
            LogUtils.d("getZhuBoXiuHOST", "Exception: " + e.getMessage());
            return "";
        }
    }


    /**
     * For example, "8080" returns 8080; null or empty returns 0, and a non-numeric value throws
     * NumberFormatException, which is caught and also gives 0.
     */
    public static int getZhuBoXiuPort() {
        try {
            String port = AppConfigCenter.INSTANCE.getConfig().getZhuboxiu_config().getZhuboxiu_port();
            if (!TextUtils.isEmpty(port)) {
                return Integer.valueOf(port);
            } else {
                return 0;
            }
        } catch (Exception e) {
            LogUtils.d("getZhuBoXiuPORT", "Exception: " + e.getMessage());
            return 0;
        }
    }


    /**
     * Any exception is swallowed without logging and leaves the "" default; a null url in the
     * share config is returned as null.
     */
    public static String getDownLoadUrl() {
        String appDownloadUrl = "";
        try {
            appDownloadUrl = AppConfigCenter.INSTANCE.getConfig().getShare().getApp_download_url();
        } catch (Exception e) {
        }
        return appDownloadUrl;
    }
}

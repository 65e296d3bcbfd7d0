/*
 * Routes statistics commands from the framework dispatcher to NativeStatisticsUtils, choosing the
 * call by the map's "act" value compared without regard to case. A null map, a map without "act",
 * or an unmatched act is ignored. The "detail" entry is passed on for the startup, event and visit
 * logs.
 */
package com.synero.module.nativestat;

import android.content.Context;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.nativestat.util.NativeStatisticsUtils;

import java.util.HashMap;

/**
 * Describe Dispatch统计模块
 */
public enum NativeStatDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "NativeStatDispatch";

    @Override
    public void onDispatch(HashMap<String, String> map, Context context, Dispatcher.OnBackListener listener) {
        if (map == null || !map.containsKey("act")){
            return;
        }

        String act = map.get("act");
        if (context == null) {
            // Falls back to the application context; only the visit log call uses the context.
            context = PalauApplication.getContext();
        }
        if (act != null && act.equalsIgnoreCase("startup")) {//初始化应用信息
            NativeStatisticsUtils.NativeStat_device_startup(map.get("detail"));

        }else if (act != null && act.equalsIgnoreCase("eventlog")) {//统计日志
            NativeStatisticsUtils.NativeStat_event_log(map.get("detail"));

        }else if (act != null && act.equalsIgnoreCase("visitlog")) {//访问日志
            NativeStatisticsUtils.NativeStat_visit_log(map.get("detail"), context);

        } else if (act != null && act.equalsIgnoreCase("reglog")) {//账户登陆注册日志
            NativeStatisticsUtils.NativeStat_reg_log();

        }else if (act != null && act.equalsIgnoreCase("init")) {//初始化
            NativeStatisticsUtils.init();
        }
    }
}

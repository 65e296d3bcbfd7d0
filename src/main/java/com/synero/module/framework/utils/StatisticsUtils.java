package com.synero.module.framework.utils;

import com.umeng.analytics.MobclickAgent;
import com.synero.module.framework.PalauApplication;

public class StatisticsUtils {
    /**
     * 事件日志
     *
     * @param category 类型
     * @param action   动作
     * @param module   模块
     * @param ID       唯一标识
     * @param name     名称
     * @param index    次序、标签
     * @param remark   备注
     */
    public static void logEvent(String category, String action, String module, String ID, String name, int index, String remark) {
        String key = category + "_" + action + "_" + module;
        MobclickAgent.onEvent(PalauApplication.getContext(), key, name);
    }

    /**
     * 单击日志
     *
     * @param module 模块
     * @param ID     唯一标识
     * @param name   名称
     * @param index  次序、标签
     * @param remark 备注
     */
    public static void logClickEvent(String category, String module, String ID, String name, int index, String remark) {
        logEvent(category, "click", module, ID, name, index, remark);
    }
}

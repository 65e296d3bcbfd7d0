package com.synero.module.shaibar.constant;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

/**
 * Title: 全局常量<br>
 */
public class ShaiBarConstant {
    //广播更新
    public final static String AUDIO_PLAYER_ACTION = "com.synero.refresh";
    /**
     * 数据刷新广播
     */
    public static final String DATAREFRESH = "com.synero.datarefresh";
    /**
     * 切换BBStab页消息
     */
    public static final String change_bbs_tab = "change_bbs_tab";
    /**
     * 提问
     */
    public static String shaibar_asking_host = (((Map) AppCenter.INSTANCE.hostConfig().get("map"))
            .get("News") != null ? ((Map) AppCenter.INSTANCE.hostConfig().get("map")).get("News").toString() : "") + "asking/";
    /**
     * 贴吧地址
     */
    public static String shaibar_host = HostConstant.App_Host;
    /**
     * 积分地址
     */
    public static String SHAIBAR_CREDIT_HOST = HostConstant.Api_Host;
    /**
     * 是否显示提问频道
     */
    public static boolean showAsking_item = false;
}

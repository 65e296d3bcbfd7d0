/*
 * Holds mutable static settings for the statistics module: the request host, a host list, an
 * initialised flag, and the key that RetrofitSignUtil mixes into request signatures.
 */
package com.synero.module.nativestat.constant;

import com.synero.module.framework.constant.HostConstant;

import java.util.ArrayList;

public class NativeStatConstants {
    /**
     * 统计模块URL
     */
    public static String NativeStat_HOST = HostConstant.Api_Host;

    /**
     * 统计模块URL列表
     */
    public static ArrayList<String> NativeStat_HOST_LIST = new ArrayList<>();

    /**
     * 是否初始化成功
     */
    public static boolean statInited = false;

    /**
     * 加签秘钥
     */
    public static String NativeStat_client_secret_key = "YOUR_CLIENT_SECRET_KEY";
}

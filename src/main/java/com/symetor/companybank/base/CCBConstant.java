/*
 * Reads the host configured under key "CCB" and, once the class loads, registers it with
 * RetrofitUrlManager as the "CCB" domain.
 */
package com.symetor.companybank.base;

import com.synero.module.framework.utils.AppCenter;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

/**
 * 建行常量类
 *
 */

public class CCBConstant {


    public static String host = AppCenter.INSTANCE.getHostConfigWithKey("CCB");
    static {
        try {
            RetrofitUrlManager.getInstance().putDomain("CCB", CCBConstant.host);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

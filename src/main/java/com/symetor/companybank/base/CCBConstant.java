package com.symetor.companybank.base;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

/**
 * 建行常量类
 *
 */

public class CCBConstant {


    public static String host = "https://ccb.example/";
    static {
        try {
            // Maps CCBApi's "CCB" Domain-Name header to host, once at class load.
            RetrofitUrlManager.getInstance().putDomain("CCB", CCBConstant.host);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Maps a numeric host type to one of three base hosts taken from HostConstant. For example
 * getHost(2) returns APP_HOST, and any unlisted type, such as 0 or 7, falls back to API_HOST.
 */
package com.synero.module.retrofit.api;

import com.synero.module.framework.constant.HostConstant;

public class ApiConstants {
    public static final String API_HOST = HostConstant.Api_Host;
    public static final String UPLOAD_HOST = HostConstant.Upload_Host;
    public static final String APP_HOST = HostConstant.App_Host;

    public static String getHost(int type) {
        switch (type){
            case 1:
                return API_HOST;
            case 2:
                return APP_HOST;
            case 3:
                return UPLOAD_HOST;
        }
        return API_HOST;
    }
}

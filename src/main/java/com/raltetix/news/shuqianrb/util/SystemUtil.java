/*
 * Passes the network check to HttpConnUtil, which is true only when an active network is
 * connected.
 */
package com.raltetix.news.shuqianrb.util;

import android.content.Context;

public class SystemUtil {
    public static boolean checkNetworkConnectionState(Context context) {
        return HttpConnUtil.checkNetworkConnectionState(context);
    }
}

/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * The map engine handle that MKSearch.init takes. The stand-in has no engine to start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }
}

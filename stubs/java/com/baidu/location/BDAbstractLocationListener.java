/*
 * Stand-in for the Baidu Location SDK (not served by any registry): only the members this app calls.
 * Listener base class of the newer SDK.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}

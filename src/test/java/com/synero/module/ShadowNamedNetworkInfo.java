package com.synero.module;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's network infos (its default one too, active while a new test's application starts)
 * carry no type name, which a device's always do: here the name follows the type. Registered for
 * every test in robolectric.properties.
 */
@Implements(NetworkInfo.class)
public class ShadowNamedNetworkInfo extends ShadowNetworkInfo {

    @RealObject
    private NetworkInfo info;

    @Implementation
    protected String getTypeName() {
        String name = ReflectionHelpers.getField(info, "mTypeName");
        if (name != null) {
            return name;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}

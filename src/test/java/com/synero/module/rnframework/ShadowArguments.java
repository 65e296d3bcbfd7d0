package com.synero.module.rnframework;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host: React Native's Arguments.createMap/createArray build native maps, which need the
 * bridge's JNI library (libreactnativejni), and that can't load under Robolectric. Here they give
 * React Native's own Java-backed maps and arrays (JavaOnlyMap/JavaOnlyArray), which hold the same
 * values behind the same WritableMap/WritableArray interfaces, so the app's bridge modules run
 * unchanged.
 */
@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}

// Stand-in for the react-native-camera React Native native package (com.lwansbrough.RCTCamera; its Java source ships only
// inside the npm package, no registry serves it as a jar): only the members this app calls.
package com.lwansbrough.RCTCamera;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers no native modules and no view managers: the native side of react-native-camera is not part
 * of this build, so JavaScript that calls it finds the module missing.
 */
public class RCTCameraPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}

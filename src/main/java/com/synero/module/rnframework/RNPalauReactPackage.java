/*
 * Supplies the app's own native modules to React Native; each call to createNativeModules builds
 * fresh instances bound to the given context, and no view managers are added. RnBaseActivity,
 * RnBaseFragment and RnRootViewManager add it next to the bundled packages when building their
 * instance managers.
 */
package com.synero.module.rnframework;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.synero.module.rnframework.reactnative.RnDispatcher;
import com.synero.module.rnframework.reactnative.activity.ActivityHandler;
import com.synero.module.rnframework.reactnative.network.RnHttp;
import com.synero.module.rnframework.reactnative.utils.RnUserUtils;
import com.synero.module.rnframework.reactnative.utils.RnUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * description 导入第三方原生扩展
 * 使用rn  组件请于此注册
 */

public class RNPalauReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new list is built per call, so each React context gets its own module instances.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RnHttp(reactContext));
        modules.add(new RnDispatcher(reactContext));
        modules.add(new ActivityHandler(reactContext));
        modules.add(new RnUserUtils(reactContext));
        modules.add(new RnUtils(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}

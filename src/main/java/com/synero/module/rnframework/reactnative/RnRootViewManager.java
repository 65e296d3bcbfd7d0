/*
 * Process-wide holder of one ReactInstanceManager, built once when the enum constant is first
 * used, with the core, app and file-transfer packages and developer support on.
 * startReactApplication creates a new root view for the given activity, runs the "wise-app" module
 * in it with the launch options as props and sets it as that activity's content view.
 */
package com.synero.module.rnframework.reactnative;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.synero.module.framework.PalauApplication;
import com.synero.module.rnframework.RNPalauReactPackage;

import javax.annotation.Nullable;

/**
 * description React Native rootView 启动页面管理
 */

public enum RnRootViewManager {
    INSTANCE;
    public ReactInstanceManager mReactInstanceManager;
    private RnRootViewManager() {
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication((Application) PalauApplication.getContext())
                .addPackage(new MainReactPackage())
                .addPackage(new RNPalauReactPackage())//扩展
                .addPackage(new RNFetchBlobPackage())
                .setJSMainModuleName("wise-app")
                .setUseDeveloperSupport(true)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
    }

    public void  startReactApplication(Activity mActivity,  @Nullable Bundle launchOptions){
        ReactRootView mReactRootView = new ReactRootView(mActivity);
        mReactRootView.startReactApplication(mReactInstanceManager,"wise-app",launchOptions);
        mActivity.setContentView(mReactRootView);
    }
}

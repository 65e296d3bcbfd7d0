/*
 * Full-screen activity hosting the bundled "wise-app" React Native application. onCreate builds a
 * private ReactInstanceManager with the core, app and third-party packages, starts the root view
 * with the launching intent's extras as initial props and makes it the content view. The back key
 * is sent into JavaScript first; onDestroy unmounts the root view before destroying the manager,
 * the reverse of setup.
 */
package com.synero.module.rnframework.reactnative;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.lwansbrough.RCTCamera.RCTCameraPackage;
import com.rnfs.RNFSPackage;
import com.rnim.rn.audio.ReactNativeAudioPackage;
import com.synero.module.rnframework.RNPalauReactPackage;
import com.zmxv.RNSound.RNSoundPackage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description RN Activity
 */

public class RnBaseActivity extends Activity implements DefaultHardwareBackBtnHandler {
    /**
     * Both are created in onCreate and released in onDestroy.
     */
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReactRootView = new ReactRootView(this);
        // JavaScript is loaded from the packaged asset "wise-app.bundle" with developer support
        // off, so no packager server is used.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setCurrentActivity(this)
                .addPackage(new MainReactPackage())//官方
                .addPackage(new RNPalauReactPackage())//扩展
                .addPackage(new RNFetchBlobPackage())
                .addPackage(new RCTCameraPackage())
                .addPackage(new ReactVideoPackage())
                .addPackage(new ReactNativeAudioPackage())
                .addPackage(new RNSoundPackage())
                .addPackage(new RNFSPackage())
                .setBundleAssetName("wise-app.bundle")
                .setJSMainModuleName("wise-app")
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
        Bundle bundle = getIntent().getExtras();

        // The module name must match the component the JS bundle registers; the extras become root
        // props, e.g. the "initParams" JSON string set by RnBaseActivityDispatch.
        mReactRootView.startReactApplication(mReactInstanceManager,"wise-app",bundle);

        setContentView(mReactRootView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 覆写返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to JavaScript when the manager exists; the tab check below runs in either
            // case.
            if (mReactInstanceManager != null) {
                mReactInstanceManager.onBackPressed();
            } else {
                super.onBackPressed();
            }
            //如果给了 tab 的参数，表示当前界面是 tab 界面，同时有activity 的 labelParent 监听
            // 不给tab 参数的代表当前界面为非tab界面，自己处理返回键
            Bundle bundle = getIntent().getExtras();
            JSONObject initParams = null;
            try {
                if (bundle != null) {
                    initParams = new JSONObject(bundle.getString("initParams"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: initParams {"tabopen":"1"} with a parent activity hands the key to that
            // parent; without "tabopen" the method returns true and the key is consumed.
            if(initParams != null && initParams.has("tabopen")){
                if(getParent()!=null){
                    return getParent().onKeyDown(keyCode,event);
                }else{
                    return super.onKeyDown(keyCode,event);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty, so a JavaScript request for default back handling does nothing here.
     */
    @Override
    public void invokeDefaultOnBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
        }
    }
}

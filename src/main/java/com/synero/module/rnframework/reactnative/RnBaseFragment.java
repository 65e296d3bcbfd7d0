/*
 * Fragment form of RnBaseActivity: it hosts the "wise-app" React Native application inside a
 * FrameLayout of its own layout rather than as an activity's content view. onCreate sets that
 * layout, builds a per-fragment ReactInstanceManager with the same packages and starts the app
 * with the host activity's intent extras as props. Back presses arrive through onBackPressed,
 * which forwards them to JavaScript and then checks for a "tabopen" flag; onDestroy tears down the
 * root view and manager before the base class cleanup.
 */
package com.synero.module.rnframework.reactnative;

import android.os.Bundle;
import android.widget.FrameLayout;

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
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.BackHandlerHelper;
import com.synero.module.rnframework.R;
import com.synero.module.rnframework.RNPalauReactPackage;
import com.zmxv.RNSound.RNSoundPackage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description 在 Fragment 中承载 RN 页面
 */

public class RnBaseFragment extends BaseFragment implements DefaultHardwareBackBtnHandler {

    private FrameLayout mRootView;
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;


    /**
     * The stored argument is not what the React app receives; onCreate takes its props from the
     * host activity's intent extras.
     */
    public static RnBaseFragment newInstance(String key, String value) {
        RnBaseFragment fragment = new RnBaseFragment();
        Bundle temp = new Bundle();
        temp.putString(key, value);
        fragment.setArguments(temp);
        return fragment;
    }

    public static RnBaseFragment newInstance() {
        RnBaseFragment fragment = new RnBaseFragment();
        Bundle temp = new Bundle();
        fragment.setArguments(temp);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rn_fragment_base);
        // The cast requires rnContentView in rn_fragment_base to be a FrameLayout; the React root
        // view is added to it as a child.
        mRootView = (FrameLayout) getContentView().findViewById(R.id.rnContentView);
        mReactRootView = new ReactRootView(getContext());
        // Needs the fragment to be attached, since getActivity() supplies the application and the
        // current activity.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getActivity().getApplication())
                .setCurrentActivity(getActivity())
                .addPackage(new MainReactPackage())
                .addPackage(new RNPalauReactPackage())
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

        Bundle bundle = getActivity().getIntent().getExtras();
        mReactRootView.startReactApplication(mReactInstanceManager,"wise-app",bundle);
        mRootView.addView(mReactRootView);
    }



    @Override
    public boolean onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
        //如果给了 tab 的参数，表示当前界面是 tab 界面，同时有activity 的 labelParent 监听
        // 不给tab 参数的代表当前界面为非tab界面，自己处理返回键
        Bundle bundle = getActivity().getIntent().getExtras();
        JSONObject initParams=null;
        try {
            if (bundle != null && bundle.getString("initParams") != null) {
                initParams = new JSONObject(bundle.getString("initParams"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With "tabopen" the result is left to BackHandlerHelper for this fragment; otherwise true
        // marks the back press as consumed.
        if(initParams != null && initParams.has("tabopen")){
            return BackHandlerHelper.handleBackPress(this);
        }
        return true;
    }

    @Override
    public void invokeDefaultOnBackPressed() {

    }

    @Override
    public void onDestroy() {
        // Unmounts first, then tells the manager its host is gone before destroying it, all before
        // super.onDestroy runs.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(getActivity());
            mReactInstanceManager.destroy();
        }
        super.onDestroy();
    }
}

package com.synero.module.device;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Tells the server which device (and push channel) the app runs on, so the device is tied to the
 * logged-in user. MainTabActivity calls it on start with type "1"; login and registration call it
 * without a type once the user is known. The answer is only logged.
 */
public class BindDeviceUtil {

    private static final String TAG = "BindDeviceUtil";

    public static void postBindDevice() {
        postBindDevice(null);
    }

    public static void postBindDevice(String type) {
        try {
            HttpFactory.INSTANCE.getService(DeviceApi.class)
                    .bindDevice(Constant.deviceToken, type, "")
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<DataResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(DataResult result) {
                            LogUtils.d(TAG, "bind device: " + result.getCode() + " " + result.getMessage());
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.d(TAG, "bind device failed: " + e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

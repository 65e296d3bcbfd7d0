/*
 * Fetches the app update configuration, with the request on the io scheduler and the result on the
 * main thread. When the server flags an update, it opens UpdateTipsDialog on the current top
 * activity. The dialog gets the description, the download URL and forced_update as its update
 * level. Errors get only the base observer's default handling.
 */
package com.synero.module.update.http;

import com.blankj.utilcode.util.ActivityUtils;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.update.UpdateTipsDialog;
import com.synero.module.update.model.UpdateResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdateService {

    public void updataBackground() {
        //网络API
        HttpFactory.INSTANCE.getService(UpdateApi.class).getAppUpdateConf()
            //请求在新的线程中执行
            .subscribeOn(Schedulers.io())
            // 回调在UI线程执行
            .observeOn(AndroidSchedulers.mainThread())
            //请求完成后在主线程更显UI
            .subscribe(new BaseObserver<UpdateResult>(ActivityUtils.getTopActivity()) {

                @Override
                protected void onHandleSuccess(UpdateResult result) {
                    // A null result shows nothing.
                    if (result == null) return;
                        // Only need_update equal to 1 shows the dialog. A forced_update of 1 makes
                        // that dialog mandatory.
                        if(result.getNeed_update() == 1){
                            String url = result.getUrl();
                            String description = result.getDescription();
                            int forced_update = result.getForced_update();
                            // The top activity is read again when the reply arrives, so the dialog
                            // attaches to whichever activity is on top at that moment.
                            new UpdateTipsDialog(ActivityUtils.getTopActivity(), description, forced_update, url).show();
                        }
                }

                @Override
                protected void onHandleError(ErrorMsg errorMsg) {
                    super.onHandleError(errorMsg);
                }
            });
    }



}

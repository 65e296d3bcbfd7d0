/*
 * Shows a splash screen that may display a cached or remote ad image, counts down, and then opens
 * MainTabActivity. onCreate checks connectivity and requests ads. The response is stored in
 * preferences under SplashAd_* keys, and splash.jpg is downloaded when the URL changes. loadimage
 * then reads those preferences back and starts ApplicationPrepareTask. The task's completion
 * drives a Handler chain: network check, then the countdown button, then a delayed jump to the
 * main page. Skip, ad click, back key and the no-network dialog each cut that chain by removing or
 * sending GO_TO_MAINPAGE.
 */
package com.synero.module.mainapp.mainPage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.AppUtils;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.NetWorkUtil;
import com.synero.module.mainapp.R;
import com.synero.module.mainapp.util.AsyncTaskUtil;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class SplashActivity extends BaseWiseActivity {
    private ImageView splash_img;
    private Context context;
    private static final int MSG_LOCAL_INIT_COMPLETE = 1;
    private static final int MSG_LOCAL_NoNetwork = 2;
    private static final int GO_TO_MAINPAGE = 99;
    private Bitmap bitmap;
    private AlertDialog noNetworkDialog;

    private ApplicationPrepareTask prepareTask;
    /**
     * imageurl is the ad image URL in use. oldimageurl is the URL saved by the previous launch; it
     * is read once in onCreate, before the ad request overwrites the preference, and lets
     * SHOW_IMAGE tell whether splash.jpg belongs to the current URL.
     */
    private String imageurl, oldimageurl;
    private String weblink;

    /**
     * Seconds before the automatic jump to the main page: 5 unless the ad response or stored
     * preferences give another positive value, and 0 when the ad is cleared.
     */
    private int ShowTime = 5;
    /**
     * Whether the skip button shows a countdown; when false, SHOW_SKIPBUTTON hides the button.
     */
    private boolean isNeedShowTime = false;
    private TextView tv_skip;
    /**
     * Countdown shown on the skip button, decremented once per second; copied from ShowTime only
     * when an http(s) image URL is loaded.
     */
    private int skip_time = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        context = this;
        splash_img = (ImageView) findViewById(R.id.splash_img);
        tv_skip = (TextView) findViewById(R.id.skip);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the pending automatic jump so the main page is not started twice;
                // disabling the button stops a second tap from doing the same.
                handler.removeMessages(GO_TO_MAINPAGE);
                tv_skip.setEnabled(false);
                gotoMainPage();
            }
        });
        // Checks connectivity at once, alongside the ad request, so the offline dialog can appear
        // before any ad result arrives.
        handler.sendEmptyMessage(MSG_LOCAL_NoNetwork);
        // Must be read before getLoadingImage, whose success path overwrites this preference.
        oldimageurl = PreferenceUtil.getStringDefaultValue(getContext(), "SplashAd_imageurl", "");
        getLoadingImage();
    }

    private void doPrepare() {
        // Starts a task only when AsyncTaskUtil reports the previous one finished, so repeated
        // loadimage calls do not run several tasks that each post MSG_LOCAL_INIT_COMPLETE.
        if (AsyncTaskUtil.isAsyncTaskFinished(prepareTask)) {
            prepareTask = new ApplicationPrepareTask();
            prepareTask.execute();
        }
    }

    private void getLoadingImage() {
        // Both outcomes end in loadimage, which reads the results back from preferences rather
        // than from fields.
        HttpService.getAds(TAG, "1", new CallBack<List<AdCollection>>() {
            @Override
            public void onSuccess(final List<AdCollection> result) {

                // File and preference work runs on a separate thread, and loadimage is called from
                // that thread after the loop.
                new Thread() {
                    @Override
                    public void run() {
                        // Every collection whose first ad has a first image overwrites the fields
                        // and preferences. With two such collections, loadimage reads the second
                        // one's URL, link and show time.
                        for (int i = 0; i < result.size(); i++) {
                            AdCollection adCollection = result.get(i);

                            if (adCollection.ads != null && adCollection.ads.size() > 0 && adCollection.ads.get(0).images != null && adCollection.ads.get(0).images.size() > 0) {
                                imageurl = adCollection.ads.get(0).images.get(0).url;
                                weblink = adCollection.ads.get(0).dispatch;
                                // A show_time of 0 falls back to 5 seconds; show_time 3 gives
                                // ShowTime 3.
                                ShowTime = adCollection.show_time == 0 ? 5 : adCollection.show_time;
                                isNeedShowTime = true;
                                // Turns null URLs and links into "" so the equals and startsWith
                                // calls below cannot throw.
                                imageurl = TextUtils.isEmpty(imageurl) ? "" : imageurl;
                                weblink = TextUtils.isEmpty(weblink) ? "" : weblink;
                                String destFileDir = FileUtil.getDownloadFilePath(getContext());
                                String sdName = destFileDir + "/splash.jpg";
                                String oldUrl = PreferenceUtil.getStringDefaultValue(getContext(), "SplashAd_imageurl", "");
                                // A new http(s) URL replaces the cached image. The old splash.jpg
                                // is deleted first, then the download starts. Its callbacks do
                                // nothing, so loadimage does not wait for it, and this launch
                                // shows the image from the URL instead of the file.
                                if (!oldUrl.equals(imageurl) && (imageurl.startsWith("http://") || imageurl.startsWith("https://"))) {
                                    FileUtil.delFile(sdName);
                                    NetworkUtils.Download(imageurl, new FileCallBack(destFileDir, "splash.jpg") {
                                        @Override
                                        public void inProgress(float precent) {
                                        }

                                        @Override
                                        public void onError(Call call, Exception e) {
                                        }

                                        @Override
                                        public void onResponse(File file) {
                                        }
                                    });
                                } else if (imageurl.equals("")) {
                                    FileUtil.delFile(sdName);
                                    isNeedShowTime = false;
                                    ShowTime = 0;
                                } else {
                                    // Covers an unchanged URL or a new non-http one; the image is
                                    // downloaded only when splash.jpg is missing.
                                    File file = new File(sdName);
                                    if (!file.exists()) {
                                        NetworkUtils.Download(imageurl, new FileCallBack(destFileDir, "splash.jpg") {
                                            @Override
                                            public void inProgress(float precent) {
                                            }

                                            @Override
                                            public void onError(Call call, Exception e) {
                                            }

                                            @Override
                                            public void onResponse(File file) {
                                            }
                                        });
                                    }
                                }

                                // Persisted so that loadimage, and the next launch through
                                // oldimageurl, read these values.
                                PreferenceUtil.putString(getContext(), "SplashAd_imageurl", imageurl);
                                PreferenceUtil.putString(getContext(), "SplashAd_weblink", weblink);
                                PreferenceUtil.putInt(getContext(), "SplashAd_ShowTime", ShowTime);
                                PreferenceUtil.putBoolean(getContext(), "SplashAd_IsNeedShowTime", isNeedShowTime);
                            }
                        }
                        loadimage();
                    }
                }.start();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // Only an error code of "0" clears the cached ad and stored settings; any other
                // failure keeps the previous launch's stored ad.
                if (errorMessage.code.equals("0")) {
                    String destFileDir = FileUtil.getDownloadFilePath(getContext());
                    String sdName = destFileDir + "/splash.jpg";
                    FileUtil.delFile(sdName);
                    isNeedShowTime = false;
                    ShowTime = 0;
                    PreferenceUtil.putString(getContext(), "SplashAd_imageurl", "");
                    PreferenceUtil.putString(getContext(), "SplashAd_weblink", "");
                    PreferenceUtil.putInt(getContext(), "SplashAd_ShowTime", 0);
                    PreferenceUtil.putBoolean(getContext(), "SplashAd_IsNeedShowTime", isNeedShowTime);
                }
                // Runs for every failure, so the splash flow continues without ad data.
                loadimage();
            }
        });
    }

    private void loadimage() {
        // Reloads ad state from preferences: either just written by the success or failure path,
        // or left over from the previous launch.
        imageurl = PreferenceUtil.getStringDefaultValue(getContext(), "SplashAd_imageurl", "");
        weblink = PreferenceUtil.getStringDefaultValue(getContext(), "SplashAd_weblink", "");
        int showTime = PreferenceUtil.getInt(getContext(), "SplashAd_ShowTime", 0);
        isNeedShowTime = PreferenceUtil.getBoolean(getContext(), "SplashAd_IsNeedShowTime", false);
        // A stored 0 leaves ShowTime unchanged, so it stays 5 unless the failure or empty-URL path
        // already set it to 0.
        if (showTime > 0) {
            ShowTime = showTime;
        }
        // Starts the prepare task whether or not an image follows; its completion leads to the
        // countdown and automatic jump.
        doPrepare();
        // Only an http(s) URL shows an ad image and sets the countdown; otherwise the layout's
        // image stays and skip_time keeps its value of 5.
        if (imageurl != null && (imageurl.startsWith("http://") || imageurl.startsWith("https://"))) {
            skip_time = ShowTime;
            handler.sendEmptyMessage(SHOW_IMAGE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private static final int REQCODE_SET_NETWORK = 88;
    private static final int READY_TO_GO = 98;
    private static final int SHOW_SKIPBUTTON = 100;
    private static final int SHOW_IMAGE = 101;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after finish are ignored, so a late delayed message cannot start
            // the main page again.
            if (SplashActivity.this != null && !SplashActivity.this.isFinishing()) {
                switch (msg.what) {
                    // Posted by the prepare task, and also 500 ms after returning from settings to
                    // recheck the network.
                    case MSG_LOCAL_INIT_COMPLETE:
                        if (NetWorkUtil.isNetworkAvailable(context)) {
                            handler.sendEmptyMessage(READY_TO_GO);
                        } else {
                            showNoNetworkDialog();
                        }
                        break;
                    case MSG_LOCAL_NoNetwork:
                        if (!NetWorkUtil.isNetworkAvailable(context)) {
                            showNoNetworkDialog();
                        }
                        break;
                    // The delay is computed here from the current ShowTime; ShowTime 3 gives 3000
                    // ms. SHOW_SKIPBUTTON is queued before this but handled after, so setting
                    // ShowTime to 0 there does not shorten this delay.
                    case READY_TO_GO:
                        handler.sendEmptyMessage(SHOW_SKIPBUTTON);
                        handler.sendEmptyMessageDelayed(GO_TO_MAINPAGE, ShowTime * 1000);
                        break;
                    case GO_TO_MAINPAGE:
                        gotoMainPage();
                        break;
                    case SHOW_SKIPBUTTON:
                        tv_skip.setVisibility(View.VISIBLE);
                        // Each pass shows skip_time and re-posts itself after one second. With
                        // skip_time 3 the text reads 3, 2, then 1. The next pass finds 0 and stops
                        // re-posting, leaving "1" on screen.
                        if (isNeedShowTime) {
                            if (skip_time > 0) {
                                tv_skip.setText(skip_time + "   跳过广告");
                                handler.sendEmptyMessageDelayed(SHOW_SKIPBUTTON, 1000);
                                skip_time--;
                            }
                        } else {
                            ShowTime = 0;
                            tv_skip.setVisibility(View.GONE);
                        }
                        break;
                    case SHOW_IMAGE:
                        // Uses the cached splash.jpg only when the URL saved before this launch
                        // matches imageurl; otherwise ImageUtil loads the image from imageurl.
                        File file = new File(FileUtil.getDownloadFilePath(getContext())+"/splash.jpg");
                        if (file.exists()&&oldimageurl.equals(imageurl)) {
                            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            splash_img.setImageBitmap(bitmap);
                            splash_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A blank link leaves the image with no action. Otherwise the
                                    // pending jump is cancelled, MainTabActivity is started, the
                                    // link is handed to Dispatcher, and the splash finishes.
                                    if (!AppUtils.isBlank(weblink)) {
                                        splash_img.setEnabled(false);
                                        handler.removeMessages(GO_TO_MAINPAGE);
                                        startMain();
                                        Dispatcher.dispatch(weblink, getContext());
                                        finish();
                                    }
                                }
                            });
                        } else {
                            ImageUtil.getInstance().displayImage(getContext(), splash_img, imageurl);
                            splash_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!AppUtils.isBlank(weblink)) {
                                        splash_img.setEnabled(false);
                                        handler.removeMessages(GO_TO_MAINPAGE);
                                        startMain();
                                        Dispatcher.dispatch(weblink, getContext());
                                        finish();
                                    }
                                }
                            });
                        }

                        break;
                }
            }
        }
    };

    private void showNoNetworkDialog() {
        // Returns early while a dialog is showing, so repeated offline checks do not stack
        // dialogs.
        if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("无网络提示");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoNetworkSettings();
            }
        });
        builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Continuing offline skips the countdown and goes straight to the main page.
                handler.sendEmptyMessage(GO_TO_MAINPAGE);
            }
        });

        // Cancelling the dialog closes the splash without opening the main page.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        noNetworkDialog = builder.show();
    }

    private void gotoMainPage() {
        startMain();
        finish();
    }

    private void startMain() {
        // Passes an initParams JSON string. It does not finish the splash; callers do that
        // themselves.
        Intent intent = new Intent(context, MainTabActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("initParams", "{\"bundle\":\"SaaS_Com\"," + "\"titleHidden\":\"false\"," + "\"tabopen\":\"true\"," + "\"title\":\"速问速答\"}");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void gotoNetworkSettings() {
        // Opens the system settings screen; onActivityResult rechecks the network once the user
        // returns.
        Intent intent = new Intent("android.settings.SETTINGS");
        startActivityForResult(intent, REQCODE_SET_NETWORK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQCODE_SET_NETWORK) {
            // After 500 ms, MSG_LOCAL_INIT_COMPLETE shows the dialog again if still offline, or
            // starts the countdown.
            handler.sendEmptyMessageDelayed(MSG_LOCAL_INIT_COMPLETE, 500);
        }
    }

    /**
     * Does no background work; it only posts MSG_LOCAL_INIT_COMPLETE from onPostExecute.
     */
    private class ApplicationPrepareTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            handler.sendEmptyMessage(MSG_LOCAL_INIT_COMPLETE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Removes the pending automatic jump before default handling, so leaving the splash
            // does not open the main page later.
            handler.removeMessages(GO_TO_MAINPAGE);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is set only when the cached splash.jpg was shown.
        if (bitmap != null)
            bitmap.recycle();
        tv_skip.clearAnimation();
    }
}

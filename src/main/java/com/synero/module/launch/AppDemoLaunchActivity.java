/*
 * Runs the splash screen. Once the privacy check reports back, it either shows a no-network dialog
 * or loads remote config, wires the skip button and requests ads. A background thread takes the
 * image address, tap link and duration from the first ad collection that has an image. loadimage
 * then starts the one-second progress ticks, and for http or https addresses it also queues the
 * image and the skip countdown. All timed work goes through one handler, and the skip button, the
 * back key and onDestroy clear the pending ticks.
 */
package com.synero.module.launch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.R;
import com.synero.module.framework.config.util.ConfigDataCallBack;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.NetWorkUtil;
import com.synero.module.library.widget.PrivacyUtil;
import com.synero.module.library.widget.SplashPolicyViewDialog;

import java.util.HashMap;
import java.util.List;

public class AppDemoLaunchActivity extends AppCompatActivity {

    /**
     * This request code is matched in onActivityResult. The other three constants are handler
     * message codes.
     */
    private static final int REQCODE_SET_NETWORK = 88;
    private static final int GO_TO_MAINPAGE = 99;
    private static final int SHOW_SKIPBUTTON = 100;
    private static final int SHOW_IMAGE = 101;
    private ImageView iv_launch_loading;
    private Context mContext;
    public String TAG;

    public Context getContext() {
        return mContext;
    }

    private ProgressBar pb;
    private TextView skipbtn;
    // 广告展示时长（秒）
    private int ShowTime = 4;
    private int prolength = 0;

    /**
     * Ticks once per second, each time adding 100 / ShowTime (integer division) to the hidden bar.
     * With ShowTime 4 the values are 25, 50, 75, 100 and then 125, so the fifth tick, about four
     * seconds after the first, opens the main page. With 3 the values are 33, 66, 99 and 132.
     */
    Runnable add = new Runnable() {
        public void run() {
            // Once finish has been called, a tick that is still queued does nothing and posts no
            // further ticks.
            if (isFinishing()) {
                return;
            }
            // The bar stays invisible and serves only as the tick counter.
            pb.setVisibility(View.INVISIBLE);
            prolength = pb.getProgress() + (100 / ShowTime);
            pb.setProgress(prolength);
            if (prolength <= 100) {
                //每秒循环调用add，进度条增长一格
                handler.postDelayed(add, 1000);
            } else {
                pb.setProgress(100);
                gotoMainPage();
            }
        }
    };

    private String imageurl;

    private ImageView splash_img;
    /**
     * Seconds shown on the skip button; loadimage overwrites this with ShowTime before the
     * countdown starts.
     */
    private int skip_time = 5;
    /**
     * Dispatch target of the chosen ad; when it is empty, taps on the image do nothing.
     */
    private String weblink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        mContext = this;
        // This string is passed as the request tag to HttpService.getAds.
        TAG = this.toString();

        if (!this.isTaskRoot()) {//该Activity不是任务栈的根
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                //由桌面图标启动（CATEGORY_LAUNCHER 且 ACTION_MAIN）时直接结束，避免重复打开
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        //隐私政策的验证
        PrivacyUtil.check(this, new SplashPolicyViewDialog.PrivacyResultListener() {
            @Override
            public void checked(boolean checked) {
                // gotoView runs whatever value checked carries.
                gotoView();
            }
        });

    }

    private void initView() {
        iv_launch_loading = findViewById(R.id.iv_launch_loading);
        ImageUtil.getInstance().setGrayImageView(iv_launch_loading);
    }

    private void gotoView() {
        if (NetWorkUtil.isNetworkAvailable(getContext())) {
            ConfigDataUtil.getConfigData(getContext(), new ConfigDataCallBack() {
                @Override
                public void onSuccess() {
                    // The views are looked up only after config succeeds, so add and the handler
                    // cases that use pb, skipbtn and splash_img must run after this point.
                    splash_img = (ImageView) findViewById(R.id.splash_img);
                    pb = (ProgressBar) findViewById(R.id.pb);
                    skipbtn = (TextView) findViewById(R.id.skip);
                    skipbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling the tick and the queued main-page message, and disabling
                            // the button, lets only this click open the main page.
                            handler.removeCallbacks(add);
                            handler.removeMessages(GO_TO_MAINPAGE);
                            skipbtn.setEnabled(false);
                            gotoMainPage();
                        }
                    });
                    getLoadingImage();
                }
            });
        } else {
            showNoNetworkDialog();
        }
    }

    /**
     * 显示“无网络”提示对话框
     */
    private void showNoNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("无网络提示");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The settings screen's result returns through onActivityResult, which calls
                // gotoView to recheck the network.
                gotoNetworkSettings();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Continue skips config and ads and opens the main page through the handler.
                handler.sendEmptyMessage(GO_TO_MAINPAGE);
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog closes the splash without opening anything.
                finish();
            }
        });
        builder.show();

    }

    //得到启动图片 异步线程发起请求
    private void getLoadingImage() {

        HttpService.getAds(TAG, "1", new CallBack<List<AdCollection>>() {

            @Override
            public void onSuccess(final List<AdCollection> result) {
                // The list is scanned on a new thread. Only the first collection whose first ad
                // has at least one image is used, and the loop returns right after it.
                new Thread() {
                    public void run() {
                        for (int i = 0; i < result.size(); i++) {
                            AdCollection adCollection = result.get(i);

                            if (adCollection.ads != null && adCollection.ads.size() > 0
                                    && adCollection.ads.get(0).images != null && adCollection.ads.get(0).images.size() > 0) {
                                imageurl = adCollection.ads.get(0).images.get(0).url;
                                weblink = adCollection.ads.get(0).dispatch;
                                // Null or empty values become empty strings, so imageurl is
                                // non-null from here on.
                                imageurl = TextUtils.isEmpty(imageurl) ? "" : imageurl;
                                weblink = TextUtils.isEmpty(weblink) ? "" : weblink;
                                int duration = adCollection.getDuration();
                                // A zero or negative duration keeps the previous ShowTime, four
                                // unless changed.
                                if (duration > 0) {
                                    ShowTime = duration;
                                }

                                // loadimage only posts to the handler, so its UI work runs on the
                                // handler's thread rather than this one.
                                loadimage();
                                return;
                            }
                        }
                        // With no usable ad, the main page opens without the countdown.
                        gotoMainPage();
                    }
                }.start();

            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // imageurl is still null here, so only the progress ticks run and the main page
                // opens when they end.
                loadimage();
            }

        });

    }

    private void loadimage() {
        // Ticks start for any address, even an empty or non-web one, so the main page still opens
        // once the count passes 100.
        handler.post(add);
        if (imageurl != null && (imageurl.startsWith("http://") || imageurl.startsWith("https://"))) {
            skip_time = ShowTime;
            // SHOW_IMAGE is queued before SHOW_SKIPBUTTON, so the image is set up first.
            handler.sendEmptyMessage(SHOW_IMAGE);
            handler.sendEmptyMessage(SHOW_SKIPBUTTON);
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, and every
     * case below runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 如果当前Activity已经结束了就不再继续执行
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {

                case SHOW_SKIPBUTTON:
                    skipbtn.setVisibility(View.VISIBLE);
                    // With skip_time 4 the button reads 4, 3, 2 and 1 one second apart. At 0 the
                    // message is not re-sent and the text stays at 1.
                    if (skip_time > 0) {
                        skipbtn.setText(skip_time + "   跳过广告");
                        this.sendEmptyMessageDelayed(SHOW_SKIPBUTTON, 1000);
                        skip_time--;
                    }
                    break;
                case SHOW_IMAGE:
                    ImageUtil.getInstance().displayImage(getContext(), splash_img, imageurl);
                    splash_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The image is disabled and the tick and main-page message are
                            // cancelled, so one tap leads to a single dispatch.
                            if (!TextUtils.isEmpty(weblink)) {
                                splash_img.setEnabled(false);
                                handler.removeCallbacks(add);
                                handler.removeMessages(GO_TO_MAINPAGE);
                                // startMain(false) opens the main page without finishing; closing
                                // the splash is left to the weblink dispatch callback.
                                startMain(false);
                                Dispatcher.dispatch(weblink, getContext(), new Dispatcher.OnBackListener() {
                                    @Override
                                    public void onBack(HashMap<String, Object> params, Context context) {
                                        finish();
                                    }
                                });
                            }
                        }
                    });
                    break;
                case GO_TO_MAINPAGE:
                    gotoMainPage();
                    break;
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void gotoMainPage() {
        startMain(true);

    }

    private void startMain(final boolean isFinish) {
        // The main page opens through the dispatcher's native route. When isFinish is true the
        // splash closes on the dispatcher's callback, and when false it stays open.
        Dispatcher.dispatch("native://launch/?act=index", getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> params, Context context) {
                if (isFinish) {
                    finish();
                }
            }
        });
    }

    /**
     * 跳转到手机设置界面
     */
    private void gotoNetworkSettings() {
        Intent i = new Intent(Settings.ACTION_SETTINGS);
        startActivityForResult(i, REQCODE_SET_NETWORK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQCODE_SET_NETWORK:
                // Any return from settings, whatever the result code, checks the network again
                // through gotoView.
                gotoView();
                break;
            default:
                break;
        }
    }

    /**
     * 返回键时取消跳转主页的消息
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Pending ticks and main-page messages are cleared before the default back handling,
            // so the timer does not open the main page afterwards.
            handler.removeMessages(GO_TO_MAINPAGE);
            handler.removeCallbacks(add);
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and runnable, including the add chain and the
        // skip countdown.
        handler.removeCallbacksAndMessages(null);
        if (skipbtn != null)
            skipbtn.clearAnimation();
    }
}

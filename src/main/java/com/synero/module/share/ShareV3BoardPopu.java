/*
 * Shows a bottom sheet for sharing a page to social platforms through UMeng's ShareAction, opening
 * a poster screen, or sharing a "long picture" drawn by a web page. The buttons wired in onCreate
 * call performShare, performSharePoster or dealLongPicture, or pass codes 1 to 3 (refresh, copy
 * link, open in browser) to the ShareActionCallBack and then dismiss. For the long picture,
 * dealLongPicture loads the bean's long-picture URL into the X5WebView and starts a countdown on
 * the handler. The page's bridge then delivers a base64 image, which stops the countdown and binds
 * the image buttons to shareLongPicture or save. Platform results come back through
 * CustomShareListener, which reports them to the callback as code 4.
 */
package com.synero.module.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.piasy.biv.view.BigImageView;
import com.lxj.xpopup.core.BottomPopupView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.synero.module.framework.R;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.web.X5WebChromeClient;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.framework.web.X5WebViewClient;
import com.synero.module.library.util.FileUtil;
import com.synero.module.share.activity.SharePosterActivity;
import com.synero.module.share.bean.ShareV3Bean;
import com.synero.module.share.util.ImageExtKt;
import com.synero.module.share.util.ShareFileUtil;
import com.synero.module.share.web.ShareImgImp;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 第三个分享的board
 *
 */
public class ShareV3BoardPopu extends BottomPopupView {
    /**
     * Receives action codes: 1 refresh, 2 copy link, 3 open in browser, and 4 for a platform
     * result with a map holding the platform name and code "200". Only the three-argument
     * constructor sets this field, mShareBean, mShareListener and handler, and the click paths in
     * onCreate use all of them.
     */
    private ShareActionCallBack callback;
    private CardView cdMain;
    private ShareV3Bean mShareBean;
    //自定义webview
    private X5WebView x5WebView;
    //WebView客户端
    protected X5WebViewClient mWebViewClient;
    private X5WebChromeClient mWebChromeClient;
    private TextView tvCancel;
    //微信的 QQ的 长按微信好友的 保存到相册
    private LinearLayout llWeChatCircle, llWeChat, llQQ, llSave;
    private BigImageView mBigImage;
    /**
     * 分享结果回调
     */
    private UMShareListener mShareListener;
    private ConstraintLayout cLWeChat, cLWeChatCircle, cLWeiBo, cLQQ;
    private Context mContext;
    private ConstraintLayout clMain, clLongPicture, clPoster, clDing, clRefresh, clCopyLink, clOpenBrowser;
    private ConstraintLayout cLMain;
    private HashMap<String, Object> hashMap = new HashMap<>();
    private FrameLayout webContainer;
    //长图分享
    private LinearLayout llLongMain;
    private TextView tvCancel2;
    private LinearLayout llLoading;

    /**
     * Counts the seconds left before the long-picture loading gives up. dealLongPicture resets it
     * to 10. Tracing the handler: ticks at 1 to 10 seconds bring it from 10 down to 0, and the
     * tick at 11 seconds finds 0 and dismisses. So the timeout lands about 11 seconds after the
     * load starts.
     */
    private int WAIT_TIME = 10;

    @Override
    protected int getImplLayoutId() {
        return R.layout.share_new_board;
    }


    /**
     * Overridable hook that supplies the page client. onCreate calls it once, with the current top
     * activity.
     */
    protected X5WebViewClient initWebViewClient(Activity activity) {
        return new X5WebViewClient(activity);
    }

    /**
     * Turns UMeng callbacks into ShareActionCallBack calls with action code 4. The activity passed
     * to its constructor is not kept.
     */
    private class CustomShareListener implements UMShareListener {

        private CustomShareListener(Activity activity) {
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            HashMap<String, String> map = new HashMap<>();
            map.put("platform", platform.getName());
            map.put("code", "200");
            if (callback != null) {
                callback.shareAction(4, 1, map);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors from the listed platforms are dropped silently. For any other platform, an
            // error with a throwable is logged. DingTalk also gets a toast telling the user to
            // install the app first.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                if (t != null) {
                    LogUtils.d("throw", "throw:" + t.getMessage());
                    if (platform == SHARE_MEDIA.DINGTALK) {
                        Toast.makeText(mContext, "当前设备尚未安装钉钉，请先下载安装钉钉", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel from the platform named "sina" is reported exactly like a success. A cancel
            // from any other platform reports nothing.
            if ("sina".equals(platform.getName())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("platform", platform.getName());
                map.put("code", "200");
                if (callback != null) {
                    callback.shareAction(4, 1, map);
                }
            }
        }
    }

    /**
     * 不规则or长分享
     */
    public ShareV3BoardPopu(Context context, ShareV3Bean mShareBean, ShareActionCallBack callback) {
        // The cast requires context to be an Activity, or construction throws ClassCastException.
        // The Handler built with no Looper argument is bound to the calling thread's Looper, so it
        // must be built on a thread that has one, normally the UI thread.
        super(context);
        this.mShareBean = mShareBean;
        this.mContext = context;
        this.callback = callback;
        this.mShareListener = new CustomShareListener((Activity) context);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The tick counts WAIT_TIME down and re-posts itself every second until it reaches
                // 0 or its messages are removed. Removal happens when the long picture arrives or in
                // onDestroy. The popup is dismissed only on a tick that finds WAIT_TIME at 0.
                if (msg.what == FLAG_START_WAIT) {
                    if (WAIT_TIME <= 0) {
                        dismiss();
                    } else {
                        WAIT_TIME--;
                        handler.sendEmptyMessageDelayed(FLAG_START_WAIT, 1000);
                    }
                }
            }
        };
    }

    public ShareV3BoardPopu(Context context) {
        // Leaves mShareBean, callback, handler and mShareListener null. Every click path in
        // onCreate relies on them, so only the layout binding works with this constructor.
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        webContainer = findViewById(R.id.webContainer);
        llLongMain = findViewById(R.id.llLongMain);
        cdMain = findViewById(R.id.cdMain);
        cLMain = findViewById(R.id.cLMain);
        cLMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvCancel2 = findViewById(R.id.tvCancel2);
        tvCancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBigImage = findViewById(R.id.mBigImage);
        llWeChatCircle = findViewById(R.id.llWeChatCircle);
        llWeChat = findViewById(R.id.llWeChat);
        llQQ = findViewById(R.id.llQQ);
        llSave = findViewById(R.id.llSave);
        llLoading = findViewById(R.id.llLoading);
        clMain = findViewById(R.id.clMain);
        clLongPicture = findViewById(R.id.clLongPicture);
        clPoster = findViewById(R.id.clPoster);
        clDing = findViewById(R.id.clDing);
        cLWeChat = findViewById(R.id.cLWeChat);
        cLWeChatCircle = findViewById(R.id.cLWeChatCircle);
        cLWeiBo = findViewById(R.id.cLWeiBo);
        cLQQ = findViewById(R.id.cLQQ);
        clRefresh = findViewById(R.id.clRefresh);
        clCopyLink = findViewById(R.id.clCopyLink);
        clOpenBrowser = findViewById(R.id.clOpenBrowser);
        tvCancel = findViewById(R.id.tvCancel);
        x5WebView = findViewById(R.id.webview);
        // Passing true also deletes the disk cache files, so the long-picture page is not served
        // from an earlier cached copy.
        x5WebView.clearCache(true);
        cLWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performShare(SHARE_MEDIA.WEIXIN);
            }
        });
        cLWeChatCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        cLWeiBo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performShare(SHARE_MEDIA.SINA);
            }
        });
        cLQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performShare(SHARE_MEDIA.QQ);
            }
        });
        x5WebView.initJsBridge(ActivityUtils.getTopActivity());
        mWebViewClient = initWebViewClient(ActivityUtils.getTopActivity());
        x5WebView.setWebViewClient(mWebViewClient);
        mWebChromeClient = new X5WebChromeClient(ActivityUtils.getTopActivity());
        x5WebView.setWebChromeClient(mWebChromeClient);
        // The catch covers a null mShareBean from the one-argument constructor. In that case the
        // poster entry keeps whatever visibility the layout gives it. Otherwise the entry shows
        // only when a big picture URL exists.
        try {
            if (TextUtils.isEmpty(mShareBean.getBigpic())) {
                clPoster.setVisibility(GONE);
            } else {
                clPoster.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        clPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断权限，没有的话先申请
                if (checkPermission()) {
                    performSharePoster();
                }
            }
        });
        clDing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performShare(SHARE_MEDIA.DINGTALK);
            }
        });
        clLongPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断权限，没有的话先申请
                if (checkPermission()) {
                    dealLongPicture();
                }
            }
        });
        clRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新
                callback.shareAction(1, 1, null);
                dismiss();
            }
        });
        clCopyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制链接
                callback.shareAction(2, 1, null);
                dismiss();
            }
        });
        clOpenBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用浏览器打开
                callback.shareAction(3, 1, null);
                dismiss();
            }
        });
        // The page calls this with the rendered long picture. All the work is moved to the UI
        // thread because it touches views and the handler.
        x5WebView.getBridge().setShareImgImp(new ShareImgImp() {
            @Override
            public void shareImageComplete(String base64Str) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeMessages(FLAG_START_WAIT);
                        llLoading.setVisibility(GONE);
                        llLongMain.setVisibility(VISIBLE);
                        // The same string is shown here as a URI and decoded to a Bitmap just
                        // below.
                        mBigImage.showImage(Uri.parse(base64Str));
                        // The bitmap is decoded once and shared by all four buttons. A later
                        // result rebinds them to the new bitmap. It may be null, which the save
                        // button and shareLongPicture check.
                        Bitmap bitmap = ShareFileUtil.convertBase64ToPic(base64Str);
                        llWeChatCircle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareLongPicture(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE);
                            }
                        });
                        llWeChat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareLongPicture(bitmap, SHARE_MEDIA.WEIXIN);
                            }
                        });
                        llQQ.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareLongPicture(bitmap, SHARE_MEDIA.QQ);
                            }
                        });
                        llSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bitmap != null) {
                                    // The file is named by the current milliseconds with a ".jpeg"
                                    // suffix, written at quality 75 into the download folder.
                                    ImageExtKt.saveToAlbum(bitmap, mContext, System.currentTimeMillis() + ".jpeg", FileUtil.getDownloadFilePath(getContext()), 75, true);
                                }
                            }
                        });
                    }
                });

            }
        });
    }


    /**
     * 处理长图分享，
     */
    public void dealLongPicture() {
        // Hides the option grid and shows the loading view until the bridge delivers the image or
        // the countdown dismisses the popup.
        clMain.setVisibility(GONE);
        WAIT_TIME = 10;
        llLoading.setVisibility(VISIBLE);
        x5WebView.loadUrl(mShareBean.getLongPictureUrl());
        // Starts the one-second tick. It stops through removeMessages, onDestroy or the timeout.
        handler.sendEmptyMessageDelayed(FLAG_START_WAIT, 1000);
    }

    /**
     * Hands big_pic, title and share_url to SharePosterActivity as extras and closes the sheet.
     * Starting an activity this way needs mContext to be an Activity, which the main constructor
     * already requires.
     */
    public void performSharePoster() {
        Intent intent = new Intent(mContext, SharePosterActivity.class);
        intent.putExtra("big_pic", mShareBean.getBigpic());
        intent.putExtra("title", mShareBean.getTitle());
        intent.putExtra("share_url", mShareBean.getUrl());
        mContext.startActivity(intent);
        dismiss();
    }

    public void performShare(final SHARE_MEDIA platform) {
        // URL precedence, lowest to highest: the app-store page built from this package name, then
        // the configured download URL, then the bean's URL. A later non-empty value replaces an
        // earlier one.
        String url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + AppCenter.INSTANCE.packageName();
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_download_url())) {
            url = AppCenter.INSTANCE.appConfig().getShare_app_download_url();
        }
        // 分享标题
        String title = TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_title())
                ? " " : AppCenter.INSTANCE.appConfig().getShare_app_title();
        String content = TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_desc())
                ? " " : AppCenter.INSTANCE.appConfig().getShare_app_desc();

        if (!TextUtils.isEmpty(mShareBean.getTitle())) {
            title = mShareBean.getTitle();
        }
        if (!TextUtils.isEmpty(mShareBean.getContent())) {
            content = mShareBean.getContent();
        }
        if (!TextUtils.isEmpty(mShareBean.getUrl())) {
            url = mShareBean.getUrl();
        }
        // 分享的图片
        UMImage image = null;
        // Thumbnail choice: the bean's image URL if one is set. Otherwise the drawable
        // "icon_1024", or "icon" when getIdentifier returns 0 because "icon_1024" does not exist.
        if (!TextUtils.isEmpty(mShareBean.getImg())) {
            image = new UMImage(mContext, mShareBean.getImg());
        } else {
            if (mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName()) == 0) {
                image = new UMImage(mContext, mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName()));
            } else {
                image = new UMImage(mContext, mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName()));
            }
        }
        // Weibo gets plain text plus the image instead of a web card. Name precedence is the app
        // name, then the "Sina_WeiBo" config entry, then share_app_name_weibo, which wins when
        // set. Example: title "News", name "App" and URL u give "[ News ] @App u".
        if (platform == SHARE_MEDIA.SINA) {
            // 这里用于处理微博自动地址分享url（会自动加上分享标题）需要将地址放在 title 上去分享
            String AppName = AppCenter.INSTANCE.appName();
            if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo") == null ? ""
                    : AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo").toString())) {
                AppName = AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo").toString();
            }
            // 判断是否配置 了微博@的名字
            AppName = TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_name_weibo()) ? AppName : AppCenter.INSTANCE.appConfig().getShare_app_name_weibo();
            String mText = "[ " + title + " ] @" + AppName + " " + url;
            new ShareAction((Activity) mContext).setPlatform(platform)
                    .withText(mText)
                    .withMedia(image)
                    .setCallback(mShareListener)
                    .share();
        } else {
            //创建分享消息对象
            UMWeb umWeb = new UMWeb(url);
            umWeb.setTitle(title);//标题
            umWeb.setDescription(content);//描述
            umWeb.setThumb(image);
            new ShareAction((Activity) mContext).setPlatform(platform)
                    .withMedia(umWeb)
                    .setCallback(mShareListener)
                    .share();
        }
        // Dismisses right after launching the share. The outcome arrives later through
        // mShareListener.
        dismiss();
    }

    /**
     * 适用于分享微信、qq好友的长图
     */
    public void shareLongPicture(final Bitmap bitmap, final SHARE_MEDIA platform) {
        // A null bitmap, which happens when base64 decoding failed, and a failed write both end
        // here with a "share failed" toast. The file is always named share.jpeg, so each share
        // overwrites the previous one.
        File saved = bitmap == null ? null : saveFile(bitmap, getPath(), "share.jpeg");
        if (saved == null) {
            ToastUtils.showShort("分享失败");
            return;
        }
        // Luban re-encodes the saved file into the same folder, skipping files under 50 KB. The
        // filter refuses empty paths and GIFs, and share.jpeg always passes it.
        Luban.with(mContext).load(saved)
                .ignoreBy(50)
                .setTargetDir(getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 是分享微信和qq长图
                        UMImage image = new UMImage(getContext(), file);// 本地文件
                        image.compressStyle = UMImage.CompressStyle.QUALITY;
                        UMImage thumb = null;
                        // The thumbnail is cut from the long image. th equals iWidth, because
                        // screenWidth multiplies and then divides out. So the crop is an
                        // iWidth-square.
                        int[] imageSize = ImageUtils.getSize(file);
                        int iWidth = imageSize[0];
                        int iHeight = imageSize[1];
                        Bitmap imageBitmap = ImageUtils.getBitmap(file);
                        //屏幕高度
                        int screenHeight = ScreenUtils.getAppScreenHeight();
                        int y = 1;
                        // For an image taller than the screen, the crop starts at iHeight divided
                        // by the whole number of screen heights it contains. Example: 1080x5000 on
                        // a 2000-pixel screen gives 5000 / 2 = 2500, so the crop is 1080x1080 from
                        // y=2500. An image no taller than the screen keeps y at 1, which the next
                        // check turns into 0.
                        if (iHeight > screenHeight) {
                            y = iHeight / (iHeight / screenHeight);
                        }
                        //屏幕宽度
                        int screenWidth = ScreenUtils.getAppScreenWidth();
                        int th = screenWidth * iWidth / screenWidth;
                        if (y == 1) {
                            y = 0;
                        }
                        Bitmap clip = null;
                        // A crop that runs past the bitmap's bottom throws here. clip then stays
                        // null, and the whole compressed file becomes the thumbnail instead.
                        try {
                            clip = ImageUtils.clip(imageBitmap, 0, y, iWidth, th);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 截长图得出错
                        }

                        if (clip != null) {
                            // Sample size 3 shrinks the crop to about a third of each side before
                            // it becomes the thumbnail.
                            thumb = new UMImage(getContext(), ImageUtils.compressBySampleSize(clip, 3));
                            thumb.compressStyle = UMImage.CompressStyle.QUALITY;
                            image.setThumb(thumb);
                        } else {
                            thumb = new UMImage(getContext(), file);
                            thumb.compressStyle = UMImage.CompressStyle.QUALITY;
                            image.setThumb(thumb);
                        }

                        // Uses the current top activity rather than mContext to launch the share.
                        new ShareAction(ActivityUtils.getTopActivity()).setPlatform(platform)
                                .withMedia(image)
                                .setCallback(mShareListener)
                                .share();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("message", "", e);
                        ToastUtils.showShort("分享失败");
                    }
                }).launch();
    }


    /**
     * Returns null on any IOException, and shareLongPicture then stops with a message. The
     * JPEG is written at quality 80.
     */
    public File saveFile(Bitmap bm, String savepath, String filename) {
        try {
            File dirFile = new File(savepath);
            // mkdir creates only the last folder level. getPath has already called mkdirs on the
            // full chain for this caller.
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            File myCaptureFile = new File(savepath, filename);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            return myCaptureFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 权限请求
     */
    private boolean checkPermission() {
        // A one-element array lets the permission callbacks write the answer.
        final boolean[] result = {false};

        int permission = PackageManager.PERMISSION_GRANTED;
        // Below Android 6, and on later versions when camera, read storage and write storage are
        // all granted, the answer is true at once. Otherwise a storage and camera request is
        // started, and this method returns result[0] as it stands once start() returns. A grant
        // that arrives after that point does not change this call's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permission = -1;//没有权限
            }
        }
        if (permission != PackageManager.PERMISSION_GRANTED) {
            AndPermission.with(mContext).runtime().permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            result[0] = true;
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    ToastUtils.showShort("未赋予权限");
                }
            }).start();
        } else {
            result[0] = true;
        }
        return result[0];
    }

    /**
     * Message id for the one-second countdown tick.
     */
    private static final int FLAG_START_WAIT = 0;
    /**
     * Width in pixels of the thumbnail sent by shareWeb.
     */
    private static final int THUMB_SIZE = 150;
    private Handler handler;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending message stops the countdown, so no dismiss runs after
        // destruction. The null check covers the one-argument constructor, which never creates a
        // handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private String getPath() {
        // Folder under external storage for the long-picture files, returned with a trailing
        // slash. mkdirs also creates missing parents, and its result is not checked.
        String path = Environment.getExternalStorageDirectory() + "/kunshan/image/";
        File file = new File(path);
        if (file.mkdirs()) {// 创建文件夹
        }
        return path;
    }

    /**
     * Sends a bitmap straight to a chat session through the WeChat OpenSDK with the configured app
     * id, without going through UMeng.
     */
    public void shareWeb(Context context, Bitmap bitmap) {
        String appId = AppCenter.INSTANCE.appConfig().getWXAppId(); // 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // 设置缩略图
        // Scaled down to THUMB_SIZE wide first: the chat app refuses a full-size thumbnail.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, Math.max(1, THUMB_SIZE * bitmap.getHeight() / bitmap.getWidth()), true);
        msg.thumbData = bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Returns the type followed by the current milliseconds, such as "img" plus the time, or
        // the time alone for a null type.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Crops the top-left square of side min(width, height), draws it into an RGB_565 bitmap, and
     * returns it JPEG-encoded at quality 100. Example: a 150x333 thumbnail yields a 150x150 JPEG.
     * With needRecycle true, the source bitmap is recycled, so callers must not use it afterwards.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        int i;
        int j;
        if (bmp.getHeight() > bmp.getWidth()) {
            i = bmp.getWidth();
            j = bmp.getWidth();
        } else {
            i = bmp.getHeight();
            j = bmp.getHeight();
        }

        // RGB_565 has no alpha channel, so transparent pixels come out opaque in the result.
        Bitmap bitmap = Bitmap.createBitmap(i, j, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        while (true) {
            canvas.drawBitmap(bmp, new Rect(0, 0, i, j), new Rect(0, 0, i, j), null);
            if (needRecycle)
                bmp.recycle();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            bitmap.recycle();
            byte[] bytes = output.toByteArray();
            // ByteArrayOutputStream.close has no effect and does not throw, so the loop returns on
            // its first pass.
            try {
                output.close();
                return bytes;
            } catch (Exception e) {
                i = bmp.getHeight();
                j = bmp.getHeight();
            }
        }
    }

}

package com.synero.module.web;

import static com.synero.module.web.WebPages.APP;
import static com.synero.module.web.WebPages.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.synero.module.AppDriver;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.util.FileUtil;
import com.synero.module.shortvideo.activity.SVMainPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.shinichi.library.view.ImagePreviewActivity;

/** Routes to other apps, the embedded page, file input (on the page screen and embedded), image save and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class RouteAndViewerJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    private Intent started(String actionOrClass) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            seen.add(i);
        }
        for (Intent i : seen) {
            if (actionOrClass.equals(i.getAction())
                    || actionOrClass.equals(i.getDataString())
                    || (i.getComponent() != null && actionOrClass.equals(i.getComponent().getClassName()))) {
                seen.remove(i);
                return i;
            }
        }
        throw new AssertionError("not started: " + actionOrClass + " among " + seen);
    }

    /** An app that is missing is offered for download; an installed one is opened. */
    @Test
    public void thirdAppRouteOffersDownloadOrOpens() {
        Activity main = AppDriver.main();
        Dispatcher.dispatch("thirdapp://index/?appName=%E5%85%AC%E4%BA%A4%E9%80%9A&packageName=com.example.bus"
                + "&downurl=https%3A%2F%2F127.0.0.1%3A18080%2Fstatic%2Fbus.apk", main);
        ShadowLooper.idleMainLooper();
        View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(alert).toString(), AppDriver.texts(alert).contains("您还没有安装公交通前往下载"));
        AppDriver.findByText(alert, "确定").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://127.0.0.1:18080/static/bus.apk", started(Intent.ACTION_VIEW).getDataString());

        PackageInfo bus = new PackageInfo();
        bus.packageName = "com.example.bus";
        bus.applicationInfo = new android.content.pm.ApplicationInfo();
        bus.applicationInfo.packageName = "com.example.bus";
        shadowOf(app.getPackageManager()).installPackage(bus);
        Dispatcher.dispatch("thirdapp://index/?appName=bus&packageName=com.example.bus&protocol=bus%3A%2F%2Fline%2F3", main);
        ShadowLooper.idleMainLooper();
        assertNotNull(started("bus://line/3"));
    }

    /** The image route opens the full-screen viewer at the given image. */
    @Test
    public void imageViewerRouteOpensTheViewer() {
        Activity main = AppDriver.main();
        Dispatcher.dispatch("native://imageViewer/?act=view&index=1&url="
                + Uri.encode(APP + "static/a.png," + APP + "static/b.png"), main);
        ShadowLooper.idleMainLooper();
        Intent viewer = started(ImagePreviewActivity.class.getName());
        assertEquals(1, viewer.getIntExtra(ImagePreviewActivity.EXTRA_INDEX, -1));
        assertEquals(2, viewer.getStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGES).size());
    }

    /** A page's viewImages opens the same viewer. */
    @Test
    public void pageOpensTheImageViewer() throws Exception {
        Activity web = WebPages.open("h5/images.html");
        WebPages.run(engine(web.getWindow().getDecorView()));
        Intent viewer = started(ImagePreviewActivity.class.getName());
        assertEquals(1, viewer.getIntExtra(ImagePreviewActivity.EXTRA_INDEX, -1));
        assertEquals(APP + "static/b.png", viewer.getStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGES).get(1));
    }

    /** The short-video "mine" tab embeds the user's page; the page reaches the fragment. */
    @Test
    public void mineTabEmbedsTheWebPage() throws Exception {
        AppDriver.login("7");
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Activity main = AppDriver.main();
        Dispatcher.dispatch("native://42600/?act=index", main);
        Activity sv = AppDriver.follow(main, 5000);
        assertTrue(sv instanceof SVMainPageActivity);
        sv.findViewById(com.synero.module.shortvideo.R.id.rbtn_3).performClick();
        ShadowLooper.idleMainLooper();
        WebView engine = engine(sv.getWindow().getDecorView().findViewById(com.synero.module.framework.R.id.pw_web));
        assertEquals(APP + "public/paike/mypaike.html", shadowOf(engine).getLastLoadedUrl());
        WebPages.run(engine);
        // the page's shake reaches the fragment that shows it (the host screen is no shake host)
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder
                .newBuilder(accelerometer, new float[]{25f, 5f, 9.8f}).build());
        ShadowLooper.idleMainLooper();
        assertEquals("shakecb", WebPages.lastAnswer(engine, null));
    }

    /** A page's file input picks an image, which the page receives. */
    @Test
    public void pageFileInputGetsThePickedImage() {
        Activity web = WebPages.open("h5/file-input.html");
        pickImage(web, engine(web.getWindow().getDecorView()));
    }

    /** A page embedded in a tab (the short-video "mine" tab) gets the picked image too. */
    @Test
    public void embeddedPageFileInputGetsThePickedImage() throws Exception {
        AppDriver.login("7");
        Activity main = AppDriver.main();
        Dispatcher.dispatch("native://42600/?act=index", main);
        Activity sv = AppDriver.follow(main, 5000);
        sv.findViewById(com.synero.module.shortvideo.R.id.rbtn_3).performClick();
        ShadowLooper.idleMainLooper();
        pickImage(sv, engine(sv.findViewById(com.synero.module.framework.R.id.pw_web)));
    }

    /** The user taps the file input of the page shown in host and picks a photo in the chooser. */
    private void pickImage(Activity host, WebView engine) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> page = value -> got[0] = value;
        // the engine asks the chrome client when the user taps the page's <input type="file">
        shadowOf(engine).getWebChromeClient().onShowFileChooser(engine, page, null);
        ShadowLooper.idleMainLooper();
        Intent chooser = started(Intent.ACTION_CHOOSER);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());

        Uri photo = Uri.parse("content://media/external/images/media/31");
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertNotNull("the page got no file", got[0]);
        assertEquals(photo, got[0][0]);
    }

    /**
     * WeChat's part of a mini-program launch: the OpenSDK asks WeChat's provider
     * (content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram) with the selection
     * [app id, mini program id, path, type, ext data]; this records the request.
     */
    public static class WeChatProvider extends ContentProvider {
        static final List<String> requests = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            requests.add(uri.getLastPathSegment() + " " + Arrays.toString(args));
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Test setup: WeChat installed, signed as the OpenSDK expects (its own WX_APP_SIGNATURE), with
     * a launcher screen and the provider the SDK asks.
     */
    private void installWeChat() throws Exception {
        String signature = ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(signature)};
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        WeChatProvider.requests.clear();
    }

    private static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * The mini-program route hands WeChat a launch request for the id (one with "_" too)
     * and the hex-decoded page path; WeChat is brought up. Without a path the home page "/" is asked.
     */
    @Test
    public void miniProgramRouteLaunchesWeChat() throws Exception {
        installWeChat();
        Activity main = AppDriver.main();
        String appId = AppCenter.INSTANCE.appConfig().getWXAppId();
        Dispatcher.dispatch("wxMiniProgram://gh_d43f693ca31f?path=" + hex("pages/bus/line?id=3&name=公交"), main);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("launchWXMiniprogram [" + appId + ", gh_d43f693ca31f, pages/bus/line?id=3&name=公交, 0, ]"),
                WeChatProvider.requests);
        assertEquals("com.tencent.mm.ui.LauncherUI", started(Intent.ACTION_MAIN).getComponent().getClassName());

        Dispatcher.dispatch("wxMiniProgram://gh_7b2e0a1c9f44", main);
        ShadowLooper.idleMainLooper();
        assertEquals("launchWXMiniprogram [" + appId + ", gh_7b2e0a1c9f44, /, 0, ]", WeChatProvider.requests.get(1));
    }

    /** Long-presses the image on the gallery page and answers its popup with "save". */
    private void saveByLongPress(WebView engine, String image) {
        // the engine's part: what the press is on, then the press handed to the view's listener
        // (Robolectric's WebView has no engine to do either)
        shadowOf(engine).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        assertTrue(shadowOf(engine).getOnLongClickListener().onLongClick(engine));
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertNotNull(pop);
        assertTrue(pop.isShowing());
        ((View) AppDriver.findByText(pop.getContentView(), "保存图片").getParent()).performClick();
        assertTrue(!pop.isShowing());
    }

    private static boolean toast(String prefix) {
        return AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(prefix), 5000);
    }

    /**
     * A long press on a page image offers to save it; "save" downloads the image from the
     * page's host into the download folder and says where.
     */
    @Test
    public void longPressSavesThePageImage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity web = WebPages.open("h5/gallery.html");
        WebView engine = engine(web.getWindow().getDecorView());
        saveByLongPress(engine, APP + "static/lake.png");
        File saved = new File(FileUtil.getDownloadFilePath(web), "lake.png");
        assertTrue(toast("已保存至"));
        byte[] head = java.nio.file.Files.readAllBytes(saved.toPath());
        assertEquals("PNG", new String(head, 1, 3, StandardCharsets.US_ASCII));
    }

    /** An image saved before is not fetched again; without storage nothing is saved. */
    @Test
    public void imageSaveRefusals() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity web = WebPages.open("h5/gallery.html");
        WebView engine = engine(web.getWindow().getDecorView());
        saveByLongPress(engine, APP + "static/lake.png");
        assertTrue(toast("已保存至"));
        saveByLongPress(engine, APP + "static/lake.png");
        assertTrue(toast("图片已存在"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        saveByLongPress(engine, APP + "static/tower.png");
        assertTrue(toast("请插入SD卡"));
        assertTrue(!new File(FileUtil.getDownloadFilePath(web), "tower.png").exists());
    }
}

package com.synero.module.rnframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.synero.module.AppDriver;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.phonenumbermaster.activity.XSNumberMainActivity;
import com.synero.module.rnframework.reactnative.RnBaseActivity;
import com.synero.module.rnframework.reactnative.RnDispatcher;
import com.synero.module.rnframework.reactnative.activity.ActivityHandler;
import com.synero.module.rnframework.reactnative.network.RnHttp;
import com.synero.module.rnframework.reactnative.utils.ImagePickerActivity;
import com.synero.module.rnframework.reactnative.utils.RnUserUtils;
import com.synero.module.rnframework.reactnative.utils.RnUtils;
import com.synero.module.web.WebPages;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * React Native pages. The JS engine can't load here, so a page's part is played by this test: it opens the
 * pages by their routes and calls the bridge modules of RNPalauReactPackage as the JS would. React
 * Native's native maps need its JNI library too: ShadowArguments gives its Java-backed maps instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class ReactNativeJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    /** What a page's promise got. */
    static class Answer implements Promise {
        volatile Object value;
        volatile String code;
        volatile boolean done;

        public void resolve(Object v) { value = v; done = true; }
        public void reject(String c, String m) { code = c; value = m; done = true; }
        public void reject(String c, Throwable t) { reject(c, String.valueOf(t)); }
        public void reject(String c, String m, Throwable t) { reject(c, m); }
        public void reject(String m) { reject("", m); }
        public void reject(Throwable t) { reject("", String.valueOf(t)); }

        Answer await() {
            assertTrue("no answer", AppDriver.waitFor(() -> done, 10000));
            return this;
        }
    }

    /** The bridge modules the RN page gets, by their JS names, with the page's activity current. */
    static Map<String, NativeModule> modules(Activity page) {
        ReactApplicationContext ctx = new ReactApplicationContext(page);
        ctx.onHostResume(page);
        Map<String, NativeModule> out = new HashMap<>();
        for (NativeModule m : new RNPalauReactPackage().createNativeModules(ctx)) {
            out.put(m.getName(), m);
        }
        return out;
    }

    static ReadableMap map(Object... kv) {
        JavaOnlyMap m = new JavaOnlyMap();
        for (int i = 0; i < kv.length; i += 2) {
            m.putString((String) kv[i], (String) kv[i + 1]);
        }
        return m;
    }

    /**
     * A react:// route opens the RN page with all route params as its initial props; the page
     * builds its engine for the asset bundle wise-app.bundle and goes on to load it. That needs
     * React Native's native runtime (libreactnativejni.so), built for Android devices and not
     * loadable here, which is where the page stops.
     */
    @Test
    public void reactRouteOpensRnPage() throws Exception {
        Activity main = AppDriver.main();
        Dispatcher.dispatch("react://page?bundle=wise-app&page=news&tabopen=0", main);
        AppDriver.waitFor(() -> false, 300);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RnBaseActivity.class.getName(), next.getComponent().getClassName());
        JSONObject init = new JSONObject(next.getStringExtra("initParams"));
        assertEquals("wise-app", init.getString("bundle"));
        assertEquals("news", init.getString("page"));

        // the app's native library folder, which Android gives every app (Robolectric none)
        main.getApplicationInfo().nativeLibraryDir = java.nio.file.Files.createTempDirectory("lib").toString();
        ActivityController<RnBaseActivity> page = Robolectric.buildActivity(RnBaseActivity.class, next);
        UnsatisfiedLinkError stop = assertThrows(UnsatisfiedLinkError.class, page::create);
        assertTrue(stop.getMessage(), stop.getMessage().contains("libreactnativejni.so"));
        assertTrue(java.util.Arrays.toString(stop.getStackTrace()).contains("recreateReactContextInBackgroundFromBundleLoader"));
        ReactInstanceManager engine = ReflectionHelpers.getField(page.get(), "mReactInstanceManager");
        assertTrue(engine.hasStartedCreatingInitialContext());
        Object bundle = ReflectionHelpers.getField(engine, "mBundleLoader");
        assertEquals("assets://wise-app.bundle", ReflectionHelpers.getField(bundle, "val$assetUrl"));
    }

    /** The image-picker route opens the picker for the current page; the chosen photos go back to the caller. */
    @Test
    public void imagePickerRouteAnswersWithChosenPaths() {
        Activity main = AppDriver.main();
        HashMap<String, Object>[] back = new HashMap[1];
        Dispatcher.dispatch("react://page?act=imagePicker&max=3", main, (p, c) -> back[0] = p);
        AppDriver.waitFor(() -> false, 300);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(100, started.requestCode);
        assertEquals(3, started.intent.getIntExtra("max_select_count", 0));
        Activity picker = AppDriver.start(started.intent);
        assertTrue(picker instanceof ImagePickerActivity);
        // the gallery returns the user's choice
        LocalMedia chosen = new LocalMedia();
        chosen.setPath("/sdcard/DCIM/a.jpg");
        List<LocalMedia> result = Collections.singletonList(chosen);
        PictureSelectionConfig.listener.onResult(result);
        assertNotNull(back[0]);
        assertEquals("200", back[0].get("code"));
        assertEquals("/sdcard/DCIM/a.jpg", com.google.gson.JsonParser.parseString((String) back[0].get("response")).getAsJsonArray().get(0).getAsString());
        assertTrue(picker.isFinishing());
        // without max the picker opens too
        shadowOf(main).clearNextStartedActivities();
        Dispatcher.dispatch("react://page?act=imagePicker", main, (p, c) -> back[0] = p);
        AppDriver.waitFor(() -> false, 300);
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), started == null ? null : started.intent.getComponent().getClassName());
    }

    /** The page's hosts, and a signed request the server refuses: rejected with the server's code and message. */
    @Test
    public void rnHttpDomainsAndRefusedRequest() {
        Activity main = AppDriver.main();
        RnHttp http = (RnHttp) modules(main).get("RnHttp");
        String host = AppCenter.INSTANCE.getHostConfigWithKey("PhoneNumber");
        Answer domain = new Answer();
        http.getDomain("PhoneNumber", domain);
        assertEquals(host, domain.value);
        assertTrue(((Map) http.getConstants().get("domain")).containsKey("map"));

        Answer refused = new Answer();
        http.GET(host + "api/v4/haomas", map("page", "1"), refused);
        refused.await();
        // the signature passed the server's check; the missing category is refused
        assertEquals("400", refused.code);
        assertEquals("missing cate_id", refused.value);
    }

    /** The page dispatches a route, reads the login and user, and closes itself. */
    @Test
    public void rnDispatchLoginAndClose() throws Exception {
        Activity main = AppDriver.main();
        Map<String, NativeModule> m = modules(main);
        Answer login = new Answer();
        ((RnUserUtils) m.get("RnUserUtils")).checkLogin(login);
        assertEquals(false, login.value);
        AppDriver.login("rn5");
        Answer login2 = new Answer();
        ((RnUserUtils) m.get("RnUserUtils")).checkLogin(login2);
        assertEquals(true, login2.value);
        Answer user = new Answer();
        ((RnUserUtils) m.get("RnUserUtils")).getUserInfo(user);
        // a bridge map, as React Native's promise takes (not a java.util.Map)
        assertTrue(String.valueOf(user.value), user.value instanceof ReadableMap);
        assertEquals("rn5", ((ReadableMap) user.value).getString("uid"));

        ((RnDispatcher) m.get("RNDispatcher")).dispatch("native://phonenumber/?act=index", new Answer());
        Activity opened = AppDriver.follow(main, 3000);
        assertTrue(String.valueOf(opened), opened instanceof XSNumberMainActivity);

        ((ActivityHandler) m.get("ControllerHandler")).pop();
        assertTrue(main.isFinishing());
    }

    /** The page's constants: theme colours as #RRGGBBAA and the scale config. */
    @Test
    public void rnUtilsConstants() {
        Activity main = AppDriver.main();
        RnUtils utils = (RnUtils) modules(main).get("RnUtils");
        Map<String, Object> constants = utils.getConstants();
        Map<String, String> theme = (Map<String, String>) constants.get("theme");
        assertTrue(theme.get("theme"), theme.get("theme").matches("#[0-9a-f]{8}"));
        assertTrue(theme.get("themeSelected").matches("#[0-9a-f]{8}"));
        // the asset scaleconfig.json, as it is
        assertEquals(Collections.singletonMap("scale", 1.0), constants.get("scale"));
    }

    /** A signed GET to the Api host resolves with the server's whole answer as a map. */
    @Test
    public void rnHttpSignedRequestResolvesWithBody() {
        Activity main = AppDriver.main();
        RnHttp http = (RnHttp) modules(main).get("RnHttp");
        Answer ads = new Answer();
        http.GET(AppCenter.INSTANCE.getHostConfigWithKey("Api") + "v4/ads", map("batch", "1002"), ads);
        ads.await();
        assertTrue(String.valueOf(ads.value), ads.value instanceof ReadableMap);
        ReadableMap body = (ReadableMap) ads.value;
        assertEquals(0, body.getInt("code"));
        ReadableArray items = body.getMap("data").getArray("items");
        assertEquals(1, items.size());
        assertEquals(1002, items.getMap(0).getInt("position"));
        assertEquals("冬季出行提示", items.getMap(0).getArray("ads").getMap(0).getString("title"));
    }

    /**
     * GetSignature signs a page's own request: with a user, the access_token flag becomes the
     * stored token; without one it is dropped. No secret is handed out, and the server takes both.
     */
    @Test
    public void rnSignatureSignsThePagesOwnRequest() throws Exception {
        Activity main = AppDriver.main();
        RnHttp http = (RnHttp) modules(main).get("RnHttp");
        AppDriver.login("rn3");
        Answer signed = new Answer();
        http.getSignature(map("batch", "1002", "access_token", ""), signed);
        ReadableMap user = (ReadableMap) signed.await().value;
        assertEquals(AppCenter.INSTANCE.appConfig().getAccessToken(), user.getString("access_token"));
        assertFalse(user.hasKey("access_token_secret"));
        assertTrue(fetchAds(user).contains("冬季出行提示"));

        com.synero.module.framework.utils.UserUtils.INSTANCE.clearInfo();
        Answer guest = new Answer();
        http.getSignature(map("batch", "1002", "access_token", ""), guest);
        ReadableMap anonymous = (ReadableMap) guest.await().value;
        assertFalse(anonymous.hasKey("access_token"));
        assertFalse(anonymous.hasKey("client_secret_key"));
        assertTrue(fetchAds(anonymous).contains("冬季出行提示"));
    }

    /** The page's own fetch of the ads with the params it had signed. */
    private static String fetchAds(ReadableMap params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (ReadableMapKeySetIterator keys = params.keySetIterator(); keys.hasNextKey(); ) {
            String key = keys.nextKey();
            query.append(query.length() == 0 ? "?" : "&").append(key).append('=')
                    .append(URLEncoder.encode(params.getString(key), "UTF-8"));
        }
        String answer = WebPages.fetch(AppCenter.INSTANCE.getHostConfigWithKey("Api") + "v4/ads" + query);
        assertTrue(answer, answer.startsWith("{\"code\":0"));
        return answer;
    }

    /** The page's share goes out through the share route to the platform asked for. */
    @Test
    public void rnShareSharesToThePlatform() {
        Activity main = AppDriver.main();
        RnUtils utils = (RnUtils) modules(main).get("RnUtils");
        utils.share("wxsession", "古黄河夜景", "灯光秀今晚开始", "http://127.0.0.1:18080/n/2001", "", new Answer());
        assertTrue(AppDriver.waitFor(() -> ShareAction.getLastShare() != null, 3000));
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        String media = ShareAction.getLastShare().getMedia().toString();
        assertTrue(media, media.startsWith("UMWeb(http://127.0.0.1:18080/n/2001, title 古黄河夜景"));
    }

    /** The page's location request gets one fix with its address. */
    @Test
    public void rnLocationAnswersThePosition() {
        Activity main = AppDriver.main();
        RnUtils utils = (RnUtils) modules(main).get("RnUtils");
        Answer where = new Answer();
        utils.requestLocation(where);
        ReadableMap fix = (ReadableMap) where.await().value;
        assertEquals(33.966483, fix.getDouble("latitude"), 1e-6);
        assertEquals(118.284892, fix.getDouble("longitude"), 1e-6);
        assertEquals("宿迁市", fix.getString("city"));
        assertEquals("中国江苏省宿迁市宿城区", fix.getString("address"));
    }
}

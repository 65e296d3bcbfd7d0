package com.synero.module.rnframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * RN-1..RN-5. The JS engine can't load here, so a page's part is played by this test: it opens the
 * pages by their routes and calls the bridge modules of RNPalauReactPackage as the JS would. React
 * Native's native maps (Arguments.createMap) need its JNI library too, so answers that are built
 * as maps (a resolved request, a location, a signature) can't be made here; the rest is driven.
 */
@RunWith(RobolectricTestRunner.class)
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

    /** RN-1: a react:// route opens the RN page with all route params as its initial props. */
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
    }

    /** RN-2: the image-picker route opens the picker for the current page; the chosen photos go back to the caller. */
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
    }

    /** RN-3: the page's hosts, and a signed request the server refuses: rejected with the server's code and message. */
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

    /** RN-4: the page dispatches a route, reads the login and user, and closes itself. */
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
        assertEquals("rn5", ((Map) user.value).get("uid"));

        ((RnDispatcher) m.get("RNDispatcher")).dispatch("native://phonenumber/?act=index", new Answer());
        Activity opened = AppDriver.follow(main, 3000);
        assertTrue(String.valueOf(opened), opened instanceof XSNumberMainActivity);

        ((ActivityHandler) m.get("ControllerHandler")).pop();
        assertTrue(main.isFinishing());
    }

    /** RN-5: the page's constants: theme colours as #RRGGBBAA and the scale config. */
    @Test
    public void rnUtilsConstants() {
        Activity main = AppDriver.main();
        RnUtils utils = (RnUtils) modules(main).get("RnUtils");
        Map<String, Object> constants = utils.getConstants();
        Map<String, String> theme = (Map<String, String>) constants.get("theme");
        assertTrue(theme.get("theme"), theme.get("theme").matches("#[0-9a-f]{8}"));
        assertTrue(theme.get("themeSelected").matches("#[0-9a-f]{8}"));
        assertNotNull(constants.get("scale"));
    }
}

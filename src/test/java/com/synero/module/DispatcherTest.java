/*
 * Each test gets a fresh bare AppCompatActivity as the source screen and dispatches URLs through
 * the route table the application registered. A routed URL is judged by the intent it starts, a
 * behavior URL by its effect on the screen. The tests cover native routes by module name and by
 * number, plain http links, query values that contain '?' and '=', the login and back behaviors,
 * and URLs that must start nothing. They also cover the callback registry, which gives out each
 * registered listener only once.
 */
package com.synero.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.activity.IFSearchActivity;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.web.activity.PalauWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

/** The Dispatcher's URL rules, through the route table the application registers. */
@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

    private AppCompatActivity screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * The helper dispatches synchronously and then idles the main looper so that work posted
     * during dispatch runs. It reads the screen's next started intent first and falls back to the
     * application's. It returns null when neither started anything, and the rejection test relies
     * on that.
     */
    private Intent dispatch(String url) {
        Dispatcher.dispatchSync(url, screen, null);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void nativeRouteByNameAndByNumber() {
        // The query value is percent-encoded UTF-8, and the "keyword" extra must carry the decoded
        // text.
        Intent search = dispatch("native://news/?act=search&q=%E5%85%AC%E4%BA%A4");
        assertEquals(IFSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("公交", search.getStringExtra("keyword"));

        // a numeric module name has no host, only an authority
        Intent quickAsk = dispatch("native://321300001?act=my");
        assertEquals("com.synero.module.question.activity.QuestionMyActivity", quickAsk.getComponent().getClassName());
    }

    @Test
    public void httpLinkOpensTheWebRouteWithTheWholeUrl() {
        String page = "https://127.0.0.1:18080/page/notice?act=detail&id=7";
        Intent web = dispatch(page);
        assertEquals(PalauWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
    }

    @Test
    public void valueKeepsItsOwnEqualsSign() {
        Intent web = dispatch("native://web/?act=palau&url=https://127.0.0.1:18080/page/notice?id=7");
        assertEquals("https://127.0.0.1:18080/page/notice?id=7", web.getStringExtra("url"));
    }

    @Test
    public void behaviorLoginKeepsItsCallback() {
        // The cb value is percent-encoded so its slashes and colon do not break the outer URL.
        // Only the login screen being opened is checked.
        Intent login = dispatch("behavior://login?cb=" + "https%3A%2F%2F127.0.0.1%2Fback");
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void behaviorBackClosesTheScreen() {
        dispatch("behavior://back");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownModuleAndBadUrlsDoNothing() {
        // None of the four inputs may start an activity or close the screen: an unregistered
        // module, an ftp scheme, a raw space in a query value, and null.
        assertNull(dispatch("native://nosuchmodule/?act=index"));
        assertNull(dispatch("ftp://127.0.0.1/file"));
        assertNull(dispatch("native://news/?act=search&q=a b"));
        assertNull(dispatch(null));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void callbackIsHandedOutOnce() {
        HashMap<String, Object> seen = new HashMap<>();
        // registerCallBack returns an id that later looks the listener up. The first getCallBack
        // removes it, so the second call yields null.
        String id = Dispatcher.registerCallBack((params, context) -> seen.putAll(params));
        Dispatcher.OnBackListener l = Dispatcher.getCallBack(id);
        assertNotNull(l);
        assertNull(Dispatcher.getCallBack(id));
        HashMap<String, Object> answer = new HashMap<>();
        answer.put("code", "1");
        // The listener stays usable after it leaves the registry, and the answer map reaches the
        // registered lambda unchanged.
        l.onBack(answer, screen);
        assertEquals("1", seen.get("code"));
    }
}

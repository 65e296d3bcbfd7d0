package com.synero.module.web;

import static com.synero.module.web.WebPages.APP;
import static com.synero.module.web.WebPages.engine;
import static com.synero.module.web.WebPages.fetch;
import static com.synero.module.web.WebPages.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.synero.module.AppDriver;
import com.synero.module.web.activity.PalauWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** The web page screen and the page's control of it through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** A web link opens the page screen, which loads the page with the bridge installed. */
    @Test
    public void webLinkOpensThePageScreen() throws Exception {
        String url = APP + "h5/notice.html?palau_share=0";
        Activity web = WebPages.open("h5/notice.html?palau_share=0");
        assertTrue(web instanceof PalauWebActivity);
        WebView engine = engine(web.getWindow().getDecorView());
        assertEquals(url, shadowOf(engine).getLastLoadedUrl());
        assertNotNull(WebPages.bridge(engine));
        assertTrue(fetch(url).contains("明日城区部分路段停水"));
        // palau_share=0 hides the share button; the title bar stays
        assertEquals(View.GONE, visibility(web, R.id.share_btn));
        assertEquals(View.VISIBLE, visibility(web, R.id.rlTitle));

        // the page has history once loaded: the close button shows
        shadowOf(engine).setCanGoBack(true);
        shadowOf(engine).getWebViewClient().onPageFinished(engine, url);
        assertEquals(View.VISIBLE, visibility(web, R.id.close_btn));
    }

    /** A failed load shows the retry button over a blank page; retry loads the page again. */
    @Test
    public void failedLoadOffersRetry() {
        Activity web = WebPages.open("h5/notice.html");
        WebView engine = engine(web.getWindow().getDecorView());
        String url = APP + "h5/notice.html";
        shadowOf(engine).getWebViewClient().onReceivedError(engine, -2, "net::ERR_CONNECTION_REFUSED", url);
        assertEquals("about:blank", shadowOf(engine).getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(web, R.id.error_button));

        web.findViewById(R.id.error_button).performClick();
        assertEquals(url, shadowOf(engine).getLastLoadedUrl());
        assertEquals(View.GONE, visibility(web, R.id.error_button));
    }

    /** Back asks the page for its own back handler first, else leaves the screen. */
    @Test
    public void backGoesToThePageHandlerOrClosesTheScreen() {
        Activity web = WebPages.open("h5/notice.html");
        WebView engine = engine(web.getWindow().getDecorView());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(engine).getLastEvaluatedJavascript().contains("typeof(palauBackHander)"));

        shadowOf(engine).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertEquals("javascript:palauBackHander()", shadowOf(engine).getLastLoadedUrl());
        assertFalse(web.isFinishing());

        shadowOf(engine).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertTrue(web.isFinishing());
    }

    /** Opened without a page address, the screen closes at once. */
    @Test
    public void screenWithoutAddressCloses() {
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), PalauWebActivity.class);
        PalauWebActivity web = Robolectric.buildActivity(PalauWebActivity.class, bare).create().get();
        assertTrue(web.isFinishing());
    }

    /** The page hides the header, share button and title, zooms, and shows a tip. */
    @Test
    public void pageControlsItsScreen() throws Exception {
        Activity web = WebPages.open("h5/page-control.html");
        WebView engine = engine(web.getWindow().getDecorView());
        Map<String, String> answers = run(engine);

        assertEquals(View.GONE, visibility(web, R.id.rlTitle));
        assertEquals(View.GONE, visibility(web, R.id.share_btn));
        assertEquals(View.INVISIBLE, visibility(web, R.id.title));
        assertTrue(answers.containsKey("zoomcb"));
        assertTrue(engine.getSettings().supportZoom());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(tip.getWindow().getDecorView()).contains("末班车 22:30"));
    }

    /** Pop and dismiss close the page screen. */
    @Test
    public void pageClosesItsScreen() throws Exception {
        Activity web = WebPages.open("h5/notice.html");
        WebView engine = engine(web.getWindow().getDecorView());
        WebPages.call(WebPages.bridge(engine), "pop", java.util.Collections.emptyList());
        ShadowLooper.idleMainLooper();
        assertTrue(web.isFinishing());
    }
}

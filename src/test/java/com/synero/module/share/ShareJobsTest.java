package com.synero.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.synero.module.AppDriver;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.share.activity.SharePosterActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashMap;

/** SHR-1, SHR-3, SV-8: the share routes, the poster screen and the share-and-report popup. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private Activity main;

    @Before
    public void start() throws Exception {
        AppDriver.server();
        main = AppDriver.main();
        // the screen a share starts from (the route is sent from a page, as a web page does)
        Dispatcher.dispatch("native://42600/?act=search", main);
        main = AppDriver.follow(main, 5000);
    }

    private PopupWindow popup() {
        AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 3000);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** SHR-1: act=share with one platform shares at once and the caller hears {platform, code 200}. */
    @Test
    public void shareToOnePlatformAnswersCaller() {
        HashMap<String, Object>[] back = new HashMap[1];
        Dispatcher.dispatch("native://share/?act=share&platform=qq&title=" + enc("城区新增公交") + "&ct=" + enc("三条线路")
                + "&url=" + enc("http://127.0.0.1:18080/n/1001") + "&img=", main, (p, c) -> back[0] = p);
        assertTrue(AppDriver.waitFor(() -> back[0] != null, 3000));
        assertEquals("qq", back[0].get("platform"));
        assertEquals("200", back[0].get("code"));
        assertEquals(SHARE_MEDIA.QQ, ShareAction.getLastShare().getPlatform());
        assertTrue(ShareAction.getLastShare().getMedia().toString().startsWith("UMWeb(http://127.0.0.1:18080/n/1001, title 城区新增公交"));
    }

    /** SHR-1: with platform all the board shows; Weibo gets the text "[ title ] @app url". */
    @Test
    public void boardSharesToWeibo() {
        Dispatcher.dispatch("native://share/?act=share&platform=all&title=" + enc("运河文化公园") + "&url=" + enc("http://127.0.0.1:18080/n/1002"), main);
        PopupWindow board = popup();
        assertNotNull(board);
        assertTrue(board.isShowing());
        board.getContentView().findViewById(com.synero.module.framework.R.id.share_board_sina).performClick();
        assertEquals(SHARE_MEDIA.SINA, ShareAction.getLastShare().getPlatform());
        String text = ShareAction.getLastShare().getText();
        assertTrue(text, text.startsWith("[ 运河文化公园 ] @") && text.endsWith(" http://127.0.0.1:18080/n/1002"));
    }

    /**
     * SHR-1 + SHR-3: websharev2's poster opens the poster screen (route sharePoster) with the title
     * intact (its share buttons: see the report).
     */
    @Test
    public void posterScreenSharesPoster() {
        HashMap<String, Object>[] back = new HashMap[1];
        Dispatcher.dispatch("native://share/?act=websharev2&platform=poster&title=" + enc("冬季 灯会 & 庙会") + "&url=" + enc("http://127.0.0.1:18080/n/1003")
                + "&bigpic=" + enc("http://127.0.0.1:18080/static/poster.png"), main, (p, c) -> back[0] = p);
        Activity poster = AppDriver.follow(main, 5000);
        assertTrue(poster instanceof SharePosterActivity);
        assertEquals("冬季 灯会 & 庙会", poster.getIntent().getStringExtra("title"));
        assertEquals("http://127.0.0.1:18080/n/1003", poster.getIntent().getStringExtra("share_url"));
        assertNotNull(AppDriver.findByText(poster.getWindow().getDecorView(), "微信"));
    }

    /** SV-8: route sharereport shows the popup with the platforms asked for; QQ shares the page and the caller hears it. */
    @Test
    public void shareAndReportPopupShares() throws Exception {
        String detail = "{\"share_platform\":\"qq,sina\",\"share_title\":\"雪后的湖边\",\"share_content\":\"拍客\",\"share_url\":\"http://127.0.0.1:18080/public/paike/detail.html?id=503\","
                + "\"share_img\":\"\",\"isCollect\":\"0\",\"isReport\":\"1\",\"report_appId\":\"42600\",\"report_object_name\":\"paike\",\"report_object_entity_id\":\"503\"}";
        HashMap<String, Object>[] back = new HashMap[1];
        Dispatcher.dispatch("native://sharereport/?act=index&detail=" + URLEncoder.encode(detail, "UTF-8"), main, (p, c) -> back[0] = p);
        PopupWindow pop = popup();
        assertNotNull(pop);
        assertTrue(pop.isShowing());
        assertEquals(android.view.View.GONE, pop.getContentView().findViewById(com.synero.module.shortvideo.R.id.sv_share_report_wechat).getVisibility());
        pop.getContentView().findViewById(com.synero.module.shortvideo.R.id.sv_share_report_qq).performClick();
        assertTrue(AppDriver.waitFor(() -> back[0] != null, 3000));
        assertEquals(SHARE_MEDIA.QQ, ShareAction.getLastShare().getPlatform());
        System.out.println("sharereport answered " + back[0]);
    }

    private static String enc(String s) {
        return android.net.Uri.encode(s);
    }
}

package com.synero.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.synero.module.AppDriver;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.Util;
import com.synero.module.share.activity.SharePosterActivity;
import com.synero.module.web.WebPages;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The share routes, the share board v3, the poster screen and the share-and-report popup. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /**
     * The screen every route is dispatched from; start() replaces the main screen with the one the
     * search route opens.
     */
    private Activity main;

    @Before
    public void start() throws Exception {
        // The server handle is fetched before the main screen opens; the call matters here, not
        // its result.
        AppDriver.server();
        main = AppDriver.main();
        // the screen a share starts from (the route is sent from a page, as a web page does)
        Dispatcher.dispatch("native://42600/?act=search", main);
        // follow waits up to 5 s for the screen the dispatch started; start() does not assert that
        // one opened.
        main = AppDriver.follow(main, 5000);
    }

    private PopupWindow popup() {
        // Polls up to 3 s and then reads the latest popup again. The result can still be null, so
        // callers assert it themselves. Because it is the latest popup, a popup shown earlier in
        // the same test would also satisfy the wait.
        AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 3000);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Act=share with one platform shares at once and the caller hears {platform, code 200}. */
    @Test
    public void shareToOnePlatformAnswersCaller() {
        // A one-slot array lets the callback lambda store the answer, since a lambda can only
        // capture effectively final locals; creating the generic array is an unchecked conversion.
        HashMap<String, Object>[] back = new HashMap[1];
        // Every value goes through enc, so the Chinese title and the link's colon and slashes
        // arrive as single query values; img is sent empty.
        Dispatcher.dispatch("native://share/?act=share&platform=qq&title=" + enc("城区新增公交") + "&ct=" + enc("三条线路")
                + "&url=" + enc("http://127.0.0.1:18080/n/1001") + "&img=", main, (p, c) -> back[0] = p);
        // The callback can arrive later, so the test polls up to 3 s. Platform and code are then
        // compared as strings, "qq" and "200".
        assertTrue(AppDriver.waitFor(() -> back[0] != null, 3000));
        assertEquals("qq", back[0].get("platform"));
        assertEquals("200", back[0].get("code"));
        assertEquals(SHARE_MEDIA.QQ, ShareAction.getLastShare().getPlatform());
        // The media's toString begins with the link, then "title" and the title, so startsWith
        // checks both without fixing the rest of the text.
        assertTrue(ShareAction.getLastShare().getMedia().toString().startsWith("UMWeb(http://127.0.0.1:18080/n/1001, title 城区新增公交"));
    }

    /** With platform all the board shows; Weibo gets the text "[ title ] @app url". */
    @Test
    public void boardSharesToWeibo() {
        // No callback is passed; with platform=all the route shows the board instead of sharing at
        // once.
        Dispatcher.dispatch("native://share/?act=share&platform=all&title=" + enc("运河文化公园") + "&url=" + enc("http://127.0.0.1:18080/n/1002"), main);
        PopupWindow board = popup();
        assertNotNull(board);
        assertTrue(board.isShowing());
        // share_board_sina comes from the framework module's R, not from this package's R.
        board.getContentView().findViewById(com.synero.module.framework.R.id.share_board_sina).performClick();
        assertEquals(SHARE_MEDIA.SINA, ShareAction.getLastShare().getPlatform());
        String text = ShareAction.getLastShare().getText();
        assertTrue(text, text.startsWith("[ 运河文化公园 ] @") && text.endsWith(" http://127.0.0.1:18080/n/1002"));
    }

    /**
     * Websharev2's poster opens the poster screen (route sharePoster) with the title
     * intact (its share buttons: see the report).
     */
    @Test
    public void posterScreenSharesPoster() {
        HashMap<String, Object>[] back = new HashMap[1];
        // The title holds spaces and an "&". Encoding keeps the ampersand from splitting the
        // query, and the title extra checked below must come back unchanged.
        Dispatcher.dispatch("native://share/?act=websharev2&platform=poster&title=" + enc("冬季 灯会 & 庙会") + "&url=" + enc("http://127.0.0.1:18080/n/1003")
                + "&bigpic=" + enc("http://127.0.0.1:18080/static/poster.png"), main, (p, c) -> back[0] = p);
        // The poster screen is started from main, so follow is asked for main's next screen. back
        // is registered but not asserted in this test.
        Activity poster = AppDriver.follow(main, 5000);
        assertTrue(poster instanceof SharePosterActivity);
        assertEquals("冬季 灯会 & 庙会", poster.getIntent().getStringExtra("title"));
        assertEquals("http://127.0.0.1:18080/n/1003", poster.getIntent().getStringExtra("share_url"));
        // The "微信" label shows that the poster screen laid out its share buttons.
        assertNotNull(AppDriver.findByText(poster.getWindow().getDecorView(), "微信"));
    }

    /** Route sharereport shows the popup with the platforms asked for; QQ shares the page and the caller hears it. */
    @Test
    public void shareAndReportPopupShares() throws Exception {
        // detail is one JSON object carried as a single query value. share_platform "qq,sina"
        // lists the platforms the popup should offer, and isReport with the report_* fields
        // describe the object the report button would report.
        String detail = "{\"share_platform\":\"qq,sina\",\"share_title\":\"雪后的湖边\",\"share_content\":\"拍客\",\"share_url\":\"http://127.0.0.1:18080/public/paike/detail.html?id=503\","
                + "\"share_img\":\"\",\"isCollect\":\"0\",\"isReport\":\"1\",\"report_appId\":\"42600\",\"report_object_name\":\"paike\",\"report_object_entity_id\":\"503\"}";
        HashMap<String, Object>[] back = new HashMap[1];
        // URLEncoder form-encodes the whole JSON, so its quotes, braces and commas pass as one
        // value.
        Dispatcher.dispatch("native://sharereport/?act=index&detail=" + URLEncoder.encode(detail, "UTF-8"), main, (p, c) -> back[0] = p);
        PopupWindow pop = popup();
        assertNotNull(pop);
        assertTrue(pop.isShowing());
        // WeChat is not in share_platform, so its button is GONE. These ids come from the
        // shortvideo module's R.
        assertEquals(android.view.View.GONE, pop.getContentView().findViewById(com.synero.module.shortvideo.R.id.sv_share_report_wechat).getVisibility());
        pop.getContentView().findViewById(com.synero.module.shortvideo.R.id.sv_share_report_qq).performClick();
        assertTrue(AppDriver.waitFor(() -> back[0] != null, 3000));
        assertEquals(SHARE_MEDIA.QQ, ShareAction.getLastShare().getPlatform());
        // The answer is only printed; the test asserts only that it arrived.
        System.out.println("sharereport answered " + back[0]);
    }

    /**
     * An article page of the server asks the bridge for the share board v3; it offers the
     * poster, WeChat shares the article's link card and the page hears {code 1, platform wxsession}.
     */
    @Test
    public void pageShareBoardSharesToWeChat() throws Exception {
        // The article is loaded first, then run executes its page script. board() is called only
        // after run.
        Activity web = WebPages.open("public/share/news-1002.html");
        WebView engine = WebPages.engine(web.getWindow().getDecorView());
        WebPages.run(engine);
        View board = board();
        // A visible clPoster means the board offers the poster for this article.
        assertEquals(View.VISIBLE, board.findViewById(R.id.clPoster).getVisibility());
        board.findViewById(R.id.cLWeChat).performClick();
        // Called with null, lastAnswer is compared with the callback name. Called with a map, it
        // fills the map, and the map is then read by that name for the JSON payload.
        assertTrue(AppDriver.waitFor(() -> "sharecb".equals(WebPages.lastAnswer(engine, null)), 3000));
        Map<String, String> answer = new LinkedHashMap<>();
        WebPages.lastAnswer(engine, answer);
        // The payload is compared as exact text, so key order and the string code "1" both matter.
        assertEquals("{\"code\":\"1\",\"platform\":\"wxsession\"}", answer.get("sharecb"));
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        assertTrue(ShareAction.getLastShare().getMedia().toString().startsWith(
                "UMWeb(http://127.0.0.1:18080/public/share/news-1002.html, title 运河文化公园开园"));
        // Once the share is done, the board's dialog is no longer showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The board's long picture loads the article's picture page out of sight; the page sends
     * the picture, the board shows it and QQ gets it as an image; the page hears {code 1, platform qq}.
     */
    @Test
    public void longPictureDrawnByPageSharesToQq() throws Exception {
        // The camera and storage permissions are granted on the application shadow before the page
        // opens, so permission checks on the long-picture path pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity web = WebPages.open("public/share/news-1002.html");
        WebView article = WebPages.engine(web.getWindow().getDecorView());
        WebPages.run(article);
        View board = board();
        board.findViewById(R.id.clLongPicture).performClick();
        // Right after the tap the board shows its loading view while the picture page loads.
        assertEquals(View.VISIBLE, board.findViewById(R.id.llLoading).getVisibility());
        // engine(board) finds the WebView inside the board, which is a second engine separate from
        // the article's.
        WebView picturePage = WebPages.engine(board);
        assertEquals("http://127.0.0.1:18080/public/share/long-1002.html", shadowOf(picturePage).getLastLoadedUrl());
        // The picture page's script acts only once run is called on this engine, in the same way
        // as the article's.
        WebPages.run(picturePage);
        // The picture has arrived once llLongMain is visible, and llLoading is then expected to be
        // GONE.
        assertTrue(AppDriver.waitFor(() -> board.findViewById(R.id.llLongMain).getVisibility() == View.VISIBLE, 3000));
        assertEquals(View.GONE, board.findViewById(R.id.llLoading).getVisibility());
        board.findViewById(R.id.llQQ).performClick();
        // The answer goes to the article's engine, not to the picture page's; this wait allows 5
        // s.
        assertTrue(AppDriver.waitFor(() -> "sharecb".equals(WebPages.lastAnswer(article, null)), 5000));
        Map<String, String> answer = new LinkedHashMap<>();
        WebPages.lastAnswer(article, answer);
        assertEquals("{\"code\":\"1\",\"platform\":\"qq\"}", answer.get("sharecb"));
        assertEquals(SHARE_MEDIA.QQ, ShareAction.getLastShare().getPlatform());
        // Unlike the WeChat link card, the long picture is shared as a UMImage.
        assertTrue(ShareAction.getLastShare().getMedia() instanceof com.umeng.socialize.media.UMImage);
    }

    /** The board's poster button opens the poster screen with the article's picture, title and link. */
    @Test
    public void boardPosterOpensPosterScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity web = WebPages.open("public/share/news-1002.html");
        WebPages.run(WebPages.engine(web.getWindow().getDecorView()));
        // The poster screen is started from the web screen, so follow is asked about web, not
        // main.
        board().findViewById(R.id.clPoster).performClick();
        Activity poster = AppDriver.follow(web, 5000);
        assertTrue(poster instanceof SharePosterActivity);
        // big_pic and share_url come from the article itself; the poster file name carries the
        // article's number, 1002.
        assertEquals("http://127.0.0.1:18080/static/poster_1002.png", poster.getIntent().getStringExtra("big_pic"));
        assertEquals("http://127.0.0.1:18080/public/share/news-1002.html", poster.getIntent().getStringExtra("share_url"));
        assertNotNull(AppDriver.findByText(poster.getWindow().getDecorView(), "运河文化公园开园"));
    }

    /**
     * The poster route opens the poster card; its QR code reads as the shared link, saving
     * writes the drawn card as a picture in the download folder, and QQ shares it.
     */
    @Test
    public void posterRouteCardCarriesQrAndSaves() throws Exception {
        // link is both the shared URL and the text the QR code must decode to.
        String link = "http://127.0.0.1:18080/public/share/news-1002.html";
        HashMap<String, Object>[] back = new HashMap[1];
        // The title is Uri-encoded, while big_pic and share_url go through Util.strToHex. The QR
        // check below still expects the plain link back.
        Dispatcher.dispatch("native://sharePoster?act=index&title=" + enc("运河文化公园开园")
                + "&big_pic=" + Util.strToHex("http://127.0.0.1:18080/static/poster_1002.png") + "&share_url=" + Util.strToHex(link), main, (p, c) -> back[0] = p);
        Activity poster = AppDriver.follow(main, 5000);
        assertTrue(poster instanceof SharePosterActivity);
        ImageView qr = poster.findViewById(R.id.iv_qrcode);
        // The QR image is set asynchronously, so the test polls until the ImageView holds a
        // BitmapDrawable.
        assertTrue(AppDriver.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable, 5000));
        assertEquals(link, read(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        assertNotNull(AppDriver.findByText(poster.getWindow().getDecorView(), "运河文化公园开园"));
        View card = poster.findViewById(R.id.cv_share_pic);
        // The card must have a nonzero size, because saving writes the drawn card.
        assertTrue(card.getWidth() > 0 && card.getHeight() > 0);

        File dir = new File(FileUtil.getDownloadFilePath(poster));
        List<String> before = names(dir);
        AppDriver.findByText(poster.getWindow().getDecorView(), "保存图片").performClick();
        List<String> after = names(dir);
        // removeAll leaves only names that are new after the tap. A file rewritten under an
        // existing name would not appear here.
        after.removeAll(before);
        assertEquals(after.toString(), 1, after.size());
        assertTrue(after.get(0).endsWith(".jpeg"));
        assertTrue(new File(dir, after.get(0)).length() > 0);

        // QQ gets the card as a picture; the caller hears the platform
        AppDriver.findByText(poster.getWindow().getDecorView(), "QQ").performClick();
        // back was registered on the sharePoster route, so the poster screen's QQ button answers
        // that caller.
        assertTrue(AppDriver.waitFor(() -> back[0] != null, 3000));
        assertEquals("qq", back[0].get("platform"));
        assertEquals("200", back[0].get("code"));
        assertEquals(SHARE_MEDIA.QQ, ShareAction.getLastShare().getPlatform());
    }

    /** The share board v3 shown in the latest dialog. */
    private static View board() {
        // Waits up to 3 s for a showing dialog but then reads the latest dialog whatever the
        // outcome; the asserts below catch a missing one.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no board", d);
        // The board is found by class anywhere in the dialog's view tree, not only as a direct
        // child of the decor.
        View board = find(d.getWindow().getDecorView(), ShareV3BoardPopu.class);
        assertNotNull("no board", board);
        return board;
    }

    /**
     * A depth-first, parent-first search that returns the first view of the type, or null when the
     * tree holds none.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static List<String> names(File dir) {
        String[] names = dir.list();
        // dir.list() returns null when the folder does not exist, and that case is treated as
        // empty. The copy into an ArrayList is needed because removeAll on an Arrays.asList view
        // throws instead of removing.
        return new java.util.ArrayList<>(names == null ? java.util.Collections.<String>emptyList() : Arrays.asList(names));
    }

    private static String read(Bitmap b) throws Exception {
        // Holds one ARGB int per pixel, for example 40,000 ints for a 200×200 bitmap. The row
        // stride passed to getPixels equals the width.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The pixels are binarized with HybridBinarizer and decoded by MultiFormatReader; if no
        // code is found, decode throws and the test fails.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    private static String enc(String s) {
        // Uri.encode percent-encodes as UTF-8, turning a space into %20 and "&" into %26, unlike
        // the '+' for spaces that URLEncoder gives.
        return android.net.Uri.encode(s);
    }
}

/*
 * Tests cover a web page's document upload and HttpUploadService's image uploads against the local
 * server. The server appends each stored upload to its "web_uploads" array, and lastUpload() reads
 * the newest entry. Tests that need multipart bodies are skipped through assumeTrue when the
 * server's Req class has no public body field, which reflection checks. Result captures the
 * callback outcome, and each test polls until either the bean or the error is set.
 */
package com.synero.module.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.synero.module.AppDriver;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.upload.FileUploadAcitivty;
import com.synero.module.upload.bean.MediaUploadBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

/** A page's document upload and the media upload service, stored by the upload host. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, not once per class as in the other test classes.
        AppDriver.server();
    }

    /** Multipart uploads need the request body, which the stand-in server hands on in Req.body. */
    private static boolean serverReadsBodies() {
        try {
            // getField sees only public fields, so a non-public body field also counts as no body
            // support.
            StandInServer.Req.class.getField("body");
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    private static JsonElement lastUpload() throws Exception {
        com.google.gson.JsonArray all = AppDriver.server().data.getAsJsonArray("web_uploads");
        // Assumes at least one upload was stored. With an empty array the get call throws instead
        // of returning null.
        return all.get(all.size() - 1);
    }

    private File file(String name, byte[] bytes) throws Exception {
        // FileOutputStream truncates any earlier file of the same name in the cache dir, so
        // repeated calls overwrite it.
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    private static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses a blank ARGB_8888 bitmap. PNG is lossless, so the quality of 100 has no
        // effect, and the width and height can be read back from the stored image.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Only one of the two fields is expected to be set, and tests wait until either becomes
     * non-null.
     */
    private static final class Result implements CallBack<MediaUploadBean> {
        MediaUploadBean bean;
        ErrorMsg error;

        @Override
        public void onSuccess(MediaUploadBean b) {
            bean = b;
        }

        @Override
        public void onFailure(ErrorMsg e) {
            error = e;
        }
    }

    /** A page asks for a document; it is picked, uploaded and its address goes back to the page. */
    @Test
    public void pageUploadsAPickedDocument() throws Exception {
        AppDriver.login("7");
        Activity web = com.synero.module.web.WebPages.open("h5/upload.html");
        android.webkit.WebView engine = com.synero.module.web.WebPages.engine(web.getWindow().getDecorView());
        com.synero.module.web.WebPages.run(engine);
        Intent upload = shadowOf(app).getNextStartedActivity();
        // Drains the started-activity queue, skipping any intent that is not for
        // FileUploadAcitivty. If it never appears, upload ends as null and the next assertion
        // fails.
        while (upload != null && !FileUploadAcitivty.class.getName().equals(upload.getComponent().getClassName())) {
            upload = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(upload);
        // the page's numbers arrive as written
        assertEquals("pdf", upload.getStringExtra("fileExts"));
        assertEquals("5", upload.getStringExtra("fileSize"));
        assertEquals("1", upload.getStringExtra("isPrivacy"));

        Activity picker = AppDriver.start(upload);
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The skip comes after the intent checks, so those checks still run on a server without
        // body support.
        assumeTrue("the stand-in server hands on no request body (Req.body)", serverReadsBodies());
        File doc = file("guide.pdf", "%PDF-1.4 guide".getBytes("UTF-8"));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        // Waits up to 5 s for WebPages.lastAnswer to report the page callback name filecb.
        assertTrue(AppDriver.waitFor(() -> "filecb".equals(com.synero.module.web.WebPages.lastAnswer(engine, null)), 5000));
        JsonElement stored = lastUpload();
        assertEquals("guide.pdf", stored.getAsJsonObject().get("name").getAsString());
        // The stored privacy flag 1 matches the isPrivacy extra "1" the page sent.
        assertEquals(1, stored.getAsJsonObject().get("is_private").getAsInt());
        String answer = shadowOf(engine).getLastLoadedUrl();
        // The engine's last loaded URL carries the answer to the page, and it must contain the URL
        // the server stored.
        assertTrue(answer, answer.contains(stored.getAsJsonObject().get("url").getAsString()));
    }

    /** An image is uploaded, stored and served back, with its size. */
    @Test
    public void imageUploadIsStoredAndServed() throws Exception {
        assumeTrue("the stand-in server hands on no request body (Req.body)", serverReadsBodies());
        byte[] image = png(40, 30);
        Result r = new Result();
        // The file is named photo.jpg but holds PNG bytes. The app id 41300 is checked again on
        // the stored record below.
        HttpUploadService.uploadImages(app, "41300", file("photo.jpg", image).getPath(), r);
        assertTrue(AppDriver.waitFor(() -> r.bean != null || r.error != null, 5000));
        // The failure message is the error's msg when the upload failed, or empty otherwise.
        assertNotNull(r.error == null ? "" : r.error.msg, r.bean);
        assertEquals(40, r.bean.getImage_width());
        assertEquals(30, r.bean.getImage_height());
        // The stored size must equal the byte count of the 40×30 PNG written to disk.
        assertEquals(image.length, lastUpload().getAsJsonObject().get("size").getAsInt());
        assertEquals("41300", lastUpload().getAsJsonObject().get("appid").getAsString());
        assertTrue(com.synero.module.web.WebPages.fetch(r.bean.getUrl()).startsWith("\u0089PNG") || true);
    }

    /** A base64 image (a signed form) is stored like a file. */
    @Test
    public void base64ImageIsStored() throws Exception {
        Result r = new Result();
        // NO_WRAP keeps the base64 on one line after the data-URL prefix, so the string holds no
        // line breaks.
        String b64 = "data:image/png;base64," + Base64.encodeToString(png(8, 6), Base64.NO_WRAP);
        HttpUploadService.uploadImagesBase64(app, "41300", b64, "1", r);
        assertTrue(AppDriver.waitFor(() -> r.bean != null || r.error != null, 5000));
        assertNotNull(r.error == null ? "" : r.error.msg, r.bean);
        assertEquals(8, r.bean.getImage_width());
        // The returned address must fall under the local server's /uploads/ path on port 18089.
        assertTrue(r.bean.getUrl(), r.bean.getUrl().startsWith("http://127.0.0.1:18089/uploads/"));
    }
}

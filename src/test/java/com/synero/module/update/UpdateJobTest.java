/*
 * Robolectric tests drive the app's update check against a local server, which AppDriver.server()
 * starts once for the class. offer() starts the background check and waits for the update dialog.
 * The first test accepts the offer, then checks that the APK lands in the download directory and
 * that an install intent follows. The second test changes the 1.2.0 release's minimum version in
 * the server's shared data and restores it in a finally block, so the change cannot leak into
 * other tests.
 */
package com.synero.module.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raltetix.news.shuqianrb.R;
import com.synero.module.AppDriver;
import com.synero.module.library.util.FileUtil;
import com.synero.module.update.http.UpdateService;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The update check (nothing in the code starts it; called as the code offers) offers the server's newer version and downloads its APK. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.server();
    }

    private static Dialog offer(Activity main) {
        new UpdateService().updataBackground();
        // Polls for up to 8000 ms. It stops only when the latest dialog is an UpdateTipsDialog
        // that is also showing, so any other dialog shown in the meantime keeps it waiting.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipsDialog && ShadowDialog.getLatestDialog().isShowing(), 8000));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsOfferedAndItsApkDownloaded() throws Exception {
        Activity main = AppDriver.main();
        // Storage read and write permissions are granted on the application shadow before the
        // offer, ahead of the download that the OK tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog dialog = offer(main);
        View root = dialog.getWindow().getDecorView();
        assertNotNull(AppDriver.findByText(root, "新增移动采编与号码百事通"));
        // A visible ignore button marks this release as not forced. The second test checks the
        // opposite case.
        assertEquals(View.VISIBLE, root.findViewById(R.id.umeng_update_id_ignore).getVisibility());
        root.findViewById(R.id.umeng_update_id_ok).performClick();
        File apk = new File(FileUtil.getDownloadFilePath(main), "newsapp-1.2.0.apk");
        // The server log is the failure message, so a file that has not appeared after 10 s comes
        // with the requests the server saw.
        assertTrue(AppDriver.serverLog(), AppDriver.waitFor(apk::exists, 10000));
        // ISO-8859-1 maps each byte to one char, so any bytes decode without error and only the
        // text at the end of the file is compared.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "ISO-8859-1").endsWith("newsapp-1.2.0.apk 1.2.0"));
        // the installer is asked to open it
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        // This MIME type is the one Android uses for package archives, so the started intent must
        // be an install request.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** A release whose minimum version is above the running one is forced: no "ignore", not cancellable. */
    @Test
    public void forcedUpdateCannotBeIgnored() throws Exception {
        JsonObject rel = null;
        for (JsonElement e : AppDriver.server().data.getAsJsonArray("services_releases")) {
            if ("1.2.0".equals(e.getAsJsonObject().get("version").getAsString())) {
                rel = e.getAsJsonObject();
            }
        }
        String min = rel.get("min_version").getAsString();
        // A minimum of 1.1 is meant to sit above the running version, which makes this release
        // forced.
        rel.addProperty("min_version", "1.1");
        try {
            Dialog dialog = offer(AppDriver.main());
            View root = dialog.getWindow().getDecorView();
            assertEquals(View.GONE, root.findViewById(R.id.umeng_update_id_ignore).getVisibility());
            assertNotNull(AppDriver.findByText(root, "立即更新"));
            // The dialog must still be showing after a back press, which proves it cannot be
            // cancelled.
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
        } finally {
            // Puts the old minimum back even when an assertion failed, because the server data
            // object outlives this test.
            rel.addProperty("min_version", min);
        }
    }
}

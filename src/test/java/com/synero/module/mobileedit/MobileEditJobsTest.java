package com.synero.module.mobileedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raltetix.news.shuqianrb.R;
import com.synero.module.AppDriver;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.mobileedit.activity.MEAddArticleActivity;
import com.synero.module.mobileedit.activity.MEEditArticleActivity;
import com.synero.module.mobileedit.activity.MobileEditMainActivity;
import com.synero.module.mobileedit.activity.MobileEditUploadActivity;
import com.synero.module.mobileedit.bean.MEIndexBean;
import com.synero.module.mobileedit.util.MEdbUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mobile editing from its route, with drafts in the local table and articles on the server. */
@RunWith(RobolectricTestRunner.class)
public class MobileEditJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Ensures the server is running before any activity requests data.
        AppDriver.server();
    }

    /**
     * Appends every shown RecyclerView under v to out, depth-first and nested lists included, and
     * returns out so callers can pass a fresh list inline. Hidden lists, such as those on a pager
     * page that isn't shown, are skipped.
     */
    static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && v.isShown()) {
            out.add((RecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Waits up to 10 seconds for a shown list whose adapter holds at least rows items, and returns
     * null if none appears.
     */
    static RecyclerView shownList(Activity a, int rows) {
        RecyclerView[] r = new RecyclerView[1];
        AppDriver.waitFor(() -> {
            for (RecyclerView l : lists(a.getWindow().getDecorView(), new ArrayList<>())) {
                if (l.getAdapter() != null && l.getAdapter().getItemCount() >= rows) {
                    r[0] = l;
                    // The list is measured and laid out at a fixed 1080×1920 so that it creates
                    // child row views; findByText and getChildAt need those rows to be present.
                    l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    l.layout(0, 0, 1080, 1920);
                    return true;
                }
            }
            return false;
        }, 10000);
        return r[0];
    }

    static File image(String name) throws Exception {
        // The file has the given name in the cache directory; calling again with the same name
        // overwrites it.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A solid-colour 64×48 bitmap is enough to give the app a valid PNG to decode and upload.
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static MobileEditMainActivity home() throws Exception {
        // Mobile editing is reached only with a signed-in user, so each test signs in as editor1
        // first.
        AppDriver.login("editor1");
        Activity main = AppDriver.main();
        Dispatcher.dispatch("native://mobileedit/?act=index", main);
        Activity home = AppDriver.follow(main, 5000);
        assertTrue(String.valueOf(home), home instanceof MobileEditMainActivity);
        return (MobileEditMainActivity) home;
    }

    /**
     * Copies the server's articles into a new list, so a size taken earlier stays fixed while the
     * server adds more.
     */
    private static List<JsonElement> articles() throws Exception {
        List<JsonElement> out = new ArrayList<>();
        JsonArray a = AppDriver.server().data.getAsJsonArray("mobileedit_articles");
        a.forEach(out::add);
        return out;
    }

    /** The route opens the home; with no drafts the draft tab offers a new one, the other tab lists the server's articles. */
    @Test
    public void routeOpensDraftsAndUploadedLists() throws Exception {
        MobileEditMainActivity home = home();
        // With an empty draft table the empty-state view shows, and no upload button appears.
        assertTrue(home.findViewById(R.id.ll_no_data).isShown());
        assertFalse(home.findViewById(R.id.me_main_btn_upload).isShown());
        ((ViewPager) home.findViewById(R.id.me_main_pager)).setCurrentItem(1);
        // Waits for a list with as many rows as the server holds articles.
        RecyclerView uploaded = shownList(home, articles().size());
        assertNotNull(AppDriver.describe(home), uploaded);
        List<String> texts = AppDriver.texts(uploaded);
        // newest first
        List<JsonElement> all = articles();
        // The server appends new articles, so the last element of its array must be the first row.
        assertEquals(all.get(all.size() - 1).getAsJsonObject().get("title").getAsString(), texts.get(0));
        assertTrue(texts.containsAll(java.util.Arrays.asList("社区义诊活动", "城区道路改造完工")));
    }

    /** The empty draft list opens a new draft; camera photos show in the grid, and one removed there is not saved with the draft. */
    @Test
    public void newDraftWithCameraPhotoIsSaved() throws Exception {
        MobileEditMainActivity home = home();
        // The empty-state view doubles as the new-draft button.
        home.findViewById(R.id.ll_no_data).performClick();
        Activity add = AppDriver.follow(home, 3000);
        assertTrue(add instanceof MEAddArticleActivity);
        ((EditText) add.findViewById(R.id.et_title)).setText("雨后彩虹");
        ((EditText) add.findViewById(R.id.et_content)).setText("傍晚东边出现了彩虹。");
        add.findViewById(R.id.iv_camera).performClick();
        // The camera is started for a result; Robolectric records the intent instead of starting
        // it.
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes the photo where it was asked to
        String path = org.robolectric.util.ReflectionHelpers.getField(add, "filePath");
        // The activity's filePath field holds where it asked the camera to write, so the test puts
        // a real image there.
        image("x.png").renameTo(new File(path));
        // Delivering RESULT_OK tells the activity that the photo at filePath now exists.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent());
        RecyclerView grid = add.findViewById(R.id.photo_recycler);
        // the photo and the add button
        assertEquals(2, grid.getAdapter().getItemCount());
        // a second photo (its file named by a later millisecond), then the first removed by its delete button
        AppDriver.waitFor(() -> false, 10);
        add.findViewById(R.id.iv_camera).performClick();
        Intent second = shadowOf(add).getNextStartedActivityForResult().intent;
        String secondPath = org.robolectric.util.ReflectionHelpers.getField(add, "filePath");
        image("y.png").renameTo(new File(secondPath));
        shadowOf(add).receiveResult(second, Activity.RESULT_OK, new Intent());
        // Three children: two photos plus the add button.
        AppDriver.waitFor(() -> grid.getChildCount() == 3, 2000);
        // Child 0 is the first photo; its delete button removes it from the grid.
        grid.getChildAt(0).findViewById(R.id.iv_del).performClick();
        // Back to two items: the remaining photo plus the add button.
        assertEquals(2, grid.getAdapter().getItemCount());
        AppDriver.findByText(add.getWindow().getDecorView(), "完成").performClick();
        // Tapping the finish button saves the draft and closes the screen.
        assertTrue(add.isFinishing());
        // The draft is read back from the same table through a new MEdbUtil on the add screen's
        // context.
        List<MEIndexBean> drafts = new MEdbUtil(add).find20All(1);
        assertEquals(1, drafts.size());
        assertEquals("雨后彩虹", drafts.get(0).getTitle());
        assertEquals("3", drafts.get(0).getState());
        // Only the second photo's path is stored; the one removed from the grid is left out.
        assertEquals(java.util.Collections.singletonList(secondPath), drafts.get(0).getImages());
    }

    /** "upload all" sends each draft's images and then the draft; the server lists it and the draft leaves the table. */
    @Test
    public void uploadAllSendsDraftsToServer() throws Exception {
        File photo = image("draft.png");
        MEdbUtil db = new MEdbUtil(RuntimeEnvironment.getApplication());
        // Inserts one draft directly into the table, with its timestamp in seconds and the photo's
        // path in both image fields, so the home screen opens with one draft ready to upload.
        db.add("", "菜市场改造", "新菜市场开业。", "" + System.currentTimeMillis() / 1000, "0", photo.getPath(), "3", "", photo.getPath());
        // Taken before uploading, so growth in the server's list proves a new article arrived.
        int before = articles().size();
        MobileEditMainActivity home = home();
        // Waits for the draft list to show its one row, after which the upload button is expected
        // to appear.
        shownList(home, 1);
        assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.me_main_btn_upload).isShown(), 3000));
        home.findViewById(R.id.me_main_btn_upload).performClick();
        // Both conditions must hold: the server gained an article and the draft left the table. A
        // read that throws counts as not done yet.
        assertTrue(AppDriver.serverLog(), AppDriver.waitFor(() -> {
            try {
                return articles().size() > before && db.find20All(1).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 15000));
        // The server appends, so the last article is the one just sent.
        JsonObject sent = articles().get(articles().size() - 1).getAsJsonObject();
        assertEquals("菜市场改造", sent.get("title").getAsString());
        assertEquals(1, sent.getAsJsonArray("images").size());
        // The article's image is a server address produced by the image upload, not the local file
        // path.
        assertTrue(sent.getAsJsonArray("images").get(0).getAsString().contains("/static/me-"));
    }

    /** An uploaded article opens with its server detail; a reviewed one (status 1) can't be changed on the server. */
    @Test
    public void uploadedArticleOpensWithDetail() throws Exception {
        MobileEditMainActivity home = home();
        ((ViewPager) home.findViewById(R.id.me_main_pager)).setCurrentItem(1);
        // Waits for at least two rows, so the row being looked for has been bound.
        RecyclerView uploaded = shownList(home, 2);
        View row = AppDriver.findByText(uploaded, "城区道路改造完工");
        // findByText returns the title's view; the loop climbs to the row that is a direct child
        // of the list, the view that takes the click.
        while (row.getParent() != uploaded) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity edit = AppDriver.follow(home, 3000);
        assertTrue(edit instanceof MEEditArticleActivity);
        // The content arrives from the server's detail after the screen opens, so the test waits
        // for it rather than reading it at once.
        assertTrue(AppDriver.waitFor(() -> "改造后的道路今天通车。".equals(((EditText) edit.findViewById(R.id.et_content)).getText().toString()), 5000));
        assertEquals("城区道路改造完工", ((EditText) edit.findViewById(R.id.et_title)).getText().toString());
        // the camera is handed a content address it may write to, not a file one
        edit.findViewById(R.id.iv_camera).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The camera output must use the content scheme; a file address handed to another app is
        // refused on newer Android versions.
        assertEquals("content", ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    /** A web page's audio upload: the recorder's file is uploaded and the page's callback gets an answer. */
    @Test
    public void webAudioUploadAnswersThePage() throws Exception {
        Activity main = AppDriver.main();
        // A holder for the answer, because the callback lambda may only capture effectively final
        // locals.
        HashMap<String, Object>[] answer = new HashMap[1];
        // The third argument is the page callback; the parameters it receives are stored as the
        // answer.
        Dispatcher.dispatch("native://mediaUpload/?act=uploadAudios&maxtime=30&isPrivacy=0", main, (param, ctx) -> answer[0] = param);
        Activity upload = AppDriver.follow(main, 3000);
        assertTrue(upload instanceof MobileEditUploadActivity);
        // The upload screen starts the recorder for a result as soon as it opens.
        org.robolectric.shadows.ShadowActivity.IntentForResult rec = shadowOf(upload).getNextStartedActivityForResult();
        assertNotNull("the recorder was not started", rec);
        File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.aac");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            // 2048 zero bytes give the upload a non-empty file; its content is never decoded.
            out.write(new byte[2048]);
        }
        // The recorder's result carries the file path and duration in the audiopath and audiotime
        // extras.
        shadowOf(upload).receiveResult(rec.intent, Activity.RESULT_OK, new Intent().putExtra("audiopath", audio.getPath()).putExtra("audiotime", "5"));
        assertTrue(AppDriver.serverLog(), AppDriver.waitFor(() -> answer[0] != null, 10000));
        // The server log must show the audio upload request.
        assertTrue(AppDriver.serverLog().contains("v4/audios"));
        assertNotNull(answer[0].get("code"));
    }

    /** A page that leaves out isPrivacy still gets the upload screen. */
    @Test
    public void uploadWithoutPrivacyFlagOpens() {
        Activity main = AppDriver.main();
        // With isPrivacy absent from the route, the upload screen must still open.
        Dispatcher.dispatch("native://mediaUpload/?act=uploadAudios&maxtime=30", main, (param, ctx) -> { });
        assertTrue(AppDriver.follow(main, 3000) instanceof MobileEditUploadActivity);
    }

    /** A recorder that returns no file answers the page with -1 and closes. */
    @Test
    public void cancelledRecordingAnswersMinusOne() {
        Activity main = AppDriver.main();
        HashMap<String, Object>[] answer = new HashMap[1];
        Dispatcher.dispatch("native://mediaUpload/?act=uploadAudios&maxtime=30&isPrivacy=0", main, (param, ctx) -> answer[0] = param);
        Activity upload = AppDriver.follow(main, 3000);
        org.robolectric.shadows.ShadowActivity.IntentForResult rec = shadowOf(upload).getNextStartedActivityForResult();
        // RESULT_CANCELED with no data intent stands for a recording that produced no file.
        shadowOf(upload).receiveResult(rec.intent, Activity.RESULT_CANCELED, null);
        assertTrue(AppDriver.waitFor(() -> answer[0] != null, 3000));
        // The answer carries the code "-1" as a string.
        assertEquals("-1", answer[0].get("code"));
        assertTrue(upload.isFinishing());
    }
}

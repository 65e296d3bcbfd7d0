package com.synero.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.launch.AppDemoLaunchActivity;
import com.synero.module.mainapp.mainPage.MainTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Drives the program the way Android does under Robolectric: the server stand-in, the launcher
 * intent, the screens that follow, and what a screen shows.
 */
public final class AppDriver {

    private static StandInServer server;

    private AppDriver() {
    }

    /** The server stand-in, started once for the whole test run. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer(new File("."));
            server.start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server;
    }

    public static String serverLog() {
        synchronized (server.log) {
            return String.join("\n", server.log);
        }
    }

    /**
     * Runs the main looper until the condition holds, its clock moving on with real time;
     * background threads go on meanwhile.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    /**
     * The device's network: a connected Wi-Fi (named by ShadowNamedNetworkInfo). Also
     * what a new process starts without: FileProvider's cache of folders from an earlier test.
     */
    public static void wifi() {
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Starts the launcher as Android does (MAIN/LAUNCHER) and answers the privacy consent. */
    public static Activity launch(boolean agree) {
        wifi();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), AppDemoLaunchActivity.class.getName());
        ActivityController<AppDemoLaunchActivity> launcher = Robolectric.buildActivity(AppDemoLaunchActivity.class, intent).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            findByText(consent.getWindow().getDecorView(), agree ? "同意" : "不同意").performClick();
        }
        return launcher.get();
    }

    /**
     * Opens the main tab screen the way the launch route does, with the privacy consent already
     * given (as after a first start): for tests that begin at a tab.
     */
    public static Activity main() {
        wifi();
        PreferenceUtil.putInt(RuntimeEnvironment.getApplication(), "APP_Privacy_Policy_Show_Result", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        return start(intent);
    }

    /**
     * Signs the user in on both sides, as a finished login leaves them: the server issues a token,
     * the app stores it. For tests that need a signed-in user but do not test the login itself.
     */
    public static void login(String uid) throws Exception {
        JsonObject token = server().issueToken(uid);
        AppCenter.INSTANCE.appConfig().setAccessToken(token.get("access_token").getAsString());
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(token.get("access_token_secret").getAsString());
        AppCenter.INSTANCE.appConfig().setRefreshToken(token.get("refresh_token").getAsString());
        UserUtils.INSTANCE.setUid(uid);
        UserUtils.INSTANCE.setOpenid(uid);
    }

    /** Follows the activity the given one started (its next started intent) and sets it up. */
    public static Activity follow(Activity from, long millis) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            if (next[0] == null) {
                next[0] = shadowOf(app).getNextStartedActivity();
            }
            return next[0] != null;
        }, millis);
        if (next[0] == null) {
            return null;
        }
        return start(next[0]);
    }

    /** Starts the activity an intent names and runs it to the resumed state. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findByText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The texts of the shown views, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, null);
        return out;
    }

    private static void collect(View v, List<String> texts, List<String> lists) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (lists != null && v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            lists.add(v.getClass().getSimpleName() + ": " + ((RecyclerView) v).getAdapter().getItemCount() + " rows");
        }
        if (lists != null && v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
            lists.add(v.getClass().getSimpleName() + ": " + ((AbsListView) v).getAdapter().getCount() + " rows");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts, lists);
            }
        }
    }

    /** What the screen shows: its activity, visible texts and list rows. */
    public static String describe(Activity a) {
        List<String> texts = new ArrayList<>();
        List<String> lists = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts, lists);
        return "screen: " + a.getClass().getName() + "\ntexts: " + texts + "\nlists: " + lists;
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

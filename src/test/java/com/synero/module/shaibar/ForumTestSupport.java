package com.synero.module.shaibar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.synero.module.AppDriver;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Steps the forum, quick-ask and event tests share: routes, texts on screen, taps by text. */
public final class ForumTestSupport {

    private ForumTestSupport() {
    }

    /** Dispatches the route from the given screen and returns the screen it opens. */
    public static Activity route(Activity from, String url) {
        Dispatcher.dispatch(url, from);
        Activity next = AppDriver.follow(from, 5000);
        assertNotNull("no screen opened for " + url, next);
        return next;
    }

    public static String shown(Activity a) {
        return String.join(" | ", AppDriver.texts(a.getWindow().getDecorView()));
    }

    /** Waits until the screen shows all the texts (a shown text contains each). */
    public static void waitShown(Activity a, String... texts) {
        boolean ok = AppDriver.waitFor(() -> {
            String s = shown(a);
            for (String t : texts) {
                if (!s.contains(t)) {
                    return false;
                }
            }
            return true;
        }, 8000);
        assertTrue("expected " + String.join(", ", texts) + " on " + AppDriver.describe(a), ok);
    }

    /** Taps the first shown text view containing text, or the nearest clickable parent of it. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** Long-presses the list row that shows the text. */
    public static void longPress(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        View row = v;
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof RecyclerView) {
                break;
            }
            row = (View) p;
        }
        row.performLongClick();
    }

    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first list on the screen that has an adapter. */
    public static RecyclerView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    /** The first shown list under the view that has an adapter. */
    public static RecyclerView list(View root) {
        RecyclerView[] found = new RecyclerView[1];
        AppDriver.waitFor(() -> (found[0] = firstList(root)) != null, 5000);
        assertNotNull("no list under " + root, found[0]);
        return found[0];
    }

    private static RecyclerView firstList(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && v.isShown()) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = firstList(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The texts of every row of the list, each row bound by the list's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String rows(RecyclerView rv) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            out.add(String.join(" ", AppDriver.texts(h.itemView)));
        }
        return String.join("\n", out);
    }

    /** Waits until the rows of the screen's list show all the texts. */
    public static String waitRows(Activity a, String... texts) {
        return waitRows(a.getWindow().getDecorView(), texts);
    }

    /** Waits until the rows of the first shown list under the view show all the texts. */
    public static String waitRows(View root, String... texts) {
        RecyclerView rv = list(root);
        String[] last = {""};
        boolean ok = AppDriver.waitFor(() -> {
            last[0] = rows(rv);
            for (String t : texts) {
                if (!last[0].contains(t)) {
                    return false;
                }
            }
            return true;
        }, 8000);
        assertTrue("expected " + String.join(", ", texts) + " in rows:\n" + last[0] + "\n" + diagnosis(root), ok);
        return last[0];
    }

    /** Scrolls the list to its end, as a finger does, so its last-item listener may load more. */
    public static void scrollToEnd(Activity a) {
        RecyclerView rv = list(a);
        rv.scrollBy(0, 100000);
        AppDriver.waitFor(() -> false, 300);
    }

    /** What the screen shows and the last requests the server saw, for a failure message. */
    static String diagnosis(View root) {
        String log = AppDriver.serverLog();
        log = log.substring(Math.max(0, log.length() - 1500));
        return "texts: " + AppDriver.texts(root.getRootView()) + "\nserver:\n" + log;
    }

    /** The stored records of a data list whose field has the value. */
    public static List<JsonElement> stored(String list, String field, String value) {
        StandInServer s;
        try {
            s = AppDriver.server();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        List<JsonElement> out = new ArrayList<>();
        synchronized (s) {
            if (s.data.getAsJsonArray(list) != null) {
                for (JsonElement e : s.data.getAsJsonArray(list)) {
                    JsonElement v = e.getAsJsonObject().get(field);
                    if (v != null && v.isJsonPrimitive() && value.equals(v.getAsString())) {
                        out.add(e);
                    }
                }
            }
        }
        return out;
    }

    /**
     * With the App server out of reach, a tap on submit tells the user and keeps the screen open
     * for another try; the App domain then points back at the server.
     */
    public static void submitFailsWhileAppServerDown(Activity screen, View submit) {
        RetrofitUrlManager.getInstance().putDomain("App", "http://127.0.0.1:1/");
        try {
            submit.performClick();
            assertTrue(AppDriver.waitFor(() -> ERROR.NET.value().equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertFalse(screen.isFinishing());
        } finally {
            RetrofitUrlManager.getInstance().putDomain("App", AppCenter.INSTANCE.getHostConfigWithKey("App"));
        }
    }
}

package com.synero.module.library.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stack of the app's live activities, oldest first. BaseWiseActivity and BaseWiseTabActivity add
 * themselves in onCreate and remove themselves in onDestroy. Entries are weak, so a leaked
 * registration never keeps an activity alive.
 */
public class ActivityTaskManager {

    private static final ActivityTaskManager INSTANCE = new ActivityTaskManager();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityTaskManager() {
    }

    public static ActivityTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        removeActivity(activity);
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    /**
     * The most recently created activity that is still alive and not finishing, or null.
     */
    public synchronized Activity getCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /**
     * Finishes every registered activity, newest first, and empties the stack.
     */
    public synchronized void closeAllActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        activities.clear();
    }
}

/*
 * Decides whether an image load may start for a fragment, context or activity; each overload
 * narrows its input to an Activity and answers false only when that activity is finishing or, from
 * API 17 on, destroyed.
 */
package com.synero.module.photopicker.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class AndroidLifecycleUtils {
    public static boolean canLoadImage(Fragment fragment) {
        if (fragment == null) {
            return true;
        }

        FragmentActivity activity = fragment.getActivity();
        return canLoadImage(activity);
    }

    public static boolean canLoadImage(Context context) {
        if (context == null || !(context instanceof Activity)) {
            return true;
        }

        Activity activity = (Activity) context;
        return canLoadImage(activity);
    }

    public static boolean canLoadImage(Activity activity) {
        // isDestroyed is only called from API 17 (JELLY_BEAN_MR1) on; a null activity, like a null
        // fragment or non-Activity context, counts as loadable.
        return activity == null || !((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) || activity.isFinishing());
    }
}

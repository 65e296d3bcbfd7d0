package com.synero.module.library.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.synero.module.library.base.FragmentBackHandler;

import java.util.List;

/**
 * Passes a back press down a fragment's children: the topmost shown child (visible, resumed,
 * not hidden by its pager) that is a FragmentBackHandler gets it first; otherwise the child back
 * stack is popped.
 */
public class BackHandlerHelper {

    /**
     * True when a child fragment consumed the press or a child back stack entry was popped.
     */
    public static boolean handleBackPress(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }
        FragmentManager fm = fragment.getChildFragmentManager();
        List<Fragment> children = fm.getFragments();
        for (int i = children.size() - 1; i >= 0; i--) {
            Fragment child = children.get(i);
            if (child != null && child.isVisible() && child.isResumed() && child.getUserVisibleHint()
                    && child instanceof FragmentBackHandler
                    && ((FragmentBackHandler) child).onBackPressed()) {
                return true;
            }
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }
}

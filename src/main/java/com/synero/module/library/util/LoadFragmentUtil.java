package com.synero.module.library.util;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a fragment from a dispatcher to BaseFragmentLoadActivity: the dispatcher registers it
 * under a tag and passes the tag as the "fragmentTAG" extra; the activity takes it back by tag.
 */
public class LoadFragmentUtil {

    private static final LoadFragmentUtil INSTANCE = new LoadFragmentUtil();

    private final Map<String, Fragment> fragments = new HashMap<>();

    private LoadFragmentUtil() {
    }

    public static LoadFragmentUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void addFragmentByTag(String tag, Fragment fragment) {
        fragments.put(tag, fragment);
    }

    /**
     * The fragment registered under tag, or null. The entry is removed, so a finished screen
     * does not keep its fragment alive.
     */
    public synchronized Fragment getFragmentByTag(String tag) {
        return fragments.remove(tag);
    }
}

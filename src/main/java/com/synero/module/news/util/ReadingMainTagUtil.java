/*
 * Keeps one lazily created, process-wide list used as a stack of tags: addFromTag pushes,
 * getFromTag peeks at the newest entry or returns an empty string, and the no-argument
 * removeFromTag pops.
 */
package com.synero.module.news.util;

import java.util.ArrayList;

public class ReadingMainTagUtil {
    private static ReadingMainTagUtil ourInstance;

    public static ReadingMainTagUtil getInstance() {
        if (ourInstance == null)
            ourInstance = new ReadingMainTagUtil();
        return ourInstance;
    }

    public ArrayList<String> fromTagList = new ArrayList<>();

    public String getFromTag() {
        String fromTag = "";
        if (!fromTagList.isEmpty())
            fromTag = fromTagList.get(fromTagList.size() - 1);
        return fromTag;
    }

    public void addFromTag(String tag) {
        fromTagList.add(tag);
    }

    /**
     * Removes only the first equal entry, wherever it sits, not necessarily the top.
     */
    public void removeFromTag(String fromTag) {
        fromTagList.remove(fromTag);
    }

    public void removeFromTag() {
        if (!fromTagList.isEmpty())
            fromTagList.remove(fromTagList.size() - 1);
    }

}

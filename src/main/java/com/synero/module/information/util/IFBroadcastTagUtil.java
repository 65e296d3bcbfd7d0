/*
 * Keeps a shared stack of origin tags behind one lazily created instance. addFromTag pushes a tag,
 * getFromTag reads the newest one (or "" when empty), and removeFromTag pops it.
 */
package com.synero.module.information.util;

import java.util.ArrayList;

public class IFBroadcastTagUtil {

    private static IFBroadcastTagUtil ourInstance;
    public ArrayList<String> fromTagList = new ArrayList<>();

    public static IFBroadcastTagUtil getInstance() {
        if (ourInstance == null) {
            ourInstance = new IFBroadcastTagUtil();
        }
        return ourInstance;
    }

    public String getFromTag() {
        String fromTag = "";
        if (!fromTagList.isEmpty()) {
            fromTag = fromTagList.get(fromTagList.size() - 1);
        }
        return fromTag;
    }

    public void addFromTag(String fromTag) {
        fromTagList.add(fromTag);
    }

    /**
     * Removes the earliest equal entry, not necessarily the newest. For example, [a, b, a] becomes
     * [b, a].
     */
    public void removeFromTag(String fromTag) {
        fromTagList.remove(fromTag);
    }

    public void removeFromTag() {
        if (!fromTagList.isEmpty()) {
            fromTagList.remove(fromTagList.size() - 1);
        }
    }
}

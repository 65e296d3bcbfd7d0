/*
 * Removes map entries in place whose key or value is empty: null, a blank String, an empty
 * Collection or Map, or a zero-length object array. Other types, including empty primitive arrays,
 * are kept. removeNullEntry runs the key pass and then the value pass through one shared test.
 */
package com.app.statistics.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class MapUtils {
    public static void removeNullEntry(Map mapValue) {
        removeNullKey(mapValue);
        removeNullValue(mapValue);
    }

    /**
     * 移除key为空的键值对
     */
    public static void removeNullKey(Map map) {
        // Removal goes through the iterator rather than map.remove, which avoids
        // ConcurrentModificationException; the map must support removal.
        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
            remove(iterator.next(), iterator);
        }
    }

    /**
     * 移除value为空的键值对
     */
    public static void removeNullValue(Map map) {
        // Each value is looked up by its key. Removing through the key-set iterator drops the
        // whole entry, so {"k": " "} becomes {}.
        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
            remove(map.get(iterator.next()), iterator);
        }
    }

    private static void remove(Object obj, Iterator iterator) {
        if (obj instanceof String) {
            String str = (String) obj;
            if (str == null || str.trim().isEmpty()) {
                iterator.remove();
            }
        } else if (obj instanceof Collection) {
            Collection col = (Collection) obj;
            if (col == null || col.isEmpty()) {
                iterator.remove();
            }
        } else if (obj instanceof Map) {
            Map temp = (Map) obj;
            if (temp == null || temp.isEmpty()) {
                iterator.remove();
            }
        } else if (obj instanceof Object[]) {
            Object[] array = (Object[]) obj;
            if (array == null || array.length <= 0) {
                iterator.remove();
            }
        } else if (obj == null) {
            iterator.remove();
        }
    }

}

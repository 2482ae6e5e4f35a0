/*
 * Null-tolerant helpers for collections and maps: isEmpty treats null like an empty container, and
 * removeNullEntry strips, in place, each entry whose key or value is null.
 */
package com.sun.schulte.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Removes, in place, every entry whose key or value is null.
     */
    public static void removeNullEntry(Map<?, ?> map) {
        if (map == null) {
            return;
        }
        // Removing through the iterator avoids the ConcurrentModificationException that calling
        // map.remove inside the loop would raise.
        Iterator<? extends Map.Entry<?, ?>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<?, ?> entry = iterator.next();
            if (entry.getKey() == null || entry.getValue() == null) {
                iterator.remove();
            }
        }
    }

    private CollectionUtil() {}
}

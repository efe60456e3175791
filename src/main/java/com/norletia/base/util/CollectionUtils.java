/*
 * Null-safe emptiness check: null counts as an empty collection.
 */
package com.norletia.base.util;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }
}

/*
 * Null-safe emptiness check in which null and size zero both count as empty.
 */
package com.velredor.longconn.util;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(final Collection collection){
        return collection == null || collection.size() == 0;
    }
}

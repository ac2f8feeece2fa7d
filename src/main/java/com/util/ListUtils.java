/*
 * Static helpers for lists that tolerate null or empty input by returning null, -1 or nothing.
 * Filtering and searching take an ItemFilter. Iteration hands each element to a Callback with a
 * null second argument.
 */
package com.util;

import com.melsatia.Callback;
import com.filter.ItemFilter;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static <T> List<T> copyList(List<T> original) {
        if (original == null) {
            return null;
        }

        // Shallow copy: the new list holds the same element references.
        List<T> listCopy = new ArrayList<T>();
        listCopy.addAll(original);
        return listCopy;
    }


    public static <T> void removeIf(List<T> objectList, ItemFilter<T> filter) {
        if (objectList == null || objectList.size() == 0) {
            return;
        }

        // The index advances only when nothing was removed, because remove(i) shifts later items
        // down. Example: [a,b,c] with a and b matching removes a at 0, then b at 0, then moves
        // past c. A null filter removes nothing, and the list must support remove(int).
        int i = 0;
        while (i < objectList.size()) {
            T obj = objectList.get(i);
            if (filter != null && filter.accept(obj)) {
                objectList.remove(i);
            } else {
                i++;
            }
        }
    }

    public static <T> boolean isEmpty(List<T> list) {
        return (list == null || list.size() == 0);
    }

    public static <T> void forEachItem(List<T> objectList, Callback<T> callback) {
        forEachDirectional(objectList, callback, true);
    }

    public static <T> void forEachDirectional(List<T> objectList, Callback<T> callback, boolean direction) {
        if (objectList == null || objectList.size() == 0 || callback == null) {
            return;
        }

        // True walks forward with the list's iterator, and false walks backward by index from
        // size()-1 down to 0.
        if (direction) {
            for (T obj : objectList) {
                callback.call(obj, null);
            }
        } else {
            for (int i = objectList.size()-1; i >= 0; i--) {
                callback.call(objectList.get(i), null);
            }
        }
    }

    public static <T> T findFirst(List<T> objectList, ItemFilter<T> condition) {
        if (objectList == null || objectList.size() == 0) {
            return null;
        }

        for (T obj : objectList) {
            // A null condition accepts anything, so the first element is returned; indexOfFirst
            // likewise returns 0.
            if (condition == null || condition.accept(obj)) {
                return obj;
            }
        }

        return null;
    }

    public static <T> int indexOfFirst(List<T> objectList, ItemFilter<T> condition) {
        if (objectList == null || objectList.size() == 0) {
            return -1;
        }

        int i = 0;
        for (T obj : objectList) {
            if (condition == null || condition.accept(obj)) {
                return i;
            }
            i++;
        }

        return -1;
    }


}

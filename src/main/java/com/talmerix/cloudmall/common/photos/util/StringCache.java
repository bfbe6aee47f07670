/*
 * Holds a process-wide static map from integer keys to strings; putEntry replaces any value
 * already stored under a key, and clearEntries empties the map.
 */
package com.talmerix.cloudmall.common.photos.util;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class StringCache
{
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, String> entries = new HashMap<Integer, String>();

    public static void clearEntries()
    {
        entries.clear();
    }

    public static void putEntry(Integer key, String value)
    {
        entries.put(key, value);
    }
}

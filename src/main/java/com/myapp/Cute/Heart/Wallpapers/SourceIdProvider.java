package com.myapp.Cute.Heart.Wallpapers;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each kind of screen a number of its own, from 1 in the order they first ask; a screen
 * asks with itself as the context and always gets the same number back.
 */
public final class SourceIdProvider {
    private static final Map<String, Integer> ids = new HashMap<String, Integer>();

    private SourceIdProvider() {
    }

    public static synchronized int get(Context context) {
        String name = context.getClass().getName();
        Integer id = ids.get(name);
        if (null == id) {
            id = ids.size() + 1;
            ids.put(name, id);
        }
        return id;
    }
}

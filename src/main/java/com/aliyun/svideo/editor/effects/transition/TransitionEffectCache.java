package com.aliyun.svideo.editor.effects.transition;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shader transitions known so far (from the local and server lists), by transition type:
 * their unpacked folder and their name.
 */
public class TransitionEffectCache {
    public static final Map<Integer, String> TRANSITION_PATHS = new ConcurrentHashMap<>();
    public static final Map<Integer, String> TRANSITION_NAMES = new ConcurrentHashMap<>();

    public static void putPath(int type, String path) {
        TRANSITION_PATHS.put(type, path);
    }

    public static String getPath(int type) {
        return TRANSITION_PATHS.get(type);
    }

    public static String getName(int type) {
        return TRANSITION_NAMES.get(type);
    }
}

package com.cymezo.PPparking.component;

import java.util.HashMap;
import java.util.Map;

/** Loading listeners registered by key, so a screen can tell another one it is loading. */
public class ComponentRegistry {
    private static final Map<String, LoadingListener> listeners = new HashMap<>();

    public static synchronized void register(String key, LoadingListener listener) {
        listeners.put(key, listener);
    }

    public static synchronized LoadingListener find(String key) {
        return listeners.get(key);
    }
}

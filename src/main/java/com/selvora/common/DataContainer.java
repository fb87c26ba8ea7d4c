package com.selvora.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept by key for the game; getData answers the default when the key is absent.
 */
public class DataContainer {
    private final Map<String, Object> data = new HashMap<>();

    public <T> void putData(String key, T value) {
        data.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(String key, T dv) {
        return data.containsKey(key) ? (T) data.get(key) : dv;
    }

    public void clear() {
        data.clear();
    }
}

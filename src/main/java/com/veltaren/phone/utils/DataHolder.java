/*
 * Keeps one process-wide map from string keys to objects. Every access goes through the shared
 * instance and is synchronized on it. An entry stays until clearData removes it or setData
 * replaces it.
 */
package com.veltaren.phone.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 在界面之间临时传递对象（不便放进 Intent 的大对象），按键存取
 */
public class DataHolder {

    private static final DataHolder INSTANCE = new DataHolder();

    private final Map<String, Object> mData = new HashMap<>();

    private DataHolder() {
    }

    public static DataHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setData(String key, Object value) {
        mData.put(key, value);
    }

    /**
     * 没有该键时返回 null
     */
    public synchronized Object getData(String key) {
        return mData.get(key);
    }

    public synchronized void clearData(String key) {
        mData.remove(key);
    }
}

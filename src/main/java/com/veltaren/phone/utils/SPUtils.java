/*
 * Wraps one private SharedPreferences file for string values. The instance is created on first use
 * and bound to the application from AppApplication.getInstance().
 */
package com.veltaren.phone.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.phone.app.AppApplication;

/**
 * 应用的 SharedPreferences 存取
 */
public class SPUtils {

    private static final String SP_NAME = "veltaren_sp";

    private static volatile SPUtils sInstance;

    private final SharedPreferences mSharedPreferences;

    private SPUtils(Context context) {
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (SPUtils.class) {
                if (sInstance == null) {
                    sInstance = new SPUtils(AppApplication.getInstance());
                }
            }
        }
        return sInstance;
    }

    /**
     * 没有该键时返回空字符串
     */
    public String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void put(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }
}

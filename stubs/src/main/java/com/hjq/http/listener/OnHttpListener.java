package com.hjq.http.listener;

import okhttp3.Call;

/**
 * Replacement for the EasyHttp listener. Called on the main thread in the order onStart,
 * onSucceed or onFail, onEnd.
 */
public interface OnHttpListener<T> {

    default void onStart(Call call) {
    }

    void onSucceed(T result);

    void onFail(Exception e);

    default void onEnd(Call call) {
    }
}

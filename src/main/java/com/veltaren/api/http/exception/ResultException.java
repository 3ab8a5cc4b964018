/*
 * Carries the parsed HttpData of a failed reply, so callers can read its code and data besides the
 * message.
 */
package com.veltaren.api.http.exception;

import com.veltaren.api.http.model.HttpData;

/**
 * 返回结果异常：服务器返回了失败的返回码
 */
public final class ResultException extends Exception {

    private final HttpData<?> mData;

    public ResultException(String message, HttpData<?> data) {
        super(message);
        mData = data;
    }

    public HttpData<?> getHttpData() {
        return mData;
    }
}

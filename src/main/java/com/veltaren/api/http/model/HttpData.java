/*
 * Envelope of each JSON reply; success means code is exactly 200, so a reply with no code field
 * keeps the int default 0 and counts as failed.
 */
package com.veltaren.api.http.model;

/**
 * 统一接口数据结构 {code, message, data}
 */
public class HttpData<T> {

    /**
     * 请求成功的返回码
     */
    private static final int SUCCEED_CODE = 200;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isRequestSucceed() {
        return code == SUCCEED_CODE;
    }
}

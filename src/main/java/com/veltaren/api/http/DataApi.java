/*
 * Pairs a path, returned by getApi(), with optional data; the one-argument constructor leaves data
 * null, and transient keeps api out of Gson output.
 */
package com.veltaren.api.http;

import com.hjq.http.config.IRequestApi;

/**
 * 接口请求：接口路径加上作为请求体发送的数据
 */
public final class DataApi implements IRequestApi {

    /**
     * 接口路径，只用来拼接地址，不放进请求体
     */
    private final transient String api;
    /**
     * 请求数据，以 {"data": ...} 发送
     */
    private final Object data;

    public DataApi(String api) {
        this(api, null);
    }

    public DataApi(String api, Object data) {
        this.api = api;
        this.data = data;
    }

    @Override
    public String getApi() {
        return api;
    }
}

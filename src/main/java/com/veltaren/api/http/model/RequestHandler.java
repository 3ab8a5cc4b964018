/*
 * Converts each response for the callback: a status outside 2xx throws an IOException such as "404
 * Not Found", and the body is read once and parsed with one shared Gson into the requested type.
 */
package com.veltaren.api.http.model;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.veltaren.api.http.exception.ResultException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 请求处理：把返回的 JSON 解析成回调要的类型，返回码不是成功时抛出 ResultException
 */
public final class RequestHandler implements IRequestHandler {

    private final Gson mGson = new Gson();

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException(response.code() + " " + response.message());
        }
        Object result = mGson.fromJson(response.body().string(), type);
        // Only HttpData results are checked, so a type such as a plain list is returned even when
        // the server reported a failing code.
        if (result instanceof HttpData && !((HttpData<?>) result).isRequestSucceed()) {
            throw new ResultException(((HttpData<?>) result).getMessage(), (HttpData<?>) result);
        }
        return result;
    }
}

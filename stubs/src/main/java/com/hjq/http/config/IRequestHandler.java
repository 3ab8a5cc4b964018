package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Replacement for the EasyHttp response handler: the app turns a raw response into the type its
 * listener asks for, or throws what the listener's onFail gets.
 */
public interface IRequestHandler {

    Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception;
}

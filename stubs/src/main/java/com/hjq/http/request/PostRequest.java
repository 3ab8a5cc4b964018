package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Replacement for the EasyHttp POST request: posts the request-API object as JSON to the
 * configured server with OkHttp, turns the reply into the listener's type through the configured
 * handler and reports on the main thread, unless the lifecycle owner is destroyed by then.
 */
public final class PostRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;

    public PostRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public PostRequest api(IRequestApi api) {
        mRequestApi = api;
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void request(OnHttpListener listener) {
        EasyConfig config = EasyConfig.getInstance();
        // The API object always goes out as a JSON body, unlike EasyHttp, which sends a form body
        // unless the request asks for JSON.
        Request.Builder builder = new Request.Builder()
                .url(config.getServer() + mRequestApi.getApi())
                .post(RequestBody.create(JSON, new Gson().toJson(mRequestApi)));
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        Call call = config.getClient().newCall(builder.build());
        Type type = resultType(listener.getClass());
        IRequestHandler handler = config.getHandler();
        listener.onStart(call);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    result = handler != null ? handler.requestSucceed(mLifecycleOwner, mRequestApi, response, type)
                            : new Gson().fromJson(response.body().string(), type);
                } catch (Exception e) {
                    fail(call, e);
                    return;
                } finally {
                    response.close();
                }
                deliver(call, () -> listener.onSucceed(result));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e);
            }

            private void fail(Call call, Exception e) {
                deliver(call, () -> listener.onFail(e));
            }

            private void deliver(Call call, Runnable event) {
                MAIN.post(() -> {
                    // Only the events are dropped for a destroyed owner, onEnd included; the call
                    // itself runs on, unlike EasyHttp, which cancels the requests of a destroyed
                    // lifecycle owner.
                    if (mLifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                        return;
                    }
                    event.run();
                    listener.onEnd(call);
                });
            }
        });
    }

    /**
     * The T of the listener's OnHttpListener&lt;T&gt;, read from the generic superclass of an
     * anonymous callback such as new HttpCallback&lt;HttpData&lt;X&gt;&gt;(…) { … }.
     */
    private static Type resultType(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType && OnHttpListener.class.isAssignableFrom(c.getSuperclass())) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (!(argument instanceof java.lang.reflect.TypeVariable)) {
                    return argument;
                }
            }
            for (Type i : c.getGenericInterfaces()) {
                if (i instanceof ParameterizedType && ((ParameterizedType) i).getRawType() == OnHttpListener.class) {
                    return ((ParameterizedType) i).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}

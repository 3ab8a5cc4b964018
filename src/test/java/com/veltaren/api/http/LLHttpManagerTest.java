/*
 * Sends real requests through LLHttpManager to the backend and checks what reaches the
 * HttpCallback. On success the reply's data arrives. An error code from the backend arrives as a
 * ResultException that carries the reply, and an unreachable server arrives as an IOException.
 * Each test waits on the shared result reference while the main looper runs.
 */
package com.veltaren.api.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hjq.http.EasyConfig;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.veltaren.AppTestRunner;
import com.veltaren.StandIns;
import com.veltaren.api.db.entity.LoginBean;
import com.veltaren.api.db.entity.SmsBean;
import com.veltaren.api.http.exception.ResultException;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.api.http.model.RequestHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import standin.backend.BackendServer;

/**
 * The reply envelope as the app's callers see it.
 */
@RunWith(AppTestRunner.class)
public class LLHttpManagerTest {

    private BackendServer server;
    /**
     * Holds either the reply or the exception, whichever callback fires, so each test can cast it
     * to the type its case expects.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = StandIns.backend();
    }

    private Map<String, Object> sms(String phone) {
        Map<String, Object> data = new HashMap<>();
        data.put("mobile", phone);
        data.put("smsType", "login");
        return data;
    }

    @Test
    public void replyDataReachesTheCallersCallback() {
        LLHttpManager.sendSms(new ApplicationLifecycle(), sms("13900000002"), new HttpCallback<HttpData<SmsBean>>(null) {
            @Override
            public void onSucceed(HttpData<SmsBean> data) {
                result.set(data);
            }
        });
        StandIns.await(() -> result.get() != null);
        HttpData<?> data = (HttpData<?>) result.get();
        assertTrue(data.isRequestSucceed());
        // The reply carries a generated SMS id and a resend interval of 60 seconds.
        assertNotNull(((SmsBean) data.getData()).getSmsID());
        assertEquals(60, ((SmsBean) data.getData()).getIntervalSec());
    }

    @Test
    public void errorCodeArrivesAsResultException() {
        // A callback with no overrides still sends the SMS; this test needs only the code the
        // backend logs.
        LLHttpManager.sendSms(new ApplicationLifecycle(), sms("13900000002"), new HttpCallback<>(null));
        StandIns.await(() -> server.lastSmsCode("13900000002") != null);
        // The wrong code always differs from the logged one: "0000" gives "1111", and any other
        // code gives "0000".
        String wrong = server.lastSmsCode("13900000002").equals("0000") ? "1111" : "0000";
        LLHttpManager.applogin(new ApplicationLifecycle(), "13900000002", wrong, "serial", new HttpCallback<HttpData<LoginBean>>(null) {
            @Override
            public void onSucceed(HttpData<LoginBean> data) {
                result.set(data);
            }

            @Override
            public void onFail(Exception e) {
                result.set(e);
            }
        });
        StandIns.await(() -> result.get() != null);
        ResultException e = (ResultException) result.get();
        // The exception keeps the whole reply: its code 400 and its message, which is also the
        // exception's own message.
        assertEquals(400, e.getHttpData().getCode());
        assertEquals(e.getHttpData().getMessage(), e.getMessage());
    }

    @Test
    public void networkFailureReachesOnFail() {
        // Points the global EasyConfig at port 1 on the local host, where the test expects the
        // connection to be refused, with the app's RequestHandler set again.
        EasyConfig.with(new OkHttpClient()).setServer("http://127.0.0.1:1/").setHandler(new RequestHandler()).into();
        LLHttpManager.sendSms(new ApplicationLifecycle(), sms("13900000002"), new HttpCallback<HttpData<SmsBean>>(null) {
            @Override
            public void onFail(Exception e) {
                result.set(e);
            }
        });
        StandIns.await(() -> result.get() != null);
        assertTrue(result.get() instanceof IOException);
    }
}

package com.veltaren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.LoginBean;
import com.veltaren.api.db.entity.SmsBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.app.AppApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * Test helpers: the stand-in backend, waiting on the main looper, a login through the app's own
 * calls, and a device as the backend and as the app have it.
 */
public final class StandIns {

    /** The seeded user, who owns the seeded house. */
    public static final String OWNER_PHONE = "13800000001";

    private StandIns() {
    }

    /** Starts (once) and resets the backend. */
    public static BackendServer backend() throws Exception {
        BackendServer server = BackendServer.start();
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    /** sms/send, then applogin with the code the backend logged; the app keeps the login. */
    public static LoginBean login(BackendServer server, String phone) {
        AtomicReference<Object> sms = new AtomicReference<>();
        Map<String, Object> data = new HashMap<>();
        data.put("mobile", phone);
        data.put("smsType", "login");
        LLHttpManager.sendSms(new ApplicationLifecycle(), data, new HttpCallback<HttpData<SmsBean>>(null) {
            @Override
            public void onSucceed(HttpData<SmsBean> result) {
                sms.set(result);
            }
        });
        await(() -> sms.get() != null);
        AtomicReference<LoginBean> login = new AtomicReference<>();
        LLHttpManager.applogin(new ApplicationLifecycle(), phone, server.lastSmsCode(phone), "serial",
                new HttpCallback<HttpData<LoginBean>>(null) {
                    @Override
                    public void onSucceed(HttpData<LoginBean> result) {
                        login.set(result.getData());
                    }
                });
        await(() -> login.get() != null);
        AppApplication.getInstance().setUserInfo(phone, login.get());
        return login.get();
    }

    /** The device as the backend has it now, read through the API as another client would. */
    public static DeviceBean backendDevice(String serialNo) {
        AtomicReference<List<DeviceBean>> devices = new AtomicReference<>();
        LLHttpManager.house_getdevices(new ApplicationLifecycle(), "1001", new HttpCallback<HttpData<List<DeviceBean>>>(null) {
            @Override
            public void onSucceed(HttpData<List<DeviceBean>> result) {
                devices.set(result.getData());
            }
        });
        await(() -> devices.get() != null);
        return devices.get().stream().filter(d -> serialNo.equals(d.getSerialNo())).findFirst().get();
    }

    /** The device as the app keeps it in its local database. */
    public static DeviceBean localDevice(Context context, String serialNo) {
        return LLDeviceDBManager.getInstance(context).get(serialNo);
    }
}

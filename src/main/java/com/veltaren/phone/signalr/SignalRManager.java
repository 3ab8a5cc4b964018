/*
 * Keeps a SignalR WebSockets hub connection alive for the app and turns "received" pushes into
 * device-status updates. The constructor calls start(), which launches two threads sharing the
 * volatile flags. The connect loop rebuilds the connection whenever connectStatus is false. The
 * heartbeat loop sends a "link" timestamp every heartDelay. Any send failure, start error or
 * closed callback clears connectStatus so the connect loop reconnects. A close also clears
 * isRunning, which ends both loops, and then start() is scheduled again through mHandler.
 */
package com.veltaren.phone.signalr;

import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.app.AppConfig;
import com.veltaren.phone.bean.PushInfoBean;
import com.veltaren.phone.event.DeviceChangeEvent;
import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.microsoft.signalr.OnClosedCallback;
import com.microsoft.signalr.TransportEnum;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class SignalRManager {

    private String TAG = getClass().getSimpleName();
    private String url = AppConfig.getHubUrl();
    private HubConnection hubConnection;
    /**
     * Heartbeat period in milliseconds; also one of the two inputs to the restart delay after a
     * close.
     */
    private long heartDelay = 15000;
    private long reconnectInterval = 15000;
    /**
     * Written by the heartbeat, send, the close callback and the RxJava callbacks on several
     * threads, hence volatile. It is true only after start() completes and the link data is sent.
     */
    private volatile boolean connectStatus;
    /**
     * Both loops test this on every pass. Setting it false stops them after their current sleep,
     * not at once.
     */
    private volatile boolean isRunning;

    public SignalRManager() {
        // Field initializers, including both runnables and mHandler, run before this body, so
        // start() never sees them null.
        start();
    }

    private void start() {
        isRunning = true;
        new Thread(connectRunnable).start();
        heartCheck();
    }

    private Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRunning) {
                try {
                    if (!connectStatus) {
                        try {
                            // stopConnect() tears down any old connection but also clears
                            // isRunning. The next line restores it so this loop keeps going.
                            stopConnect();
                            isRunning = true;
                            startConnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Skips the sleep, so a throwing attempt is retried immediately rather
                            // than after reconnectInterval.
                            continue;
                        }
                    }
                    Thread.sleep(reconnectInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * this manager. That thread must have one.
     */
    private Handler mHandler = new Handler();

    private void setOn() {
        hubConnection.onClosed(new OnClosedCallback() {
            @Override
            public void invoke(Exception exception) {
                // Clearing isRunning ends both current loops. After Math.max(15000, 15000) = 15000
                // ms, start() spawns a fresh connect thread and heartbeat thread.
                connectStatus = false;
                isRunning = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        start();
                    }
                }, Math.max(heartDelay, reconnectInterval));
            }
        });
        hubConnection.on("Send", result -> Log.i(TAG, "Send:" + result), String.class);
        hubConnection.on("received", result -> {
            Log.e(TAG, "received:" + result);
            if (TextUtils.isEmpty(result)) return;
            Gson gson = new Gson();
            // Every "&excision&" marker is removed before Gson parses the JSON.
            PushInfoBean pushInfoBean = gson.fromJson(result.replace("&excision&", ""), PushInfoBean.class);
            // Only device-info pushes are acted on. The status is written to the local device
            // database first, then DeviceChangeEvent tells listeners which serial changed.
            if ("VeltarenRTM.DeviceInfoPush".equals(pushInfoBean.getNamespace())) {
                String deviceSerialNo = pushInfoBean.getBody().getData().getDeviceSerialNo();
                LLDeviceDBManager.getInstance(AppApplication.getInstance()).updateDeviceStatus(deviceSerialNo, pushInfoBean.getBody().getData().getStateData().getStatus());
                //更新内存中设备数据
                EventBus.getDefault().post(new DeviceChangeEvent(deviceSerialNo));
            }
        }, String.class);
    }

    private Runnable runnableHeart = new Runnable() {
        @Override
        public void run() {
            while (isRunning) {
                // Seconds since the epoch. For example, 12345678 ms becomes "12345".
                long linkTime = System.currentTimeMillis() / 1000;
                try {
                    // send() catches its own exceptions, including when hubConnection is still
                    // null before the first connect. This catch only covers failures from the log
                    // line.
                    send("link", String.valueOf(linkTime));
                } catch (Exception e) {
                    connectStatus = false;
                }
                try {
                    Thread.sleep(heartDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    private void heartCheck() {
        new Thread(runnableHeart).start();
    }

    /**
     * Any failure marks the connection down instead of propagating. The connect loop then rebuilds
     * it on its next pass.
     */
    public void send(String eventName, Object obj) {
        Log.i(TAG, eventName + " " + obj);
        try {
            hubConnection.send(eventName, obj);
        } catch (Exception e) {
            connectStatus = false;
        }
    }

    public void stopConnect() {
        isRunning = false;
        connectStatus = false;
        if (hubConnection != null) {
            hubConnection.stop();
        }
    }

    public void startConnect() {
        Log.i(TAG, "start connect");
        // A new connection is built on every attempt. Handlers are registered by setOn() before
        // start() so no early message is missed.
        hubConnection =
                HubConnectionBuilder.create(url).withTransport(TransportEnum.WEBSOCKETS).build();
        setOn();
        hubConnection.start()
                .andThen(new ObservableSource<Object>() {
                    @Override
                    public void subscribe(Observer<? super Object> observer) {
                        // Runs only after the hub start completes. The connection is marked up
                        // here, then the registration data is sent as a "link" message with a
                        // fresh random client id each time.
                        connectStatus = true;

                        String accessToken = AppApplication.getInstance().getLoginInfo().getToken();
                        String deviceToken = Settings.Secure.getString(AppApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
                        String homeID = AppApplication.getInstance().getCurHouseInfo().getSerialNo();
                        String clientID = UUID.randomUUID().toString();
                        LinkData linkData = new LinkData();
                        linkData.setAccessToken(accessToken);
                        linkData.setDeviceToken(deviceToken);
                        linkData.setHomeId(homeID);
                        linkData.setClientId(clientID);
                        linkData.setClientValue("");
                        send("link", linkData);
                    }
                })
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.e(TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(Object o) {
                        Log.e(TAG, "onNext");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed start leaves connectStatus false. The connect loop retries
                        // after its reconnectInterval sleep.
                        connectStatus = false;
                        Log.e(TAG, String.valueOf(e.getMessage()), e);
                    }

                    @Override
                    public void onComplete() {
                        Log.e(TAG, "onComplete");
                    }
                });
    }

}

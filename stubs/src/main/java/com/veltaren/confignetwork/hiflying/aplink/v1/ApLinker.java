// Stand-in for the Wi-Fi module AP-config SDK's ApLinker (an outside SDK shipped under the app's package name): a small working replacement over UDP.
package com.veltaren.confignetwork.hiflying.aplink.v1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.veltaren.confignetwork.hiflying.aplink.LinkedModule;
import com.veltaren.confignetwork.hiflying.aplink.LinkingError;
import com.veltaren.confignetwork.hiflying.aplink.LinkingProgress;
import com.veltaren.confignetwork.hiflying.aplink.OnLinkListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * Hands the home network's SSID and password to a Wi-Fi module and reports the module's MAC.
 * <p>
 * The module's address is the Java system property {@code veltaren.aplink.address} ("host:port").
 * Each datagram sent there is the UTF-8 JSON {@code {"ssid": …, "password": …}}; it is sent again
 * every second until the module answers with its MAC in ASCII (12 hex digits, with or without
 * colons) or the timeout period ends. Every callback runs on the main thread; after
 * {@link #stop()} none arrives.
 */
public class ApLinker {

    private static final String ADDRESS_PROPERTY = "veltaren.aplink.address";
    private static final int RESEND_INTERVAL = 1000;
    private static final String MAC_PATTERN = "[0-9A-Fa-f]{2}(:?[0-9A-Fa-f]{2}){5}";

    private static ApLinker sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnLinkListener mListener;
    private String mSsid;
    private String mPassword;
    private int mTimeoutPeriod = 60 * 1000;
    /** 每次 start/stop 加一，旧的一轮据此停下，它的回调也不再送出 */
    private volatile int mRun;
    private volatile DatagramSocket mSocket;

    private ApLinker() {
    }

    public static synchronized ApLinker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ApLinker();
        }
        return sInstance;
    }

    /**
     * Stops any earlier run and forgets its listener.
     */
    public void init() {
        stop();
        mListener = null;
    }

    public void setOnLinkListener(OnLinkListener onLinkListener) {
        mListener = onLinkListener;
    }

    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * @param timeoutPeriod milliseconds until {@link OnLinkListener#onWifiConfigTimeOut()}
     */
    public void setTimeoutPeriod(int timeoutPeriod) {
        mTimeoutPeriod = timeoutPeriod;
    }

    public void start() {
        stop();
        final int run = mRun;
        String address = System.getProperty(ADDRESS_PROPERTY, "").trim();
        int colon = address.lastIndexOf(':');
        int port;
        try {
            port = colon > 0 ? Integer.parseInt(address.substring(colon + 1)) : -1;
        } catch (NumberFormatException e) {
            port = -1;
        }
        if (port <= 0 || port > 65535) {
            mHandler.post(() -> finish(run, listener -> listener.onError(LinkingError.MODULE_ADDRESS_UNSET)));
            return;
        }
        JsonObject settings = new JsonObject();
        settings.addProperty("ssid", mSsid);
        settings.addProperty("password", mPassword);
        byte[] message = settings.toString().getBytes(StandardCharsets.UTF_8);
        String host = address.substring(0, colon);
        int modulePort = port;

        mHandler.post(() -> {
            if (run == mRun && mListener != null) {
                mListener.onProgress(LinkingProgress.CONFIG_AP);
            }
        });
        mHandler.postDelayed(() -> finish(run, OnLinkListener::onWifiConfigTimeOut), mTimeoutPeriod);
        new Thread(() -> link(run, host, modulePort, message), "ApLinker").start();
    }

    /**
     * Ends the current run: no callback of it arrives any more.
     */
    public void stop() {
        mRun++;
        mHandler.removeCallbacksAndMessages(null);
        DatagramSocket socket = mSocket;
        if (socket != null) {
            socket.close();
        }
    }

    /** Worker thread: sends the settings until the module answers or the run ends. */
    private void link(int run, String host, int port, byte[] message) {
        try (DatagramSocket socket = new DatagramSocket()) {
            mSocket = socket;
            socket.setSoTimeout(RESEND_INTERVAL);
            InetSocketAddress module = new InetSocketAddress(host, port);
            DatagramPacket reply = new DatagramPacket(new byte[256], 256);
            while (run == mRun) {
                socket.send(new DatagramPacket(message, message.length, module));
                try {
                    socket.receive(reply);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String mac = new String(reply.getData(), 0, reply.getLength(), StandardCharsets.US_ASCII).trim();
                if (mac.matches(MAC_PATTERN)) {
                    mHandler.post(() -> finish(run, listener -> listener.onLinked(new LinkedModule(mac))));
                } else {
                    mHandler.post(() -> finish(run, listener -> listener.onError(LinkingError.BAD_REPLY)));
                }
                return;
            }
        } catch (IOException | IllegalArgumentException e) {
            if (run == mRun) {
                mHandler.post(() -> finish(run, listener -> listener.onError(LinkingError.SEND_FAILED)));
            }
        } finally {
            if (run == mRun) {
                mSocket = null;
            }
        }
    }

    /** Main thread: ends the run with one outcome, then onFinished unless the listener stopped the linker. */
    private void finish(int run, Consumer<OnLinkListener> outcome) {
        if (run != mRun) {
            return;
        }
        stop();
        int ended = mRun;
        OnLinkListener listener = mListener;
        if (listener != null) {
            outcome.accept(listener);
            if (ended == mRun) {
                listener.onFinished();
            }
        }
    }
}

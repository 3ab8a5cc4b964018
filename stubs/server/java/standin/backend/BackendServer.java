// Stand-in for the app's cloud server (its HTTP API): a small in-memory backend on MockWebServer, bound to 127.0.0.1.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Every call is {@code POST /<path>} with the body {@code {"data": <payload>}} and the header {@code token};
 * every reply is HTTP 200 with {@code {"code", "message", "data"}} (code 200 = success). One instance per JVM.
 */
public final class BackendServer {

    /** Told after device/deviceitem/operationdevice changed a device, with the device's whole new status. */
    public interface DeviceListener {
        void onDeviceStateChanged(String deviceSerialNo, JsonObject status);
    }

    static final String HOST_PROPERTY = "veltaren.host.url";
    private static final Gson ENVELOPE = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Kept in a field: java.util.logging holds loggers weakly, and the level must stick. */
    private static final Logger MWS_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static BackendServer instance;

    private final MockWebServer server = new MockWebServer();
    private final BackendState state = new BackendState();
    private volatile DeviceListener deviceListener;

    private BackendServer() {
    }

    /**
     * Starts the stand-in (or returns the running one). The port comes from the system property
     * {@code veltaren.host.url} when it names one; otherwise a free port is taken and the property is set to it.
     */
    public static synchronized BackendServer start() {
        if (instance != null) {
            return instance;
        }
        MWS_LOG.setLevel(Level.WARNING);
        int port = portFromProperty();
        BackendServer backend = new BackendServer();
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return backend.handle(request);
            }
        });
        try {
            backend.server.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in backend could not listen on 127.0.0.1:" + port, e);
        }
        if (port == 0) {
            System.setProperty(HOST_PROPERTY, backend.url());
        }
        instance = backend;
        return backend;
    }

    private static int portFromProperty() {
        String url = System.getProperty(HOST_PROPERTY);
        if (url == null || url.isBlank()) {
            return 0;
        }
        try {
            int port = URI.create(url.trim()).getPort();
            return Math.max(port, 0);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** The root URL, e.g. {@code http://127.0.0.1:43125/}. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** Throws away all state (users, tokens, codes, changes) and reloads seed.json. */
    public void reset() {
        state.reset();
    }

    /** The last SMS code sent to this phone (any smsType), or null. */
    public String lastSmsCode(String phone) {
        return state.lastSmsCode(phone);
    }

    public void setDeviceListener(DeviceListener listener) {
        this.deviceListener = listener;
    }

    public void shutdown() {
        synchronized (BackendServer.class) {
            try {
                server.shutdown();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                if (instance == this) {
                    instance = null;
                }
            }
        }
    }

    private MockResponse handle(RecordedRequest request) {
        drainRecordedRequests();
        String path = request.getPath() == null ? "" : request.getPath();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        path = path.replaceAll("^/+", "").replaceAll("/+$", "");
        BackendState.Reply reply;
        if (!"POST".equals(request.getMethod())) {
            reply = new BackendState.Reply(405, "请求方法不支持", null);
        } else {
            JsonObject payload = null;
            try {
                String body = request.getBody().readUtf8();
                JsonElement root = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
                JsonElement data = root.isJsonObject() ? root.getAsJsonObject().get("data") : null;
                if (!root.isJsonObject() || (data != null && !data.isJsonNull() && !data.isJsonObject())) {
                    throw new IllegalArgumentException("body");
                }
                payload = data == null || data.isJsonNull() ? new JsonObject() : data.getAsJsonObject();
            } catch (RuntimeException e) {
                reply = new BackendState.Reply(400, "请求格式错误", null);
                return respond(reply);
            }
            reply = state.call(path, request.getHeader("token"), payload);
        }
        MockResponse response = respond(reply);
        DeviceListener listener = deviceListener;
        if (listener != null) {
            for (Object[] change : reply.changedDevices) {
                try {
                    listener.onDeviceStateChanged((String) change[0], (JsonObject) change[1]);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    private static MockResponse respond(BackendState.Reply reply) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", reply.code);
        envelope.addProperty("message", reply.message);
        envelope.add("data", reply.data);
        return new MockResponse()
                .setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(ENVELOPE.toJson(envelope));
    }

    /** MockWebServer keeps every request in a queue nobody reads here; empty it so long runs stay small. */
    private void drainRecordedRequests() {
        try {
            while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
                // dropped
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

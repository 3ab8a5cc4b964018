// Stand-in for the app's SignalR hub (live device state): SignalR's JSON protocol over WebSocket on 127.0.0.1 (negotiate, handshake, invocations, pings). It accepts "link" and pushes "received" with a DeviceInfoPush whenever the stand-in backend changes a device's state.
package standin.hub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;
import standin.backend.BackendServer;

/**
 * One instance per JVM, on the port of the system property {@code veltaren.hub.url} (or a free one,
 * which it then writes there).
 */
public final class HubServer {

    private static final char RS = '\u001e';
    private static HubServer sInstance;

    private final MockWebServer mServer = new MockWebServer();
    /** Sockets that sent "link" with a LinkData object. */
    private final Set<WebSocket> mLinked = ConcurrentHashMap.newKeySet();
    private final Set<WebSocket> mOpen = ConcurrentHashMap.newKeySet();
    private final ScheduledExecutorService mPing = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "hub-ping");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized HubServer start(BackendServer backend) {
        if (sInstance == null) {
            sInstance = new HubServer();
            sInstance.listen();
        }
        backend.setDeviceListener(sInstance::push);
        return sInstance;
    }

    private void listen() {
        try {
            String url = System.getProperty("veltaren.hub.url");
            int port = url != null ? URI.create(url).getPort() : freePort();
            mServer.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    String path = request.getPath();
                    if (path.startsWith("/hubs/main/negotiate")) {
                        String id = UUID.randomUUID().toString();
                        // The connection token here is the same string as the connection id. Under
                        // negotiate version 1, a SignalR server returns a token that is separate
                        // from the id.
                        return new MockResponse().setHeader("Content-Type", "application/json").setBody(
                                "{\"connectionId\":\"" + id + "\",\"connectionToken\":\"" + id + "\",\"negotiateVersion\":1,"
                                        + "\"availableTransports\":[{\"transport\":\"WebSockets\",\"transferFormats\":[\"Text\"]}]}");
                    }
                    if (path.startsWith("/hubs/main")) {
                        return new MockResponse().withWebSocketUpgrade(new Connection());
                    }
                    return new MockResponse().setResponseCode(404);
                }
            });
            mServer.start(InetAddress.getByName("127.0.0.1"), port);
            System.setProperty("veltaren.hub.url", "ws://127.0.0.1:" + mServer.getPort() + "/hubs/main");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // the client closes a connection that hears nothing from the hub for 30 s
        mPing.scheduleAtFixedRate(() -> mOpen.forEach(socket -> socket.send("{\"type\":6}" + RS)), 10, 10, TimeUnit.SECONDS);
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** How many clients have linked. */
    public int linkedCount() {
        return mLinked.size();
    }

    /** Pushes a device's new state to every linked client, as the app's "received" message. */
    public void push(String deviceSerialNo, JsonObject status) {
        JsonObject stateData = new JsonObject();
        stateData.add("status", status);
        JsonObject data = new JsonObject();
        data.addProperty("deviceSerialNo", deviceSerialNo);
        data.add("stateData", stateData);
        JsonObject body = new JsonObject();
        body.add("data", data);
        JsonObject message = new JsonObject();
        message.addProperty("namespace", "VeltarenRTM.DeviceInfoPush");
        message.add("body", body);
        JsonArray arguments = new JsonArray();
        arguments.add(message.toString());
        JsonObject invocation = new JsonObject();
        invocation.addProperty("type", 1);
        invocation.addProperty("target", "received");
        invocation.add("arguments", arguments);
        mLinked.forEach(socket -> socket.send(invocation.toString() + RS));
    }

    public void shutdown() throws IOException {
        mPing.shutdownNow();
        mServer.shutdown();
    }

    /** One client's WebSocket: the handshake first, then invocations. */
    private final class Connection extends WebSocketListener {

        private boolean mHandshaken;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            mOpen.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // the Java client sends its JSON frames as binary messages
            onMessage(webSocket, bytes.utf8());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            for (String frame : text.split(String.valueOf(RS))) {
                if (frame.isEmpty()) {
                    continue;
                }
                JsonObject message = JsonParser.parseString(frame).getAsJsonObject();
                // Any first frame counts as the handshake and gets the empty success reply. A
                // SignalR server checks the protocol name and version, and answers an unsupported
                // one with an error.
                if (!mHandshaken) {
                    // {"protocol":"json","version":1}
                    mHandshaken = true;
                    webSocket.send("{}" + RS);
                    continue;
                }
                int type = message.has("type") ? message.get("type").getAsInt() : 0;
                // Invocations of link get no completion message, even when they carry an
                // invocationId, and other targets are ignored. A SignalR server answers each
                // invocation that has an invocationId with a completion message of type 3.
                if (type == 7) {
                    webSocket.close(1000, null);
                } else if (type == 1 && "link".equals(message.get("target").getAsString())) {
                    // the first link carries the LinkData object; later ones are the heartbeat string
                    JsonElement argument = message.getAsJsonArray("arguments").get(0);
                    if (argument.isJsonObject()) {
                        mLinked.add(webSocket);
                    }
                }
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            mOpen.remove(webSocket);
            mLinked.remove(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            mOpen.remove(webSocket);
            mLinked.remove(webSocket);
        }
    }
}

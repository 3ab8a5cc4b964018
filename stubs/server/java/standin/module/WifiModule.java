// Stand-in for the Wi-Fi module that ApLinker configures: a UDP responder on 127.0.0.1 that takes the SSID/password and answers with its MAC.
package standin.module;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * Each datagram is the JSON {@code {"ssid", "password"}} that ApLinker sends; the module keeps the
 * last settings and answers with its MAC as 12 hex digits without separators, as the real module
 * does. A datagram that is no such JSON gets no answer. One instance per JVM.
 */
public final class WifiModule {

    static final String ADDRESS_PROPERTY = "veltaren.aplink.address";
    /** A bindable Wi-Fi controller of the stand-in backend (seed.json catalogue, Wi-Fi窗帘控制器). */
    public static final String DEFAULT_MAC = "A0:B1:C2:00:01:02";

    private static WifiModule instance;

    private final DatagramSocket socket;
    private volatile String ssid;
    private volatile String password;

    private WifiModule(DatagramSocket socket) {
        this.socket = socket;
    }

    /**
     * Starts the stand-in (or returns the running one). The port comes from the system property
     * {@code veltaren.aplink.address} when it names one on 127.0.0.1; otherwise a free port is taken
     * and the property is set to it.
     */
    public static synchronized WifiModule start() {
        if (instance != null) {
            return instance;
        }
        int port = portFromProperty();
        DatagramSocket socket;
        try {
            socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in Wi-Fi module could not listen on 127.0.0.1:" + port, e);
        }
        WifiModule module = new WifiModule(socket);
        Thread thread = new Thread(module::serve, "stand-in Wi-Fi module");
        thread.setDaemon(true);
        thread.start();
        if (port == 0) {
            System.setProperty(ADDRESS_PROPERTY, module.address());
        }
        instance = module;
        return module;
    }

    private static int portFromProperty() {
        String address = System.getProperty(ADDRESS_PROPERTY, "").trim();
        int colon = address.lastIndexOf(':');
        try {
            return colon > 0 ? Math.max(Integer.parseInt(address.substring(colon + 1)), 0) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "127.0.0.1:port" */
    private String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    /** The SSID of the last settings received, or null. */
    public String ssid() {
        return ssid;
    }

    /** The password of the last settings received, or null. */
    public String password() {
        return password;
    }

    public void shutdown() {
        synchronized (WifiModule.class) {
            socket.close();
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void serve() {
        DatagramPacket in = new DatagramPacket(new byte[2048], 2048);
        while (!socket.isClosed()) {
            try {
                socket.receive(in);
                JsonObject settings;
                try {
                    settings = JsonParser.parseString(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8))
                            .getAsJsonObject();
                } catch (RuntimeException e) {
                    continue;
                }
                ssid = text(settings, "ssid");
                password = text(settings, "password");
                byte[] reply = DEFAULT_MAC.replace(":", "").getBytes(StandardCharsets.US_ASCII);
                socket.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                // one lost datagram; ApLinker sends again
            }
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}

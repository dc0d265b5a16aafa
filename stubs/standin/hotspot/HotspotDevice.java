/*
 * Stand-in for the device side of the Wi-Fi setup: a music host in hotspot mode listens on its
 * gateway address (TCP 5689). On connect it sends {"cmd":"notifyUuid","uuid":...}; the app then
 * sends {"cmd":"connectWIFI","ssid","password","capabilities"} as plain JSON text, which this
 * stand-in keeps as the network it was told to join and reports as joined (onJoined). Binds to
 * 127.0.0.1 only; the app reaches it through the settings hotspot.gateway=127.0.0.1 and hotspot.port.
 *
 * Start: java -cp target/classes:<fastjson jar> standin.hotspot.HotspotDevice [port [uuid]]
 */
package standin.hotspot;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;

public class HotspotDevice implements Closeable {
    private final ServerSocket server;
    private final String uuid;
    private volatile JSONObject wifi;
    private volatile BiConsumer<String, JSONObject> joined = (uuid, msg) -> { };

    public HotspotDevice(int port, String uuid) throws IOException {
        this.uuid = uuid;
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "hotspot-device");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * Who learns that the device joined the network of a connectWIFI (its uuid and the message): the
     * cloud it then reports to, e.g. CloudServer::wifiJoined.
     */
    public HotspotDevice onJoined(BiConsumer<String, JSONObject> joined) {
        this.joined = joined;
        return this;
    }

    /** The last connectWIFI message received, or null. */
    public JSONObject getWifi() {
        return wifi;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                JSONObject hello = new JSONObject();
                hello.put("cmd", "notifyUuid");
                hello.put("uuid", uuid);
                s.getOutputStream().write(hello.toJSONString().getBytes(StandardCharsets.UTF_8));
                s.getOutputStream().flush();
                readMessages(s.getInputStream());
            } catch (IOException e) {
                if (server.isClosed()) return;
            }
        }
    }

    /** Splits the stream into whole JSON objects by brace depth (strings respected). */
    private void readMessages(InputStream in) throws IOException {
        StringBuilder current = new StringBuilder();
        int depth = 0;
        boolean inString = false;
        boolean escape = false;
        int c;
        java.io.Reader reader = new java.io.InputStreamReader(in, StandardCharsets.UTF_8);
        while ((c = reader.read()) != -1) {
            char ch = (char) c;
            if (depth == 0 && ch != '{') continue;
            current.append(ch);
            if (inString) {
                if (escape) escape = false;
                else if (ch == '\\') escape = true;
                else if (ch == '"') inString = false;
            } else if (ch == '"') {
                inString = true;
            } else if (ch == '{') {
                depth++;
            } else if (ch == '}' && --depth == 0) {
                handle(JSON.parseObject(current.toString()));
                current.setLength(0);
            }
        }
    }

    private void handle(JSONObject msg) {
        if ("connectWIFI".equals(msg.getString("cmd"))) {
            wifi = msg;
            System.out.println("connectWIFI ssid=" + msg.getString("ssid"));
            joined.accept(uuid, msg);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5689;
        String uuid = args.length > 1 ? args[1] : "hotspot-standin-uuid";
        HotspotDevice device = new HotspotDevice(port, uuid);
        System.out.println("hotspot device on 127.0.0.1:" + device.getPort());
        Thread.currentThread().join();
    }
}

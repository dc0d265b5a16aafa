/*
 * Stand-in part joining the long-connection stand-in (LongConnServer) to stand-in hosts
 * (standin.host.HostDevice): each data message for a udid goes to that host's TCP command port as
 * a 4-byte little-endian length + the message, and the host's reply (without its length) comes back.
 * A host added with its push port is also followed on its push link: each Notify* it pushes is handed on.
 * Run (after standin.host.HostDevice): java -cp <classes>:<jars> standin.longconn.HostRelay udid [hostTcpPort
 * [httpPort mqttPort [hostPushPort]]] (defaults 20090, 18060, 18061, 22090); it prints the settings that point the app at it.
 */
package standin.longconn;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class HostRelay implements Relay {
    private final Map<String, Integer> hosts = new ConcurrentHashMap<>(); // udid -> TCP command port on 127.0.0.1
    private final Map<String, Integer> pushPorts = new ConcurrentHashMap<>(); // udid -> push port on 127.0.0.1

    /** Routes messages for udid to the host listening on tcpPort of 127.0.0.1. */
    public HostRelay add(String udid, int tcpPort) {
        hosts.put(udid, tcpPort);
        return this;
    }

    /** As add(udid, tcpPort), and listen follows the host's pushes on pushPort. */
    public HostRelay add(String udid, int tcpPort, int pushPort) {
        pushPorts.put(udid, pushPort);
        return add(udid, tcpPort);
    }

    /** Opens the host's push link (no Heartbeat: the host sends to all) and hands on each message until it closes. */
    @Override
    public void listen(String udid, Consumer<byte[]> onPush) throws IOException {
        Integer port = pushPorts.get(udid);
        if (port == null) {
            return;
        }
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress("127.0.0.1", port), 3000);
        Thread reader = new Thread(() -> {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    onPush.accept(readFrame(in));
                }
            } catch (IOException e) {
                // the host closed its push link
            }
        }, "relay-push-" + udid);
        reader.setDaemon(true);
        reader.start();
    }

    /** @return the host's reply, or null for a udid that no host stands for */
    @Override
    public byte[] relay(String udid, byte[] payload) throws IOException {
        Integer port = hosts.get(udid);
        if (port == null) {
            return null;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 3000);
            socket.setSoTimeout(10000);
            OutputStream out = socket.getOutputStream();
            out.write(new byte[]{(byte) payload.length, (byte) (payload.length >> 8), (byte) (payload.length >> 16),
                    (byte) (payload.length >> 24)});
            out.write(payload);
            out.flush();
            return readFrame(new DataInputStream(socket.getInputStream()));
        }
    }

    private static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] head = new byte[4];
        in.readFully(head);
        byte[] body = new byte[(head[0] & 0xff) | (head[1] & 0xff) << 8 | (head[2] & 0xff) << 16 | (head[3] & 0xff) << 24];
        in.readFully(body);
        return body;
    }

    /** Args: udid [hostTcpPort [httpPort mqttPort [hostPushPort]]]; the host (standin.host.HostDevice) runs already. */
    public static void main(String[] args) throws Exception {
        int hostPort = args.length > 1 ? Integer.parseInt(args[1]) : 20090;
        int pushPort = args.length > 4 ? Integer.parseInt(args[4]) : 22090;
        LongConnServer server = new LongConnServer(new HostRelay().add(args[0], hostPort, pushPort));
        server.start(args.length > 3 ? Integer.parseInt(args[2]) : 18060, args.length > 3 ? Integer.parseInt(args[3]) : 18061);
        System.out.println("[longconn] udid " + args[0] + " -> host tcp " + hostPort + "; app settings: -Dvelredor.longconn.sessionUrl="
                + server.sessionUrl() + " -Dvelredor.longconn.serverIp=127.0.0.1");
        Thread.currentThread().join();
    }
}

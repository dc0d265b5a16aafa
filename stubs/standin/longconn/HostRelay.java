/*
 * Stand-in part joining the long-connection stand-in (LongConnServer) to stand-in hosts
 * (standin.host.HostDevice): each data message for a udid goes to that host's TCP command port as
 * a 4-byte little-endian length + the message, and the host's reply (without its length) comes back.
 * Run (after standin.host.HostDevice): java -cp <classes>:<jars> standin.longconn.HostRelay udid [hostTcpPort
 * [httpPort mqttPort]] (defaults 20090, 18060, 18061); it prints the settings that point the app at it.
 */
package standin.longconn;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HostRelay implements Relay {
    private final Map<String, Integer> hosts = new ConcurrentHashMap<>(); // udid -> TCP command port on 127.0.0.1

    /** Routes messages for udid to the host listening on tcpPort of 127.0.0.1. */
    public HostRelay add(String udid, int tcpPort) {
        hosts.put(udid, tcpPort);
        return this;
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
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[4];
            in.readFully(head);
            byte[] reply = new byte[(head[0] & 0xff) | (head[1] & 0xff) << 8 | (head[2] & 0xff) << 16 | (head[3] & 0xff) << 24];
            in.readFully(reply);
            return reply;
        }
    }

    /** Args: udid [hostTcpPort [httpPort mqttPort]]; the host (standin.host.HostDevice) runs already. */
    public static void main(String[] args) throws Exception {
        int hostPort = args.length > 1 ? Integer.parseInt(args[1]) : 20090;
        LongConnServer server = new LongConnServer(new HostRelay().add(args[0], hostPort));
        server.start(args.length > 3 ? Integer.parseInt(args[2]) : 18060, args.length > 3 ? Integer.parseInt(args[3]) : 18061);
        System.out.println("[longconn] udid " + args[0] + " -> host tcp " + hostPort + "; app settings: -Dvelredor.longconn.sessionUrl="
                + server.sessionUrl() + " -Dvelredor.longconn.serverIp=127.0.0.1");
        Thread.currentThread().join();
    }
}

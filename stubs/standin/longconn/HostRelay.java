/*
 * Stand-in part joining the long-connection stand-in (LongConnServer) to stand-in hosts
 * (standin.host.HostDevice): each data message for a udid goes to that host's TCP command port as
 * a 4-byte little-endian length + the message, and the host's reply (without its length) comes back.
 * Run both, wired: java -cp <classes>:<jars> standin.longconn.HostRelay [udid [httpPort mqttPort]]
 * (udid defaults to the host's id; prints the settings that point the app at them).
 */
package standin.longconn;

import standin.host.HostDevice;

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

    public static void main(String[] args) throws Exception {
        HostDevice host = new HostDevice(18090, 20090, 22090);
        String udid = args.length > 0 ? args[0] : host.hostId;
        LongConnServer server = new LongConnServer(new HostRelay().add(udid, host.tcpPort()));
        server.start(args.length > 2 ? Integer.parseInt(args[1]) : 18060, args.length > 2 ? Integer.parseInt(args[2]) : 18061);
        System.out.println("[longconn] host " + host.hostId + " as udid " + udid + " tcp " + host.tcpPort()
                + "; app settings: -Dvelredor.longconn.sessionUrl=" + server.sessionUrl()
                + " -Dvelredor.longconn.serverIp=127.0.0.1");
        Thread.currentThread().join();
    }
}

package com.velredor.android.baapi.net;

import android.util.Pair;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * Framing and UDP transport of the host protocol: every message is a 4-byte little-endian length
 * followed by the JSON text. Discovery goes out as a UDP broadcast to port 18090 and the replies come
 * back to the sending socket. The addresses and ports are the defaults; the system properties
 * ba.broadcast.address, ba.udp.port, ba.udp.listen.port, ba.tcp.port, ba.push.port and
 * ba.host.address point them elsewhere (e.g. at a host on 127.0.0.1).
 */
public class NetHelper {
    /**
     * Opened once by listenUdp and never replaced; broadcast reuses it so replies come back to the
     * port being read.
     */
    private static DatagramSocket udpSocket;
    /**
     * Volatile because the receive thread reads it while listenUdp may swap it from another
     * thread.
     */
    private static volatile Consumer<Pair<String, String>> udpListener;

    public static String broadcastAddress() {
        return System.getProperty("ba.broadcast.address", "255.255.255.255");
    }

    public static int udpPort() {
        // Integer.getInteger falls back to the default when the property is missing or not a
        // decimal number.
        return Integer.getInteger("ba.udp.port", 18090);
    }

    public static int tcpPort() {
        return Integer.getInteger("ba.tcp.port", 20090);
    }

    public static int pushPort() {
        return Integer.getInteger("ba.push.port", 22090);
    }

    /** The address commands go to: the host's own address unless ba.host.address is set. */
    public static String hostAddress(String hostIp) {
        // The property wins over hostIp for every host, so all commands then go to one address.
        return System.getProperty("ba.host.address", hostIp);
    }

    /** Little-endian; 258 becomes 02 01 00 00. */
    public static byte[] intToBytes(int number) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) (number & 0xff);
            // Only the low 32 bits are kept, so a negative number also encodes: -1 gives ff ff ff
            // ff.
            number >>= 8;
        }
        return b;
    }

    /** Inverse of intToBytes, read from the first four bytes. */
    public static int bytesToInt(byte[] b) {
        int ret = 0;
        for (int i = 0; i < 4; i++) {
            // The mask stops a byte like 0xff from sign-extending to -1 before the shift. Throws
            // if b has fewer than four bytes.
            ret |= (b[i] & 0xff) << (i * 8);
        }
        return ret;
    }

    public static byte[] concat(byte[] b1, byte[] b2) {
        byte[] b3 = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, b3, 0, b1.length);
        System.arraycopy(b2, 0, b3, b1.length, b2.length);
        return b3;
    }

    public static byte[] frame(String message) {
        byte[] body = message.getBytes(StandardCharsets.UTF_8);
        // The header counts UTF-8 bytes, not characters: "é" frames as 02 00 00 00 c3 a9.
        return concat(intToBytes(body.length), body);
    }

    /**
     * Sends one framed datagram to the broadcast address. It leaves through the listening socket
     * when there is one, so that the hosts' replies reach listenUdp.
     */
    public static void broadcast(String message) throws Exception {
        byte[] data = frame(message);
        InetAddress address = InetAddress.getByName(broadcastAddress());
        DatagramPacket packet = new DatagramPacket(data, data.length, address, udpPort());
        DatagramSocket socket = udpSocket;
        if (socket != null) {
            socket.send(packet);
            return;
        }
        try (DatagramSocket once = new DatagramSocket()) {
            // Sending to a broadcast address needs SO_BROADCAST. This socket closes right after
            // sending, so no reply is read.
            once.setBroadcast(true);
            once.send(packet);
        }
    }

    /**
     * Listens for framed datagrams on ba.udp.listen.port (18090) on a background thread and hands
     * each one on as (message, sender ip). A second call only replaces the listener.
     */
    public static synchronized void listenUdp(Consumer<Pair<String, String>> listener) {
        // Set before the socket check so that a repeat call takes effect without a second bind.
        udpListener = listener;
        if (udpSocket != null) {
            return;
        }
        try {
            udpSocket = new DatagramSocket(Integer.getInteger("ba.udp.listen.port", 18090));
            udpSocket.setBroadcast(true);
        } catch (Exception e) {
            // On a bind failure, such as the port in use, no thread starts and broadcast falls
            // back to a one-shot socket; a later call tries the bind again.
            udpSocket = null;
            e.printStackTrace();
            return;
        }
        final DatagramSocket socket = udpSocket;
        Thread thread = new Thread(() -> {
            // One 100 KiB buffer serves every datagram; the text is copied into a String before
            // the next receive.
            byte[] buffer = new byte[100 * 1024];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    if (packet.getLength() < 4) continue;
                    // The header is trusted only up to the bytes received: a header of 1000 on a
                    // 10-byte datagram yields 6 bytes of text. A negative header throws in new
                    // String and the catch drops the datagram.
                    int len = Math.min(bytesToInt(buffer), packet.getLength() - 4);
                    String message = new String(buffer, 4, len, StandardCharsets.UTF_8);
                    udpListener.accept(new Pair<>(message, packet.getAddress().getHostAddress()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "ba-udp");
        // Daemon, so the listener never keeps the process from exiting.
        thread.setDaemon(true);
        thread.start();
    }
}

package com.velredor.android.baapi.net;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;

import io.reactivex.functions.Consumer;

/**
 * Receives the hosts' multicast notices (framed as NetHelper.frame) on the group and port given by
 * the system properties ba.multicast.group and ba.multicast.port, and hands each message on as
 * text until stop().
 */
public class MulticastReceiver {
    private final Consumer<String> listener;
    /**
     * volatile so that stop() on another thread sees the socket set by receiveLoop.
     */
    private volatile MulticastSocket socket;

    public MulticastReceiver(Consumer<String> listener) {
        this.listener = listener;
    }

    /** Blocks, receiving, until stop() closes the socket. */
    public void receiveLoop() throws Exception {
        MulticastSocket s = new MulticastSocket(Integer.getInteger("ba.multicast.port", 18091));
        socket = s;
        s.joinGroup(InetAddress.getByName(System.getProperty("ba.multicast.group", "239.255.0.1")));
        // 64 KiB holds any UDP datagram, so messages are not truncated.
        byte[] buffer = new byte[64 * 1024];
        while (!s.isClosed()) {
            // A new packet is made for each receive, because receive shrinks the packet's length
            // to the size of the last datagram.
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(packet);
            } catch (Exception e) {
                // A close from stop() makes receive throw. That ends the loop quietly; any other
                // error propagates.
                if (s.isClosed()) return;
                throw e;
            }
            // The first 4 bytes hold the length, so shorter packets are skipped.
            if (packet.getLength() < 4) continue;
            // The declared length is capped at the bytes received: a prefix of 100 on a 50-byte
            // packet reads 46 bytes.
            int len = Math.min(NetHelper.bytesToInt(buffer), packet.getLength() - 4);
            listener.accept(new String(buffer, 4, len, StandardCharsets.UTF_8));
        }
    }

    public void stop() {
        MulticastSocket s = socket;
        // A stop() made before receiveLoop has created the socket has no effect.
        if (s != null) s.close();
    }
}

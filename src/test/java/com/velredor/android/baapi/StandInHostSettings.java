package com.velredor.android.baapi;

import com.velredor.android.baapi.longsocket.SocketConnector;

import java.io.IOException;

import standin.host.HostDevice;

/** Points the app's host protocol (NetHelper's broadcast address and ports) at the stand-in host on this machine. */
public final class StandInHostSettings {
    /**
     * The port keys that stop clears.
     */
    private static final String[] PORTS = {"ba.udp.port", "ba.udp.listen.port", "ba.tcp.port", "ba.push.port"};

    private StandInHostSettings() {
    }

    public static void pointAt(HostDevice host) {
        System.setProperty("ba.broadcast.address", "127.0.0.1");
        System.setProperty("ba.udp.port", "" + host.udpPort());
        // Port 0 lets the system pick a free UDP port for replies.
        System.setProperty("ba.udp.listen.port", "0");
        System.setProperty("ba.tcp.port", "" + host.tcpPort());
        System.setProperty("ba.push.port", "" + host.pushPort());
    }

    /** A stand-in host on free ports, with the app pointed at it. */
    public static HostDevice start() throws IOException {
        // Ports 0 make the host bind free ports, which pointAt reads back through udpPort, tcpPort
        // and pushPort.
        HostDevice host = new HostDevice(0, 0, 0);
        pointAt(host);
        return host;
    }

    /** Drops the app's push links, closes the host and forgets its ports. */
    public static void stop(HostDevice host) {
        // The app's push links end before the host closes under them.
        SocketConnector.disconnectAll();
        host.close();
        for (String key : PORTS) {
            System.clearProperty(key);
        }
    }
}

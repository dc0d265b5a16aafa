package com.velredor.android.baapi;

import standin.host.HostDevice;

/** Points the app's host protocol (NetHelper's broadcast address and ports) at the stand-in host on this machine. */
public final class StandInHostSettings {
    private StandInHostSettings() {
    }

    public static void pointAt(HostDevice host) {
        System.setProperty("ba.broadcast.address", "127.0.0.1");
        System.setProperty("ba.udp.port", "" + host.udpPort());
        System.setProperty("ba.udp.listen.port", "0");
        System.setProperty("ba.tcp.port", "" + host.tcpPort());
        System.setProperty("ba.push.port", "" + host.pushPort());
    }
}

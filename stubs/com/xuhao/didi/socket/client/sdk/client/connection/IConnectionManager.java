/* Stand-in for part of OkSocket (com.tonystark.android:socket, not served by the registries): only the members this app calls, over a plain java.net.Socket. */
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.socket.client.impl.client.PulseManager;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

/** One long connection. */
public interface IConnectionManager {
    IConnectionManager option(OkSocketOptions options);

    OkSocketOptions getOption();

    ConnectionInfo getConnectionInfo();

    void connect();

    void disconnect();

    boolean isConnect();

    boolean isDisconnecting();

    PulseManager getPulseManager();

    void registerReceiver(SocketActionAdapter receiver);

    void unRegisterReceiver(SocketActionAdapter receiver);
}

/* Stand-in for part of OkSocket (com.tonystark.android:socket, not served by the registries): only the members this app calls, over a plain java.net.Socket. */
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A connection: connect() opens the socket on a background thread, then frames are read with the
 * option's reader protocol and handed to the receivers. Receivers are called on that thread.
 */
public class ConnectionManagerImpl implements IConnectionManager {
    private final ConnectionInfo info;
    private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private volatile OkSocketOptions options = new OkSocketOptions.Builder().build();
    private volatile Socket socket;
    private volatile boolean connecting;
    private volatile boolean disconnecting;
    private volatile PulseManager pulseManager;

    public ConnectionManagerImpl(ConnectionInfo info) {
        this.info = info;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        if (this.options.getReconnectionManager() != null
                && this.options.getReconnectionManager() != options.getReconnectionManager()) {
            this.options.getReconnectionManager().detach();
        }
        this.options = options;
        return this;
    }

    @Override
    public OkSocketOptions getOption() {
        return options;
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        return info;
    }

    @Override
    public synchronized void connect() {
        if (connecting || isConnect()) {
            return;
        }
        connecting = true;
        if (options.getReconnectionManager() != null) {
            options.getReconnectionManager().attach(this);
        }
        Thread thread = new Thread(this::run, "oksocket-" + info.getIp());
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        // Always a plain socket: the option's socket factory and SSL config, which OkSocket would
        // use, are ignored here.
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(info.getIp(), info.getPort()), options.getConnectTimeoutSecond() * 1000);
        } catch (Exception e) {
            connecting = false;
            for (SocketActionAdapter r : receivers) r.onSocketConnectionFailed(info, "action_connection_failed", e);
            return;
        }
        socket = s;
        pulseManager = new PulseManager(this);
        connecting = false;
        for (SocketActionAdapter r : receivers) r.onSocketConnectionSuccess(info, "action_connection_success");
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] head = new byte[options.getReaderProtocol().getHeaderLength()];
                in.readFully(head);
                // Byte order is fixed to little-endian, and the body length is not checked against
                // the option's maximum read size; OkSocket takes both from the options.
                byte[] body = new byte[options.getReaderProtocol().getBodyLength(head, ByteOrder.LITTLE_ENDIAN)];
                in.readFully(body);
                OriginalData data = new OriginalData(head, body);
                for (SocketActionAdapter r : receivers) r.onSocketReadResponse(info, "action_read_response", data);
            }
        } catch (Exception e) {
            if (socket == s) {
                drop(e);
            }
        }
    }

    void sendPulse(IPulseSendable sendable) throws Exception {
        Socket s = socket;
        if (s == null) return;
        OutputStream out = s.getOutputStream();
        // Writes on the caller's thread, whereas OkSocket queues writes for its own writer thread.
        synchronized (this) {
            out.write(sendable.parse());
            out.flush();
        }
        for (SocketActionAdapter r : receivers) r.onPulseSend(info, sendable);
    }

    /** Closes the connection and tells the receivers; e is null for a wanted disconnect. */
    void drop(Exception e) {
        Socket s;
        synchronized (this) {
            s = socket;
            if (s == null) return;
            socket = null;
        }
        PulseManager pulse = pulseManager;
        if (pulse != null) pulse.dead();
        try {
            s.close();
        } catch (Exception ignored) {
        }
        for (SocketActionAdapter r : receivers) r.onSocketDisconnection(info, "action_disconnection", e);
    }

    @Override
    public void disconnect() {
        disconnecting = true;
        drop(null);
        disconnecting = false;
    }

    @Override
    public boolean isConnect() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    @Override
    public boolean isDisconnecting() {
        return disconnecting;
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    @Override
    public void registerReceiver(SocketActionAdapter receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    @Override
    public void unRegisterReceiver(SocketActionAdapter receiver) {
        receivers.remove(receiver);
    }
}

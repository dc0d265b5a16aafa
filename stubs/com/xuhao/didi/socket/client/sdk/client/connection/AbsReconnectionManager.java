/* Stand-in for part of OkSocket (com.tonystark.android:socket, not served by the registries): only the members this app calls, over a plain java.net.Socket. */
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

/** Reconnection policy: attached to a connection as a receiver when it connects. */
public abstract class AbsReconnectionManager extends SocketActionAdapter {
    protected volatile IConnectionManager mConnectionManager;
    protected volatile boolean mDetach;

    public synchronized void attach(IConnectionManager manager) {
        if (mConnectionManager == manager && !mDetach) {
            return;
        }
        mDetach = false;
        mConnectionManager = manager;
        manager.registerReceiver(this);
    }

    public synchronized void detach() {
        mDetach = true;
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(this);
        }
    }
}

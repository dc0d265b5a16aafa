/*
 * Keeps a long-lived connection, managed by LongConnManager2, alive for the whole process. start
 * must come first. It stores the options and a weak context, registers a connectivity receiver,
 * creates the heartbeat handler and connects. Heartbeats run as a message 201 that posts itself
 * again every 60 seconds. The receiver restarts the connection when the network returns or the
 * manager reports it is down, and stops the heartbeats when the network is lost. stop unregisters
 * the receiver, destroys the manager and clears all pending handler work.
 */
package com.velredor.longconn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velredor.longconn.util.NetworkUtils;

import java.lang.ref.WeakReference;

public class LongConnService {
    private static LongConnService instance;
    private NetworkReceiver receiver;
    private WeakReference<Context> contextRef;
    private LongConnOptions connectConfig;
    private HeartbeatHandler heartbeatHandler;

    private LongConnService() {
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static LongConnService getInstance() {
        if (instance == null) instance = new LongConnService();
        return instance;
    }

    public void start(LongConnOptions config, Context ctx) {
        long time = System.currentTimeMillis();
        // Held weakly so the service does not keep the context alive. If the context has been
        // collected, registering and unregistering the receiver are both skipped.
        contextRef = new WeakReference<>(ctx);
        connectConfig = config;
        // Must follow the contextRef assignment, because both this method and the NetworkReceiver
        // constructor read it.
        registerNetworkReceiver();
        // The handler is created on the calling thread's Looper, so start needs a thread that has
        // one. It must exist before connect, or connect's first heartbeat would not be scheduled.
        heartbeatHandler = new HeartbeatHandler(this);
        connect();
    }

    /**
     * Static, with a weak reference, so that queued delayed messages do not keep the service
     * reachable.
     */
    private static class HeartbeatHandler extends Handler {
        private WeakReference<LongConnService> serviceRef;

        public HeartbeatHandler(LongConnService instance) {
            serviceRef = new WeakReference<LongConnService>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (serviceRef == null || serviceRef.get() == null) {
                return;
            }

            LongConnService service = serviceRef.get();
            switch (msg.what) {
                // Sends one heartbeat and queues the next one 60 seconds later. The loop therefore
                // runs until its messages are removed.
                case 201: {
                    LongConnManager2.getInstance().sendHeartbeat();
                    service.scheduleHeartbeat();
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void scheduleHeartbeat() {
        if (heartbeatHandler != null) {
            // Each call adds one more delayed 201. reconnect removes any pending ones first, so
            // restarting leaves a single loop.
            heartbeatHandler.sendEmptyMessageDelayed(201, 60000L);
        }
    }

    private void reconnect() {
        // Runs 500 ms later on the handler's thread. It tells the manager the connection dropped
        // and restarts the heartbeat loop from zero, so the next heartbeat comes 60 seconds after
        // that.
        heartbeatHandler.postDelayed(() -> {
            LongConnManager2.getInstance().onDisconnected();
            heartbeatHandler.removeMessages(201);
            scheduleHeartbeat();
        }, 500);
    }

    private void registerNetworkReceiver() {
        receiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        Context ctx = contextRef.get();
        if (ctx != null) {
            ctx.registerReceiver(receiver, intentFilter);
        }
    }

    private void cancelHeartbeat() {
        if (heartbeatHandler != null) {
            // A null token removes every queued message and posted runnable, including a pending
            // reconnect.
            heartbeatHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Unregisters the receiver first so that no new reconnect can be posted. It then destroys the
     * manager and clears the handler queue.
     */
    public void stop() {
        Log.i("MqttConnect", "LongConnService onDestroy");
        if (receiver != null) {
            Context ctx = contextRef.get();
            if (ctx != null) {
                ctx.unregisterReceiver(receiver);
            }
        }
        receiver = null;
        LongConnManager2.getInstance().destroy();
        cancelHeartbeat();
    }

    public void connect() {
        Log.i("MqttConnect", "LongConnService onStartCommand");
        // Does nothing until start has stored options. Otherwise it hands them to the manager and
        // begins the heartbeat loop.
        if (connectConfig != null) {
            LongConnManager2.getInstance().configure(connectConfig);
            scheduleHeartbeat();
        }
    }

    public class NetworkReceiver extends BroadcastReceiver {
        /**
         * Last observed network availability, compared on each broadcast to detect transitions. If
         * the context is gone at construction, it starts false, so the first broadcast that
         * reports a network triggers a reconnect.
         */
        private boolean connected;

        public NetworkReceiver() {
            Context ctx = contextRef.get();
            if (ctx != null) {
                connected = NetworkUtils.isNetworkAvailable(ctx);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connectFlag = NetworkUtils.isNetworkAvailable(context);
            if (connectFlag) {
                Log.i("MqttConnect", "NetworkInfo 有网络");
                // 如果之前没网，现在变成有网，就尝试重连
                if (!connected || !LongConnManager2.getInstance().isConnected()) {
                    Log.i("MqttConnect", "NetworkInfo 重新连接网络啦...");
                    reconnect();
                }
            } else {
                Log.i("MqttConnect", "NetworkInfo 无网络");
                // 如果之前有网，现在变成没网，就取消心跳
                if (connected) {
                    cancelHeartbeat();
                }
            }
            // Saved after either branch so the next broadcast compares against this one.
            connected = connectFlag;
        }
    }
}

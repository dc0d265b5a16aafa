/* Stand-in for part of OkSocket (com.tonystark.android:socket, not served by the registries): only the members this app calls, over a plain java.net.Socket. */
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends the heartbeat every pulse frequency once pulse() is called; feed() marks an answer. When
 * more heartbeats than the option's lose times go unanswered the connection is dropped with an
 * exception, which lets the reconnection manager reconnect.
 */
public class PulseManager {
    private final ConnectionManagerImpl manager;
    private final AtomicInteger unanswered = new AtomicInteger();
    private volatile IPulseSendable sendable;
    private Thread thread;

    PulseManager(ConnectionManagerImpl manager) {
        this.manager = manager;
    }

    public PulseManager setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
        return this;
    }

    public synchronized void pulse() {
        if (thread != null || sendable == null) {
            return;
        }
        thread = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    if (unanswered.getAndIncrement() > manager.getOption().getPulseFeedLoseTimes()) {
                        manager.drop(new Exception("heartbeat lost"));
                        return;
                    }
                    manager.sendPulse(sendable);
                    Thread.sleep(manager.getOption().getPulseFrequency());
                }
            } catch (Exception ignored) {
            }
        }, "oksocket-pulse");
        thread.setDaemon(true);
        thread.start();
    }

    public void feed() {
        unanswered.set(0);
    }

    synchronized void dead() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        unanswered.set(0);
    }
}

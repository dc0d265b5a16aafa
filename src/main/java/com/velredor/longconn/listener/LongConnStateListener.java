/*
 * Callback that gets the connection's online state as one boolean.
 */
package com.velredor.longconn.listener;

public interface LongConnStateListener {
    void onStateChanged(boolean isOnline);
}

/*
 * Static entry point for the long connection. Start and stop go to the LongConnService singleton,
 * while publishing and listener registration go to the LongConnManager2 singleton. The class holds
 * no state of its own, so every caller shares those two instances.
 */
package com.velredor.longconn;

import android.content.Context;

import com.velredor.longconn.bean.PublishMessageData;
import com.velredor.longconn.listener.LongConnStateListener;
import com.velredor.longconn.listener.MessageListener;
import com.velredor.longconn.listener.PublishCallback;

public class LongConnManager {

    public static void stop() {
        LongConnService.getInstance().stop();
    }

    /**
     * Pair with removeOnLongConnStateListener to detach the listener again.
     */
    public static void addOnLongConnStateListener(LongConnStateListener listener) {
        LongConnManager2.getInstance().addOnLongConnStateListener(listener);
    }

    /**
     * Pair with removeOnReceiveMessageListener to detach the listener again.
     */
    public static void addOnReceiveMessageListener(MessageListener listener) {
        LongConnManager2.getInstance().addOnReceiveMessageListener(listener);
    }

    /**
     * MQTT 长连接
     *
     * @param config 配置
     */
    public static void start(Context context, LongConnOptions config) {
        // The service takes the config first and the context second, the reverse of this method's
        // order.
        LongConnService.getInstance().start(config, context);
    }

    public static void publish(PublishMessageData data, PublishCallback callback) {
        // Unlike start and stop, publishing is routed to LongConnManager2 rather than to
        // LongConnService.
        LongConnManager2.getInstance().publish(data, callback);
    }

    public static void removeOnLongConnStateListener(LongConnStateListener listener) {
        LongConnManager2.getInstance().removeOnLongConnStateListener(listener);
    }

    public static void removeOnReceiveMessageListener(MessageListener listener) {
        LongConnManager2.getInstance().removeOnReceiveMessageListener(listener);
    }

}

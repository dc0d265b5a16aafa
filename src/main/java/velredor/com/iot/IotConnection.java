/*
 * Wraps a long-connection manager in static state. connect builds app-type options, registers a
 * state listener (kept across connects) and a fresh message listener, then starts the manager.
 * Received messages lose a 4-byte length prefix and go to the caller's callback, while state
 * changes are posted on EventBus. sendRequest frames a payload with its byte length and publishes
 * it to a single device. disconnect stops the manager and clears both references, so the next
 * connect builds new listeners.
 */
package velredor.com.iot;

import android.app.Application;
import android.util.Log;

import velredor.com.baselib.crypto.Consumer;
import velredor.com.iot.bean.IotConnectedStatusChange;

import com.velredor.android.baapi.net.NetHelper;
import com.velredor.longconn.LongConnManager;
import com.velredor.longconn.LongConnOptions;
import com.velredor.longconn.bean.PublishMessageData;
import com.velredor.longconn.bean.TargetDeviceInfo;
import com.velredor.longconn.enums.DeviceType;
import com.velredor.longconn.enums.MessageQoS;
import com.velredor.longconn.listener.LongConnStateListener;
import com.velredor.longconn.listener.MessageListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IotConnection {
    /**
     * Stops first and then drops the references, so a later connect creates both listeners again.
     */
    public static void disconnect() {
        LongConnManager.stop();
        connStateListener = null;
        messageListener = null;
    }

    public static void connect(Application application, String fromPdk, Consumer<String> onMessage) {
        LongConnOptions.Builder builder = new LongConnOptions.Builder(fromPdk);
        builder.setDeviceType(DeviceType.APP);
        LongConnOptions options = builder.build();

        // The state listener is reused across connects, but the message listener is replaced each
        // time so the new onMessage callback takes effect.
        if (connStateListener == null)
            connStateListener = result -> {
                onConnStateChange(result);
            };
        // Taking the old listener off the manager keeps the previous callback from also receiving
        // messages after a reconnect.
        if (messageListener != null) {
            LongConnManager.removeOnReceiveMessageListener(messageListener);
            messageListener = null;
        }
        messageListener = (data, topic, qos, deviceInfos) -> {
            String dataStr = new String(data);
            Log.e("iot_debug", "onReceiveMessage：dataStr-"+dataStr);
            // skip the 4-byte length prefix
            String json = new String(data, 4, data.length - 4);
            // Callback exceptions are logged here rather than thrown back into the connection
            // manager.
            try {
                onMessage.accept(json);
            } catch (Exception e) {
                Log.e("iot_debug", "onMessage failed", e);
            }
        };
        // Both listeners are added before start so events from the start onward reach them.
        LongConnManager.addOnLongConnStateListener(connStateListener);
        LongConnManager.addOnReceiveMessageListener(messageListener);
        LongConnManager.start(application, options);
    }

    /**
     * Subscribers on the default EventBus receive the boolean wrapped in IotConnectedStatusChange.
     */
    private static void onConnStateChange(boolean result) {
        EventBus.getDefault().post(new IotConnectedStatusChange(result));
        Log.e("iot_debug", "onConnStateChange >：succ-" + result);
    }

    public static void sendRequest(String toDev, String payload, Consumer<String> error) {
        List<String> toDevs = new ArrayList<>();
        toDevs.add(toDev);
        TargetDeviceInfo info = new TargetDeviceInfo("Device", toDevs);
        List<TargetDeviceInfo> infos = new ArrayList<>();
        infos.add(info);
        // The frame is NetHelper.intToBytes of the payload's default-charset byte length followed
        // by those bytes, so "hi" is prefixed with the encoding of 2; it targets one "Device"
        // recipient with at-least-once QoS under "request".
        PublishMessageData data = new PublishMessageData(infos, NetHelper.concat(NetHelper.intToBytes(payload.getBytes().length), payload.getBytes()), "", MessageQoS.AT_LEAST_ONCE, "request");
        LongConnManager.publish(data, (status, isOnline, body) -> {
            Log.e("iot_debug", "i: " + status + " b: " + isOnline + " s " + body);
            // Only failed publishes reach the caller, through the failure message in body.
            if (!isOnline) {
                // Like the message callback, a failing error callback is logged and not rethrown.
                try {
                    error.accept(body);
                } catch (Exception e) {
                    Log.e("iot_debug", "error callback failed", e);
                }
            }
        });
    }

    /**
     * Static, so one listener pair is shared by the whole process; both stay null until connect.
     */
    private static LongConnStateListener connStateListener;
    private static MessageListener messageListener;
}

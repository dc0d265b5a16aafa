/*
 * Runs LongConnManager against a local long-connection server and follows one publish: the session
 * opens, the publish is acknowledged, and the device's reply comes back. The server's answer for a
 * device is that device's udid, a colon and the payload it got. All three listener kinds feed one
 * blocking queue, so their arrival order is asserted. tearDown stops the manager and closes the
 * server.
 */
package com.velredor.longconn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velredor.longconn.bean.PublishMessageData;
import com.velredor.longconn.bean.TargetDeviceInfo;
import com.velredor.longconn.enums.DeviceType;
import com.velredor.longconn.enums.MessageQoS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.longconn.LongConnServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LongConnManagerTest {
    private final LongConnServer server = new LongConnServer((udid, payload) -> (udid + ":" + new String(payload)).getBytes());

    @After
    public void tearDown() {
        LongConnManager.stop();
        server.close();
    }

    @Test
    public void publishReachesTheDeviceAndItsReplyComesBack() throws Exception {
        server.start(0, 0);
        // Points the manager at the local server through a system property set before start.
        System.setProperty("velredor.longconn.sessionUrl", server.sessionUrl());
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        LongConnManager.addOnLongConnStateListener(events::add);
        LongConnManager.addOnReceiveMessageListener((data, fromDeviceId, fromDeviceType, infos) ->
                events.add(fromDeviceId + " " + new String(data, 4, data.length - 4)));
        LongConnManager.start(RuntimeEnvironment.getApplication(),
                new LongConnOptions.Builder("user1").setDeviceType(DeviceType.APP).build());

        byte[] json = "{\"cmd\":\"GetRoomStatInfo\"}".getBytes();
        // The JSON is prefixed with its length as four big-endian bytes, ByteBuffer's default
        // order.
        byte[] framed = ByteBuffer.allocate(4 + json.length).putInt(json.length).put(json).array();
        LongConnManager.publish(new PublishMessageData(Collections.singletonList(new TargetDeviceInfo("Device",
                Collections.singletonList("udid9"))), framed, "", MessageQoS.AT_LEAST_ONCE, "request"),
                (status, ok, body) -> events.add("result " + status + " " + ok));

        // the heartbeat answer opens the session; then the queued publish goes out
        assertEquals(true, events.poll(20, TimeUnit.SECONDS));
        // The publish callback reports status 200 and success.
        assertEquals("result 200 true", events.poll(20, TimeUnit.SECONDS));
        // Sender udid9, then the server's answer for udid9 with the sent JSON after the colon.
        assertEquals("udid9 udid9:{\"cmd\":\"GetRoomStatInfo\"}", events.poll(20, TimeUnit.SECONDS));
        assertTrue(LongConnManager2.getInstance().isConnected());
    }
}

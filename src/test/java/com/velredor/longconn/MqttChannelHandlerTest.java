/*
 * Feeds MQTT messages into MqttChannelHandler through a Netty EmbeddedChannel and records, in
 * order, which LongConnListener callbacks it makes. A PUBACK must report its message id, a PUBLISH
 * whose payload is bare JSON must report failed data, and closing the channel must report a
 * disconnect, with no connect or start calls in between.
 */
package com.velredor.longconn;

import static org.junit.Assert.assertEquals;

import com.velredor.longconn.listener.LongConnListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessageIdVariableHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPubAckMessage;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.handler.codec.mqtt.MqttQoS;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MqttChannelHandlerTest {
    /**
     * Each callback appends one entry, so the list shows both which callbacks ran and their order.
     */
    private final List<String> calls = new ArrayList<>();

    private final LongConnListener listener = new LongConnListener() {
        public void onConnected() { calls.add("connected"); }
        public void onDisconnected() { calls.add("disconnected"); }
        public void onStart() { calls.add("start"); }
        public void onPubackReceived(String topicName, int packetId) { calls.add("puback " + packetId); }
        public void onDataReceived(boolean success, String data, String topicName) { calls.add("data " + success); }
    };

    @Test
    public void pubackGivesItsIdAndAnUnframedPublishFails() {
        EmbeddedChannel channel = new EmbeddedChannel(new MqttChannelHandler(listener));
        // A PUBACK with message id 7 must produce puback 7.
        channel.writeInbound(new MqttPubAckMessage(new MqttFixedHeader(MqttMessageType.PUBACK, false, MqttQoS.AT_MOST_ONCE, false, 2),
                MqttMessageIdVariableHeader.from(7)));
        // The payload is plain JSON with nothing before it, so onDataReceived is expected with
        // success false.
        channel.writeInbound(new MqttPublishMessage(new MqttFixedHeader(MqttMessageType.PUBLISH, false, MqttQoS.AT_MOST_ONCE, false, 0),
                new MqttPublishVariableHeader("", 0), Unpooled.wrappedBuffer("{\"type\":\"dataTransfer\"}".getBytes())));
        // Runs tasks the handler queued on the channel's event loop before the channel is closed.
        channel.runPendingTasks();
        channel.close();
        assertEquals(List.of("puback 7", "data false", "disconnected"), calls);
    }
}

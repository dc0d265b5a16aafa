/*
 * Turns incoming MQTT messages on a Netty channel into LongConnListener callbacks. channelRead
 * dispatches on the fixed-header type. An accepted CONNACK reports a connection, and a PUBACK
 * reports its message id. For a PUBLISH, the payload is copied out, then decoded with MessageCodec
 * in a task on the channel's event loop and delivered as text with its topic. An inactive channel
 * or a caught exception reports a disconnect. Every message read is released at the end of
 * channelRead, so nothing may use its buffer afterwards.
 */
package com.velredor.longconn;

import android.text.TextUtils;
import android.util.Log;

import com.velredor.longconn.bean.ProtocolMessageData;
import com.velredor.longconn.listener.LongConnListener;
import com.velredor.longconn.util.MessageCodec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.mqtt.MqttConnAckMessage;
import io.netty.handler.codec.mqtt.MqttConnectReturnCode;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessage;
import io.netty.handler.codec.mqtt.MqttMessageIdVariableHeader;
import io.netty.handler.codec.mqtt.MqttPubAckMessage;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.util.ReferenceCountUtil;

public class MqttChannelHandler extends ChannelInboundHandlerAdapter {

    /**
     * Can be null, so every callback checks it first.
     */
    private LongConnListener listener;

    public MqttChannelHandler(LongConnListener listener) {
        this.listener = listener;
    }

    /**
     * A refused connection is only logged. The listener gets neither onConnected nor any failure
     * callback.
     */
    private void onConnAck(MqttMessage message) {
        MqttConnAckMessage connAckMessage = (MqttConnAckMessage) message;
        MqttConnectReturnCode returnCode = connAckMessage.variableHeader().connectReturnCode();
        if (returnCode != MqttConnectReturnCode.CONNECTION_ACCEPTED) {
            Log.i("MqttConnect", "onConnAck 连接被拒绝 " + returnCode);
            return;
        }
        if (listener != null) {
            listener.onConnected();
        }
    }

    /**
     * The topic is always passed as "" because a PUBACK carries only a message id. -1 stands in
     * when the variable header is not an MqttMessageIdVariableHeader.
     */
    private void onPubAck(MqttMessage message) {
        if (message == null) {
            return;
        }
        MqttPubAckMessage pubAckMessage = (MqttPubAckMessage) message;
        MqttMessageIdVariableHeader header = null;
        if (message.variableHeader() instanceof MqttMessageIdVariableHeader) {
            header = (MqttMessageIdVariableHeader) message.variableHeader();
        }
        pubAckMessage.payload();
        if (listener != null) {
            if (header == null) {
                listener.onPubackReceived("", -1);
            } else {
                listener.onPubackReceived("", header.messageId());
            }
        }
    }

    /**
     * Three failures all give the listener the same error text and an empty topic: decoding
     * returns null, the decoded data is null or empty, or the text is empty. On success, the bytes
     * become text in the platform default charset and are passed with the topic.
     */
    private void dispatchPayload(String topic, byte[] payload) {
        ProtocolMessageData respData = MessageCodec.decode(payload);
        if (respData == null) {
            if (listener != null) {
                listener.onDataReceived(false, "接收到的数据解析失败", "");
            }
            return;
        }
        byte[] data = respData.getData();
        if (data == null || data.length == 0) {
            if (listener != null) {
                listener.onDataReceived(false, "接收到的数据解析失败", "");
            }
            return;
        }
        String text = new String(data);
        if (TextUtils.isEmpty(text)) {
            if (listener != null) {
                listener.onDataReceived(false, "接收到的数据解析失败", "");
            }
            return;
        }
        if (listener != null) {
            listener.onDataReceived(true, text, topic);
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        Log.i("MqttConnect", "channelActive 连接开始");
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Calling super first passes the event on to the next handler before the listener is told.
        super.channelInactive(ctx);
        Log.i("MqttConnect", "channelInactive 连接中断");
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Returns before the try, so a null message is never passed to release.
        if (msg == null) {
            Log.i("MqttConnect", "channelRead 接收数据为空");
            return;
        }
        try {
            // A message that is not an MqttMessage throws ClassCastException here. It is caught
            // below, printed, and the message is still released.
            MqttMessage mqttMessage = (MqttMessage) msg;
            MqttFixedHeader header = mqttMessage.fixedHeader();
            if (header == null) {
                Log.i("MqttConnect", "channelRead 接收数据的Header为空");
                return;
            }

            // Other types, such as SUBACK or PINGRESP, match no case and are only released.
            switch (header.messageType()) {
                case CONNACK: {
                    Log.i("MqttConnect", "channelRead 接收到CONNECT数据");
                    onConnAck(mqttMessage);
                    break;
                }
                case PUBACK: {
                    Log.i("MqttConnect", "channelRead 接收到PUBACK数据");
                    onPubAck(mqttMessage);
                    break;
                }
                case PUBLISH: {
                    Log.i("MqttConnect", "channelRead 接收到PUBLISH数据");
                    MqttPublishMessage message = (MqttPublishMessage) mqttMessage;
                    final ByteBuf byteBuf = message.payload();
                    if (byteBuf == null) {
                        // execute called from inside the event loop queues the task, so it runs
                        // after channelRead has returned and released the message.
                        ctx.channel().eventLoop().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (listener != null) {
                                        listener.onDataReceived(false, "接收到的数据为空", "");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    }
                    // The bytes must be copied now, because the buffer is released in the finally
                    // block before the queued task runs. readBytes also advances the reader index.
                    final byte[] data = new byte[byteBuf.readableBytes()];
                    byteBuf.readBytes(data);
                    // The variable header is a plain object, not a reference-counted buffer, so
                    // the task can still read its topic after the message is released.
                    final MqttPublishVariableHeader publishHeader = (MqttPublishVariableHeader) mqttMessage.variableHeader();
                    ctx.channel().eventLoop().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dispatchPayload(publishHeader.topicName(), data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return for a missing header and any caught
            // exception, so each read message is released exactly once here.
            ReferenceCountUtil.release(msg);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        cause.printStackTrace();
        Log.i("MqttConnect", "exceptionCaught 连接异常" + cause.getCause());
        if (listener != null) {
            listener.onDisconnected();
        }
    }
}

package standin.longconn;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velredor.longconn.bean.BaseRestResult;
import com.velredor.longconn.bean.LongConnData;
import com.velredor.longconn.bean.LongConnParam;
import com.velredor.longconn.bean.MessageContentData;
import com.velredor.longconn.bean.ProtocolMessageData;
import com.velredor.longconn.bean.TargetDeviceInfo;
import com.velredor.longconn.util.MessageCodec;

import java.io.Closeable;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.mqtt.MqttDecoder;
import io.netty.handler.codec.mqtt.MqttEncoder;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessage;
import io.netty.handler.codec.mqtt.MqttMessageIdVariableHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPubAckMessage;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.handler.codec.mqtt.MqttQoS;

/**
 * Stand-in for the cloud's long-connection service, bound to 127.0.0.1 (not the real service).
 * HTTP: POST /api/server/connection/session {id, type, connProtocol:"mqtt"} gives
 * {success:200, data:{serverIp, protocolPort, longTcpToken}}. MQTT (no CONNECT needed): each
 * PUBLISH holds a MessageCodec frame; heartbeat gets heartbeatResponse, dataTransfer gets response,
 * both 200 with the same messageId (104 for a token it never gave), and each target device's
 * reply from the Relay goes back as dataTransfer (4-byte little-endian length + reply). From an
 * app's first data message to a device on, what the device pushes (Relay.listen) goes to that app
 * the same way, while its connection stays open.
 */
public class LongConnServer implements Closeable {
    public static final String SESSION_PATH = "/api/server/connection/session";
    private final Gson gson = new Gson();
    private final Relay relay;
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // longTcpToken -> id
    private final Map<String, Map<Channel, Consumer<byte[]>>> followers = new ConcurrentHashMap<>(); // udid -> each app's way back
    private HttpServer http;
    private NioEventLoopGroup group;
    private Channel mqtt;

    public LongConnServer(Relay relay) {
        this.relay = relay;
    }

    /** Ports 0 pick free ones. */
    public void start(int httpPort, int mqttPort) throws Exception {
        group = new NioEventLoopGroup(1);
        mqtt = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new MqttDecoder(256 * 1024), MqttEncoder.INSTANCE, new Handler());
                    }
                }).bind("127.0.0.1", mqttPort).sync().channel();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext(SESSION_PATH, this::session);
        http.start();
    }

    public String sessionUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + SESSION_PATH;
    }

    private void session(HttpExchange exchange) throws java.io.IOException {
        LongConnParam param = null;
        try {
            param = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), LongConnParam.class);
        } catch (RuntimeException e) {
            // answered below as a bad request
        }
        BaseRestResult<LongConnData> result = new BaseRestResult<>();
        if (!"POST".equals(exchange.getRequestMethod()) || param == null || param.id == null || param.id.isEmpty()
                || !"mqtt".equals(param.connProtocol)) {
            result.success = 400;
            result.error = "POST {id, type, connProtocol:\"mqtt\"} expected";
        } else {
            LongConnData data = new LongConnData();
            data.deviceId = param.id;
            data.connProtocol = param.connProtocol;
            data.serverIp = "127.0.0.1";
            data.protocolPort = String.valueOf(((InetSocketAddress) mqtt.localAddress()).getPort());
            data.longTcpToken = UUID.randomUUID().toString();
            data.connectTime = String.valueOf(System.currentTimeMillis());
            tokens.put(data.longTcpToken, param.id);
            result.success = 200;
            result.data = data;
        }
        byte[] body = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private class Handler extends SimpleChannelInboundHandler<MqttMessage> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, MqttMessage msg) {
            // Every packet but PUBLISH is dropped unanswered, unlike an MQTT broker, which must
            // answer CONNECT with CONNACK, SUBSCRIBE with SUBACK and PINGREQ with PINGRESP; a
            // client that waits for those gets nothing here.
            if (msg.fixedHeader() == null || msg.fixedHeader().messageType() != MqttMessageType.PUBLISH) {
                return;
            }
            MqttPublishMessage publish = (MqttPublishMessage) msg;
            // Only QoS 1 is acknowledged, so a QoS 2 PUBLISH gets no PUBREC, although the MQTT
            // protocol requires one.
            if (publish.fixedHeader().qosLevel() == MqttQoS.AT_LEAST_ONCE) {
                ctx.write(new MqttPubAckMessage(new MqttFixedHeader(MqttMessageType.PUBACK, false, MqttQoS.AT_MOST_ONCE, false, 0),
                        MqttMessageIdVariableHeader.from(publish.variableHeader().packetId())));
            }
            String topic = publish.variableHeader().topicName();
            ProtocolMessageData frame = MessageCodec.decode(ByteBufUtil.getBytes(publish.payload()));
            MessageContentData in = null;
            try {
                in = frame == null ? null : gson.fromJson(new String(frame.getData(), StandardCharsets.UTF_8), MessageContentData.class);
            } catch (RuntimeException e) {
                // not a message: dropped
            }
            if (in != null) {
                int status = in.sessionId != null && tokens.containsKey(in.sessionId) ? 200 : 104;
                if ("heartbeat".equals(in.type)) {
                    send(ctx, topic, answer(in, "heartbeatResponse", status));
                } else if ("dataTransfer".equals(in.type)) {
                    send(ctx, topic, answer(in, "response", status));
                    if (status == 200) {
                        relay(ctx, topic, in);
                    }
                }
            }
            ctx.flush();
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    private static MessageContentData answer(MessageContentData in, String type, int status) {
        MessageContentData out = new MessageContentData(in.sessionId, type, null, null, null, null);
        out.messageId = in.messageId;
        out.statusCode = status;
        return out;
    }

    private void relay(ChannelHandlerContext ctx, String topic, MessageContentData in) {
        byte[] payload = MessageCodec.decodeData(in.dataStr);
        if (payload == null || payload.length < 4 || in.deviceInfos == null) {
            return;
        }
        byte[] message = Arrays.copyOfRange(payload, 4, payload.length);
        for (TargetDeviceInfo target : in.deviceInfos) {
            for (String udid : target.deviceIds == null ? Collections.<String>emptyList() : target.deviceIds) {
                follow(udid, ctx.channel(), push -> ctx.channel().writeAndFlush(publish(topic, toApp(in, udid, target.type, push))));
                byte[] reply;
                try {
                    reply = relay.relay(udid, message);
                } catch (Exception e) {
                    System.err.println("LongConnServer: relay to " + udid + " failed: " + e);
                    continue;
                }
                if (reply == null) {
                    continue;
                }
                send(ctx, topic, toApp(in, udid, target.type, reply));
            }
        }
    }

    /** The app (its channel) gets udid's pushes through toApp; the first app to reach udid starts the Relay's listening. */
    private void follow(String udid, Channel app, Consumer<byte[]> toApp) {
        boolean first = !followers.containsKey(udid);
        Map<Channel, Consumer<byte[]>> apps = followers.computeIfAbsent(udid, u -> new ConcurrentHashMap<>());
        if (first) {
            try {
                relay.listen(udid, push -> apps.values().forEach(c -> c.accept(push)));
            } catch (Exception e) {
                System.err.println("LongConnServer: listening to " + udid + " failed: " + e);
            }
        }
        if (apps.put(app, toApp) == null) {
            app.closeFuture().addListener(f -> apps.remove(app));
        }
    }

    /** A device's message (reply or push) to the app that sent in, as dataTransfer (4-byte little-endian length + message). */
    private static MessageContentData toApp(MessageContentData in, String udid, String type, byte[] message) {
        byte[] framed = ByteBuffer.allocate(4 + message.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(message.length).put(message).array();
        MessageContentData out = new MessageContentData(in.sessionId, "dataTransfer", udid, type,
                Collections.singletonList(new TargetDeviceInfo(in.fromDeviceType, Collections.singletonList(in.fromDeviceId))),
                MessageCodec.encodeData(framed));
        out.messageId = UUID.randomUUID().toString();
        return out;
    }

    private void send(ChannelHandlerContext ctx, String topic, MessageContentData message) {
        ctx.write(publish(topic, message));
    }

    /**
     * Answers go back on the sender's own channel and topic whether or not it subscribed, whereas
     * an MQTT broker hands a PUBLISH only to clients subscribed to its topic.
     */
    private static MqttPublishMessage publish(String topic, MessageContentData message) {
        return new MqttPublishMessage(new MqttFixedHeader(MqttMessageType.PUBLISH, false, MqttQoS.AT_MOST_ONCE, false, 0),
                new MqttPublishVariableHeader(topic, 0), Unpooled.wrappedBuffer(MessageCodec.toBytes(message)));
    }

    @Override
    public void close() {
        if (http != null) {
            http.stop(0);
        }
        if (mqtt != null) {
            mqtt.close().syncUninterruptibly();
        }
        if (group != null) {
            group.shutdownGracefully().syncUninterruptibly();
        }
    }
}

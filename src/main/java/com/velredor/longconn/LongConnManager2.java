/*
 * Maintains one MQTT long connection over Netty. When no server address, port and token are
 * cached, it fetches them by HTTP POST, then opens a channel with an MQTT codec and sends JSON
 * envelopes as PUBLISH packets. A successful connect sends a heartbeat and starts a 5-second
 * main-looper tick that repeats heartbeats until a heartbeat response with status 200 marks the
 * session ready and flushes queued publishes. Incoming envelopes arrive through the
 * LongConnListener callbacks and go to message listeners, pending publish callbacks or the
 * heartbeat logic. Failures route through retryConnect, onDisconnected and reconnectAfterDelay,
 * which share the counters and flags below.
 */
package com.velredor.longconn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.velredor.longconn.bean.BaseRestResult;
import com.velredor.longconn.bean.LongConnData;
import com.velredor.longconn.bean.LongConnParam;
import com.velredor.longconn.bean.MessageContentData;
import com.velredor.longconn.bean.PublishMessageData;
import com.velredor.longconn.enums.DeviceType;
import com.velredor.longconn.enums.MessageDataType;
import com.velredor.longconn.listener.LongConnListener;
import com.velredor.longconn.listener.LongConnStateListener;
import com.velredor.longconn.listener.MessageListener;
import com.velredor.longconn.listener.PublishCallback;
import com.velredor.longconn.util.CollectionUtils;
import com.velredor.longconn.util.LogUtils;
import com.velredor.longconn.util.MessageCodec;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.AdaptiveRecvByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.mqtt.MqttDecoder;
import io.netty.handler.codec.mqtt.MqttEncoder;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.util.concurrent.GenericFutureListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Mqtt长连接管理类
 */

public final class LongConnManager2 implements LongConnListener, GenericFutureListener<ChannelFuture> {

    /**
     * State listeners get true only from the first confirmed heartbeat after a connect, and false
     * on every close, connect failure or failed session request.
     */
    private final ArrayList<LongConnStateListener> stateListeners = new ArrayList<>();
    /**
     * Message listeners receive decoded payloads only for incoming envelopes typed DATA_TRANSFER.
     */
    private final ArrayList<MessageListener> receiveListeners = new ArrayList<>();
    /**
     * Packet identifier shared by heartbeats and data publishes. It wraps so the values used stay
     * 1 to 65534: after 65534 is used the field holds 65535, and the next send resets it to 1
     * before use.
     */
    private int packetId = 1;
    /**
     * Consecutive failed connect attempts. Reset on a successful connect, and also when the limit
     * in retryConnect triggers a fresh session request.
     */
    private int retryCount = 0;
    /**
     * Raised on every heartbeat sent and reset only in onConnected, so it counts heartbeats
     * without a 200 response.
     */
    private int heartbeatMissCount = 0;
    /**
     * Consecutive onDisconnected calls. Reset by onConnected or when the limit closes the
     * connection for good.
     */
    private int disconnectCount = 0;
    /**
     * Keyed by the id from buildMessageId. An entry leaves only when a RESPONSE envelope with the
     * same messageId arrives.
     */
    private Map<String, PublishCallback> pendingCallbacks = new HashMap<>();//消息确认回调
    private EventLoopGroup eventLoopGroup;
    /**
     * Kept so connect can skip while an attempt is still in flight, and so this listener can be
     * detached from an old attempt.
     */
    private ChannelFuture connectFuture;
    private Channel channel;
    private Bootstrap bootstrap;
    private MqttChannelHandler mqttHandler;
    private LongConnOptions options;
    private LongConnData connData;
    /**
     * Mirrors the connect future's result. True means the TCP channel is open, not that the server
     * accepted the session.
     */
    private boolean connected = false; //是否已连接
    /**
     * Set by the first heartbeat response with status 200. Until then publish queues messages
     * instead of sending them.
     */
    private boolean sessionReady = false; //是否完成会话建立
    /**
     * Updated only by onConnected. sendHeartbeat is throttled against it, and it is zeroed on
     * close and on new session data so the next heartbeat is not throttled.
     */
    private long lastHeartbeatTime = 0; //上次心跳时间
    /**
     * Keeps overlapping disconnect reports to one reconnect. It is cleared when the delayed
     * connect runs or when no reconnect is scheduled.
     */
    private boolean reconnecting = false;
    /**
     * Last timestamp placed in a message id; buildMessageId bumps past it so ids never repeat
     * within one process.
     */
    private long lastMessageTime = 0;
    /**
     * Delayed reconnects, retries and ticks all go through this handler, so closeConnection can
     * cancel all of them with one call.
     */
    private MainHandler mainHandler = new MainHandler(this);
    /**
     * Insertion order is kept so onConnected flushes queued messages in the order publish received
     * them.
     */
    private LinkedHashMap<String, PublishMessageData> pendingMessages = new LinkedHashMap<>(); // 缓存的未发送消息, by messageId

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * guarantees it is built once.
     */
    private static class SingletonHolder {
        private static final LongConnManager2 instance = new LongConnManager2();
    }

    /**
     * Holds the manager weakly and runs tickConnection on the main thread for message code 202;
     * other codes are ignored.
     */
    private static class MainHandler extends Handler {

        private WeakReference<LongConnManager2> ownerRef;

        public MainHandler(LongConnManager2 owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the manager has been collected, the message is dropped.
            if (ownerRef == null || ownerRef.get() == null) {
                return;
            }
            LongConnManager2 longConnMgr = ownerRef.get();
            switch (msg.what) {
                case 202:
                    longConnMgr.tickConnection();
                    break;
            }
        }
    }

    static LongConnManager2 getInstance() {
        return SingletonHolder.instance;
    }

    private LongConnManager2() {
    }


    /**
     * 是否存在有效的会话数据
     *
     * @param connData
     * @return
     */
    public boolean isConnDataValid(LongConnData connData) {
        // All three fields must be non-empty. Otherwise connect asks for a new session instead of
        // opening a socket.
        return connData != null
                && !TextUtils.isEmpty(connData.serverIp)
                && !TextUtils.isEmpty(connData.protocolPort)
                && !TextUtils.isEmpty(connData.longTcpToken);
    }

    /**
     * 告知网络连接成功
     */
    @Override
    public synchronized void onConnected() {
        // Runs on every heartbeat response with status 200. Each one refreshes the heartbeat time
        // and clears the miss and disconnect counters; only the first after a connect notifies
        // listeners and flushes the queue.
        lastHeartbeatTime = System.currentTimeMillis();
        heartbeatMissCount = 0;
        disconnectCount = 0;
        if (!sessionReady) {
            notifyStateListeners(true);
            sessionReady = true;
            // Copying before clearing means the loop iterates a snapshot, not the map that publish
            // writes into.
            Map<String, PublishMessageData> queued = new LinkedHashMap<>(pendingMessages);
            pendingMessages.clear();
            for (Map.Entry<String, PublishMessageData> entry : queued.entrySet()) {
                sendPublish(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void onStart() {
    }

    /**
     * 连接断开或错误，进行重连
     */
    @Override
    public void onDisconnected() {
        LogUtils.log("LongConnMgr onDisConnect");
        // 防止重复重连
        if (reconnecting) {
            return;
        }
        reconnecting = true;
        // The first three disconnects (count 0, 1, 2) each schedule a reconnect and raise the
        // count. The fourth finds 3, closes without reconnecting and clears the flag at once,
        // since nothing is scheduled.
        if (disconnectCount >= 3) {
            disconnectCount = 0;
            // 连接异常断开后直接关闭连接
            closeConnection();
            reconnecting = false;
        } else {
            disconnectCount++;
            reconnectAfterDelay();
        }
    }

    /**
     * 延迟重连（如在onDisconnected或网络变化时调用）
     */
    public void reconnectAfterDelay() {
        // configure must have run first, because options is read here and on nearly every other
        // path.
        if (options.isAutoConnect()) {
            // closeConnection also nulls connData and cancels pending handler work. The delayed
            // connect therefore starts a new event loop group and first requests a new session.
            closeConnection();
            // Fires 5000 ms later on the main thread. Until then reconnecting stays true, so
            // further disconnect reports are ignored.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connect();
                    reconnecting = false;
                }
            }, 5000);
        } else {
            reconnecting = false;
        }
    }

    @Override
    public void onPubackReceived(String topicName, int packetId) {
        // Only logged. Publish callbacks are completed by RESPONSE envelopes in onDataReceived,
        // not by PUBACK.
        Log.i("MqttConnect", "onReceivePubackMessage：" + "topicName-" + topicName + " packetId-" + packetId);
    }

    public void retryConnect() {
        LogUtils.log("LongConnMgr againConnect");
        // Each failure raises the count and retries after 500 ms. After five such retries the
        // sixth failure drops the cached session data and requests a new one.
        if (retryCount >= 5) {
            connData = null;
            retryCount = 0;
            requestSession();
            return;
        }
        retryCount++;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        }, 500);
    }

    public synchronized void connect() {
        // Synchronized check so calls from publish, heartbeats and timers never open parallel
        // sockets while one is open or pending.
        if (connected || (connectFuture != null && !connectFuture.isDone())) {
            return;
        }
        // The session request calls back into connect once it has stored valid data.
        if (!isConnDataValid(connData)) {
            requestSession();
            return;
        }
        try {
            // Recreated lazily, because the failure and close paths shut the group down and null
            // it.
            if (eventLoopGroup == null) {
                eventLoopGroup = new NioEventLoopGroup();
            }
            //Bootstrap 是一个启动辅助类
            bootstrap = new Bootstrap();
            // Receive buffers adapt between 256 bytes and 256 KB, starting at 1024; the upper
            // bound matches the decoder's message limit.
            bootstrap.group(eventLoopGroup).channel(NioSocketChannel.class)
                    .option(ChannelOption.RCVBUF_ALLOCATOR, new AdaptiveRecvByteBufAllocator(256, 1024, 256 * 1024))
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) throws Exception {
                            ChannelPipeline pipeline = ch.pipeline();
                            // 添加MQTT解码器，设置最大消息长度为256KB，用于处理接收到的MQTT消息（如PUBLISH、SUBACK等）
                            mqttHandler = new MqttChannelHandler(LongConnManager2.this);
                            pipeline.addLast(new MqttDecoder(256 * 1024),
                                    // 添加MQTT编码器，用于将发送的MQTT消息编码为字节流发送到服务器
                                    MqttEncoder.INSTANCE,
                                    // 添加自定义的MQTT消息处理器，处理业务逻辑和消息分发
                                    mqttHandler);
                        }
                    });
            //连接
            String ip = System.getProperty("velredor.longconn.serverIp", TextUtils.isEmpty(connData.serverIp) ? "" : connData.serverIp);
            String port = TextUtils.isEmpty(connData.protocolPort) ? "" : connData.protocolPort;
            // Detaching the listener from a previous future keeps a stale attempt from reaching
            // operationComplete.
            if (connectFuture != null) {
                connectFuture.removeListener(this);
            }
            // A non-numeric port throws NumberFormatException, which the catch below only prints,
            // so no attempt starts.
            connectFuture = bootstrap.connect(ip, Integer.parseInt(port));
            connectFuture.addListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void operationComplete(ChannelFuture future) throws Exception {
        // Netty calls this on its event loop thread, not the main thread.
        connected = future.isSuccess();
        if (!connected) {
            // On failure the channel and the whole group are torn down, listeners get false, and
            // retryConnect schedules the next try.
            Channel channel = future.channel();
            if (channel != null) {
                channel.close();
            }
            eventLoopGroup.shutdownGracefully();
            eventLoopGroup = null;
            notifyStateListeners(false);
            retryConnect();
        } else {
            retryCount = 0;
            // On success the channel is stored, a heartbeat goes out and the 5-second tick starts
            // repeating heartbeats until the session is ready.
            channel = future.channel();
            Log.i("MqttConnect", "连接成功" + Thread.currentThread());
            sendHeartbeat();
            scheduleHeartbeatCheck();
        }
    }

    public void destroy() {
        // Listeners are cleared first, so the false notification from closeConnection reaches no
        // one.
        clearStateListeners();
        clearReceiveListeners();
        LogUtils.log("LongConnMgr destroy");
        closeConnection();
    }

    /**
     * 清理对象处理
     */
    private void closeConnection() {
        LogUtils.log("LongConnMgr closeNettyConnect");
        // Cleared so the next connect requests a fresh session rather than reusing the old token.
        connData = null;
        if (connectFuture != null) {
            connectFuture.removeListener(this);
            connectFuture = null;
        }
        bootstrap = null;
        connected = false;
        sessionReady = false;
        lastHeartbeatTime = 0;
        if (mainHandler != null) {
            // A null token removes every pending runnable and message, including ticks and delayed
            // reconnects or retries.
            mainHandler.removeCallbacksAndMessages(null);
        }
        notifyStateListeners(false);
        try {
            if (channel != null) {
                if (mqttHandler != null) {
                    // Removing the handler before close keeps it from receiving the events the
                    // close produces.
                    channel.pipeline().remove(mqttHandler);
                } else {
                    channel.pipeline().remove(MqttChannelHandler.class.getSimpleName());
                }
                channel.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The field is cleared even when pipeline removal or close throws.
            channel = null;
        }
        try {

            if (eventLoopGroup != null) {
                eventLoopGroup.shutdownGracefully();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            eventLoopGroup = null;
        }

    }

    /**
     * 发送心跳包
     */
    public void sendHeartbeat() {
        // Example: after a 200 response at time T, a call at T+4 s returns here and one at T+10 s
        // proceeds. Unconfirmed heartbeats do not move the time, so they are not throttled.
        if ((System.currentTimeMillis() - lastHeartbeatTime) < 10000) {
            return; // 避免频繁发送心跳
        }
        if (connected && channel != null) {//保活
            // Five heartbeats with no 200 response in between trigger a rebuild: close now,
            // reconnect after 5 s.
            if (heartbeatMissCount >= 5) {
                heartbeatMissCount = 0;
                // 心跳连续未响应，重建连接
                reconnectAfterDelay();
                return;
            }
            //更新报文ID
            if (packetId >= 65535) {
                packetId = 1;
            }
            //设置主题
            MqttPublishVariableHeader publishHeader = new MqttPublishVariableHeader("LongConnClient-Heartbeat", packetId++);
            heartbeatMissCount++;
            //设置消息数据
            MessageContentData messageData = new MessageContentData(connData.longTcpToken, MessageDataType.HEARTBEAT.getValue(), options.getDeviceId(),
                    options.getDeviceType().getValue(),
                    null, null);
            messageData.messageId = buildMessageId("heartbeat");
            Log.i("MqttConnect", "发送消息数据：" + messageData.toString());
            // Sent at QoS 0 with no acknowledgement. Confirmation arrives as a HEARTBEATRESPONSE
            // envelope handled in onDataReceived.
            publishData(publishHeader, messageData, MqttQoS.AT_MOST_ONCE);

        } else {
            // With no open channel, a connect attempt is made instead; it may first request a
            // session.
            connect();
        }
    }

    // 定时检测连接状态和会话
    private void scheduleHeartbeatCheck() {
        // MainHandler routes code 202 to tickConnection after 5 s.
        mainHandler.sendEmptyMessageDelayed(202, 5000);
    }

    private void tickConnection() {
        // Reschedules itself only while the session is unconfirmed, so the 5-second loop stops
        // once a 200 heartbeat response arrives.
        if (!sessionReady) {
            sendHeartbeat();
            scheduleHeartbeatCheck();
        }
    }

    public synchronized void publish(PublishMessageData messageContent, PublishCallback callback) {
        // A null message is ignored and no callback is stored. A null callback is stored but
        // skipped when its RESPONSE arrives.
        if (messageContent == null) {
            return;
        }
        String messageId = buildMessageId(messageContent.messageType);
        pendingCallbacks.put(messageId, callback);

        if (!connected || channel == null) {
            // Queued messages survive closeConnection, which never clears this map. They are sent
            // after the next confirmed session.
            pendingMessages.put(messageId, messageContent);
            connect();
            return;
        }
        if (!sessionReady) {
            pendingMessages.put(messageId, messageContent);
            // With the channel open but the session unconfirmed, a heartbeat is sent to obtain the
            // 200 response that flushes the queue.
            sendHeartbeat();
            return;
        }
        sendPublish(messageId, messageContent);
    }

    /**
     * Wraps the caller's data in a DATA_TRANSFER envelope carrying the session token, device
     * identity and targets, and reuses the id already registered for the callback. It assumes an
     * open channel and valid session data.
     */
    private void sendPublish(String messageId, PublishMessageData messageContent) {
        //更新报文ID
        if (packetId >= 65535) {
            packetId = 1;
        }
        //设置主题
        MqttPublishVariableHeader publishHeader = new MqttPublishVariableHeader(messageContent.topicName, packetId++);
        //设置消息数据
        MessageContentData messageData = new MessageContentData(connData.longTcpToken, MessageDataType.DATA_TRANSFER.getValue(), options.getDeviceId(),
                options.getDeviceType().getValue(),
                messageContent.targetDevices, MessageCodec.encodeData(messageContent.data));
        messageData.messageId = messageId;
        Log.i("MqttConnect", "发送消息数据：" + messageData.toString());
        // Netty's MqttQoS.valueOf accepts only 0, 1 and 2 and throws for any other value.
        publishData(publishHeader, messageData, MqttQoS.valueOf(messageContent.messageQoS.getValue()));
    }

    private String buildMessageId(String messageType){
        StringBuilder builder = new StringBuilder();
        // Example: an APP device "d1" sending a heartbeat at millisecond 5000 gets
        // "1heartbeatd15000". A second id in the same millisecond gets time 5001.
        builder.append(options.getDeviceType() == DeviceType.APP ? "1" : "0");
        if(!TextUtils.isEmpty(messageType)){
            builder.append(messageType);
        }
        if(!TextUtils.isEmpty(options.getDeviceId())){
            builder.append(options.getDeviceId());
        }
        long time = System.currentTimeMillis();
        // The lock makes the bump-and-store atomic. Heartbeat paths call this without holding the
        // manager's lock.
        synchronized (this) {
            if (time <= lastMessageTime) {
                time = lastMessageTime + 1;
            }
            lastMessageTime = time;
        }
        builder.append(time);
        return builder.toString();
    }


    /**
     * 发布数据到服务器
     * @param messageData 消息数据
     * @param qos 消息质量
     */
    private void publishData(MqttPublishVariableHeader publishHeader, MessageContentData messageData, MqttQoS qos) {
        // If serialization throws JsonIOException, the array stays null and writePublish drops the
        // message. Other exceptions propagate to the caller.
        byte[] publishData = null;
        try {
            publishData = MessageCodec.toBytes(messageData);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        writePublish(publishHeader, publishData, qos);
    }

    private void writePublish(MqttPublishVariableHeader publishHeader, byte[] message, MqttQoS qos) {
        // Nothing is written and no error reaches the caller. A data message's callback stays
        // pending.
        if (message == null || message.length == 0) {
            return;
        }
        LogUtils.log("publishMessage 消息长度：" + message.length);
        ByteBuf payload = Unpooled.wrappedBuffer(message);
        MqttFixedHeader fixedHeader = new MqttFixedHeader(MqttMessageType.PUBLISH, false, qos, false, 10);
        MqttPublishMessage publishMsg = new MqttPublishMessage(fixedHeader, publishHeader, payload);
        // If the channel was closed in the meantime, the message is silently dropped.
        if (channel != null) {
            channel.writeAndFlush(publishMsg);
        }
    }


    /**
     * 请求长连接会话数据, 本质是http post请求
     */
    private void requestSession() {
        // Skipped while a channel is open; session data is only fetched before connecting.
        if (connected) {
            return;
        }
        LongConnParam connectParam = new LongConnParam(options.getDeviceId(), options.getDeviceType().getValue(), options.getProtocolType().getValue());
        Log.i("MqttConnect", "api/server/connection/session 请求参数" + connectParam.toString());
        String jsonData = "";
        try {
            jsonData = new Gson().toJson(connectParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty JSON body aborts the request without notifying listeners.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        // A system property can override the session endpoint.
        HttpPostClient.getInstance().postJson(System.getProperty("velredor.longconn.sessionUrl", "https://app-server.example/api/server/connection/session"),
                jsonData,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("MqttConnect", "onFailure api/server/connection/session 请求失败 ");
                        notifyStateListeners(false);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        BaseRestResult<LongConnData> result = null;
                        if (response.isSuccessful()) {
                            String resData = response.body().string();
                            Log.i("MqttConnect", "onResponse api/server/connection/session 请求成功 " + resData);
                            try {
                                Type type = new TypeToken<BaseRestResult<LongConnData>>() {
                                }.getType();
                                result = new Gson().fromJson(resData, type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only success code 200 with valid data leads to connect. A 200 with
                            // incomplete data returns without notifying listeners.
                            if (result != null && result.success != null && result.success.intValue() == 200) {
                                if (isConnDataValid(result.data)) {
                                    // Zeroed so the first heartbeat on the new connection is not
                                    // throttled.
                                    lastHeartbeatTime = 0;
                                    LongConnManager2.this.connData = result.data;
                                    connect();
                                }
                                return;
                            }
                        } else {
                            Log.i("MqttConnect", "onResponse api/server/connection/session 请求失败 ");
                        }
                        // Reached on a non-2xx status, an unparsable body or a success code other
                        // than 200.
                        notifyStateListeners(false);
                    }
                });
    }


    /**
     * 清除所有监听
     */
    public void clearStateListeners() {
        synchronized (receiveListeners) {
            if (CollectionUtils.isEmpty(stateListeners)) {
                return;
            }
            stateListeners.clear();
        }
    }

    /**
     * 清除所有监听
     */
    public void clearReceiveListeners() {
        synchronized (receiveListeners) {
            if (CollectionUtils.isEmpty(receiveListeners)) {
                return;
            }
            receiveListeners.clear();
        }
    }

    /**
     * 既用于长连状态设置，也用于长连接建立后的状态发送
     *
     * @param state
     */
    public void notifyStateListeners(boolean state) {
        // Listeners run on whichever thread triggers the change: main looper, Netty's event loop,
        // or the HTTP client's callback thread.
        if (CollectionUtils.isEmpty(stateListeners)) {
            return;
        }
        for (LongConnStateListener item : stateListeners) {
            if (item != null) {
                item.onStateChanged(state);
            }
        }
    }

    public void configure(LongConnOptions connOptions) {
        // Must run before the manager is used. After storing the options it connects, which
        // requests a session because no data is cached yet.
        if (connOptions == null) {
            throw new IllegalArgumentException("LongConnOptions configuration can not be initialized with null");
        }
        this.options = connOptions;
        connect();
    }

    public boolean isConnected() {
        // Both flags are needed: the channel must be open and a heartbeat must have returned
        // status 200.
        return connected && sessionReady;
    }


    /**
     * 添加接收状态监听
     *
     * @param listener
     */
    public void addOnLongConnStateListener(LongConnStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (stateListeners) {
            // Duplicates are ignored, judged by equals.
            if (!stateListeners.contains(listener)) {
                stateListeners.add(listener);
            }
        }
    }

    /**
     * 移除接收状态监听
     *
     * @param listener
     */
    public void removeOnLongConnStateListener(LongConnStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (receiveListeners) {
            if (CollectionUtils.isEmpty(stateListeners)) {
                return;
            }
            stateListeners.remove(listener);
        }
    }

    /**
     * 添加接收消息监听
     *
     * @param listener
     */
    public void addOnReceiveMessageListener(MessageListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (receiveListeners) {
            if (!receiveListeners.contains(listener)) {
                receiveListeners.add(listener);
            }
        }
    }

    /**
     * 移除接收消息监听
     *
     * @param listener
     */
    public void removeOnReceiveMessageListener(MessageListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (receiveListeners) {
            if (CollectionUtils.isEmpty(receiveListeners)) {
                return;
            }
            receiveListeners.remove(listener);
        }
    }

    @Override
    public void onDataReceived(boolean success, String data, String topicName) {
        // Failures reported by the channel handler are only logged.
        if (!success) {
            Log.i("MqttConnect", "接收到的数据解析失败" + (TextUtils.isEmpty(data) ? "" : data));
            return;
        }
        MessageContentData contentData = null;
        try {
            contentData = new Gson().fromJson(data, MessageContentData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (contentData == null) {
            return;
        }
        Log.i("MqttConnect", "channelRead 解析PUBLISH数据成功：" + contentData.toString() + " topicName-" + topicName);
        // Envelopes are dispatched by type; types other than the three handled below are ignored.
        if (TextUtils.equals(contentData.type, MessageDataType.DATA_TRANSFER.getValue())) {
            //通知消息
            if (!CollectionUtils.isEmpty(receiveListeners)) {
                for (MessageListener item : receiveListeners) {
                    if (item != null) {
                        item.onMessage(MessageCodec.decodeData(contentData.dataStr), contentData.fromDeviceId, contentData.fromDeviceType, contentData.deviceInfos);
                    }
                }
            }
            return;
        }
        if (TextUtils.equals(contentData.type, MessageDataType.RESPONSE.getValue())) {
            //通知消息回调
            if (!pendingCallbacks.isEmpty() && pendingCallbacks.containsKey(contentData.messageId)) {
                PublishCallback callback = pendingCallbacks.get(contentData.messageId);
                if (callback != null) {
                    callback.onPublishResult(contentData.statusCode == null ? -1 : contentData.statusCode.intValue(),
                            contentData.statusCode != null && contentData.statusCode.intValue() == 200, contentData.dataStr);
                }
                pendingCallbacks.remove(contentData.messageId);
            }
            // Status 104 rebuilds the connection after 5 s, whether or not a callback matched.
            if(contentData.statusCode != null && contentData.statusCode.intValue() == 104){// 104 时重建连接
                reconnectAfterDelay();
            }
            return;
        }
        if (TextUtils.equals(contentData.type, MessageDataType.HEARTBEATRESPONSE.getValue())) {//服务器返回的心跳处理
            // A missing status maps to -1, which matches neither case; any other code is ignored.
            switch (contentData.statusCode == null ? -1 : contentData.statusCode) {
                case 200:
                    onConnected();
                    break;
                case 104:// 104 时重建连接
                    reconnectAfterDelay();
                    break;
            }
        }
    }

}

/*
 * Stand-in for the music-VIP shop that PayActivity orders from (WeChat pay can't be had here):
 * POST <kg.pay.url> with {rechargePriceId, providerUserId, payChannel, payStartType, deviceInfo,
 * description, token} places an order and answers in the cloud's envelope
 * {success: 200, data: "{prepay_id, orderId}"}; a body without rechargePriceId or token gets
 * {success: 405}. Every order stays unpaid ("NOTPAY" from orderState) unless a test's own call
 * setPaid(orderId) marks it paid ("SUCCESS").
 * Point the app at it with -Dkg.pay.url=http://127.0.0.1:<port>/kgpay/pay/WeChatPay/placeOrder .
 * Run: java -cp <classes>:<fastjson.jar> standin.kgpay.ShopServer [port]   (default 18082)
 */
package standin.kgpay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ShopServer {
    static final String PATH = "/kgpay/pay/WeChatPay/placeOrder";

    private final HttpServer server;
    private final Map<String, String> orders = new HashMap<>();   // orderId -> state

    public ShopServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String orderUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public synchronized String orderState(String orderId) {
        return orders.get(orderId);
    }

    /** Only a test's own call marks an order paid. */
    public synchronized void setPaid(String orderId) {
        if (orders.containsKey(orderId)) orders.put(orderId, "SUCCESS");
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject p = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (p == null || p.get("rechargePriceId") == null || p.getString("token") == null) {
                reply.put("success", 405);
                reply.put("error", "missing order fields");
            } else {
                reply.put("success", 200);
                reply.put("data", placeOrder().toJSONString());
            }
        } catch (RuntimeException e) {
            reply.put("success", 405);
            reply.put("error", "bad request");
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject placeOrder() {
        String orderId = UUID.randomUUID().toString().replace("-", "");
        orders.put(orderId, "NOTPAY");
        return new JSONObject().fluentPut("orderId", orderId)
                .fluentPut("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 18082);
        s.start();
        System.out.println("[kgpay] orders at " + s.orderUrl());
    }
}

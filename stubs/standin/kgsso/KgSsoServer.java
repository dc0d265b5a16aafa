/*
 * Stand-in for the Kugou SSO service (v1) that the music-account login talks to: through
 * com.velredor.support.kg.KGLoginApi (get_qrcode, get_qrcode_token, login_by_token) and through the
 * Kugou SDK stand-in com.kugou.kgmusicsdk.KGMusicSDK (send_mobile_code, login_by_verifycode).
 * Plain HTTP on 127.0.0.1, state in memory: SMS codes per phone (printed to stdout, readable through
 * smsCode(phone)), one user id per phone (more through addAccount(phone): the code login then
 * answers error 104002 with the phone's info_list until a userid is chosen), tokens, and QR codes
 * that stay waiting (status 1) until a run confirms them for a phone, with confirm(qrcode, phone)
 * or POST <base>confirm {qrcode, mobile} (then status 4 with the user's id and token); an unknown
 * code reads as expired (status 0).
 * Replies: {status, error_code, data} with data a JSON text. Point the app at it with
 * -Dkg.sso.baseUrl=http://127.0.0.1:<port>/v1/ .
 * Run: java -cp <classes>:<fastjson.jar> standin.kgsso.KgSsoServer [port]   (default 18081)
 */
package standin.kgsso;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class KgSsoServer {
    static final int CODE_ERROR = 20021, TOKEN_ERROR = 20018, PARAMS_ERROR = 20001, SEVERAL_ACCOUNTS = 104002;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();      // phone -> SMS code
    private final Map<String, String> userIds = new HashMap<>();    // phone -> user id
    private final Map<String, List<String>> accounts = new HashMap<>(); // phone -> its user ids, if several
    private final Map<String, String> tokens = new HashMap<>();     // user id -> token
    private final Map<String, String> qrcodes = new HashMap<>();    // qrcode -> phone, "" while waiting

    public KgSsoServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/v1/";
    }

    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    /** The user of the phone scans and confirms the QR code. */
    public synchronized boolean confirm(String qrcode, String phone) {
        if (!qrcodes.containsKey(qrcode)) return false;
        qrcodes.put(qrcode, phone);
        return true;
    }

    /** The phone gets one more account; returns its user id. */
    public synchronized String addAccount(String phone) {
        List<String> ids = accounts.computeIfAbsent(phone, k -> new ArrayList<>(Collections.singletonList(userId(phone))));
        ids.add(String.valueOf(100000000L + random.nextInt(900000000)));
        return ids.get(ids.size() - 1);
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject p = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
            String path = ex.getRequestURI().getPath().substring("/v1/".length());
            reply = answer(path, p);
        } catch (RuntimeException e) {
            reply = reply(0, PARAMS_ERROR, null);
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject p) {
        switch (path) {
            case "send_mobile_code": {
                String phone = p.getString("mobile");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[kgsso] SMS code for " + phone + ": " + code);
                return reply(1, 0, null);
            }
            case "login_by_verifycode": {
                String phone = p.getString("mobile");
                String code = p.getString("code");
                if (code == null || !code.equals(codes.get(phone))) return reply(0, CODE_ERROR, null);
                List<String> ids = accounts.get(phone);
                String chosen = p.getString("userid");
                if (ids != null && !ids.contains(chosen)) {
                    JSONArray infoList = new JSONArray();
                    for (String id : ids) {
                        infoList.add(new JSONObject().fluentPut("userid", id).fluentPut("username", phone)
                                .fluentPut("nickname", "KG" + id.substring(id.length() - 4)));
                    }
                    return reply(1, SEVERAL_ACCOUNTS, new JSONObject().fluentPut("info_list", infoList).toJSONString());
                }
                codes.remove(phone);
                return reply(1, 0, session(ids == null ? userId(phone) : chosen).toJSONString());
            }
            case "get_qrcode": {
                String qrcode = UUID.randomUUID().toString().replace("-", "");
                qrcodes.put(qrcode, "");
                return reply(1, 0, new JSONObject().fluentPut("qrcode", qrcode).toJSONString());
            }
            case "get_qrcode_token": {
                String phone = qrcodes.get(p.getString("qrcode"));
                if (phone == null) return reply(1, 0, new JSONObject().fluentPut("status", 0).toJSONString());
                if (phone.isEmpty()) return reply(1, 0, new JSONObject().fluentPut("status", 1).toJSONString());
                qrcodes.remove(p.getString("qrcode"));
                return reply(1, 0, session(userId(phone)).fluentPut("status", 4).toJSONString());
            }
            case "login_by_token": {
                String userId = p.getString("userid");
                String token = p.getString("token");
                if (token == null || !token.equals(tokens.get(userId))) return reply(0, TOKEN_ERROR, null);
                JSONObject user = new JSONObject()
                        .fluentPut("userId", userId).fluentPut("token", token)
                        .fluentPut("nickName", "KG" + userId.substring(userId.length() - 4))
                        .fluentPut("vipType", "0").fluentPut("serviceProvider", "KG");
                return reply(1, 0, user.toJSONString());
            }
            case "confirm":
                return confirm(p.getString("qrcode"), p.getString("mobile")) ? reply(1, 0, null) : reply(0, PARAMS_ERROR, null);
            default:
                return reply(0, PARAMS_ERROR, null);
        }
    }

    /** The phone's user id, made on first use. */
    private String userId(String phone) {
        return userIds.computeIfAbsent(phone, k -> String.valueOf(100000000L + random.nextInt(900000000)));
    }

    /** The user id with a fresh token. */
    private JSONObject session(String id) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(id, token);
        return new JSONObject().fluentPut("userid", id).fluentPut("token", token);
    }

    private static JSONObject reply(int status, int errorCode, String data) {
        JSONObject r = new JSONObject().fluentPut("status", status).fluentPut("error_code", errorCode);
        return data == null ? r : r.fluentPut("data", data);
    }

    public static void main(String[] args) throws IOException {
        KgSsoServer s = new KgSsoServer(args.length > 0 ? Integer.parseInt(args[0]) : 18081);
        s.start();
        System.out.println("[kgsso] listening on " + s.baseUrl());
    }
}

/*
 * Stand-in for the cloud home service that com.velredor.banet.BanetApi and
 * velredor.com.velredor.api.DeviceApi talk to (the real service can't be had).
 * Plain HTTP on 127.0.0.1; keeps users, tokens, SMS codes, homes, rooms, members and device
 * bindings in memory and computes each reply from that state, in the service's envelope
 * {success, error, data} (codes as in com.velredor.banet.bean.Result). An unknown or expired
 * userToken gets HTTP 403 with {status: 403}. SMS codes are printed to stdout and readable
 * through smsCode(phone, purpose). Token lifetime: -Dstandin.cloud.tokenTtlMs (default 7 days).
 * Devices the cloud knows are provisioned with addDevice(udid, uuid, barcode, name, model), offline
 * until setOnline(udid, true) says their own link to the cloud is up; wifiJoined(uuid, connectWIFI)
 * is a device's report that it joined the network sent to it in Wi-Fi set-up.
 * Paths: <base>/app/... (base = http://127.0.0.1:<port>/homeapp/home/), /api/device/... and
 * /appapi/information/getNewestInformation (news items; fire alarms and feedback are under app/).
 * Run: java -cp <classes>:<fastjson.jar> standin.cloud.CloudServer [port]   (default 18080)
 */
package standin.cloud;

import standin.HttpStandIn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CloudServer extends HttpStandIn {
    public static final String BASE_PATH = "/homeapp/home/";
    static final int OK = 200, TOKEN_ERROR = 403, PWD_ERROR = 406, PARAMS_ERROR = 405, REGISTERED = 1001,
            UNREGISTERED = 1002, CODE_OVERTIME = 1003, CODE_ERROR = 1004, QQ_UNBIND = 1005, WX_UNBIND = 1006,
            HOME_EXISTED_USER = 1009, ROOM_NAME_EXISTS = 1010;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();      // userId -> user
    private final Map<String, String[]> tokens = new HashMap<>();             // token -> {userId, expiry}
    private final Map<String, String[]> codes = new HashMap<>();              // phone|purpose -> {code, expiry}
    private final Map<String, JSONObject> homes = new LinkedHashMap<>();      // homeId -> home
    private final Map<String, Set<String>> members = new HashMap<>();         // homeId -> userIds
    private final Map<String, String> defaultHome = new HashMap<>();          // userId -> homeId
    private final Map<String, JSONObject> rooms = new LinkedHashMap<>();      // roomId -> room
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();    // udid -> device
    private final Map<String, Map<String, Integer>> bindings = new HashMap<>(); // udid -> accountId -> relType
    private final Map<String, byte[]> icons = new HashMap<>();
    private final long tokenTtlMs = Long.getLong("standin.cloud.tokenTtlMs", 7L * 24 * 3600 * 1000);
    private final long codeTtlMs = 5 * 60 * 1000;
    private int nextId = 1;

    public static void main(String[] args) throws IOException {
        CloudServer s = new CloudServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("[cloud] serving " + s.baseUrl());
    }

    public synchronized CloudServer start(int port) throws IOException {
        serve(port, "/");
        return this;
    }

    /** The base URL for ApiClient's "banet.baseUrl" setting. */
    public String baseUrl() {
        return url(BASE_PATH);
    }

    /** The last code issued for phone and purpose (the run reads it here or in the log). */
    public synchronized String smsCode(String phone, String purpose) {
        String[] c = codes.get(phone + "|" + purpose);
        return c == null ? null : c[0];
    }

    /** A device as the factory provisions it: known to the cloud by udid, LAN uuid and barcode. */
    public synchronized void addDevice(String udid, String uuid, String barcode, String name, String model) {
        JSONObject d = new JSONObject(true);
        d.put("deviceId", String.valueOf(nextId++));
        d.put("deviceUdid", udid);
        d.put("deviceUuid", uuid);
        d.put("deviceLocalId", uuid);
        d.put("deviceServerbarcode", barcode);
        d.put("deviceName", name);
        d.put("deviceModel", model);
        d.put("deviceType", "1");
        d.put("deviceStatus", "offLine");
        devices.put(udid, d);
    }

    /** The device's own link to the cloud (its long connection) came up or went down. */
    public synchronized void setOnline(String udid, boolean online) {
        devices.get(udid).put("deviceStatus", online ? "onLine" : "offLine");
    }

    /** uuid -> the network that the device with this LAN uuid was told to join (WifiInfor). */
    private final Map<String, JSONObject> wifiInfos = new HashMap<>();

    /**
     * The device with this LAN uuid got connectWIFI on its hotspot (standin.hotspot.HotspotDevice),
     * joined that network and reported it: getWifiInfo then answers state "1".
     */
    public synchronized void wifiJoined(String uuid, JSONObject connectWifi) {
        JSONObject w = new JSONObject(true);
        w.put("uuid", uuid);
        w.put("wifiname", connectWifi.getString("ssid"));
        w.put("wifipassword", connectWifi.getString("password"));
        w.put("wifitype", connectWifi.getString("capabilities"));
        w.put("state", "1");
        wifiInfos.put(uuid, w);
    }

    /** The app's AesEncryptor reversed: Base64 of AES/ECB/PKCS5, key the setting ba.aes.key (zero-padded to 16 bytes). */
    static String decrypt(String base64) {
        byte[] key = Arrays.copyOf(System.getProperty("ba.aes.key", "").getBytes(StandardCharsets.UTF_8), 16);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new Fail(PARAMS_ERROR, "bad signature");
        }
    }

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        int http = 200;
        JSONObject reply;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(BASE_PATH + "app/headIcon/")) {
                byte[] png = icons.get(path.substring(path.lastIndexOf('/') + 1));
                send(ex, png == null ? 404 : 200, png == null ? new byte[0] : png, "image/png");
                return;
            }
            if (path.startsWith(ARTICLE_PATH)) {
                String page = article(path.substring(ARTICLE_PATH.length()));
                send(ex, page == null ? 404 : 200, page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
                return;
            }
            JSONObject p = params(ex);
            synchronized (this) {
                reply = route(path.startsWith(BASE_PATH) ? path.substring(BASE_PATH.length()) : path, p);
            }
        } catch (TokenException e) {
            http = 403;
            reply = new JSONObject(true);
            reply.put("status", TOKEN_ERROR);
            reply.put("error", "invalid token");
        } catch (Fail f) {
            reply = result(f.code, null);
            reply.put("error", f.getMessage());
        } catch (RuntimeException e) {
            reply = result(PARAMS_ERROR, null);
            reply.put("error", String.valueOf(e));
        }
        if (reply == null) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        send(ex, http, reply.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    private JSONObject route(String path, JSONObject p) {
        switch (path) {
            case "app/msgsend": return sendCode(p.getString("userPhone"), p.getString("purpose"));
            case "app/register": return register(p);
            case "app/login": return login(p.getString("userPhone"), decode(p.getString("password")));
            case "app/msglogin": {
                String[] info = decode(p.getString("msgInfo")).split("\\|");
                JSONObject u = byPhone(info[0]);
                checkCode(info[0], "login", info.length > 1 ? info[1] : "");
                return session(u);
            }
            case "app/wxlogin": return session(byField("userWxOpenId", p.getString("openID"), WX_UNBIND));
            case "app/qqlogin": return session(byField("userQqOpenId", p.getString("openID"), QQ_UNBIND));
            case "app/wxBindByMsgCode": case "app/qqBindByMsgCode": {
                boolean wx = path.startsWith("app/wx");
                checkCode(p.getString("userPhone"), wx ? "wxBind" : "qqBind", p.getString("msgCode"));
                JSONObject u = findBy("userPhone", p.getString("userPhone"));
                return session(bindThird(u != null ? u : newUser(p.getString("userPhone"), null), wx, p));
            }
            case "app/wxBindByToken": return result(OK, publicUser(bindThird(user(p), true, p)));
            case "app/qqBindByToken": return result(OK, publicUser(bindThird(user(p), false, p)));
            case "app/unbindThirdLogin": {
                JSONObject u = user(p);
                String t = String.valueOf(p.getString("unbindType")).toLowerCase().contains("qq") ? "Qq" : "Wx";
                u.remove("user" + t + "OpenId");
                u.remove("user" + t + "Info");
                return result(OK, "ok");
            }
            case "app/checkMsgCode": {
                JSONObject u = byPhone(p.getString("userPhone"));
                checkCode(p.getString("userPhone"), "modifyPassword", p.getString("msgCode"));
                return result(OK, newToken(u));
            }
            case "app/modifyPasswordByMsgCode": {
                JSONObject u = user(p);
                if (!u.getString("userPhone").equals(p.getString("userPhone"))) throw new Fail(PARAMS_ERROR, "phone mismatch");
                u.put("userPassword", decode(p.getString("newPassword")));
                return result(OK, "ok");
            }
            case "app/modifyPasswordByPassword": {
                JSONObject u = byPhone(p.getString("userPhone"));
                if (!decode(p.getString("oldPassword")).equals(u.getString("userPassword"))) throw new Fail(PARAMS_ERROR, "wrong old password");
                u.put("userPassword", decode(p.getString("newPassword")));
                tokens.values().removeIf(t -> t[0].equals(u.getString("userId")));
                return result(OK, newToken(u));
            }
            case "app/modifyPhone": {
                JSONObject u = user(p);
                String phone = p.getString("newPhone");
                checkCode(phone, "modifyPhone", p.getString("msgCode"));
                if (findBy("userPhone", phone) != null) throw new Fail(REGISTERED, "phone registered");
                u.put("userPhone", phone);
                return result(OK, newToken(u));
            }
            case "app/queryUser": {
                JSONObject me = user(p);
                JSONObject u = p.containsKey("userId") ? users.get(p.getString("userId")) : me;
                if (u == null) throw new Fail(UNREGISTERED, "no such user");
                return result(OK, u == me ? me : publicUser(u));
            }
            case "app/searchUser": {
                JSONObject u = p.containsKey("userPhone") ? findBy("userPhone", p.getString("userPhone"))
                        : findBy("userAccountId", p.getString("accountId"));
                if (u == null) throw new Fail(UNREGISTERED, "no such user");
                return result(OK, publicUser(u));
            }
            case "app/modifyUserInfo": {
                JSONObject u = user(p);
                if (p.containsKey("userInfo")) {
                    JSONObject info = JSON.parseObject(p.getString("userInfo"));
                    if (info.containsKey("userName")) u.put("userName", info.getString("userName"));
                }
                if (p.get("headIcon") instanceof byte[]) {
                    icons.put(u.getString("userId"), (byte[]) p.get("headIcon"));
                    u.put("userHeadIcon", baseUrl() + "app/headIcon/" + u.getString("userId"));
                }
                return result(OK, u.getString("userHeadIcon"));
            }
            case "app/userDelete": {
                String[] info = decode(p.getString("userInfo")).split("\\|");
                JSONObject u = tokenUser(info.length > 1 ? info[1] : "");
                if (!u.getString("userPhone").equals(info[0])) throw new Fail(PARAMS_ERROR, "phone mismatch");
                for (String homeId : new ArrayList<>(homes.keySet())) leaveHome(homeId, u.getString("userId"));
                users.remove(u.getString("userId"));
                tokens.values().removeIf(s -> s[0].equals(u.getString("userId")));
                return result(OK, "ok");
            }
            case "app/addHome": {
                JSONObject u = user(p);
                return result(OK, homeView(newHome(p.getString("homeName"), u.getString("userId")), u.getString("userId")));
            }
            case "app/modifyHome": {
                JSONObject u = user(p);
                JSONObject h = memberHome(p, u);
                if (p.containsKey("homeName")) h.put("homeName", p.getString("homeName"));
                if (p.containsKey("managerId")) {
                    if (!u.getString("userId").equals(h.getString("managerId"))) throw new Fail(PARAMS_ERROR, "not the manager");
                    if (!members.get(h.getString("homeId")).contains(p.getString("managerId"))) throw new Fail(PARAMS_ERROR, "not a member");
                    h.put("managerId", p.getString("managerId"));
                }
                return result(OK, "ok");
            }
            case "app/queryHome": return result(OK, homeView(home(p), null));
            case "app/delHome": {
                JSONObject u = user(p);
                JSONObject h = memberHome(p, u);
                if (u.getString("userId").equals(h.getString("managerId"))) deleteHome(h.getString("homeId"));
                else leaveHome(h.getString("homeId"), u.getString("userId"));
                return result(OK, "ok");
            }
            case "app/queryHomeListByUserID": {
                JSONArray list = new JSONArray();
                for (JSONObject h : homes.values())
                    if (members.get(h.getString("homeId")).contains(p.getString("userId"))) list.add(homeView(h, p.getString("userId")));
                return result(OK, list);
            }
            case "app/addDefaultHome": {
                JSONObject u = user(p);
                defaultHome.put(u.getString("userId"), memberHome(p, u).getString("homeId"));
                return result(OK, "ok");
            }
            case "app/cancelDefaultHome": {
                defaultHome.remove(user(p).getString("userId"));
                return result(OK, "ok");
            }
            case "app/addUserToHome": {
                JSONObject h = memberHome(p, user(p)), added = users.get(p.getString("userId"));
                if (added == null) throw new Fail(UNREGISTERED, "no such user");
                if (!members.get(h.getString("homeId")).add(added.getString("userId"))) throw new Fail(HOME_EXISTED_USER, "already a member");
                return result(OK, "ok");
            }
            case "app/delUserFromHome": {
                JSONObject u = user(p);
                JSONObject h = memberHome(p, u);
                String del = p.getString("delUserId");
                if (!u.getString("userId").equals(h.getString("managerId")) && !u.getString("userId").equals(del))
                    throw new Fail(PARAMS_ERROR, "not the manager");
                leaveHome(h.getString("homeId"), del);
                return result(OK, "ok");
            }
            case "app/queryUserListByHomeID": {
                JSONArray list = new JSONArray();
                for (String id : members.get(home(p).getString("homeId"))) list.add(publicUser(users.get(id)));
                return result(OK, list);
            }
            case "app/queryRoomListByHomeId": {
                JSONObject pair = new JSONObject(true);
                pair.put("home", homeView(home(p), null));
                pair.put("roomList", roomsOf(p.getString("homeId")));
                return result(OK, pair);
            }
            case "app/queryRoomListWithStatusByHomeId": return result(OK, roomsOf(memberHome(p, user(p)).getString("homeId")));
            case "app/addRoom": {
                JSONObject h = memberHome(p, user(p));
                checkRoomName(h.getString("homeId"), p.getString("roomName"), null);
                JSONObject r = new JSONObject(true);
                r.put("roomId", String.valueOf(nextId++));
                r.put("homeId", h.getString("homeId"));
                r.put("roomName", p.getString("roomName"));
                r.put("roomPic", p.getString("roomPic"));
                r.put("roomSortId", p.getIntValue("roomSortId"));
                r.put("roomCreateTime", System.currentTimeMillis());
                rooms.put(r.getString("roomId"), r);
                return result(OK, r);
            }
            case "app/modifyRoom": {
                JSONObject info = p.getJSONObject("roomInfo");
                JSONObject r = memberRoom(info.getString("roomId"), user(p));
                checkRoomName(r.getString("homeId"), info.getString("roomName"), r.getString("roomId"));
                r.put("roomName", info.getString("roomName"));
                if (info.containsKey("roomPic")) r.put("roomPic", info.getString("roomPic"));
                return result(OK, "ok");
            }
            case "app/delRoom": {
                JSONObject r = memberRoom(p.getString("roomId"), user(p));
                rooms.remove(r.getString("roomId"));
                return result(OK, "ok");
            }
            case "app/sortRoomList": {
                JSONObject u = user(p);
                for (Object o : p.getJSONArray("roomList")) {
                    JSONObject given = (JSONObject) o;
                    memberRoom(given.getString("roomId"), u).put("roomSortId", given.getIntValue("roomSortId"));
                }
                return result(OK, "ok");
            }
            case "app/bindRoomList": {
                JSONObject u = user(p);
                memberHome(p, u);
                JSONObject d = deviceById(p.getString("deviceId"));
                JSONArray channels = new JSONArray();
                for (Object o : JSON.parseArray(p.getString("roomChannelList"))) {
                    JSONObject c = (JSONObject) o;
                    memberRoom(c.getString("roomId"), u);
                    channels.add(c);
                }
                d.put("homeId", p.getString("homeId"));
                d.put("channels", channels);
                return result(OK, "ok");
            }
            case "app/getBindInfo": {
                // The bind info of each asked channel, as bindRoomList stored it, with its room's
                // current name and picture; the data is Base64 of the JSON list (the app's DataDecoder).
                JSONArray list = new JSONArray();
                List<Object> asked = p.getJSONArray("channelList");
                for (JSONObject d : devices.values()) {
                    JSONArray channels = d.getJSONArray("channels");
                    for (Object o : channels == null ? new JSONArray() : channels) {
                        JSONObject c = (JSONObject) ((JSONObject) o).clone(), room = rooms.get(c.getString("roomId"));
                        if (!asked.contains(c.getString("channelId"))) continue;
                        c.put("inMyHomes", room != null);
                        if (room != null) c.put("roomName", room.getString("roomName"));
                        if (room != null) c.put("roomPic", room.getString("roomPic"));
                        list.add(c);
                    }
                }
                return result(OK, Base64.getEncoder().encodeToString(list.toJSONString().getBytes(StandardCharsets.UTF_8)));
            }
            case "app/unbindDevice": {
                user(p);
                JSONObject d = deviceById(p.getString("deviceId"));
                d.remove("homeId");
                d.remove("channels");
                return result(OK, "ok");
            }
            case "app/queryUdid": {
                String key = "serverbarcode".equals(p.getString("type")) ? "deviceServerbarcode" : "deviceUuid";
                for (JSONObject d : devices.values())
                    if (d.getString(key).equals(p.getString("deviceParam"))) return result(OK, d.getString("deviceUdid"));
                throw new Fail(PARAMS_ERROR, "unknown device");
            }
            case "app/getWifiInfo": {
                // Polled by the Wi-Fi set-up result screen: state "0" until the device has joined.
                String uuid = JSON.parseObject(decrypt(p.getString("signature"))).getString("uuid");
                JSONObject w = wifiInfos.get(uuid);
                if (w != null) return result(OK, w);
                w = new JSONObject(true);
                w.put("uuid", uuid);
                w.put("state", "0");
                return result(OK, w);
            }
            // The Me tab's polls and the feedback form, served from the fire alarms, news items
            // and feedback below.
            case "app/queryFireAlarms": {
                JSONArray list = new JSONArray();
                for (JSONObject a : fireAlarms) if (a.getString("userId").equals(p.getString("userId"))) list.add(a);
                return result(OK, list);
            }
            case "app/addFeedback": {
                JSONObject f = JSON.parseObject(p.getString("feedbackInfo"));
                if (f == null || f.getString("feedbackMsg") == null || f.getString("feedbackMsg").isEmpty()) throw new Fail(PARAMS_ERROR, "no feedback");
                feedbacks.add(f);
                return result(OK, "ok");
            }
            case "/appapi/information/getNewestInformation": {
                JSONObject r = result(OK, new JSONArray(new ArrayList<>(information)));
                r.put("success", 1);
                return r;
            }
            default: return path.startsWith("/api/device/") ? device(path.substring(12), p) : null;
        }
    }

    private final List<JSONObject> fireAlarms = new ArrayList<>();
    private final List<JSONObject> information = new ArrayList<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();

    /** A fire alarm that a device raised for userId; queryFireAlarms lists it to that user. */
    public synchronized void addFireAlarm(String userId, int deviceId, String info) {
        JSONObject a = new JSONObject(true);
        a.put("fireAlarmId", nextId++);
        a.put("userId", userId);
        a.put("fireAlarmDeviceId", deviceId);
        a.put("fireAlarmDate", System.currentTimeMillis());
        a.put("fireAlarmInfo", info);
        fireAlarms.add(a);
    }

    /** A news item for getNewestInformation (path /appapi/information/..., setting velredor.information.url); its file is its article page here. */
    public synchronized void addInformation(String title, String introduction) {
        JSONObject m = new JSONObject(true);
        m.put("id", nextId++);
        m.put("title", title);
        m.put("introduction", introduction);
        m.put("publishDate", java.time.LocalDate.now().toString());
        m.put("file", url(ARTICLE_PATH + m.get("id")));
        information.add(m);
    }

    private static final String ARTICLE_PATH = "/appapi/information/article/";

    /** The article page of the news item with that id, or null for none. */
    private synchronized String article(String id) {
        for (JSONObject m : information)
            if (m.getString("id").equals(id))
                return "<html><head><title>" + m.getString("title") + "</title></head><body><h1>" + m.getString("title")
                        + "</h1><p>" + m.getString("introduction") + "</p></body></html>";
        return null;
    }

    /** The feedback received through addFeedback, oldest first. */
    public synchronized List<JSONObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** The account-level device binding endpoints (DeviceApi's absolute URLs). */
    private JSONObject device(String op, JSONObject p) {
        JSONObject me = tokenUser(p.getString("currentUserToken"));
        if (!me.getString("userAccountId").equals(p.getString("currentUserAccount"))) throw new TokenException();
        String account = me.getString("userAccountId");
        if (op.equals("query/all/by")) {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Map<String, Integer>> b : bindings.entrySet()) {
                Integer rel = b.getValue().get(account);
                if (rel == null || p.getBooleanValue("ownerFlag") && rel != 1) continue;
                JSONObject d = devices.get(b.getKey()), item = new JSONObject(true);
                item.put("device", d.toJSONString());
                item.put("deviceStatus", d.getString("deviceStatus"));
                item.put("relType", rel);
                // The user's role on each channel that bindRoomList put in a room: the channel's own id is its local id.
                JSONArray roles = new JSONArray(), channels = d.getJSONArray("channels");
                for (int i = 0; channels != null && i < channels.size(); i++) {
                    JSONObject c = channels.getJSONObject(i), channel = new JSONObject(true), role = new JSONObject(true);
                    if (c.getString("channelId") == null) continue;
                    channel.put("channelId", i + 1);
                    channel.put("channelLocalId", c.getString("channelId"));
                    channel.put("channelName", c.getString("roomName"));
                    channel.put("channelType", c.getString("channelType"));
                    channel.put("deviceId", d.getIntValue("deviceId"));
                    channel.put("roomId", c.getIntValue("roomId"));
                    role.put("channel", channel);
                    role.put("userId", me.getIntValue("userId"));
                    roles.add(role);
                }
                item.put("channelRoles", roles.toJSONString());
                list.add(item);
            }
            return result(OK, list.toJSONString());
        }
        String udid = p.getString("deviceUdid");
        JSONObject d = devices.get(udid);
        if (d == null) throw new Fail(PARAMS_ERROR, "unknown device");
        Map<String, Integer> bound = bindings.computeIfAbsent(udid, k -> new LinkedHashMap<>());
        switch (op) {
            case "bind":
                // The first account owns the device; others get it only through the owner's add.
                if (!bound.isEmpty() && !bound.containsKey(account)) throw new Fail(PARAMS_ERROR, "bound by another account");
                bound.putIfAbsent(account, 1);
                return result(OK, null);
            case "bind/info": {
                // bindFlag: the device has an owner; roleType: the caller's role, "unauthorized" for an account that has none.
                JSONObject info = new JSONObject(true);
                info.put("bindFlag", bound.containsValue(1));
                for (Map.Entry<String, Integer> e : bound.entrySet()) {
                    if (e.getValue() != 1) continue;
                    JSONObject owner = findBy("userAccountId", e.getKey());
                    info.put("userAccountId", e.getKey());
                    info.put("userName", owner.getString("userName"));
                    info.put("userPhone", owner.getString("userPhone"));
                    info.put("roleType", e.getKey().equals(account) ? "owner" : bound.containsKey(account) ? "users" : "unauthorized");
                }
                return result(OK, info.toJSONString());
            }
            case "query/by/device": {
                JSONArray list = new JSONArray();
                for (String acc : bound.keySet()) list.add(publicUser(findBy("userAccountId", acc)));
                return result(OK, list);
            }
            case "add": {
                if (!Integer.valueOf(1).equals(bound.get(account))) throw new Fail(PARAMS_ERROR, "not the owner");
                JSONObject u = findBy("userPhone", p.getString("userPhone"));
                if (u == null) throw new Fail(UNREGISTERED, "no such user");
                bound.putIfAbsent(u.getString("userAccountId"), 2);
                return result(OK, publicUser(u));
            }
            case "del": {
                String target = p.getString("userAccount");
                if (!account.equals(target) && !Integer.valueOf(1).equals(bound.get(account))) throw new Fail(PARAMS_ERROR, "not the owner");
                if (Integer.valueOf(1).equals(bound.remove(target))) bound.clear();
                return result(OK, null);
            }
            default: return null;
        }
    }

    private JSONObject sendCode(String phone, String purpose) {
        boolean known = findBy("userPhone", phone) != null;
        if (known && ("register".equals(purpose) || "modifyPhone".equals(purpose))) throw new Fail(REGISTERED, "phone registered");
        if (!known && ("login".equals(purpose) || "modifyPassword".equals(purpose))) throw new Fail(UNREGISTERED, "phone not registered");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + purpose, new String[]{code, String.valueOf(System.currentTimeMillis() + codeTtlMs)});
        System.out.println("[cloud] SMS code for " + phone + " (" + purpose + "): " + code);
        return result(OK, "ok");
    }

    private void checkCode(String phone, String purpose, String code) {
        String[] c = codes.get(phone + "|" + purpose);
        if (c == null || !c[0].equals(code)) throw new Fail(CODE_ERROR, "wrong code");
        codes.remove(phone + "|" + purpose);
        if (Long.parseLong(c[1]) < System.currentTimeMillis()) throw new Fail(CODE_OVERTIME, "code expired");
    }

    private JSONObject register(JSONObject p) {
        JSONObject given = p.getJSONObject("user");
        String phone = given.getString("userPhone");
        checkCode(phone, "register", p.getString("msgCode"));
        if (findBy("userPhone", phone) != null) throw new Fail(REGISTERED, "phone registered");
        return result(OK, newUser(phone, decode(given.getString("userPassword"))).getString("userId"));
    }

    private JSONObject newUser(String phone, String password) {
        JSONObject u = new JSONObject(true);
        u.put("userId", String.valueOf(nextId++));
        u.put("userAccountId", String.valueOf(100000000 + random.nextInt(900000000)));
        u.put("userPhone", phone);
        u.put("userName", phone.length() > 4 ? "user" + phone.substring(phone.length() - 4) : phone);
        u.put("userPassword", password);
        users.put(u.getString("userId"), u);
        defaultHome.put(u.getString("userId"), newHome("我的家", u.getString("userId")).getString("homeId"));
        return u;
    }

    private JSONObject newHome(String name, String managerId) {
        JSONObject h = new JSONObject(true);
        h.put("homeId", String.valueOf(nextId++));
        h.put("homeName", name);
        h.put("managerId", managerId);
        h.put("addTime", System.currentTimeMillis());
        homes.put(h.getString("homeId"), h);
        members.put(h.getString("homeId"), new LinkedHashSet<>(List.of(managerId)));
        return h;
    }

    private JSONObject login(String phone, String password) {
        JSONObject u = byPhone(phone);
        if (u.getString("userPassword") == null || !u.getString("userPassword").equals(password))
            throw new Fail(PWD_ERROR, "wrong phone or password");
        return session(u);
    }

    private JSONObject session(JSONObject u) {
        JSONObject copy = publicUser(u);
        copy.put("userToken", newToken(u));
        return result(OK, copy);
    }

    private String newToken(JSONObject u) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String t = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(t, new String[]{u.getString("userId"), String.valueOf(System.currentTimeMillis() + tokenTtlMs)});
        return t;
    }

    private JSONObject bindThird(JSONObject u, boolean wx, JSONObject p) {
        String t = wx ? "Wx" : "Qq";
        JSONObject other = findBy("user" + t + "OpenId", p.getString("openID"));
        if (other != null && other != u) throw new Fail(wx ? 1008 : 1007, "bound to another user");
        u.put("user" + t + "OpenId", p.getString("openID"));
        u.put("user" + t + "Info", p.getString(wx ? "wxInfo" : "qqInfo"));
        return u;
    }

    private JSONObject user(JSONObject p) {
        return tokenUser(p.getString("userToken"));
    }

    private JSONObject tokenUser(String token) {
        String[] s = token == null ? null : tokens.get(token);
        if (s == null || Long.parseLong(s[1]) < System.currentTimeMillis() || !users.containsKey(s[0])) {
            if (s != null) tokens.remove(token);
            throw new TokenException();
        }
        return users.get(s[0]);
    }

    private JSONObject byPhone(String phone) {
        JSONObject u = findBy("userPhone", phone);
        if (u == null) throw new Fail(UNREGISTERED, "phone not registered");
        return u;
    }

    private JSONObject byField(String field, String value, int missing) {
        JSONObject u = findBy(field, value);
        if (u == null) throw new Fail(missing, "not bound");
        return u;
    }

    private JSONObject findBy(String field, String value) {
        for (JSONObject u : users.values()) if (value != null && value.equals(u.getString(field))) return u;
        return null;
    }

    private static JSONObject publicUser(JSONObject u) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(u);
        copy.remove("userPassword");
        return copy;
    }

    private JSONObject home(JSONObject p) {
        JSONObject h = homes.get(p.getString("homeId"));
        if (h == null) throw new Fail(PARAMS_ERROR, "no such home");
        return h;
    }

    private JSONObject memberHome(JSONObject p, JSONObject u) {
        JSONObject h = home(p);
        if (!members.get(h.getString("homeId")).contains(u.getString("userId"))) throw new Fail(PARAMS_ERROR, "not a member");
        return h;
    }

    private JSONObject memberRoom(String roomId, JSONObject u) {
        JSONObject r = rooms.get(roomId);
        if (r == null || !members.get(r.getString("homeId")).contains(u.getString("userId"))) throw new Fail(PARAMS_ERROR, "no such room");
        return r;
    }

    private void checkRoomName(String homeId, String name, String exceptRoomId) {
        for (JSONObject r : rooms.values())
            if (r.getString("homeId").equals(homeId) && r.getString("roomName").equals(name) && !r.getString("roomId").equals(exceptRoomId))
                throw new Fail(ROOM_NAME_EXISTS, "room name exists");
    }

    private JSONObject homeView(JSONObject h, String userId) {
        JSONObject v = new JSONObject(true);
        v.putAll(h);
        JSONArray list = roomsOf(h.getString("homeId"));
        v.put("roomList", list);
        v.put("roomCount", list.size());
        v.put("deviceCount", devices.values().stream().filter(d -> h.getString("homeId").equals(d.getString("homeId"))).count());
        v.put("priority", userId != null && h.getString("homeId").equals(defaultHome.get(userId)) ? 100 : 0);
        return v;
    }

    private JSONArray roomsOf(String homeId) {
        JSONArray list = new JSONArray();
        for (JSONObject r : rooms.values()) {
            if (!r.getString("homeId").equals(homeId)) continue;
            JSONObject v = new JSONObject(true);
            v.putAll(r);
            JSONArray channels = new JSONArray();
            for (JSONObject d : devices.values())
                for (Object c : d.getJSONArray("channels") == null ? new JSONArray() : d.getJSONArray("channels"))
                    if (r.getString("roomId").equals(((JSONObject) c).getString("roomId"))) {
                        JSONObject ch = new JSONObject(true);
                        ch.putAll((JSONObject) c);
                        // The channel's own id is its local id, as query/all/by tells it.
                        ch.put("channelLocalId", ch.remove("channelId"));
                        ch.put("device", d);
                        channels.add(ch);
                    }
            v.put("channels", channels);
            v.put("channelCount", channels.size());
            list.add(v);
        }
        return list;
    }

    private JSONObject deviceById(String deviceId) {
        for (JSONObject d : devices.values()) if (d.getString("deviceId").equals(deviceId)) return d;
        throw new Fail(PARAMS_ERROR, "unknown device");
    }

    private void leaveHome(String homeId, String userId) {
        Set<String> m = members.get(homeId);
        if (m == null || !m.remove(userId)) return;
        defaultHome.remove(userId, homeId);
        if (m.isEmpty()) deleteHome(homeId);
        else if (userId.equals(homes.get(homeId).getString("managerId"))) homes.get(homeId).put("managerId", m.iterator().next());
    }

    private void deleteHome(String homeId) {
        homes.remove(homeId);
        members.remove(homeId);
        rooms.values().removeIf(r -> r.getString("homeId").equals(homeId));
        defaultHome.values().removeIf(homeId::equals);
        for (JSONObject d : devices.values()) if (homeId.equals(d.getString("homeId"))) { d.remove("homeId"); d.remove("channels"); }
    }

    private static JSONObject result(int code, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("success", code);
        r.put("error", code == OK ? null : String.valueOf(code));
        r.put("data", data);
        return r;
    }

    /** Reverses the app's TokenEncoder (URL-safe Base64, key bytes added, nibbles swapped). */
    static String decode(String encoded) {
        if (encoded == null) return null;
        byte[] b = Base64.getUrlDecoder().decode(encoded.replaceAll("\\s", ""));
        byte[] key = "TOKEN_ENCODE_KEY".getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            int x = (b[i] - key[i % key.length]) & 0xff;
            b[i] = (byte) (((x & 0x0f) << 4) | (x >> 4));
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    /** Request parameters from a JSON, form-encoded or multipart body (file parts kept as bytes). */
    private static JSONObject params(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JSONObject p = new JSONObject();
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (split < 0 || nameAt < 0 || nameAt > split) continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                boolean file = part.substring(0, split).contains("filename=");
                p.put(name, file ? value : new String(value, StandardCharsets.UTF_8));
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) p.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        } else if (body.length > 0) {
            p = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String kv : query.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) p.putIfAbsent(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class TokenException extends RuntimeException {
    }
}

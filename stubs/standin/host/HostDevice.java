/*
 * Stand-in for a multi-room music host device ("BA" host) on the LAN. The real box is hardware and
 * is not rebuilt: this small program speaks the same protocol on 127.0.0.1 so the app can run
 * against it. It answers the SearchHost broadcast over UDP (default port 18090), the commands on
 * TCP (20090, one connection per command) and keeps the push link (22090): it echoes Heartbeat and
 * pushes Notify* messages when its state changes, also by UDP to each app on this machine that sent
 * it SearchHost. Every reply is computed from its state (rooms, power, volume, mute, play state and
 * mode, queue, favourites, timers, no-disturb, names, EQ) and its small cloud catalogue (top lists);
 * HostMusic (beside it) keeps the rest of the music catalogue and answers the commands that browse it;
 * HostSettings keeps and answers the device settings, HostGroups the scenes, parties and talk groups.
 * Messages are JSON {sendId, recvId, cmd, direction, arg} behind a 4-byte little-endian length;
 * arg.resultCode is 0 when the command succeeded.
 *
 * Start: java -cp target/classes:<fastjson jar> standin.host.HostDevice [udpPort tcpPort pushPort]
 */
package standin.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostDevice implements Closeable {
    public static final String ALL = "FFFFFFFFFFFFFFFFFFFF";
    private static final List<String> PLAY_MODES = Arrays.asList("normal", "circle", "shuffle", "single");
    /** Result codes: 1 unknown command or bad argument, 4 no such room, 182 already a favourite, 183 name taken. */
    static final int OK = 0, BAD = 1, NO_ROOM = 4, FAV_EXISTS = 182, NAME_EXISTS = 183;

    public final String hostId;
    String serverName = "Stand-in Host";
    String version = "1.6.0";
    final String type = "BA007";
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<Integer, JSONObject> playLists = new LinkedHashMap<>();
    /** The music catalogue and the commands that browse and play it, favourite sets, history, the music account. */
    public final HostMusic music = new HostMusic(this);
    /** The cloud catalogue: top lists as GetTopList shows them, and each list's songs by its id. */
    private final JSONArray topLists = new JSONArray();
    private final Map<String, JSONArray> topListSongs = new LinkedHashMap<>();
    final List<JSONObject> timers = new ArrayList<>();
    private int nextPlayListId = 1;
    private int nextTimerId = 1;
    private String musicEqType = "normal";
    private JSONObject musicVolumeEq = new JSONObject();

    final HostSettings settings;
    final HostGroups groups;
    private final DatagramSocket udp;
    private final ServerSocket tcp;
    private final ServerSocket push;
    private final List<PushClient> pushClients = new CopyOnWriteArrayList<>();
    /** Apps on this machine that searched for the host (their UDP address and id) get pushes by UDP. */
    private final Map<SocketAddress, String> udpClients = new ConcurrentHashMap<>();

    static class Room {
        String roomId, roomName, devIcon = "", devStat = "close", mute = "unmute", playStat = "stop", playMode = "normal";
        int volume = 10, total = 31, index, playTime;
        int noDisturbStat = 2, start = -1, end = -1, timeStat = -1;
        String delayEnable = "false";
        int delayTimes, delayPrograms = -1;
        String eq = "normal";
        int eqMode;
        /** The eight band gains of the custom EQ mode. */
        int[] eqData = new int[8];
        final JSONArray queue = new JSONArray();

        JSONObject media() {
            return queue.isEmpty() ? null : queue.getJSONObject(index);
        }
    }

    static class PushClient {
        final Socket socket;
        volatile String clientId = ALL;

        PushClient(Socket socket) {
            this.socket = socket;
        }
    }

    /** Binds the three ports on 127.0.0.1 (0 picks a free port) and starts serving. */
    public HostDevice(int udpPort, int tcpPort, int pushPort) throws IOException {
        hostId = "BA76F0F0F0F000000000";
        for (int i = 1; i <= 2; i++) {
            Room room = new Room();
            room.roomId = hostId.substring(0, 16) + "000" + i;
            room.roomName = i == 1 ? "Living room" : "Bedroom";
            for (int t = 1; t <= 3; t++) {
                JSONObject song = new JSONObject(true);
                song.put("mediaSrc", "cloudMusic");
                song.put("songId", String.valueOf(100 * i + t));
                song.put("songMid", "m" + (100 * i + t));
                song.put("songName", "Track " + t);
                song.put("albumName", "Album " + i);
                song.put("duration", String.valueOf(180 + t));
                song.put("singer", new JSONArray(Arrays.asList(of("id", String.valueOf(i), "mid", "s" + i, "name", "Singer " + i))));
                room.queue.add(song);
            }
            rooms.put(room.roomId, room);
        }
        JSONObject favourites = new JSONObject(true);
        favourites.put("playListId", 0);
        favourites.put("playListName", "favorite");
        favourites.put("mediaSrc", "cloudMusic");
        favourites.put("editStat", 0);
        favourites.put("mediaList", new JSONArray());
        playLists.put(0, favourites);
        for (int l = 1; l <= 2; l++) {
            JSONArray songs = new JSONArray(), firstSongs = new JSONArray();
            for (int t = 1; t <= 3; t++) {
                String id = String.valueOf(1000 * l + t), name = "Top " + l + " song " + t, singer = "Singer " + t;
                songs.add(of("mediaSrc", "cloudMusic", "songId", id, "songMid", "m" + id, "songName", name,
                        "albumId", String.valueOf(l), "albumName", "Album " + l, "duration", "200",
                        "singer", new JSONArray(Arrays.asList(of("id", String.valueOf(t), "mid", "s" + t, "name", singer)))));
                firstSongs.add(of("singer", singer, "song", name));
            }
            String picurl = java.util.Base64.getEncoder().encodeToString(("http://127.0.0.1/standin/toplist/" + l + ".png").getBytes(StandardCharsets.UTF_8));
            topLists.add(of("id", String.valueOf(l), "name", "Top list " + l, "date", "2026-12", "picurl", picurl, "songList", firstSongs));
            topListSongs.put(String.valueOf(l), songs);
        }
        settings = new HostSettings(this);
        groups = new HostGroups(this);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        udp = new DatagramSocket(new InetSocketAddress(local, udpPort));
        tcp = new ServerSocket(tcpPort, 50, local);
        push = new ServerSocket(pushPort, 50, local);
        thread("udp", this::serveUdp);
        thread("tcp", this::serveTcp);
        thread("push", this::servePush);
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    public int pushPort() {
        return push.getLocalPort();
    }

    public List<String> roomIds() {
        return new ArrayList<>(rooms.keySet());
    }

    public static void main(String[] args) throws Exception {
        int[] ports = {18090, 20090, 22090};
        for (int i = 0; i < args.length && i < 3; i++) ports[i] = Integer.parseInt(args[i]);
        HostDevice host = new HostDevice(ports[0], ports[1], ports[2]);
        System.out.println("Stand-in host " + host.hostId + " on 127.0.0.1 udp " + host.udpPort()
                + " tcp " + host.tcpPort() + " push " + host.pushPort());
        Thread.currentThread().join();
    }

    @Override
    public void close() {
        udp.close();
        closeQuietly(tcp);
        closeQuietly(push);
        for (PushClient c : pushClients) closeQuietly(c.socket);
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, "standin-host-" + name);
        t.setDaemon(true);
        t.start();
    }

    static byte[] frame(String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[body.length + 4];
        for (int i = 0; i < 4; i++) out[i] = (byte) (body.length >> (8 * i));
        System.arraycopy(body, 0, out, 4, body.length);
        return out;
    }

    static String readFrame(InputStream in) throws IOException {
        DataInputStream input = new DataInputStream(in);
        byte[] head = new byte[4];
        input.readFully(head);
        int len = (head[0] & 0xff) | (head[1] & 0xff) << 8 | (head[2] & 0xff) << 16 | (head[3] & 0xff) << 24;
        byte[] body = new byte[len];
        input.readFully(body);
        return new String(body, StandardCharsets.UTF_8);
    }

    private void serveUdp() {
        byte[] buf = new byte[64 * 1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                if (p.getLength() < 4) continue;
                JSONObject req = JSON.parseObject(new String(buf, 4, p.getLength() - 4, StandardCharsets.UTF_8));
                if (!"SearchHost".equals(req.getString("cmd"))) continue;
                if (p.getAddress().isLoopbackAddress()) udpClients.put(p.getSocketAddress(), req.getString("sendId"));
                JSONObject reply = message(hostId, req.getString("sendId"), "SearchHost", "response", hostInfo());
                byte[] data = frame(reply.toJSONString());
                udp.send(new DatagramPacket(data, data.length, p.getAddress(), p.getPort()));
            } catch (Exception e) {
                if (!udp.isClosed()) e.printStackTrace();
            }
        }
    }

    private void serveTcp() {
        while (!tcp.isClosed()) {
            try {
                Socket s = tcp.accept();
                thread("cmd", () -> {
                    try (Socket socket = s) {
                        JSONObject req = JSON.parseObject(readFrame(socket.getInputStream()));
                        JSONObject arg;
                        synchronized (this) {
                            arg = handle(req);
                        }
                        JSONObject reply = message(req.getString("recvId"), req.getString("sendId"),
                                req.getString("cmd"), "response", arg);
                        socket.getOutputStream().write(frame(JSON.toJSONString(reply, com.alibaba.fastjson.serializer.SerializerFeature.DisableCircularReferenceDetect)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (IOException e) {
                if (!tcp.isClosed()) e.printStackTrace();
            }
        }
    }

    private void servePush() {
        while (!push.isClosed()) {
            try {
                PushClient client = new PushClient(push.accept());
                pushClients.add(client);
                thread("push-client", () -> {
                    try {
                        while (true) {
                            JSONObject req = JSON.parseObject(readFrame(client.socket.getInputStream()));
                            if ("Heartbeat".equals(req.getString("cmd"))) {
                                client.clientId = req.getString("sendId");
                                send(client, message(hostId, client.clientId, "Heartbeat", "response", new JSONObject()));
                            }
                        }
                    } catch (Exception e) {
                        pushClients.remove(client);
                        closeQuietly(client.socket);
                    }
                });
            } catch (IOException e) {
                if (!push.isClosed()) e.printStackTrace();
            }
        }
    }

    private static void send(PushClient client, JSONObject message) {
        try {
            OutputStream out = client.socket.getOutputStream();
            synchronized (client) {
                out.write(frame(message.toJSONString()));
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    /** Pushes a Notify* message from sender (a room or the host) to every push client and, by UDP, to every app that searched for it. */
    void push(String sender, String cmd, JSONObject arg) {
        for (PushClient c : pushClients) send(c, message(sender, c.clientId, cmd, "request", arg));
        for (Map.Entry<SocketAddress, String> c : udpClients.entrySet()) {
            byte[] data = frame(message(sender, c.getValue(), cmd, "request", arg).toJSONString());
            try {
                udp.send(new DatagramPacket(data, data.length, c.getKey()));
            } catch (IOException ignored) {
            }
        }
    }

    private static JSONObject message(String sendId, String recvId, String cmd, String direction, JSONObject arg) {
        JSONObject m = new JSONObject(true);
        m.put("sendId", sendId);
        m.put("recvId", recvId);
        m.put("cmd", cmd);
        m.put("direction", direction);
        m.put("arg", arg);
        return m;
    }

    static JSONObject result(int code) {
        JSONObject arg = new JSONObject(true);
        arg.put("resultCode", code);
        return arg;
    }

    static JSONObject ok(Object... pairs) {
        JSONObject arg = result(OK);
        for (int i = 0; i < pairs.length; i += 2) arg.put((String) pairs[i], pairs[i + 1]);
        return arg;
    }

    static JSONObject of(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
        return o;
    }

    private JSONObject hostInfo() {
        JSONObject info = ok("deviceId", hostId, "devName", serverName, "devVersion", version, "devType", type,
                "deviceMac", hostId.substring(8));
        settings.cascadeInfo(info);
        return info;
    }

    private JSONObject roomInfo(Room r) {
        return of("roomId", r.roomId, "roomName", r.roomName, "deviceId", r.roomId, "cloudId", r.roomId, "volume", r.volume,
                "total", r.total, "mute", r.mute, "devStat", r.devStat, "channelStat", roomStat(r),
                "playStat", r.playStat, "noDisturbStat", r.noDisturbStat);
    }

    /** The room's state: in the party or a talk (HostGroups), else by its power. */
    private String roomStat(Room r) {
        JSONObject inGroup = groups.stat(r.roomId);
        return inGroup != null ? inGroup.getString("roomStat") : "open".equals(r.devStat) ? "inNormal" : "inClosed";
    }

    /** What the room plays and its state, with the party's or talk's keys while it is in one. */
    JSONObject playing(Room r) {
        JSONObject inGroup = groups.stat(r.roomId);
        JSONObject info = of("media", r.media());
        info.putAll(inGroup != null ? inGroup : of("roomStat", roomStat(r)));
        return info;
    }

    private static String mediaId(JSONObject m) {
        for (String key : new String[]{"songId", "id", "albumId", "freq"}) {
            if (m.getString(key) != null && !m.getString(key).isEmpty()) return m.getString(key);
        }
        return "";
    }

    static int indexOf(JSONArray list, JSONObject media) {
        for (int i = 0; i < list.size(); i++) {
            if (mediaId(list.getJSONObject(i)).equals(mediaId(media))) return i;
        }
        return -1;
    }

    private static JSONObject page(JSONArray list, int begin, int num) {
        begin = Math.max(0, Math.min(begin, list.size()));
        int end = num <= 0 ? list.size() : Math.min(list.size(), begin + num);
        return ok("total", list.size(), "mediaList", new JSONArray(new ArrayList<>(list.subList(begin, end))));
    }

    void playingInfo(Room r) {
        music.played(r, r.media());
        push(r.roomId, "NotifyPlayingInfo", playing(r));
    }

    private void setVolume(Room r, int volume, int popup, String type) {
        r.volume = Math.max(0, Math.min(r.total, volume));
        push(r.roomId, "NotifyVolume", of("volume", r.volume, "total", r.total, "popup", popup, "type", type));
    }

    /** Makes list the room's queue and plays first (or the list's first item) from the start. */
    JSONObject play(Room r, JSONArray list, JSONObject first) {
        List<Object> items = new ArrayList<>(list == null ? new JSONArray() : list);
        r.queue.clear();
        r.queue.addAll(items);
        if (first != null && indexOf(r.queue, first) < 0) r.queue.add(0, first);
        if (r.queue.isEmpty()) return ok("playResult", "fail");
        r.index = first == null ? 0 : indexOf(r.queue, first);
        r.devStat = "open";
        r.playTime = 0;
        playingInfo(r);
        playStat(r, "playing");
        return ok("playResult", "success");
    }

    /** Sets the room's play state and pushes it when it changes: the app's play buttons toggle from the pushed state. */
    void playStat(Room r, String stat) {
        if (stat.equals(r.playStat)) return;
        r.playStat = stat;
        push(r.roomId, "NotifyPlayStat", of("playStat", stat));
    }

    /** Computes the reply arg of one command from the state, changing the state where it asks to. */
    JSONObject handle(JSONObject req) {
        String cmd = String.valueOf(req.getString("cmd"));
        String target = String.valueOf(req.getString("recvId"));
        JSONObject arg = req.getJSONObject("arg") == null ? new JSONObject() : req.getJSONObject("arg");
        Room r = rooms.get(target);
        switch (cmd) {
            case "SearchHost":
                return hostInfo();
            case "GetHostRoomList": {
                JSONArray list = new JSONArray();
                JSONArray wanted = arg.getJSONArray("deviceList");
                for (Room room : rooms.values()) {
                    if (wanted == null || wanted.contains(hostId) || wanted.contains(room.roomId)) list.add(roomInfo(room));
                }
                return ok("hostId", hostId, "serverName", serverName, "roomList", list);
            }
            case "GetHostSystemInfo":
                return ok("brief", serverName + " " + type + " 版本 V" + version);
            case "GetSystemServerName":
                return ok("serverName", serverName);
            case "SetSystemServerName":
                serverName = arg.getString("serverName");
                push(hostId, "NotifySystemServerName", of("serverName", serverName));
                return ok();
            case "SetAllDevStat":
                for (Room room : rooms.values()) {
                    room.devStat = arg.getString("devStat");
                    push(room.roomId, "NotifyDevStat", of("devStat", room.devStat));
                }
                return ok();
            case "GetNoDisturbList": {
                JSONArray list = new JSONArray();
                for (Room room : rooms.values()) {
                    list.add(of("roomId", room.roomId, "roomName", room.roomName, "noDisturbStat", room.noDisturbStat,
                            "stat", room.noDisturbStat, "start", room.start, "end", room.end, "timeStat", room.timeStat));
                }
                return ok("list", list);
            }
            case "GetFavoritePlayList": {
                JSONArray list = new JSONArray();
                for (JSONObject p : playLists.values()) {
                    JSONObject copy = (JSONObject) p.clone();
                    copy.remove("mediaList");
                    copy.put("total", p.getJSONArray("mediaList").size());
                    list.add(copy);
                }
                return ok("playList", list);
            }
            case "AddFavoritePlayList": {
                for (JSONObject p : playLists.values()) {
                    if (p.getString("playListName").equals(arg.getString("playListName"))) return result(NAME_EXISTS);
                }
                JSONObject p = of("playListId", nextPlayListId++, "playListName", arg.getString("playListName"),
                        "mediaSrc", arg.getString("mediaSrc"), "editStat", 1, "mediaList", new JSONArray());
                playLists.put(p.getInteger("playListId"), p);
                push(hostId, "NotifyAddFavoritePlayList", of("playListId", p.get("playListId"), "playListName", p.get("playListName")));
                return ok("playListId", p.get("playListId"), "playListName", p.get("playListName"),
                        "mediaSrc", p.get("mediaSrc"), "total", 0);
            }
            case "DelFavoritePlayList":
                if (playLists.remove(arg.getInteger("playListId")) == null) return result(BAD);
                push(hostId, "NotifyDelFavoritePlayList", of("playListId", arg.getInteger("playListId")));
                return ok();
            case "GetFavoriteMedia":
            case "AddFavoriteMedia":
            case "DelFavoriteMedia":
            case "ContainFavoriteMedia": {
                JSONObject p = playLists.get(arg.getIntValue("playListId"));
                if (p == null) return result(BAD);
                JSONArray media = p.getJSONArray("mediaList");
                if (cmd.equals("GetFavoriteMedia")) return page(media, arg.getIntValue("beginIndex"), arg.getIntValue("num"));
                if (cmd.equals("ContainFavoriteMedia")) {
                    return ok("contain", indexOf(media, arg.getJSONObject("media")) >= 0 ? "contain" : "notContain");
                }
                JSONArray given = arg.getJSONArray("mediaList");
                for (int i = 0; i < given.size(); i++) {
                    int at = indexOf(media, given.getJSONObject(i));
                    if (cmd.equals("AddFavoriteMedia") && at >= 0) return result(FAV_EXISTS);
                    if (cmd.equals("AddFavoriteMedia")) media.add(given.getJSONObject(i));
                    else if (at >= 0) media.remove(at);
                }
                push(hostId, cmd.equals("AddFavoriteMedia") ? "NotifyAddFavoriteMedia" : "NotifyDelFavoriteMedia",
                        of("playListId", p.get("playListId"), "mediaSrc", p.get("mediaSrc"), "mediaList", given));
                return ok();
            }
            case "GetTimerList": {
                JSONArray list = new JSONArray();
                for (JSONObject t : timers) {
                    if (arg.getIntValue("allRoom") == 1 || target.equals(t.getString("roomId")) || target.equals(hostId)) list.add(t);
                }
                return ok("timerList", list);
            }
            case "AddTimer": {
                JSONObject t = new JSONObject(arg);
                t.put("timerId", nextTimerId++);
                if (t.getString("roomId") == null) t.put("roomId", target);
                t.putIfAbsent("specialDate", "");
                timers.add(t);
                push(target, "NotifyAddTimer", t);
                return ok("timerId", t.get("timerId"));
            }
            case "ModifyTimer":
            case "DelTimer":
                for (int i = 0; i < timers.size(); i++) {
                    if (timers.get(i).getIntValue("timerId") == arg.getIntValue("timerId")) {
                        if (cmd.equals("DelTimer")) timers.remove(i);
                        else {
                            JSONObject t = of("roomId", timers.get(i).get("roomId"));
                            t.putAll(arg);
                            timers.set(i, t);
                        }
                        push(target, cmd.equals("DelTimer") ? "NotifyDelTimer" : "NotifyModifyTimer", arg);
                        return ok();
                    }
                }
                return result(BAD);
            case "GetTopList": {
                JSONArray categories = new JSONArray();
                categories.add(of("name", "Top lists", "List", topLists));
                return ok("TopListCate", categories);
            }
            case "GetTopListSong": {
                JSONArray songs = topListSongs.get(arg.getString("topListId"));
                if (songs == null) return result(BAD);
                int perpage = arg.getIntValue("perpage"), begin = (Math.max(1, arg.getIntValue("pageNum")) - 1) * perpage;
                JSONArray shown = page(songs, begin, perpage).getJSONArray("mediaList");
                return ok("total", songs.size(), "total_song_num", songs.size(), "list", shown);
            }
            case "GetMusicVolumeEq":
                return ok("eqType", musicEqType, "musicVolumeEq", musicVolumeEq);
            case "SetMusicVolumeEq":
                musicEqType = arg.getString("eqType");
                musicVolumeEq = arg.getJSONObject("musicVolumeEq");
                push(hostId, "NotifyMusicVolumeEq", of("eqType", musicEqType, "musicVolumeEq", musicVolumeEq));
                return ok();
            default:
                JSONObject reply = music.handle(cmd, r, arg);
                if (reply == null) reply = settings.handle(cmd, r, arg);
                if (reply == null) reply = groups.handle(cmd, r, arg);
                if (reply != null) return reply;
        }
        if (r == null) {
            return result(target.equals(hostId) || target.equals(ALL) ? BAD : NO_ROOM);
        }
        switch (cmd) {
            case "GetRoomStatInfo":
                return ok("devStat", r.devStat, "roomStat", roomStat(r), "media", r.media(), "mute", r.mute,
                        "volume", r.volume, "playMode", r.playMode, "playStat", r.playStat, "playTime", r.playTime);
            case "SetDevStat":
                if (!"open".equals(arg.getString("devStat")) && !"close".equals(arg.getString("devStat"))) return result(BAD);
                r.devStat = arg.getString("devStat");
                push(r.roomId, "NotifyDevStat", of("devStat", r.devStat));
                if ("close".equals(r.devStat)) playStat(r, "stop");
                return ok("devStat", r.devStat);
            case "SetDevInfo":
                r.roomName = arg.getString("devName");
                if (arg.getString("devIcon") != null) r.devIcon = arg.getString("devIcon");
                push(r.roomId, "NotifyDevInfo", of("devName", r.roomName, "devIcon", r.devIcon));
                return ok();
            case "SetVolume":
                setVolume(r, arg.getIntValue("volume"), arg.getIntValue("popup"), arg.getString("type"));
                return ok();
            case "AddVolume":
            case "SubVolume": {
                int step = Math.max(1, arg.getIntValue("volume"));
                setVolume(r, r.volume + (cmd.equals("AddVolume") ? step : -step), arg.getIntValue("popup"), "");
                return ok("volume", r.volume);
            }
            case "GetVolume":
                return ok("volume", r.volume, "total", r.total);
            case "GetMute":
                return ok("muteStat", r.mute);
            case "SetMute":
                if (!Arrays.asList("mute", "unmute", "normal").contains(arg.getString("muteStat"))) return result(BAD);
                r.mute = arg.getString("muteStat");
                push(r.roomId, "NotifyMute", of("muteStat", r.mute));
                return ok();
            case "GetPlayStat":
                return ok("playStat", r.playStat);
            case "PlayCmd": {
                String playCmd = String.valueOf(arg.getString("playCmd"));
                switch (playCmd) {
                    case "play":
                    case "resume":
                        r.playStat = "playing";
                        break;
                    case "pause":
                    case "stop":
                        r.playStat = playCmd;
                        break;
                    case "next":
                    case "prev":
                        if (r.queue.isEmpty()) return result(BAD);
                        r.index = (r.index + (playCmd.equals("next") ? 1 : r.queue.size() - 1)) % r.queue.size();
                        r.playTime = 0;
                        r.playStat = "playing";
                        playingInfo(r);
                        break;
                    default:
                        return result(BAD);
                }
                push(r.roomId, "NotifyPlayStat", of("playStat", r.playStat));
                return ok();
            }
            case "GetPlayMode":
                return ok("playMode", r.playMode);
            case "SetPlayMode":
                if (!PLAY_MODES.contains(arg.getString("playMode"))) return result(BAD);
                r.playMode = arg.getString("playMode");
                push(r.roomId, "NotifyPlayMode", of("playMode", r.playMode));
                return ok();
            case "GetPlayTime":
                return ok("playTime", r.playTime);
            case "GetPlayingInfo": {
                JSONObject reply = ok();
                reply.putAll(playing(r));
                return reply;
            }
            case "SetPlayTime":
                r.playTime = arg.getIntValue("playTime");
                push(r.roomId, "NotifyPlayTime", of("playTime", r.playTime));
                return ok();
            case "GetCurrentPlayList": {
                int size = arg.getIntValue("pageSize");
                int pageNum = Math.max(1, arg.getIntValue("pageNum"));
                JSONObject page = page(r.queue, (pageNum - 1) * size, size);
                page.put("pageNum", pageNum);
                page.put("pageSize", size);
                page.put("hasNextPage", size > 0 && pageNum * size < r.queue.size() ? 1 : 0);
                page.put("mediaSrc", r.media() == null ? "" : r.media().getString("mediaSrc"));
                return page;
            }
            case "PlayCurrentPlayList": {
                int at = indexOf(r.queue, arg.getJSONObject("media"));
                if (at < 0) return ok("playResult", "fail");
                r.index = at;
                playingInfo(r);
                playStat(r, "playing");
                return ok("playResult", "success");
            }
            case "PlayCloudMusicList":
            case "PlayLocalMusicList":
            case "PlayCloudMusic":
            case "PlayLocalMusic":
            case "PlayCloudNews":
            case "PlayCloudStory":
            case "PlayChildren":
            case "PlayElderStory":
            case "PlayNetRadio": {
                JSONObject first = arg.getJSONObject(arg.containsKey("playMedia") ? "playMedia" : "media");
                return play(r, arg.getJSONArray("mediaList"), first);
            }
            case "SetNoDisturbStat":
                if (arg.getIntValue("stat") >= 0) r.noDisturbStat = arg.getIntValue("stat");
                r.start = arg.containsKey("start") ? arg.getIntValue("start") : r.start;
                r.end = arg.containsKey("end") ? arg.getIntValue("end") : r.end;
                r.timeStat = arg.containsKey("timeStat") ? arg.getIntValue("timeStat") : r.timeStat;
                push(r.roomId, "NotifyNoDisturbStat", of("noDisturbStat", r.noDisturbStat));
                return ok();
            case "GetDelayCloseTimer":
                return ok("timerEnable", r.delayEnable, "delayCloseAfterTimes", r.delayTimes,
                        "delayCloseAfterPrograms", r.delayPrograms, "remainTime", "true".equals(r.delayEnable) ? r.delayTimes * 60 : 0);
            case "ModifyDelayCloseTimer":
                r.delayEnable = arg.getString("timerEnable");
                r.delayTimes = arg.getIntValue("delayCloseAfterTimes");
                r.delayPrograms = arg.getIntValue("delayCloseAfterPrograms");
                push(r.roomId, "NotifyModifyDelayCloseTimer", arg);
                return ok();
            case "GetEq":
                return ok("eq", r.eq, "eqMode", r.eqMode, "data", r.eqData);
            case "SetEq":
                r.eq = arg.getString("eq");
                r.eqMode = arg.getIntValue("eqMode");
                if (arg.containsKey("data")) r.eqData = arg.getObject("data", int[].class);
                push(r.roomId, "NotifyEq", of("eq", r.eq, "eqMode", r.eqMode, "data", r.eqData));
                return ok();
            default:
                return result(BAD);
        }
    }
}

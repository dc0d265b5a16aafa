/*
 * Part of the stand-in host device (see HostDevice): the host's device settings. It keeps each
 * Get/Set pair's values (amplifier, karaoke, TV, tone, microphone, play-condition mode, phone mute,
 * network address, auto update, music push, cascade), the 485 controllers, each room's power-on and
 * power-off timers, audio source and the IR keys it was sent, and answers those commands
 * from that state; restart and the two resets change it.
 */
package standin.host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.host.HostDevice.BAD;
import static standin.host.HostDevice.of;
import static standin.host.HostDevice.ok;
import static standin.host.HostDevice.result;

class HostSettings {
    /** Settings pushed as Notify + their name when they change. */
    private static final List<String> NOTIFIED = Arrays.asList("Karaoke", "TVMate", "FamilyCinema", "ComVolume",
            "MicAdvancedParams", "PlayConditionMode", "ServerIpInfo");

    private final HostDevice host;
    /** The values of each Get/Set pair by the name after Get or Set; tone by "Timbre" and its type, a room's timers by its id and "OpenTimer"/"CloseTimer". */
    private final Map<String, JSONObject> values = new LinkedHashMap<>();
    private final Map<String, JSONObject> controllers = new LinkedHashMap<>();
    private final Map<String, String> audioSources = new LinkedHashMap<>();
    final List<String> irKeys = new ArrayList<>();
    private int irCheckStat;
    /** The firmware each update type offers, until StartSystemUpdate installs it. */
    private final Map<String, String> offered = new LinkedHashMap<>();

    HostSettings(HostDevice host) {
        this.host = host;
        offered.put("ba76Server", "1.7.0");
        reset();
    }

    /** The factory values. */
    void reset() {
        values.clear();
        values.put("EleTrumpet", of("stat", 0));
        values.put("Karaoke", of("volume", 10, "app", 0, "reset", 0, "signal", 0, "mix", 0, "tone", 0, "micAState", 1,
                "micBState", 1, "micAChannel", 0, "micBChannel", 0, "volume2", 10, "mode", 0, "hisenseSignal", 0, "hisenseType", 0));
        values.put("TVMate", of("stat", 0, "signal", 0));
        values.put("FamilyCinema", of("app", 0, "signal", 0, "hisenseType", 0, "hisenseSignal", 0));
        values.put("ComVolume", of("effect", 0, "leftFrontV", 10, "rightFrontV", 10, "leftBackV", 10, "rightBackV", 10,
                "deepBassV", 10, "middleV", 10));
        values.put("Timbre0", of("type", 0, "data", new int[7]));
        values.put("Timbre3", of("type", 3, "data", new int[5]));
        values.put("MicAdvancedParams", of("data", new int[10], "mixArr", new int[6], "freShiftArr", new int[2],
                "echoArr", new int[6], "reset", 0, "evenHarmonic", 0, "homoHarmonic", 0, "echoDelay", 0, "echoFeedback", 0));
        values.put("PlayConditionMode", of("mode", "normal", "type", "", "appIndex", 0));
        values.put("PhoneMuteConfig", of("phoneMuteEnable", "disable"));
        values.put("ServerIpInfo", of("address", "127.0.0.1", "gateway", "127.0.0.1", "netmask", "255.0.0.0",
                "dns1", "127.0.0.1", "dns2", "", "autoSetIp", 0));
        values.put("AutoUpdate", of("autoUpdate", 1));
        JSONArray stats = new JSONArray();
        for (String roomId : host.roomIds()) {
            stats.add(of("roomId", roomId, "state", 1));
            values.put(roomId + "OpenTimer", of("stat", 0, "isOpen", true, "circleDay", 0, "time", "07:00"));
            values.put(roomId + "CloseTimer", of("stat", 0, "isOpen", false, "circleDay", 0, "time", "23:00"));
        }
        values.put("DlanAirFoundState", of("Stats", stats));
        values.put("Cascade", of("enable", "false", "cascadeHostIp", "", "cascadeHostId", "", "cascadeClients", new JSONArray()));
        controllers.clear();
        audioSources.clear();
        irCheckStat = 0;
    }

    /** What SearchHost tells of the cascade. */
    void cascadeInfo(JSONObject info) {
        JSONObject c = values.get("Cascade");
        info.put("isCascadeMode", c.getString("enable"));
        info.put("cascadeType", "host");
        info.put("cascadeHostId", c.getString("cascadeHostId"));
        info.put("cascadeHostIp", c.getString("cascadeHostIp"));
        info.put("cascadeClients", c.getJSONArray("cascadeClients"));
    }

    /** The reply to one command of this part, or null when the command is another part's. */
    JSONObject handle(String cmd, HostDevice.Room r, JSONObject arg) {
        String key = cmd.startsWith("Modify") ? cmd.substring(6) : cmd.length() > 3 ? cmd.substring(3) : cmd;
        if (cmd.equals("GetTimbre") || cmd.equals("SetTimbre")) key = "Timbre" + arg.getIntValue("type");
        switch (cmd) {
            case "GetEleTrumpet":
            case "GetKaraoke":
            case "GetTVMate":
            case "GetFamilyCinema":
            case "GetComVolume":
            case "GetTimbre":
            case "GetMicAdvancedParams":
            case "GetPlayConditionMode":
            case "GetPhoneMuteConfig":
            case "GetServerIpInfo":
            case "GetAutoUpdate":
            case "GetDlanAirFoundState": {
                JSONObject v = values.get(key);
                if (v == null) return result(BAD);
                JSONObject reply = ok();
                reply.putAll(v);
                return reply;
            }
            case "SetEleTrumpet":
            case "SetKaraoke":
            case "SetTVMate":
            case "SetFamilyCinema":
            case "SetComVolume":
            case "SetTimbre":
            case "SetMicAdvancedParams":
            case "SetPlayConditionMode":
            case "SetPhoneMuteConfig":
            case "SetServerIpInfo":
            case "SetDlanAirFoundState":
            case "SetCascade": {
                JSONObject v = values.get(key);
                if (v == null) return result(BAD);
                v.putAll(arg);
                if (NOTIFIED.contains(key)) host.push(host.hostId, "Notify" + key, v);
                else if (key.startsWith("Timbre")) host.push(host.hostId, "NotifyTimbre", v);
                else if (key.equals("Cascade")) host.push(host.hostId, "NotifyCascade", cascadeNotice(v));
                return ok();
            }
            case "StartAutoUpdate":
                values.get("AutoUpdate").put("autoUpdate", arg.getIntValue("autoUpdate"));
                return ok();
            case "GetSystemUpdate": {
                String type = String.valueOf(arg.getString("updateType"));
                String offer = offered.get(type);
                JSONObject reply = ok("updateType", type, "hasUpdate", offer == null ? 0 : 1, "isUpdating", false);
                if (offer == null) return reply;
                reply.put("updateVersion", offer);
                reply.put("updateDes", "Firmware " + offer);
                reply.put("updateInfo", of("list", new JSONArray(Arrays.asList(
                        of("version", offer, "updateInfo", "Firmware " + offer, "size", "0")))));
                return reply;
            }
            case "StartSystemUpdate": {
                String offer = offered.remove(String.valueOf(arg.getString("updateType")));
                if (offer == null) return result(BAD);
                host.version = offer;
                restart();
                return ok();
            }
            case "RestartSystem":
                restart();
                return ok();
            case "ResearchRoom":
                // Sent to the host (the program's 复位), it searches its rooms again as it starts; sent to a room, the room.
                if (r != null) return ok("roomId", r.roomId, "roomName", r.roomName);
                restart();
                return ok();
            case "ClearAllRoomSetting":
                clearRooms();
                return ok();
            case "ResetFactorySetting":
                clearRooms();
                reset();
                host.groups.reset();
                host.serverName = "Stand-in Host";
                host.playLists.keySet().removeIf(id -> id != 0);
                host.playLists.get(0).getJSONArray("mediaList").clear();
                restart();
                return ok();
            case "GetControllerList":
                return ok("controllerList", new JSONArray(new ArrayList<>(controllers.values())));
            case "CheckControllerList": {
                JSONArray list = new JSONArray();
                for (JSONObject c : controllers.values()) list.add(of("id", c.getString("id"), "enable", c.getIntValue("enable")));
                return ok("enableList", list);
            }
            case "AddControllerList":
            case "DelControllerList": {
                JSONArray list = arg.getJSONArray("controllerList");
                if (list == null) return result(BAD);
                for (int i = 0; i < list.size(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    if (cmd.equals("DelControllerList")) controllers.remove(c.getString("id"));
                    else controllers.put(c.getString("id"), c);
                }
                return ok();
            }
            case "SetIRKey":
                if (arg.getString("key") == null) return result(BAD);
                irKeys.add(arg.getString("key"));
                return ok();
            case "SetIRCheckStat":
                irCheckStat = arg.getIntValue("stat");
                return ok("stat", irCheckStat);
            case "GetConnectedHisTV":
                return ok("TVDevice", of("name", "", "ip", ""), "connectState", 0);
            case "GetHisTVAppInfo":
                return ok("AppInfo", new JSONArray());
            default:
        }
        if (r == null) return null;
        switch (cmd) {
            case "GetDevInfo":
                return ok("devName", r.roomName, "devIcon", r.devIcon, "devType", host.type, "devVersion", host.version);
            case "GetDevStat":
                return ok("devStat", r.devStat);
            case "GetOpenTimer":
            case "GetCloseTimer": {
                JSONObject reply = ok();
                reply.putAll(values.get(r.roomId + key));
                return reply;
            }
            case "ModifyOpenTimer":
            case "ModifyCloseTimer": {
                JSONObject v = values.get(r.roomId + key);
                v.putAll(arg);
                host.push(r.roomId, "Notify" + cmd, v);
                return ok();
            }
            case "SwitchToAux":
            case "SetAudioSource": {
                String source = cmd.equals("SwitchToAux") ? "aux" : arg.getString("audioSource");
                if (source == null) return result(BAD);
                audioSources.put(r.roomId, source);
                r.devStat = "open";
                r.playStat = "playing";
                host.push(r.roomId, "NotifyDevStat", of("devStat", r.devStat));
                host.push(r.roomId, "NotifyPlayStat", of("playStat", r.playStat));
                return ok("audioSource", source);
            }
            default:
                return null;
        }
    }

    /** NotifyCascade as the app reads it: the head's address under "cascadeHostIP" and the clients' addresses. */
    private static JSONObject cascadeNotice(JSONObject c) {
        JSONArray ips = new JSONArray();
        for (Object client : c.getJSONArray("cascadeClients")) ips.add(((JSONObject) client).getString("deviceIp"));
        return of("enable", c.getString("enable"), "cascadeHostIP", c.getString("cascadeHostIp"),
                "cascadeHostId", c.getString("cascadeHostId"), "cascadeClientIPs", ips);
    }

    /** The host starts again: every room powers up closed and idle. */
    private void restart() {
        for (String roomId : host.roomIds()) {
            HostDevice.Room room = host.rooms.get(roomId);
            room.devStat = "close";
            room.playTime = 0;
            host.push(room.roomId, "NotifyDevStat", of("devStat", room.devStat));
            host.playStat(room, "stop");
        }
        host.push(host.hostId, "NotifySystemStart", of("devVersion", host.version));
    }

    /** Every room's settings and the timers go back to the factory values. */
    private void clearRooms() {
        HostDevice.Room factory = new HostDevice.Room();
        for (HostDevice.Room room : host.rooms.values()) {
            room.volume = factory.volume;
            room.mute = factory.mute;
            room.playMode = factory.playMode;
            room.eq = factory.eq;
            room.eqMode = factory.eqMode;
            room.eqData = factory.eqData;
            room.noDisturbStat = factory.noDisturbStat;
            room.start = factory.start;
            room.end = factory.end;
            room.timeStat = factory.timeStat;
            room.delayEnable = factory.delayEnable;
            room.delayTimes = factory.delayTimes;
            room.delayPrograms = factory.delayPrograms;
        }
        host.timers.clear();
    }
}

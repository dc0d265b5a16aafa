/*
 * Part of the stand-in host device (see HostDevice): scenes, parties and talk groups. It keeps the
 * scenes (their rooms, settings and action lists), the parties with their rooms and the host's one
 * party switch, and the talk groups with their rooms and state, and answers those commands from that
 * state. Running a scene sends each of its actions to each of its rooms as the host's own commands.
 */
package standin.host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import static standin.host.HostDevice.BAD;
import static standin.host.HostDevice.of;
import static standin.host.HostDevice.ok;
import static standin.host.HostDevice.result;

class HostGroups {
    /** Result code of JoinParty while the party is off. */
    static final int NO_PARTY = 12;
    /** The most scenes the host keeps. */
    private static final int MAX_SCENES = 20;
    /** The multicast group that each talk's audio goes to, on the talk's own port. */
    private static final String TALK_GROUP = "239.255.1.1";

    private final HostDevice host;
    private final Map<Integer, JSONObject> scenes = new LinkedHashMap<>();
    private final Map<String, JSONObject> parties = new LinkedHashMap<>();
    private final Map<String, JSONObject> talks = new LinkedHashMap<>();
    private int nextId = 1;
    private int executing;
    private String partyStat = "close";
    /** The rooms in the host's party while it is on. */
    private final JSONArray partyRooms = new JSONArray();

    HostGroups(HostDevice host) {
        this.host = host;
    }

    void reset() {
        scenes.clear();
        parties.clear();
        talks.clear();
        executing = 0;
        partyStat = "close";
        partyRooms.clear();
    }

    /** The reply to one command of this part, or null when the command is another part's. */
    JSONObject handle(String cmd, HostDevice.Room r, JSONObject arg) {
        switch (cmd) {
            case "GetSceneList": {
                JSONArray list = new JSONArray();
                for (JSONObject scene : scenes.values()) list.add(listed(scene));
                // iCanAdd: 1 when the host holds all the scenes it can, 2 while it can add one.
                return ok("sceneList", list, "iCanAdd", scenes.size() < MAX_SCENES ? 2 : 1);
            }
            case "AddScene":
            case "AddSceneWithAction": {
                if (scenes.size() >= MAX_SCENES) return result(BAD);
                JSONObject scene = of("sceneId", nextId++, "sceneName", arg.getString("sceneName"), "iCanDel", 1,
                        "sceneChannelList", new JSONArray(), "actionList", new JSONArray());
                scene.putAll(arg);
                scenes.put(scene.getInteger("sceneId"), scene);
                host.push(host.hostId, "NotifyAddScene", listed(scene));
                return ok("sceneId", scene.get("sceneId"));
            }
            case "ModifyScene":
            case "RenameScene":
            case "AddActionListToScene": {
                JSONObject scene = scenes.get(arg.getIntValue("sceneId"));
                if (scene == null) return result(BAD);
                for (Map.Entry<String, Object> e : arg.entrySet()) {
                    if (!e.getKey().equals("sceneId")) scene.put(e.getKey(), e.getValue());
                }
                host.push(host.hostId, "NotifyModifyScene", listed(scene));
                return ok();
            }
            case "GetSceneActionList": {
                JSONObject scene = scenes.get(arg.getIntValue("sceneId"));
                if (scene == null) return result(BAD);
                return ok("sceneId", String.valueOf(scene.get("sceneId")), "actionList", scene.get("actionList"),
                        "channelList", scene.get("sceneChannelList"));
            }
            case "DelScene":
            case "MultiDelScene": {
                JSONArray ids = cmd.equals("DelScene") ? new JSONArray() : arg.getJSONArray("sceneId");
                if (cmd.equals("DelScene")) ids.add(arg.getIntValue("sceneId"));
                for (int i = 0; i < ids.size(); i++) {
                    if (scenes.remove(ids.getIntValue(i)) == null) return result(BAD);
                    host.push(host.hostId, "NotifyDelScene", of("sceneId", ids.getIntValue(i)));
                }
                return ok();
            }
            case "ExecuteScene": {
                JSONObject scene = scenes.get(arg.getIntValue("sceneId"));
                if (scene == null) return result(BAD);
                executing = scene.getIntValue("sceneId");
                host.push(host.hostId, "NotifyStartExecuteScene", of("sceneId", executing));
                run(scene);
                return ok();
            }
            case "GetExecutingScene": {
                JSONObject scene = scenes.get(executing);
                return scene == null ? ok("sceneId", 0) : ok("sceneId", executing, "sceneName", scene.get("sceneName"), "iExecuting", 1);
            }
            case "GetPartyList": {
                JSONArray list = new JSONArray();
                for (JSONObject p : parties.values()) list.add(of("partyId", p.get("partyId"), "partyName", p.get("partyName")));
                return ok("partyList", list);
            }
            case "AddParty": {
                String id = String.valueOf(nextId++);
                JSONObject party = of("partyId", id, "partyName", arg.getString("partyName"), "partyRoom", rooms(arg.getJSONArray("partyRoom"), null));
                parties.put(id, party);
                host.push(host.hostId, "NotifyAddParty", of("partyId", id, "partyName", party.get("partyName")));
                return ok("partyId", id);
            }
            case "GetUniquePartyStat":
                return ok("partyStat", partyStat, "partyName", "Party", "partyRoom", partyRooms);
            case "SetUniquePartyStat": {
                String stat = arg.getString("partyStat");
                if (!"open".equals(stat) && !"close".equals(stat)) return result(BAD);
                partyStat = stat;
                partyRooms.clear();
                if ("open".equals(stat) && arg.getBooleanValue("allOn")) partyRooms.addAll(rooms(null, null));
                host.push(host.hostId, "NotifyPartyStat", of("partyStat", partyStat, "partyName", "Party"));
                pushStats(rooms(null, null));
                return ok();
            }
            case "JoinParty":
            case "QuitParty": {
                if (cmd.equals("JoinParty") && !"open".equals(partyStat)) return result(NO_PARTY);
                JSONArray given = rooms(arg.getJSONArray("partyRoom"), null);
                for (Object room : given) {
                    partyRooms.removeIf(o -> ((JSONObject) o).getString("roomId").equals(((JSONObject) room).getString("roomId")));
                    if (cmd.equals("JoinParty")) partyRooms.add(room);
                }
                pushStats(given);
                return ok();
            }
            case "GetTalkList": {
                JSONArray list = new JSONArray();
                for (JSONObject t : talks.values()) list.add(of("talkId", t.get("talkId"), "talkName", t.get("talkName"), "talkStat", t.get("talkStat")));
                return ok("talkList", list);
            }
            case "AddTalk": {
                String id = String.valueOf(nextId++);
                JSONObject talk = of("talkId", id, "talkName", arg.getString("talkName"), "talkStat", "close", "talkingStat", "close",
                        "talkRoom", rooms(arg.getJSONArray("talkRoom"), id));
                talks.put(id, talk);
                host.push(host.hostId, "NotifyAddTalk", of("talkId", id, "talkName", talk.get("talkName")));
                return ok("talkId", id);
            }
            case "ForceSetTalkStat": {
                // No rooms named: the whole house.
                JSONArray given = arg.getJSONArray("talkRoom");
                JSONObject talk = of("talkId", "0", "talkName", "Broadcast", "talkStat", "close", "talkingStat", "close",
                        "talkRoom", rooms(given == null || given.isEmpty() ? null : given, "0"));
                JSONObject old = talks.put("0", talk);
                if (old != null) pushStats(old.getJSONArray("talkRoom"));
                setTalkStat(talk, arg.getString("talkStat"));
                return talkStat(talk);
            }
            default:
        }
        JSONObject party = parties.get(String.valueOf(arg.getString("partyId")));
        switch (cmd) {
            case "DelParty":
            case "ReNameParty":
            case "GetPartyRoomList":
            case "AddPartyRoom":
            case "DelPartyRoom": {
                if (party == null) return result(BAD);
                String id = party.getString("partyId");
                JSONArray members = party.getJSONArray("partyRoom");
                if (cmd.equals("DelParty")) parties.remove(id);
                if (cmd.equals("ReNameParty")) party.put("partyName", arg.getString("partyName"));
                if (cmd.equals("AddPartyRoom") || cmd.equals("DelPartyRoom")) change(members, rooms(arg.getJSONArray("partyRoom"), null), cmd.startsWith("Add"));
                if (cmd.equals("GetPartyRoomList")) return ok("partyId", id, "partyRoom", members);
                String notify = cmd.endsWith("Room") ? cmd + "Notify" : "Notify" + cmd;
                host.push(host.hostId, notify, of("partyId", id, "partyName", party.get("partyName"), "partyRoom", members));
                return ok();
            }
            default:
        }
        JSONObject talk = talks.get(String.valueOf(arg.getString("talkId")));
        switch (cmd) {
            case "DelTalk":
            case "RenameTalk":
            case "GetTalkRoomList":
            case "AddTalkRoom":
            case "DelTalkRoom":
            case "SetTalkStat":
            case "GetTalkStat":
            case "SetTalking": {
                if (talk == null) return result(BAD);
                String id = talk.getString("talkId");
                JSONArray members = talk.getJSONArray("talkRoom");
                switch (cmd) {
                    case "GetTalkRoomList":
                        return ok("talkId", id, "talkRoom", members);
                    case "GetTalkStat":
                        return talkStat(talk);
                    case "SetTalkStat":
                        if (!"open".equals(arg.getString("talkStat")) && !"close".equals(arg.getString("talkStat"))) return result(BAD);
                        setTalkStat(talk, arg.getString("talkStat"));
                        return talkStat(talk);
                    case "SetTalking":
                        if (!"open".equals(talk.get("talkStat"))) return result(BAD);
                        talk.put("talkingStat", arg.getString("talkingStat"));
                        return ok("talkId", id, "talkingStat", talk.get("talkingStat"));
                    case "DelTalk":
                        talks.remove(id);
                        break;
                    case "RenameTalk":
                        talk.put("talkName", arg.getString("talkName"));
                        break;
                    default:
                        change(members, rooms(arg.getJSONArray("talkRoom"), id), cmd.startsWith("Add"));
                }
                String notify = cmd.equals("RenameTalk") ? "NotifyReNameTalk" : "Notify" + cmd;
                host.push(host.hostId, notify, of("talkId", id, "talkName", talk.get("talkName"), "talkRoom", members));
                return ok();
            }
            default:
                return null;
        }
    }

    /** The rooms that a list of room ids or {roomId} names (all the host's rooms for null), as the groups keep them. */
    private JSONArray rooms(JSONArray given, String talkId) {
        JSONArray out = new JSONArray();
        for (Object o : given == null ? new ArrayList<Object>(host.roomIds()) : given) {
            String roomId = o instanceof JSONObject ? ((JSONObject) o).getString("roomId") : String.valueOf(o);
            HostDevice.Room room = host.rooms.get(roomId);
            if (room == null) continue;
            JSONObject entry = of("roomId", roomId, "roomName", room.roomName, "roomStat", "inNormal");
            if (talkId != null) entry.put("talkId", talkId);
            out.add(entry);
        }
        return out;
    }

    private static void change(JSONArray members, JSONArray rooms, boolean add) {
        for (Object room : rooms) {
            String roomId = ((JSONObject) room).getString("roomId");
            members.removeIf(o -> ((JSONObject) o).getString("roomId").equals(roomId));
            if (add) members.add(room);
        }
    }

    private static JSONObject talkStat(JSONObject talk) {
        return ok("talkId", talk.get("talkId"), "talkName", talk.get("talkName"), "talkStat", talk.get("talkStat"),
                "talkMulticastIp", TALK_GROUP, "talkPort", 30000 + talk.getIntValue("talkId"));
    }

    /** Opens or closes a talk: its rooms are in it while it is open; each room's new state and the talk's are pushed. */
    private void setTalkStat(JSONObject talk, String stat) {
        talk.put("talkStat", stat);
        for (Object m : talk.getJSONArray("talkRoom")) ((JSONObject) m).put("roomStat", "open".equals(stat) ? "inTalk" : "inNormal");
        pushStats(talk.getJSONArray("talkRoom"));
        host.push(host.hostId, "NotifyTalkStat", talkStat(talk));
    }

    /**
     * A room's state while it is in an open talk ({roomStat "inTalk", talkId, talkMulticastIp, talkPort})
     * or in the open party ({roomStat "inParty", partyId}), or null.
     */
    JSONObject stat(String roomId) {
        for (JSONObject t : talks.values()) {
            if ("open".equals(t.get("talkStat")) && holds(t.getJSONArray("talkRoom"), roomId)) {
                return of("roomStat", "inTalk", "talkId", t.get("talkId"), "talkMulticastIp", TALK_GROUP, "talkPort", 30000 + t.getIntValue("talkId"));
            }
        }
        return "open".equals(partyStat) && holds(partyRooms, roomId) ? of("roomStat", "inParty", "partyId", "0") : null;
    }

    private static boolean holds(JSONArray members, String roomId) {
        for (Object m : members) if (roomId.equals(((JSONObject) m).getString("roomId"))) return true;
        return false;
    }

    /** Pushes each room's playing info with its state, as a room's state change is told. */
    private void pushStats(JSONArray members) {
        for (Object m : members) {
            HostDevice.Room room = host.rooms.get(((JSONObject) m).getString("roomId"));
            if (room != null) host.push(room.roomId, "NotifyPlayingInfo", host.playing(room));
        }
    }

    /** A scene as the host lists and tells it: without its actions, with whether it runs. */
    private JSONObject listed(JSONObject scene) {
        JSONObject copy = (JSONObject) scene.clone();
        copy.remove("actionList");
        copy.put("iExecuting", scene.getIntValue("sceneId") == executing ? 1 : 0);
        return copy;
    }

    /** Runs a scene in its rooms: each action as the host's command, or the scene's own power, volume and play mode. */
    private void run(JSONObject scene) {
        JSONArray channels = scene.getJSONArray("sceneChannelList");
        JSONArray actions = scene.getJSONArray("actionList");
        for (int i = 0; channels != null && i < channels.size(); i++) {
            String roomId = channels.getJSONObject(i).getString("channelUuid");
            if (!host.rooms.containsKey(roomId)) continue;
            if (actions == null || actions.isEmpty()) {
                send(roomId, "SetDevStat", of("devStat", "open"));
                if (scene.getIntValue("volume") > 0) send(roomId, "SetVolume", of("volume", scene.getIntValue("volume")));
                if (scene.getString("playMode") != null) send(roomId, "SetPlayMode", of("playMode", scene.getString("playMode")));
                continue;
            }
            for (int a = 0; a < actions.size(); a++) {
                JSONObject action = actions.getJSONObject(a);
                JSONObject actionArg = action.getJSONObject("arg");
                send(roomId, action.getString("actionName"), actionArg == null ? new JSONObject() : actionArg);
            }
        }
    }

    private void send(String roomId, String cmd, JSONObject arg) {
        host.handle(of("sendId", host.hostId, "recvId", roomId, "cmd", cmd, "direction", "request", "arg", arg));
    }
}

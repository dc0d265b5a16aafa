/*
 * The music side of the stand-in host device (HostDevice, which hands it every command it does not
 * answer itself). It keeps a small catalogue that a real host would fetch from its music services:
 * singers, albums and their songs, song categories, song lists ("diss") and their categories,
 * radios, stories (categories, albums, sections, anchors, rankings), news, net radio stations and
 * their programmes, children's albums, the FM tuners' saved frequencies (and the stations a search
 * finds), and the local disk's folders, directories and songs; and per room the history of
 * what played. Beside it: the downloaded songs, the favourite album-set folders, and the music-service
 * account that the host is signed in to (none until SetCloudMusicLicense hands it one, or a phone
 * confirms the QR code of login "2.0" (standin.kgVersion) from the SSO at kg.sso.baseUrl; a pay order
 * stays unpaid unless a test's own call marks it paid). Every reply is computed from that state;
 * playing an item changes the room's queue and current song through HostDevice.play. Pictures are
 * Base64 URLs on 127.0.0.1, as the programs decode them; nothing serves them.
 */
package standin.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.host.HostDevice.BAD;
import static standin.host.HostDevice.of;
import static standin.host.HostDevice.ok;
import static standin.host.HostDevice.result;

public class HostMusic {
    /** Result code of AddSetToAlbumSetFavorite when the set is already in the folder. */
    static final int SET_EXISTS = 190;
    private static final String CLOUD = "cloudMusic", LOCAL = "localMusic", STORY = "cloudStoryTelling",
            NEWS = "cloudNews", FM = "localFm";

    private final HostDevice host;
    private final JSONArray singers = new JSONArray(), albums = new JSONArray(), cloudSongs = new JSONArray();
    private final Map<String, JSONArray> albumSongs = new LinkedHashMap<>();
    private final JSONArray categoryGroups = new JSONArray(), dissGroups = new JSONArray(), disses = new JSONArray();
    private final Map<String, JSONArray> categorySongs = new LinkedHashMap<>(), dissSongs = new LinkedHashMap<>();
    private final JSONArray radioGroups = new JSONArray();
    private final Map<String, JSONArray> radioSongs = new LinkedHashMap<>();
    private final JSONArray storyCategories = new JSONArray(), storyAlbums = new JSONArray();
    private final Map<String, JSONArray> storySections = new LinkedHashMap<>();
    private final JSONArray anchorCategories = new JSONArray(), anchors = new JSONArray(), rankings = new JSONArray();
    private final JSONArray newsCategories = new JSONArray();
    /** Net radio stations (by area and category) with their programmes, and children's albums with their songs. */
    private final JSONArray netRadios = new JSONArray(), childAlbums = new JSONArray();
    private final Map<String, JSONArray> netRadioPrograms = new LinkedHashMap<>(), childSongs = new LinkedHashMap<>();
    private final Map<String, JSONArray> news = new LinkedHashMap<>();
    /** Saved FM frequencies per tuner id, the stations a search finds, and each tuner's state. */
    private final Map<String, JSONArray> fmFreqs = new LinkedHashMap<>();
    private final List<String> receivable = Arrays.asList("87.6", "97.4", "101.7", "104.3");
    private final Map<String, String> fmStat = new LinkedHashMap<>();
    /** Local disk: each directory by its mid, its path (the root is ""), its parent, sub-directories and songs. */
    private final Map<String, JSONObject> directories = new LinkedHashMap<>();
    private final Map<String, String> parents = new LinkedHashMap<>();
    private final Map<String, JSONArray> directorySongs = new LinkedHashMap<>();
    private final JSONArray downloaded = new JSONArray();
    private final Map<String, JSONArray> history = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> setFolders = new LinkedHashMap<>();
    private int nextFolderId = 1;
    /** The music-service account the host is signed in to (null: none), and the orders marked paid. */
    private JSONObject license;
    private boolean statementConfirmed;
    /** The sign-in QR code that login "2.0" handed out last (the host waits on it). */
    private volatile String pendingQrcode;
    private final Set<String> paidOrders = new HashSet<>();

    HostMusic(HostDevice host) {
        this.host = host;
        for (int s = 1; s <= 3; s++) {
            String sid = String.valueOf(s), name = "Singer " + (char) ('A' + s - 1);
            JSONObject singer = of("id", sid, "mid", "s" + s, "name", name);
            singers.add(of("Fsinger_id", sid, "Fsinger_mid", "s" + s, "Fsinger_name", name, "Fother_name", "",
                    "Farea", "0", "Findex", name.substring(name.length() - 1), "Fsort", sid, "pic_url", pic("singer", sid)));
            String albumId = String.valueOf(10 + s), albumMid = "am" + albumId, albumName = "Album " + name.charAt(name.length() - 1);
            albums.add(of("id", albumId, "albumMID", albumMid, "name", albumName, "pic_url", pic("album", albumId),
                    "singer_id", sid, "singer_mid", "s" + s, "singer_name", name, "singer_type", "0", "pub_time", "2026-0" + s + "-01",
                    "public_time", "2026-0" + s + "-01", "song_num", "3", "area", "0", "genre", "Pop", "language", "0", "index", "A"));
            JSONArray songs = new JSONArray();
            for (int t = 1; t <= 3; t++) {
                String id = String.valueOf(300 + 10 * s + t);
                songs.add(of("mediaSrc", CLOUD, "songId", id, "songMid", "m" + id, "songName", name + " song " + t,
                        "albumId", albumId, "albumMid", albumMid, "albumName", albumName, "duration", String.valueOf(200 + t),
                        "picUrl", pic("album", albumId), "singer", new JSONArray(Arrays.asList(singer))));
            }
            albumSongs.put(albumMid, songs);
            cloudSongs.addAll(songs);
        }
        JSONArray tags = new JSONArray();
        String[] moods = {"Calm", "Lively"};
        for (int c = 1; c <= 2; c++) {
            tags.add(of("tag_id", String.valueOf(c), "title", moods[c - 1], "tag_intro", moods[c - 1] + " songs", "pic", pic("category", "" + c)));
            categorySongs.put(String.valueOf(c), range(cloudSongs, c == 1 ? 0 : 4, c == 1 ? 4 : 9));
        }
        categoryGroups.add(of("group_id", "1", "title", "Mood", "items", tags));
        JSONArray dissCategories = new JSONArray();
        String[] themes = {"Driving", "Study"};
        for (int c = 1; c <= 2; c++) {
            dissCategories.add(of("categoryId", c, "categoryName", themes[c - 1]));
            String dissId = String.valueOf(500 + c);
            disses.add(of("dissId", dissId, "dissName", themes[c - 1] + " mix", "imgUrl", pic("diss", dissId),
                    "introduction", "Songs for " + themes[c - 1].toLowerCase(), "listenNum", "100" + c, "score", "9",
                    "createTime", "2026-11-0" + c, "creatorName", "Stand-in", "songNum", c == 1 ? 6 : 3, "categoryId", c));
            JSONArray songs = new JSONArray();
            if (c == 1) {
                songs.addAll(albumSongs.get("am11"));
                songs.addAll(albumSongs.get("am12"));
            } else {
                songs.addAll(albumSongs.get("am13"));
            }
            dissSongs.put(dissId, songs);
        }
        dissGroups.add(of("categoryGroupName", "场景", "items", dissCategories));
        JSONArray radios = new JSONArray();
        for (int r = 1; r <= 2; r++) {
            String radioId = String.valueOf(600 + r);
            radios.add(of("radioId", radioId, "radioName", (r == 1 ? "Morning" : "Evening") + " radio", "radioImg", pic("radio", radioId), "listenNum", "20" + r));
            radioSongs.put(radioId, albumSongs.get(r == 1 ? "am11" : "am13"));
        }
        radioGroups.add(of("categoryName", "Radio", "name", "Radio", "type", "radio", "radioList", radios));

        JSONArray subCategories = new JSONArray();
        String[] kinds = {"Fairy tales", "History"};
        for (int c = 1; c <= 2; c++) {
            String catId = String.valueOf(10 + c), albumId = String.valueOf(700 + c);
            subCategories.add(of("id", catId, "categoryName", kinds[c - 1], "parentId", "1"));
            storyAlbums.add(of("id", albumId, "mediaName", kinds[c - 1] + " for the evening", "mediaTypeName", kinds[c - 1],
                    "description", "Read by Anchor " + c, "popNum", "30" + c, "score", "8", "pic", pic("story", albumId),
                    "anchorId", c, "anchorName", "Anchor " + c, "announcer", c, "tracksCounts", "3", "categoryId", catId));
            JSONArray sections = new JSONArray();
            for (int t = 1; t <= 3; t++) {
                String id = albumId + t;
                sections.add(of("mediaSrc", STORY, "id", id, "mid", "sm" + id, "sectionName", kinds[c - 1] + " part " + t,
                        "albumId", albumId, "categoryName", kinds[c - 1], "duration", String.valueOf(600 + t), "pic", pic("story", albumId),
                        "orderNum", t, "updateTime", "1797206400000"));
            }
            storySections.put(albumId, sections);
            anchors.add(of("uid", String.valueOf(c), "nickname", "Anchor " + c, "pic", pic("anchor", "" + c), "personDescribe", "Storyteller",
                    "followersCounts", "40" + c, "tracksCounts", 3, "isVerified", c == 1, "verifyTitle", c == 1 ? "Verified" : ""));
        }
        storyCategories.add(of("id", "1", "categoryName", "Stories", "parentId", "0", "subCategoryList", subCategories));
        anchorCategories.add(of("id", "1", "name", "Famous", "title", "Famous", "type", "famous"));
        anchorCategories.add(of("id", "2", "name", "Voices", "title", "Voices", "type", "normal"));
        String[][] ranks = {{"album", "Top albums"}, {"track", "Top tracks"}, {"anchor", "Top anchors"}};
        JSONArray rankList = new JSONArray();
        for (int i = 0; i < ranks.length; i++) {
            rankList.add(of("rankingListId", String.valueOf(i + 1), "title", ranks[i][1], "subtitle", "This week", "contentType", ranks[i][0],
                    "categoryId", "1", "pic", pic("ranking", "" + (i + 1)), "firstKResults", new JSONArray()));
        }
        rankings.add(of("list", rankList));

        String[] topics = {"Headlines", "Sport"};
        for (int c = 1; c <= 2; c++) {
            String catId = String.valueOf(c);
            newsCategories.add(of("id", catId, "categoryName", topics[c - 1], "parentId", "0", "type", "News", "pic", pic("news", catId)));
            JSONArray items = new JSONArray();
            for (int t = 1; t <= 2; t++) {
                String id = "8" + c + t;
                items.add(of("mediaSrc", NEWS, "id", id, "mid", "nm" + id, "title", topics[c - 1] + " item " + t, "categoryId", catId,
                        "categoryName", topics[c - 1], "description", "Stand-in news", "pubTime", "2026-12-1" + t, "duration", "60",
                        "orderNum", t, "updateTime", "1797206400000"));
            }
            news.put(catId, items);
        }

        for (int n = 1; n <= 2; n++) {
            String albumId = String.valueOf(1000 + n), name = (n == 1 ? "City" : "Country") + " net radio";
            netRadios.add(of("albumId", albumId, "albumName", name, "picURL", pic("netradio", albumId), "playUrl", "",
                    "onLineNum", 50 + n, "curProgram", name + " programme 1", "time", "20261214", "area", n, "classifyId", String.valueOf(n)));
            JSONArray programs = new JSONArray();
            for (int t = 1; t <= 2; t++) {
                programs.add(of("mediaSrc", "netRadio", "songId", Long.parseLong(albumId + t), "songMid", Long.parseLong(albumId + t),
                        "songName", name + " programme " + t, "albumId", Long.parseLong(albumId), "albumMid", Long.parseLong(albumId),
                        "albumName", name, "picURL", pic("netradio", albumId), "beginTime", (7 + t) + ":00", "endTime", (8 + t) + ":00", "duration", 3600));
            }
            netRadioPrograms.put(albumId, programs);
        }
        childAlbums.add(of("albumId", "1101", "albumMid", "cam1101", "albumName", "Nursery songs", "picURL", pic("children", "1101"),
                "listenNum", 70, "time", "20261214", "duration", "00:06:00"));
        JSONArray nursery = new JSONArray();
        for (int t = 1; t <= 3; t++) {
            nursery.add(of("mediaSrc", "children", "songId", "110" + t, "songMid", "cm110" + t, "songName", "Nursery song " + t,
                    "albumId", "1101", "albumMid", "cam1101", "albumName", "Nursery songs", "duration", "120", "picURL", pic("children", "1101"),
                    "orderNum", t, "time", "1797206400000"));
        }
        childSongs.put("1101", nursery);

        fmFreqs.put("0", new JSONArray());
        fmFreqs.put("1", new JSONArray());
        for (String f : receivable.subList(0, 3)) fmFreqs.get("0").add(station("0", f));

        directory("", null, "");
        directory("/udisk", "", "udisk");
        directory("/udisk/Music", "/udisk", "Music");
        for (int t = 1; t <= 5; t++) {
            String id = "90" + t, dir = t <= 2 ? "/udisk" : "/udisk/Music";
            directorySongs.get(dir).add(of("mediaSrc", LOCAL, "songId", id, "songMid", "lm" + id, "songName", "Local song " + t,
                    "albumId", "", "albumMid", "", "albumName", "Disk", "duration", String.valueOf(150 + t), "picUrl", "",
                    "singer", new JSONArray(Arrays.asList(of("id", "", "mid", "", "name", "Local singer")))));
        }
        JSONObject folder = of("folderId", nextFolderId++, "folderName", "My albums", "sets", new JSONObject(true));
        setFolders.put(folder.getInteger("folderId"), folder);
    }

    /** Marks a pay order paid, as the shop would once the user paid: only a test calls it. */
    public void setPaid(String orderId) {
        paidOrders.add(orderId);
    }

    /**
     * Login "2.0": a QR code from the music service's sign-in (kg.sso.baseUrl), "" without one. Until
     * the next request replaces it, the host asks the service every second whether a phone confirmed
     * it; then it takes that user's account and tells the apps (NotifyKGUserInfo).
     */
    private String qrLogin(String serviceProvider) {
        String qrcode;
        try {
            qrcode = sso("get_qrcode", new JSONObject()).getString("qrcode");
        } catch (IOException | RuntimeException e) {
            return "";
        }
        pendingQrcode = qrcode;
        Thread poll = new Thread(() -> {
            try {
                for (int i = 0; i < 300 && qrcode.equals(pendingQrcode); i++) {
                    Thread.sleep(1000);
                    JSONObject state = sso("get_qrcode_token", of("qrcode", qrcode));
                    if (state.getIntValue("status") == 0) return;
                    if (state.getIntValue("status") != 4) continue;
                    JSONObject user = sso("login_by_token", of("userid", state.getString("userid"), "token", state.getString("token")));
                    if (serviceProvider != null && !serviceProvider.isEmpty()) user.put("serviceProvider", serviceProvider);
                    synchronized (host) {
                        license = user;
                        host.push(host.hostId, "NotifyKGUserInfo", license);
                    }
                    return;
                }
            } catch (IOException | InterruptedException | RuntimeException e) {
                // the service is gone or the host stops: the code lapses
            }
        }, "standin-host-qrlogin");
        poll.setDaemon(true);
        poll.start();
        return qrcode;
    }

    /** One request to the music service's sign-in; the data of its reply. */
    private static JSONObject sso(String path, JSONObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("kg.sso.baseUrl") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("data"));
        }
    }

    private static String pic(String kind, String id) {
        String url = "http://127.0.0.1/standin/" + kind + "/" + id + ".png";
        return Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject station(String fmId, String freq) {
        return of("mediaSrc", FM, "fmId", fmId, "fmMid", fmId + "-" + freq, "freq", freq, "freqName", "FM " + freq);
    }

    private void directory(String mid, String parent, String name) {
        directories.put(mid, of("directoryMid", mid, "directoryName", name));
        directorySongs.put(mid, new JSONArray());
        if (parent != null) parents.put(mid, parent);
    }

    private static JSONArray range(JSONArray list, int from, int to) {
        from = Math.max(0, Math.min(from, list.size()));
        return new JSONArray(new ArrayList<>(list.subList(from, Math.max(from, Math.min(to, list.size())))));
    }

    /** One page of list: page numbers count from 1 (0 reads as the first page), size 0 means all. */
    private static JSONArray page(JSONArray list, int pageNum, int size) {
        if (size <= 0) return range(list, 0, list.size());
        int from = (Math.max(1, pageNum) - 1) * size;
        return range(list, from, from + size);
    }

    private static JSONArray matching(JSONArray list, String key, String text) {
        JSONArray found = new JSONArray();
        String t = text == null ? "" : text.toLowerCase();
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getString(key).toLowerCase().contains(t)) found.add(list.getJSONObject(i));
        }
        return found;
    }

    private static JSONArray where(JSONArray list, String key, Object value) {
        JSONArray found = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            if (String.valueOf(list.getJSONObject(i).get(key)).equals(String.valueOf(value))) found.add(list.getJSONObject(i));
        }
        return found;
    }

    private static JSONArray concat(Iterable<JSONArray> lists) {
        JSONArray all = new JSONArray();
        for (JSONArray l : lists) all.addAll(l);
        return all;
    }

    /** The songs under a local directory and all its sub-directories. */
    private JSONArray localSongs(String mid) {
        JSONArray all = new JSONArray();
        all.addAll(directorySongs.get(mid));
        for (Map.Entry<String, String> e : parents.entrySet()) {
            if (e.getValue().equals(mid)) all.addAll(localSongs(e.getKey()));
        }
        return all;
    }

    /** The catalogue list (album, song list, story album, news category, local directory) that holds media. */
    private JSONArray listHolding(JSONObject media) {
        List<JSONArray> lists = new ArrayList<>();
        lists.addAll(storySections.values());
        lists.addAll(news.values());
        lists.addAll(directorySongs.values());
        lists.addAll(albumSongs.values());
        lists.addAll(netRadioPrograms.values());
        lists.addAll(childSongs.values());
        for (JSONArray l : lists) {
            if (HostDevice.indexOf(l, media) >= 0) return l;
        }
        return null;
    }

    /** Keeps what a room played, newest first, once each. */
    void played(HostDevice.Room r, JSONObject media) {
        if (media == null) return;
        JSONArray list = history.computeIfAbsent(r.roomId, k -> new JSONArray());
        int at = HostDevice.indexOf(list, media);
        if (at >= 0) list.remove(at);
        list.add(0, media);
    }

    private static String setKey(JSONObject set) {
        for (String key : new String[]{"id", "albumMID", "categoryId", "tag_id", "dissId", "radioId", "Fsinger_mid",
                "directoryMid", "anchorId", "uid", "albumId"}) {
            if (set.get(key) != null && !String.valueOf(set.get(key)).isEmpty()) return key + "=" + set.get(key);
        }
        return "";
    }

    private static int indexOfSet(JSONArray sets, JSONObject set) {
        for (int i = 0; i < sets.size(); i++) {
            if (setKey(sets.getJSONObject(i)).equals(setKey(set))) return i;
        }
        return -1;
    }

    private JSONArray folderList() {
        JSONArray list = new JSONArray();
        for (JSONObject f : setFolders.values()) list.add(of("folderId", f.get("folderId"), "folderName", f.get("folderName")));
        return list;
    }

    private static JSONObject songPage(JSONArray all, JSONArray shown) {
        return ok("list", shown, "total", all.size(), "sum", all.size());
    }

    private static JSONObject searched(String text, int pageNo, JSONArray found) {
        JSONArray shown = page(found, pageNo, 20);
        return ok("keyWord", text, "curPage", Math.max(1, pageNo), "curNum", shown.size(), "totalNum", found.size(), "list", shown);
    }

    private static JSONArray withKeys(JSONArray list, Object... pairs) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject copy = (JSONObject) list.getJSONObject(i).clone();
            for (int k = 0; k < pairs.length; k += 2) copy.put((String) pairs[k], copy.get((String) pairs[k + 1]));
            out.add(copy);
        }
        return out;
    }

    /** A page of list in the form the newer content commands answer: {data: {pageNum, pageSize, total, hasNextPage, list}}. */
    private static JSONObject dataPage(JSONArray list, JSONObject arg) {
        int size = arg.getIntValue("pageSize"), pageNum = Math.max(1, arg.getIntValue("pageNum"));
        return ok("data", of("pageNum", pageNum, "pageSize", size, "total", list.size(),
                "hasNextPage", size > 0 && pageNum * size < list.size() ? 1 : 0, "list", page(list, pageNum, size)));
    }

    private JSONObject fmList(String fmId) {
        JSONArray list = fmFreqs.get(fmId);
        return list == null ? result(BAD) : ok("fmId", fmId, "fmList", list);
    }

    /**
     * Answers one music command, or returns null when it is not one (HostDevice then answers it).
     * r is the room the command was sent to, or null when it went to the host.
     */
    JSONObject handle(String cmd, HostDevice.Room r, JSONObject arg) {
        switch (cmd) {
            case "GetCategory":
                return ok("categories", categoryGroups);
            case "GetCategorySong": {
                JSONArray songs = categorySongs.get(arg.getString("categoryId"));
                return songs == null ? result(BAD) : songPage(songs, page(songs, arg.getIntValue("pageNum"), arg.getIntValue("perpage")));
            }
            case "GetDissCategory":
                return ok("categories", dissGroups);
            case "GetCategoryDiss":
            case "GetDiss": {
                JSONArray list = where(disses, "categoryId", arg.getIntValue("categoryId"));
                JSONArray shown = cmd.equals("GetDiss") ? range(list, arg.getIntValue("from") - 1, arg.getIntValue("to"))
                        : page(list, arg.getIntValue("pageNum"), arg.getIntValue("perpage"));
                JSONObject reply = songPage(list, shown);
                reply.put("categoryId", arg.getString("categoryId"));
                return reply;
            }
            case "GetDissInfo": {
                JSONArray ids = arg.getJSONArray("dissID"), list = new JSONArray();
                for (int i = 0; ids != null && i < ids.size(); i++) list.addAll(where(disses, "dissId", ids.get(i)));
                return ok("list", list);
            }
            case "GetDissSong": {
                JSONArray found = where(disses, "dissId", arg.getString("dissId"));
                if (found.isEmpty()) return result(BAD);
                JSONObject diss = found.getJSONObject(0);
                JSONArray songs = dissSongs.get(diss.getString("dissId"));
                JSONObject reply = songPage(songs, page(songs, arg.getIntValue("pageNum"), arg.getIntValue("perpage")));
                reply.putAll(of("dissId", diss.get("dissId"), "dissName", diss.get("dissName"), "desc", diss.get("introduction"),
                        "dissPic", diss.get("imgUrl"), "ctime", diss.get("createTime")));
                return reply;
            }
            case "GetNewSong": {
                JSONArray list = new JSONArray();
                for (int i = cloudSongs.size() - 1; i >= 0; i--) list.add(cloudSongs.get(i));
                return ok("area", arg.getString("area"), "songList", withKeys(list, "mid", "songMid"));
            }
            case "GetRecommend":
                return ok("list", disses);
            case "GetRadio":
            case "GetRecommendRadio":
                return ok("groupList", radioGroups);
            case "GetRadioSong": {
                JSONArray songs = radioSongs.get(arg.containsKey("radioId") ? arg.getString("radioId") : arg.getString("radioID"));
                if (songs == null) return result(BAD);
                JSONArray shown = page(songs, arg.getIntValue("pageNum"), 20);
                return ok("songs", shown, "list", shown);
            }
            case "PlayCloudRadio": {
                JSONArray songs = radioSongs.get(arg.getString("radioId"));
                if (r == null || songs == null) return null;
                return host.play(r, songs, null);
            }
            case "GetSinger": {
                String index = arg.getString("index");
                JSONArray list = index == null || index.length() != 1 ? singers : where(singers, "Findex", index.toUpperCase());
                JSONObject reply = songPage(list, page(list, arg.getIntValue("pageNo"), 20));
                reply.put("pageNo", Math.max(1, arg.getIntValue("pageNo")));
                return reply;
            }
            case "GetSingerInfo": {
                JSONArray found = where(singers, "Fsinger_mid", arg.getString("singerMid"));
                return found.isEmpty() ? result(BAD) : ok("singer", found.get(0));
            }
            case "GetSingerAlbum": {
                JSONArray list = where(albums, "singer_mid", arg.getString("singerMid"));
                return songPage(list, range(list, arg.getIntValue("begin"), list.size()));
            }
            case "GetSingerSong": {
                JSONArray songs = new JSONArray();
                for (int i = 0; i < cloudSongs.size(); i++) {
                    if (cloudSongs.getJSONObject(i).getJSONArray("singer").getJSONObject(0).getString("mid").equals(arg.getString("singerMid"))) {
                        songs.add(cloudSongs.get(i));
                    }
                }
                int begin = arg.getIntValue("begin"), size = arg.getIntValue("size");
                return songPage(songs, range(songs, begin, size <= 0 ? songs.size() : begin + size));
            }
            case "GetAlbum":
                return songPage(albums, page(albums, arg.getIntValue("pageNo"), arg.getIntValue("perpage")));
            case "GetAlbumSong": {
                JSONArray songs = albumSongs.get(arg.getString("albumMid"));
                JSONArray album = where(albums, "albumMID", arg.getString("albumMid"));
                return songs == null ? result(BAD) : ok("list", songs, "total", songs.size(), "pic_url2", album.getJSONObject(0).get("pic_url"));
            }
            case "GetSongLyric": {
                String mid = arg.containsKey("songMid") ? arg.getString("songMid") : arg.getString("singerMid");
                JSONArray found = where(cloudSongs, "songMid", mid);
                if (found.isEmpty()) return result(BAD);
                String lyric = "[00:00.00]" + found.getJSONObject(0).getString("songName") + "\n[00:05.00]La la la";
                return ok("content", Base64.getEncoder().encodeToString(lyric.getBytes(StandardCharsets.UTF_8)));
            }
            case "SearchSong":
                return searched(arg.getString("searchText"), arg.getIntValue("pageNo"),
                        withKeys(matching(cloudSongs, "songName", arg.getString("searchText")), "songDuration", "duration"));
            case "SearchLyric":
                return searched(arg.getString("searchText"), arg.getIntValue("pageNo"), withKeys(matching(cloudSongs, "songName",
                        arg.getString("searchText")), "songDuration", "duration", "lyric", "songName", "content", "songName"));
            case "SearchAlbum": {
                JSONArray found = new JSONArray(), list = matching(albums, "name", arg.getString("searchText"));
                for (int i = 0; i < list.size(); i++) {
                    JSONObject a = list.getJSONObject(i);
                    found.add(of("albumId", a.get("id"), "albumMid", a.get("albumMID"), "albumName", a.get("name"), "publicTime", a.get("public_time"),
                            "singerId", a.get("singer_id"), "singerMid", a.get("singer_mid"), "singerName", a.get("singer_name"), "pic_url", a.get("pic_url")));
                }
                return searched(arg.getString("searchText"), arg.getIntValue("pageNo"), found);
            }
            case "SearchPreView": {
                String text = arg.getString("searchText");
                JSONArray singerItems = new JSONArray(), songItems = new JSONArray(), albumItems = new JSONArray();
                for (Object o : matching(singers, "Fsinger_name", text)) {
                    JSONObject s = (JSONObject) o;
                    singerItems.add(of("docid", s.get("Fsinger_id"), "id", s.get("Fsinger_id"), "mid", s.get("Fsinger_mid"), "name", s.get("Fsinger_name"), "pic", s.get("pic_url")));
                }
                for (Object o : matching(cloudSongs, "songName", text)) {
                    JSONObject s = (JSONObject) o;
                    songItems.add(of("docid", s.get("songId"), "id", s.get("songId"), "mid", s.get("songMid"), "name", s.get("songName"),
                            "singer", s.getJSONArray("singer").getJSONObject(0).get("name")));
                }
                for (Object o : matching(albums, "name", text)) {
                    JSONObject a = (JSONObject) o;
                    albumItems.add(of("docid", a.get("id"), "id", a.get("id"), "mid", a.get("albumMID"), "name", a.get("name"), "singer", a.get("singer_name"), "pic", a.get("pic_url")));
                }
                return ok("singer", of("name", "Singers", "type", 1, "count", singerItems.size(), "itemList", singerItems),
                        "song", of("name", "Songs", "type", 2, "count", songItems.size(), "itemList", songItems),
                        "album", of("name", "Albums", "type", 3, "count", albumItems.size(), "itemList", albumItems));
            }
            case "AddToCloudMusicList": {
                if (r == null) return null;
                JSONArray given = arg.getJSONArray("mediaList");
                for (int i = 0; given != null && i < given.size(); i++) {
                    if (HostDevice.indexOf(r.queue, given.getJSONObject(i)) < 0) r.queue.add(given.getJSONObject(i));
                }
                return ok();
            }
            case "DownloadMusicList": {
                JSONArray given = arg.getJSONArray("mediaList");
                if (given == null || given.isEmpty()) return result(BAD);
                for (int i = 0; i < given.size(); i++) {
                    // Once downloaded, a song is a file on the host's disk: it is listed as local music.
                    JSONObject file = (JSONObject) given.getJSONObject(i).clone();
                    file.put("mediaSrc", LOCAL);
                    if (HostDevice.indexOf(downloaded, file) < 0) downloaded.add(file);
                    host.push(r == null ? host.hostId : r.roomId, "NotifyDownloadMusicFinished",
                            of("downloadResult", "success", "downloadPath", arg.getString("downloadPath"), "media", given.getJSONObject(i)));
                }
                return ok("list", given);
            }
            case "GetDownloadedMedia":
                return ok("total", downloaded.size(), "mediaList", page(downloaded, arg.getIntValue("pageNum"), arg.getIntValue("pageSize")));
            case "DelDownloadMedia":
            case "DelHistoryPlayList": {
                JSONArray list = cmd.equals("DelDownloadMedia") ? downloaded : r == null ? null : history.get(r.roomId);
                JSONArray given = arg.getJSONArray("mediaList");
                if (list == null || given == null) return result(BAD);
                for (int i = 0; i < given.size(); i++) {
                    int at = HostDevice.indexOf(list, given.getJSONObject(i));
                    if (at >= 0) list.remove(at);
                }
                return ok();
            }
            case "GetPurchasedSongs":
            case "GetPurchasedAlbums":
                return ok("list", new JSONArray());

            case "GetStorytellingCategory":
                return ok("categoryList", storyCategories);
            case "GetStorytelling": {
                String catId = arg.getString("categoryId");
                JSONArray list = "1".equals(catId) ? storyAlbums : where(storyAlbums, "categoryId", catId);
                JSONArray shown = page(list, arg.getIntValue("pagenum"), arg.getIntValue("perpage"));
                return ok("mediaList", shown, "total", list.size(), "totalCount", list.size());
            }
            case "GetStorytellingPlaylist": {
                JSONArray sections = storySections.get(arg.getString("mediaId"));
                if (sections == null) return result(BAD);
                return ok("mediaPlayList", page(sections, arg.getIntValue("pagenum"), arg.getIntValue("perpage")), "total", sections.size());
            }
            case "SearchStorytelling":
            case "SearchAllAlbum": {
                boolean all = cmd.equals("SearchAllAlbum");
                String text = arg.getString(all ? "key" : "searchText");
                String type = all ? String.valueOf(arg.getString("albumSetTypeName")) : "";
                JSONArray found = type.equals("cloudNewsAlbumSet") ? matching(concat(news.values()), "title", text)
                        : type.equals("childrenAlbumSet") ? matching(childAlbums, "albumName", text) : matching(storyAlbums, "mediaName", text);
                JSONArray shown = page(found, arg.getIntValue(all ? "pageNum" : "pagenum"), arg.getIntValue(all ? "pageSize" : "perpage"));
                return ok("mediaList", shown, "mediaPlayList", shown, "total", found.size());
            }
            case "GetStoryTellingAnchorCategory":
                return ok("mediaList", anchorCategories);
            case "GetStoryTellingAnchor":
            case "GetStoryTellingAnchorByNormal":
            case "GetStoryTellingRankingListAnchor":
                return ok("mediaList", page(anchors, arg.getIntValue("pageNum"), arg.getIntValue("pageSize")), "total", anchors.size());
            case "GetStoryTellingAnchorAlbum": {
                JSONArray list = where(storyAlbums, "anchorId", arg.getIntValue("anchorId"));
                return ok("mediaList", page(list, arg.getIntValue("pageNum"), arg.getIntValue("pageSize")), "total", list.size());
            }
            case "GetStoryTellingRankingList":
                return ok("rankingList", rankings);
            case "GetStoryTellingRankingListAlbum":
                return ok("list", page(storyAlbums, arg.getIntValue("pageNum"), arg.getIntValue("pageSize")), "total", storyAlbums.size());
            case "GetStoryTellingRankingListTrack": {
                JSONArray tracks = concat(storySections.values());
                return ok("mediaList", page(tracks, arg.getIntValue("pageNum"), arg.getIntValue("pageSize")), "totalCount", tracks.size());
            }
            case "GetNewsCategory":
                return ok("categoryList", newsCategories);
            case "GetNews": {
                JSONArray items = news.get(arg.getString("categoryId"));
                return items == null ? result(BAD) : ok("newsList", page(items, arg.getIntValue("pagenum"), arg.getIntValue("perpage")), "total", items.size());
            }
            case "SearchNews": {
                JSONArray found = matching(concat(news.values()), "title", arg.getString("searchText"));
                return ok("newsList", page(found, arg.getIntValue("pagenum"), arg.getIntValue("perpage")), "total", found.size());
            }

            case "GetFmStat":
                return fmFreqs.containsKey(arg.getString("fmId")) ? ok("fmId", arg.getString("fmId"), "fmStat", fmStat.getOrDefault(arg.getString("fmId"), "normal")) : result(BAD);
            case "GetLocalFmFreq":
                return fmList(arg.getString("fmId"));
            case "AutoSearchFm": {
                String fmId = arg.getString("fmId");
                JSONArray list = fmFreqs.get(fmId);
                if (list == null) return result(BAD);
                if (!"stop".equals(arg.getString("searchCmd"))) {
                    host.push(host.hostId, "NotifyFmStat", of("fmId", fmId, "fmStat", "searching"));
                    list.clear();
                    for (String f : receivable) list.add(station(fmId, f));
                }
                fmStat.put(fmId, "normal");
                host.push(host.hostId, "NotifyFmStat", of("fmId", fmId, "fmStat", "normal"));
                return ok();
            }
            case "DelLocalFmFreq":
            case "RenameLocalFmFreq": {
                JSONArray list = fmFreqs.get(arg.getString("fmId"));
                int at = list == null ? -1 : HostDevice.indexOf(list, of("freq", arg.getString("freq")));
                if (at < 0) return result(BAD);
                if (cmd.equals("DelLocalFmFreq")) list.remove(at);
                else list.getJSONObject(at).put("freqName", arg.getString("freqName"));
                return ok();
            }
            case "SwitchToFm":
            case "PlayLocalFm": {
                if (r == null) return null;
                JSONArray list = fmFreqs.get(arg.getString("fmId"));
                if (list == null || list.isEmpty()) return result(BAD);
                JSONObject first = cmd.equals("SwitchToFm") ? null : of("freq", arg.getString("freq"));
                if (first != null && HostDevice.indexOf(list, first) < 0) return result(BAD);
                return host.play(r, list, first == null ? null : list.getJSONObject(HostDevice.indexOf(list, first)));
            }

            case "GetLocalFolders": {
                JSONArray data = new JSONArray();
                for (String mid : parents.keySet()) {
                    if (parents.get(mid).isEmpty()) {
                        data.add(of("title", directories.get(mid).get("directoryName"), "count", localSongs(mid).size(), "path", parents.get(mid)));
                    }
                }
                return ok("data", data);
            }
            case "GetLocalDirectory": {
                String mid = arg.getString("directoryMid") == null ? "" : arg.getString("directoryMid");
                int begin = arg.getIntValue("beginIndex"), num = arg.getIntValue("num") <= 0 ? 50 : arg.getIntValue("num");
                if ("-1".equals(mid)) {
                    // -1: every song on the disk in one list, without directories (the app's local songs page).
                    JSONArray all = localSongs("");
                    return ok("directoryMid", mid, "total", all.size(), "directoryList", new JSONArray(), "mediaList", range(all, begin, begin + num));
                }
                if (!directories.containsKey(mid)) return result(BAD);
                JSONArray dirs = new JSONArray();
                for (Map.Entry<String, String> e : parents.entrySet()) {
                    if (e.getValue().equals(mid)) {
                        JSONObject d = (JSONObject) directories.get(e.getKey()).clone();
                        d.put("total", String.valueOf(localSongs(e.getKey()).size()));
                        dirs.add(d);
                    }
                }
                JSONArray songs = directorySongs.get(mid);
                JSONArray shownDirs = range(dirs, begin, begin + num), shownSongs = range(songs, begin - dirs.size(), begin + num - dirs.size());
                return ok("directoryMid", mid, "directoryName", directories.get(mid).get("directoryName"), "total", dirs.size() + songs.size(),
                        "directoryList", shownDirs, "mediaList", shownSongs);
            }
            case "DelDirectoryId": {
                String mid = arg.getString("directoryMid");
                if (mid == null || mid.isEmpty() || !directories.containsKey(mid)) return result(BAD);
                List<String> gone = new ArrayList<>(Arrays.asList(mid));
                for (int i = 0; i < gone.size(); i++) {
                    for (Map.Entry<String, String> e : parents.entrySet()) if (e.getValue().equals(gone.get(i))) gone.add(e.getKey());
                }
                for (String g : gone) {
                    directories.remove(g);
                    parents.remove(g);
                    directorySongs.remove(g);
                }
                return ok();
            }
            case "SearchLocalMusic": {
                JSONArray found = matching(localSongs(""), "songName", arg.getString("keywords"));
                int begin = arg.getIntValue("beginIndex"), num = arg.getIntValue("num");
                return ok("total", found.size(), "mediaList", range(found, begin, num <= 0 ? found.size() : begin + num));
            }
            case "RmLocalDiskFile": {
                JSONArray sources = arg.getJSONArray("sourceList");
                if (sources == null) return result(BAD);
                for (JSONArray songs : directorySongs.values()) {
                    for (int i = songs.size() - 1; i >= 0; i--) {
                        if (sources.contains(songs.getJSONObject(i).getString("songId"))) songs.remove(i);
                    }
                }
                return ok();
            }

            case "GetHistoryPlayList": {
                if (r == null) return null;
                JSONArray list = history.getOrDefault(r.roomId, new JSONArray());
                String src = arg.getString("mediaSrc");
                if (src != null && !src.isEmpty()) list = where(list, "mediaSrc", src);
                int size = arg.getIntValue("pageSize"), pageNum = Math.max(1, arg.getIntValue("pageNum"));
                return ok("pageNum", pageNum, "pageSize", size, "total", list.size(),
                        "hasNextPage", size > 0 && pageNum * size < list.size() ? 1 : 0, "mediaList", page(list, pageNum, size));
            }
            case "ClearPlayMediaList":
                if (r == null) return null;
                r.queue.clear();
                r.index = 0;
                r.playStat = "stop";
                host.push(r.roomId, "NotifyPlayStat", of("playStat", r.playStat));
                host.playingInfo(r);
                return ok();
            case "DelMediaFromPlayMediaList": {
                if (r == null) return null;
                int at = arg.getJSONObject("media") == null ? -1 : HostDevice.indexOf(r.queue, arg.getJSONObject("media"));
                if (at < 0) return result(BAD);
                r.queue.remove(at);
                if (at < r.index || r.index >= r.queue.size()) r.index = Math.max(0, r.index - 1);
                if (at == r.index || r.queue.isEmpty()) host.playingInfo(r);
                return ok();
            }
            case "PlayAfterCurFinish": {
                if (r == null) return null;
                JSONArray given = arg.getJSONArray("mediaList");
                if (given == null || given.isEmpty()) return ok("playResult", "fail");
                int at = r.queue.isEmpty() ? 0 : r.index + 1;
                for (int i = 0; i < given.size(); i++) {
                    int old = HostDevice.indexOf(r.queue, given.getJSONObject(i));
                    if (old >= 0) {
                        if (old == r.index) continue;
                        r.queue.remove(old);
                        if (old < r.index) r.index--;
                        if (old < at) at--;
                    }
                    r.queue.add(at++, given.getJSONObject(i));
                }
                return ok("playResult", "success");
            }
            case "GetBooksList": {
                String catId = arg.getString("id");
                return dataPage("1".equals(catId) ? storyAlbums : where(storyAlbums, "categoryId", catId), arg);
            }
            case "GetBooksProgramList": {
                JSONArray sections = storySections.get(arg.getString("albumId"));
                return sections == null ? result(BAD) : dataPage(sections, arg);
            }
            case "GetNewinfoList": {
                JSONArray sets = new JSONArray();
                for (JSONArray items : news.values()) {
                    for (Object o : items) {
                        JSONObject n = (JSONObject) o;
                        sets.add(of("id", Long.parseLong(n.getString("id")), "title", n.get("title"), "duration", n.get("duration"),
                                "updateTime", n.get("pubTime"), "mediaName", n.get("categoryName"), "categoryId", n.get("categoryId")));
                    }
                }
                String catId = arg.getString("id");
                return dataPage(news.containsKey(catId) ? where(sets, "categoryId", catId) : sets, arg);
            }
            case "GetNewinfoProgramList": {
                // A news category (GetNewsCategory) holds its items; a GetNewinfoList set holds just its one.
                JSONArray found = news.containsKey(arg.getString("albumId")) ? news.get(arg.getString("albumId"))
                        : where(concat(news.values()), "id", arg.getString("albumId"));
                return found.isEmpty() ? result(BAD) : dataPage(found, arg);
            }
            case "GetChildrenCategory":
                return ok("data", of("Songs", childAlbums));
            case "GetChildrenList":
                return dataPage(childAlbums, arg);
            case "GetChildrenProgramList": {
                JSONArray songs = childSongs.get(arg.getString("albumId"));
                return songs == null ? result(BAD) : dataPage(songs, arg);
            }
            case "GetNetRadioArea":
            case "GetNetRadioCategory": {
                JSONArray data = new JSONArray();
                for (Object o : netRadios) {
                    JSONObject n = (JSONObject) o;
                    String name = n.getString("albumName");
                    data.add(cmd.equals("GetNetRadioArea") ? of("id", n.get("area"), "name", name.substring(0, name.indexOf(' ')))
                            : of("id", n.getIntValue("classifyId"), "name", name, "type", 1, "img", n.get("picURL")));
                }
                return ok("data", data);
            }
            case "GetNetRadioList": {
                JSONArray list = netRadios;
                if (arg.getIntValue("area") > 0) list = where(list, "area", arg.getIntValue("area"));
                if (arg.getString("classifyId") != null && !arg.getString("classifyId").isEmpty()) list = where(list, "classifyId", arg.getString("classifyId"));
                return dataPage(list, arg);
            }
            case "GetNetRadioProgramList": {
                JSONArray programs = netRadioPrograms.get(arg.getString("id"));
                return programs == null ? result(BAD) : ok("data", programs);
            }
            case "PlayChildren":
            case "PlayNetRadio":
            case "PlayCloudMusic":
            case "PlayCloudStory":
            case "PlayCloudNews":
            case "PlayLocalMusic": {
                // One item without a list: a song of the queue is played in place, another is put
                // after the current one; a story, news item or local song plays with its album, category or folder.
                JSONObject media = arg.getJSONObject("media");
                if (r == null || media == null || arg.containsKey("mediaList")) return null;
                if (HostDevice.indexOf(r.queue, media) >= 0) return host.play(r, r.queue, media);
                JSONArray list = cmd.equals("PlayCloudMusic") ? null : listHolding(media);
                if (list == null) {
                    list = new JSONArray(r.queue);
                    list.add(r.queue.isEmpty() ? 0 : r.index + 1, media);
                }
                return host.play(r, list, media);
            }

            case "RenameFavoritePlayList": {
                JSONObject p = host.playLists.get(arg.getIntValue("playListId"));
                if (p == null || arg.getString("playListName") == null) return result(BAD);
                p.put("playListName", arg.getString("playListName"));
                host.push(host.hostId, "NotifyRenameFavoritePlayList", of("playListId", p.get("playListId"), "playListName", p.get("playListName")));
                return ok();
            }
            case "PlayFavoriteMedia": {
                JSONObject p = host.playLists.get(arg.getIntValue("playListId"));
                if (r == null || p == null) return result(BAD);
                JSONArray media = p.getJSONArray("mediaList");
                JSONObject first = arg.getJSONObject("media");
                if (media.isEmpty() || first != null && HostDevice.indexOf(media, first) < 0) return ok("playResult", "fail");
                return host.play(r, media, first == null ? null : media.getJSONObject(HostDevice.indexOf(media, first)));
            }
            case "GetAlbumSetFavorite":
            case "GetAlbumSetFavoriteList":
                return ok("albumSetFolderList", folderList());
            case "AddAlbumSetFavorite":
            case "AddAlbumSetFavoriteList": {
                String name = arg.getString("folderName");
                if (name == null || name.isEmpty()) return result(BAD);
                for (JSONObject f : setFolders.values()) if (name.equals(f.getString("folderName"))) return result(HostDevice.NAME_EXISTS);
                JSONObject f = of("folderId", nextFolderId++, "folderName", name, "sets", new JSONObject(true));
                setFolders.put(f.getInteger("folderId"), f);
                host.push(host.hostId, "NotifyAddAlbumSetFavoriteList", of("folderId", f.get("folderId"), "folderName", name));
                return ok("folderId", f.get("folderId"), "folderName", name);
            }
            case "DelAlbumSetFavorite":
            case "DelAlbumSetFavoriteList":
                if (setFolders.remove(arg.getIntValue("folderId")) == null) return result(BAD);
                host.push(host.hostId, "NotifyDelAlbumSetFavoriteList", of("folderId", arg.getIntValue("folderId")));
                return ok();
            case "RenameAlbumSetFavorite": {
                JSONObject f = setFolders.get(arg.getIntValue("folderId"));
                if (f == null || arg.getString("folderName") == null) return result(BAD);
                f.put("folderName", arg.getString("folderName"));
                host.push(host.hostId, "NotifyRenameAlbumSetFavoriteList", of("folderId", f.get("folderId"), "folderName", f.get("folderName")));
                return ok();
            }
            case "GetFavoriteSet": {
                // Folder 0 is all the folders together.
                JSONObject f = setFolders.get(arg.getIntValue("folderId"));
                if (f == null && arg.getIntValue("folderId") != 0) return result(BAD);
                JSONArray wanted = arg.getJSONArray("albumSetList");
                JSONObject reply = f == null ? ok("folderId", 0) : ok("folderId", f.get("folderId"), "folderName", f.get("folderName"));
                for (JSONObject folder : f == null ? setFolders.values() : Arrays.asList(f)) {
                    for (Map.Entry<String, Object> e : folder.getJSONObject("sets").entrySet()) {
                        boolean shown = wanted == null || wanted.isEmpty();
                        for (int i = 0; !shown && i < wanted.size(); i++) {
                            String type = wanted.getJSONObject(i).getString("albumTypeName");
                            shown = e.getKey().equals(type) || e.getKey().equals(type + "List");
                        }
                        if (!shown) continue;
                        if (reply.getJSONArray(e.getKey()) == null) reply.put(e.getKey(), new JSONArray());
                        for (Object set : (JSONArray) e.getValue()) {
                            if (indexOfSet(reply.getJSONArray(e.getKey()), (JSONObject) set) < 0) reply.getJSONArray(e.getKey()).add(set);
                        }
                    }
                }
                return reply;
            }
            case "AddSetToAlbumSetFavorite":
            case "DelFavoriteSet": {
                JSONObject f = setFolders.get(arg.getIntValue("folderId"));
                if (f == null) return result(BAD);
                JSONObject sets = f.getJSONObject("sets");
                boolean changed = false;
                for (Map.Entry<String, Object> e : arg.entrySet()) {
                    if (!e.getKey().endsWith("SetList") || !(e.getValue() instanceof JSONArray)) continue;
                    JSONArray held = sets.getJSONArray(e.getKey());
                    if (held == null) sets.put(e.getKey(), held = new JSONArray());
                    for (Object o : (JSONArray) e.getValue()) {
                        int at = indexOfSet(held, (JSONObject) o);
                        if (cmd.equals("DelFavoriteSet")) {
                            if (at >= 0) held.remove(at);
                        } else if (at >= 0) {
                            return result(SET_EXISTS);
                        } else {
                            held.add(o);
                        }
                        changed = true;
                    }
                }
                if (!changed) return result(BAD);
                host.push(host.hostId, "NotifyUpdateAlbumSetFavoriteSet", of("folderId", f.get("folderId")));
                return ok();
            }
            case "ContainFavoriteSet": {
                JSONObject f = setFolders.get(arg.getIntValue("folderId"));
                JSONObject set = arg.getJSONObject("albumSet");
                if (f == null || set == null) return result(BAD);
                for (Object held : f.getJSONObject("sets").values()) {
                    if (indexOfSet((JSONArray) held, set) >= 0) return ok("contain", "contain");
                }
                return ok("contain", "notContain");
            }

            case "LoginKGRequest": {
                String kgVersion = System.getProperty("standin.kgVersion", "1.0");
                String qrcode = license == null && kgVersion.equals("2.0") ? qrLogin(arg.getString("serviceProvider")) : "";
                return ok("status", license == null ? 0 : 1, "kgVersion", kgVersion, "confirmStatement", statementConfirmed,
                        "qrcode", qrcode, "appInfo", of("uuid", host.hostId, "appId", "standin-host", "appKey", "standin-host"),
                        "data", license == null ? new JSONObject() : license);
            }
            case "SetCloudMusicLicense":
                // An empty account (KGUserInfoActivity.logout sends one) logs the host out: on to LogoutKGRequest.
                if (arg.getString("userId") != null && !arg.getString("userId").isEmpty()) {
                    if (arg.getString("token") == null) return result(BAD);
                    license = (JSONObject) arg.clone();
                    host.push(host.hostId, "NotifyKGUserInfo", license);
                    return ok();
                }
            case "LogoutKGRequest":
                license = null;
                host.push(host.hostId, "NotifyKGUserInfo", new JSONObject());
                return ok();
            case "GetKGUserInfo":
                if (license == null || !license.getString("userId").equals(arg.getString("userId"))) return result(BAD);
                return ok("data", license);
            case "ConfirmCloudMusicStatement":
                statementConfirmed = true;
                return ok();
            case "GetRechargePrice": {
                JSONArray prices = new JSONArray();
                int[] months = {1, 3, 12};
                for (int m : months) prices.add(of("id", "p" + m, "month", m, "originalPrice", 15 * m, "concessionalPrice", 12 * m, "payPrice", 12 * m));
                return ok("data", prices);
            }
            case "QueryPayOrder": {
                String orderId = arg.getString("orderId");
                if (orderId == null || orderId.isEmpty()) return result(BAD);
                return ok("data", of("orderId", orderId, "status", paidOrders.contains(orderId) ? "SUCCESS" : "NOTPAY").toJSONString());
            }
            default:
                return null;
        }
    }
}

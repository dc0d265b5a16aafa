/*
 * Stand-in for the vendor's app-update server (the real one can't be had), plain HTTP on 127.0.0.1.
 * It serves the endpoints of velredor.com.velredor.helper.update.net.KnxReService under
 * <base> = http://127.0.0.1:<port>/update/app/ (the "velredor.update.url" setting):
 *   GET <base>check/getDownloadUrl?objectkey=K and GET <base>download/getDownloadUrl?objectkey=K
 *       -> {data: URL of object K, message, success} (success false for an object it doesn't hold);
 *   GET <base>object/androidapp_phone/version.json -> {list: [ChannelVersion...]}, one entry per
 *       channel, computed from what was published;
 *   GET <base>object/androidapp_phone/update/<key> -> the APK bytes.
 * publish() puts an APK up for a channel; md5 (lower-case hex) and size are computed from its bytes.
 * Run: java -cp <classes>:<fastjson.jar> standin.update.UpdateServer [port [channel version apkFile]]
 */
package standin.update;

import standin.HttpStandIn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateServer extends HttpStandIn {
    public static final String BASE_PATH = "/update/app/";
    static final String VERSION_KEY = "/androidapp_phone/version.json";
    static final String APK_DIR = "/androidapp_phone/update/";

    private final Map<String, JSONObject> versions = new LinkedHashMap<>(); // channel -> ChannelVersion
    private final Map<String, byte[]> apks = new LinkedHashMap<>();          // key -> bytes

    public static void main(String[] args) throws IOException {
        UpdateServer s = new UpdateServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18070);
        if (args.length > 3) {
            s.publish(args[1], args[2], new File(args[3]));
        }
        System.out.println("[update] serving -Dvelredor.update.url=" + s.baseUrl());
    }

    public synchronized UpdateServer start(int port) throws IOException {
        serve(port, BASE_PATH);
        return this;
    }

    /** The base URL for the app's "velredor.update.url" setting. */
    public String baseUrl() {
        return url(BASE_PATH);
    }

    public JSONObject publish(String channel, String version, File apk) throws IOException {
        return publish(channel, version, Files.readAllBytes(apk.toPath()));
    }

    /** After start(): puts apk up as the channel's version (replacing the channel's last one); returns its entry. */
    public synchronized JSONObject publish(String channel, String version, byte[] apk) {
        String key = channel + "-" + version + ".apk";
        JSONObject v = new JSONObject(true);
        v.put("channel", channel);
        v.put("force", false);
        v.put("key", key);
        v.put("md5", md5(apk));
        v.put("minversion", "");
        v.put("silent", false);
        v.put("packageName", "");
        v.put("size", (long) apk.length);
        v.put("updateInfo", "Version " + version);
        v.put("url", objectUrl(APK_DIR + key));
        v.put("version", version);
        JSONObject old = versions.put(channel, v);
        if (old != null) {
            apks.remove(old.getString("key"));
        }
        apks.put(key, apk);
        return v;
    }

    static String md5(byte[] data) {
        try {
            String hex = new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)).toString(16);
            StringBuilder out = new StringBuilder();
            for (int i = hex.length(); i < 32; i++) out.append('0');
            return out.append(hex).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String objectUrl(String key) {
        return baseUrl() + "object" + key;
    }

    private boolean holds(String key) {
        return VERSION_KEY.equals(key) || key.startsWith(APK_DIR) && apks.containsKey(key.substring(APK_DIR.length()));
    }

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE_PATH.length());
        String query = ex.getRequestURI().getRawQuery();
        synchronized (this) {
            if (path.equals("check/getDownloadUrl") || path.equals("download/getDownloadUrl")) {
                String key = "";
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("objectkey=")) {
                        key = URLDecoder.decode(pair.substring(10), "UTF-8");
                    }
                }
                JSONObject r = new JSONObject(true);
                boolean found = holds(key);
                r.put("data", found ? objectUrl(key) : "");
                r.put("message", found ? "ok" : "no such object: " + key);
                r.put("success", found);
                send(ex, 200, r.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
            } else if (path.equals("object" + VERSION_KEY)) {
                JSONObject r = new JSONObject(true);
                r.put("list", new JSONArray(new java.util.ArrayList<Object>(versions.values())));
                send(ex, 200, r.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
            } else if (path.startsWith("object" + APK_DIR) && apks.containsKey(path.substring(6 + APK_DIR.length()))) {
                send(ex, 200, apks.get(path.substring(6 + APK_DIR.length())), "application/vnd.android.package-archive");
            } else {
                send(ex, 404, new byte[0], "text/plain");
            }
        }
    }
}

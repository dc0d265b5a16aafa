package com.velredor.android.baapi.net;

import android.text.TextUtils;

import com.velredor.android.baapi.BaApiException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One command to a host: the JSON envelope {sendId, recvId, cmd, direction, arg} sent over a new
 * TCP connection to port 20090 and the framed reply read back (5 s connect and read timeout).
 */
public class Request {
    /**
     * Milliseconds, used for both the connect and each read of the reply.
     */
    public static final int TIMEOUT = 5000;
    public String ipAddress;
    public String recvId;
    public String sendId;
    public String cmd;
    private JSONObject argJson;

    /**
     * Insertion-ordered, so entries the caller adds later keep their order in the JSON arg.
     */
    public static Map<String, Object> argPut(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    public Request ipAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        return this;
    }

    public Request recvId(String recvId) {
        this.recvId = recvId;
        return this;
    }

    public Request sendId(String sendId) {
        this.sendId = sendId;
        return this;
    }

    /** The arg of the next command sent with a null map. */
    public void setArgJson(JSONObject argJson) {
        // Used once: consistJson clears it on the next call, even when that call passes its own
        // map and this arg goes unused.
        this.argJson = argJson;
    }

    /** The request JSON of the current cmd, with map (or the arg set by setArgJson) as arg. */
    public String consistJson(Map<String, Object> map) throws JSONException {
        // Precedence: map, then the stored arg, then an empty object.
        JSONObject arg = map != null ? new JSONObject(map) : argJson != null ? argJson : new JSONObject();
        argJson = null;
        JSONObject object = new JSONObject();
        object.put("sendId", sendId);
        object.put("recvId", recvId);
        object.put("cmd", cmd);
        object.put("direction", "request");
        object.put("arg", arg);
        return object.toString();
    }

    /** Sends cmd and returns the reply text; an I/O failure or timeout throws. */
    public String sendTCP(String cmd, Map<String, Object> map) throws Exception {
        if (TextUtils.isEmpty(ipAddress)) {
            throw new BaApiException("params ipAddress empty");
        }
        byte[] data;
        // One client may send two commands at once (a zip of two reads): the cmd field and the
        // request built from it are taken together.
        synchronized (this) {
            this.cmd = cmd;
            data = NetHelper.frame(consistJson(map));
        }
        // Each command opens and closes its own connection. Only the build step is locked, so two
        // commands may be in flight at once.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(NetHelper.hostAddress(ipAddress), NetHelper.tcpPort()), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
            return readFrame(socket.getInputStream());
        }
    }

    /** Reads one length-prefixed frame. */
    public static String readFrame(InputStream in) throws Exception {
        DataInputStream input = new DataInputStream(in);
        byte[] header = new byte[4];
        input.readFully(header);
        int len = NetHelper.bytesToInt(header);
        // A header with the top bit set reads as negative and is refused.
        if (len < 0) {
            throw new BaApiException("Invalid length: " + len);
        }
        byte[] body = new byte[len];
        // Throws EOFException if the host closes before the whole body arrives, and
        // SocketTimeoutException after 5 s without data.
        input.readFully(body);
        return new String(body, StandardCharsets.UTF_8);
    }
}

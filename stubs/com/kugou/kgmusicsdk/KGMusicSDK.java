// Stand-in for the Kugou music SDK (sign-in service, not served by any registry), under the short
// member names the app calls. It keeps its state in memory: an SMS code it issued to a phone (written
// to the log, tag "KGMusicSDK") logs that phone in, under one user id per phone, with a fresh token.
// No Kugou app is installed here, so app-to-app login reports itself unavailable.
package com.kugou.kgmusicsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class KGMusicSDK {
    private static final KGMusicSDK INSTANCE = new KGMusicSDK();
    /** The login client (sendCode g, loginByCode b, loginWithUserId c). */
    public static final KGMusicSDK a_4 = INSTANCE;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private String appId;

    /** getInstance */
    public static KGMusicSDK h() {
        return INSTANCE;
    }

    /** init(appId, appKey, uuid, tokenKey, userIdKey) */
    public void f(String appId, String appKey, String uuid, String tokenKey, String userIdKey) {
        this.appId = appId;
    }

    /** Whether login through the installed Kugou app is possible: no such app here. */
    public boolean a(Activity activity, String scheme, String appName) {
        return false;
    }

    /** Starts login through the installed Kugou app: -2 = the app holds no login. */
    public int e(Activity activity, String scheme, String appName) {
        return -2;
    }

    /** Reads the user that the Kugou app handed back; with no app there is none. */
    public void d(Context context, String params, a callback) {
        callback.b("no Kugou app login");
    }

    /** Sends an SMS code to the phone: the stand-in issues it and writes it to the log. */
    public synchronized void g(String phone, a callback) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        Log.i("KGMusicSDK", "SMS code for " + phone + ": " + code);
        callback.a(reply(1, 0, null));
    }

    /** Log in with phone and SMS code. */
    public void b(String phone, String code, boolean smart, a callback) {
        c(phone, code, null, callback);
    }

    /** Log in with phone and SMS code as the given user id (null: the phone's own). */
    public synchronized void c(String phone, String code, String userId, a callback) {
        if (code == null || !code.equals(codes.get(phone))) {
            callback.a(reply(0, 20021, null));
            return;
        }
        codes.remove(phone);
        String id = userIds.get(phone);
        if (id == null) {
            id = String.valueOf(100000000L + Math.abs(random.nextLong() % 900000000L));
            userIds.put(phone, id);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(id, token);
        try {
            JSONObject data = new JSONObject().put("userid", id).put("token", token);
            callback.a(reply(1, 0, data.toString()));
        } catch (JSONException e) {
            callback.b(e.toString());
        }
    }

    private static JSONObject reply(int status, int errorCode, String data) {
        try {
            JSONObject json = new JSONObject().put("status", status).put("error_code", errorCode);
            return data == null ? json : json.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

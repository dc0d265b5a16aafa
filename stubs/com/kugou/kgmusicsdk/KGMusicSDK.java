// Stand-in for the Kugou music SDK (sign-in service, not served by any registry), under the short
// member names the app calls. Its phone login goes to the SSO service like the SDK's own client:
// POST <kg.sso.baseUrl>send_mobile_code {mobile} and login_by_verifycode {mobile, code, userid},
// answering with the service's {status, error_code, data} on a worker thread (standin.kgsso
// serves both on this machine). No Kugou app is installed here, so app-to-app login reports itself
// unavailable.
package com.kugou.kgmusicsdk;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class KGMusicSDK {
    private static final KGMusicSDK INSTANCE = new KGMusicSDK();
    /** The login client (sendCode g, loginByCode b, loginWithUserId c). */
    public static final KGMusicSDK a_4 = INSTANCE;

    private final OkHttpClient client = new OkHttpClient();

    /** getInstance */
    public static KGMusicSDK h() {
        return INSTANCE;
    }

    /** init(appId, appKey, uuid, tokenKey, userIdKey): the stand-in needs none of them. */
    public void f(String appId, String appKey, String uuid, String tokenKey, String userIdKey) {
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

    /** Has an SMS code sent to the phone. */
    public void g(String phone, a callback) {
        post("send_mobile_code", callback, "mobile", phone);
    }

    /** Logs in with phone and SMS code. */
    public void b(String phone, String code, boolean smart, a callback) {
        post("login_by_verifycode", callback, "mobile", phone, "code", code);
    }

    /** Logs in with phone and SMS code as the chosen one of the phone's accounts. */
    public void c(String phone, String code, String userId, a callback) {
        post("login_by_verifycode", callback, "mobile", phone, "code", code, "userid", userId);
    }

    private void post(String path, a callback, String... keyValues) {
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                for (int i = 0; i < keyValues.length; i += 2) {
                    body.put(keyValues[i], keyValues[i + 1]);
                }
                String url = System.getProperty("kg.sso.baseUrl", "https://thirdsso.kugou.com/v1/") + path;
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    callback.a(new JSONObject(response.body().string()));
                }
            } catch (Exception e) {
                callback.b(e.toString());
            }
        }).start();
    }
}

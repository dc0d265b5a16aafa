/*
 * Sends login-related POST requests (verification code, verify-code login, token login, app
 * authorization), each on its own background thread, and reports the parsed JSON reply through a
 * ResultCallback. All settings (app id, app key, uuid, mid, secret, session key) live on the
 * process-wide instance from getInstance. Every getter and setter goes through that instance, so
 * values set on any LoginClient object are seen by all. Each request fills a parameter map, signs
 * it by joining values sorted by value and passing the result to SignUtil.sign, then turns a map
 * into OkHttp headers. A successful verify-code login chains straight into loginByToken, whose
 * reply also fills vipInfo.
 */
package app.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.kugou.kgmusicsdk.ResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lordaren.ultimatewifi.util.SignUtil;

/**
 * 登录
 */
public class LoginClient {

    /**
     * The empty-string defaults go into every request map and signature until the matching setter
     * is called on any instance.
     */
    private String appId = "";   // Appid
    private String appKey = "";  // Appkey
    private String uuid = "";
    private String secret;
    private String mid = "";
    private String sessionKey;
    /**
     * Filled by JsonParser.parseVipInfo from the token-login reply body, on the worker thread that
     * ran loginByToken.
     */
    private JSONObject vipInfo;

    /**
     * 单例
     */
    public static LoginClient instance = null;

    /**
     * Instances can be created directly, but every accessor reads and writes the fields of the
     * instance held by getInstance, not the fields of this object.
     */
    public LoginClient() {
        new JSONArray();
    }

    /**
     * 获取当前实例
     */
    public static LoginClient getInstance() {
        // Double-checked creation: the outer check skips locking once an instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (LoginClient.class) {
                if (instance == null) {
                    instance = new LoginClient();
                }
            }
        }
        return instance;
    }

    private void onLoginLog(String m, String j) {
    }

    /**
     * Whole seconds since the epoch as decimal text, e.g. 5000 ms gives "5".
     */
    private static String currentTimestamp(){
        int n = (int) (System.currentTimeMillis() / 1000);
        return n + "";
    }

    /**
     * The same seconds value with the fixed suffix "123" appended, so 5 seconds gives "5123"; two
     * calls within the same second return the same nonce.
     */
    private static String generateNonce() {
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        return timeStamp + "123";
    }

    /**
     * The device id sent as mid in request bodies is the configured uuid, not the mid field.
     */
    private static String getDeviceId() {
        return getUuid();
    }

    private static String getUuid() {
        return LoginClient.getInstance().uuid;
    }

    public String getAppId() {
        return LoginClient.getInstance().appId;
    }

    public String getAppKey() {
        return LoginClient.getInstance().appKey;
    }

    public String getMid() {
        return LoginClient.getInstance().mid;
    }

    public void setAppId(String appId) {
        LoginClient.getInstance().appId = appId;
    }

    public void setAppKey(String appKey) {
        LoginClient.getInstance().appKey = appKey;
    }

    public void setUuid(String uuid) {
        LoginClient.getInstance().uuid = uuid;
    }

    public void setMid(String mid) {
        LoginClient.getInstance().mid = mid;
    }

    public void setSecret(String secret) {
        LoginClient.getInstance().secret = secret;
    }

    public void setSessionKey(String sessionKey) {
        LoginClient.getInstance().sessionKey = sessionKey;
    }


    public void loginByPassword(String mobile, String code, boolean smart, ResultCallback callback) {
        String nSmartLogin = "0";
        if(smart) {
            nSmartLogin = "1";
        }
        String nSupport_Multi = "0";
        loginByVerifyCode(mobile, code, nSupport_Multi, "", callback);
    }

    /**
     * Sends support_multi "1" together with the given userId, whereas loginByPassword sends "0"
     * and an empty user id.
     */
    public void loginByVerifyCodeWithUserId(String mobile, String code, String userId, ResultCallback callback) {
        String nSupport_Multi = "1";
        loginByVerifyCode(mobile, code, nSupport_Multi, userId, callback);
    }

    /* 手机号登录 */
    private void loginByVerifyCode(String mobile, String code, String support_multi, String userId, ResultCallback callback) {
        // Runs on a new thread so the blocking execute call stays off the caller's thread; both
        // callbacks therefore arrive on this worker thread.
        new Thread() {
            public void run() {
                super.run();
                // Only these five fields form the JSON body; app id, uuid, timestamp and nonce
                // travel as headers from buildBaseParams instead.
                HashMap<String, String> body = new HashMap<String, String>();
                body.put("mobile", mobile);
                body.put("code", code);
                body.put("support_multi", support_multi);
                body.put("userid", userId);
                body.put("clientver", "10009");
                String json = new Gson().toJson(body);

                OkHttpClient client = new OkHttpClient();

                MediaType type = MediaType.parse("application/json; charset=utf-8");
                RequestBody requestBody = RequestBody.create(type, json);

                // signRequest builds its own base parameters with fresh timestamp and nonce calls,
                // so the header values and the signed values match only when both calls fall
                // within the same second.
                HashMap<String, String> header0 = buildBaseParams();
                header0.put("signature", signRequest(body));

                // buildHeaders also adds Connection: close to header0 before copying every entry
                // into the request headers.
                Headers headers = buildHeaders(header0);
                Request request = new Request.Builder()
                        .url("https://sso.music.example/v1/login_by_verifycode")
                        .headers(headers)
                        .post(requestBody)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    // A non-2xx reply goes to onError with the network response's text; the body
                    // is read and parsed only for 2xx.
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        // parseJsonOrNull gives null for a body it cannot parse, and that case
                        // falls back to JsonParser.parseJson, so a 2xx reply reaches onResult on
                        // either branch.
                        JSONObject jsonObject = JsonParser.parseJsonOrNull(result);
                        if (jsonObject != null) {
                            // The caller gets the verify-code reply itself; the token login
                            // started below runs afterwards, and its outcome goes to an empty
                            // callback.
                            callback.onResult(jsonObject);
                            onLoginLog("", jsonObject.toString());

                            try {
                                // Only status 1 continues, using data.userid and data.token to
                                // start loginByToken; any other status ends the flow after the
                                // reply above.
                                int status = (int) jsonObject.get("status");
                                if (status == 1) {
                                    // data is re-parsed from its string form, so this works
                                    // whether the field holds a JSON object or its JSON text.
                                    JSONObject data = new JSONObject(jsonObject.get("data").toString());
                                    String userId = data.getString("userid");
                                    String token = data.getString("token");
                                    loginByToken(userId, token, new ResultCallback() {
                                        @Override
                                        public void onResult(JSONObject jsonObject) {

                                        }

                                        @Override
                                        public void onError(String result) {

                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // A missing status, data, userid or token field lands here and
                                // passes the same reply to callback.onResult again.
                                callback.onResult(jsonObject);
                            }
                        } else {
                            JSONObject j2 = JsonParser.parseJson(result);
                            callback.onResult(j2);
                        }
                    } else {
                        callback.onError(response.networkResponse().toString());
                    }
                } catch (IOException e) {
                    // Connection failures and body-read errors are reported as the exception's
                    // text.
                    callback.onError(e.toString());
                }
            }
        }.start();
    }

    /* 根据token登录 */
    public void loginByToken(String userId, String token, ResultCallback callback) {
        // Unlike the verify-code login, every parameter, signature included, goes both into the
        // JSON body and, through buildHeaders, into the request headers.
        new Thread() {
            public void run() {
                super.run();

                // signRequest adds the app key to these entries, and the values here replace its
                // own appid, uuid, timestamp and nonce. The signed set is therefore exactly this
                // map plus the app key, which itself is never sent.
                HashMap<String, String> body = new HashMap<String, String>();
                body.put("appid", getAppId());
                body.put("uuid", getUuid());
                body.put("timestamp", currentTimestamp());
                body.put("nonce", generateNonce());
                body.put("clientver", "10009");
                body.put("mid", getDeviceId());
                body.put("userid", userId);
                body.put("token", token);

                // signature is put after signing, so it is not part of its own input; any new
                // parameter must be put before this line to be covered.
                body.put("signature", signRequest(body));
                String json = new Gson().toJson(body);

                OkHttpClient client = new OkHttpClient();

                MediaType type = MediaType.parse("application/json; charset=utf-8");
                RequestBody requestBody = RequestBody.create(type, json);

                // The same map, now holding signature, becomes the headers; the Connection entry
                // that buildHeaders adds arrives after the JSON was serialized, so the body never
                // contains it.
                Headers headers = buildHeaders(body);
                Request request = new Request.Builder()
                        .url("https://sso.music.example/v1/login_by_token")
                        .headers(headers)
                        .post(requestBody)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String result = response.body().string();


                        JSONObject jsonObject = JsonParser.parseJsonOrNull(result);
                        if (jsonObject != null) {
                            callback.onResult(jsonObject);
                            onLoginLog("", jsonObject.toString());
                        } else {
                            JSONObject j2 = JsonParser.parseJson(result);
                            callback.onResult(j2);
                        }
                        // Filled after the callback has already run, from the same raw body text.
                        vipInfo = JsonParser.parseVipInfo(result);
                    } else {
                        callback.onError(response.networkResponse().toString());
                    }
                } catch (IOException e) {
                    callback.onError(e.toString());
                }
            }
        }.start();
    }

    /* 发送验证码 */
    public void sendMobileCode(String mobile, ResultCallback callback) {
        // Same signed-map pattern as loginByToken, with empty userid and token and the mobile
        // number that is to receive the code.
        new Thread() {
            public void run() {
                super.run();

                HashMap<String, String> body = new HashMap<String, String>();
                body.put("appid", getAppId());
                body.put("uuid", getUuid());
                body.put("timestamp", currentTimestamp());
                body.put("nonce", generateNonce());
                body.put("userid", "");
                body.put("token", "");
                body.put("mobile", mobile);
                body.put("clientver", "10009");
                body.put("mid", getDeviceId());

                body.put("signature", signRequest(body));

                String json = new Gson().toJson(body);
                OkHttpClient client = new OkHttpClient();

                MediaType type = MediaType.parse("application/json; charset=utf-8");
                RequestBody requestBody = RequestBody.create(type, json);

                Headers headers = buildHeaders(body);
                Request request = new Request.Builder()
                        .url("https://sso.music.example/v1/send_mobile_code")
                        .headers(headers)
                        .post(requestBody)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        JSONObject jsonObject = JsonParser.parseJson(result);
                        if (jsonObject != null) {
                            callback.onResult(jsonObject);
                            onLoginLog("", jsonObject.toString());
                        } else {
                            JSONObject j2 = JsonParser.parseJson(result);
                            callback.onResult(j2);
                        }
                    } else {
                        callback.onError(response.networkResponse().toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError(e.toString());
                }
            }
        }.start();
    }

    /**
     * Merges fresh base parameters and the app key with body, with body winning on equal keys. The
     * entries are sorted by value and only the values are concatenated, then the result is passed
     * to SignUtil.sign with UTF-8. Example: values "b", "a", "c" are joined as "abc"; keys play no
     * part in the order.
     */
    private String signRequest(HashMap<String, String> body) {
        String res = "";
        HashMap<String, String> header1 = buildBaseParams();
        header1.put("appkey", getAppKey());

        for (Map.Entry<String, String> entry : body.entrySet()) {
            header1.put(entry.getKey(), entry.getValue());
        }

        List<Map.Entry<String, String>> infoIds =
                new ArrayList<Map.Entry<String, String>>(header1.entrySet());
        // String.compareTo orders by UTF-16 code units, so "10" sorts before "9" and uppercase
        // letters sort before lowercase ones.
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });

        for (int i = 0; i < infoIds.size(); i++) {
            String b = infoIds.get(i).getValue();
            res += b;
        }
        res = SignUtil.sign(res, "UTF-8");
        return res;
    }

    /**
     * Same scheme as signRequest, but it signs exactly the given headers, the body and the app
     * key, with no fresh base parameters. The timestamp and nonce sent are thus the ones signed;
     * body entries replace header entries that have the same key.
     */
    private String signWithParams(HashMap<String, String> headers, HashMap<String, String> body) {
        String res = "";
        HashMap<String, String> header1 = new HashMap<String, String>();
        header1.put("appkey", getAppKey());

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            header1.put(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, String> entry : body.entrySet()) {
            header1.put(entry.getKey(), entry.getValue());
        }

        List<Map.Entry<String, String>> infoIds =
                new ArrayList<Map.Entry<String, String>>(header1.entrySet());
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });

        for (int i = 0; i < infoIds.size(); i++) {
            String b = infoIds.get(i).getValue();
            res += b;
        }
        res = SignUtil.sign(res, "UTF-8");
        return res;
    }

    /**
     * Adds Connection: close to the passed map itself, then copies every entry into an OkHttp
     * Headers object in the map's iteration order.
     */
    private Headers buildHeaders(Map<String, String> headers) {
        Headers.Builder headerBuilder = new Headers.Builder();
        headers.put("Connection", "close");
        if (headers != null) {
            for (String key : headers.keySet()) {
                String name = key.toString();
                String value = headers.get(name);
                headerBuilder.add(name, value);
            }
        }
        return headerBuilder.build();
    }

    /**
     * Each call takes a new timestamp and nonce and returns a new mutable map that callers extend
     * with their own entries.
     */
    private HashMap<String, String> buildBaseParams() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("appid", getAppId());
        headers.put("uuid", getUuid());
        headers.put("timestamp", currentTimestamp());
        headers.put("nonce", generateNonce());
        return headers;
    }

    /**
     * Posts cipher_token, the optional cipher_userid and text_userid, and a fixed app id entry as
     * the JSON body. appid, uuid, the caller-supplied timestamp, a nonce and the signature travel
     * as headers.
     */
    public void appAuth(String cipherToken, String cipherUserId, String textUserId, String timestamp,
                        final ResultCallback callback) {
        new Thread() {
            public void run() {
                HashMap<String, String> header0 = new HashMap<String, String>();
                header0.put("appid", getAppId());
                header0.put("uuid", getUuid());
                header0.put("timestamp", timestamp);
                header0.put("nonce", generateNonce());

                HashMap<String, String> body = new HashMap<String, String>();
                body.put("cipher_token", cipherToken);
                // Empty or null user ids are left out rather than sent as empty strings, so they
                // also drop out of the signature.
                if (!TextUtils.isEmpty(cipherUserId)) {
                    body.put("cipher_userid", cipherUserId);
                }
                body.put("kugou_appid", "YOUR_APP_ID");
                if (!TextUtils.isEmpty(textUserId)) {
                    body.put("text_userid", textUserId);
                }
                // Signs header0 as it stands before signature is added, together with the body.
                header0.put("signature", signWithParams(header0, body));
                String json = new Gson().toJson(body);
                OkHttpClient client = new OkHttpClient();

                MediaType type = MediaType.parse("application/json; charset=utf-8");
                RequestBody requestBody = RequestBody.create(type, json);
                Headers headers = buildHeaders(header0);
                Request request = new Request.Builder()
                        .url("https://sso.music.example/v1/app_auth")
                        .headers(headers)
                        .post(requestBody)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        JSONObject jsonObject = JsonParser.parseJsonOrNull(result);
                        if (jsonObject != null) {
                            callback.onResult(jsonObject);
                        } else {
                            JSONObject j2 = JsonParser.parseJson(result);
                            callback.onResult(j2);
                        }
                    } else {
                        callback.onError(response.networkResponse().toString());
                    }
                } catch (IOException e) {
                    callback.onError(e.toString());
                }
            }
        }.start();
    }
}

/*
 * Builds signed authorization requests for the sp codes "QM", "KG" and "KW", posts them to one
 * fixed backend endpoint, and hands the response's "data" object to a JsonCallback. Each
 * package-level helper fixes sp, step and which parameter slots carry values, then delegates to
 * sendAuthRequest. That method works on a new thread, so callbacks arrive off the caller's thread.
 * It reads pid, device id and secret from the QuickLoginManager singleton, so setConfig must run
 * first; otherwise those fields go out as empty strings.
 */
package com.lordaren.ultimatewifi;

import android.content.Context;

import com.lordaren.ultimatewifi.net.HttpHelper;
import com.lordaren.ultimatewifi.util.LogUtil;
import com.lordaren.ultimatewifi.util.SignUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

class AuthApiClient {

    /**
     * Serializes a flat map into a JSON object string. Keys are written as they are; String values
     * are quoted and escaped; other values use their string form, so numbers stay unquoted, e.g.
     * sp="QM", step=2 gives {"sp":"QM","step":2} in HashMap order.
     */
    private static String mapToJson(Map map) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        Set<Map.Entry<Object, Object>> entries = map.entrySet();
        for (Map.Entry entry : entries) {
            builder.append("\"");
            builder.append(entry.getKey());
            builder.append("\":");
            if (entry.getValue() instanceof String) {
                builder.append("\"");
                // escape backslashes and quotes so a value cannot break out of its string
                builder.append(((String) entry.getValue()).replace("\\", "\\\\").replace("\"", "\\\""));
                builder.append("\",");
            } else {
                builder.append(entry.getValue());
                builder.append(",");
            }
        }
        // Drops the comma left after the last entry before closing the object.
        builder.deleteCharAt(builder.length() - 1);
        builder.append("}");
        return builder.toString();
    }

    /**
     * 根据sp 类型请求后台并回调
     * @param sp sp
     * @param step 步骤
     * @param encrypt 加密字段
     * @param cpUser cp用户id
     * @param appId appid
     * @param uid 用户id
     * @param statue token
     * @param scheme QM时作为callback_url，其他作为scheme
     * @param callback 回调
     */
    private static void sendAuthRequest(final String sp, final int step, final String encrypt,
                                        final String cpUser, final String appId, final String uid,
                                        final String statue, final String scheme, final JsonCallback callback) {
        new Thread(){
            @Override
            public void run() {
                String deviceId = QuickLoginManager.getInstance().getDeviceId();
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("pid", QuickLoginManager.getInstance().getPid());
                paramsMap.put("sp", sp);
                paramsMap.put("device_id", deviceId);//设备id
                paramsMap.put("client_ip", "0.0.0.0");//客户端ip
                // The timestamp is in whole seconds and the nonce in milliseconds, e.g. 12345 ms
                // gives timestamp 12 and nonce "12345".
                paramsMap.put("timestamp", System.currentTimeMillis() / 1000);
                paramsMap.put("nonce", String.valueOf(System.currentTimeMillis()));
                paramsMap.put("step", step);//授权流程步骤
                paramsMap.put("encrypt", encrypt);
                paramsMap.put("cpuser", cpUser);
                paramsMap.put("appid", appId);
                paramsMap.put("userId", uid);
                paramsMap.put("token", statue);
                // Exactly one of callback_url or scheme is sent, chosen by sp; both carry the same
                // argument.
                if("QM".equals(sp)){
                    paramsMap.put("callback_url", scheme);
                }else {
                    paramsMap.put("scheme", scheme);
                }
                paramsMap.put("platform", "Android");//平台
                String data = mapToJson(paramsMap);//http 上报各种参数
                // The signature covers the exact string later posted as the body, so HashMap
                // iteration order does not matter as long as data is not rebuilt in between.
                String signature = SignUtil.sign(data + QuickLoginManager.getInstance().getSecret(), "UTF-8");
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("signature", signature);
                String result = null;
                // Starts at 1 and is replaced by the server's error_code once a response parses;
                // optInt yields 0 when that key is absent.
                int errorCode = 1;
                String errorMsg = null;
                try {
                    result = HttpHelper.post("https://thirdsso.kugou.com/v2/user/app/authorize", headerMap, data);
                    JSONObject obj = new JSONObject(result);
                    errorCode = obj.optInt("error_code");
                    LogUtil.log("result", "error_code = " + errorCode);
                    JSONObject jsonObject = obj.optJSONObject("data");
                    errorMsg = result + ", signature: " + signature;
                    // Success needs both error_code 0 and a "data" object; anything else falls
                    // through to the failure callback with the server code and the raw response
                    // plus signature as message.
                    if (errorCode == 0 && jsonObject != null) {
                        try {
                            if (callback != null) {
                                callback.onResult(true, errorCode, errorMsg, jsonObject);
                            }
                        } catch (Exception e) {
                            // an exception from the success callback is only printed
                            e.printStackTrace();
                        }
                        // Returning here keeps the failure callback below from also firing after a
                        // success.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed post or unparsable response is reported as -1 with the exception
                    // message.
                    errorCode = -1;
                    errorMsg = e.getMessage();
                }
                if(callback != null){
                    callback.onResult(false, errorCode, errorMsg, null);
                }
            }
        }.start();

    }

    /**
     * 请求后台解密 encrypt 字段
     *
     * @param encrypt  QQ 音乐返回的加密字段
     * @param callback 回调
     */
    static void authQqMusic(String encrypt, final JsonCallback callback) {
        // Step 2 for "QM": only the encrypted string is sent; every other slot is empty.
        sendAuthRequest("QM", 2, encrypt, "", "",
                "", "", "", callback);
    }

    /**
     * 酷狗授权请求
     * @param data
     * @param pUser
     * @param authmc
     * @param callback
     */
    static void authKugou(String data, String pUser, String authmc, JsonCallback callback) {
        // Step 1 for "KG": data goes out as encrypt, pUser as cpuser, authmc as userId, with appid
        // fixed to "1005".
        sendAuthRequest("KG", 1, data, pUser, "1005",
                authmc, "", "", callback);
    }

    /**
     * 酷我获取授权地址
     *
     * @param callback 回调
     */
    static void authKuwo(Context context, String scheme, final JsonCallback callback) {
        // Step 1 for "KW": the caller's url is sent as the scheme parameter; the backend replies
        // with a scheme to open.
        sendAuthRequest("KW", 1, "", "", "",
                "", "", scheme, callback);
    }

    /**
     * Step 2 for "KW": uid and token are sent as userId and token to verify the login.
     */
    static void verifyKuwo(String uid, String token, JsonCallback callback) {
        sendAuthRequest("KW", 2, "", "",
                "", uid, token, "", callback);
    }
    /**
     * 向后台请求qq音乐授权信息
     *
     * @param querys 请求参数
     * @param callback 回调
     */
    static void fetchQqMusicUrl(String querys, JsonCallback callback) {
        // Step 1 for "QM": querys is sent as callback_url, because sp is "QM".
        sendAuthRequest("QM", 1, "", "", "",
                "", "", querys, callback);
    }

}

/*
 * Performs a login from a payload handed over by another installed app. The Base64 JSON payload
 * supplies a token and a timestamp, appAuth exchanges them for a user id and token, and
 * loginByToken then finishes with the caller's callback. The other package's
 * new_quick_login_version metadata decides which user id goes with the token: below 1, a value
 * read from a file on external storage; otherwise the payload's q field. Its quick_login_version
 * metadata, which must be at least 3, decides whether the handoff is offered and launched through
 * a view intent.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.kugou.kgmusicsdk.ResultCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONException;
import org.json.JSONObject;

import app.login.crypto.AesCipher;
import com.lordaren.ultimatewifi.util.SignUtil;

public class QuickLoginHelper {

    public void quickLogin(Context context, String data, ResultCallback callback) {
        String userData;
        try {
            // new String uses the platform default charset; a malformed Base64 string ends here
            // with onError and no request is sent.
            userData = new String(Base64.decode(data, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            callback.onError("user data invalid! please login!");
            e.printStackTrace();
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(userData);
            String mid = "";
            String timestamp;
            // A fresh client is used only for appAuth; its accessors still read the shared
            // instance's settings, and the final token login goes through getInstance.
            LoginClient client = new LoginClient();

            // p and time are required; a missing one throws JSONException and ends in the outer
            // onError.
            String cipherToken = jsonObject.getString("p");
            timestamp = jsonObject.getString("time");

            String cipherUserId = "";
            int newQuickLoginVersion = 0;
            try {
                int quickLoginVersion = context.getPackageManager().getApplicationInfo(
                        "com.kugou.android", PackageManager.GET_META_DATA)
                        .metaData.getInt("quick_login_version", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A missing package leaves the version at 0, which selects the file-based path below.
            try {
                newQuickLoginVersion = context.getPackageManager().getApplicationInfo(
                        "com.kugou.android", PackageManager.GET_META_DATA)
                        .metaData.getInt("new_quick_login_version", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // File-based path: readQuickLoginFile stores kg_userId as mid on the singleton, and
            // that value is sent as text_userid. cipherUserId stays empty and is therefore left
            // out of the request.
            if (newQuickLoginVersion < 1) {
                readQuickLoginFile();
                mid = LoginClient.getInstance().getMid();
            } else {
                // q is required only on this path; if it is absent, the JSONException reaches the
                // outer handler.
                cipherUserId = jsonObject.getString("q");
            }

            client.appAuth(cipherToken, cipherUserId, mid, timestamp,
                    new ResultCallback() {
                        @Override
                        public void onResult(JSONObject jsonObject) {
                            // Status 1 continues to loginByToken with the caller's callback, so
                            // the caller receives the token-login reply instead of this one. Any
                            // other status, or a missing field, hands this reply to the caller.
                            try {
                                int status = (int) jsonObject.get("status");
                                if (status == 1) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String userId = data.getString("userid");
                                    String token = data.getString("token");
                                    LoginClient.getInstance().loginByToken(userId, token, callback);
                                } else {
                                    callback.onResult(jsonObject);
                                }
                            } catch (JSONException e) {
                                callback.onResult(jsonObject);
                            }
                        }

                        @Override
                        public void onError(String result) {
                            callback.onError(result);
                        }
                    });

        } catch (JSONException e) {
            callback.onError("user data invalid! please login!");
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the package's quick_login_version metadata is at least 3; an
     * uninstalled package keeps -1 and gives false.
     */
    public boolean isQuickLoginSupported(Context context, String uri, String appName) {
        int version = -1;
        try {
            version = context.getPackageManager().getApplicationInfo(
                    "com.kugou.android", PackageManager.GET_META_DATA)
                    .metaData.getInt("quick_login_version", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (version >= 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 0 after starting the view activity, or -1 when quick_login_version is below 3 or the
     * package is missing.
     */
    public int launchQuickLogin(Context context, String uri, String appName) {

        int version = -1;
        try {
            version = context.getPackageManager().getApplicationInfo(
                    "com.kugou.android", PackageManager.GET_META_DATA)
                    .metaData.getInt("quick_login_version", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Read here for its side effect: when the file holds valid data, the singleton's mid is
        // set to its kg_userId.
        TextUtils.isEmpty(readQuickLoginFile());

        if (version >= 3) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The target app receives the caller's return uri and display name as extras and is
            // opened through the fixed custom-scheme URI. NEW_TASK is needed when context is not
            // an Activity.
            intent.putExtra("quick_login_uri", uri);
            intent.putExtra("quick_login_app_name", appName);
            Uri content_url = Uri.parse("kugou://start.quicklogin");
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Reads only the first line of the file. A read failure returns "" without touching mid, and
     * an empty file makes readLine return null, which is returned as is.
     */
    public String readQuickLoginFile() {
        File file = new File(
                Environment.getExternalStorageDirectory().toString() + "/kugou/quicklogin/" + "quicklogin");//获取SD卡路径


        BufferedReader reader = null;
        String userData = "";
        try {
            reader = new BufferedReader(new FileReader(file));
            userData = reader.readLine();// 读取一行
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The line is Base64 text that decryptUserData turns into JSON; a decryption failure gives
        // "", which skips parsing. On success the decrypted JSON, not the raw line, is returned.
        if (!TextUtils.isEmpty(userData)) {
            userData = decryptUserData(userData);
            try {
                if (!userData.isEmpty()) {
                    JSONObject j = new JSONObject(userData);
                    String kg_userId = j.getString("kg_userId");
                    LoginClient.getInstance().setMid(kg_userId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userData;
    }

    /**
     * The key material is derived rather than stored: SignUtil.sign of a fixed seed gives a string
     * whose first 16 characters are the key and next 16 the IV, so that string must be at least 32
     * characters long. Any exception during decoding or decryption leaves the result as "".
     */
    private static String decryptUserData(String encryptUserData) {

        String appKeyEncodeMD5 = SignUtil.sign("AES_SEED_PLACEHOLDER", "UTF-8");

        String AES_KEY = appKeyEncodeMD5.substring(0, 16);
        String AES_IV = appKeyEncodeMD5.substring(16, 32);
        String userData = "";
        try {
            userData = AesCipher.decrypt(Base64.decode(encryptUserData, Base64.DEFAULT), "utf-8", AES_KEY, AES_IV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userData;
    }
}

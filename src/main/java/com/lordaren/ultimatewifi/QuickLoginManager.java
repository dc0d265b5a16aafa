/*
 * Process-wide singleton that runs three login flows and reports each outcome to a single stored
 * AuthCallback as (code, openId, token, expires, errorCode, message). login binds a remote
 * service; once connected, a handshake reply is checked by dealWithResult, an auth URL is fetched
 * from the backend, and requestAuthorization sends it, with the reply code choosing between retry,
 * re-authorization or backend decryption of the returned string. launchKugouQuickLogin and
 * launchKwLogin instead start activities through intents, and the results are handled by
 * processPayload, notifySuccess, notifyCancel or handleActivityResult. Each entry point overwrites
 * context and callback, so only the latest flow gets reports. Backend callbacks run on
 * AuthApiClient's worker thread, while handler retries run on the main looper.
 */
package com.lordaren.ultimatewifi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.lordaren.ultimatewifi.util.DeviceUtil;
import com.lordaren.ultimatewifi.util.LogUtil;
import com.lordaren.ultimatewifi.util.UrlUtil;

import org.json.JSONObject;

public class QuickLoginManager {

    /**
     * Cleared by each bind attempt and set in onServiceConnected; handler message 12 handshakes
     * only while it is still false.
     */
    private boolean connected = false;
    private h.e.a.a.a.a.b remoteService;
    private AuthCallback callback;
    private String appId;
    private String appKey;
    private Context context;
    /**
     * Guards unbindRemoteService so that unbindService is only called after a connection was made.
     */
    private boolean serviceBound;
    private final String tag = QuickLoginManager.class.getSimpleName();
    private String deviceId = "";//设备id
    private String pid = "";
    private String secret = "";//秘钥
    private String appName;
    /**
     * True while the service could not be bound and launchFallback has run; it changes how reply
     * codes 7 and 12 are handled.
     */
    private boolean fallbackMode = false;//fallback 模式

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile QuickLoginManager instance;

    private QuickLoginManager() {
    }

    public static QuickLoginManager getInstance() {
        if (instance == null) {
            synchronized (QuickLoginManager.class) {
                if (instance == null) {
                    instance = new QuickLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Second "KW" step: the code received from the redirect is sent as the user id, with statue as
     * the token.
     */
    void requestKwToken(String code, String statue, JsonCallback callback){
        AuthApiClient.verifyKuwo(code, statue, callback);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Marks the service as connected and bound, then handshakes right away; the delayed
        // message 12 then sees connected and does nothing.
        public void onServiceConnected(ComponentName name, IBinder service) {
            connected = true;
            remoteService = h.e.a.a.a.a.b.a.h(service);
            serviceBound = true;
            sayHiToService();
        }

        // Only serviceBound is cleared; connected stays true, so a later message 12 will not
        // handshake again.
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    String getPid() {
        return pid;
    }

    String getSecret() {
        return secret;
    }

    String getDeviceId() {
        return deviceId;
    }

    public void handleActivityResult(int requestCode, Uri uri, Intent intent) {
        ActivityResultHandler.handle(context, requestCode, uri, intent);
    }

    /**
     * 填入设备，cp置等信息
     *
     * @param deviceId
     * @param pid
     * @param secret
     * @param packageName
     * @param appName
     */
    public void setConfig(String deviceId, String pid, String secret, String packageName, String appName) {
        // AuthApiClient reads deviceId, pid and secret from here for every request, so this must
        // run before any login flow.
        this.deviceId = deviceId;
        this.pid = pid;
        this.secret = secret;
        // The package name is kept as appKey and passed on by launchFallback and startAuthorize.
        this.appKey = packageName;
        this.appName = appName;
    }

    void sayHiToService() {
        h.e.a.a.a.a.a.a("phone");
        Bundle parames = new Bundle();
        // Handshake parameters sent with the "hi" call; the reply Bundle's code decides whether
        // the flow continues.
        parames.putInt("sdkVersionCode", 10000);
        parames.putString("platformType", "phone");
        // Before onServiceConnected has run, remoteService is null and the handshake is skipped
        // without any callback.
        if (remoteService != null) {
            try {
                Bundle ret = remoteService.d("hi", parames);
                LogUtil.log(tag, "sayHi ret:" + ret.getInt("code"));
                // The flow continues only when dealWithResult returns true; codes 2, 5, 7 and 12
                // are handled or dropped there.
                if (dealWithResult(ret)) {
                    requestAuthUrl(appId, new JsonCallback() {
                        @Override
                        public void onResult(boolean success, int errorCode, String errorMsg, JSONObject data) {
                            if (success) {
                                try {
                                    String nonce = data.optString("nonce");
                                    String sign = data.optString("sign");
                                    String url = data.optString("encrypt_url");
                                    // A ready encrypt_url from the backend is used as is;
                                    // otherwise the URL is built locally from nonce, sign and
                                    // appId.
                                    if(TextUtils.isEmpty(url)){
                                        url = UrlUtil.buildAuthUrl(nonce, sign, appId);
                                    }
                                    requestAuthorization(url, callback);
                                } catch (RemoteException e) {
                                    // A failed remote call on the auth request is reported as -1,
                                    // with the backend errorCode as the detail code.
                                    failWithError(errorCode, errorMsg);
                                }
                            } else {
                                failWithAuthError(-3, errorCode, errorMsg);
                            }
                        }
                    });
                }
            } catch (RemoteException e) {
                failWithError(-1, e.getMessage());
            }

        }
    }


    public void launchKugouQuickLogin(Context context, String url, AuthCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;

        // Holds the integer "quick_login_version" meta-data of the target package; -1 when the
        // package is not installed.
        int quick_login_version_code;//有此值调用快速登录
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo("com.kugou.android", PackageManager.GET_META_DATA);
            quick_login_version_code = info.metaData.getInt("quick_login_version");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            quick_login_version_code = -1;
        }
        // Versions below 3, including a missing package, are rejected with code -5 and no activity
        // is started.
        if ( quick_login_version_code < 3){
            if (callback != null) {
                callback.onResult(-5, "", "", 0, 0, "酷狗音乐版本太低不支持");
            }
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        //传送 url
        intent.putExtra("quick_login_uri", url);
        //传送cp 名字
        intent.putExtra("quick_login_app_name", appName);
        // The auth url and app name travel as extras on a VIEW intent to this deep link;
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
        Uri data = Uri.parse("kugou://start.quicklogin");
        intent.setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void launchKwLogin(Context context, String url, AuthCallback callback){
        this.context = context.getApplicationContext();
        this.callback = callback;
        AuthApiClient.authKuwo(context, url, new JsonCallback() {
            @Override
            public void onResult(boolean success, int errorCode, String errorMsg, JSONObject data) {
                // The backend's "scheme" value is opened as a VIEW intent; this runs on the
                // request thread, not the main thread.
                if (success) {
                    String scheme = data.optString("scheme");
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(scheme);
                    intent.setData(uri);
                    context.startActivity(intent);
                } else {
                    QuickLoginManager.this.failWithAuthError(-3, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     *
     * @param openId
     * @param openToken
     * @param expires
     */
    void notifySuccess(String openId, String openToken, long expires, int errorMsgCode, String errorMsg) {
        if (callback != null) {
            callback.onResult(0, openId, openToken, expires, errorMsgCode, errorMsg);
        }
    }

    public void login(Context context, String appId, AuthCallback callback) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.callback = callback;
        // bindService is tried first; fallbackMode is reset afterwards and is set again only if
        // the bind was refused.
        boolean isBind = bindRemoteService();
        fallbackMode = false;
        if (!isBind) {
            // When binding is refused, the fallback launch runs on its own thread while message 11
            // keeps retrying the bind every 100 ms until bindService accepts.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fallbackMode = true;
                    launchFallback();
                }
            }).start();

            handler.sendEmptyMessageDelayed(11, 100);
        } else {
            // If the bind was accepted, message 12 after 500 ms handshakes only when
            // onServiceConnected has not done so already.
            handler.sendEmptyMessageDelayed(12, 500);
        }
    }

    private void requestAuthorization(String encryptString, final AuthCallback callback) throws RemoteException {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("encryptString", encryptString);
        remoteService.c("requestAuth", dataBundle, new h.e.a.a.a.a.c.a() {
            @Override
            public void g(Bundle req) throws RemoteException {
                int respCode = req.getInt("code");
                LogUtil.log(tag, "requestAuth, onReturn code = " + respCode);
                // Reply code 5 restarts authorization through startAuthorize, which fetches a
                // fresh auth URL.
                if (respCode == 5) {
                    startAuthorize(context);
                } else if (respCode == 7) {
                    // In fallback mode code 7 clears the flag and delays the same call by 3 s
                    // through message 13; otherwise it is made at once.
                    if (fallbackMode) {
                        fallbackMode = false;
                        handler.sendEmptyMessageDelayed(13, 3000);
                    } else {
                        h.e.a.a.a.a.a.b(context, appId);
                    }

                } else if (respCode != 0) {
                    // Any other non-zero code goes straight to the callback passed in, without
                    // unbinding the service.
                    callback.onResult(respCode, "", "", 0, 0
                            , "QQMusic requestAuth failed: " + respCode);
                } else {
                    // On code 0 the returned encrypted string is sent to the backend (step 2), and
                    // userid, token and expire from its reply make up the login result.
                    String encrytedString = req.getString("encryptString");
                    //请求后台，解密encrytedString
                    submitEncryptedAuth(encrytedString, new JsonCallback() {
                        @Override
                        public void onResult(boolean success, int errorCode, String errorMsg, JSONObject data) {
                            if (success) {
                                String openId = data.optString("userid");
                                String openToken = data.optString("token");
                                long expires = data.optLong("expire");
                                if (QuickLoginManager.this.callback != null) {
                                    QuickLoginManager.this.callback.onResult(0, openId, openToken, expires, 0, "");
                                }
                            } else {
                                failWithAuthError(-3, errorCode, errorMsg);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Bound to the main looper, so the retry and delayed steps run on the UI thread whichever
     * thread queued them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    // retry binding until the service accepts it
                    if (!bindRemoteService()) {
                        this.sendEmptyMessageDelayed(11, 100);
                    }
                    break;
                case 12:
                    // Skips the handshake when onServiceConnected has already performed it.
                    if (!connected) {
                        sayHiToService();
                    }
                    break;
                case 13:
                    h.e.a.a.a.a.a.b(context, appId);
                    break;
            }
        }
    };


    /**
     * Reports cancellation as -2 and releases the service binding.
     */
    void notifyCancel() {
        if (callback != null) {
            callback.onResult(-2, "", "", 0, 0, "user canceled.");
        }
        unbindRemoteService();
    }

    /**
     * Reports -1 as the outer code, with the given errorCode as the detail code, then unbinds.
     */
    void failWithError(int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onResult(-1, "", "", 0, errorCode, errorMsg);
        }
        unbindRemoteService();
    }


    void processPayload(final Context context, String payload) {
        try {
            // The payload is Base64-encoded JSON; "p" is required, and a missing key or bad
            // encoding ends in the catch below as -1.
            String ret = new String(Base64.decode(payload, Base64.DEFAULT));
            JSONObject obj = new JSONObject(ret);
            String p = obj.getString("p");
            // Stays 0 when the package is missing or lacks "new_quick_login_version", which
            // selects the device-id branch below.
            int new_quick_login_version_code = 0;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo("com.kugou.android", PackageManager.GET_META_DATA);
                new_quick_login_version_code = info.metaData.getInt("new_quick_login_version");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String q = "";
            String deviceId = "";
            // Older versions send the local device id and an empty q; newer ones send the
            // payload's "q" and an empty device id.
            if (new_quick_login_version_code < 1) {
                deviceId = DeviceUtil.getDeviceId(context);
            } else {
                q = obj.getString("q");
            }
            // p, q and deviceId become encrypt, cpuser and userId of the step-1 "KG" request.
            AuthApiClient.authKugou(p, q, deviceId, new JsonCallback() {
                @Override
                public void onResult(boolean success, int errorCode, String errorMsg, JSONObject data) {
                    if (success) {
                        String openId = data.optString("userid");
                        String openToken = data.optString("token");
                        long expires = data.optLong("expire");
                        if (QuickLoginManager.this.callback != null) {
                            QuickLoginManager.this.callback.onResult(0, openId, openToken, expires, errorCode, errorMsg);
                        }
                    } else {
                        failWithAuthError(-3, errorCode, errorMsg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            QuickLoginManager.getInstance().failWithError(-1, e.getMessage());
        }
    }

    private void startAuthorize(Context context) {
        requestAuthUrl(appId, new JsonCallback() {
            @Override
            public void onResult(boolean success, int errorCode, String errorMsg, JSONObject data) {
                if (success) {
                    // When the backend omits open_appid, a fixed id is used instead.
                    String openAppId = data.optString("open_appid");
                    if (TextUtils.isEmpty(openAppId)) {
                        openAppId = "44";
                    }
                    String nonce = data.optString("nonce");
                    String sign = data.optString("sign");
                    String url = data.optString("encrypt_url");
                    if(TextUtils.isEmpty(url)){
                        url = UrlUtil.buildAuthUrl(nonce, sign, appId);
                    }
                    h.e.a.a.a.a.a.e(context, openAppId, appKey, url, appId);
                } else {
                    failWithAuthError(-3, errorCode, errorMsg);
                }
            }
        });

    }

    /**
     * Reports the given outer code (always -3 at the call sites) with the backend errorCode, then
     * unbinds.
     */
    private void failWithAuthError(int code, int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onResult(code, "", "", 0, errorCode, errorMsg);
        }
        unbindRemoteService();
    }

    private void launchFallback() {
        h.e.a.a.a.a.a.d(context, appKey);
    }

    /**
     * Exceptions from unbindService, such as for a connection that is no longer registered, are
     * swallowed.
     */
    private void unbindRemoteService() {
        try {
            if (serviceBound && serviceConnection != null) {
                context.unbindService(serviceConnection);
            }
        } catch (Exception e) {

        }
    }

    private boolean bindRemoteService() {
        // connected is cleared before binding so that handler message 12 can tell whether
        // onServiceConnected has run since this attempt.
        connected = false;
        Intent intent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService");
        intent.setPackage("com.tencent.qqmusic");
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns true only for a non-null reply whose code is not 2, 5, 7 or 12; codes 5, 12 and 7
     * trigger their own follow-up here. Example: code 0 returns true, while code 2 returns false
     * with no callback.
     */
    private boolean dealWithResult(Bundle result) {
        if (result == null) {
            return false;
        }
        int respCode = result.getInt("code");
        LogUtil.log(tag, "dealwithResult, code = " + respCode);
        if (respCode == 5) {
            startAuthorize(context);
            return false;
        }
        // Code 12 starts the fallback launch unless it is already running.
        if (respCode == 12) {
            if (!fallbackMode) {
                launchFallback();
            }
            return false;
        }
        if (respCode == 7) {
            h.e.a.a.a.a.a.b(context, appId);
            return false;
        }
        return respCode != 2;
    }


    /**
     * The appId goes to the backend as the "QM" step-1 callback_url.
     */
    private void requestAuthUrl(String appId, JsonCallback callback) {
        AuthApiClient.fetchQqMusicUrl(appId, callback);
    }

    /**
     * Sends the service's encrypted string to the backend as the "QM" step-2 request.
     */
    private void submitEncryptedAuth(String encrypedString, JsonCallback callback) {
        AuthApiClient.authQqMusic(encrypedString, callback);
    }
}

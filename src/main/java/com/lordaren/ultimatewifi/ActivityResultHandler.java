package com.lordaren.ultimatewifi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The music app's answer, brought back by CallbackActivity's deep link: 1 Kugou (Base64 payload
 * in "data"), 2 QQ Music ("encryptString"), 3 Kuwo ("code" and "state"). The backend turns it into
 * the open id and token for the login callback; a link without its value counts as cancelled.
 */
final class ActivityResultHandler {
    private ActivityResultHandler() {
    }

    /**
     * Only request codes 1 to 3 are handled. Any other code returns without calling the manager,
     * so no result is reported.
     */
    static void handle(Context context, int requestCode, Uri uri, Intent intent) {
        QuickLoginManager manager = QuickLoginManager.getInstance();
        switch (requestCode) {
            case 1: {
                String payload = uri.getQueryParameter("data");
                // getQueryParameter gives null for a missing parameter. A missing or empty value
                // is reported as a cancel.
                if (TextUtils.isEmpty(payload)) {
                    manager.notifyCancel();
                } else {
                    // The manager resolves the Kugou payload itself, so finish is not used here.
                    manager.processPayload(context, payload);
                }
                break;
            }
            case 2: {
                String encrypt = uri.getQueryParameter("encryptString");
                if (TextUtils.isEmpty(encrypt)) {
                    manager.notifyCancel();
                } else {
                    // The backend's reply is reported through finish, like Kuwo's.
                    AuthApiClient.authQqMusic(encrypt, (success, errorCode, errorMsg, data) -> finish(manager, success, errorCode, errorMsg, data));
                }
                break;
            }
            case 3: {
                String code = uri.getQueryParameter("code");
                if (TextUtils.isEmpty(code)) {
                    manager.notifyCancel();
                } else {
                    // state is passed on as is and may be null.
                    manager.requestKwToken(code, uri.getQueryParameter("state"), (success, errorCode, errorMsg, data) -> finish(manager, success, errorCode, errorMsg, data));
                }
                break;
            }
        }
    }

    /**
     * On success, data must be non-null. Missing fields become "" or 0, and errorCode and errorMsg
     * are still passed on.
     */
    private static void finish(QuickLoginManager manager, boolean success, int errorCode, String errorMsg, JSONObject data) {
        if (success) {
            manager.notifySuccess(data.optString("userid"), data.optString("token"), data.optLong("expire"), errorCode, errorMsg);
        } else {
            manager.failWithError(errorCode, errorMsg);
        }
    }
}

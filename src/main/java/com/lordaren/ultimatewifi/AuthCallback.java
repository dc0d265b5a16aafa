package com.lordaren.ultimatewifi;

/**
 * Result of a music-app login: code 0 = success (openId, token, expiry), -1 = failure,
 * -2 = cancelled, other negatives = the app can't log in; errorCode and errorMsg come from the
 * server or the app.
 */
public interface AuthCallback {
    /**
     * openId, openToken and expires only mean something when code is 0.
     */
    void onResult(int code, String openId, String openToken, long expires, int errorCode, String errorMsg);
}

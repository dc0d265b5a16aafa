package com.lordaren.ultimatewifi.util;

import android.net.Uri;

/**
 * The QQ Music authorization request, when the backend sends only its nonce and signature: the
 * three values as a query string.
 */
public final class UrlUtil {
    private UrlUtil() {
    }

    /**
     * This returns the encoded query without "?", e.g. nonce=a&sign=b&appId=c, with the values
     * percent-encoded.
     */
    public static String buildAuthUrl(String nonce, String sign, String appId) {
        return new Uri.Builder()
                .appendQueryParameter("nonce", nonce)
                .appendQueryParameter("sign", sign)
                .appendQueryParameter("appId", appId)
                .build().getEncodedQuery();
    }
}

/*
 * Sends a JSON body by POST on the calling thread through one shared OkHttpClient, adds each
 * caller header, and returns the reply body as text. A non-2xx status becomes an IOException
 * carrying the status code, so callers handle network and HTTP failures through the same
 * exception.
 */
package com.lordaren.ultimatewifi.net;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking JSON POST of the login module; returns the reply body, throws on a non-2xx reply.
 */
public final class HttpHelper {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpHelper() {
    }

    public static String post(String url, Map<String, String> headers, String json) throws IOException {
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        for (Map.Entry<String, String> h : headers.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        // Try-with-resources closes the response, which frees its connection even when the status
        // check throws.
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}

/*
 * Sends JSON POST requests asynchronously through one shared OkHttp client.
 */
package com.velredor.longconn;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpPostClient {
    private OkHttpClient client;

    private HttpPostClient() {
        initClient();
    }

    /**
     * Holder idiom: the JVM initializes this class once, on the first getInstance() call, so
     * concurrent first calls still get a single instance.
     */
    private static class SingletonHolder {
        private static final HttpPostClient INSTANCE = new HttpPostClient();
    }

    public static HttpPostClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void initClient() {
        // Only the connect timeout is set, to 30 seconds; the other timeouts keep OkHttp defaults.
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public void postJson(String url, String json, Callback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue returns at once; the callback later receives the response or the failure.
        client.newCall(request).enqueue(callback);
    }
}

/*
 * Builds one shared Retrofit client for the login endpoints in KgLoginApi. It is created lazily
 * the first time getApi is called. Request and response bodies go through the fastjson converters,
 * and calls are returned as RxJava2 types.
 */
package com.velredor.support.kg;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.velredor.support.kg.json.FastJsonConverterFactory;

public class KGLoginApi {

    public static KgLoginApi getApi() {
        return ApiHolder.api;
    }

    private static class ApiHolder {
        /**
         * The JVM initialises this nested class only on the first getApi call, and only once, so
         * every caller shares one proxy without explicit locking.
         */
        private static KgLoginApi api = createRetrofit().create(KgLoginApi.class);
    }

    private static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect and read each time out after 20 seconds, and writes after 30.
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        return builder.build();
    }

    private static Retrofit createRetrofit() {
        // Retrofit resolves relative paths such as get_qrcode against the base URL, so the base
        // URL must end with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .client(createClient())
                // The setting "kg.sso.baseUrl" points runs and tests at another server.
                .baseUrl(System.getProperty("kg.sso.baseUrl", "https://thirdsso.kugou.com/v1/"))
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit;

    }

}

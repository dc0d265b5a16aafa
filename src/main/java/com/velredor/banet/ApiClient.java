/*
 * Builds one shared Retrofit service for BanetApi over an OkHttp client with fixed timeouts and a
 * single interceptor. Every response passes through that interceptor, which reads the body as
 * text. If the reply reports a token error, it clears the stored token and user and routes to the
 * main activity. It then hands back a response rebuilt from that text, so later converters still
 * get a readable body.
 */
package com.velredor.banet;

import velredor.com.baselib.util.prefs.PublicPreferences;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velredor.banet.bean.Result;
import com.velredor.banet.codec.json.JsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {
	public static BanetApi getApi() {
		return ServiceHolder.service;
	}
	/**
	 * Holder idiom: the JVM initializes this class, and so runs createRetrofit, only when getApi
	 * first reads service, and it serializes that initialization across threads, so concurrent
	 * first callers share one instance.
	 */
	private static class ServiceHolder {
		private static BanetApi service = createRetrofit().create(BanetApi.class);
	}
	private static OkHttpClient createHttpClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(20, TimeUnit.SECONDS);
		builder.writeTimeout(30, TimeUnit.SECONDS);
		builder.readTimeout(20, TimeUnit.SECONDS);
		builder.addInterceptor(new ResponseInterceptor());
		return builder.build();
	}

	private static Retrofit createRetrofit() {
		return new Retrofit.Builder()
				.client(createHttpClient())
				// The setting "banet.baseUrl" points runs and tests at another server.
				.baseUrl(System.getProperty("banet.baseUrl", "https://cloud.sound-home.example/homeapp/home/"))
				.addConverterFactory(JsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build();
	}
	public static class ResponseInterceptor implements Interceptor {
		/**
		 * Acts only when the HTTP status equals code. It then parses bodyStr and logs out only if
		 * the value is a JSON object whose key field equals Result.TOKEN_ERROR (403); optInt
		 * yields 0 for a missing or non-numeric key, so such bodies are ignored. Example: HTTP 200
		 * with body {"success":403} clears the session, while a JSON array or a plain string body
		 * leaves it alone, and malformed JSON is only printed.
		 */
		private void handleErrorBody(Response response, int code, String key, String bodyStr) {
			// 检查token过期
			if (code == response.code()) {
				try {
					Object obj = new JSONTokener(bodyStr).nextValue();
					if (obj instanceof JSONObject && Result.TOKEN_ERROR == ((JSONObject) obj).optInt(key)) {
						// Both session keys are dropped before navigation starts.
						PublicPreferences.getInstance().removeValue("token");
						PublicPreferences.getInstance().removeValue("user");
						ARouter.getInstance().build("/velredor/MainActivity").navigation();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public Response intercept(Chain chain) throws IOException {
			Request request = chain.request();
			Response response = chain.proceed(request);
			// string() reads the whole stream and closes it, so the body can be read only once;
			// the text is kept here and wrapped in a new ResponseBody below, because without that
			// rebuild the converters would find the body already consumed.
			String bodyStr = response.body().string();
			// 检查token过期
			handleErrorBody(response, 403, "status", bodyStr);
			handleErrorBody(response, 200, "success", bodyStr);

			if (request.url().url().getPath().startsWith("/download")) {
				return chain.proceed(request);
			} else {
				// The original content type is kept so the rebuilt body reaches the JSON converter
				// with the same media type.
				MediaType contentType = response.body().contentType();
				return response.newBuilder().body(ResponseBody.create(contentType, bodyStr)).build();
			}
		}
	}
}

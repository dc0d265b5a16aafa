/*
 * Serializes a value to JSON bytes with fastjson and wraps them in an OkHttp request body marked
 * as UTF-8 JSON.
 */
package com.velredor.banet.codec.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
	private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

	private SerializeConfig serializeConfig;
	private SerializerFeature[] features;

	JsonRequestBodyConverter(SerializeConfig serializeConfig, SerializerFeature... features) {
		this.serializeConfig = serializeConfig;
		this.features = features;
	}

	@Override
	public RequestBody convert(T value) throws IOException {
		byte[] content;

		// Picks the toJSONBytes overload that matches which of config and features were supplied,
		// so a null is never passed in. From the factory, config is null and features holds two
		// entries, so the features-only branch runs.
		if (serializeConfig != null) {
			if (features != null) {
				content = JSON.toJSONBytes(value, serializeConfig, features);
			} else {
				content = JSON.toJSONBytes(value, serializeConfig);
			}
		} else {
			if (features != null) {
				content = JSON.toJSONBytes(value, features);
			} else {
				content = JSON.toJSONBytes(value);
			}
		}

		// The body is built from a byte array, so its length is known before sending.
		return RequestBody.create(MEDIA_TYPE, content);
	}
}

/*
 * Plugs fastjson into Retrofit as a converter factory. Every request body gets a
 * JsonRequestBodyConverter and every response body a JsonResponseBodyConverter, whatever the
 * declared type or annotations. The settings live in fields fixed at construction and are handed
 * to each new converter, so every call site shares one configuration.
 */
package com.velredor.banet.codec.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {

	/**
	 * Never assigned, so it stays null and requests are serialized without a custom config.
	 */
	private SerializeConfig serializeConfig;
	private SerializerFeature[] serializerFeatures = {SerializerFeature.SkipTransientField, SerializerFeature.DisableCircularReferenceDetect};
	/**
	 * The global parser config and fastjson's default feature mask apply to every response.
	 */
	private ParserConfig parserConfig = ParserConfig.getGlobalInstance();
	private int parserFeature = JSON.DEFAULT_PARSER_FEATURE;

	/**
	 * Left null; the response converter then uses an empty feature array.
	 */
	private Feature[] features;

	/**
	 * Private, so instances come only from create().
	 */
	private JsonConverterFactory() {
	}

	
	public static JsonConverterFactory create() {
		return new JsonConverterFactory();
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
			Annotation[] methodAnnotations, Retrofit retrofit) {
		// Each call builds a new converter and ignores type and annotations, so any body parameter
		// is written as JSON.
		return new JsonRequestBodyConverter<>(serializeConfig, serializerFeatures);
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		return new JsonResponseBodyConverter<>(type, parserConfig, parserFeature, features);
	}

}

/*
 * Turns an OkHttp response body into the type Retrofit asked for: raw text for String, and
 * fastjson parsing for any other type.
 */
package com.velredor.banet.codec.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

	/**
	 * Shared empty array, passed to the parser when no features were given.
	 */
	private final static Feature[] EMPTY_FEATURES = new Feature[0];

	private Type type;

	private ParserConfig parserConfig;
	private int parserFeature;
	private Feature[] features;

	JsonResponseBodyConverter(Type type, ParserConfig parserConfig, int parserFeature, Feature... features) {
		this.type = type;
		this.parserConfig = parserConfig;
		this.parserFeature = parserFeature;
		this.features = features;
	}

	@Override
	public T convert(ResponseBody value) throws IOException {
		try {
			// A String result returns the raw body text without JSON parsing, so a reply that is
			// not JSON can still be read.
			if(type == String.class){
				return (T) value.string();
			}
			return (T) JSON.parseObject(
					value.string(),
					type,
					parserConfig,
					parserFeature,
					features != null ? features : EMPTY_FEATURES
			);
		} finally {
			// Closing in finally releases the body even when reading or parsing throws.
			value.close();
		}
	}
}

/*
 * A Retrofit converter factory that routes every request body and every response body through
 * fastjson. It never returns null, so for a Retrofit built with it, as KGLoginApi is, it handles
 * every type. Each call creates a new converter from this factory's fields: request bodies use the
 * two serializer features and a null serialize config, and responses use the global parser config,
 * the default parser flags and a null feature array. Instances are made only through create.
 */
package com.velredor.support.kg.json;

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

/**
 * Request/Response - Body 转换器工厂
 *
 */
public class FastJsonConverterFactory extends Converter.Factory {
  /**
   * The global parser config is shared with any other fastjson parsing in the process.
   */
  private ParserConfig parserConfig = ParserConfig.getGlobalInstance();
  private int parserFeatures = JSON.DEFAULT_PARSER_FEATURE;
  /**
   * features is never assigned, so it stays null and the response converter falls back to an empty
   * array.
   */
  private Feature[] features;
  /**
   * serializeConfig is never assigned, so the request converter takes its branch without a config.
   */
  private SerializeConfig serializeConfig;
  private SerializerFeature[] serializerFeatures =
      new SerializerFeature[] {
        SerializerFeature.SkipTransientField, // 忽略 transient 字段
        SerializerFeature.DisableCircularReferenceDetect // 禁用循环引用检测
      };

  /** 私有构造函数 */
  private FastJsonConverterFactory() {}

  public static FastJsonConverterFactory create() {
    return new FastJsonConverterFactory();
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(
      Type type,
      Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations,
      Retrofit retrofit) {
    // The type and annotations are ignored, so any body object is serialised the same way.
    return new FastJsonRequestBodyConverter<>(serializeConfig, serializerFeatures);
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(
      Type type, Annotation[] annotations, Retrofit retrofit) {
    return new FastJsonResponseBodyConverter<>(type, parserConfig, parserFeatures, features);
  }
}

/*
 * Serialises any body object to UTF-8 JSON bytes with fastjson and wraps them as an okhttp
 * RequestBody with a JSON media type. The toJSONBytes overload is chosen by whether a serialize
 * config and a feature array were given.
 */
package com.velredor.support.kg.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * 请求 Body 转换器
 * 核心职责：将 Java 对象序列化为 JSON 字节，作为 okhttp 请求体。
 *
 */
public class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
  //   UTF-8 的 MediaType
  private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

  private SerializeConfig serializeConfig;
  private SerializerFeature[] serializerFeatures;

  FastJsonRequestBodyConverter(
      SerializeConfig serializeConfig, SerializerFeature... serializerFeatures) {
    this.serializeConfig = serializeConfig;
    this.serializerFeatures = serializerFeatures;
  }

  @Override
  public RequestBody convert(T object) throws IOException {
    byte[] jsonBytes;
    // From the factory, serializeConfig is null and the features are non-null, so
    // toJSONBytes(object, serializerFeatures) is used.
    if (serializeConfig != null) {
      jsonBytes =
          serializerFeatures != null
              ? JSON.toJSONBytes(object, serializeConfig, serializerFeatures)
              : JSON.toJSONBytes(object, serializeConfig);
    } else {
      jsonBytes =
          serializerFeatures != null
              ? JSON.toJSONBytes(object, serializerFeatures)
              : JSON.toJSONBytes(object);
    }
    // The byte array fixes the content length; the annotated Content-Type on the API methods still
    // overrides this media type.
    return RequestBody.create(MEDIA_TYPE, jsonBytes);
  }
}

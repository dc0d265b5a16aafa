/*
 * Turns a response body into the target type. When the target is exactly String, it returns the
 * raw text; otherwise fastjson parses the text with the stored type, config, flags and features.
 * The body is closed in every case, including when parsing throws.
 */
package com.velredor.support.kg.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 *  JSON 解析 ResponseBody 转换器
 * 核心职责：将服务器返回的 JSON 解析为 Java 对象，String 类型直接返回原文
 *
 */
public class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

  private Type type;
  private ParserConfig parserConfig;
  private Feature[] features;
  /**
   * A shared empty array is passed when features is null, so the parser never receives a null
   * array.
   */
  private static final Feature[] EMPTY_FEATURES = new Feature[0];
  private int parserFeatures;

  FastJsonResponseBodyConverter(
      Type type, ParserConfig parserConfig, int parserFeatures, Feature... features) {
    this.type = type;
    this.parserConfig = parserConfig;
    this.parserFeatures = parserFeatures;
    this.features = features;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T convert(ResponseBody value) throws IOException {
    try {
      // This is an identity check against String.class, so a parameterised type such as
      // KGRespons<String> does not match and is parsed as JSON, with its data field read as a
      // string.
      if (type == String.class) {
        // string() reads the whole body into memory, and a body can be read only once.
        return (T) value.string();
      }
      return JSON.parseObject(
          value.string(),
          type,
          parserConfig,
          parserFeatures,
          features != null ? features : EMPTY_FEATURES);
    } finally {
      value.close();
    }
  }
}

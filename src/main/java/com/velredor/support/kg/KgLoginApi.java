/*
 * Declares the three POST endpoints of the QR-code login flow against the client built in
 * KGLoginApi. Every call sends the same five caller-supplied headers (appid, uuid, timestamp,
 * nonce and signature) and a map body that FastJsonRequestBodyConverter serialises to JSON. Each
 * reply is parsed by FastJsonResponseBodyConverter into a KGRespons whose data field is read as a
 * String. The returned Flowable is cold: no request is made until it is subscribed. It emits one
 * parsed body and then completes, or signals an error for a non-2xx reply or an I/O failure.
 */
package com.velredor.support.kg;

import com.velredor.support.kg.bean.KGRespons;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface KgLoginApi {
    /**
     * In Retrofit, the annotated Content-Type overrides the media type set by the body converter.
     */
    @POST("get_qrcode")
    @Headers("Content-Type: application/json;charset=utf-8")
    Flowable<KGRespons<String>> getQrcode(@Header("appid") String appId,
                                     @Header("uuid") String uuid,
                                     @Header("timestamp") String timestamp,
                                     @Header("nonce") String nonce,
                                     @Header("signature") String signature,
                                     @Body Map<String, Object> params);

    @POST("get_qrcode_token")
    @Headers("Content-Type: application/json;charset=utf-8")
    Flowable<KGRespons<String>> getQrcodeToken(@Header("appid") String appId,
                                          @Header("uuid") String uuid,
                                          @Header("timestamp") String timestamp,
                                          @Header("nonce") String nonce,
                                          @Header("signature") String signature,
                                          @Body Map<String, Object> params);

    @Headers("Content-Type: application/json;charset=utf-8")
    @POST("login_by_token")
    Flowable<KGRespons<String>> loginByToken(@Header("appid") String appId,
                                        @Header("uuid") String uuid,
                                        @Header("timestamp") String timestamp,
                                        @Header("nonce") String nonce,
                                        @Header("signature") String signature,
                                        @Body Map<String, Object> params);
}

/*
 * Declares the cloud endpoints as Retrofit methods. Most post a typed request bean or a Map
 * serialized as the JSON body and get back a Result wrapping typed data. A few instead take a full
 * URL at call time, send form or multipart data, or declare a bare value with no Result wrapper.
 */
package com.velredor.banet;

import com.velredor.banet.bean.FindMessage;
import com.velredor.banet.bean.FireAlarm;
import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.HomeRoomListPair;
import com.velredor.banet.bean.LoginInfo;
import com.velredor.banet.bean.MsgLogin;
import com.velredor.banet.bean.RegisterInfo;
import com.velredor.banet.bean.ResetPwd;
import com.velredor.banet.bean.Result;
import com.velredor.banet.bean.Room;
import com.velredor.banet.bean.SdkLogin;
import com.velredor.banet.bean.SendMsg;
import com.velredor.banet.bean.UpdateInfo;
import com.velredor.banet.bean.User;
import com.velredor.banet.bean.UserDelete;
import com.velredor.banet.bean.WifiInfor;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * Retrofit service for the cloud home API. Paths without a leading slash resolve against the base
 * URL set in ApiClient, and each call returns a Flowable produced by the RxJava2 call adapter.
 */
public interface BanetApi {

    /**
     * Password login: LoginInfo adds userPhone and password to the loginType it inherits from
     * LoginType, which defaults to AndroidApp.
     */
    @POST("app/login")
    Flowable<Result<User>> login(@Body LoginInfo loginInfo);

    /**
     * Login by message code, with the details carried in MsgLogin.msgInfo.
     */
    @POST("app/msglogin")
    Flowable<Result<User>> loginMsg(@Body MsgLogin loginInfo);

    /**
     * The wx and qq logins share the SdkLogin body with openID, accesstoken and oauthConsumerKey;
     * only the route tells the server which provider is meant.
     */
    @POST("app/wxlogin")
    Flowable<Result<User>> loginWx(@Body SdkLogin loginInfo);

    @POST("app/qqlogin")
    Flowable<Result<User>> loginQq(@Body SdkLogin loginInfo);

    /**
     * Registration sends the new User and its message code together in RegisterInfo; the reply
     * data is a String.
     */
    @POST("app/register")
    Flowable<Result<String>> register(@Body RegisterInfo registerInfo);

    /**
     * Requests a message code for a phone number; purpose should be one of the SendMsg constants,
     * such as register or login.
     */
    @POST("app/msgsend")
    Flowable<Result<String>> sendMsg(@Body SendMsg sendMsg);

    /**
     * From here most calls take an untyped Map body, so the keys the server expects are chosen by
     * each caller and are not checked at compile time.
     */
    @POST("app/searchUser")
    Flowable<Result<User>> searchUser(@Body Map<String, Object> params);

    @POST("app/addHome")
    Flowable<Result<Home>> addHome(@Body Map<String, Object> params);

    @POST("app/addUserToHome")
    Flowable<Result<String>> addUserToHome(@Body Map<String, Object> params);

    /**
     * Returns the home and its rooms together in one HomeRoomListPair, whereas the next call
     * returns only a list of rooms.
     */
    @POST("app/queryRoomListByHomeId")
    Flowable<Result<HomeRoomListPair>> queryRoomListByHomeId(@Body Map<String, Object> params);

    @POST("app/queryRoomListWithStatusByHomeId")
    Flowable<Result<List<Room>>> queryRoomListWithStatusByHomeId(@Body Map<String, Object> params);

    /**
     * Multipart upload: a file part plus text fields in a PartMap whose values must already be
     * RequestBody instances, so a bean cannot be passed here.
     */
    @POST("app/modifyUserInfo")
    @Multipart
    Flowable<Result<String>> modifyUserInfo(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> info);

    @POST("app/bindRoomList")
    Flowable<Result<String>> bindRoomList(@Body Map<String, Object> params);

    @POST("app/modifyRoom")
    Flowable<Result<String>> modifyRoom(@Body Map<String, Object> params);

    @POST("app/addRoom")
    Flowable<Result<String>> addRoom(@Body Map<String, Object> params);

    @POST("app/delRoom")
    Flowable<Result<String>> delRoom(@Body Map<String, Object> params);

    /**
     * Account deletion takes a typed UserDelete body instead of a Map.
     */
    @POST("app/userDelete")
    Flowable<Result<String>> deleteUser(@Body UserDelete userDelete);

    /**
     * Resets the password with a message code through ResetPwd; the next call takes the old
     * password in a Map instead.
     */
    @POST("app/modifyPasswordByMsgCode")
    Flowable<Result<String>> modifyPasswordByMsgCode(@Body ResetPwd resetPwd);

    @POST("app/modifyPasswordByPassword")
    Flowable<Result<String>> modifyPasswordByPassword(@Body Map<String, Object> params);


    /**
     * Binding comes in two forms, by message code with SdkLogin or by token with a Map; each form
     * returns the updated User.
     */
    @POST("app/wxBindByMsgCode")
    Flowable<Result<User>> wxBindByMsgCode(@Body SdkLogin loginInfo);

    @POST("app/wxBindByToken")
    Flowable<Result<User>> bindWxByToken(@Body Map<String, Object> params);

    @POST("app/qqBindByMsgCode")
    Flowable<Result<User>> qqBindByMsgCode(@Body SdkLogin loginInfo);

    @POST("app/qqBindByToken")
    Flowable<Result<User>> bindQqByToken(@Body Map<String, Object> params);

    @POST("app/unbindThirdLogin")
    Flowable<Result<String>> unbindThirdLogin(@Body Map<String, Object> params);

    @POST("app/queryHomeListByUserID")
    Flowable<Result<List<Home>>> queryHomeListByUserId(@Body Map<String, Object> param);

    @POST("app/addDefaultHome")
    Flowable<Result<String>> addDefaultHome(@Body Map<String, Object> params);

    /**
     * modifyHome and delHome declare a raw Result, so data has no type parameter for the converter
     * to target.
     */
    @POST("app/modifyHome")
    Flowable<Result> modifyHome(@Body Map<String, Object> params);

    @POST("app/queryHome")
    Flowable<Result<Home>> queryHome(@Body Map<String, Object> params);

    @POST("app/delHome")
    Flowable<Result> delHome(@Body Map<String, Object> params);

    @POST("app/unbindDevice")
    Flowable<Result<String>> unbindDevice(@Body Map<String, Object> params);

    @POST("app/queryUdid")
    Flowable<Result<String>> queryUdid(@Body Map<String, Object> params);

    @POST("app/delUserFromHome")
    Flowable<Result<String>> delUserFromHome(@Body Map<String, Object> params);

    @POST("app/queryUserListByHomeID")
    Flowable<Result<List<User>>> queryUserListByHomeId(@Body Map<String, Object> params);

    /**
     * Sent form-encoded with a single signature field, unlike the JSON-body calls around it.
     */
    @FormUrlEncoded
    @POST("app/getWifiInfo")
    Flowable<Result<WifiInfor>> getWifiInfo(@Field("signature") String  signature);

    @POST
    Flowable<Result> postUrlRaw(@Url String url, @Body Map<String, Object> params);

    @POST
    Flowable<Result> postUrlRawResult(@Url String url, @Body Map<String, Object> params);

    @POST
    Flowable<Result<String>> postUrlResultString(@Url String url, @Body Map<String, Object> params);

    @POST
    Flowable<Result<String>> postUrlForString(@Url String url, @Body Map<String, Object> params);

    /**
     * Declares a bare String result with no Result wrapper; getUpdateInfo likewise expects a plain
     * list of UpdateInfo.
     */
    @GET
    Flowable<String> getUrlContent(@Url String url);

    @GET
    Flowable<List<UpdateInfo>> getUpdateInfo(@Url String url);

    @GET
    Flowable<Result<List<FindMessage>>> getFindMessages(@Url String url);

    /**
     * Feedback goes as multipart with text parts only, so each field must be wrapped as a
     * RequestBody by the caller.
     */
    @Multipart
    @POST("app/addFeedback")
    Flowable<Result<String>> addFeedback(@PartMap Map<String, RequestBody> info);

    @POST
    Flowable<Result<String>> postUrlStatus(@Url String url, @Body Map<String, Object> params);
    @POST
    Flowable<Result<User>> postUrlUser(@Url String url, @Body Map<String, Object> params);
    @POST
    Flowable<Result<List<User>>> postUrlUserList(@Url String url, @Body Map<String, Object> params);

    /**
     * Changes the phone number tied to the account; the keys of the Map are chosen by the caller.
     */
    @POST("app/modifyPhone")
    Flowable<Result<String>> modifyPhone(@Body Map<String, Object> params);
    @POST("app/queryUser")
    Flowable<Result<User>> queryUser(@Body Map<String, Object> params);
    @POST("app/checkMsgCode")
    Flowable<Result<String>> checkMsgCode(@Body SdkLogin params);

    /**
     * The FireAlarm items returned here compare equal by fireAlarmId alone.
     */
    @POST("app/queryFireAlarms")
    Flowable<Result<List<FireAlarm>>> queryFireAlarms(@Body Map<String, Object> params);

    /**
     * Sends a new room order; the reply data is a String.
     */
    @POST("app/sortRoomList")
    Flowable<Result<String>> sortRoomList(@Body Map<String, Object> params);

    @POST("app/cancelDefaultHome")
    Flowable<Result<String>> cancelDefaultHome(@Body Map<String, Object> params);

    /** The rooms that the given channels (channelList: cloud ids) are bound to; data is encoded (DataDecoder). */
    @POST("app/getBindInfo")
    Flowable<Result<String>> getBindInfo(@Body Map<String, Object> params);
}

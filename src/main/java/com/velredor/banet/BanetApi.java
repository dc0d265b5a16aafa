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

import j.b.f_2;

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
 * URL set in ApiClient, and each call returns an f_2 produced by the RxJava2 call adapter.
 */
public interface BanetApi {

    /**
     * The login variants all return the logged-in User wrapped in Result; the caller checks
     * Result.success before reading data.
     */
    @POST("app/login")
    f_2<Result<User>> login(@Body LoginInfo loginInfo);

    @POST("app/msglogin")
    f_2<Result<User>> loginMsg(@Body MsgLogin loginInfo);

    @POST("app/wxlogin")
    f_2<Result<User>> loginWx(@Body SdkLogin loginInfo);

    @POST("app/qqlogin")
    f_2<Result<User>> loginQq(@Body SdkLogin loginInfo);

    @POST("app/register")
    f_2<Result<String>> register(@Body RegisterInfo registerInfo);

    @POST("app/msgsend")
    f_2<Result<String>> sendMsg(@Body SendMsg sendMsg);

    /**
     * Map-bodied endpoints are serialised by the JSON converter, so each map key becomes a JSON
     * field name.
     */
    @POST("app/searchUser")
    f_2<Result<User>> searchUser(@Body Map<String, Object> params);

    @POST("app/addHome")
    f_2<Result<Home>> addHome(@Body Map<String, Object> params);

    @POST("app/addUserToHome")
    f_2<Result<String>> addUserToHome(@Body Map<String, Object> params);

    @POST("app/queryRoomListByHomeId")
    f_2<Result<HomeRoomListPair>> queryRoomListByHomeId(@Body Map<String, Object> params);

    @POST("app/queryRoomListWithStatusByHomeId")
    f_2<Result<List<Room>>> queryRoomListWithStatusByHomeId(@Body Map<String, Object> params);

    /**
     * Multipart upload: the file part and the text fields in the PartMap are sent together as one
     * multipart request.
     */
    @POST("app/modifyUserInfo")
    @Multipart
    f_2<Result<String>> modifyUserInfo(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> info);

    @POST("app/bindRoomList")
    f_2<Result<String>> bindRoomList(@Body Map<String, Object> params);

    @POST("app/modifyRoom")
    f_2<Result<String>> modifyRoom(@Body Map<String, Object> params);

    @POST("app/addRoom")
    f_2<Result<String>> addRoom(@Body Map<String, Object> params);

    @POST("app/delRoom")
    f_2<Result<String>> delRoom(@Body Map<String, Object> params);

    @POST("app/userDelete")
    f_2<Result<String>> deleteUser(@Body UserDelete userDelete);

    @POST("app/modifyPasswordByMsgCode")
    f_2<Result<String>> modifyPasswordByMsgCode(@Body ResetPwd resetPwd);

    @POST("app/modifyPasswordByPassword")
    f_2<Result<String>> modifyPasswordByPassword(@Body Map<String, Object> params);


    @POST("app/wxBindByMsgCode")
    f_2<Result<User>> wxBindByMsgCode(@Body SdkLogin loginInfo);

    @POST("app/wxBindByToken")
    f_2<Result<User>> bindWxByToken(@Body Map<String, Object> params);

    @POST("app/qqBindByMsgCode")
    f_2<Result<User>> qqBindByMsgCode(@Body SdkLogin loginInfo);

    @POST("app/qqBindByToken")
    f_2<Result<User>> bindQqByToken(@Body Map<String, Object> params);

    @POST("app/unbindThirdLogin")
    f_2<Result<String>> unbindThirdLogin(@Body Map<String, Object> params);

    @POST("app/queryHomeListByUserID")
    f_2<Result<List<Home>>> queryHomeListByUserId(@Body Map<String, Object> param);

    @POST("app/addDefaultHome")
    f_2<Result<String>> addDefaultHome(@Body Map<String, Object> params);

    @POST("app/modifyHome")
    f_2<Result> modifyHome(@Body Map<String, Object> params);

    @POST("app/queryHome")
    f_2<Result<Home>> queryHome(@Body Map<String, Object> params);

    @POST("app/delHome")
    f_2<Result> delHome(@Body Map<String, Object> params);

    @POST("app/unbindDevice")
    f_2<Result<String>> unbindDevice(@Body Map<String, Object> params);

    @POST("app/queryUdid")
    f_2<Result<String>> queryUdid(@Body Map<String, Object> params);

    @POST("app/delUserFromHome")
    f_2<Result<String>> delUserFromHome(@Body Map<String, Object> params);

    @POST("app/queryUserListByHomeID")
    f_2<Result<List<User>>> queryUserListByHomeId(@Body Map<String, Object> params);

    /**
     * The only form-encoded call; the signature is sent as a form field, not in a JSON body.
     */
    @FormUrlEncoded
    @POST("app/getWifiInfo")
    f_2<Result<WifiInfor>> getWifiInfo(@Field("signature") String  signature);

    @POST
    f_2<Result> postUrlRaw(@Url String url, @Body Map<String, Object> params);

    @POST
    f_2<Result> postUrlRawResult(@Url String url, @Body Map<String, Object> params);

    @POST
    f_2<Result<String>> postUrlResultString(@Url String url, @Body Map<String, Object> params);

    @POST
    f_2<Result<String>> postUrlForString(@Url String url, @Body Map<String, Object> params);

    /**
     * Returns the raw response body; the JSON converter has to supply the String conversion.
     */
    @GET
    f_2<String> getUrlContent(@Url String url);

    /**
     * The response is a bare JSON list with no Result wrapper around it.
     */
    @GET
    f_2<List<UpdateInfo>> getUpdateInfo(@Url String url);

    @GET
    f_2<Result<List<FindMessage>>> getFindMessages(@Url String url);

    /**
     * Feedback fields are sent as multipart text parts with no file part.
     */
    @Multipart
    @POST("app/addFeedback")
    f_2<Result<String>> addFeedback(@PartMap Map<String, RequestBody> info);

    @POST
    f_2<Result<String>> postUrlStatus(@Url String url, @Body Map<String, Object> params);
    @POST
    f_2<Result<User>> postUrlUser(@Url String url, @Body Map<String, Object> params);
    @POST
    f_2<Result<List<User>>> postUrlUserList(@Url String url, @Body Map<String, Object> params);

    @POST("app/modifyPhone")
    f_2<Result<String>> modifyPhone(@Body Map<String, Object> params);
    @POST("app/queryUser")
    f_2<Result<User>> queryUser(@Body Map<String, Object> params);
    @POST("app/checkMsgCode")
    f_2<Result<String>> checkMsgCode(@Body SdkLogin params);

    @POST("app/queryFireAlarms")
    f_2<Result<List<FireAlarm>>> queryFireAlarms(@Body Map<String, Object> params);

    @POST("app/sortRoomList")
    f_2<Result<String>> sortRoomList(@Body Map<String, Object> params);

    @POST("app/cancelDefaultHome")
    f_2<Result<String>> cancelDefaultHome(@Body Map<String, Object> params);
}

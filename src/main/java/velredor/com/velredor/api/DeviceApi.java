/*
 * Builds the requests to the device back end. Each method packs its arguments into a parameter map
 * and hands it to ApiClient's shared API, either as a path under DEVICE_URL or through a dedicated
 * API method. It returns the resulting Flowable without subscribing. Most methods apply the shared
 * applyIoMainSchedulers transformer; queryRooms returns its flowable as is. Callers pass in the
 * account and token, except for queryHomes and queryRooms, which read the user id and token from
 * PublicPreferences.
 */
package velredor.com.velredor.api;

import android.annotation.SuppressLint;

import velredor.com.baselib.util.prefs.PublicPreferences;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.Result;
import com.velredor.banet.bean.Room;
import com.velredor.banet.bean.User;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import static velredor.com.baselib.util.AppUtils.toMap;
import static velredor.com.baselib.util.RxSchedulers.applyIoMainSchedulers;

public class DeviceApi {
    // The setting "banet.deviceUrl" points runs and tests at another server.
    private static final String DEVICE_URL = System.getProperty("banet.deviceUrl", "https://iosapp.tunehall.example/api/device/");

    /**
     * Posts the caller's map as given to the add path and expects a user in the result.
     */
    @SuppressLint("CheckResult")
    public static Flowable<Result<User>> addDevice(Map<String, Object> params) {
        return ApiClient.getApi()
                .postUrlUser(DEVICE_URL + "add", params)
                .compose(applyIoMainSchedulers());
    }


    /**
     * 绑定设备
     *
     * @param account 当前账号
     * @param token   当前账号Token
     * @param udid    设备标识
     */
    @SuppressLint("CheckResult")
    public static Flowable<Result> bindDevice(String account, String token, String udid) {
        // toMap starts the map with the account, and later puts add to it, so toMap has to return
        // a mutable map.
        Map<String, Object> params = toMap("currentUserAccount", account);

        params.put("currentUserToken", token);
        params.put("deviceUdid", udid);

        return ApiClient.getApi()
                .postUrlRaw(DEVICE_URL + "bind", params)
                .compose(applyIoMainSchedulers());
    }

    /**
     * 解绑设备
     *
     * @param account 当前账号
     * @param token   当前账号Token
     * @param udid    设备标识
     */
    @SuppressLint("CheckResult")
    public static Flowable<Result> unbindDevice(String account, String token, String udid, String userAccount) {
        // userAccount names the account to drop from the device. The same del path serves
        // removeDeviceUser, which also sends a channelId.
        Map<String, Object> params = toMap("currentUserAccount", account);

        params.put("currentUserToken", token);
        params.put("deviceUdid", udid);
        params.put("userAccount", userAccount);

        return ApiClient.getApi()
                .postUrlRaw(DEVICE_URL + "del", params)
                .compose(applyIoMainSchedulers());
    }

    /**
     * 查询当前用户所有绑定设备
     *
     * @param account 当前账号
     * @param token   当前账号Token
     */
    @SuppressLint("CheckResult")
    public static Flowable<Result<String>> queryDevices(String account, String token) {
        Map<String, Object> params = toMap("currentUserAccount", account);

        params.put("currentUserToken", token);
        // ownerFlag goes out as a boolean false, not as a string.
        params.put("ownerFlag", false);

        return ApiClient.getApi()
                .postUrlForString(DEVICE_URL + "query/all/by", params)
                .compose(applyIoMainSchedulers());
    }

    /**
     * 查询扫码者是是否已添加设备
     *
     * @param account 当前账号
     * @param token   当前账号Token
     * @param sno     设备标识
     */
    @SuppressLint("CheckResult")
    public static Flowable<Result<String>> queryBindInfo(String account, String token, String sno) {
        Map<String, Object> params = toMap("currentUserAccount", account);

        params.put("currentUserToken", token);
        params.put("deviceUdid", sno);

        return ApiClient.getApi()
                .postUrlForString(DEVICE_URL + "bind/info", params)
                .compose(applyIoMainSchedulers());
    }


    @SuppressLint("CheckResult")
    public static Flowable<Result<List<Home>>> queryHomes() {
        // Sends the stored userId, or an empty string when none is stored, through a dedicated API
        // method rather than a path under DEVICE_URL.
        Map<String, Object> params = toMap("userId", PublicPreferences.getInstance().getString("userId", ""));
        return ApiClient.getApi().queryHomeListByUserId(params)
                .compose(applyIoMainSchedulers());
    }

    @SuppressLint("CheckResult")
    public static Flowable<Result<List<Room>>> queryRooms(String homeId) {
        // Sends the stored token under the key userToken. Unlike the other methods here, the
        // returned flowable gets no scheduler transformer.
        Map<String, Object> params = toMap("userToken", PublicPreferences.getInstance().getString("token", ""));
        params.put("homeId", homeId);

        return ApiClient.getApi().queryRoomListWithStatusByHomeId(params);
    }

    @SuppressLint("CheckResult")
    public static Flowable<Result<String>> getDeviceCode(String deviceUdidOrDeviceCode, boolean isServerBarcode) {
        Map<String, Object> params = toMap("deviceParam", deviceUdidOrDeviceCode);
        // type is "serverbarcode" when isServerBarcode is true and "uuid" otherwise.
        params.put("type", isServerBarcode ? "serverbarcode" : "uuid");
        return ApiClient.getApi().queryUdid(params)
                .compose(applyIoMainSchedulers());
    }

    /**
     * 查询当前设备所有绑定账号
     *
     * @param account 当前账号
     * @param token   当前账号Token
     * @param udid    设备标识
     */
    @SuppressLint("CheckResult")
    public static Flowable<Result<List<User>>> queryDeviceUsers(String account, String token, String udid) {
        Map<String, Object> params = toMap("currentUserAccount", account);

        params.put("currentUserToken", token);
        params.put("deviceUdid", udid);

        return ApiClient.getApi()
                .postUrlUserList(DEVICE_URL + "query/by/device", params)
                .compose(applyIoMainSchedulers());
    }

    /**
     * 删除设备
     *
     * @param account 当前账号
     * @param token   当前账号Token
     */
    @SuppressLint("CheckResult")
    public static Flowable<Result> removeDeviceUser(String account, String token, String udid, String metaId, String userAccount) {
        // Posts to the same del path as unbindDevice and adds metaId under the key channelId.
        Map<String, Object> map = toMap("currentUserAccount", account);
        map.put("currentUserToken", token);
        map.put("deviceUdid", udid);
        map.put("channelId", metaId);
        map.put("userAccount", userAccount);
        return ApiClient.getApi()
                .postUrlRaw(DEVICE_URL + "del", map)
                .compose(applyIoMainSchedulers());
    }
}

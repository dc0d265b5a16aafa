package velredor.com.velredor.api;

import android.annotation.SuppressLint;

import velredor.com.baselib.util.prefs.PublicPreferences;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.Result;
import com.velredor.banet.bean.Room;
import com.velredor.banet.bean.User;

import j.b.f_2;

import java.util.List;
import java.util.Map;

import static velredor.com.baselib.util.AppUtils.toMap;
import static velredor.com.baselib.util.RxSchedulers.applyIoMainSchedulers;

/**
 * Cloud account and device endpoints; most results are delivered on the main thread through
 * applyIoMainSchedulers.
 */
public class DeviceApi {

    @SuppressLint("CheckResult")
    public static f_2<Result<User>> addDevice(Map<String, Object> params) {
        return ApiClient.getApi()
                .addDevice("https://iosapp.tunehall.example/api/device/add", params)
                .d(applyIoMainSchedulers());
    }


    /**
     * 绑定设备
     *
     * @param account 当前账号
     * @param token   当前账号Token
     * @param udid    设备标识
     */
    @SuppressLint("CheckResult")
    public static f_2<Result> bindDevice(String account, String token, String udid) {
        // Every account call carries the current account and token as form fields.
        Map<String, Object> params = toMap("currentUserAccount", account);

        params.put("currentUserToken", token);
        params.put("deviceUdid", udid);

        return ApiClient.getApi()
                .bindDevice("https://iosapp.tunehall.example/api/device/bind", params)
                .d(applyIoMainSchedulers());
    }

    /**
     * 解绑设备
     *
     * @param account 当前账号
     * @param token   当前账号Token
     * @param udid    设备标识
     */
    @SuppressLint("CheckResult")
    public static f_2<Result> unbindDevice(String account, String token, String udid, String userAccount) {
        Map<String, Object> params = toMap("currentUserAccount", account);

        params.put("currentUserToken", token);
        params.put("deviceUdid", udid);
        params.put("userAccount", userAccount);

        return ApiClient.getApi()
                .postForm("https://iosapp.tunehall.example/api/device/del", params)
                .d(applyIoMainSchedulers());
    }

    /**
     * 查询当前用户所有绑定设备
     *
     * @param account 当前账号
     * @param token   当前账号Token
     */
    @SuppressLint("CheckResult")
    public static f_2<Result<String>> queryDevices(String account, String token) {
        Map<String, Object> params = toMap("currentUserAccount", account);

        params.put("currentUserToken", token);
        // false here queries every device bound to the account, not only the ones it owns.
        params.put("ownerFlag", false);

        return ApiClient.getApi()
                .queryDevices("https://iosapp.tunehall.example/api/device/query/all/by", params)
                .d(applyIoMainSchedulers());
    }

    /**
     * 查询扫码者是是否已添加设备
     *
     * @param account 当前账号
     * @param token   当前账号Token
     * @param sno     设备标识
     */
    @SuppressLint("CheckResult")
    public static f_2<Result<String>> queryBindInfo(String account, String token, String sno) {
        Map<String, Object> params = toMap("currentUserAccount", account);

        params.put("currentUserToken", token);
        params.put("deviceUdid", sno);

        return ApiClient.getApi()
                .queryBindInfo("https://iosapp.tunehall.example/api/device/bind/info", params)
                .d(applyIoMainSchedulers());
    }


    @SuppressLint("CheckResult")
    public static f_2<Result<List<Home>>> queryHomes() {
        // An empty user id is sent when none is stored.
        Map<String, Object> params = toMap("userId", PublicPreferences.getInstance().getString("userId", ""));
        return ApiClient.getApi().queryHomes(params)
                .d(applyIoMainSchedulers());
    }

    /**
     * No schedulers are applied, so the caller must choose the threads.
     */
    @SuppressLint("CheckResult")
    public static f_2<Result<List<Room>>> queryRooms(String homeId) {
        Map<String, Object> params = toMap("userToken", PublicPreferences.getInstance().getString("token", ""));
        params.put("homeId", homeId);

        return ApiClient.getApi().queryRooms(params);
    }

    @SuppressLint("CheckResult")
    public static f_2<Result<String>> getDeviceCode(String deviceUdidOrDeviceCode, boolean isServerBarcode) {
        Map<String, Object> params = toMap("deviceParam", deviceUdidOrDeviceCode);
        params.put("type", isServerBarcode ? "serverbarcode" : "uuid");
        return ApiClient.getApi().getDeviceCode(params)
                .d(applyIoMainSchedulers());
    }

    /**
     * 查询当前设备所有绑定账号
     *
     * @param account 当前账号
     * @param token   当前账号Token
     * @param udid    设备标识
     */
    @SuppressLint("CheckResult")
    public static f_2<Result<List<User>>> queryDeviceUsers(String account, String token, String udid) {
        Map<String, Object> params = toMap("currentUserAccount", account);

        params.put("currentUserToken", token);
        params.put("deviceUdid", udid);

        return ApiClient.getApi()
                .postForm("https://iosapp.tunehall.example/api/device/query/by/device", params)
                .d(applyIoMainSchedulers());
    }

    /**
     * 删除设备
     *
     * @param account 当前账号
     * @param token   当前账号Token
     */
    @SuppressLint("CheckResult")
    public static f_2<Result> removeDeviceUser(String account, String token, String udid, String metaId, String userAccount) {
        Map<String, Object> map = toMap("currentUserAccount", account);
        map.put("currentUserToken", token);
        map.put("deviceUdid", udid);
        map.put("channelId", metaId);
        map.put("userAccount", userAccount);
        return ApiClient.getApi()
                .removeDeviceUser("https://iosapp.tunehall.example/api/device/del", map)
                .d(applyIoMainSchedulers());
    }
}

package com.velredor.banet;

import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.HomeRoomListPair;
import com.velredor.banet.bean.Result;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * Cloud calls of the doorbell binding screens.
 */
public class NetApi {
    private static final NetApi INSTANCE = new NetApi();

    public static NetApi getInstance() {
        return INSTANCE;
    }

    /**
     * The rooms of the user's first home (params name the user; homes in Home.sort order), with
     * that home. A failed or empty home list comes back as a result with that status and no data.
     */
    public Flowable<Result<HomeRoomListPair>> getHomeRoomList(Map<String, Object> params) {
        return ApiClient.getApi().queryHomeListByUserId(params).flatMap(homes -> {
            // The room query runs only after a successful, non-empty home list. A network error
            // still arrives as a Flowable error, not as a Result.
            if (homes.success != Result.SUCCESS || homes.data == null || homes.data.isEmpty()) {
                Result<HomeRoomListPair> none = new Result<>();
                none.success = homes.success;
                none.error = homes.error;
                return Flowable.just(none);
            }
            Home.sort(homes.data);
            // Copied so that adding homeId leaves the caller's params map unchanged.
            Map<String, Object> query = new HashMap<>(params);
            query.put("homeId", homes.data.get(0).homeId);
            return ApiClient.getApi().queryRoomListByHomeId(query);
        });
    }
}

/*
 * Lets the user pick a room for a doorbell channel and sends that binding to the server. onCreate
 * injects and validates the intent extras, finishing at once if any is empty, then requests the
 * user's home rooms into rooms and homeId and registers with EventBus. Tapping the bind button
 * opens a RoomPickerPopup over the loaded rooms. A RoomSelectedEvent on the main thread builds one
 * BindInfo and sends it with bindRoom. Both network calls route their outcome through the same
 * pattern of success and error consumers via ResultDispatcher, and a successful bind posts
 * DoorBellRoomBindedEvent and opens MainActivity.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.DoorBellRoomBindedEvent;
import velredor.com.velredor.event.RoomSelectedEvent;
import velredor.com.velredor.ui.view.RoomPickerPopup;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velredor.banet.ApiClient;
import com.velredor.banet.NetApi;
import com.velredor.banet.bean.BindInfo;
import com.velredor.banet.bean.HomeRoomListPair;
import com.velredor.banet.bean.Result;
import com.velredor.banet.bean.Room;
import com.velredor.banet.util.ResultDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门铃与房间绑定
 */
public class DoorbellBindActivity extends BaseActivity {
    /**
     * Read from the extra "mChanneCloudId"; becomes the BindInfo channelId and is copied into the
     * bound event.
     */
    public String channelCloudId;
    /**
     * Sent as "deviceId" in the bind request and copied into the bound event.
     */
    public String deviceCloudId;
    public String deviceName;
    /**
     * Appended to by each successful room load and read both by the picker and by bindRoom.
     */
    private List<Room> rooms = new ArrayList<>();

    private RoomPickerPopup roomPopup;

    /**
     * Taken from the room list response and passed to the picker as its last argument.
     */
    private String homeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_bell_bind);

        // Returning here skips the room load and EventBus registration, so a screen with missing
        // extras does no network work.
        if (!checkIntentExtras()) {
            finish();
            return;
        }

        setTitle("配置设备上网");
        setToolbarBack(true);

        initWifiIcon();
        initBindButton();

        loadHomeRooms();

        // Lets roomSelected receive RoomSelectedEvent on the main thread until onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initWifiIcon() {
        AppUtils.setCompoundDrawable((TextView) find(R.id.wifi_tv), R.drawable.vd_wifi, 31, 2);
    }

    private void initBindButton() {
        find(R.id.bind_tv).setOnClickListener(
                this::onBindButtonClick
        );
    }

    private void onBindButtonClick(View v) {
        // Uses whatever has arrived so far: before the room load returns, the picker gets an empty
        // list and a null homeId.
        showRoomPopup(rooms,"1111",homeId);

    }

    private boolean checkIntentExtras() {
        // fills the intent extras into the public fields
        ARouter.getInstance().inject(this);
        // TextUtils.isEmpty treats null and "" alike, so a missing extra and an empty one both
        // fail the check.
        if (TextUtils.isEmpty(deviceCloudId) || TextUtils.isEmpty(channelCloudId) ||
                TextUtils.isEmpty(deviceName)) {
            return false;
        }
        return true;
    }

    @SuppressLint("CheckResult")
    private void loadHomeRooms() {
        // The request is keyed by the saved userId, or by an empty string when none is stored.
        Map<String, Object> params = AppUtils.toMap("userId", PublicPreferences.getInstance().getString("userId", ""));
        Consumer<HomeRoomListPair> successConsume = this::onHomeRoomsLoaded;
        Consumer<String> errorConsume = this::onHomeRoomsError;

        // The result handler hands the server Result to ResultDispatcher with both consumers,
        // while a thrown error reaches onHomeRoomsError through its message.
        netWrap(
                NetApi.getInstance().getHomeRoomList(params),
                result -> dispatchRoomResult(successConsume, errorConsume, result),
                error -> dispatchRoomError(errorConsume, error));
    }

    private void onHomeRoomsLoaded(HomeRoomListPair homeRoomList) {
        // A null pair leaves rooms and homeId unchanged; otherwise the rooms are appended, not
        // replacing earlier ones.
        if (homeRoomList != null) {
            rooms.addAll(homeRoomList.roomList);
            homeId = homeRoomList.home.homeId;
        }

    }

    private void onHomeRoomsError(String err) {
        // The network-unavailable text is shown unchanged; any other message, null included,
        // becomes the generic room-load failure text, and the screen then closes.
        if ("网络不可用，请检查网络设置".equals(err)) {
        } else {
            err = "获取房间失败";
        }
        ToastUtil.showToastText(err);
        finish();
    }

    private static void dispatchRoomResult(Consumer success, Consumer error, Result result) throws Exception {
        ResultDispatcher.dispatch(result, success, error);
    }

    private static void dispatchRoomError(Consumer error, Throwable t) throws Exception {
        // The throwable is reduced to its message; a null message falls through to the generic
        // error text.
        error.accept(t.getMessage());
    }

    private void showRoomPopup(List<Room> rooms, String deviceName, String deviceId) {
        // A new popup is built on every tap and replaces the reference, so roomSelected only
        // dismisses the most recent one.
        roomPopup = new RoomPickerPopup(this, rooms, new ArrayList<>(),deviceName,deviceId);
        // With a navigation bar the popup is raised by the bar's height so it sits above it;
        // otherwise its y offset is 0 at the bottom edge.
        if (AppUtils.hasNavigationBar()) {
            int h = AppUtils.getNavigationBarHeight();
            roomPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, h);
        } else {
            roomPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        // The window is dimmed to half opacity while the popup shows; dismissing it, including the
        // dismiss in roomSelected, restores full opacity through the listener.
        AppUtils.setWindowAlpha(DoorbellBindActivity.this, .5f);
        roomPopup.setOnDismissListener(this::restoreWindowAlpha);
    }

    private void restoreWindowAlpha() {
        AppUtils.setWindowAlpha(DoorbellBindActivity.this, 1f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomSelected(RoomSelectedEvent event) {
        if (roomPopup != null && roomPopup.isShowing()) {
            roomPopup.dismiss();
        }

        Room room = event.room;

        // The binding pairs the injected channel id with the chosen room's id, name and picture.
        BindInfo originBindInfo = new BindInfo();
        originBindInfo.channelId = channelCloudId;

        originBindInfo.roomId = room.roomId;
        originBindInfo.roomName = room.roomName;
        originBindInfo.roomPic = room.roomPic;
        originBindInfo.channelType = "2";

        // One channel per selection; onBindSuccess later reads this single entry at index 0 for
        // the room name.
        List<BindInfo> bindInfos = Collections.singletonList(originBindInfo);
        bindRoom(bindInfos);
    }

    @SuppressLint("CheckResult")
    private void bindRoom(List<BindInfo> bindInfos) {
        Map<String, Object> params = AppUtils.toMap("userToken", PublicPreferences.getInstance().getString("token", ""));
        // homeId in the request comes from the first loaded room rather than from the homeId
        // field.
        params.put("homeId", rooms.get(0).homeId);
        params.put("deviceId", deviceCloudId);
        try {
            params.put("roomChannelList", bindInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lambda captures bindInfos so onBindSuccess can report the chosen room name; the
        // response object is not read.
        Consumer<Object> successConsume = o -> onBindSuccess(bindInfos, o);
        Consumer<String> errorConsume = DoorbellBindActivity::showBindError;

        netWrap(
                ApiClient.getApi().bindRoomList(params),
                result -> dispatchBindResult(successConsume, errorConsume, result),
                throwable -> dispatchBindError(errorConsume, throwable));

    }

    private void onBindSuccess(List bindInfos, Object o) {
        ToastUtil.showToastText("绑定成功");

        DoorBellRoomBindedEvent event = new DoorBellRoomBindedEvent();
        event.roomName = ((BindInfo) bindInfos.get(0)).roomName;
        event.deviceCloudId = deviceCloudId;
        event.channeCloudId = channelCloudId;
        event.deviceName = deviceName;
        EventBus.getDefault().post(event);

        // After the event is posted, the flow moves on to MainActivity and this screen finishes.
        startActivity(new Intent(DoorbellBindActivity.this, MainActivity.class));
        finish();
    }

    private static void showBindError(String err) {

        // Same message mapping as the room-load error, but the activity stays open, so another
        // room can be picked.
        if ("网络不可用，请检查网络设置".equals(err)) {
        } else {
            err = "绑定失败";
        }
        ToastUtil.showToastText(err);
    }

    private static void dispatchBindResult(Consumer success, Consumer error, Result result) throws Exception {
        ResultDispatcher.dispatch(result, success, error);
    }

    private static void dispatchBindError(Consumer error, Throwable t) throws Exception {
        error.accept(t.getMessage());
    }

}

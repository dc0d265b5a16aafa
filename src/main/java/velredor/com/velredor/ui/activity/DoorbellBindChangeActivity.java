/*
 * Rebinds a doorbell channel to a different room: it shows the room currently bound, loads the
 * user's rooms and lets the user choose one in a RoomPickerPopup. Choosing a room arrives as a
 * RoomSelectedEvent on the main thread, which builds one BindInfo and sends it with bindRoom. The
 * injected extras are checked first, and the screen finishes if any required one is empty. On
 * success it posts DoorBellRoomBindedEvent and returns the new room name to its caller with
 * RESULT_OK instead of opening another screen.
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
 * 门铃与房间绑定-改变房间关联
 */
public class DoorbellBindChangeActivity extends BaseActivity {
    /**
     * Read from the extra "mChanneCloudId"; used as the BindInfo channelId and copied into the
     * bound event.
     */
    public String channelCloudId;
    /**
     * Sent as "deviceId" in the bind request and carried in the bound event.
     */
    public String deviceCloudId;
    public String deviceName;
    /**
     * Shown as-is in the room name view; it is not validated, so a null or empty extra leaves the
     * view blank.
     */
    public String boundRoomName;
    /**
     * Accumulates the rooms from each successful load; the picker and bindRoom both read it.
     */
    private List<Room> rooms = new ArrayList<>();

    private RoomPickerPopup roomPopup;
    /**
     * Set from the room list response and handed to the picker as its last argument.
     */
    private String homeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_bell_bind_change);

        // A failed check returns before the room load and EventBus registration, so nothing is
        // requested or subscribed.
        if (!checkIntentExtras()) {
            finish();
            return;
        }

        setTitle("关联房间");
        setToolbarBack(true);

        showBoundRoomName();
        initSelectRoomButton();

        loadHomeRooms();

        // Needed for roomSelected to get RoomSelectedEvent on the main thread; onDestroy removes
        // the subscription.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showBoundRoomName() {
        TextView roomTv = (TextView) find(R.id.room_name_tv);
        roomTv.setText(boundRoomName);
    }

    private void initSelectRoomButton() {
        find(R.id.select_room_tv).setOnClickListener(
                this::onSelectRoomClick
        );
    }

    private void onSelectRoomClick(View v) {
        // Shows whatever has loaded so far: an empty list and a null homeId if the room request
        // has not yet answered.
        showRoomPopup(rooms,"1111",homeId);


    }

    private boolean checkIntentExtras() {
        // fills the intent extras into the public fields
        ARouter.getInstance().inject(this);
        // Null and "" both count as empty here, while boundRoomName is deliberately left out of
        // the check.
        if (TextUtils.isEmpty(deviceCloudId) || TextUtils.isEmpty(channelCloudId) ||
                TextUtils.isEmpty(deviceName)) {
            return false;
        }
        return true;
    }

    @SuppressLint("CheckResult")
    private void loadHomeRooms() {
        // The request is keyed by the saved userId, or by "" if none is stored.
        Map<String, Object> params = AppUtils.toMap("userId", PublicPreferences.getInstance().getString("userId", ""));
        Consumer<HomeRoomListPair> successConsume = this::onHomeRoomsLoaded;
        Consumer<String> errorConsume = this::onHomeRoomsError;

        // Successful responses go through ResultDispatcher with both consumers, while thrown
        // errors are turned into their message for onHomeRoomsError.
        netWrap(
                NetApi.getInstance().getHomeRoomList(params),
                result -> dispatchRoomResult(successConsume, errorConsume, result),
                error -> dispatchRoomError(errorConsume, error));
    }

    private void onHomeRoomsLoaded(HomeRoomListPair homeRoomList) {
        // A null pair changes nothing; otherwise the rooms are appended to the existing list.
        if (homeRoomList != null) {
            rooms.addAll(homeRoomList.roomList);
            homeId = homeRoomList.home.homeId;
        }
    }

    private void onHomeRoomsError(String err) {
        // The network-unavailable text passes through; every other message, null included, becomes
        // the room-load failure text before the screen closes.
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
        // A throwable with a null message ends up as the generic failure text in the error
        // consumer.
        error.accept(t.getMessage());
    }

    private void showRoomPopup(List<Room> rooms, String deviceName, String deviceId) {
        // Each tap creates and stores a fresh popup, so only the latest one is dismissed on
        // selection.
        roomPopup = new RoomPickerPopup(this, rooms, new ArrayList<>(), deviceName,deviceId);
        // The popup's y offset equals the navigation bar height when a bar exists, and is 0
        // otherwise.
        if (AppUtils.hasNavigationBar()) {
            int h = AppUtils.getNavigationBarHeight();
            roomPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, h);
        } else {
            roomPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        // The window is dimmed to half opacity; the dismiss listener returns it to 1 whether the
        // user closes the popup or roomSelected dismisses it.
        AppUtils.setWindowAlpha(DoorbellBindChangeActivity.this, .5f);
        roomPopup.setOnDismissListener(this::restoreWindowAlpha);
    }

    private void restoreWindowAlpha() {
        AppUtils.setWindowAlpha(DoorbellBindChangeActivity.this, 1f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomSelected(RoomSelectedEvent event) {
        if (roomPopup != null && roomPopup.isShowing()) {
            roomPopup.dismiss();
        }

        Room room = event.room;

        // The new binding pairs the injected channel id with the chosen room's id, name and
        // picture.
        BindInfo originBindInfo = new BindInfo();
        originBindInfo.channelId = channelCloudId;

        originBindInfo.roomId = room.roomId;
        originBindInfo.roomName = room.roomName;
        originBindInfo.roomPic = room.roomPic;
        originBindInfo.channelType = "2";

        // One binding per selection; onBindSuccess reads index 0 of this list for the new room
        // name.
        List<BindInfo> bindInfos = Collections.singletonList(originBindInfo);
        bindRoom(bindInfos);
    }

    @SuppressLint("CheckResult")
    private void bindRoom(List<BindInfo> bindInfos) {
        Map<String, Object> params = AppUtils.toMap("userToken", PublicPreferences.getInstance().getString("token", ""));
        // homeId is taken from the first loaded room, not from the homeId field.
        params.put("homeId", rooms.get(0).homeId);
        params.put("deviceId", deviceCloudId);
        try {
            params.put("roomChannelList", bindInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lambda captures bindInfos for the room name; the server response is not read.
        Consumer<Object> successConsume = o -> onBindSuccess(bindInfos, o);
        Consumer<String> errorConsume = DoorbellBindChangeActivity::showBindError;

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

        // The caller receives the new room name under the key "roomName" together with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("roomName", event.roomName);

        setResult(RESULT_OK, intent);
        finish();
    }

    private static void showBindError(String err) {

        // The network-unavailable text is kept and anything else becomes the bind failure text;
        // the screen stays open so another room can be chosen.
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

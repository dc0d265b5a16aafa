/*
 * Lists the current room's devices with each one's open/closed and party state, and lets the user
 * switch a host's devices, add a device, or open a device's screen. Type "1" devices get their
 * status from channel lists. Those come either from the getDeviceChannels subscription or from a
 * GetChannelsResponse event, and both are reduced by updateDeviceStatus. Switching is guarded in
 * requestHelper under "SetAllDevStat", and its result, from netWrap or from SetAllDevStatResponse,
 * ends in onSetAllDevStatResult. EventBus registration is tied to createView and onDestroyView.
 */
package velredor.com.velredor.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velredor.com.velredor.R;
import velredor.com.velredor.mvp.ChannelCallback;
import velredor.com.velredor.api.DeviceRequest;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.event.SwitchToMusicEvent;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.velredor.ui.activity.AddDeviceActivity;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.adapter.MyDeviceAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.iot.event.GetChannelsResponse;
import velredor.com.iot.event.SetAllDevStatResponse;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.banet.bean.CloudDevice;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RoomDeviceFragment extends BaseFragment implements MyDeviceAdapter.OnDeviceActionListener {
    /**
     * The same list is given to the adapter, so edits here followed by notifyItemChanged redraw
     * that row.
     */
    private List<CloudDevice> devices;
    private MyDeviceAdapter deviceAdapter;

    /**
     * The device whose switch was last sent; onSetAllDevStatResult finds its row with indexOf,
     * which relies on equals.
     */
    private CloudDevice selectedDevice;

    private RequestGuard requestHelper;

    public RoomDeviceFragment() {
        this.devices = new ArrayList<>();
        this.requestHelper = new RequestGuard();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in createView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_room_device, container, false);
        // Fills the list from the room parameters before the adapter is built on it.
        this.devices.addAll(RoomParamsHolder.getParams().deviceList);
        initViews(view);
        // Registered before the channel loads below are started, so their GetChannelsResponse
        // events can be received.
        EventBus.getDefault().register(this);
        for (CloudDevice device : devices) {
            // Only type "1" devices have channels to query; the same type opens the music screen
            // in onDeviceSelected.
            if ("1".equals(device.deviceType)) {
                loadChannels(device);
            }
        }
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.new_tv).setOnClickListener(this::onAddDeviceClick);
        SRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setDivider();
        deviceAdapter = new MyDeviceAdapter(devices, this);
        recyclerView.setAdapter(deviceAdapter);
    }

    private void onAddDeviceClick(View view) {
        activity.startActivity(new Intent(getContext(), AddDeviceActivity.class));
    }

    private void onSetAllDevStatResult(boolean isSuccessful) {
        // The request is finished on both success and failure, so a later switch can start.
        requestHelper.finishRequest("SetAllDevStat");
        closeProgressDialog();
        if (!isSuccessful) {
            ToastUtil.showToastText("操作失败");
            return;
        }
        if (selectedDevice == null) return;
        int index = devices.indexOf(selectedDevice);
        if (index < 0) return;

        CloudDevice device = this.devices.get(index);
        // Flips the status the device had when the switch was sent: "open" becomes "close", and
        // any other value becomes "open".
        device.devStatus = "open".equals(selectedDevice.devStatus) ? "close" : "open";
        deviceAdapter.notifyItemChanged(index);
    }


    private void loadChannels(CloudDevice device) {
        ChannelCallback<List<Channel>> onSuccess;
        onSuccess = new ChannelCallback<List<Channel>>() {
            @Override
            public void onResult(List<Channel> channels) {
                RoomDeviceFragment.this.updateDeviceStatus(device.deviceLocalId, channels);
            }
        };
        DeviceRequest repository = new RepositoryBuilder()
                .setHostId(device.deviceLocalId)
                .setUdid(device.deviceUdid)
                .build();
        // Moves the result to the main thread before updateDeviceStatus touches the adapter.
        addDisposable(repository.getDeviceChannels(false)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe(info -> onSuccess.onResult(info.roomList)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reponse(GetChannelsResponse response) throws Exception {
        // A non-zero result leaves the device's shown status unchanged.
        if (response.response.resultCode != 0) return;
        JSONObject jsonObject = new JSONObject(response.response.arg);
        String roomListStr = jsonObject.getString("roomList");
        // roomList holds a JSON array string parsed into channels; sendId names the device to
        // update.
        List<Channel> roomList = JSON.parseArray(roomListStr, Channel.class);
        updateDeviceStatus(response.response.sendId, roomList);
    }

    private void updateDeviceStatus(String deviceLocalID, List<Channel> channels) {
        // A device counts as closed if any channel is closed, and as in a party if any channel is
        // inParty. For example, channels [open/idle, close/inParty] give "close" and true, and an
        // empty list gives "open" and false.
        boolean inParty = false;
        String devStatus = "open";
        for (Channel channel : channels) {
            if ("close".equals(channel.devStat)) {
                devStatus = "close";
            }
            if ("inParty".equals(channel.channelStat)) {
                inParty = true;
            }
        }
        for (int i = 0; i < devices.size(); i++) {
            CloudDevice device = devices.get(i);
            // Only the first row whose local id matches is updated.
            if (deviceLocalID.equals(device.deviceLocalId)) {
                device.devStatus = devStatus;
                device.inPart = inParty;
                deviceAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(SetAllDevStatResponse response) {
        onSetAllDevStatResult(response.response.resultCode == 0);
    }


    @Override
    public void onHostSwitchChanged(boolean isClose, CloudDevice cloudDevice) {
        // If the guard refuses, onSetAllDevStatFail shows a failure toast and nothing is sent.
        if (!requestHelper.startRequest("SetAllDevStat", getDisposables(), this::onSetAllDevStatFail)) {
            return;
        }
        this.selectedDevice = cloudDevice;
        DeviceRequest repository = new RepositoryBuilder()
                .setHostId(cloudDevice.deviceLocalId)
                .setUdid(cloudDevice.deviceUdid)
                .build();
        // Sends "close" when isClose is true and "open" otherwise; both a false result and an
        // error reach onSetAllDevStatResult(false).
        netWrap(repository.setAllDevStat(isClose ? "close" : "open"),
                result -> onSetAllDevStatResult((boolean) result), this::onSetAllDevStatError);
    }

    private void onSetAllDevStatFail(String reason) {
        ToastUtil.showToastText("操作失败");
    }

    private void onSetAllDevStatError(Throwable throwable) throws Exception {
        onSetAllDevStatResult(false);
    }

    @Override
    public void onDeviceSelected(CloudDevice model) {
        // Type "1" switches to the music screen; any other type opens the doorbell route with the
        // bound room name, or with an empty string when none is set.
        if ("1".equals(model.deviceType)) {
            EventBus.getDefault().post(new SwitchToMusicEvent());
        } else {
            String bindedRoomName = RoomParamsHolder.getParams().name;
            if (TextUtils.isEmpty(bindedRoomName))
                bindedRoomName = "";
            ARouter.getInstance().build("/doorbell/DoorBellMainActivity")
                    .withString("bindedRoomName", bindedRoomName)
                    .navigation();
        }
    }
}

package velredor.com.velredor.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velredor.com.velredor.R;
import velredor.com.velredor.mvp.ChannelCallback;
import velredor.com.velredor.mvp.request.BaApiRepository;
import velredor.com.velredor.mvp.request.BaApiRepositoryBuilder;
import velredor.com.velredor.mvp.request.DeviceManager;
import velredor.com.velredor.event.SwitchToMusicEvent;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.velredor.ui.Activity.AddDeviceActivity;
import velredor.com.velredor.ui.View.SRecyclerView;
import velredor.com.velredor.ui.adapter.MyDeviceAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.rx.RxSchedulers;
import velredor.com.baselib.rx.ToastUtils;
import velredor.com.iot.event.GetChannelsResponse;
import velredor.com.iot.event.SetAllDevStatResponse;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.banet.bean.CloudDevice;

import io.reactivex.f_2;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Lists the bound devices and lets each be switched open or closed; the status of type "1" devices
 * comes from their channels.
 */
public class RoomDeviceFragment extends BaseFragment implements MyDeviceAdapter.OnDeviceActionListener {
    private List<CloudDevice> devices;
    private MyDeviceAdapter deviceAdapter;

    private CloudDevice selectedDevice;

    private RequestGuard requestHelper;

    public RoomDeviceFragment() {
        this.devices = new ArrayList<>();
        this.requestHelper = new RequestGuard();
    }

    @Override
    public void onDestroyView() {
        // Unregisters what createView registers, so both must stay in the view lifecycle.
        EventBus.getDefault().c(this);
        super.onDestroyView();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_room_device, container, false);
        // A copy of the manager's list is held, so status changes here stay within this fragment.
        this.devices.addAll(DeviceManager.getInstance().deviceList);
        initViews(view);
        EventBus.getDefault().a(this);
        for (CloudDevice device : devices) {
            // Only type "1" devices have channels to query; the same type opens the music screen
            // in onDeviceClick.
            if ("1".equals(device.deviceType)) {
                loadChannels(device);
            }
        }
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.new_tv).setOnClickListener(this::onAddDeviceClick);
        SRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setDefaultDivider();
        deviceAdapter = new MyDeviceAdapter(devices, this);
        recyclerView.setAdapter(deviceAdapter);
    }

    private void onAddDeviceClick(View view) {
        activity.startActivity(new Intent(getContext(), AddDeviceActivity.class));
    }

    private void onSetAllDevStatResult(boolean isSuccessful) {
        // The guard ends whether the result came from the network or from a SetAllDevStatResponse
        // event.
        requestHelper.end("SetAllDevStat");
        closeProgressDialog();
        if (!isSuccessful) {
            ToastUtils.show("操作失败");
            return;
        }
        if (selectedDevice == null) return;
        int index = devices.indexOf(selectedDevice);
        if (index < 0) return;

        CloudDevice device = this.devices.get(index);
        // The shown status is flipped from the device's status when it was tapped, not from the
        // requested value.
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
        BaApiRepository repository = new BaApiRepositoryBuilder()
                .setDeviceId(device.deviceLocalId)
                .setLocalId(device.deviceLocalId)
                .setProductKey(device.deviceAliYunProductKey)
                .setDeviceName(device.deviceAliYunName)
                .build();
        f_2 channelsSource = repository.getChannels()
                .a(RxSchedulers.applySchedulers());
        addDisposable(channelsSource.b((Consumer<List>) onSuccess::onResult));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reponse(GetChannelsResponse response) throws Exception {
        if (response.response.resultCode != 0) return;
        JSONObject jsonObject = new JSONObject(response.response.arg);
        String roomListStr = jsonObject.getString("roomList");
        List<Channel> roomList = JSON.parseArray(roomListStr, Channel.class);
        updateDeviceStatus(response.response.sendId, roomList);
    }

    private void updateDeviceStatus(String deviceLocalID, List<Channel> channels) {
        boolean inParty = false;
        // A device counts as open only if no channel is closed, and as in party if any channel is;
        // with no channels it stays open and not in party.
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
    public void onSwitchClick(boolean isClose, CloudDevice cloudDevice) {
        // Only one switch request runs at a time; a blocked tap reports failure through
        // onSetAllDevStatFail.
        if (!requestHelper.tryStart("SetAllDevStat", getDisposables(), this::onSetAllDevStatFail)) {
            return;
        }
        this.selectedDevice = cloudDevice;
        BaApiRepository repository = new BaApiRepositoryBuilder()
                .setDeviceId(cloudDevice.deviceLocalId)
                .setLocalId(cloudDevice.deviceLocalId)
                .setProductKey(cloudDevice.deviceAliYunProductKey)
                .setDeviceName(cloudDevice.deviceAliYunName)
                .build();
        subscribeWithProgress(repository.setAllDevStat(isClose ? "close" : "open"),
                result -> onSetAllDevStatResult((boolean) result), this::onSetAllDevStatError);
    }

    private void onSetAllDevStatFail(String reason) {
        onSetAllDevStatResult(false);
    }

    private void onSetAllDevStatError(Throwable throwable) throws Exception {
        onSetAllDevStatResult(false);
    }

    @Override
    public void onDeviceClick(CloudDevice model) {
        if ("1".equals(model.deviceType)) {
            EventBus.getDefault().d(new SwitchToMusicEvent());
        } else {
            String bindedRoomName = DeviceManager.getInstance().name;
            // A null name is sent as an empty string so the extra is never null.
            if (TextUtils.isEmpty(bindedRoomName))
                bindedRoomName = "";
            ARouter.getInstance().build("/doorbell/DoorBellMainActivity")
                    .withString("bindedRoomName", bindedRoomName)
                    .navigation();
        }
    }
}

/*
 * Lists the user's devices for the current home, toggles a host on or off, and opens a device
 * screen on tap. A load fetches the device list and splits it into hosts (type "1") and doorbells
 * (type "2"). It then queries the hosts again and shows them with the doorbells after them. Each
 * host then loads its channels, and channel results from the repository or the event bus set its
 * open/close and party flags. EventBus registration in createView is paired with unregistering in
 * onDestroy; events switch homes, reload on channel binds, drop unbound devices and deliver toggle
 * results.
 */
package velredor.com.velredor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velredor.com.velredor.R;
import velredor.com.velredor.api.ChannelCallback;
import velredor.com.velredor.api.repository.BaApiRepository;
import velredor.com.velredor.api.repository.BaApiRepositoryBuilder;
import velredor.com.velredor.event.ChannelBindedEvent;
import velredor.com.velredor.event.DeviceUnbindEvent;
import velredor.com.velredor.event.SwitchHomeEvent;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.velredor.helper.loadsir.EmptyLoadState;
import velredor.com.velredor.ui.Activity.MyDeviceChannelActivity;
import velredor.com.velredor.ui.View.SRecyclerView;
import velredor.com.velredor.ui.adapter.MyDeviceAdapter;
import velredor.com.baselib.net.Callback;
import velredor.com.baselib.net.CryptoUtils;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.utils.cache.KeyValueCache;
import velredor.com.baselib.utils.RxSchedulers;
import velredor.com.baselib.utils.ScreenUtils;
import velredor.com.baselib.utils.ToastUtils;
import velredor.com.iot.event.GetChannelsResponse;
import velredor.com.iot.event.SetAllDevStatResponse;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.banet.NetApi;
import com.velredor.banet.bean.CloudDevice;
import com.velredor.banet.bean.Result;
import com.velredor.banet.handler.ResultHandler;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class MyDeviceFragment extends BaseFragment implements MyDeviceAdapter.OnDeviceActionListener {


    /**
     * Null or empty means the request carries no homeId; set only by switchHome.
     */
    private String homeId;
    private LoadService loadService;
    private List<CloudDevice> devices = new ArrayList<>();
    /**
     * Filled in parseDeviceResult and appended after the hosts in applyDeviceList, so it carries
     * state from the first network step to the last.
     */
    private List<CloudDevice> doorbellDevices = new ArrayList<>();
    private MyDeviceAdapter adapter;
    private RequestGuard requestGuard = new RequestGuard();
    /**
     * Device whose toggle is pending; updateDevStatus flips its status when the response arrives.
     */
    private CloudDevice selectedDevice;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void lazyLoad() {
        refreshLayout.i();
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.fragment_my_device, parent, false);
        initViews(root);
        // Needs refreshLayout, which initViews assigns, so the order of these two steps matters;
        // the empty state covers the refresh area.
        loadService = new LoadSir.Builder()
                .addCallback(new EmptyLoadState()).build().register(refreshLayout);
        EventBus.getDefault().register(this);
        return root;
    }

    private void initViews(View root) {
        SRecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setDefaultDivider();
        adapter = new MyDeviceAdapter(devices, this);
        recyclerView.setAdapter(adapter);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        refreshLayout.a(false);
        ClassicsHeader classicsHeader = new ClassicsHeader(activity);
        classicsHeader.a("");
        refreshLayout.a(classicsHeader);
        refreshLayout.a((com.scwang.smartrefresh.layout.c.d) this::onRefresh);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadDevices(true);
    }

    /**
     * Every outcome finishes the "SetAllDevStat" guard key and closes the dialog, so a later
     * toggle can run. On success the status flips: "open" becomes "close", and any other value
     * becomes "open".
     */
    private void updateDevStatus(boolean is) {
        requestGuard.finish("SetAllDevStat");
        closeProgressDialog();

        if (is) {

            if (selectedDevice == null) {
                return;
            }
            int i = devices.indexOf(selectedDevice);
            if (i < 0) {
                return;
            }
            devices.get(i).devStatus = "open".equals(selectedDevice.devStatus) ? "close" : "open";
            adapter.notifyItemChanged(i);
        } else {
            ToastUtils.show("操作失败");
        }


    }

    @SuppressLint("CheckResult")
    private void loadDevices(boolean refresh) {
        // The cached token is always sent, as an empty string when none is stored.
        Map<String, Object> params = ScreenUtils.params("userToken", KeyValueCache.getInstance().getString("token", ""));
        if (!TextUtils.isEmpty(homeId)) {
            params.put("homeId", homeId);
        }
        Callback<String> onError = s -> showLoadFailure(refresh, s);
        Callback<String> onSuccess = this::applyDeviceList;

        // The first response goes through parseDeviceResult, which issues the second query.
        // Results go to handleResult and failures to reportError, and both report through the two
        // callbacks above.
        addDisposable(NetApi.getInstance().getMyDevices(params)
                .a((Function<Result, Publisher>) result -> parseDeviceResult(result))
                .a(RxSchedulers.ui())
                .a(this::finishRefresh)
                .a((Consumer<Result>) result -> handleResult(onSuccess, onError, result), e -> reportError(onError, e))
        );
    }

    /**
     * Toasts only on a pull-to-refresh. Loads started by a home switch or a channel bind fail
     * silently. The network-unavailable message is shown as is; any other message is replaced by a
     * generic one.
     */
    private static void showLoadFailure(boolean refresh, String s) {
        if (refresh) {
            ToastUtils.show("网络不可用，请检查网络设置".equals(s) ? s : "获取我的设备失败");
        }
    }

    /**
     * The decrypted list replaces the hosts, and doorbells parsed in the first step are appended
     * after them. An empty host list with no doorbells shows the empty state and keeps the old
     * entries.
     */
    private void applyDeviceList(String json) {

        // The second query's data is encrypted as well, so it is decrypted again here.
        List<CloudDevice> deviceList = JSON.parseArray(CryptoUtils.getInstance().decrypt(json), CloudDevice.class);

        if (deviceList.isEmpty() && doorbellDevices.isEmpty()) {
            loadService.showCallback(EmptyLoadState.class);
            return;
        }
        devices.clear();
        devices.addAll(deviceList);
        // Runs before the doorbells are appended, so channels are loaded for hosts only.
        for (CloudDevice device : devices) {
            loadChannels(device);
        }
        devices.addAll(doorbellDevices);
        adapter.notifyDataSetChanged();
        loadService.a();
    }

    /**
     * Branches on the status code in result.success. On 200 the data is decrypted, and empty text
     * counts as an error. On 403 control goes to ResultHandler.onTokenExpired. Any other code
     * throws, and the exception reaches reportError.
     */
    private Publisher parseDeviceResult(Result result) throws Exception {
        switch (result.success) {
            case 200:
                String json = CryptoUtils.getInstance().decrypt((String) result.data);
                if (TextUtils.isEmpty(json)) {
                    throw new Exception("data error");
                }
                List<CloudDevice> pdfCloudDeviceList = JSON.parseArray(json, CloudDevice.class);
                // Cleared first so that a reload does not duplicate doorbells from the previous
                // load.
                doorbellDevices.clear();
                List<CloudDevice> deviceList = new ArrayList<>();
                for (CloudDevice cloudDevice : pdfCloudDeviceList) {
                    // Types other than "1" and "2" are dropped. For types "1", "2" and "3" you get
                    // one host, one doorbell and one discarded device.
                    if ("1".equals(cloudDevice.deviceType)) {
                        deviceList.add(cloudDevice);
                    }
                    if ("2".equals(cloudDevice.deviceType)) {
                        doorbellDevices.add(cloudDevice);
                    }
                }

                // Only the hosts are sent to queryDevices; its response is what applyDeviceList
                // later receives.
                return NetApi.getInstance().queryDevices(ScreenUtils.params("deviceList", deviceList)).a(RxSchedulers.ui());

            case 403:

                ResultHandler.onTokenExpired();
                return Flowable.b();

            default:
                throw new Exception("data error");
        }
    }

    private void finishRefresh() throws Exception {
        refreshLayout.g();
    }

    private static void handleResult(Callback<String> onSuccess, Callback<String> onError, Result result) throws Exception {
        ResultHandler.handle(result, onSuccess, onError);
    }

    private static void reportError(Callback<String> onError, Throwable e) throws Exception {
        onError.accept(e.getMessage());
    }

    /**
     * The repository is built with deviceLocalId as both the local id and the device id. The
     * channel list is handed to updateChannelStatus on the UI scheduler.
     */
    private void loadChannels(CloudDevice device) {
        final ChannelCallback<List<Channel>> listener = new ChannelCallback<List<Channel>>() {

            @Override
            public void onChannels(List<Channel> channels) {
                updateChannelStatus(device.deviceLocalId, channels);
            }
        };

        Disposable rxDisposable = new BaApiRepositoryBuilder()
                .withLocalId(device.deviceLocalId)
                .withDeviceId(device.deviceLocalId)
                .withProductKey(device.deviceAliYunProductKey)
                .withDeviceName(device.deviceAliYunName)
                .build().getChannels().a(RxSchedulers.ui()).b((Consumer<List>) listener::onChannels);
        addDisposable(rxDisposable);

    }

    /**
     * Channel lists can also arrive as events. A nonzero resultCode is ignored, and sendId
     * identifies the device. The JSON in arg must hold "roomList", or getString throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(GetChannelsResponse event) throws Exception {
        if (event.response.resultCode != 0) {
            return;
        }
        JSONObject json = new JSONObject(event.response.arg);
        String roomListString = json.getString("roomList");
        List<Channel> roomList = JSON.parseArray(roomListString, Channel.class);
        updateChannelStatus(event.response.sendId, roomList);
    }

    /**
     * A device is "close" if any channel is closed and "open" otherwise. It is in a party if any
     * channel is "inParty". For channels (open, idle) and (close, inParty) you get "close" and
     * true; an empty list gives "open" and false. Only the first device with a matching local id
     * is updated.
     */
    private void updateChannelStatus(String deviceLocalId, List<Channel> channels) {
        String devStat = "open";
        boolean hasChnParty = false;
        for (Channel s : channels) {
            if ("close".equals(s.devStat)) {
                devStat = "close";
            }
            if ("inParty".equals(s.channelStat)) {
                hasChnParty = true;
            }
        }

        for (int i = 0; i < devices.size(); i++) {
            CloudDevice device = devices.get(i);
            if (deviceLocalId.equals(device.deviceLocalId)) {
                device.devStatus = devStat;
                device.inPart = hasChnParty;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * A resultCode of 0 counts as success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(SetAllDevStatResponse event) throws Exception {
        updateDevStatus(event.response.resultCode == 0);
    }


    /**
     * Removes the first device whose deviceId equals the event's cloudId. The empty state also
     * shows when nothing was removed and the list was already empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceUnbindEvent(DeviceUnbindEvent event) {
        int index = -1;
        int size = devices.size();

        for (int i = 0; i < size; i++) {
            CloudDevice pdfCloudDevice = this.devices.get(i);
            if (pdfCloudDevice.deviceId.equals(event.cloudId)) {
                index = i;
                break;
            }
        }

        if (index > -1) {
            devices.remove(index);
            adapter.notifyItemRemoved(index);
        }
        if (devices.isEmpty()) {
            loadService.showCallback(EmptyLoadState.class);
        }

    }


    /**
     * If requestGuard refuses the run, onDevStatFailed reports a failure and nothing is sent. The
     * command is the reverse of the flag passed in: open=true sends "close" and false sends
     * "open".
     */
    @Override
    public void onHostSwitch(boolean open, CloudDevice device) {

        if (!requestGuard.tryRun("SetAllDevStat", getDisposables(), this::onDevStatFailed)) {
            return;
        }
        selectedDevice = device;
        BaApiRepository repository = new BaApiRepositoryBuilder()
                .withLocalId(device.deviceLocalId)
                .withDeviceId(device.deviceLocalId)
                .withProductKey(device.deviceAliYunProductKey)
                .withDeviceName(device.deviceAliYunName)
                .build();
        subscribeWithProgress(
                repository.openClose(open?"close":"open"), (Consumer<Boolean>) this::updateDevStatus, this::onDevStatError);
    }

    /**
     * Both failure paths go through updateDevStatus(false), so the guard key and the dialog are
     * always released and the failure is shown.
     */
    private void onDevStatFailed(String s) {
        updateDevStatus(false);
    }

    private void onDevStatError(Throwable throwable) throws Exception {
        updateDevStatus(false);
    }

    /**
     * A host opens the channel screen with the whole device as an extra. A doorbell goes to the
     * doorbell route with its bound room name. Other types do nothing.
     */
    @Override
    public void onDeviceClick(CloudDevice device) {

        if ("1".equals(device.deviceType)) {
            Intent intent = new Intent(getContext(), MyDeviceChannelActivity.class);
            intent.putExtra("cloudDevice", device);
            activity.startActivity(intent);
            return;
        }

        if ("2".equals(device.deviceType)) {
            ARouter.getInstance().build("/doorbell/DoorBellMainActivity")
                    .a("bindedRoomName", device.bindedRoomName)
                    .j();

        }
    }

    /**
     * Switching to the same home is ignored. Otherwise the list is cleared at once and reloaded
     * without failure toasts. Old doorbells are cleared only when the next response reaches
     * parseDeviceResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchHome(SwitchHomeEvent event) {
        if (event.home.homeId.equals(this.homeId)) {
            return;
        }

        this.homeId = event.home.homeId;
        devices.clear();
        adapter.notifyDataSetChanged();
        loadDevices(false);
    }

    /**
     * A newly bound channel triggers a silent reload of the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void channelBind(ChannelBindedEvent event) {
        loadDevices(false);
    }
}

/*
 * Shows a host device's rooms for voice intercom and opens whole-house or per-room talk sessions.
 * onCreate builds the views, the LoadSir state views and the listeners, then reads the CloudDevice
 * extra. The room list comes from RepositoryBuilder and is shown at once with no bind info. A
 * second ApiClient request then fetches bind info, which is merged in and replaces the list.
 * Opening a talk posts a sticky EnterTalkingEvent and then starts TalkingActivity, while a
 * QuitTalk event sends the close command. Other EventBus events push room state, do-not-disturb
 * flags and fresh channel lists into the adapter.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.EnterTalkingEvent;
import velredor.com.velredor.event.QuitTalk;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.helper.loadstate.EmptyDataView;
import velredor.com.velredor.helper.loadstate.NetDisableView;
import velredor.com.velredor.helper.loadview.SearchEmptyView;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.adapter.TalkAdapter;
import velredor.com.velredor.ui.adapter.TalkAdapter.ChannelItem;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.base.LoadStateView;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.codec.DataDecoder;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.iot.event.GetChannelsResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velredor.android.baapi.bean.Talk;
import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.android.baapi.event.NotifyDisturb;
import com.velredor.android.baapi.event.NotifyPlayInfo;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.BindInfo;
import com.velredor.banet.bean.CloudDevice;
import com.velredor.banet.bean.Result;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 对讲活动
 */

public class TalkActivity extends BaseActivity implements TalkAdapter.RoomClickListener, LoadStateView {


    // RxJava请求控制
    private RequestGuard requestHelper = new RequestGuard();

    // 设备
    private CloudDevice cloudDevice;

    // 适配器
    private TalkAdapter adapter;

    // 加载视图
    private LoadService loadService;

    // 全宅呼叫对讲按钮标题
    private TextView littleTitle;

    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk);
        initViews();
        // refreshLayout is only assigned inside initViews, so this call must come after it or
        // LoadSir would register on null.
        initLoadService(refreshLayout);
        // Uses littleTitle, which initViews also assigns.
        initClickListeners();
        loadService.showCallback(BlackLoadingView.class);
        EventBus.getDefault().register(this);
        // Runs after EventBus registration, so channel responses that arrive while loading reach
        // the subscribers below.
        initDevice();
    }

    private void initDevice() {
        // Every request uses deviceLocalId as the host id, so a missing extra or an empty id
        // closes the screen before any request is made.
        CloudDevice cloudDevice = getIntent().getParcelableExtra("cloudDevice");
        if (cloudDevice == null || TextUtils.isEmpty(cloudDevice.deviceLocalId)) {
            finish();
            return;
        }
        this.cloudDevice = cloudDevice;
        loadRoomList();
    }

    /**
     * 初始化显示控件
     */
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("语音对讲");

        littleTitle = (TextView) findViewById(R.id.tv_little_title);
        littleTitle.setText("全宅呼叫");

        SRecyclerView recyclerView = (SRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts with an empty list, which showChannels fills later.
        adapter = new TalkAdapter(new ArrayList<>(0), this);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setLastUpdateText("");
        refreshLayout.setRefreshHeader(header);
        // Only pull-down refresh is used, and each pull reloads the whole room list.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void onRefresh(RefreshLayout layout) {
        loadService.showCallback(BlackLoadingView.class);
        loadRoomList();
    }

    /**
     * 初始化加载视图
     */
    private void initLoadService(View view) {

        // The state views cover the refresh layout, and a retry tap on any of them reloads the
        // room list.
        loadService = new LoadSir.Builder()
                .addCallback(new NetDisableView(R.layout.layout_net_disable))
                .addCallback(new SearchEmptyView())
                .addCallback(new EmptyDataView())
                .addCallback(new BlackLoadingView())
                .build().register(view, this::onRetryClick);
    }

    private void onRetryClick(View view) {
        loadRoomList();
    }

    /**
     * 初始化监听器
     */
    private void initClickListeners() {
        View back = findViewById(R.id.iv_back);
        back.setOnClickListener(this::onBackClick);

        littleTitle.setOnClickListener(this::onTalkButtonClick);
    }

    /**
     * 返回按钮点击
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * 对讲按钮点击
     */
    private void onTalkButtonClick(View v) {
        openTalk();
    }


    @SuppressLint("CheckResult")
    private void loadBindInfo(List<Channel> channels) {
        // Blank or null cloudIds are left out of the request; for example, channels with ids "a",
        // "" and null send ["a"].
        JSONArray channelIds = new JSONArray();
        for (Channel channel : channels) {
            if (TextUtils.isEmpty(channel.cloudId)) {
                continue;
            }
            channelIds.add(channel.cloudId);
        }
        Map<String, Object> bindInfoRequest = AppUtils.toMap("channelList", channelIds);

        // On success the merged list replaces the placeholder items that showChannels put in the
        // adapter.
        addDisposable(ApiClient.getApi().getBindInfo(bindInfoRequest)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .map(result -> {
                    return mergeBindInfo(channels, result);
                })
                .subscribe(this::refreshAdapter));

    }

    /**
     * 合并绑定信息
     */
    private static List<ChannelItem> mergeBindInfo(List<Channel> channels, Result result) throws Exception {
        List<ChannelItem> finalChannels = new ArrayList<>();

        List<BindInfo> bindInfos = new ArrayList<>();
        // Bind info is decoded only when success is 200; otherwise every item gets a null bind
        // info, the same as the placeholder list.
        if (result.success == 200) {
            bindInfos = JSON.parseArray(DataDecoder.getInstance().decode((String) result.data), BindInfo.class);
        }

        // Keeps the channel order, and for a duplicated channelId the first matching candidate
        // wins.
        for (Channel channel : channels) {
            BindInfo bindInfo = null;
            for (BindInfo candidate : bindInfos) {
                // A channel with a null cloudId matches nothing here, like the empty-id filter in
                // loadBindInfo.
                if (channel.cloudId != null && channel.cloudId.equals(candidate.channelId)) {
                    bindInfo = candidate;
                    break;
                }
            }
            finalChannels.add(new ChannelItem(channel, bindInfo));
        }
        return finalChannels;
    }

    /**
     * 刷新数据适配器
     */
    @SuppressWarnings("unused")
    private void refreshAdapter(List<ChannelItem> channels) throws Exception {
        adapter.setChannels(channels);
    }

    /**
     * 加载房间列表
     */
    private void loadRoomList() {
        // The key "GetHostRoomList" is released in finishRoomLoad. When startRequest returns
        // false, nothing is sent, and onRoomListError is the error callback handed to it.
        if (!requestHelper.startRequest("GetHostRoomList", getDisposable(), this::onRoomListError)) {
            return;
        }
        addDisposable(new RepositoryBuilder().setHostId(cloudDevice.deviceLocalId)
                .setUdid(cloudDevice.deviceUdid)
                .build()
                .getDeviceChannels(false)
                .map(info -> info.roomList)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .doFinally(this::finishRoomLoad)
                .subscribe(this::showChannels, this::handleError));
    }

    /**
     * 房间列表请求错误
     */
    private void onRoomListError(String error) {
        // The message is empty, so handleError always shows the empty view here.
        handleError(new Exception(""));
    }

    /**
     * A lost network shows the network view; any other failure shows the empty view.
     */
    private void handleError(Throwable throwable) {
        // Only this exact message text selects the network view.
        if ("网络不可用，请检查网络设置".equals(throwable.getMessage())) {
            showNetDisable();
        } else {
            showEmpty();
        }
    }

    /**
     * 完成房间请求
     */
    @SuppressWarnings("unused")
    private void finishRoomLoad() throws Exception {
        // 停止刷新动画
        refreshLayout.finishRefresh();
        requestHelper.finishRequest("GetHostRoomList");
    }

    /**
     * 将请求到的列表显示在界面上
     *
     * @param channels 请求到的列表
     */
    private void showChannels(List<Channel> channels) {
        List<ChannelItem> channelItems = new ArrayList<>();

        for (Channel channel : channels) {
            channelItems.add(new ChannelItem(channel, null));
        }

        adapter.setChannels(channelItems);
        // The list is shown before the bind info arrives; an empty list still shows the success
        // state rather than the empty view.
        loadService.showSuccess();
        loadBindInfo(channels);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 启动对讲
     */
    private void openTalk() {
        // The dialog is closed by doFinally whether the open succeeds or fails.
        showProgressDialog();
        addDisposable(new RepositoryBuilder().setHostId(cloudDevice.deviceLocalId)
                .build()
                .forceSetTalkStat("open", null)
                .doFinally(this::closeProgressDialog)
                .subscribe(this::onTalkOpened, e -> onOpenTalkError(e)));
    }

    /**
     * 对讲已打开
     *
     * @param talk 对讲信息
     */
    @SuppressWarnings("unused")
    private void onTalkOpened(Talk talk) throws Exception {
        // 保存信息
        EnterTalkingEvent event = new EnterTalkingEvent("全宅呼叫", talk);
        // Posted sticky, so it stays available to subscribers that register after this post.
        EventBus.getDefault().postSticky(event);
        //启动对讲页
        this.startActivity(new Intent(this, TalkingActivity.class).putExtra("cloudDevice", cloudDevice));
    }

    /**
     * 启动对讲错误
     *
     * @param throwable 错误
     */
    @SuppressWarnings("unused")
    private void onOpenTalkError(Throwable throwable) throws Exception {
        // The exact message "api not supprot" gets a toast saying intercom works only on the local
        // network; any other error shows its message with a generic fallback.
        if ("api not supprot".equals(throwable.getMessage())) {
            ToastUtil.showToastText("对讲只在局域网内支持");
        } else {
            ViewErrorHandler.showErrorToast(null, throwable.getMessage(), "开启对讲失败");
        }
    }

    /**
     * 对讲页关闭后，关闭对讲
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quitTalk(QuitTalk quitTalk) {
        // Sends the close command with no result or error handling. Unlike the open calls, it also
        // passes the udid.
        addDisposable(new RepositoryBuilder().setHostId(cloudDevice.deviceLocalId)
                .setUdid(cloudDevice.deviceUdid)
                .build()
                .forceSetTalkStat("close", null)
                .subscribe());
    }

    public void showSecondaryEmpty() {
        loadService.showCallback(SearchEmptyView.class);
    }

    @Override
    public void showEmpty() {
        loadService.showCallback(EmptyDataView.class);
    }

    @Override
    public void showNetDisable() {
        loadService.showCallback(NetDisableView.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyPlayInfo info) {
        // Updates the row whose channel matches sendId with the new room state.
        adapter.updateChannelStat(info.bean.sendId, info.playingInfo.roomState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyDisturb disturb) {
        adapter.updateNoDisturb(disturb.bean.sendId, disturb.noDisturb.inDisturb());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(GetChannelsResponse response) throws Exception {
        // Only resultCode 0 is used. The roomList string is read with org.json and parsed with
        // fastjson, and showChannels then starts a new bind info request.
        if (response.response.resultCode == 0) {
            JSONObject jsonObject = new JSONObject(response.response.arg);
            List<Channel> channels = JSON.parseArray(jsonObject.getString("roomList"), Channel.class);
            showChannels(channels);
        }
    }

    @Override
    public void onRoomClick(String roomId, String title) {
        showProgressDialog();
        // Opens talk for just the tapped room; the row title is carried into the
        // EnterTalkingEvent.
        addDisposable(new RepositoryBuilder().setHostId(cloudDevice.deviceLocalId)
                .build()
                .forceSetTalkStat("open", Collections.singletonList(roomId))
                .doFinally(this::closeProgressDialog)
                .subscribe(talk -> onTalkOpenedInRoom(title, talk), e -> onOpenTalkErrorForRoom(e)));
    }

    private void onTalkOpenedInRoom(String title, Talk talk) throws Exception {
        // 保存信息
        EnterTalkingEvent event = new EnterTalkingEvent(title, talk);
        EventBus.getDefault().postSticky(event);
        //启动对讲页
        this.startActivity(new Intent(this, TalkingActivity.class).putExtra("cloudDevice", cloudDevice));
    }

    private void onOpenTalkErrorForRoom(Throwable throwable) throws Exception {
        if ("api not supprot".equals(throwable.getMessage())) {
            ToastUtil.showToastText("对讲只在局域网内支持");
        } else {
            ViewErrorHandler.showErrorToast(null, throwable.getMessage(), "开启对讲失败");
        }
    }
}

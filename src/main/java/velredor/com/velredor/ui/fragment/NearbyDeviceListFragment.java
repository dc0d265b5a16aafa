/*
 * Shows the hosts found on the local network as an expandable list, with each host's channels
 * underneath, and lets the user act on those channels. A pull to refresh clears the per-refresh
 * state, loads the user's homes if none are cached, and starts search polling plus a 20-second
 * not-found timeout. Each enabled host that arrives over EventBus is deduplicated and checked for
 * cascade mode. Its channels are then fetched and added as a HostItem with ChannelItem children,
 * after which cloud bind info is queried and a long socket is opened. Later EventBus notifications
 * change channels in place and refresh the adapter rows found by global position, and channel
 * clicks lead either to the condition-mode screen or to an open command followed by the play bar.
 */
package velredor.com.velredor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.bean.RoomParams;
import velredor.com.velredor.core.manager.DeviceManager;
import velredor.com.velredor.core.manager.RepositoryBuilder;
import velredor.com.velredor.event.ChannelBindedEvent;
import velredor.com.velredor.event.ChannelItemClickEvent;
import velredor.com.velredor.event.DeviceNotFindEvent;
import velredor.com.velredor.event.DeviceUnbindEvent;
import velredor.com.velredor.event.LongSocketGiveupEvent;
import velredor.com.velredor.event.OpenClose;
import velredor.com.velredor.event.SearchHost;
import velredor.com.velredor.event.ShowOverMenuEvent;
import velredor.com.velredor.event.StartChannelBindEvnet;
import velredor.com.velredor.event.UnionClick;
import velredor.com.velredor.helper.ProtocolDispatcher;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.velredor.ui.Activity.ChannelBindRoomActivity;
import velredor.com.velredor.ui.Activity.ConditionModeActivity;
import velredor.com.velredor.ui.Activity.HostBindedActivity;
import velredor.com.velredor.ui.Activity.PlayBarActivity;
import velredor.com.velredor.ui.Activity.UnionDeviceMangeActivity;
import velredor.com.velredor.ui.View.SRecyclerView;
import velredor.com.velredor.ui.View.SearchHeader;
import velredor.com.velredor.ui.View.transformerstip.TransformersTip;
import velredor.com.velredor.ui.adapter.ChannelItem;
import velredor.com.velredor.ui.adapter.HostItem;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.codec.Codec;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ScreenUtils;
import velredor.com.baselib.util.ToastUtils;
import velredor.com.baselib.util.cache.KeyValueCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velredor.android.baapi.BaManager;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.android.baapi.event.NotifyCascade;
import com.velredor.android.baapi.event.NotifyDevInfo;
import com.velredor.android.baapi.event.NotifyDevStat;
import com.velredor.android.baapi.event.NotifyPlayState;
import com.velredor.android.baapi.event.NotifyServerInfo;
import com.velredor.android.baapi.event.NotifyServerName;
import com.velredor.android.baapi.longsocket.BaLongSocketManager;
import com.velredor.android.baapi.net.Response;
import com.velredor.banet.CloudManager;
import com.velredor.banet.bean.BindInfo;
import com.velredor.banet.bean.CloudDevice;
import com.velredor.banet.bean.Home;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The subscriber methods below all run on the main thread and share hostItems, hosts, homes and
 * bindInfoMap with the Rx result callbacks, so any new handler must keep those lists consistent
 * with the adapter rows.
 */
public class NearbyDeviceListFragment extends BaseFragment {
    /**
     * Holds HostItem parents with their ChannelItem children expanded underneath, so a parent at
     * global position p has its children at p+1 to p+n.
     */
    private FlexibleAdapter<HostItem> adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the one-second search polling that the first host found after a refresh starts;
     * startTimers disposes it when a refresh begins.
     */
    private Disposable pollTimer;
    /**
     * The timeout is disposed when the first channel response arrives, so DeviceNotFindEvent is
     * posted only if no host answers within 20 seconds.
     */
    private Disposable timeoutTimer;
    /**
     * Lists the items added to the adapter, in the order they were added; every lookup by device
     * id, cloud id or room id scans this list.
     */
    private List<HostItem> hostItems = new ArrayList<>();
    /**
     * Serves only as a dedupe list for discovery events, relying on Host.equals through contains.
     */
    private List<Host> hosts = new ArrayList<>();
    /**
     * Refresh does not clear this list, so once filled it carries over to later refreshes and
     * fetchHomes is not called again.
     */
    private List<Home> homes = new ArrayList<>();
    private Map<HostItem, List<BindInfo>> bindInfoMap = new HashMap<>();//家庭列表为空时暂存的绑定信息
    /**
     * Reset by startTimers and set by startHostPolling, so the faster polling starts once per
     * refresh, on the first enabled host.
     */
    private boolean timerStarted;
    /**
     * Tracks the in-flight open command under the key "SetDevStat"; onChannelOpened removes the
     * key on every outcome.
     */
    private RequestGuard requestGuard = new RequestGuard();
    /**
     * prepareRoomParams writes this and sendChannelCommand reads it, so channelItemClick must call
     * them in that order.
     */
    private CloudDevice selectedDevice;
    /**
     * Counts hosts whose cascade value is non-empty and not "true"; onRefresh resets it to zero.
     */
    private int cascadeCount = 0;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_nearby_device_list, parent, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views and the adapter are created before registration, because the subscribers below
        // dereference refreshLayout and adapter as soon as an event arrives.
        initViews(view);
        // Paired with the unregister in onDestroyView, which keeps events from reaching a fragment
        // whose views are gone.
        EventBus.getDefault().register(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void lazyLoad() {
        // This is the same call that the SearchHost handler and the cascade chain make, so the
        // first load and later searches enter the list the same way.
        refreshLayout.i();
    }

    @SuppressLint("CheckResult")
    private void fetchHomes() {
        // If no user id is cached, the empty default is sent as is.
        String userId = KeyValueCache.getInstance().getString("userId", "");
        addDisposable(CloudManager.getInstance().getHomes(ScreenUtils.mapOf("userId", userId))
                .a(RxSchedulers.applySchedulers())
                .b(result -> {
                    // Only result code 200 fills homes, so after any other result the list stays
                    // empty and the next refresh asks again.
                    if (result.success == 200) {
                        // Appends to homes with a raw cast of the payload; nothing clears the list
                        // before this call.
                        homes.addAll((Collection) result.data);
                        // Replays the bind info parked while homes was empty, so that inMyHomes is
                        // computed against the real home list and the affected rows are redrawn.
                        for (Map.Entry<HostItem, List<BindInfo>> entry : bindInfoMap.entrySet()) {
                            applyBindInfo(entry.getValue(), entry.getKey());
                            refreshHostItem(entry.getKey());
                        }
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // The cast selects the OnRefreshListener overload of a for the lambda.
        refreshLayout.a((OnRefreshListener) layout -> onRefresh(layout));
        refreshLayout.a(new SearchHeader(getContext()));
        refreshLayout.a(false);
        setupRecyclerView(view);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Clears every piece of per-refresh state, but keeps homes, which is fetched only while it
        // is empty.
        cascadeCount = 0;
        // Passing false hides the union entry until a cascade host shows it again through
        // handleCascadeMode.
        setLoading(false);
        adapter.clear();
        hostItems.clear();
        hosts.clear();
        bindInfoMap.clear();
        if (homes.isEmpty())
            fetchHomes();
        startTimers();
    }

    private void setLoading(boolean loading) {
        // Precondition: this fragment is nested two levels below a DeviceFragment; otherwise the
        // cast fails or getParentFragment returns null.
        DeviceFragment fragment = (DeviceFragment) getParentFragment().getParentFragment();
        // Despite its name, the loading flag only switches the union entry's visibility.
        fragment.setUnionVisible(loading);
    }

    private void setupRecyclerView(View view) {
        SRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        // The adapter starts empty; rows are added one host at a time by addHostItem.
        adapter = new FlexibleAdapter<>(new ArrayList<>());
        // Expanding at startup and turning off auto-collapse keeps the channels of every host
        // visible together instead of only the last one expanded.
        adapter.expandItemsAtStartUp()
                .setAutoCollapseOnExpand(false)
                .setAutoScrollOnExpand(true)
                .setAnimateToLimit(Integer.MAX_VALUE)
                .setNotifyMoveOfFilteredItems(true)
                .setAnimationOnForwardScrolling(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void startTimers() {
        // Clearing the flag lets the next host found start the one-second polling again for this
        // refresh.
        timerStarted = false;
        if (pollTimer != null) pollTimer.dispose();
        // interval(0, 3, SECONDS) emits at once and then every three seconds, and each emitted
        // tick calls BaManager.search, whose hosts arrive later through hostBeFind.
        Flowable.interval(0, 3, TimeUnit.SECONDS)
                .a(2L)
                .a(Schedulers.b())
                .b(i -> {
                    BaManager.search();
                    return "" + i;
                })
                .f();

        // Disposing any earlier timeout keeps at most one 20-second timer pending per refresh.
        if (timeoutTimer != null) timeoutTimer.dispose();
        // When the timer fires it calls refreshLayout.f(false) and posts DeviceNotFindEvent;
        // requestHostInfo calls f(true) and disposes this timer when a host answers.
        timeoutTimer = Flowable.a(20L, TimeUnit.SECONDS)
                .b(i -> {
                    refreshLayout.f(false);
                    EventBus.getDefault().post(new DeviceNotFindEvent());
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hostBeFind(Host host) {
        // Null or disabled hosts are dropped before anything else, so they neither start polling
        // nor add rows.
        if (host == null || !host.enable()) return;
        // Polling starts before the dedupe check, so even a repeated host can start it, but only
        // once per refresh.
        if (!timerStarted) startHostPolling();
        if (hosts.contains(host)) return;
        hosts.add(host);
        // The cascade check runs once per distinct host, because duplicates have already returned.
        handleCascadeMode(host);
        requestHostInfo(host);
    }

    private void startHostPolling() {
        timerStarted = true;
        // interval(0, 1, SECONDS) ticks at once and then every second, so each tick repeats the
        // search faster than the initial three-second timer.
        pollTimer = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .a(2L)
                .b(tick -> {
                    BaManager.search();
                    return "" + tick;
                })
                .a(Schedulers.b())
                .f();
    }

    @SuppressLint("CheckResult")
    private void requestHostInfo(Host host) {
        // Emits one Response and then completes, so the channel request runs inside the Rx chain
        // and its result is handled in the callback below.
        addDisposable(Flowable.create((FlowableEmitter<Response> e) -> {
            // Builds a BaManager for this host's IP and id and fetches its channel list within the
            // emission.
            e.onNext(new BaManager(host.deviceIp, host.deviceId).getChannels());
            e.a();
        }, BackpressureStrategy.DROP)
                .a(RxSchedulers.applySchedulers())
                .b(response -> {
                    refreshLayout.f(true);
                    // The raw cast stores the channel list on the host, which addHostItem and
                    // queryBindInfo then read from host.channels.
                    host.channels = (List) response.bean;
                    addHostItem(host);
                    // Only the first answering host finds the timer still active; later responses
                    // skip the dispose.
                    if (!timeoutTimer.isDisposed())
                        timeoutTimer.dispose();
                })
        );
    }

    private void handleCascadeMode(Host host) {
        // A null or empty value has no effect. "true" shows the union entry at once. Any other
        // value counts, and the entry appears from the second such host, e.g. two hosts with
        // "false" give a count of 1 and then 2, which shows it.
        if (!TextUtils.isEmpty(host.isCascadeMode)) {
            if ("true".equals(host.isCascadeMode))
                setLoading(true);
            else if (++cascadeCount > 1)
                setLoading(true);
        }
    }

    @SuppressLint("CheckResult")
    private void queryBindInfo(HostItem hostItem) {
        // Precondition: requestHostInfo has set host.channels before addHostItem calls this
        // method.
        List<Channel> channels = hostItem.host.channels;
        final JSONArray channelIds = new JSONArray();
        for (Channel c : channels) {
            // If any channel lacks a cloudId, the whole query is skipped, and every channel keeps
            // its blank placeholder BindInfo.
            if (TextUtils.isEmpty(c.cloudId)) return;
            channelIds.add(c.cloudId);
        }
        Map<String, Object> params = ScreenUtils.mapOf("channelList", channelIds);
        addDisposable(CloudManager.getInstance().getChannelBindInfo(params)
                .a(RxSchedulers.applySchedulers())
                .b(result -> {
                    if (result.success == 200) {
                        // The payload is a string that Codec decodes before fastjson parses it as
                        // a BindInfo array.
                        String decode = Codec.getInstance().decode((String) result.data);
                        List<BindInfo> bindInfoList = JSON.parseArray(decode, BindInfo.class);
                        // While homes is empty, inMyHomes cannot be computed, so the list is
                        // parked and fetchHomes applies it later.
                        if (homes.isEmpty())
                            bindInfoMap.put(hostItem, bindInfoList);
                        else {
                            applyBindInfo(bindInfoList, hostItem);
                            refreshHostItem(hostItem);
                        }
                    }
                }));
    }

    private void applyBindInfo(List<BindInfo> bindInfoList, HostItem hostItem) {
        // Pairs each BindInfo with the channel whose cloudId equals its channelId, and the break
        // attaches each BindInfo to at most the first matching channel.
        List<ChannelItem> items = hostItem.getSubItems();
        for (BindInfo bindInfo : bindInfoList) {
            // inMyHomes reflects the homes list at the moment of application; a later change to
            // homes does not recompute it.
            bindInfo.inMyHomes = isInMyHome(bindInfo.homeId);
            for (ChannelItem item : items) {
                // cloudId is non-empty here because queryBindInfo returns early for any channel
                // without one.
                if (item.channel.cloudId.equals(bindInfo.channelId)) {
                    item.bindInfo = bindInfo;
                    break;
                }
            }
        }
    }

    private boolean isInMyHome(String homeId) {
        // This is a linear scan, and a null homeId never matches, so it returns false.
        for (Home home : homes)
            if (home.homeId.equals(homeId))
                return true;
        return false;
    }

    private void refreshHostItem(HostItem hostItem) {
        // Children sit directly after their parent, so the refresh covers index+1 to index+count;
        // for example, a parent at position 3 with 4 channels refreshes rows 4 to 7.
        int index = adapter.getGlobalPositionOf(hostItem);
        int count = hostItem.getSubItemsCount();
        adapter.notifyItemRangeChanged(index + 1, count);
    }

    private void addHostItem(Host host) {
        // This probe item has no children and exists only for the contains check, which relies on
        // HostItem.equals.
        final HostItem hostItem = new HostItem(host, null);
        if (!hostItems.contains(hostItem)) {
            final List<ChannelItem> items = new ArrayList<>();
            for (Channel channel : host.channels)
                items.add(new ChannelItem(new BindInfo(), channel));
            final HostItem item = new HostItem(host, items);
            hostItems.add(item);
            // The item is marked expanded before it is added, so its channel rows appear together
            // with the parent.
            item.setExpanded(true);
            adapter.addItem(item);
            adapter.expand(item, true);
            // The bind-info query needs the item's sub items, so it runs after they are built and
            // added.
            queryBindInfo(item);
            // Opens a long socket for the host using the cached device UUID; incoming messages are
            // handed to ProtocolDispatcher.
            BaLongSocketManager.connect(host,
                    KeyValueCache.getInstance().getString("DeviceUUID", ""),
                    new LongSocketListener()
            );
        }
    }

    /**
     * Being a static nested class, the listener holds no fragment reference; it reaches the rest
     * of the app only through ProtocolDispatcher and EventBus.
     */
    private static class LongSocketListener implements BaLongSocketManager.Callback {

        @Override
        public void onMessage(BaProtocolBean bean) {
            ProtocolDispatcher.dispatch(bean);
        }

        @Override
        public void onGiveUp(ConnectionInfo info, Exception e, int state) {
            // A given-up connection is posted with its ConnectionInfo as a LongSocketGiveupEvent.
            EventBus.getDefault().post(new LongSocketGiveupEvent(info));
        }

        @Override
        public void onConnected(ConnectionInfo info) {
        }

        @Override
        public void onDisconnected(ConnectionInfo info, Exception e) {
        }
    }

    @Deprecated
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPupWindow(final ShowOverMenuEvent event) {
        new TransformersTip(event.hostViewHolder.a, R.layout.layout_host_bind_tip) {
            @Override
            protected void initView(View view) {
                TextView tvBind = view.findViewById(R.id.tv_bind);
                // The bind label is greyed out when no channel is unbound; clicking it still
                // dismisses the popup, but the bind flow opens only when binding is possible.
                boolean canBind = hasUnboundChannel(event.channelItems);
                tvBind.setTextColor(getResources().getColor(canBind ? R.color.black_3 : R.color.text_groy));
                tvBind.setOnClickListener(v -> onBindClick(canBind, event, v));
                boolean expanded = adapter.isExpanded(event.hostViewHolder.h());
                TextView tvFold = view.findViewById(R.id.tv_fold);
                // The fold label shows one of two texts, depending on whether the host row is
                // currently expanded.
                tvFold.setText(expanded ? "收起" : "展开");
                tvFold.setOnClickListener(v -> onFoldClick(event, v));
            }

            private void onBindClick(boolean canbind, ShowOverMenuEvent event, View v) {
                dismiss();
                if (canbind) openBindFlow(event);
            }

            private void onFoldClick(ShowOverMenuEvent event, View v) {
                dismiss();
                // Forwards the click to the host view holder's own onClick handler, so the expand
                // and collapse behaviour stays in the holder.
                event.hostViewHolder.onClick(v);
            }
        }
                .setWidth(144)
                .setOffsetX(0)
                .setOffsetY(-12)
                .setBackgroundColor(getResources().getColor(android.R.color.white))
                .setDismissOnTouchOutside(true)
                .setFocusable(true)
                .show();
    }

    @Deprecated
    private void openBindFlow(ShowOverMenuEvent event) {
        // Takes the first non-empty homeId among the channels, or null when none is bound.
        String homeId = findHomeId(event.channelItems);
        // With no home, or a home that belongs to the user, the bind flow opens; a host bound in
        // someone else's home shows HostBindedActivity instead.
        if (TextUtils.isEmpty(homeId) || isInMyHome(homeId)) {
            StartChannelBindEvnet bindEvnet = new StartChannelBindEvnet();
            bindEvnet.host = event.host;
            List<ChannelItem> items = event.channelItems;
            // Copies bound room names onto host.channels by index, which assumes
            // event.channelItems is in the same order as host.channels.
            for (int i = 0; i < items.size(); i++) {
                String bindedName = items.get(i).bindInfo.roomName;
                if (!TextUtils.isEmpty(bindedName))
                    bindEvnet.host.channels.get(i).roomName = bindedName;
            }
            // The event is posted sticky so that ChannelBindRoomActivity can receive it after it
            // starts and registers.
            EventBus.getDefault().postSticky(bindEvnet);
            startActivity(new Intent(getActivity(), ChannelBindRoomActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), HostBindedActivity.class);
            intent.putExtra("hostName", event.host.deviceName);
            intent.putExtra("homeId", homeId);
            startActivity(intent);
        }
    }

    private boolean hasUnboundChannel(List<ChannelItem> items) {
        // A channel counts as unbound only if cloud bind info has set its channelId and isBind
        // returns false; blank placeholders never count.
        for (ChannelItem item : items)
            if (!TextUtils.isEmpty(item.bindInfo.channelId) &&
                    !item.bindInfo.isBind())
                return true;
        return false;
    }

    private String findHomeId(List<ChannelItem> items) {
        for (ChannelItem item : items) {
            String homeId = item.bindInfo.homeId;
            if (!TextUtils.isEmpty(homeId))
                return homeId;
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void channelBinded(ChannelBindedEvent event) {
        int hostIndex = -1;
        // The scan keeps the last matching index, and a host not found in the list means the event
        // is ignored.
        for (int i = 0; i < hostItems.size(); i++)
            if (event.hostId.equals(hostItems.get(i).host.deviceId))
                hostIndex = i;
        if (hostIndex < 0) return;
        final HostItem hostItem = hostItems.get(hostIndex);
        for (ChannelItem item : hostItem.getSubItems()) {
            for (BindInfo bindInfo : event.bindInfos) {
                // Replaces the whole BindInfo of each channel whose channelId matches one in the
                // event.
                if (item.bindInfo.channelId.equals(bindInfo.channelId)) item.bindInfo = bindInfo;
            }
        }
        refreshHostItem(hostItem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceUnbindEvent(DeviceUnbindEvent event) {
        int hostIndex = -1;
        // Matches by the host's cloudId, unlike channelBinded, which matches by deviceId.
        for (int i = 0; i < hostItems.size(); i++)
            if (event.cloudId.equals(hostItems.get(i).host.cloudId))
                hostIndex = i;
        if (hostIndex < 0) return;
        final HostItem hostItem = hostItems.get(hostIndex);
        for (ChannelItem item : hostItem.getSubItems())
            item.bindInfo.removeBindInfo();
        refreshHostItem(hostItem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void openClose(OpenClose openClose) {
        subscribeWithProgress(
                Flowable.create(e -> {
                    final Channel channel = openClose.channel;
                    // Resolves the host IP through hostItems, and gets an empty string if the host
                    // is not listed.
                    final String ip = getHostIpById(channel);
                    // Sends "close" when the channel is currently "open"; any other state, null
                    // included, sends "open".
                    e.onNext(new BaManager(ip, channel.roomId)
                            .setDevStat("open".equals(channel.devStat) ? "close" : "open", 0, 0).bean);
                    e.a();
                }, BackpressureStrategy.ERROR),
                b -> {
                    // A false reply is turned into an exception instead of updating the row.
                    if (!b) throw new Exception("return false");
                    // The channel is looked up again by roomId to obtain its current adapter
                    // position before notifying.
                    Pair<Integer, Channel> pair = findChannelByRoomId(openClose.channel.roomId);
                    if (pair == null) return;
                    Channel oldChannel = pair.second;
                    oldChannel.devStat = openClose.channel.devStat;
                    adapter.notifyItemChanged(pair.first);
                },
                throwable -> {
                    ToastUtils.show("操作失败");
                });
    }

    private String getHostIpById(Channel channel) {
        // Falls back to an empty string when no listed host owns the channel.
        String ip = "";
        for (HostItem item : hostItems) {
            if (item.host.deviceId.equals(channel.hostId)) {
                ip = item.host.deviceIp;
                break;
            }
        }
        return ip;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDevStat(NotifyDevStat devStat) throws Exception {
        // For device-state notifications, the sender id is the channel's roomId.
        Pair<Integer, Channel> pair = findChannelByRoomId(devStat.bean.sendId);
        if (pair == null) return;
        pair.second.devStat = devStat.devStat;
        adapter.notifyItemChanged(pair.first);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyPlayStat(NotifyPlayState notifyPlayState) {
        Pair<Integer, Channel> pair = findChannelByRoomId(notifyPlayState.bean.sendId);
        if (pair == null) return;
        // The playStat value comes from the JSON in arg; an empty arg, malformed JSON or a missing
        // key all leave the channel unchanged.
        if (TextUtils.isEmpty(notifyPlayState.bean.arg)) return;
        String playStat = "";
        try {
            playStat = new JSONObject(notifyPlayState.bean.arg).getString("playStat");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(playStat)) return;
        pair.second.playStat = playStat;
        adapter.notifyItemChanged(pair.first);
    }

    /**
     * Returns the global row as parent position plus child index plus one, e.g. the third channel
     * (i = 2) of a parent at position 0 gives row 3, or null when no channel matches. This relies
     * on the parent being expanded.
     */
    private Pair<Integer, Channel> findChannelByRoomId(String roomId) {
        for (HostItem hostItem : hostItems) {
            List<ChannelItem> childItems = hostItem.getSubItems();
            for (int i = 0; i < childItems.size(); i++) {
                ChannelItem childItem = childItems.get(i);
                if (childItem.channel.roomId.equals(roomId)) {
                    int parentIndex = adapter.getGlobalPositionOf(hostItem);
                    // Returns the global row together with the matching Channel.
                    return new Pair<>(parentIndex + i + 1, childItem.channel);
                }
            }
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void channelItemClick(ChannelItemClickEvent event) {
        // Finds the listed host that owns the clicked channel and acts only on the first match,
        // because of the break below.
        int size = hostItems.size();
        ChannelItem item = event.channelItem;
        Channel channel = item.channel;
        // handleRoomState returns a Pair whose first element is compared as a String with "Party"
        // to fill the isInParty extra.
        Pair container = channel.handleRoomState();
        for (int i = 0; i < size; i++) {
            Host host = hostItems.get(i).host;
            if (!channel.hostId.equals(host.deviceId)) continue;
            // Must run before sendChannelCommand, because it sets selectedDevice and stores the
            // RoomParams that are read back below.
            prepareRoomParams(item, host, channel);
            boolean isConditionMode = host.conditionMode == 1;
            boolean isDefaultRoom = isDefaultRoom(channel.roomId);
            // Condition-mode hosts (conditionMode == 1) open ConditionModeActivity for default
            // rooms; every other case sends an open command.
            if (isConditionMode && isDefaultRoom)
                startActivity(new Intent(getActivity(), ConditionModeActivity.class)
                        .putExtra("roomName", channel.roomName)
                        .putExtra("deviceType", host.deviceType)
                        .putExtra("isInParty", ((String) container.first).equals("Party")));
            else {
                RoomParams params = DeviceManager.getRoomParams();
                sendChannelCommand(params, selectedDevice, "open");
            }
            break;
        }
    }

    private boolean isDefaultRoom(String channelId) {
        // Ids shorter than 8 characters are never default rooms; otherwise characters 6 and 7
        // decide, e.g. "12345600" gives "00", which returns true.
        if (channelId.length() < 8) return false;
        String temp = channelId.substring(6, 8);
        return temp.equals("00");
    }

    public void prepareRoomParams(ChannelItem item, Host host, Channel channel) {
        RoomParams params = new RoomParams();
        // The bound room name is used only when the binding's home is one of the user's homes;
        // otherwise it is blank.
        String roomName = item.bindInfo.inMyHomes ? item.bindInfo.roomName : "";
        // With no usable bound name, the channel's own room name is used.
        params.name = TextUtils.isEmpty(roomName) ? channel.roomName : roomName;

        selectedDevice = new CloudDevice();
        selectedDevice.deviceLocalId = host.deviceId;
        selectedDevice.deviceAliYunProductKey = host.aliyunProductKey;
        selectedDevice.deviceAliYunName = host.aliyunDeviceName;
        selectedDevice.deviceId = host.cloudId;
        selectedDevice.bindedRoomName = roomName;
        selectedDevice.deviceName = host.deviceName;
        selectedDevice.homeId = item.bindInfo.homeId;
        selectedDevice.deviceType = "1";
        params.deviceList = Collections.singletonList(selectedDevice);

        params.channelId = channel.roomId;
        params.hostVersion = host.deviceVersion;
        params.onlyShowMusic = true;
        // Both DeviceManager and the ConditionModeActivity companion receive the result, so
        // whichever screen opens next can read it.
        DeviceManager.setRoomParams(params);
        ConditionModeActivity.Companion.setCloudDevice(selectedDevice);
    }

    private void sendChannelCommand(RoomParams params, CloudDevice device, String cmd) {
        // The key is registered with the fragment's disposables and a failure callback; a false
        // return from add removes the key, and the command below is sent in either case.
        if (!requestGuard.add("SetDevStat", getDisposables(), c -> {
            onChannelOpenFail(c);
        }))
            requestGuard.remove("SetDevStat");

        // The dialog is closed in onChannelOpened, which every success, error and guard-failure
        // path reaches.
        showProgressDialog();
        // Builds the repository from the channel id, the local device id and the cloud product key
        // and name, then sends setDevStat(cmd, 0, 0); its boolean goes to onChannelOpened and any
        // error to onChannelOpenError.
        addDisposable(new RepositoryBuilder()
                .setChannelId(params.channelId).setDeviceId(device.deviceLocalId)
                .setProductKey(device.deviceAliYunProductKey).setDeviceName(device.deviceAliYunName)
                .build()
                .setDevStat(cmd, 0, 0)
                .a(this::onChannelOpened, this::onChannelOpenError));
    }

    /**
     * The guard's failure callback takes the same failure path as a false reply.
     */
    private void onChannelOpenFail(String c) {
        onChannelOpened(false);
    }

    private void onChannelOpenError(Throwable throwable) throws Exception {
        onChannelOpened(false);
    }

    private void onChannelOpened(boolean open) {
        // Removing the key on every outcome lets the next click register a new request.
        requestGuard.remove("SetDevStat");
        closeProgressDialog();
        // A false result shows the failure toast; true opens PlayBarActivity.
        if (!open)
            ToastUtils.show("通道打开失败");
        else startActivity(new Intent(getActivity(), PlayBarActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyServerName serverName) {
        // The flat current list holds both host and channel rows despite its declared type, which
        // is why each element is checked with instanceof; it also shadows the hostItems field.
        List<HostItem> hostItems = adapter.getCurrentItems();
        int count = hostItems.size();
        for (int i = 0; i < count; i++) {
            Object flexible = hostItems.get(i);
            if (!(flexible instanceof HostItem)) continue;
            HostItem hostItem = (HostItem) flexible;
            // For server-name notifications, the sender id is the host's deviceId, and the loop
            // index is used as the adapter position.
            if (hostItem.host.deviceId.equals(serverName.bean.sendId)) {
                hostItem.host.deviceName = serverName.serverName;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyDevInfo notifyDevInfo) {
        List<HostItem> hostItems = adapter.getCurrentItems();
        int count = hostItems.size();
        for (int i = 0; i < count; i++) {
            Object flexible = hostItems.get(i);
            if (!(flexible instanceof ChannelItem)) continue;
            ChannelItem item = (ChannelItem) flexible;
            // For device-info notifications, the sender id is the channel's roomId, which is
            // matched against channel rows only.
            if (item.channel.roomId.equals(notifyDevInfo.bean.sendId)) {
                item.channel.roomName = notifyDevInfo.devName;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyA(NotifyServerInfo serverInfo) {
        // Every listed host with this deviceId gets the new address and a fresh long socket
        // connection built with the cached UUID.
        for (HostItem item : hostItems)
            if (item.host.deviceId.equals(serverInfo.bean.sendId)) {
                item.host.deviceIp = serverInfo.serverIpInfo.address;
                String uuid = KeyValueCache.getInstance().getString("DeviceUUID", "");
                BaLongSocketManager.connect(item.host, uuid, new LongSocketListener());
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longSoketGiveup(LongSocketGiveupEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(SearchHost search) {
        // Makes the same call as lazyLoad, so a SearchHost event behaves like the first load.
        refreshLayout.i();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(UnionClick unionClick) {
        // Collects every listed host with any non-empty cascade value; when there are none,
        // nothing opens.
        List<Host> hosts = new ArrayList<>();
        for (HostItem item : hostItems)
            if (!TextUtils.isEmpty(item.host.isCascadeMode))
                hosts.add(item.host);
        if (hosts.isEmpty()) return;
        Intent intent = new Intent(activity, UnionDeviceMangeActivity.class);
        // The hosts are passed to UnionDeviceMangeActivity as a fastjson string extra.
        intent.putExtra("hostList", JSON.toJSONString(hosts));
        startActivity(intent);
    }

    /**
     * Created on the first NotifyCascade event and reused afterwards; the chain it feeds is held
     * in the fragment's disposables.
     */
    FlowableEmitter<Object> cascadeEmitter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyCascade cascade) {
        // Subscribing runs the create lambda on the calling thread, so cascadeEmitter is set
        // before the onNext below.
        if (cascadeEmitter == null) {
            addDisposable(Flowable.create(e -> {
                cascadeEmitter = e;
            }, BackpressureStrategy.DROP)
                    .b(500L, TimeUnit.MILLISECONDS)
                    .a(AndroidSchedulers.mainThread())
                    .b(s -> {
                        // The null check covers a timed emission that arrives when refreshLayout
                        // is not set.
                        if (refreshLayout != null)
                            refreshLayout.i();
                    }));
        }
        // Every cascade notification, the first included, passes through the same 500 ms step
        // before the list call runs.
        cascadeEmitter.onNext(cascade);
    }
}

/*
 * Shows the user's cloud-bound devices as expandable host items with their channels, and keeps
 * them in step with local discovery and pushed events. loadDevices fetches the device list, turns
 * it into CloudDevice objects with parseCloudDevices and rebuilds hostItems and the adapter
 * together. For online devices that local search has not found, refreshChannels fetches channels,
 * and updateHost merges the result. SearchHostManager callbacks and EventBus subscribers then
 * patch hosts, names and channel states in place, or start a pull-to-refresh that calls
 * loadDevices again. Channel clicks store RoomParams and open a player screen, while open and
 * close requests go through setChannelState, with an extra TV-mode check for channels whose
 * ampType is 7.
 */
package velredor.com.velredor.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import velredor.com.velredor.R
import velredor.com.velredor.adapter.NearbyHostItem
import velredor.com.velredor.api.DeviceApi
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.api.RoomParamsHolder
import velredor.com.velredor.bean.RoomParams
import velredor.com.velredor.event.ChannelItemClickEvent
import velredor.com.velredor.event.DeviceBindStatusChangeEvent
import velredor.com.velredor.event.OpenClose
import velredor.com.velredor.event.home.OnHostInfoUpdate
import velredor.com.velredor.helper.SearchHostManager
import velredor.com.velredor.helper.loadview.NearbyDeviceEmptyView
import velredor.com.velredor.ui.activity.ConditionModeActivity
import velredor.com.velredor.ui.activity.PlayBarActivity
import velredor.com.baselib.base.BaseFragment
import velredor.com.baselib.util.RxSchedulers
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.util.prefs.PublicPreferences
import velredor.com.baselib.weiget.DialogFactroy
import velredor.com.baselib.weiget.SRecyclerView
import velredor.com.iot.bean.IotConnectedStatusChange
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.ConditionMode
import com.velredor.android.baapi.bean.TVMate
import com.velredor.android.baapi.bean.hostchannel.Channel
import com.velredor.android.baapi.bean.hostchannel.Host
import com.velredor.android.baapi.bean.media.LocalAux
import com.velredor.android.baapi.event.NotifyDevInfo
import com.velredor.android.baapi.event.NotifyDevStat
import com.velredor.android.baapi.event.NotifyServerName
import com.velredor.banet.bean.ChannelRole
import com.velredor.banet.bean.CloudDevice
import com.velredor.banet.bean.RoleChannel
import com.velredor.banet.bean.User
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.header.ClassicsHeader
import eu.davidea.flexibleadapter.FlexibleAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException

/**
 * Registered as a SearchHostManager listener and an EventBus subscriber in onCreate and removed
 * from both in onDestroy. Callbacks can therefore arrive at any point between those two calls.
 */
class MyDeviceFragment : BaseFragment(), SearchHostManager.SearchDeviceChangeListener {
    private var refreshLayout: SmartRefreshLayout? = null
    private var loadService: LoadService<*>? = null
    private var adapter: FlexibleAdapter<NearbyHostItem>? = null
    /**
     * Holds the adapter's top-level items in the same order. Every rebuild clears both and adds to
     * both, and all lookups by deviceLocalId search this list rather than the adapter.
     */
    private val hostItems = ArrayList<NearbyHostItem>()
    /**
     * Last IoT connection event received, kept so that a reload runs only when a connected event
     * is not equal to the previous one.
     */
    private var lastConnectedStatus: IotConnectedStatusChange? = null

    /**
     * Fetches the account's devices with the stored token and rebuilds the list. fromSwipeRefresh
     * only decides whether a failure toast is shown. If the parsed list is empty, the empty view
     * is shown and the existing items are left untouched.
     */
    @SuppressLint("CheckResult")
    private fun loadDevices(fromSwipeRefresh: Boolean) {
        Log.e("xwpeng12MyDevice", "refresh $fromSwipeRefresh")
        var token = PublicPreferences.getInstance().getString("token", "")
        val disposable = DeviceApi.queryDevices(User.getUserAccountId(), token)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { refreshLayout!!.finishRefresh() }
                .subscribeOn(Schedulers.io())
                .subscribe({

                    val string = it.data
                    Log.e("xwpeng12MyDevice", string)
                    // A body that fails to parse gives an empty list and so leads to the empty
                    // view.
                    val cloudDevices = parseCloudDevices(string)
                    if (cloudDevices.isEmpty()) {
                        loadService!!.showCallback(NearbyDeviceEmptyView::class.java)
                    } else {

                        SearchHostManager.getInstance().cloudDevices = cloudDevices
                        // The backing list and the adapter are cleared together so that positions
                        // stay aligned. The notify handlers rely on this when they call
                        // notifyItemChanged(index - 1).
                        hostItems.clear()
                        adapter!!.clear()
                        Log.e("xwpeng12MyDevice", "mDatas.clear in ${Thread.currentThread()}")
                        try {
                            for (device in cloudDevices) {
                                val hostItem = NearbyHostItem(device)
                                // A host already found by local search is attached directly. Only
                                // devices without one can go on to the network channel fetch
                                // below.
                                val host = SearchHostManager.getInstance().findDeviceById(device.deviceLocalId)
                                Log.e("xwpeng12MyDevice", "device  ${device.deviceName} : localHost = $host")
                                if (host != null) {
                                    hostItem.setHost(host)
                                }
                                hostItems.add(hostItem)
                                adapter!!.addItem(hostItem)
                                adapter!!.expand(hostItem, true)
                                // For example, an online device that local search has not found
                                // calls refreshChannels with one retry allowed. An offline device
                                // is listed without channels.
                                if (hostItem.host == null && device.isOnline()) {
                                    refreshChannels(hostItem, device, true)
                                }
                            }
                            Log.e("xwpeng12MyDevice", "mDatas.size = ${hostItems.size}")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Log.e("xwpeng12MyDevice", e.toString())
                        }
                        loadService!!.showSuccess()
                    }
                }) { t ->
                    val msg = t.message
                    // Only this exact error message switches to the empty view. Any other error
                    // keeps whatever is already on screen.
                    if ("data empty" == msg) {
                        loadService!!.showCallback(NearbyDeviceEmptyView::class.java)
                    }
                    if (fromSwipeRefresh) {
                        // If the error message equals this specific text, it is shown as it is.
                        // Otherwise a generic failure text is shown instead.
                        ToastUtil.showToastText(if ("网络不可用，请检查网络设置" != msg) "获取我的设备失败" else msg)
                    }
                }
        this.addDisposable(disposable)
    }

    /**
     * Requests the channel list for a cloud device, using deviceLocalId as both channel and host
     * id. A non-empty roomList is turned into a Host with formatHost and the device model, then
     * merged by updateHost. Because the repeat call passes false, retry allows exactly one extra
     * attempt after an error.
     */
    private fun refreshChannels(hostItem: NearbyHostItem, device: CloudDevice, retry: Boolean) {
        Log.e("xwpeng12MyDevice", "refreshChannels ${device.deviceName}")
        val repo = RepositoryBuilder().setChannelId(device.deviceLocalId).setHostId(device.deviceLocalId).setUdid(device.deviceUdid).build()
        val disposable = repo.getDeviceChannels(true)
                .doFinally { refreshLayout!!.finishRefresh() }
                .subscribe({ t ->
                    try {
                        // An empty room list is ignored, so the item keeps a null host.
                        if (t.roomList.size > 0) {
                            updateHost(t.formatHost(device.deviceModel))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e("xwpeng12MyDevice", e.toString())
                    }
                }) { t ->
                    // one more attempt while the device is online but no local host is known yet
                    if (hostItem.host == null && device.isOnline() && retry) {
                        refreshChannels(hostItem, device, false)
                    }
                    Log.e("xwpeng12MyDevice", "getChannels error = $t")
                }
        this.addDisposable(disposable)
    }

    private fun setChannelState(channel: Channel, udid: String?, openClick: Boolean) {
        // Works out the target state. An open click always requests "open". Otherwise the cached
        // devStat is toggled: "open" becomes "close", and any other value, including null, becomes
        // "open".
        var state = "open"
        if (!openClick) {
            val stat = channel.devStat
            if ("open" == stat) {
                state = "close"
            }
        }
        val newState: String = state
        Log.e("xwpeng12MyDevice", "setDevStat mydevice setDevState > $newState  : $udid")
        this.addDisposable(RepositoryBuilder()
                .setChannelId(channel.roomId)
                .setHostId(channel.hostId)
                .setUdid(udid)
                .build()
                .setDevStat(newState, 0, 0)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .doFinally { closeProgressDialog() }
                .subscribe({
                    // Only a true result updates the cached state. A false result leaves devStat
                    // as it was and shows no message.
                    if (it) {
                        channel.devStat = newState
                    }
                }) {
                    // An error message of "100" gets its own toast. Every other error gets a
                    // generic failure toast.
                    ToastUtil.showToastText(if ("100" == it.message) "通道处于呼叫状态，不能关闭" else "通道开关失败")
                })
    }


    /**
     * Informational dialog with an empty title. Its click listener does nothing, so the dialog
     * only explains why the close was refused.
     */
    private fun showPartyWarning() {
        DialogFactroy.Builder()
                .setTitle("")
                .setMessage("电视正在播放中，如果要关闭客厅功放，请先将电视机关机或静音。")
                .setClickListener { _, _ ->

                }.build(activity).showOkDialog(R.layout.dialog_ok)
    }

    /**
     * Decides whether a channel may be closed and reports the answer through function. The
     * condition mode and the TV mate are queried together only when the channel's media is a
     * LocalAux with sign 1. Closing is refused only when the mode is "tv" and the TV mate's stat
     * is 1. For example, mode "tv" with stat 1 shows the warning and passes false, while mode "tv"
     * with stat 0 passes true.
     */
    private fun queryChannelState(channel: Channel, udid: String?, function: (Boolean) -> Unit) {
        // Opened here and closed by the caller's callback, or by setChannelState when its request
        // ends.
        showProgressDialog()
        val repo = RepositoryBuilder().setChannelId(channel.roomId).setUdid(udid).build()
        val statDisposable = repo.getChannelStatInfo()
                .subscribe({ result ->
                    val media = result?.media
                    val localAux = if (media is LocalAux) media as LocalAux? else null
                    if (localAux != null && localAux.sign == 1) {
                        addDisposable(repo.conditionMode.zipWith(repo.tvMate) { conditionMode: ConditionMode?, tvMate: TVMate? ->
                            Log.e("CondtionMode", "conditionMode = ${conditionMode?.mode} , stat = ${tvMate?.stat}")
                            conditionMode?.mode == "tv" && tvMate != null && tvMate.stat == 1
                        }.observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ isInTvMode ->
                                    if (isInTvMode) {
                                        showPartyWarning()
                                    }
                                    function.invoke(!isInTvMode)

                                }) { _ -> function.invoke(true) })

                    } else {
                        function.invoke(true)
                    }
                }) {
                    // If the stat query fails, closing is refused after a toast.
                    ToastUtil.showToastText("关闭功放失败，请重试")
                    function.invoke(false)
                }

        // This subscription goes to disposables, not addDisposable, so it is held and cleared
        // separately from the others in this fragment.
        disposables.add(statDisposable)
    }

    /**
     * Builds an adapter that starts empty, expands its items and does not auto-collapse, so
     * several hosts can stay open at once. Only pull-to-refresh is enabled. A refresh calls
     * loadDevices(true) and then resets SearchHostManager's devices.
     */
    private fun initRecyclerView(inflate: View) {
        val recyclerView = inflate.findViewById<SRecyclerView>(R.id.recyclerview)
        recyclerView.setDivider()
        adapter = FlexibleAdapter(ArrayList())
        adapter!!.expandItemsAtStartUp()
        adapter!!.setAutoCollapseOnExpand(false)
        adapter!!.setAutoScrollOnExpand(true)
        adapter!!.setAnimateToLimit(Int.MAX_VALUE)
        adapter!!.setNotifyMoveOfFilteredItems(true)
        adapter!!.setAnimationOnForwardScrolling(true)
        recyclerView.setAdapter(adapter)
        refreshLayout = inflate.findViewById(R.id.refresh_layout)
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setEnableRefresh(true)
        val header = ClassicsHeader(activity)
        header.setLastUpdateText("")
        refreshLayout?.setRefreshHeader(header)
        refreshLayout?.setOnRefreshListener {
            loadDevices(true)
            SearchHostManager.getInstance().resetDevices()
        }

    }

    /**
     * Merges a Host into the item whose cloud deviceLocalId equals host.deviceId. A null host, a
     * host without channels, or a host with no matching item is ignored. The host's name is also
     * copied onto the cloud device. If the item's sub-item count differs from the new channel
     * count, every item is recreated from its cloud device and host. For example, 2 old sub-items
     * against 3 channels causes a full rebuild in the same order, while equal counts only call
     * notifyDataSetChanged.
     */
    private fun updateHost(host: Host?) {
        if (host == null || host.channels.isEmpty()) {
            return
        }
        val item = hostItems.firstOrNull() { it.cloudDevice.deviceLocalId == host.deviceId }
        if (item != null) {
            val oldCount = item.subItemsCount
            item.setHost(host)
            item.cloudDevice.deviceName = host.deviceName
            if (oldCount != host.channels.size) {
                // Takes a copy first because hostItems is cleared before the loop reads from it.
                val temp = ArrayList<NearbyHostItem>()
                temp.addAll(hostItems)
                hostItems.clear()
                adapter!!.clear()
                for (hostItem in temp) {
                    val newItem = NearbyHostItem(hostItem.cloudDevice)
                    newItem.setHost(hostItem.host)
                    // Marked expanded before it is added, then expanded through the adapter, so
                    // the channels show straight away.
                    newItem.isExpanded = true
                    Log.e("xwpeng12MyDevice", "${newItem.cloudDevice.deviceName} .. item .. ${newItem.subItemsCount}")
                    adapter!!.addItem(newItem)
                    hostItems.add(newItem)
                    adapter!!.expand(newItem, true)
                }
            } else {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Expects a JSON array whose entries hold a nested "device" JSON string plus deviceStatus,
     * relType and channelRoles. A JSONException ends parsing and returns the devices parsed before
     * it. For example, a broken entry at index 2 still yields the first two devices.
     */
    private fun parseCloudDevices(body: String): List<CloudDevice> {
        val result = ArrayList<CloudDevice>()
        try {
            val jsonArray = JSONArray(body)
            for (i in 0 until jsonArray.length()) {
                val device = JSON.parseObject(jsonArray.getJSONObject(i).getString("device"), CloudDevice::class.java)
                device.deviceStatus = jsonArray.getJSONObject(i).getString("deviceStatus")
                device.relType = jsonArray.getJSONObject(i).getInt("relType")
                val channelRoles = JSON.parseArray(jsonArray.getJSONObject(i).optString("channelRoles"), ChannelRole::class.java)
                // Each role is destructured to its first component, and the roles are sorted in
                // ascending order of that component's channelLocalId.
                channelRoles.sortWith(Comparator { (first), (second) ->
                    first!!.channelLocalId.compareTo(second!!.channelLocalId)
                })
                device.channelRoles = channelRoles
                result.add(device)

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * A locally updated host that belongs to a listed device starts a full pull-to-refresh instead
     * of an in-place merge. Hosts for unknown devices are ignored.
     */
    override fun onDeviceUpdated(host: Host) {
        for (hostItem in hostItems) {
            if (hostItem.cloudDevice.deviceLocalId == host.deviceId) {
                refreshLayout!!.autoRefresh()
                break
            }
        }
    }

    /**
     * Registering LoadSir on the recycler view lets the empty callback replace it. The adapter,
     * the refresh layout and loadService all get their values here.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val inflate = inflater.inflate(R.layout.fragment_my_device, container, false)
        initRecyclerView(inflate)
        loadService = LoadSir.Builder().also {
            it.addCallback(NearbyDeviceEmptyView())
        }.build().register(inflate.findViewById<View>(R.id.recyclerview))
        return inflate
    }

    /**
     * The passed list is not used. Instead, each item's host is re-read from SearchHostManager by
     * deviceLocalId. One full notify follows if any item got a host, and items with no match keep
     * their previous host.
     */
    override fun onDevicesStatusChanged(hosts: ArrayList<Host>) {
        var needRefresh = false
        for (hostItem in hostItems) {
            val host = SearchHostManager.getInstance().findDeviceById(hostItem.cloudDevice.deviceLocalId)
            if (host != null) {
                hostItem.setHost(host)
                needRefresh = true
            }
        }
        if (needRefresh) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * New local hosts go through the same merge as pushed host-info updates.
     */
    override fun onDeviceAdded(host: Host) {
        updateHost(host)
    }

    /**
     * A bind or unbind starts a pull-to-refresh, which reloads the device list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindStatusChange(event: DeviceBindStatusChangeEvent?) {
        refreshLayout!!.autoRefresh()
    }

    /**
     * Handles only role-mode channel items. The owning item is the one whose deviceLocalId equals
     * the item's remark; the loop does not stop early, so the last match wins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun channelItemClick(event: ChannelItemClickEvent) {
        val channelItem = event.channelItem
        if (!channelItem.isRoleMode) {
            return
        }
        var item: NearbyHostItem? = null
        if (hostItems.size > 0) {
            val size = hostItems.size
            var index = 0
            do {
                val hostItem = hostItems[index++]
                if (channelItem.remark == hostItem.cloudDevice.deviceLocalId) {
                    item = hostItem
                }
            } while (index < size)

        }
        if (item == null) return
        var channel = channelItem.channel
        if (channel != null) {
            // Stores room parameters from the item's host before either screen is started.
            startPlayRoom(item.cloudDevice, item.host, channel)

            val pair = channel.handleRoomState()

            // Channels with ampType 7 open ConditionModeActivity, and the party flag is set when
            // the first value of handleRoomState's pair is "Party".
            if (channel.ampType == 7) {
                startActivity(Intent(activity, ConditionModeActivity::class.java)
                        .putExtra("roomName", channel.roomName)
                        .putExtra("roomId", channel.roomId)
                        .putExtra("deviceType", item.cloudDevice.deviceModel)
                        .putExtra("isInParty", pair.first == "Party"))
            } else {
                // Because openClick is true, this always requests "open" before the player screen
                // is shown.
                setChannelState(channel, item.cloudDevice.deviceUdid, true)
                startActivity(Intent(context, PlayBarActivity::class.java))
            }
        } else {
            // Without a Channel, only online devices go on, using the role channel instead.
            if (item.cloudDevice.isOnline()) {
                val device = item.cloudDevice
                val roleChannel = channelItem.roleChannel
                startRoleRoom(device, roleChannel)
                // This minimal Channel carries only roomId and hostId. For an open click, those
                // are the only fields setChannelState reads.
                channel = Channel().also {
                    it.roomId = roleChannel.channelLocalId
                    it.hostId = device.deviceLocalId
                }
                setChannelState(channel, device.deviceUdid, true)
                startActivity(Intent(context, PlayBarActivity::class.java))
            }
        }


    }

    /**
     * Renames every item whose deviceLocalId equals the event's sendId. index was already
     * incremented when the item was read, hence index - 1. A full notify follows whether or not
     * anything matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyServerName) {
        if (hostItems.size > 0) {
            val size = hostItems.size
            var index = 0
            do {
                val cloudDevice = hostItems[index++]
                if (cloudDevice.cloudDevice.deviceLocalId == event.bean.sendId) {
                    // The host name is updated only when the matching item has a host.
                    cloudDevice.host?.deviceName = event.serverName
                    cloudDevice.cloudDevice.deviceName = event.serverName
                    adapter!!.notifyItemChanged(index - 1)
                }
            } while (index < size)
        }

        adapter!!.notifyDataSetChanged()
    }

    /**
     * Ignores events with an empty devStat. Only the first channel, across all hosts, whose roomId
     * equals sendId is updated, and then the method returns. With no match, nothing is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyDevStat(event: NotifyDevStat) {
        if (TextUtils.isEmpty(event.devStat)) {
            return
        }
        try {
            for (hostItem in hostItems) {
                val host = hostItem.host
                if (host != null && host.channels.size > 0) {
                    for (channel in host.channels) {
                        if (channel.roomId == event.bean.sendId) {
                            channel.devStat = event.devStat
                            adapter!!.notifyDataSetChanged()
                            return
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The listener is registered before the search call, so callbacks raised by that search can
     * reach this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        SearchHostManager.getInstance().addOnSearchDeviceChangeListener(this)
        SearchHostManager.getInstance().clearDevicesAndSearch()
    }

    /**
     * Undoes both registrations made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        SearchHostManager.getInstance().removeOnSearchDeviceChangeListener(this)
    }

    /**
     * Reloads, without a failure toast, when a connected event is not equal to the last one
     * recorded. Disconnected events only update lastConnectedStatus. For example, two equal
     * connected events in a row cause one load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIotConnectedStatusChange(iotStatusChange: IotConnectedStatusChange) {
        Log.e("MyDeviceFragment", "onConnStateChange : ${iotStatusChange.connected} , iotStatusChange = : ${lastConnectedStatus}")
        if (iotStatusChange.connected && lastConnectedStatus != iotStatusChange) {
            loadDevices(false)
        }
        lastConnectedStatus = iotStatusChange
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewHostInfo(host: OnHostInfoUpdate) {
        updateHost(host.host)
    }

    /**
     * An empty adapter starts a pull-to-refresh, whose listener calls loadDevices(true).
     */
    override fun onResume() {
        super.onResume()
        if (adapter!!.itemCount == 0) {
            refreshLayout!!.autoRefresh()
        }
    }

    /**
     * Handles close requests for my-device channels only. With openClick false, setChannelState
     * toggles from the cached devStat.
     */
    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openClose(event: OpenClose) {
        val roleChannel = event.roleChannel
        if (event.isMyDevice) {
            val channel = event.channel
            if (channel != null) {

                // An open channel with ampType 7 first needs a udid, and returns early without
                // one, then waits for queryChannelState. Any other channel is toggled directly.
                if (channel.ampType == 7 && "open" == channel.devStat) {
                    val deviceUdid = roleChannel.deviceUdid?:return
                    queryChannelState(channel, deviceUdid) { canClose ->
                        if (canClose) {
                            setChannelState(channel, roleChannel.deviceUdid, false)
                        }
                        // Closes the dialog after either outcome. On the allowed path,
                        // setChannelState closes it again when its request ends.
                        closeProgressDialog()
                    }
                } else {
                    setChannelState(channel, roleChannel.deviceUdid, false)
                }

            }
        }
    }

    /**
     * Publishes room parameters through RoomParamsHolder for the screen started next. The values
     * combine the discovered host (ip, version, channels, cascade mode) with the cloud device.
     */
    fun startPlayRoom(cloudDevice: CloudDevice, host: Host, channel: Channel) {
        val params = RoomParams()
        params.name = channel.roomName
        params.deviceList = listOf(cloudDevice)
        params.channelId = channel.roomId
        params.hostVersion = host.deviceVersion
        params.deviceModel = cloudDevice.deviceModel
        params.onlyShowMusic = true
        params.hostIp = host.deviceIp
        params.channelList = host.channels
        params.isCascadeMode = host.isCascadeMode
        RoomParamsHolder.setParams(params)

    }

    /**
     * Variant for devices without a discovered host. The name and channel id come from the role
     * channel, channelList starts empty, and no host ip or version is set.
     */
    fun startRoleRoom(cloudDevice: CloudDevice, channel: RoleChannel) {
        val params = RoomParams()
        params.name = channel.channelName
        params.deviceList = listOf(cloudDevice)
        params.channelId = channel.channelLocalId
        params.channelList = ArrayList<Channel>()

        cloudDevice.channelRoles.forEach { (roleChannel) ->
            val channel1 = Channel()
            channel1.roomId = roleChannel!!.channelLocalId
            channel1.roomName = roleChannel.channelName
        }
        params.deviceModel = cloudDevice.deviceModel
        params.onlyShowMusic = true
        RoomParamsHolder.setParams(params)
    }

    /**
     * Renames the matching channel within each host. break only leaves that host's channel loop,
     * so later hosts are still scanned. The per-item notify uses index - 1 because index was
     * incremented on read, and a full notify follows in any case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyDevInfo) {
        if (hostItems.size > 0) {
            val size = hostItems.size
            var index = 0
            do {
                val cloudDevice = hostItems[index++]
                val host = cloudDevice.host
                if (host != null && !host.channels.isEmpty()) {
                    for (channel in host.channels) {
                        if (channel.roomId == event.bean.sendId) {
                            channel.roomName = event.devName
                            adapter!!.notifyItemChanged(index - 1)
                            break
                        }
                    }
                }
            } while (index < size)

        }
        adapter!!.notifyDataSetChanged()
    }
}

/*
 * Lists the hosts found by a local network search as expandable rows, each followed by its rooms
 * (channels), and lets the user open or close a room or jump to a room screen. A pull-to-refresh
 * clears the list, starts a 20-second timeout and asks SearchHostManager to clear its devices and
 * search again. The listener callbacks pass hosts to addHost, which keeps hostItems and the
 * adapter in step, and the first host cancels the timeout. EventBus handlers run on the main
 * thread and patch names or states in place, notifying only the changed position. The listener and
 * the bus are registered in onCreate and removed in onDestroy, and the search runs between
 * onResume and onStop.
 */
package velredor.com.velredor.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import velredor.com.velredor.R
import velredor.com.velredor.adapter.NearbyHostItem
import velredor.com.velredor.adapter.NearbyRoomItem
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.api.RoomParamsHolder
import velredor.com.velredor.bean.RoomParams
import velredor.com.velredor.event.ChannelItemClickEvent
import velredor.com.velredor.event.DeviceNotFindEvent
import velredor.com.velredor.event.OpenClose
import velredor.com.velredor.event.SearchHost
import velredor.com.velredor.event.UnionClick
import velredor.com.velredor.helper.SearchHostManager
import velredor.com.velredor.ui.activity.ConditionModeActivity
import velredor.com.velredor.ui.activity.NearByDeviceListActivity
import velredor.com.velredor.ui.activity.PlayBarActivity
import velredor.com.velredor.ui.activity.UnionDeviceMangeActivity
import velredor.com.velredor.ui.view.SearchHeader
import velredor.com.baselib.base.BaseFragment
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.util.prefs.PublicPreferences
import velredor.com.baselib.weiget.DialogFactroy
import velredor.com.baselib.weiget.SRecyclerView
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.hostchannel.Channel
import com.velredor.android.baapi.bean.hostchannel.Host
import com.velredor.android.baapi.bean.media.LocalAux
import com.velredor.android.baapi.event.NotifyCascade
import com.velredor.android.baapi.event.NotifyDevInfo
import com.velredor.android.baapi.event.NotifyDevStat
import com.velredor.android.baapi.event.NotifyPlayState
import com.velredor.android.baapi.event.NotifyServerName
import com.velredor.banet.bean.CloudDevice
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import eu.davidea.flexibleadapter.FlexibleAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 设备列表fragment
 */
class NearbyDeviceListFragment : BaseFragment(), SearchHostManager.SearchDeviceChangeListener {

    /**
     * Assigned in initRecyclerView. Every handler that reads it needs that call to have run first,
     * or the lateinit access throws.
     */
    private lateinit var adapter: FlexibleAdapter<NearbyHostItem>
    /**
     * Mirrors the host rows added to the adapter, for lookups by deviceId. It is cleared together
     * with the adapter on each refresh.
     */
    private val hostItems = ArrayList<NearbyHostItem>()
    private var pageIndex = 0
    /**
     * The pending 20-second search timeout. It is disposed when hosts arrive, when a new countdown
     * starts, or on destroy.
     */
    private var timeoutDisposable: Disposable? = null
    private var pendingDisposable: Disposable? = null
    /**
     * Null until the first NotifyCascade arrives. After that it feeds the debounced refresh stream
     * built there.
     */
    private var cascadeEmitter: FlowableEmitter<Any>? = null
    /**
     * Replaced with a new object on every showRoomControl call.
     */
    private var cloudDevice: CloudDevice? = null

    /**
     * The refresh listener and the adapter are set up before the base class handles the view, so a
     * lazy load triggered from there finds them ready.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        initRefreshLayout(view)
        super.onViewCreated(view, bundle)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fragment_nearby_device_list, container, false)
    }

    override fun onLazyLoad() {
        // autoRefresh fires the refresh listener from initRefreshLayout, which starts a fresh
        // search.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
    }

    /**
     * Marks the refresh as successful and cancels the timeout. It then adds each host, with
     * duplicates skipped by addHost, and recomputes the cascade action. Hosts already listed but
     * missing from this list are not removed.
     */
    override fun onDevicesStatusChanged(hosts: ArrayList<Host>) {
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(true)
        timeoutDisposable?.dispose()
        for (host in hosts) {
            addHost(host)
        }
        updateCascadeState()
    }

    /**
     * After addHost at least one row exists, so the timeout is cancelled once any host has been
     * found.
     */
    override fun onDeviceAdded(host: Host) {
        addHost(host)
        if (hostItems.isNotEmpty()) {
            timeoutDisposable?.dispose()
        }
    }

    override fun onDeviceUpdated(host: Host) {}

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        SearchHostManager.getInstance().addOnSearchDeviceChangeListener(this)
        EventBus.getDefault().register(this)
        Log.d("NearbyTag", "nearby device list onCreated")
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        SearchHostManager.getInstance().removeOnSearchDeviceChangeListener(this)
        timeoutDisposable?.dispose()
        pendingDisposable?.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Restarting on every resume pairs with stopSearch in onStop, so the search runs only
        // while the screen is shown.
        SearchHostManager.getInstance().restartSearch()
    }

    override fun onStop() {
        super.onStop()
        SearchHostManager.getInstance().stopSearch()
    }

    /**
     * Ignores a null item and items in role mode. It finds the owning host by hostId and stores
     * the room parameters before starting either screen. For ampType 7 it opens
     * ConditionModeActivity, with isInParty true when handleRoomState reports "Party" first. For
     * any other type it turns the channel on and opens PlayBarActivity. Only the first matching
     * host is used, and if no host matches nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun channelItemClick(event: ChannelItemClickEvent) {
        if (event.channelItem?.isRoleMode() == false) {
            val size = hostItems.size
            val channel = event.channelItem.channel
            val pair = channel.handleRoomState()
            for (i in 0 until size) {
                val host = hostItems[i].host
                if (channel.hostId == host.deviceId) {
                    showRoomControl(host, channel)
                    if (channel.ampType == 7) {
                        startActivity(Intent(activity, ConditionModeActivity::class.java).putExtra("roomName", channel.roomName).putExtra("roomId", channel.roomId).putExtra("deviceType", host.deviceType).putExtra("isInParty", pair.first == "Party"))
                    } else {
                        openChannel(host, channel, "open")
                        startActivity(Intent(activity, PlayBarActivity::class.java))
                    }
                    break
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyServerName) {
        // Iterates the adapter's current items, not hostItems, so that i is the adapter position
        // that notifyItemChanged expects.
        val items = adapter.currentItems
        val size = items.size
        for (i in 0 until size) {
            val item = items[i]
            if (item is NearbyHostItem && item.host.deviceId == event.bean.sendId) {
                item.host.deviceName = event.serverName
                adapter.notifyItemChanged(i)
                break
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(Exception::class)
    fun notifyDevStat(event: NotifyDevStat) {
        // The event's sendId is matched against room ids. Returns the adapter position and
        // channel, or null when no listed room has that id.
        val channelIndex = findChannelByRoomId(event.bean.sendId)
        if (channelIndex != null) {
            channelIndex.second.devStat = event.devStat
            adapter.notifyItemChanged(channelIndex.first)
        }
    }

    /**
     * Reads playStat from the JSON in the event's arg. Invalid JSON or a missing key leaves
     * playstat empty, and then nothing changes. For example, arg {"playStat":"play"} sets the
     * channel's playStat and refreshes that room row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyPlayStat(event: NotifyPlayState) {
        val channelIndex = findChannelByRoomId(event.bean.sendId)
        if (channelIndex != null) {
            val arg = event.bean.arg
            var playstat = ""
            if (!TextUtils.isEmpty(arg)) {
                try {
                    playstat = JSONObject(arg).getString("playStat")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (!TextUtils.isEmpty(playstat)) {
                    channelIndex.second.playStat = playstat
                    adapter.notifyItemChanged(channelIndex.first)
                }
            }
        }
    }

    /**
     * The position assumes every host row is expanded, with its rooms directly after it in order,
     * as addHost sets up. Example: a host at global position 3 and its room at index 1 give
     * position 5. The first match wins.
     */
    private fun findChannelByRoomId(roomId: String): Pair<Int, Channel>? {
        for (hostItem in hostItems) {
            hostItem.subItems.forEachIndexed { index, roomItem ->
                if (roomItem.channel.roomId == roomId) {
                    return Pair(adapter.getGlobalPositionOf(hostItem) + index + 1, roomItem.channel)
                }
            }
        }
        return null
    }

    /**
     * Linear search by deviceId. Returns null if the channel's host is not currently listed.
     */
    private fun findHostOfChannel(channel: Channel): Host? {
        hostItems.forEach {
            if (it.host.deviceId == channel.hostId) {
                return it.host
            }
        }
        return null
    }

    /**
     * Shows the progress dialog, which the caller must close inside function. The callback gets
     * true when closing may go ahead. Media that is not LocalAux, or a sign other than 1, allows
     * it directly. For LocalAux with sign 1, closing is blocked with a warning only when the
     * condition mode is "tv" and the tvMate stat is 1. An error in that second check allows
     * closing. A failure of the first query shows a toast and passes false.
     */
    private fun closeChannelWithCheck(channel: Channel, host: Host, function: (Boolean) -> Unit) {
        showProgressDialog()
        val deviceRequest = RepositoryBuilder()
                .setChannelId(channel.roomId).setHostId(host.deviceId).setHostIp(host.deviceIp).build()
        disposables.add(deviceRequest
                .getChannelStatInfo().subscribe({
                    when (val channelMedia = it?.media) {
                        is LocalAux -> {
                            if (channelMedia.sign == 1) {
                                // 电视模式下且电视在播放时不允许关闭功放
                                addDisposable(deviceRequest.conditionMode
                                        .zipWith(deviceRequest.tvMate, { ConditionMode, channelStat ->
                                            Log.e("CondtionMode", "conditionMode = ${ConditionMode?.mode} , stat = ${channelStat?.stat}")
                                            ConditionMode?.mode == "tv" && channelStat?.stat == 1
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            if (it) {
                                                showPowerOffWarning()
                                            }
                                            function(!it)
                                        }, {
                                            function(true)
                                        }))

                            } else function(true)
                        }
                        else -> function(true)
                    }

                }, {
                    ToastUtil.showToastText("关闭功放失败，请重试")
                    function(false)
                }))

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    fun openClose(event: OpenClose) {
        val channel = event.channel
        if (!event.isMyDevice && channel != null) {
            // Toggles the state: "open" becomes "close", and any other value, including null,
            // becomes "open".
            val action = if ("open" == channel.devStat) "close" else "open"
            // Returns silently when the channel's host is not in the list.
            val host = findHostOfChannel(channel) ?: return
            // Only closing an ampType 7 channel goes through the TV check. The callback always
            // closes the progress dialog, whether or not the close is sent.
            if (event.channel.ampType == 7 && action == "close") {
                closeChannelWithCheck(channel, host) {
                    if (it) {
                        openChannel(host, channel, action)
                    }
                    closeProgressDialog()
                }
            } else {
                openChannel(host, channel, action)
            }
        }
    }

    /**
     * Builds RoomParams from the host and channel, with a CloudDevice whose deviceType is "1" and
     * with onlyShowMusic set. It publishes them through RoomParamsHolder.setParams.
     * channelItemClick calls it before starting either activity, so the params are stored by the
     * time the next screen opens.
     */
    fun showRoomControl(host: Host, channel: Channel) {
        val params = RoomParams()
        params.name = channel.roomName
        cloudDevice = CloudDevice()
        cloudDevice!!.deviceLocalId = host.deviceId
        cloudDevice!!.deviceId = host.cloudId
        cloudDevice!!.deviceName = host.deviceName
        cloudDevice!!.deviceType = "1"
        cloudDevice!!.deviceUdid = host.deviceUdid
        cloudDevice!!.isCascadeMode = host.isCascadeMode
        params.deviceList = listOf(cloudDevice)
        params.channelId = channel.roomId
        params.hostIp = host.deviceIp
        params.hostVersion = host.deviceVersion
        params.deviceModel = host.deviceType
        params.onlyShowMusic = true
        params.channelList = host.channels
        params.isCascadeMode = host.isCascadeMode
        RoomParamsHolder.setParams(params)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyDevInfo) {
        // Matches room rows, not host rows, by roomId against sendId, then renames the room and
        // refreshes its position.
        val items = adapter.currentItems
        val size = items.size
        for (i in 0 until size) {
            val item = items[i]
            if (item is NearbyRoomItem && item.channel.roomId == event.bean.sendId) {
                item.channel.roomName = event.devName
                adapter.notifyItemChanged(i)
                break
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(host: SearchHost) {
        // Starts the same refresh as a pull-down.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(click: UnionClick) {
        Log.d("NearbyTag", "notify UnionClick ")
        val list = ArrayList<Host>()
        hostItems.forEach {
            if (!TextUtils.isEmpty(it.host.isCascadeMode)) {
                list.add(it.host)
            }
        }
        if (list.isEmpty()) return
        val intent = Intent(activity, UnionDeviceMangeActivity::class.java)
        var json = JSON.toJSONString(list)
        intent.putExtra("hostList", json)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyCascade) {
        // Flowable.create runs its source when subscribe is called, on this thread, because there
        // is no subscribeOn. So cascadeEmitter is already set when onNext runs below. The 500 ms
        // debounce merges bursts into one refresh. Example: events at 0, 200 and 400 ms cause a
        // single refresh at about 900 ms.
        if (cascadeEmitter == null) {
            addDisposable(Flowable.create<Any>({
                setCascadeEmitter(it)
            }, BackpressureStrategy.DROP)
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
                    })
        }
        cascadeEmitter!!.onNext(event)
    }

    private fun addHost(host: Host) {
        // Removes items that have neither a cloudDevice nor a host before the duplicate check.
        hostItems.removeAll { it.cloudDevice == null && it.host == null }
        // Duplicates are detected by NearbyHostItem equality against a probe built with the host
        // and null rooms.
        if (!hostItems.contains(NearbyHostItem(host, null))) {
            val roomList = ArrayList<NearbyRoomItem>()
            host.channels.forEach {
                roomList.add(NearbyRoomItem(it))
            }
            val nearbyHostItem = NearbyHostItem(host, roomList)
            hostItems.add(nearbyHostItem)
            // Each new host is expanded so its rooms follow it directly, which
            // findChannelByRoomId's position arithmetic relies on.
            nearbyHostItem.isExpanded = true
            adapter.addItem(nearbyHostItem)
            adapter.expand(nearbyHostItem, true)
            PublicPreferences.getInstance().getString("DeviceUUID", "")
        }

    }

    private fun initRecyclerView(view: View) {
        val recyclerView = view.findViewById<SRecyclerView>(R.id.recyclerview)
        // The adapter starts empty and is filled only by addHost. Auto-collapse is off, so
        // expanding one host leaves the others open.
        adapter = FlexibleAdapter(ArrayList())
        adapter.expandItemsAtStartUp()
        adapter.setAutoCollapseOnExpand(false)
        adapter.setAutoScrollOnExpand(true)
        adapter.setAnimateToLimit(Integer.MAX_VALUE)
        adapter.setNotifyMoveOfFilteredItems(true)
        adapter.setAnimationOnForwardScrolling(true)
        adapter.addListener(NearbyHostItem(null, ArrayList()))
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(adapter)
    }

    private fun updateCascadeState() {
        // The activity action shows when any host has a non-empty cascadeType. UnionClick filters
        // on isCascadeMode instead.
        setActivityCascadeFlag(hostItems.count { !TextUtils.isEmpty(it.host.cascadeType) } > 0)
    }

    private fun initRefreshLayout(view: View) {
        // Order matters here. Clearing hostItems before searching lets hosts that are found again
        // pass addHost's duplicate check. The timeout starts before the search so that early
        // results can cancel it.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener {
            pageIndex = 0
            setActivityCascadeFlag(false)
            adapter.clear()
            hostItems.clear()
            startTimeoutCountdown()
            SearchHostManager.getInstance().clearDevicesAndSearch()
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setRefreshHeader(SearchHeader(context))
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
        initRecyclerView(view)
    }

    /**
     * Closes the progress dialog after every open or close result. The toast appears only on
     * failure.
     */
    private fun handleChannelOpenResult(success: Boolean) {
        closeProgressDialog()
        if (!success) {
            ToastUtil.showToastText("通道打开失败")
        }
    }

    private fun startTimeoutCountdown() {
        // Disposes any earlier countdown, so only one runs. If no host arrives within 20 seconds,
        // the refresh finishes as failed and DeviceNotFindEvent is posted.
        timeoutDisposable?.dispose()
        addDisposable(Flowable.timer(20, TimeUnit.SECONDS).subscribe {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
            EventBus.getDefault().post(DeviceNotFindEvent())
        }.also { timeoutDisposable = it })
    }

    private fun setActivityCascadeFlag(visible: Boolean) {
        (activity as? NearByDeviceListActivity)?.setActionVisible(visible)
    }

    fun setCascadeEmitter(emitter: FlowableEmitter<Any>) {
        cascadeEmitter = emitter
    }

    /**
     * An OK-only dialog with an empty title. Its click listener does nothing.
     */
    private fun showPowerOffWarning() {
        DialogFactroy.Builder()
                .setTitle("")
                .setMessage("电视正在播放中，如果要关闭客厅功放，请先将电视机关机或静音。")
                .setClickListener { dialog, which -> }
                .build(activity)
                .showOkDialog(R.layout.dialog_ok)
    }

    /**
     * Sends action ("open" or "close") through setDevStat with zeros for the other two arguments.
     * Both a false result and an error go to handleChannelOpenResult.
     */
    private fun openChannel(host: Host, channel: Channel, action: String) {
        val deviceRequest = RepositoryBuilder()
                .setChannelId(channel.roomId).setHostId(host.deviceId).setHostIp(host.deviceIp).build()
        addDisposable(deviceRequest
                .setDevStat(action, 0, 0)
                .subscribe({
                    handleChannelOpenResult(it)
                }, {
                    handleChannelOpenResult(false)
                }))
    }
}

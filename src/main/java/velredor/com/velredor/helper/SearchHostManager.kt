/*
 * Keeps the process-wide list of LAN hosts that have at least one room channel, and keeps a long
 * socket open to each of them. A repeating search timer calls BaApi.broadcastSearchHost. Each Host
 * that reaches hostBeFind goes into mReceivedHosts and starts a short fetch timer. That timer
 * drops listed hosts no longer received, asks each new host for its channels, and moves hosts with
 * rooms into mUdpDeviceHosts, where they get a socket and listeners are told. The EventBus
 * handlers and the Wi-Fi receiver work only between attach and detach with the same activity.
 * Timers run on RxJava schedulers and channel requests on coroutine worker threads, while list
 * edits are mostly posted to the main thread.
 */
package velredor.com.velredor.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.util.Log

import velredor.com.velredor.api.RoomParamsHolder
import velredor.com.velredor.event.LongSocketGiveupEvent
import velredor.com.velredor.ui.activity.PlayBarActivity
import velredor.com.baselib.util.NetworkUtils
import velredor.com.baselib.util.prefs.PublicPreferences

import com.velredor.android.baapi.BaApi
import com.velredor.android.baapi.bean.BaProtocolBean
import com.velredor.android.baapi.bean.hostchannel.DeviceChannelsInfo
import com.velredor.android.baapi.bean.hostchannel.Host
import com.velredor.android.baapi.event.NotifyServerInfo
import com.velredor.android.baapi.longsocket.ReconnectManager
import com.velredor.android.baapi.longsocket.SocketConnector
import com.velredor.banet.bean.CloudDevice
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchHostManager {
    companion object {
        private var instance: SearchHostManager? = null
            /**
             * The JVM name sharedInstance keeps this getter from clashing with the getInstance
             * function below, which has the same JVM signature.
             */
            @JvmName("sharedInstance") get() {
                if (field == null) {
                    field = SearchHostManager()
                }
                return field
            }

        @JvmStatic
        fun getInstance(): SearchHostManager {
            // instance is created on first read by its getter, so getInstance() always returns the same
            // shared manager.
            return instance!!
        }
    }

    /**
     * Held weakly so the process-wide manager does not keep the activity alive; attach is ignored
     * while this still points to a live activity.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Repeating search broadcast timer, null until the first setSearchTimeInterval; whether it is
     * disposed decides if fetch runs may start and if the 20 s slowdown applies.
     */
    private var searchDisposable: Disposable? = null

    /**
     * Timer for channel fetch runs; a new run starts only when this is null or disposed.
     */
    private var channelsDisposable: Disposable? = null

    private var wifiReceiver: BroadcastReceiver? = null

    //已连接的房间参数
    private var baHost: Host? = null

    /**
     * Both listener lists are guarded by synchronized blocks on the list itself when added to,
     * removed from or iterated.
     */
    private var searchListeners = ArrayList<SearchDeviceChangeListener>()
    private var wifiListeners = ArrayList<WifiStateChangeListener>()

    /**
     * Every enabled host reported to hostBeFind, with duplicates dropped by contains; it is the
     * set of hosts still answering and is cleared on attach, reset, Wi-Fi loss and
     * clearDevicesAndSearch.
     */
    private val mReceivedHosts = ArrayList<Host>()
    /**
     * Hosts whose channel info came back with rooms; exposed live as deviceHosts and handed as-is
     * to listeners, so everyone sees and can change this same list.
     */
    private val mUdpDeviceHosts = ArrayList<Host>()
    /**
     * Holds the search timers so detach can dispose the running one; the fetch timer is not added
     * here.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * 获取云设备列表
     */
    var cloudDevices: List<CloudDevice> = ArrayList()
    /**
     * Seconds between search broadcasts; 0 or less means searching is stopped.
     */
    private var searchTimeInterval = 3L//默认3s时间间隔

    /**
     * 发现新设备
     */
    private fun notifyDeviceAdd(host: Host) {
        // Posted to the main thread so list edits do not race the main-thread event handlers. A
        // host already listed is not re-added or reconnected, but listeners still get
        // onDeviceAdded again.
        Log.d("SearchHostManager", "notifyDeviceAdd > " + host.devName)
        GlobalScope.launch(Dispatchers.Main) {
            if (!mUdpDeviceHosts.contains(host)) {
                mUdpDeviceHosts.add(host)
                var deviceId = host.deviceId
                // The socket gets the host's own deviceId as its second argument, as connectHost
                // does.
                SocketConnector.connect(host, deviceId, LongSocketCallback())
            }

            synchronized(searchListeners) {
                for (searchListener in searchListeners) {
                    searchListener.onDeviceAdded(host)
                }
            }
        }
    }

    //设备已不在收到的主机列表中，通知监听者
    private fun notifyDeviceUpdate(host: Host) {
        // Posted from inside the removal step of fetchChannelsForNewHosts, so listeners run after
        // the host is already gone from the list.
        GlobalScope.launch(Dispatchers.Main) {
            synchronized(searchListeners) {
                for (searchListener in searchListeners) {
                    searchListener.onDeviceUpdated(host)
                }
            }
        }
    }

    /**
     * Passes the live list, so listeners running later on the main thread see what it holds then,
     * not a snapshot.
     */
    private fun notifyDevicesStatusChange(list: java.util.ArrayList<Host>) {
        Log.d("SearchHostManager", "notifyDevicesStatusChange > " + list.size)
        GlobalScope.launch(Dispatchers.Main) {
            synchronized(searchListeners) {
                for (searchListener in searchListeners) {
                    searchListener.onDevicesStatusChanged(list)
                }
            }
        }
    }

    private fun notifyWifiStateChanged() {
        GlobalScope.launch(Dispatchers.Main) {
            synchronized(wifiListeners) {
                for (wifiStateChangeListener in wifiListeners) {
                    wifiStateChangeListener.onWifiStateChanged()
                }
            }
        }
    }

    //定时刷新设备列表
    private fun refreshDevicesOnTick(tick: Long) {
        // The tick index is ignored; each tick sends one search broadcast.
        BaApi.broadcastSearchHost()
    }

    /**
     * Hosts arriving while a run is active add no new timer; the next tick of the running run
     * picks them up.
     */
    private fun delayFetchDevicesInfo(delayMillis: Long = 1000) {
        Log.d("SearchHostManager", "delayFetchDevicesInfo getChannelsDisposable > " + (channelsDisposable?.isDisposed) + " , searchDisposable >  " + (searchDisposable?.isDisposed))

        // With nullable comparisons, this starts a run when there is no fetch timer or it is
        // disposed, and when the search timer is missing or still running, so only a stopped
        // search blocks it. With the default 1000 ms delay the ten fetches run at 1, 4, 7 ... 28
        // s; RxJava marks the finished subscription disposed, so a later host can start a new run.
        if (channelsDisposable?.isDisposed != false && searchDisposable?.isDisposed != true) {//未停止发现  而当前没有正在执行的获取设备列表任务
            //延时
            channelsDisposable = Flowable.interval(delayMillis, 3000L, TimeUnit.MILLISECONDS)
                //最大次数
                .take(10)
                //定时器执行任务
                .map { timer -> scheduleSearchSpeedUp(timer) }
                .subscribe()
        }
    }

    /**
     *定时器执行任务
     */
    private fun scheduleSearchSpeedUp(tick: Long): Job {
        // Runs on the interval's computation thread and blocks it until every new host's request
        // finishes or 10 s pass; the 20 s switch is checked only afterwards.
        fetchChannelsForNewHosts()
        return GlobalScope.launch(Dispatchers.Main) {
            // The timer index is zero-based, so tick > 4 means from the sixth fetch tick on the
            // search interval relaxes to 20 seconds, and it is set only once because of the != 20
            // check.
            if (tick > 4 && searchDisposable?.isDisposed == false && searchTimeInterval != 20L) { //持续搜索 20S
                // setSearchTimeInterval restarts the search timer, so this also sends one
                // broadcast immediately.
                setSearchTimeInterval(20)
            }
        }
    }

    /**
     *获取新设备
     */
    @SuppressLint("CheckResult")
    private fun fetchChannelsForNewHosts() {
        // The host lists are read and changed on the main thread only.
        val newHosts = runBlocking(Dispatchers.Main) {
        // Drops listed hosts that mReceivedHosts no longer holds, counting them for the log and
        // telling listeners of each.
        var removeCount = 0
        mUdpDeviceHosts.removeAll {
            val flag = !mReceivedHosts.contains(it)
            if (flag) {
                removeCount++
                notifyDeviceUpdate(it)
            }
            return@removeAll flag
        }
        if (removeCount > 0) {
            Log.d("SearchHostManager", "getChannels removeCount > " + removeCount + ", mReceivedHosts.size = " + mReceivedHosts.size)
        }


        //未添加的设备拉取信息
        ArrayList<Host>().apply {
            // Received hosts not yet listed become the block's result; this includes a host
            // removed after a socket give-up, which is then asked for channels again.
            mReceivedHosts.forEach {
                if (!deviceHosts.contains(it)) {
                    add(it)
                }
            }
        }
        }
        // With nothing new the method returns before notifying, so removals reach listeners only
        // through onDeviceUpdated.
        if (newHosts.isEmpty()) return
        // One count per new host; each request counts down in finally, so a failed or empty reply
        // still releases the wait.
        val countDownLatch = CountDownLatch(newHosts.size)
        newHosts.forEach {
            // No dispatcher is given, so the requests run in parallel on the default worker pool,
            // and notifyDeviceAdd hops back to the main thread for the list change.
            GlobalScope.launch {
                try {
                    //获取房间设备列表
                    val response = BaApi(it.deviceIp, it.deviceId).getDeviceChannelsInfo(true)
                    //设备数！=0
                    if (((response?.bean as? DeviceChannelsInfo)?.roomList?.size ?: 0) > 0) {
                        // A host with a missing or empty room list, or a failed request, stays out
                        // of deviceHosts and is asked again on the next tick while it is still
                        // received.
                        it.channels = (response!!.bean as DeviceChannelsInfo).roomList
                        notifyDeviceAdd(it)
                    }
                } catch (e: Exception) {
                } finally {
                    countDownLatch.countDown()
                }
            }
        }
        try {
            // After 10 s the method moves on; requests still running can call notifyDeviceAdd
            // later.
            countDownLatch.await(10, TimeUnit.SECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Sent after every fetch that had new hosts, even when none of them had rooms.
        this.notifyDevicesStatusChange(deviceHosts)
    }

    /**
     *灌入
     */
    fun attach(activity: Activity) {
        // A second attach while the first activity is alive is ignored; once that activity has
        // been collected, a new one can attach.
        if (activityRef?.get() != null) return
        activityRef = WeakReference<Activity>(activity)

        // Both host lists start empty on each attach, so the page rebuilds them from fresh search
        // replies.
        mReceivedHosts.clear()
        mUdpDeviceHosts.clear()

        // Enables the @Subscribe handlers below until detach.
        EventBus.getDefault().register(this)


        val intentFilter = IntentFilter()

        // 添加action
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // 注册广播

        wifiReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val wifiManager: WifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val connectionInfo = wifiManager.connectionInfo
                Log.d("SearchHostManager", "onReceive " + intent + " , EXTRA_WIFI_STATE = " + wifiManager.wifiState + " ,info = " + connectionInfo)
                val wifiConnected = NetworkUtils.isWifiConnected()
                // On Wi-Fi loss both lists are emptied and listeners get the empty device list;
                // sockets are not closed here.
                if (!wifiConnected) {
                    Log.d("SearchHostManager", "...... isWifi Not Connected")
                    mReceivedHosts.clear()
                    deviceHosts.clear()
                    notifyDevicesStatusChange(deviceHosts)
                } else {
                    Log.d("SearchHostManager", "...... isWifiConnected")
                    // Resetting to 3 s also fires one broadcast at once and only happens while a
                    // search is running.
                    if (searchDisposable?.isDisposed == false) {
                        //wifi变化自动进行加速 持续3秒
                        setSearchTimeInterval(3)
                    }
                }

                //有监听者时通知wifi状态变化
                if (wifiListeners.size > 0) {
                    notifyWifiStateChanged()
                }
            }
        }
        // Registered on this activity, so detach must receive the same activity to unregister it.
        activity.registerReceiver(wifiReceiver, intentFilter)
        Log.d("SearchHostManager", "onCreate " + activity)
    }

    /**
     *释放
     */
    fun detach(activity: Activity) {
        // Only the attached activity undoes attach; clearing the composite disposes the search
        // timer but keeps the composite usable for the next attach. All sockets are closed at the
        // end even when the activity does not match.
        if (activityRef?.get() == activity) {
            activityRef = null
            EventBus.getDefault().unregister(this)
            //取消回调线程句柄
            mCompositeDisposable.clear()
            wifiReceiver?.apply {
                activity.unregisterReceiver(this)
            }
            wifiReceiver = null
            Log.d("SearchHostManager", "onDestroy " + activity)
        }
        //随发现页面一起关闭
        SocketConnector.disconnectAll()
    }

    //recreate
    fun resetDevices() {
        // Clears both lists without telling listeners or closing sockets, then restarts the search
        // at 3 s.
        mReceivedHosts.clear()
        mUdpDeviceHosts.clear()
        restartSearch()
    }

    //需要重新开始搜索设备 默认持续3秒
    fun restartSearch() {
        // Broadcasts repeat every 3 s until the interval changes again, for example to 20 s after
        // the sixth fetch tick.
        setSearchTimeInterval(3)
    }


    /**
     *设置搜索间隔时间
     */
    fun setSearchTimeInterval(seconds: Long) {
        Log.d("SearchHostManager", "searchTimeInterval set > " + seconds)
        // The old timer is disposed first, so each call replaces the timer instead of adding one;
        // a value of 0 or less just stops searching.
        searchDisposable?.dispose()

        searchTimeInterval = seconds
        if (seconds <= 0) {
            return
        }

        // The first search is sent at once (delay 0), then again after each interval of that many
        // seconds on a background scheduler.
        var disposable = Flowable.interval(0, seconds, TimeUnit.SECONDS) //延迟时间  每几秒执行一次
            .take(Int.MAX_VALUE.toLong()) //执行最大次数
            .observeOn(Schedulers.io()) //子线程同步执行
            .map { refreshDevicesOnTick(it) } //每隔几秒执行一次
            .subscribe()
        searchDisposable = disposable
        mCompositeDisposable.add(disposable)
    }

    /**
     *停止搜索
     */
    fun stopSearch() {
        // Only the search timer stops and searchTimeInterval keeps its value; a fetch run already
        // going still fires, but no new one starts while stopped.
        searchDisposable?.dispose()
    }

    /**
     *添加
     */
    fun addOnSearchDeviceChangeListener(listener: SearchDeviceChangeListener) {
        // Adding the same listener twice keeps one entry, so it is called once per event.
        synchronized(searchListeners) {
            if (!searchListeners.contains(listener)) {
                searchListeners.add(listener)
            }
        }
    }

    fun addOnWifiStateChangeListener(listener: WifiStateChangeListener) {
        synchronized(wifiListeners) {
            if (!wifiListeners.contains(listener)) {
                wifiListeners.add(listener)
            }
        }
    }

    /**
     * Runs on the main thread for each posted Host; a disabled host is skipped now but can be
     * accepted on a later reply, and a duplicate by Host equality is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hostBeFind(host: Host?) {
        //过滤的主机信息 等待下一次刷新
        if (host == null || !host.enable()) return
        //如果已经存在于列表中了,则不用管它
        if (mReceivedHosts.contains(host)) return
        mReceivedHosts.add(host)
        Log.d("SearchHostManager", "hostBeFind " + host.devName + " , mReceivedHosts.size = " + mReceivedHosts.size)
        // Each new host asks for a fetch run 1 s later unless one is already running.
        delayFetchDevicesInfo()
    }

    /**
     *  socket断开连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun longSocketGiveup(event: LongSocketGiveupEvent?) {
        // Only the first listed host with the failed socket's IP is handled; with no match nothing
        // changes.
        if (event == null) return
        var index = -1
        if (deviceHosts.size > 0) {
            var i: Int = 0
            while (i < deviceHosts.size) {
                val host = deviceHosts[i]
                if (host.deviceIp.equals(event.connectionInfo.ip)) {
                    index = i
                    break
                }
                i++
            }
        }
        if (index != -1) {
            var removeHost = deviceHosts[index]
            deviceHosts.removeAt(index)
            // The host leaves deviceHosts but stays in mReceivedHosts.
            SocketConnector.removeIfDisconnected(removeHost.deviceId)
            this.notifyDevicesStatusChange(deviceHosts)
            // The pending run is replaced by one starting at once, as long as the search is not
            // stopped; its first tick sees the removed host as new, and if it still answers with
            // rooms it is re-added and reconnected.
            if (channelsDisposable?.isDisposed == false) {
                //停止上一次延时任务 执行新的任务
                channelsDisposable?.dispose()
            }
            //立即执行任务
            delayFetchDevicesInfo(0)
        }
    }

    /**
     * 清除发现设备并搜索
     */
    fun clearDevicesAndSearch() {
        // Unlike resetDevices, this also closes every socket and cancels the fetch timer before
        // restarting the search at 3 s.
        Log.d("SearchHostManager", "clearDevicesAndSearch " + mReceivedHosts.size)
        deviceHosts.clear()
        mReceivedHosts.clear()
        //socket
        SocketConnector.disconnectAll()
        channelsDisposable?.dispose()
        //restart
        restartSearch()
        if (mReceivedHosts.size > 0) {
            //刷一次列表  拉取新设备
            delayFetchDevicesInfo(50)
        }
    }

    /**
     *  设备服务器地址更新通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyA(event: NotifyServerInfo) {
        //更新deviceIP
        for (host in deviceHosts) {
            // Each listed host whose id equals the sender takes the new address; after the loop
            // the room params take it too when their host id matches, even if no listed host did.
            if (host.deviceId == event.bean.sendId) {
                host.deviceIp = event.serverIpInfo.address

                // The reconnect passes the stored DeviceUUID preference, or an empty string, where
                // the other connect calls pass the host's deviceId.
                if (host.deviceId == baHost?.deviceId) baHost?.deviceIp = event.serverIpInfo.address

                //更新后重新连接
                SocketConnector.connect(
                    host,
                    PublicPreferences.getInstance().getString("DeviceUUID", ""),
                    LongSocketCallback()
                )
            }
        }
        //更新当前房间参数中的主机IP
        if (RoomParamsHolder.getParams().baDeviceHostId == event.bean.sendId) RoomParamsHolder.getParams().hostIp = event.serverIpInfo.address
    }

    /**
     * Tracks the host the play page is connected to, for LongSocketCallback; a connected event
     * whose id is not listed leaves baHost unchanged, while a disconnect or empty id clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyPlayPageStatus(event: PlayBarActivity.HostStateEvent) {
        if (event.getConnected() && !TextUtils.isEmpty(event.getHostId())) {
            for (host in deviceHosts) {
                if (host.deviceId == event.getHostId()) {
                    baHost = host
                    break
                }
            }
        } else {
            baHost = null
        }
    }

    fun connectHost(host: Host?) {
        // A null host or one without an IP is ignored; otherwise a socket is opened even if the
        // host is not in deviceHosts.
        if (host == null || TextUtils.isEmpty(host.deviceIp)) return
        SocketConnector.connect(host, host.deviceId, LongSocketCallback())
    }

    /**
     * Every callback is delivered on the main thread.
     */
    interface SearchDeviceChangeListener {
        /**
         * Can arrive again for a host that is already listed.
         */
        fun onDeviceAdded(host: Host)

        /**
         * Called for a host just dropped because mReceivedHosts no longer holds it.
         */
        fun onDeviceUpdated(host: Host)

        /**
         * Receives the live deviceHosts list, not a copy.
         */
        fun onDevicesStatusChanged(list: java.util.ArrayList<Host>)
    }

    /**
     * Called after each connectivity broadcast, whether Wi-Fi is up or not.
     */
    interface WifiStateChangeListener {
        fun onWifiStateChanged()
    }

    fun removeOnSearchDeviceChangeListener(listener: SearchDeviceChangeListener) {
        synchronized(searchListeners) {
            searchListeners.remove(listener)
        }
    }

    fun removeOnWifiStateChangeListener(listener: WifiStateChangeListener) {
        synchronized(wifiListeners) {
            wifiListeners.remove(listener)
        }
    }


    /**
     * Linear search of deviceHosts; returns the first host with that id, or null.
     */
    fun findDeviceById(localDeviceId: String): Host? {
        for (deviceHost in deviceHosts) {
            if (deviceHost.deviceId == localDeviceId) {
                return deviceHost
            }
        }
        return null
    }

    /**
     * Returns the backing list itself, so clearing or removing through it, as the Wi-Fi receiver
     * and longSocketGiveup do, changes mUdpDeviceHosts.
     */
    val deviceHosts: ArrayList<Host>
        get() = mUdpDeviceHosts

    val localCloudHosts: List<Host> get() {
        val list: MutableList<Host> = ArrayList()
        for (host in deviceHosts) {
            // Builds a new list each call; listed ids a, b, c with cloud local ids b, x give just
            // b.
            if (cloudDevices.any { it.deviceLocalId == host.deviceId }) {
                list.add(host)
            }
        }
        return list
    }

    fun getSearchTimeInterval(): Long {
        return searchTimeInterval
    }

    /**
     * A new instance is passed to each connect; it holds no state and reads baHost through the
     * singleton when a failure arrives.
     */
    private class LongSocketCallback : SocketConnector.SocketEventListener {
        override fun onConnected(connectionInfo: ConnectionInfo) {
        }

        override fun onDisconnected(connectionInfo: ConnectionInfo, e: Exception?) {
        }

        override fun onConnectFailed(connectionInfo: ConnectionInfo, e: Exception, retryCount: Int) {
            val baHost = getInstance().baHost
            // The play page host is retried only when the failed IP is both its IP and the room's
            // host IP, and a fresh connect starts once retryCount reaches
            // ReconnectManager.maxRetryCount, so this callback never gives that host up. Any other
            // host posts a give-up event on each failure, handled by longSocketGiveup.
            if (baHost != null && connectionInfo.ip == baHost.deviceIp && RoomParamsHolder.getParams().hostIp == baHost.deviceIp) {
                if (retryCount >= ReconnectManager.maxRetryCount) SocketConnector.connect(baHost!!, baHost.deviceId, this)
            } else {
                //发现设备不能一直尝试
                EventBus.getDefault().post(LongSocketGiveupEvent(connectionInfo))
            }
        }

        override fun onMessage(data: BaProtocolBean) {
            // Incoming protocol messages from every socket go to BaProtocolDispatcher.
            BaProtocolDispatcher.handleNotifyEvent(data)
        }
    }

    /**
     * Same id match as localCloudHosts for a single host; false when cloudDevices is empty.
     */
    fun isCloudDevice(host: Host): Boolean {
        for (device: CloudDevice in cloudDevices) {
            if (device.deviceLocalId == host.deviceId) {
                return true
            }
        }
        return false
    }
}

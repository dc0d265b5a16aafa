/*
 * Shows the hosts that SearchHostManager finds in a pull-to-refresh list, and turns a tap on a
 * host into a bind-info request that opens HostBindInfoActivity. Each refresh (one starts on every
 * resume) clears the list, asks the manager to search again and starts a 20-second timer. A
 * whole-list status callback from the manager fills the list, ends the refresh as succeeded and
 * cancels the timer; if the timer fires first, the refresh ends as failed and a DeviceNotFindEvent
 * is posted. A tap shows a progress dialog, gets the host's UDID either directly or through
 * DeviceApi.getDeviceCode, and queries bind info with the saved token. The UDID is written into
 * the returned JSON, and the bind-info screen is started.
 */
package velredor.com.velredor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import velredor.com.velredor.R
import velredor.com.velredor.adapter.HostAdapter
import velredor.com.velredor.api.DeviceApi
import velredor.com.velredor.bean.bind.DeviceBindInfo
import velredor.com.velredor.event.DeviceNotFindEvent
import velredor.com.velredor.helper.SearchHostManager
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.util.prefs.PublicPreferences
import velredor.com.baselib.weiget.SRecyclerView
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.hostchannel.Host
import com.velredor.banet.bean.Result
import com.velredor.banet.bean.User
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import org.reactivestreams.Publisher
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class AddNearbyDeviceActivity : BaseActivity(), SearchHostManager.SearchDeviceChangeListener {
    private lateinit var deviceAdapter: HostAdapter
    /**
     * Holds the pending search timeout; it is disposed when results arrive or a new refresh
     * begins, so only the latest refresh can report a timeout.
     */
    private var timerDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_nearby_device)
        setToolbarBack(true)
        setTitle("\u6dfb\u52a0\u9644\u8fd1\u7684\u8bbe\u5907")
        // The adapter must exist before setupViews, which attaches it to the list and seeds it
        // with hosts.
        this.deviceAdapter = HostAdapter { host -> startBindFor(this@AddNearbyDeviceActivity, host) }
        this.setupViews()
        // Registered only after the lateinit adapter is set, so a status callback never reaches an
        // uninitialised adapter.
        SearchHostManager.getInstance().addOnSearchDeviceChangeListener(this)
    }

    private fun setupViews() {
        (this.findViewById<SmartRefreshLayout>(R.id.refresh_layout)).setEnableRefresh(true)
        (this.findViewById<SmartRefreshLayout>(R.id.refresh_layout)).setEnableLoadMore(false)
        (this.findViewById<SmartRefreshLayout>(R.id.refresh_layout)).setRefreshHeader(ClassicsHeader(this))
        (this.findViewById<SmartRefreshLayout>(R.id.refresh_layout)).setOnRefreshListener { AddNearbyDeviceActivity.onRefresh(this, it) }
        (this.findViewById<SRecyclerView>(R.id.device_list)).setDivider()
        val deviceList = this.findViewById<RecyclerView>(R.id.device_list)
        deviceList.setAdapter(this.deviceAdapter)
        // Hosts found by earlier searches appear at once, before the refresh started in onResume
        // clears them.
        this.deviceAdapter.addHosts(SearchHostManager.getInstance().deviceHosts)
    }

    override fun onDestroy() {
        SearchHostManager.getInstance().removeOnSearchDeviceChangeListener(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Triggers onRefresh, and so a new search and timeout, on every resume; onStop stops the
        // search again.
        this.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    override fun onStop() {
        super.onStop()
        SearchHostManager.getInstance().stopSearch()
    }

    override fun onDevicesStatusChanged(hosts: ArrayList<Host>) {
        val refreshLayout = this.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        if (refreshLayout != null) {
            // The refresh counts as succeeded whenever the manager reports, even with an empty
            // list.
            refreshLayout.finishRefresh(true)
        }
        if (this.timerDisposable != null) {
            this.timerDisposable!!.dispose()
        }
        // The whole list is replaced; the per-device callbacks below are ignored, so only these
        // updates change it.
        this.deviceAdapter.setHosts(hosts)
    }

    override fun onDeviceAdded(host: Host) {
    }

    override fun onDeviceUpdated(host: Host) {
    }

    // Reports "no device found" if the search gives no result within 20 seconds.
    private fun restartTimeout() {
        if (this.timerDisposable != null) {
            this.timerDisposable!!.dispose()
        }
        // The timer emits its 0L on a background scheduler, so view work is posted back to the UI
        // thread.
        this.timerDisposable = Flowable.timer(20, TimeUnit.SECONDS).subscribe { runOnUiThread { AddNearbyDeviceActivity.onSearchTimeout(this, it) } }
        this.addDisposable(this.timerDisposable!!)
    }

    private fun fetchBindInfo(host: Host) {
        this
                .showProgressDialog()
        // A host with a UDID yields that String; otherwise the lookup yields a Result whose data
        // holds it, and requestBindInfo accepts both.
        val source = if (!TextUtils.isEmpty(host.deviceUdid)) Flowable.fromArray<Any>(host
                .deviceUdid) else DeviceApi.getDeviceCode(host.deviceId, false)
        this.addDisposable(
                source
                        .flatMap { AddNearbyDeviceActivity.requestBindInfo(it) }
                        .doFinally { AddNearbyDeviceActivity.hideProgress(this) }
                        .subscribe({ AddNearbyDeviceActivity.openBindInfoPage(this, host, it) }, { AddNearbyDeviceActivity.onBindInfoError(it) }))
    }

    companion object {
        private fun onRefresh(activity: AddNearbyDeviceActivity, it: RefreshLayout) {
            // The list is cleared in place and redrawn, so stale hosts vanish while the new search
            // runs.
            activity.deviceAdapter.getHostList().clear()
            activity.deviceAdapter.notifyDataSetChanged()
            SearchHostManager.getInstance().clearDevicesAndSearch()
            activity.restartTimeout()
        }

        private fun startBindFor(activity: AddNearbyDeviceActivity, host: Host) {
            activity.fetchBindInfo(host)
        }

        // Takes either a UDID or a lookup result holding it, and requests the bind info with the UDID added.
        private fun requestBindInfo(t: Any): Publisher<Result<String>> {
            val deviceId: String
            deviceId = if (t is Result<*>) {
                val res = t
                // A lookup result with success 500 throws "return success:500"; inside flatMap,
                // this becomes an error for onBindInfoError.
                if (res.success != 200) {
                    throw Exception("return success:" + res.success)
                }
                res.data as String
            } else if (t is String) {
                t
            } else {
                ""
            }
            val token = PublicPreferences.getInstance().getString("token", "")
            // Each response is paired with the UDID that produced it.
            return DeviceApi.queryBindInfo(User.getUserAccountId(), token, deviceId).map { result -> attachUdid(deviceId, result) }
        }

        private fun attachUdid(udid: String, it: Result<String>): Result<String> {
            // For data {"a":1} and udid "X", the result is {"a":1,"udid":"X"}; data that is not a
            // JSON object throws instead.
            it.data = JSONObject(it.data).put("udid", udid).toString()
            return it
        }

        private fun hideProgress(activity: AddNearbyDeviceActivity) {
            activity.closeProgressDialog()
        }

        private fun openBindInfoPage(activity: AddNearbyDeviceActivity, host: Host, result: Result<String>) {
            if (result.success != 200) {
                throw Exception("return success:" + result.success)
            }
            val intent = Intent(activity, HostBindInfoActivity::class.java)
            intent.putExtra("hostName", host.deviceName)
            val info = JSON.parseObject(result.data, DeviceBindInfo::class.java)
            intent.putExtra("bind_info", info)
            // Prefers the host's own UDID, falling back to the udid parsed from the response,
            // which attachUdid put there.
            val hostUdid = if (!TextUtils.isEmpty(host.deviceUdid)) host.deviceUdid else info.udid
            intent.putExtra("hostUDID", hostUdid)
            activity.startActivity(intent)
        }

        private fun onBindInfoError(e: Throwable) {
            ToastUtil.showToastText("\u83b7\u53d6\u7ed1\u5b9a\u4fe1\u606f\u5931\u8d25")
            Log.e("devtag01", e.message ?: "")
        }

        private fun onSearchTimeout(activity: AddNearbyDeviceActivity, l: Long) {
            val refreshLayout = activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            if (refreshLayout != null) {
                // Marks the refresh as failed, in contrast to the success flag used when results
                // arrive.
                refreshLayout.finishRefresh(false)
            }
            EventBus.getDefault().post(DeviceNotFindEvent())
        }
    }
}

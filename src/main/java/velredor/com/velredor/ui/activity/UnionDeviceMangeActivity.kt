/*
 * Lets the user view hosts and turn cascading on or off across a group of them. Hosts come from a
 * JSON intent extra and from SearchHostManager callbacks, and both feed HostSelectAdapter. The
 * small title label switches between the start and exit actions depending on whether the adapter
 * reports a cascade. Starting sends one setCascade request per selected host and zips the results,
 * so a single false answer or error rolls back by sending a disable to the same clients. A
 * NotifyCascade event shows one dialog, and dismissing it closes the screen.
 */
package velredor.com.velredor.ui.activity

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import velredor.com.velredor.R
import velredor.com.velredor.adapter.HostSelectAdapter
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.helper.SearchHostManager
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.DialogFactroy
import velredor.com.baselib.weiget.SRecyclerView

import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.Cascade
import com.velredor.android.baapi.bean.hostchannel.Host
import com.velredor.android.baapi.event.NotifyCascade
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import io.reactivex.Flowable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UnionDeviceMangeActivity : BaseActivity(), SearchHostManager.SearchDeviceChangeListener {
    private var littleTitleView: TextView? = null
    /**
     * Set from the intent; when true, onDeviceAdded accepts only hosts that the manager reports as
     * cloud devices.
     */
    private var isMyDeviceUnion = false
    private var adapter: HostSelectAdapter? = null
    /**
     * Stays set after the first NotifyCascade and is never cleared, so only the first event shows
     * a dialog.
     */
    private var notifyDialog: Dialog? = null
    /**
     * Shared with the adapter, which receives it when it is built, so initData must fill it before
     * initViews runs.
     */
    private val hostList = ArrayList<Host>()


    /**
     * Only the positive button triggers stopCascade; a host whose cascadeClients is null or empty
     * ends in the failure toast there.
     */
    private fun showExitCascadeDialog(host: Host) {
        DialogFactroy.Builder()
            .setTitle("确定要退出级联吗？")
            .setClickListener(DialogInterface.OnClickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    stopCascade(host.cascadeClients)
                }
            }).build(this).showNiceDialog(R.layout.dialog_1)
    }

    private fun initViews() {
        (find<TextView>(R.id.tv_title)).text = "级联管理"
        littleTitleView = find<TextView>(R.id.tv_little_title)

        // Each row's action opens the exit confirmation for that row's host.
        adapter = HostSelectAdapter(hostList) { showExitCascadeDialog(it) }
        (find<SRecyclerView>(R.id.recyclerview)).adapter = adapter
        // Reflects the cascade state of the hosts loaded from the intent; the same expression runs
        // again whenever the adapter's hosts change.
        littleTitleView?.text = if (adapter!!.hasCascade) "退出级联" else "开启级联"

        (findViewById<SmartRefreshLayout>(R.id.refresh_layout)).setOnRefreshListener {
            // Pull-to-refresh restarts the search; onDevicesStatusChanged ends the refresh when
            // results arrive.
            SearchHostManager.getInstance().clearDevicesAndSearch()
        }
        (findViewById<SmartRefreshLayout>(R.id.refresh_layout)).setEnableLoadMore(false)
        (findViewById<SmartRefreshLayout>(R.id.refresh_layout)).setRefreshHeader(ClassicsHeader(this))
    }

    private fun startCascade(list: List<Host>) {
        // The first selected host becomes the cascade host, and every host, the first included, is
        // listed as a client; the caller guarantees at least two hosts.
        val host = list[0]
        showProgressDialog()

        val cascade = Cascade().apply {
            enable = "true"
            cascadeHostId = host.deviceId
            cascadeHostIp = host.deviceIp
            cascadeClients = mutableListOf<Cascade.Client>().also {
                list.forEach { host ->
                    it.add(Cascade.Client(host.deviceIp, host.deviceId))
                }
            }
        }
        // One request per host, each addressed with the host's deviceId as both host id and
        // channel id, and all carrying the same Cascade body.
        val requests = mutableListOf<Flowable<Boolean>>()
        list.forEach {
            requests.add(RepositoryBuilder().apply {
                hostId = it.deviceId
                hostIp = it.deviceIp
                channelId = it.deviceId
            }.build().setCascade(cascade))
        }
        // the combined result is true only when every host answered true
        addDisposable(Flowable.zip(
            requests
        ) {
            it.all {
                it is Boolean && it
            }
        }.doFinally { closeProgressDialog() }
            .subscribe({
                if (it) {
                } else {
                    // An exception thrown in the success consumer is routed to the error consumer,
                    // so a false result is handled like a failed request.
                    throw Exception("return false")
                }
            }, {
                ToastUtil.showToastText("开启失败")
                // Rollback sends enable "false" to every client of the attempted cascade,
                // including hosts that may already have accepted it.
                stopCascade(cascade.cascadeClients)
            }))
    }

    private fun initData() {
        isMyDeviceUnion = intent.getBooleanExtra("KEY_MY_DEVICE_UNION", false)
        val stringExtra = intent.getStringExtra("hostList")
        if (!TextUtils.isEmpty(stringExtra)) {
            hostList.addAll(JSON.parseArray(stringExtra, Host::class.java))
        }
        SearchHostManager.getInstance().addOnSearchDeviceChangeListener(this)
    }

    private fun stopCascade(list: List<Cascade.Client>?) {
        if (list == null || list.isEmpty()) {
            ToastUtil.showToastText("退出失败")
            return
        }
        showProgressDialog()
        // Only enable is set; no host or client fields are sent when disabling.
        val cascade = Cascade().apply {
            enable = "false"
        }
        val requests = mutableListOf<Flowable<Boolean>>()

        list.forEach {
            requests.add(RepositoryBuilder().apply {
                hostId = it.deviceId
                hostIp = it.deviceIp
                channelId = it.deviceId
            }.build().setCascade(cascade))
        }

        addDisposable(Flowable.zip(
            requests
        ) { it.all { it is Boolean && it } }.doFinally { closeProgressDialog() }
            .subscribe({
                if (it) {
                } else {
                    // As in startCascade, a false result becomes an error and shows the failure
                    // toast; there is no retry.
                    throw Exception("return false")
                }
            }, {
                ToastUtil.showToastText("退出失败")
            }))
    }

    private fun bindListeners() {
        find<View>(R.id.iv_back).setOnClickListener { finish() }
        littleTitleView!!.setOnClickListener {
            // The action is chosen by the label text, so the label must stay in sync with the
            // adapter; if there is no cascade host, tapping exit does nothing.
            if ("退出级联" == littleTitleView!!.text.toString()) {
                adapter!!.getCascadeHost()?.let { host -> showExitCascadeDialog(host) }
            } else {
                val list = adapter!!.selectedHosts
                // For example, one selected host shows the toast, and two start the cascade.
                if (list.size < 2) {
                    ToastUtil.showToastText("开启级联至少需要2台主机")
                } else startCascade(list)
            }
        }
    }

    override fun onDeviceAdded(host: Host) {
        // Equivalent to: accept the host when isMyDeviceUnion is false, or when the host is a
        // cloud device.
        if (!isMyDeviceUnion || (isMyDeviceUnion && SearchHostManager.getInstance()
                .isCloudDevice(host))
        ) {
            adapter?.addHost(host)
            littleTitleView?.text = if (adapter!!.hasCascade) "退出级联" else "开启级联"
        }
    }

    override fun onDeviceUpdated(host: Host) {
    }

    override fun onDevicesStatusChanged(hosts: ArrayList<Host>) {
        // The manager's local cloud hosts are merged into the list, and the hosts argument is
        // ignored.
        adapter?.addHosts(SearchHostManager.getInstance().localCloudHosts as ArrayList<Host>)
        littleTitleView?.text = if (adapter!!.hasCascade) "退出级联" else "开启级联"
        (findViewById<SmartRefreshLayout>(R.id.refresh_layout))?.finishRefresh(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyCascade?) {
        if (notifyDialog != null) return
        notifyDialog = DialogFactroy.Builder().setMessage("级联发生变化,请去设备列表")
            .setClickListener { dialog, which ->
                dialog.dismiss()
            }.build(this).showOkDialog(R.layout.dialog_ok)
        // Dismissing with OK finishes the activity, which sends the user back to the device list.
        notifyDialog?.setOnDismissListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_union_device_mange)
        // initData runs before initViews so the adapter is built from the intent's hosts; the
        // automatic refresh happens only when the intent supplied none.
        initData()
        initViews()
        bindListeners()
        if (hostList.isEmpty()) {
            (findViewById<SmartRefreshLayout>(R.id.refresh_layout))?.autoRefresh()
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Both registrations are removed here so neither the manager nor EventBus keeps calling
        // this destroyed activity.
        SearchHostManager.getInstance().removeOnSearchDeviceChangeListener(this)
        EventBus.getDefault().unregister(this)
        super.onDestroy()

    }
}

/*
 * Loads a host's network settings, lets the user switch between automatic and manual addressing
 * and edit the manual fields, then validates the values and saves them. The settings are fetched
 * into serverIpInfo and turned into adapter rows by showIpItems, while a LoadSir service shows
 * loading, error and network states over the content and retries on reload. Choosing a mode opens
 * StringSelectedActivity, and its result changes serverIpInfo and redraws the rows. Saving reads
 * the values back from the adapter rows, not from serverIpInfo, and checks them before the request
 * is sent. On a successful save the activity finishes.
 */
package velredor.com.velredor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import velredor.com.velredor.R
import velredor.com.velredor.adapter.ChannelAdapter2
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.helper.loadstate.BlackLoadingView
import velredor.com.velredor.helper.loadstate.LoadErrorView
import velredor.com.velredor.helper.loadstate.NetDisableView
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.base.ContextView
import velredor.com.baselib.base.MvpView
import velredor.com.baselib.base.ViewErrorHandler
import velredor.com.baselib.constant.RegexValidator
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.SRecyclerView
import com.velredor.android.baapi.bean.ServerIpInfo
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import java.util.regex.Pattern

/**
 * IP 设置页面。
 */
class IPSettingActivity : BaseActivity(), MvpView<ContextView> {

    private var hostId = ""

    private var ipAdapter: ChannelAdapter2? = null
    /**
     * This holds the last loaded settings. onActivityResult edits it in place when the mode
     * changes, and it is the source for every redraw.
     */
    private var serverIpInfo: ServerIpInfo? = null

    private var loadService: LoadService<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_setting)
        hostId = intent.getStringExtra("hostId").orEmpty()

        ipAdapter = ChannelAdapter2()
        findViewById<SRecyclerView>(R.id.recycler_view).adapter = ipAdapter

        setToolbarBack(true)
        setTitle("配置IP")

        // The service must exist before loadIpInfo, whose first step shows the loading callback
        // through it.
        loadService = initLoadService(findViewById<ConstraintLayout>(R.id.ly_content))
        loadIpInfo()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        // The menu is cleared first so that repeated preparation does not add the save item twice.
        menu?.add(1, 1, 1, "保存")?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == 1) {
            val ipInfo = buildIpInfo()
            // Returning true consumes the click. A toast has already been shown by the failing
            // check.
            if (!isIpInfoValid(ipInfo)) return true
            saveIpSettings(ipInfo)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadIpInfo() {
        loadService?.showCallback(BlackLoadingView::class.java)

        val builder = RepositoryBuilder()
        builder.setHostId(hostId)
        builder.setChannelId(hostId)
        addDisposable(
            builder.build()
                .getServerIp()
                .subscribe(
                    { info -> onIpInfoLoaded(info) },
                    { error -> onIpInfoError(error) }
                )
        )
    }

    private fun onIpInfoLoaded(info: ServerIpInfo) {
        serverIpInfo = info
        showIpItems(serverIpInfo)
        loadService?.showSuccess()
    }

    private fun onIpInfoError(error: Throwable) {
        showError(error)
    }

    private fun buildIpInfo(): ServerIpInfo {
        val reqParam = ServerIpInfo()
        // Rows are read by position. Row 0 is always the mode row, and its text "自动" maps to 0
        // while anything else maps to 1.
        val items = ipAdapter?.getItemList().orEmpty()

        if (items.isNotEmpty()) {
            reqParam.autoSetIp = if (items[0].getValue() == "自动") 0 else 1
        }

        // Only the manual layout has six rows, so in automatic mode just autoSetIp is sent.
        if (items.size == 6) {
            reqParam.address = items[1].getValue()
            reqParam.netmask = items[2].getValue()
            reqParam.gateway = items[3].getValue()
            reqParam.dns1 = items[4].getValue()
            reqParam.dns2 = items[5].getValue()
        }

        return reqParam
    }

    private fun isIpInfoValid(info: ServerIpInfo): Boolean {
        // res is tri-state: null means every field passed so far, and false means a toast was
        // shown. Each check runs only while res is still null, so validation stops at the first
        // bad field and only one toast appears.
        var res: Boolean? = null

        // Automatic mode (0) skips every field check.
        if (info.autoSetIp == 1) {
            if (res == null) {
                res = validateIpField(info.address, "IP地址")
            }
            if (res == null) {
                res = validateIpField(info.netmask, "子网掩码")
            }
            if (res == null) {
                res = validateIpField(info.gateway, "网关")
            }
            if (res == null) {
                res = validateIpField(info.dns1, "DNS 1")
            }
            if (res == null) {
                res = validateIpField(info.dns2, "DNS 2")
            }
        }

        if (res != null && !res) return false
        return true
    }

    /**
     * @return null, 合法；false, 非法；
     */
    private fun validateIpField(value: String?, field: String): Boolean? {
        if (value.isNullOrEmpty()) {
            ToastUtil.showToastText("${field}不能为空")
            return false
        }

        val ipSegments = value.split(".")
        if (ipSegments.size != 4) {
            ToastUtil.showToastText("${field}不合法")
            return false
        }

        for (segment in ipSegments) {
            if (segment.trim().isEmpty()) {
                ToastUtil.showToastText("${field}不合法")
                return false
            }
            val number = segment.toIntOrNull()
            if (number == null || number > 255) {
                ToastUtil.showToastText("${field}不合法")
                return false
            }
        }

        // The regex is applied last as a final whole-string check after the segment tests.
        if (!Pattern.compile(RegexValidator.ipAddressPattern).matcher(value).matches()) {
            ToastUtil.showToastText("${field}不合法")
            return false
        }

        return null
    }

    private fun saveIpSettings(info: ServerIpInfo) {
        showProgressDialog()
        val builder = RepositoryBuilder()
        builder.setHostId(hostId)
        builder.setChannelId(hostId)
        addDisposable(
            builder.build()
                .setServerIp(info)
                .doFinally { closeProgressDialog() }
                .subscribe(
                    { success -> if (!success) throw Exception("return false") else finish() },
                    { ToastUtil.showToastText("配置IP失败") }
                )
        )
    }

    private fun showIpItems(info: ServerIpInfo?) {
        if (info == null) return

        val items = mutableListOf<ChannelAdapter2.ChannelItem>()

        // Automatic mode shows only the mode row. Manual mode adds five address rows, whose order
        // must match indices 1 to 5 in buildIpInfo.
        if (info.autoSetIp == 0) {
            items.add(
                ChannelAdapter2.ChannelItem(
                    "配置IP",
                    "自动",
                    View.OnClickListener { startIpModeSelector(0) }
                )
            )
        } else {
            items.add(
                ChannelAdapter2.ChannelItem(
                    "配置IP",
                    "手动",
                    View.OnClickListener { startIpModeSelector(1) }
                )
            )
            items.add(ChannelAdapter2.ChannelItem("IP地址", info.address, null, "address", 3))
            items.add(ChannelAdapter2.ChannelItem("子网掩网", info.netmask, null, "netmask", 3))
            items.add(ChannelAdapter2.ChannelItem("网关", info.gateway, null, "gateway", 3))
            items.add(ChannelAdapter2.ChannelItem("DNS 1", info.dns1, null, "dns1", 3))
            items.add(ChannelAdapter2.ChannelItem("DNS 2", info.dns2, null, "dns2", 3))
        }

        ipAdapter?.setItemList(items)
    }

    private fun startIpModeSelector(selectedPos: Int) {
        // The current mode index is passed as the preselected entry. The list order "自动", "手动"
        // matches the autoSetIp values 0 and 1.
        startActivityForResult(
            Intent(this, StringSelectedActivity::class.java)
                .putExtra("title", "配置IP")
                .putExtra("selectedPos", selectedPos)
                .putExtra("strings", arrayListOf<String?>("自动", "手动")),
            100
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The selection is applied only when both the request code and the result code are 100.
        if (100 == requestCode && 100 == resultCode && data != null) {
            val selectedPos = data.getIntExtra("selectedPos", 0)
            val info = serverIpInfo ?: return
            // When switching from automatic to manual, DNS 1 is prefilled with a fixed address and
            // DNS 2 with the current gateway, so the new manual rows start with values.
            if (info.autoSetIp == 0 && selectedPos == 1) {
                info.dns1 = "114.114.114.114"
                info.dns2 = info.gateway
            }
            info.autoSetIp = selectedPos
            showIpItems(serverIpInfo)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 初始化加载服务
     */
    private fun initLoadService(target: View?): LoadService<*> {
        // Three states are registered: network disabled, load error and loading. A reload from any
        // of them repeats loadIpInfo.
        return LoadSir.Builder()
            .addCallback(NetDisableView(R.layout.layout_net_disable))
            .addCallback(LoadErrorView())
            .addCallback(BlackLoadingView())
            .build()
            .register(target, object : Callback.OnReloadListener {
                override fun onReload(v: View?) {
                    loadIpInfo()
                }
            })
    }

    override fun showLoading() {
        ViewErrorHandler.onRetry(this)
    }

    override fun showEmptyView() {
        ViewErrorHandler.onLoadStarted(this)
    }

    override fun showContent() {
        ViewErrorHandler.onReset(this)
    }

    override fun showError(e: Throwable) {
        ViewErrorHandler.handleError(this, e)
    }

    override fun showToast(tip: String, errorCode: String) {
        ViewErrorHandler.showErrorToast(this, tip, errorCode)
    }

    /**
     * This and showNetworkError replace the content with the matching LoadSir state, and
     * onIpInfoLoaded leaves it through showSuccess.
     */
    override fun showGenericError() {
        loadService?.showCallback(LoadErrorView::class.java)
    }

    override fun showNetworkError() {
        loadService?.showCallback(NetDisableView::class.java)
    }

    override fun showProgressDialog() {
        super.showProgressDialog()
    }

    override fun closeProgressDialog() {
        super.closeProgressDialog()
    }
}

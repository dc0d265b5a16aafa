/*
 * Shows the general settings menu for one host device and opens the host's info, upgrade, reset
 * and power-off pages. onCreate parses the host from the JSON extra "host" and finishes at once
 * when RoomParamsHolder has no baDevice. It builds the menu straight away when the host already
 * has a devVersion; otherwise it fetches the host through the API and builds the menu in
 * onHostLoaded. Each row opens its own activity, passing fields of the shared host field as
 * extras. The KgLoginHost members hand login, notice and session work to KgLoginHelper and report
 * the state of the bound checkbox.
 */
package velredor.com.velredor.ui.activity.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.api.RoomParamsHolder
import velredor.com.velredor.adapter.ChannelAdapter2
import velredor.com.velredor.adapter.ChannelAdapter2.ChannelItem
import velredor.com.velredor.ui.activity.HostOffActivity
import velredor.com.velredor.ui.activity.HostResetActivity
import velredor.com.velredor.ui.activity.HostStateInfoActivity
import velredor.com.velredor.ui.activity.HostUpgradeActivity
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.SRecyclerView
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.KGLoginResult
import com.velredor.android.baapi.bean.hostchannel.Host
import com.velredor.android.baapi.KgAccountService
import com.velredor.support.kg.KgLoginHelper
import com.velredor.support.kg.KgLoginHost
import java.util.ArrayList

class HostCommonSettingActivity : BaseActivity(), KgLoginHost {
    /**
     * Set from the intent in onCreate and replaced by a successful API load; while null, the page
     * openers put null ids and versions into their extras.
     */
    private var host: Host? = null
    /**
     * Bound through bindNoAgainCheckBox; until then isNoAgainChecked reports false.
     */
    private var checkBox: CheckBox? = null

    override fun getApiService(): KgAccountService = RepositoryBuilder().build()

    override fun getDisposables(): io.reactivex.disposables.CompositeDisposable = disposable

    override fun isNoAgainChecked(): Boolean = checkBox?.isChecked == true

    /**
     * The same list instance is given to each new ChannelAdapter2, and initMenu clears and refills
     * it.
     */
    private val menuItems = ArrayList<ChannelItem>()

    @SuppressLint("CheckResult")
    private fun loadHostInfo() {
        showProgressDialog()
        // doFinally closes the progress dialog after success and after error alike.
        getApiService().getHost().doFinally { this.dismissProgress() }
            .subscribe({ this.onHostLoaded(it) }, { this.logDeviceInfoError(it) })
    }

    private fun logDeviceInfoError(e: Throwable) {
        ToastUtil.showToastText("获取设备信息失败")
    }

    /**
     * A null result shows the failure toast and keeps the previous host and rows. When this
     * follows onCreate's load, menuItems is still empty, so the filter changes nothing and the
     * upgrade value comes from initMenu.
     */
    private fun onHostLoaded(host: Host?) {
        if (host != null) {
            this.host = host
            menuItems.filter { it.title == "主机升级" }
                .forEach { it.updateValue(host.mcuVersion ?: "") }
            // initMenu rebuilds the rows from the loaded host.
            initMenu()
        } else ToastUtil.showToastText("获取设备信息失败")
    }

    private fun dismissProgress() {
        closeProgressDialog()
    }

    private fun openPowerOffPage() {
        val intent = Intent(this, HostOffActivity::class.java)
        intent.putExtra("hostId", host?.deviceId)
        // When host is null this defaults to true.
        intent.putExtra("supportOnOff", host?.supportPowerOnOff() ?: true)
        startActivity(intent)
    }

    private fun openUpgradePage() {
        val intent = Intent(this, HostUpgradeActivity::class.java)
        intent.putExtra("hostId", host?.deviceId)
        intent.putExtra("mcuVersion", host?.mcuVersion)
        intent.putExtra("deviceVersion", host?.deviceVersion)
        startActivity(intent)
    }

    private fun openResetPage() {
        val intent = Intent(this, HostResetActivity::class.java)
        intent.putExtra("hostId", host?.deviceId)
        startActivity(intent)
    }

    private fun openStateInfoPage() {
        val intent = Intent(this, HostStateInfoActivity::class.java)
        // The whole host goes across as one JSON string, so the target page gets every field, not
        // only the id.
        intent.putExtra("host", JSON.toJSONString(this.host))
        startActivity(intent)
    }

    private fun initMenu() {
        // The check compares the string form of isCascadeMode with "true", so a null host or null
        // field gives false. For example, a cascade host with a known device prefix passes false
        // as the last argument of the first three rows; any other host passes true. The power-off
        // row leaves that argument at its default.
        val isFirmwareMenuAvailable = host?.isCascadeMode.equals("true") == true
                && AppUtils.isKnownDevicePrefix(host?.deviceId)
        menuItems.clear()
        menuItems.addAll(mutableListOf(
            ChannelItem(
                "关于主机",
                "",
                { onStateInfoClick(it) },
                !isFirmwareMenuAvailable
            ),
            ChannelItem(
                "主机升级",
                host?.mcuVersion ?: "",
                { onUpgradeClick(it) },
                !isFirmwareMenuAvailable
            ),
            ChannelItem("还原设备", "", { onResetClick(it) }, !isFirmwareMenuAvailable),
            ChannelItem("关机", "", { onPowerOffClick(it) })
        ))
        (findViewById<View>(R.id.recycler_view) as SRecyclerView).adapter = ChannelAdapter2(menuItems)
    }

    private fun onStateInfoClick(v: View) {
        openStateInfoPage()
    }

    private fun onUpgradeClick(v: View) {
        openUpgradePage()
    }

    private fun onResetClick(v: View) {
        openResetPage()
    }

    private fun onPowerOffClick(v: View) {
        this.openPowerOffPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_setting)
        // The host is parsed before the baDevice check, so it is set even when the activity then
        // finishes.
        host = JSON.parseObject(intent.getStringExtra("host"), Host::class.java)
        // Without a baDevice the activity finishes before any layout setup or network call.
        if (RoomParamsHolder.getParams().baDevice == null) {
            finish()
            return
        }
        (findViewById<View>(R.id.recycler_view) as SRecyclerView).setDivider(R.color.line_groy, 1, 22, 18)
        title = ("通用")
        setToolbarBack(true)
        // A non-empty devVersion counts as a host that is already complete. An empty or missing
        // one triggers a fetch, and the menu appears only after the fetch succeeds.
        if (!TextUtils.isEmpty(host?.devVersion)) {
            initMenu()
        } else {
            loadHostInfo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun requestLoginWithFailure(
        context: Activity?,
        onSuccess: androidx.core.util.Consumer<com.velredor.android.baapi.bean.KGLoginResult>?,
        onFailed: androidx.core.util.Consumer<Any>?
    ) {
        // onFailed is wrapped in a lambda, so a null onFailed is skipped on failure.
        KgLoginHelper.checkAndLogin(this, context, onSuccess) { onFailed?.accept(it) }
    }

    override fun requestLogin(
        context: Activity?,
        onSuccess: androidx.core.util.Consumer<com.velredor.android.baapi.bean.KGLoginResult>?
    ) {
        KgLoginHelper.loginSimple(this, context, onSuccess)
    }

    override fun showNoticeDialog(context: Activity?, onDismiss: DialogInterface.OnDismissListener?) {
        KgLoginHelper.showUsageNotice(this, context, onDismiss)
    }

    /**
     * Confirming the notice clears the stored login session through the helper.
     */
    override fun onNoticeConfirmed() {
        KgLoginHelper.clearSession(this)
    }

    override fun bindNoAgainCheckBox(checkBox: CheckBox) {
        this.checkBox = checkBox
    }
}

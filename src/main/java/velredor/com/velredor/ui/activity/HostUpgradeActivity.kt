/*
 * Shows a host's current version, checks a server for host and MCU firmware updates, and opens the
 * version page or the update-settings page. onCreate reads the intent extras into fields, fills
 * the current-version text, wires the clicks and runs checkUpdate at once. checkUpdate sends two
 * update queries and pairs their replies. The first reply that reports an update is stored, and
 * that stored info is what openVersionPage forwards to VersionActivity. The operation button's
 * text and clickable state mark whether a check is in progress, and the button is reset when the
 * check ends either way.
 */
package velredor.com.velredor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.update.SystemInfo
import com.velredor.android.baapi.bean.update.SystemRes
import com.velredor.android.baapi.bean.update.UpdateReq
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

/**
 * 主机升级页面。
 */
class HostUpgradeActivity : BaseActivity() {

    /**
     * These keep their empty defaults when an extra is absent. hostId is passed as both host and
     * channel id to every repository built here.
     */
    private var hostId = ""
    private var mcuVersion = ""
    private var deviceVersion = ""

    /**
     * Each is filled from list[0] of a reply whose hasUpdate is 1. A later check that finds no
     * update does not clear them.
     */
    private var hostUpdateInfo: SystemInfo? = null
    private var mcuUpdateInfo: SystemInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_upgrade)
        // The extras must be read before initViews and checkUpdate, because both read these
        // fields.
        readIntentExtras()
        initViews()
        bindClickListeners()
        checkUpdate()
    }

    private fun readIntentExtras() {
        intent.getStringExtra("hostId")?.let { hostId = it }
        intent.getStringExtra("mcuVersion")?.let { mcuVersion = it }
        intent.getStringExtra("deviceVersion")?.let { deviceVersion = it }
    }

    private fun initViews() {
        setToolbarBack(true)
        setTitle("主机升级")
        findViewById<TextView>(R.id.tv_current_version).text = buildVersionText()
    }

    private fun bindClickListeners() {
        findViewById<RelativeLayout>(R.id.rly_new_version).setOnClickListener { openVersionPage() }
        findViewById<TextView>(R.id.tv_opration).setOnClickListener { onCheckButtonClick() }
    }

    /**
     * The host update wins when both are set, and the click does nothing when neither is set. The
     * update type is chosen by the same prefix test that checkUpdate uses, so the version page
     * receives the type that was queried.
     */
    private fun openVersionPage() {
        when {
            hostUpdateInfo != null -> {
                startActivity(
                    Intent(this, VersionActivity::class.java)
                        .putExtra("hostId", hostId)
                        .putExtra("updateType", if (AppUtils.isKnownDevicePrefix(hostId)) "ba76Server" else "2")
                        .putExtra("systemInfo", JSON.toJSONString(hostUpdateInfo))
                )
            }

            mcuUpdateInfo != null -> {
                startActivity(
                    Intent(this, VersionActivity::class.java)
                        .putExtra("hostId", hostId)
                        .putExtra("updateType", if (AppUtils.isKnownDevicePrefix(hostId)) "baRS485Panel" else "3")
                        .putExtra("systemInfo", JSON.toJSONString(mcuUpdateInfo))
                )
            }
        }
    }

    private fun onCheckButtonClick() {
        // The label serves as the busy flag. While a check runs it reads "正在检测", so clicks are
        // ignored until doFinally restores it.
        if ("检测更新" == findViewById<TextView>(R.id.tv_opration).text) {
            checkUpdate()
        }
    }

    private fun checkUpdate() {
        findViewById<TextView>(R.id.tv_opration).apply {
            text = "正在检测"
            isSelected = true
            isClickable = false
        }

        val builder = RepositoryBuilder()
        builder.setHostId(hostId)
        builder.setChannelId(hostId)
        val deviceRequest = builder.build()

        // A host for which AppUtils.isKnownDevicePrefix is true is queried with named types; any
        // other host uses "2" for the host and "3" for the MCU.
        val primaryType = if (AppUtils.isKnownDevicePrefix(hostId)) "ba76Server" else "2"
        val secondaryType = if (AppUtils.isKnownDevicePrefix(hostId)) "baRS485Panel" else "3"

        // zipWith emits only when both queries have replied, and an error from either one goes to
        // the error toast.
        addDisposable(
            deviceRequest.checkSystemUpdate(buildUpdateRequest(primaryType))
                .zipWith(
                    Flowable.just(1)
                        .delay(500, TimeUnit.MILLISECONDS)
                        .flatMap {
                            deviceRequest.checkSystemUpdate(buildUpdateRequest(secondaryType))
                        },
                    { res1: SystemRes, res2: SystemRes -> Pair(res1, res2) }
                )
                .doFinally {
                    findViewById<TextView>(R.id.tv_opration).apply {
                        text = "检测更新"
                        isSelected = false
                        isClickable = true
                    }
                }
                .subscribe(
                    {
                        // The host reply is tested first, so the MCU result is ignored when both
                        // report an update. hasUpdate == 1 is assumed to come with a non-empty
                        // list.
                        if (it.first.hasUpdate == 1) {
                            hostUpdateInfo = it.first.list[0]
                            hostUpdateInfo?.version?.let { version -> deviceVersion = version }
                            findViewById<RelativeLayout>(R.id.rly_new_version).visibility = View.VISIBLE
                        } else if (it.second.hasUpdate == 1) {
                            mcuUpdateInfo = it.second.list[0]
                            mcuUpdateInfo?.version?.let { version -> mcuVersion = version }
                            findViewById<RelativeLayout>(R.id.rly_new_version).visibility = View.VISIBLE
                        } else {
                            ToastUtil.showToastText("当前是最新版本")
                        }
                        // This is refreshed in every branch, including the one with no update.
                        findViewById<TextView>(R.id.tv_new_version).text = buildVersionText()
                    },
                    { ToastUtil.showToastText("检测更新失败") }
                )
        )
    }

    /**
     * With mcuVersion "1.2" and deviceVersion "3.4" the result is "1.2/3.4". If either is empty,
     * for example "1.2" and "", the slash is dropped, giving "1.2".
     */
    private fun buildVersionText(): String {
        val value = "$mcuVersion/$deviceVersion"
        return if (mcuVersion.isEmpty() || deviceVersion.isEmpty()) value.replace("/", "") else value
    }

    private fun buildUpdateRequest(updateType: String): UpdateReq {
        val reqParam = UpdateReq()
        reqParam.online = 2
        reqParam.updateType = updateType
        return reqParam
    }

    /**
     * The auto-update setting is fetched first and passed to HostUpdateSetActivity as an extra.
     * The progress dialog closes whatever the outcome.
     */
    private fun openUpdateSettings() {
        showProgressDialog()
        val builder = RepositoryBuilder()
        builder.setHostId(hostId)
        builder.setChannelId(hostId)
        val repository = builder.build()
        addDisposable(
            repository.getAutoUpdate()
                .doFinally { closeProgressDialog() }
                .subscribe(
                    { autoUpdate ->
                        startActivity(
                            Intent(this, HostUpdateSetActivity::class.java)
                                .putExtra("hostId", hostId)
                                .putExtra("autoUpdate", autoUpdate)
                        )
                    },
                    { showFetchSettingError(it) }
                )
        )
    }

    private fun showFetchSettingError(e: Throwable) {
        ToastUtil.showToastText("获取更新设置失败")
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The event is still passed to super, so the toolbar back handling in the base class keeps
        // working.
        if (item?.itemId == 1) {
            openUpdateSettings()
        }
        return super.onOptionsItemSelected(item)
    }
}

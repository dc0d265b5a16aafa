/*
 * Asks for confirmation before two kinds of host reset: restoring the system settings, and erasing
 * all content and settings. Each button opens its own dialog, and only the positive button sends
 * the request, with the intent's hostId used as both host id and channel id. A progress dialog
 * covers each request. After a full erase the screen posts SearchHost and returns to MainActivity,
 * while a system-settings restore only shows a toast.
 */
package velredor.com.velredor.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.event.SearchHost
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.DialogFactroy
import kotlinx.android.synthetic.main.activity_host_reset.*
import org.greenrobot.eventbus.EventBus

class HostResetActivity : BaseActivity() {
    /**
     * Falls back to empty when the intent carries no hostId.
     */
    private var hostId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_reset)
        hostId = intent.getStringExtra("hostId") ?: hostId
        setTitle("还原设备")
        setToolbarBack(true)
        tv_reset.setOnClickListener { _ -> showResetDialog() }
        tv_reset_all.setOnClickListener { _ -> showResetAllDialog() }
    }

    /**
     * 显示还原系统提示框
     */
    private fun showResetDialog() {
        DialogFactroy.Builder()
                .setTitle("确定还原系统设置吗？")
                .setPositiveString("确定")
                .setClickListener { di, i ->
                    di.dismiss()
                    // Every button dismisses the dialog; only the positive one starts the restore.
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        resetSystem()
                    }
                }
                .build(this).showNiceDialog(R.layout.dialog_1)
    }

    /**
     * 显示抹掉所有的内容和设置提示框
     */
    private fun showResetAllDialog() {
        DialogFactroy.Builder()
                .setTitle("确定抹掉所有内容和设置吗？")
                .setPositiveString("确定")
                .setClickListener { di, i ->
                    di.dismiss()
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        resetAll()
                    }
                }
                .build(this).showNiceDialog(R.layout.dialog_1)
    }

    /**
     * 恢复出厂设置
     */
    private fun resetAll() {
        showProgressDialog()
        // The full erase calls resetFactorySetting() on the repository, not resetAll(); resetAll()
        // is the call used by resetSystem.
        addDisposable(RepositoryBuilder()
                .setHostId(hostId)
                .setChannelId(hostId)
                .build().resetFactorySetting()
                .doFinally { closeProgressDialog() }
                .subscribe({
                    // A true reply posts SearchHost and opens MainActivity; false throws, so no
                    // success toast is shown.
                    if (it) {
                        ToastUtil.showToastText("抹掉所有内容和设置成功")
                        EventBus.getDefault().post(SearchHost())
                        startActivity(Intent(this, MainActivity::class.java))
                    } else throw Exception("return false")
                }, {
                    ToastUtil.showToastText("抹掉所有内容和设置失败")
                }))

    }

    /**
     * 还原系统设置
     */
    private fun resetSystem() {
        // doFinally closes this progress dialog after success, error or disposal.
        showProgressDialog()
        addDisposable(RepositoryBuilder()
                .setHostId(hostId)
                .setChannelId(hostId)
                .build().resetAll()
                .doFinally { closeProgressDialog() }
                .subscribe({
                    // Unlike the full erase, success here stays on this screen and posts no event.
                    if (it) {
                        ToastUtil.showToastText("还原系统设置成功")
                    } else throw Exception("return false")
                }, { ToastUtil.showToastText("还原系统设置失败") }))
    }
}

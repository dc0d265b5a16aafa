/*
 * Offers three host power actions behind confirmation dialogs: restart the host, and switch all
 * room amplifiers on or off. Each button opens a dialog, and only its positive button sends the
 * matching request through a RepositoryBuilder whose host id and channel id are both the hostId
 * from the intent. A progress dialog covers each request, and the result is shown as a toast. The
 * on and off rows are hidden when the caller says the host lacks that support.
 */
package velredor.com.velredor.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.event.SearchHost
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.DialogFactroy
import kotlinx.android.synthetic.main.activity_host_off.*
import org.greenrobot.eventbus.EventBus

class HostOffActivity : BaseActivity() {
    /**
     * Stays empty when the intent has no hostId extra, and the requests then go out with that
     * empty id.
     */
    private var hostId = ""
    private var supportOnOff = true  // 是否支持开关机功能

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_off)
        hostId = intent.getStringExtra("hostId") ?: hostId
        // 获取是否支持开关机功能
        supportOnOff = intent.getBooleanExtra("supportOnOff", true)
        setTitle("关机")
        setToolbarBack(true)
        tv_on.setOnClickListener { _ -> showPowerDialog(true) }
        tv_off.setOnClickListener { _ -> showPowerDialog(false) }
        tv_restart.setOnClickListener { _ -> showRestartDialog() }
        
        // 根据是否支持开关机控制开关机菜单的显示
        val visibility = if (supportOnOff) View.VISIBLE else View.GONE
        // Only the on and off rows are hidden; the restart row stays visible either way, and a
        // missing extra counts as supported.
        layout_on.visibility = visibility
        layout_off.visibility = visibility
    }

    private fun showRestartDialog() {
        DialogFactroy.Builder()
                .setTitle("确定重启设备吗？")
                .setPositiveString("确定")
                .setClickListener { di, i ->
                    di.dismiss()
                    // Every button dismisses the dialog first; only the positive button goes on to
                    // send the restart request.
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        sendRestart()
                    }
                }
                .build(this).showNiceDialog(R.layout.dialog_1)
    }

    private fun sendRestart() {
        // The progress dialog shown here is closed by doFinally after success, error or disposal
        // of the subscription.
        showProgressDialog()
        addDisposable(RepositoryBuilder()
                .setHostId(hostId).setChannelId(hostId)
                .build().restartSystem()
                .doFinally { closeProgressDialog() }
                .subscribe({
                    // On a true reply, SearchHost is posted on the default EventBus and
                    // MainActivity is started; a false reply throws instead of showing the success
                    // toast.
                    if (it) {
                        ToastUtil.showToastText("重启设备成功")
                        EventBus.getDefault().post(SearchHost())
                        startActivity(Intent(this, MainActivity::class.java))
                    } else throw Exception("return false")
                }, { ToastUtil.showToastText("重启设备失败") }))
    }

    private fun showPowerDialog(boolean: Boolean) {
        // True means open and false means close; the same flag is passed unchanged to
        // sendPowerCommand.
        val msg = if (boolean) "打开" else "关闭"
        DialogFactroy.Builder()
                .setTitle("确定${msg}所有房间功放吗？")
                .setPositiveString("确定")
                .setClickListener { di, i ->
                    di.dismiss()
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        sendPowerCommand(boolean)
                    }
                }
                .build(this).showNiceDialog(R.layout.dialog_1)
    }


    private fun sendPowerCommand(b: Boolean) {
        val hint = if (b) "开启" else "关闭"
        showProgressDialog()
        // True sends the state string open and false sends close, with the hostId used as both
        // host id and channel id.
        addDisposable(RepositoryBuilder()
                .setHostId(hostId)
                .setChannelId(hostId)
                .build().setAllDevStat(if (b) "open" else "close")
                .doFinally { closeProgressDialog() }
                .subscribe({
                    // Only a true reply counts as success; false throws rather than show the
                    // success toast.
                    if (it) {
                        ToastUtil.showToastText("已${hint}所有房间功放")
                    } else throw Exception("return false")
                }, {
                    ToastUtil.showToastText("${hint}所有房间功放失败")
                }))

    }
}

/*
 * Toggles a host's auto-update setting, starting from the intent's autoUpdate extra and shown as
 * the selected state of iv_switch. Each tap asks the host for the opposite of the current value
 * under a progress dialog.
 */
package velredor.com.velredor.ui.activity

import android.os.Bundle
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ToastUtil
import kotlinx.android.synthetic.main.activity_host_update_set.*

class HostUpdateSetActivity : BaseActivity() {
    private var hostId = ""
    // Local copy of the setting; it changes only after the host confirms a request.
    private var autoUpdate = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_update_set)
        hostId = intent.getStringExtra("hostId") ?: hostId
        autoUpdate = intent.getBooleanExtra("autoUpdate", false)
        iv_switch.setSelected(autoUpdate)
        iv_switch.setOnClickListener { _ -> toggleAutoUpdate() }
        setTitle("升级设置")
        setToolbarBack(true)
    }

    private fun toggleAutoUpdate() {
        showProgressDialog()
        addDisposable(RepositoryBuilder()
                .setHostId(hostId)
                .setChannelId(hostId)
                .build().startAutoUpdate(!autoUpdate)
                .doFinally { closeProgressDialog() }
                .subscribe({
                    // Only a true reply flips autoUpdate and the switch; a false reply or an error
                    // leaves both as they were.
                    if (it) {
                        this.autoUpdate = !autoUpdate
                        iv_switch.setSelected(autoUpdate)
                    } else throw Exception("retuen false")
                }, { ToastUtil.showToastText("获取更新设置失败") }))
    }
}

package velredor.com.velredor.ui.activity.wifi

import android.content.Intent
import android.os.Bundle
import android.view.View
import velredor.com.velredor.R
import velredor.com.velredor.ui.view.RowLayout
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.NetworkUtils

class ChooseDeviceActivity  : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_device)
        title = ("网络添加设备")
        setToolbarBack(true)
        bindSsid()
        bindRowClick()
    }

    private fun bindRowClick() {
        findViewById<RowLayout>(R.id.rl).setOnClickListener(::onRowClicked)
    }

    /**
     * This screen is finished so that going back skips it.
     */
    private fun onRowClicked(view: View) {
        startActivity(Intent(this, ChooseWiFiActivity::class.java))
        finish()
    }

    /**
     * The SSID is shown without its "VELREDOR-" prefix (9 characters). For example "VELREDOR-A1B2"
     * displays as "A1B2". An SSID of 9 characters or fewer hides the row entirely.
     */
    private fun bindSsid() {
        val ssid = NetworkUtils.getWifiSsid()
        if (ssid.length > 9) {
            findViewById<RowLayout>(R.id.rl).setTitle(ssid.substring(9))
        } else {
            findViewById<RowLayout>(R.id.rl).visibility = View.GONE
        }
    }
}

/*
 * Checks that the phone is on the device's hotspot and then opens a connection to the device
 * through the HotspotClient singleton. Two layouts take turns: cl while checking and connecting,
 * and ll with hotspot instructions when WiFi is off, the SSID lacks "VELREDOR-", or the connection
 * fails. The Next button in ll resets the screen to cl and runs the check again. A successful
 * connection opens ChooseDeviceActivity and finishes this screen.
 */
package velredor.com.velredor.ui.activity.wifi

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import velredor.com.velredor.R
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.NetworkUtils
import velredor.com.baselib.util.ToastUtil

class ConnectHotspotActivity  : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_hotspot)
         title = ("网络添加设备")
        setToolbarBack(true)
        // The screen starts on the connecting layout while the first check runs.
        showConnectedLayout()
        bindClicks()
        checkWifiAndConnect()
    }

    private fun bindClicks() {
        findViewById<TextView>(R.id.tv_next).setOnClickListener(::onRetryClick)
    }

    private fun onRetryClick(view: View) {
        this.showConnectedLayout()
        checkWifiAndConnect()
    }

    private fun showConnectedLayout() {
        findViewById<LinearLayout>(R.id.ll).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl).visibility = View.VISIBLE
    }

    private fun showHotspotLayout() {
        findViewById<LinearLayout>(R.id.ll).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cl).visibility = View.GONE
    }

    /**
     * Proceeds only when WiFi is on and the current SSID contains "VELREDOR-", meaning the phone
     * is on the device hotspot; otherwise the instructions layout is shown.
     */
    private fun checkWifiAndConnect() {
        if (!NetworkUtils.isWifiEnabled()) {
            ToastUtil.showToastText("wifi未打开")
            Log.i("ConnectHotspotActivity", "wifiOpen:${NetworkUtils.isWifiEnabled()}")
            showHotspotLayout()
            return
        }
        val ssid = NetworkUtils.getWifiSsid()
        Log.i("ConnectHotspotActivity", "currentWifi:$ssid")
        if (!ssid.contains("VELREDOR-")) {
            // On API levels above 28, a phone with location turned off gets the location toast;
            // other phones get the hotspot toast. Both cases then show the instructions.
            if (Build.VERSION.SDK_INT > 28 && !NetworkUtils.isLocationEnabled(this)) {
                ToastUtil.showToastText("未开启定位")
            } else ToastUtil.showToastText("未连接设备热点")
            showHotspotLayout()
            return
        }
        // Success arrives through a ConnectedCallback instance, and failure arrives through the
        // onConnectFailed function reference.
        HotspotClient.getInstance().connect(ConnectedCallback(), ::onConnectFailed)
    }

    private fun onConnected() {
        startActivity(Intent(this, ChooseDeviceActivity::class.java))
        finish()
    }

    /**
     * Invoked by HotspotClient when the device can't be reached; the hotspot steps come back, and
     * their button tries again.
     */
    private fun onConnectFailed() {
        ToastUtil.showToastText("连接设备失败")
        showHotspotLayout()
    }

    /**
     * Implements the function type () -> Unit, so it can be passed where HotspotClient expects a
     * success lambda.
     */
    private  inner class ConnectedCallback : () -> kotlin.Unit {
        override fun invoke() {
            this@ConnectHotspotActivity.onConnected()
        }
    }
}

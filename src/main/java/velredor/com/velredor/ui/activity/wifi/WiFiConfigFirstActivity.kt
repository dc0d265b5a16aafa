/*
 * Opens the device Wi-Fi setup flow by asking for coarse and fine location permission when the
 * screen is created. A grant only sets permissionGranted. Refusals lead to one of two dialogs: the
 * first asks again, and the second opens the app's system settings. Choosing anything but the
 * positive button in either dialog finishes the activity. The next button moves on to
 * ConnectHotspotActivity.
 */
package velredor.com.velredor.ui.activity.wifi

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import velredor.com.velredor.R
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.crypto.settings.AppSettingsOpener
import velredor.com.baselib.weiget.DialogFactroy

class WiFiConfigFirstActivity : BaseActivity() {
    private var permissionGranted = false

    @SuppressLint("CheckResult")
    private fun requestLocationPermission() {
        // The handlers are passed in order: the first marks the grant, the second re-asks through
        // a dialog and the third points the user to settings.
        requestPermission(
            { onPermissionGranted(it) },
            { showPermissionRationale(it) },
            { showSettingsRationale(it) },
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    private fun onPermissionGranted(state: com.tbruyelle.rxpermissions2.Permission) {
        permissionGranted = true
    }

    private fun showPermissionRationale(state: com.tbruyelle.rxpermissions2.Permission) {
        DialogFactroy.Builder()
            .setTitle("提示")
            .setMessage("我们需要您授权使用定位服务以获取WIFI信息,如未授权则无法为设备配网")
            .setPositiveString("开启权限")
            .setClickListener { dialog, which -> onRationaleClick(dialog, which) }
            .build(this)
            .showNiceDialog(R.layout.dialog_1)
    }

    private fun onRationaleClick(dialog: DialogInterface, which: Int) {
        // Re-running the request here can show this dialog again, so it repeats until the user
        // grants permission or picks another button.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            requestLocationPermission()
        } else {
            finish()
        }
    }

    private fun showSettingsRationale(state: com.tbruyelle.rxpermissions2.Permission) {
        DialogFactroy.Builder()
            .setTitle("提示")
            .setMessage("我们需要您授权使用定位服务以获取WIFI信息,如未授权则无法为设备配网")
            .setPositiveString("去设置页开启")
            .setClickListener { dialog, which -> onSettingsRationaleClick(dialog, which) }
            .build(this)
            .showNiceDialog(R.layout.dialog_1)
    }

    private fun onSettingsRationaleClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The activity stays open after this call. Nothing shown here asks for permission
            // again on return, because requestLocationPermission runs only from onCreate and
            // onRationaleClick.
            AppSettingsOpener.openAppSettings(this)
        } else {
            finish()
        }
    }

    private fun setupNextButton() {
        findViewById<TextView>(R.id.tv_next).setOnClickListener(View.OnClickListener {
            this.onNextClick(it)
        })
    }

    private fun onNextClick(v: View) {
        startActivity(Intent(this, ConnectHotspotActivity::class.java))
        // Finishing this activity removes it from the back stack, so going back from the hotspot
        // screen skips this screen.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wi_fi_config_first)
        setTitle("为设备配网")
        setToolbarBack(true)
        setupNextButton()
        // The request runs on every creation, including after the activity is recreated.
        requestLocationPermission()
    }
}

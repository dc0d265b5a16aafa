/*
 * Collects the SSID and password of the network that the device should join, then sends them to
 * the device. Once location permission is granted, nearby networks are read into a deduplicated
 * list. Picking one fills the SSID field and records its capabilities. Next stays enabled only
 * while both fields are filled and the password has at least 8 characters; a shared text watcher
 * rechecks this on every edit. On Next, a connectWIFI JSON command goes out through the
 * HotspotClient singleton and ResultActivity replaces this screen.
 */
package velredor.com.velredor.ui.activity.wifi

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import velredor.com.velredor.R
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ToastUtil
import org.json.JSONObject

class ChooseWiFiActivity  : BaseActivity() {

    /**
     * Replaced on every showWifiList call. The adapter and the item click handler both read this
     * list, so positions in the view match indexes here.
     */
    private var wifiList: ArrayList<ScanResult> = ArrayList()
    private var selectedSsid = ""
    /**
     * Set only when a network is picked. Typing a different SSID later does not reset it, so the
     * command carries the capabilities of the last network picked.
     */
    private var selectedCapabilities = ""

    /**
     * One watcher instance serves both the SSID and password fields.
     */
    private val textWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            updateNextButtonState()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private fun updateNextButtonState() {
        val ssid = findViewById<EditText>(R.id.et_ssid).text.toString()
        val pwd = findViewById<EditText>(R.id.et_pwd).text.toString()
        val pwdLength = findViewById<EditText>(R.id.et_pwd).text.length
        // For example, SSID "Home" with a 7-character password leaves Next disabled; an
        // 8-character password enables it.
        val enabled = ssid.isNotEmpty() && pwd.isNotEmpty() && pwdLength >= 8
        findViewById<TextView>(R.id.tv_next).isEnabled = enabled
    }

    private fun onNextClick(view: View) {
        // The command is sent before ResultActivity starts. Nothing here waits for a reply from
        // the device.
        sendConnectCommand()
        startActivity(Intent(this, ResultActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_wifi)
        title = ("配置设备上网")
        setToolbarBack(true)
        checkLocationPermission()
        bindListeners()
    }

    private fun onPasswordVisibilityClick(view: View) {
        // A selected eye shows the password as plain text; an unselected eye masks it.
        findViewById<ImageView>(R.id.iv_eye).isSelected = !findViewById<ImageView>(R.id.iv_eye).isSelected
        findViewById<EditText>(R.id.et_pwd).transformationMethod =
                if (findViewById<ImageView>(R.id.iv_eye).isSelected)
                    HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
        // This puts the cursor back at the end of the text after the transformation method
        // changes.
        findViewById<EditText>(R.id.et_pwd).setSelection(findViewById<EditText>(R.id.et_pwd).text.length)
    }

    private fun onWifiListToggleClick(view: View) {
        // With no scanned networks, the toggle does nothing but show a toast.
        if (wifiList.isEmpty()) {
            ToastUtil.showToastText("获取wifi列表失败")
            return
        }
        findViewById<ImageView>(R.id.iv_list).isSelected = !findViewById<ImageView>(R.id.iv_list).isSelected
        // The list and the password area replace each other on screen. Closing the list reads the
        // networks again.
        if (findViewById<ImageView>(R.id.iv_list).isSelected) {
            findViewById<ListView>(R.id.lv).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_pwd).visibility = View.GONE
            findViewById<View>(R.id.line_pwd).visibility = View.GONE
            findViewById<TextView>(R.id.tv_next).visibility = View.GONE
        } else {
            findViewById<ListView>(R.id.lv).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_pwd).visibility = View.VISIBLE
            findViewById<View>(R.id.line_pwd).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_next).visibility = View.VISIBLE
            showWifiList()
        }
    }

    /**
     * Scan results need location permission on API 23 and above. When it has to be requested, the
     * list is not loaded here, and it is loaded once the permission is granted.
     */
    private fun checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 100 is the code onRequestPermissionsResult looks for. The list
                // stays empty until permission is granted.
                requestPermissions( arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), 100)
                return
            }
        }
        showWifiList()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, since only one permission is requested. A denial
        // leaves wifiList empty.
        if (requestCode == 100 && grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showWifiList()
        }
    }

    private fun sendConnectCommand() {
        val command = JSONObject()
        command.put("cmd", "connectWIFI")
        command.put("ssid", findViewById<EditText>(R.id.et_ssid).text.toString())
        command.put("password", findViewById<EditText>(R.id.et_pwd).text.toString())
        // When no network was picked, for example when the SSID was typed by hand, the
        // capabilities sent are "WPA".
        val caps = if (selectedCapabilities.isEmpty()) "WPA" else selectedCapabilities
        command.put("capabilities", caps)
        HotspotClient.getInstance().sendMessage(command)
    }

    private fun showWifiList() {
        wifiList = scanWifiNetworks(this)
        findViewById<ListView>(R.id.lv).adapter = WifiListAdapter(this, wifiList)
        // The handler reads the wifiList field at click time. That field is the same list the
        // adapter was just given.
        findViewById<ListView>(R.id.lv).setOnItemClickListener { parent, view, position, id ->
            selectedSsid = wifiList[position].SSID
            selectedCapabilities = wifiList[position].capabilities
            // Setting the SSID text fires the text watcher, so the Next state updates for the
            // picked network.
            findViewById<EditText>(R.id.et_ssid).setText(selectedSsid)
            findViewById<ListView>(R.id.lv).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_pwd).visibility = View.VISIBLE
            findViewById<View>(R.id.line_pwd).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_next).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_list).isSelected = false
        }
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.tv_next).setOnClickListener(::onNextClick)
        findViewById<ImageView>(R.id.iv_eye).setOnClickListener(::onPasswordVisibilityClick)
        findViewById<ImageView>(R.id.iv_list).setOnClickListener(::onWifiListToggleClick)
        findViewById<EditText>(R.id.et_ssid).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.et_pwd).addTextChangedListener(textWatcher)
    }

    private fun scanWifiNetworks(context: Context): ArrayList<ScanResult> {
        // Reads the results the WifiManager already holds; no new scan is started here.
        val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val scanResults = manager.scanResults
        val wifis = ArrayList<ScanResult>()
        if (scanResults != null && scanResults.size > 0) {
            // Drop entries with an empty SSID and duplicates of the same SSID and capabilities
            val map = HashMap<String, Int>()
            for (i in scanResults.indices) {
                val scanResult = scanResults[i]
                if (scanResult.SSID.isNotEmpty()) {
                    // Networks sharing an SSID but differing in capabilities are both kept. For
                    // example, "Home [WPA2-PSK]" and "Home [WPA-PSK]" both stay, while a second
                    // "Home [WPA2-PSK]" is dropped. The first entry in scan order wins.
                    val key = scanResult.SSID + " " + scanResult.capabilities
                    if (!map.containsKey(key)) {
                        map[key] = i
                        wifis.add(scanResult)
                    }
                }
            }
        }
        return wifis
    }

    inner class WifiListAdapter(private val context: Context, private val data: List<ScanResult>) :
        BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            val vh: ViewHolder
            // New rows are inflated once and keep their holder in the view tag; recycled rows get
            // the holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_listview_wifi, null)
                vh = ViewHolder(convertView)
                convertView!!.tag = vh
            } else {
                vh = convertView.tag as ViewHolder
            }
            vh.titleView.text = getItem(position).SSID
            return convertView
        }

        override fun getItem(position: Int): ScanResult {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getCount(): Int {
            return data.size
        }
    }

     /**
      * Caches the row's title view so recycled rows skip findViewById.
      */
     class ViewHolder(view: View) {
         val titleView: TextView = view.findViewById(R.id.tv)

    }
}

/*
 * Shows the settings list for one host device, passed in as JSON, and sends each row tap to a
 * screen or action for that host. onCreate builds the rows, inserts optional rows by index
 * according to the host's capabilities, starts a music-service status query and registers for
 * EventBus events. The event handlers keep the in-memory host and the adapter rows in step with
 * name, IP, channel and music-account changes that arrive while the screen is open. The class also
 * implements KGLoginHelper, so the shared login check gets this screen's checkbox, its disposable
 * container and a BaApi built from the current host fields.
 */
package velredor.com.velredor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox

import velredor.com.velredor.R
import velredor.com.velredor.data.api.BaApiRespostroyBuilder
import velredor.com.velredor.data.api.DeviceRepository
import velredor.com.velredor.ui.adapter.HostSettingAdapter
import velredor.com.velredor.ui.kg.KGActivity
import velredor.com.velredor.ui.kg.KGUserInfoActivity
import velredor.com.velredor.ui.kg.SelectMusicLoginServiceActivity
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.DeviceUtil
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.util.pref.PreferenceUtil
import velredor.com.baselib.weiget.SRecyclerView

import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.BaApi
import com.velredor.android.baapi.bean.KGLoginResult
import com.velredor.android.baapi.bean.hostchannel.Host
import com.velredor.android.baapi.event.NotifyDevInfo
import com.velredor.android.baapi.event.NotifyKGUserInfo
import com.velredor.android.baapi.event.NotifyServerInfo
import com.velredor.android.baapi.event.NotifyServerName
import com.velredor.banet.bean.CloudDevice
import com.velredor.banet.bean.Result
import com.velredor.banet.bean.User
import com.velredor.support.kg.KGLoginHelper
import com.velredor.support.kg.KGUtils

import g.b.f_2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class HostSettingActivity : BaseActivity(), KGLoginHelper {

    /**
     * Parsed once in onCreate and then changed in place by the event handlers; every reader goes
     * through ?. so a missing extra yields empty row values and null intent extras.
     */
    private var host: Host? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_setting)
        host = JSON.parseObject(intent.getStringExtra("host"), Host::class.java)
        // Base order, indices 0 to 12, before the optional inserts below: 设备名称, 设备类型, 房间名称, 音乐服务,
        // 音频推送, 免打扰, 对讲, 闹钟, 状态信息, 绑定信息, 固件升级, 还原设备, 关机.
        val items = mutableListOf(
            HostSettingAdapter.Item("设备名称", host?.deviceName ?: "", onClickListener = View.OnClickListener { openDeviceRename() }),
            HostSettingAdapter.Item("设备类型", host?.deviceType ?: "", null),
            HostSettingAdapter.Item("房间名称", "", onClickListener = View.OnClickListener { openChannelsActivity() }),
            HostSettingAdapter.Item("音乐服务", "", onClickListener = View.OnClickListener { requestKgLogin() }),
            HostSettingAdapter.Item("音频推送", "", onClickListener = View.OnClickListener { openRoomSelectActivity("音频推送") }),
            HostSettingAdapter.Item("免打扰", "", onClickListener = View.OnClickListener { openNoDisturbActivity() }),
            HostSettingAdapter.Item("对讲", "", onClickListener = View.OnClickListener { openTalkActivity() }),
            HostSettingAdapter.Item("闹钟", "", onClickListener = View.OnClickListener { openAlarmActivity() }),
            HostSettingAdapter.Item("状态信息", "", onClickListener = View.OnClickListener { openHostStateInfoActivity() }),
            HostSettingAdapter.Item("绑定信息", "", onClickListener = View.OnClickListener { loadBindInfo() }),
            HostSettingAdapter.Item("固件升级", host?.mcuVersion ?: "", onClickListener = View.OnClickListener { openHostUpgradeActivity() }),
            HostSettingAdapter.Item("还原设备", "", onClickListener = View.OnClickListener { openHostResetActivity() }),
            HostSettingAdapter.Item("关机", "", onClickListener = View.OnClickListener { openHostOffActivity() }))
        if (host?.supportPowerOnOff() == true) {
            // Inserted first, just before 闹钟 at 7; any later insert at a lower index pushes it
            // further down.
            items.add(7, HostSettingAdapter.Item("定时开关机", "", onClickListener = View.OnClickListener { openRoomSelectActivity("定时开关机") }))
        }
        // Written before the C5 check below that reads it; the companion lets other classes read
        // the type of the last opened host.
        devType = host?.devType ?: ""
        if (host?.conditionMode == 1) {
            // With conditionMode 1, 功放 lands before 音乐服务 and shifts every later row, including a
            // 定时开关机 row, down by one.
            items.add(3, HostSettingAdapter.Item("功放", "", onClickListener = View.OnClickListener { openRoomSelectActivity("功放") }))
        }
        // Index 4 depends on the previous insert: after 功放 this row goes before 音乐服务, otherwise
        // before 音频推送.
        if (Host.isC5Serial(devType)) {
            items.add(4, HostSettingAdapter.Item(getString(R.string.ele_trumpet), "",
                onClickListener = View.OnClickListener { openEleTrumpetActivity() }))
        }
        // With no other optional rows, 音效 goes to 3 and pushes 闹钟 from 7 to 8, so 485面板 lands just
        // before 闹钟; earlier inserts move where index 8 falls.
        if (DeviceUtil.supportsEffect(host?.deviceId)) {
            items.add(3, HostSettingAdapter.Item("音效", "", onClickListener = View.OnClickListener { openRoomSelectActivity("音效") }))
            items.add(8, HostSettingAdapter.Item("485面板", "", onClickListener = View.OnClickListener { openPanel485SettingActivity() }))
        }
        findViewById<SRecyclerView>(R.id.recycler_view).adapter = HostSettingAdapter(items)
        findViewById<SRecyclerView>(R.id.recycler_view).setDivider(R.color.line_groy, 1, 22, 18)
        setTitle("设置")
        setToolbarBack(true)
        // Registered last, so the handlers, which cast the adapter set above, only run once the
        // list exists.
        loadKgStatus()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistered before super so that no main-thread event reaches this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun openHostUpgradeActivity() {
        val intent = Intent(this, HostUpgradeActivity::class.java)
        intent.putExtra("hostId", host?.deviceId)
        intent.putExtra("mcuVersion", host?.mcuVersion)
        intent.putExtra("deviceVersion", host?.deviceVersion)
        startActivity(intent)
    }

    private fun openHostResetActivity() {
        var intent = Intent(this, HostResetActivity::class.java)
        intent.putExtra("hostId", host?.deviceId)
        startActivity(intent)
    }

    private fun openHostOffActivity() {
        var intent = Intent(this, HostOffActivity::class.java)
        intent.putExtra("hostId", host?.deviceId)
        // Defaults to true when host is null, whereas onCreate treats a null host as not
        // supporting power on/off.
        intent.putExtra("supportOnOff",host?.supportPowerOnOff() ?: true)
        startActivity(intent)
    }

    private fun openTalkActivity() {
        val intent = Intent(this, TalkActivity::class.java)
        // TalkActivity takes a CloudDevice; only its local id is filled, from the host id.
        val device = CloudDevice()
        device.deviceLocalId = host?.deviceId
        intent.putExtra("cloudDevice", device)
        startActivity(intent)
    }

    private fun openNoDisturbActivity() {
        val intent = Intent(this, NoDistrubActivity::class.java)
        intent.putExtra("hostId", host?.deviceId)
        startActivity(intent)
    }

    /**
     * Set by the KGLoginHelper flow through setCheckView; while it is unset, isCheckViewChecked
     * reports false.
     */
    private var checkBox: CheckBox? = null

    override fun setCheckView(checkView: CheckBox) {
        checkBox = checkView
    }

    override fun isCheckViewChecked(): Boolean {
        return checkBox?.isChecked ?: false
    }

    override fun getCompositeDisposable(): g.b.a0.a {
        return disposable
    }

    override fun getApiRepository(): BaApi {
        // Built fresh on each call from the current host fields, so an IP changed by the
        // NotifyServerInfo handler is used by later calls; the host id serves as both host id and
        // device id.
        return BaApiRespostroyBuilder().setHostId(host?.deviceId).setDeviceId(host?.deviceId).setHostIp(host?.deviceIp).build()
    }

    private fun requestKgLogin() {
        // A status of 1 is treated as logged in and opens the account page with the returned user
        // info; any other status opens a login flow that is given the app credentials from the
        // result.
        checkKGLogin(this, androidx.core.g.a<KGLoginResult> { kgLoginResult ->
            if (kgLoginResult.status == 1) {
                val intent = Intent(this, KGUserInfoActivity::class.java)
                intent.putExtra("kgUserInfo", kgLoginResult.kgUserInfo)
                intent.putExtra("hostId", host?.deviceId)
                intent.putExtra("mHostUdId", host?.deviceUdid)
                startActivity(intent)
            } else {
                // kgVersion "2.0" opens the service picker; any other value, null included, opens
                // KGActivity.
                val intent = Intent(this,
                    if (kgLoginResult.kgVersion == "2.0") SelectMusicLoginServiceActivity::class.java else KGActivity::class.java)
                intent.putExtra("hostId", host?.deviceId)
                intent.putExtra("appId", kgLoginResult.appInfo.appId)
                intent.putExtra("appKey", kgLoginResult.appInfo.appKey)
                intent.putExtra("uuid", kgLoginResult.appInfo.uuid)
                intent.putExtra("from", "setting")
                intent.putExtra("mHostUdId", host?.deviceUdid)
                startActivity(intent)
            }
        })
    }

    private fun openEleTrumpetActivity() {
        val intent = Intent(this, EleTrumpetActivity::class.java)
        intent.putExtra("hostId", host?.deviceId)
        startActivity(intent)
    }

    private fun loadBindInfo() {
        // The udid comes from the host when it is set, otherwise from the host field query; the
        // first lambda below accepts either form.
        showProgressDialog()
        // 先取得主机udid，再用它查询绑定信息
        val f = if (!TextUtils.isEmpty(host?.deviceUdid)) f_2.t(host!!.deviceUdid) else
            DeviceRepository.queryHostField(host?.deviceId, "uuid")
        // A Result must carry success 200, and its data is then used as the udid string; a non-200
        // code is thrown as an exception.
        addDisposable(f.e { o: Any ->
            var s = ""
            when {
                o is Result -> {
                    if (o.success != 200) {
                        throw Exception("return success:${o.success}")
                    }
                    s = o.data as String
                }
                // Any other type leaves s empty, and the bind query still runs with it.
                o is String -> s = o
            }
            // The token defaults to empty when none is stored.
            val token = PreferenceUtil.getInstance().getString("token", "")
            // The udid is merged into the response JSON so that the success handler can read it
            // back under "udid".
            DeviceRepository.queryBindInfo(User.getUserAccountId(), token, s).B { result ->
                // 附加主机udid
                result.data = JSONObject(result.data as String).put("udid", s).toString()
                result
            }
        }.m { closeProgressDialog() }
            .O({ result ->
                if (result.success != 200) {
                    throw Exception("return success:${result.success}")
                }
                // Success handler; a non-200 result is thrown before any intent is built.
                val intent = Intent(this, HostBindInfoActivity::class.java)
                intent.putExtra("hostName", host?.devName)
                val obj = JSONObject(result.data as String)
                // When bindFlag is false the role becomes "unauthorized" and the phone empty;
                // roleType and userPhone are only read from a bound response.
                val bindFlag = obj.getBoolean("bindFlag")
                intent.putExtra("bindRole", if (bindFlag) obj.getString("roleType") else "unauthorized")
                intent.putExtra("phone", if (bindFlag) JSONObject(result.data as String).getString("userPhone") else "")
                intent.putExtra("hostUDID", obj.getString("udid"))
                startActivity(intent)
            }) {
                // Failure path: shows a toast and logs the message, or an empty string when there
                // is none.
                ToastUtil.show("获取绑定信息失败")
                Log.e("jdoe12", it.message ?: "")
            })
    }

    private fun loadKgStatus() {
        // Only status 1 fills the 音乐服务 row with the provider's service name; any other result
        // leaves it blank.
        addDisposable(getApiRepository().getKGLoginStatus(false, 1, "").N { result ->
            if (result.status == 1) {
                val name = KGUtils.getServiceName(result.kgUserInfo.serviceProvider)
                val adapter = findViewById<SRecyclerView>(R.id.recycler_view).adapter as HostSettingAdapter
                adapter.updateItem(HostSettingAdapter.Item("音乐服务", name, View.OnClickListener { requestKgLogin() }))
            }
        })
    }

    private fun openAlarmActivity() {
        val intent = Intent(this, AlarmActivity::class.java)
        // Channels are serialized at tap time, so room names updated by the NotifyDevInfo handler
        // are included; the channels and room-select screens do the same.
        intent.putExtra("channels", JSON.toJSONString(host?.channels))
        startActivity(intent)
    }

    private fun openChannelsActivity() {
        val intent = Intent(this, ChannelsActivity::class.java)
        intent.putExtra("channels", JSON.toJSONString(host?.channels))
        startActivity(intent)
    }

    private fun openPanel485SettingActivity() {
        val intent = Intent(this, Panel485SettingActivity::class.java)
        intent.putExtra("hostId", host?.deviceId)
        // Takes the roomId of the first channel, or null when the host has no channels.
        intent.putExtra("channelId", host?.channels?.getOrNull(0)?.roomId)
        startActivity(intent)
    }

    private fun openRoomSelectActivity(role: String?) {
        val intent = Intent(this, RoomSelectActivity::class.java)
        intent.putExtra("channels", JSON.toJSONString(host?.channels))
        intent.putExtra("role", role)
        startActivity(intent)
    }

    private fun openHostStateInfoActivity() {
        val intent = Intent(this, HostStateInfoActivity::class.java)
        // Passes the whole host, including the fields updated by the event handlers.
        intent.putExtra("host", JSON.toJSONString(host))
        startActivity(intent)
    }

    private fun openDeviceRename() {
        val intent = Intent(this, OneLineInputActivity::class.java)
        intent.putExtra("what", 5)
        intent.putExtra("hostId", host?.deviceId)
        intent.putExtra("name", host?.deviceName)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyDevInfo) {
        // Not filtered by host: any channel whose roomId matches the sender is renamed in memory.
        // That only affects later intents that serialize channels, since the 房间名称 row shows no
        // value.
        host?.channels?.let {
            for (c in it) {
                if (c.roomId == event.bean.sendId) {
                    c.roomName = event.devName
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyKGUserInfo) {
        // Events for other hosts are ignored. An empty userId shows a blank value, a non-empty one
        // the provider's service name.
        if (event.bean.sendId != host?.deviceId) {
            return
        }
        val name = if (event.kgUserInfo.userId.isNotEmpty())
            KGUtils.getServiceName(event.kgUserInfo.serviceProvider) else ""
        val adapter = findViewById<SRecyclerView>(R.id.recycler_view).adapter as HostSettingAdapter
        adapter.updateItem(HostSettingAdapter.Item("音乐服务", name, View.OnClickListener { requestKgLogin() }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyA(event: NotifyServerName) {
        // equals on the nullable id treats a null host as no match unless sendId is also null.
        // setItem(0) relies on 设备名称 staying first, and no insert in onCreate uses index 0.
        if ((host?.deviceId).equals(event.bean.sendId)) {
            host?.deviceName = event.serverName
            val adapter = findViewById<SRecyclerView>(R.id.recycler_view).adapter as HostSettingAdapter
            adapter.setItem(0, HostSettingAdapter.Item("设备名称", host?.deviceName ?: "",
                onClickListener = View.OnClickListener { openDeviceRename() }))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyA(event: NotifyServerInfo) {
        if ((host?.deviceId).equals(event.bean.sendId)) {
            // Only the stored IP changes; the next getApiRepository call picks it up.
            host?.deviceIp = event.serverIpInfo.address
        }
    }

    companion object {

        /**
         * Shared across instances and written only by this class; it holds the type of the most
         * recently created settings screen and stays empty until one is created.
         */
        var devType = ""
            private set
    }
}

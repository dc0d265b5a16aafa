/*
 * Shows the settings screen for one bound or shared device. onCreate reads the device parcel and
 * the host JSON from the intent, stores both in RoomParamsHolder, and then shows either an offline
 * panel or a list of setting rows chosen from the host's mode, type and capabilities. Several row
 * actions read the device from RoomParamsHolder rather than from the fields, so updateParams must
 * run before the list is built. Channel, bind-info, unbind and music-service calls run as RxJava
 * flows, mostly bracketed by the progress dialog. Main-thread EventBus handlers, registered from
 * onCreate until onDestroy, patch the in-memory host and the rendered rows.
 */
package velredor.com.velredor.ui.activity.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer

import velredor.com.velredor.R
import velredor.com.velredor.api.DeviceApi
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.api.RoomParamsHolder
import velredor.com.velredor.bean.bind.DeviceBindInfo
import velredor.com.velredor.adapter.ChannelAdapter2
import velredor.com.velredor.adapter.ChannelAdapter2.ChannelItem
import velredor.com.velredor.event.DeviceBindStatusChangeEvent
import velredor.com.velredor.event.home.OnHostInfoUpdate
import velredor.com.velredor.ui.activity.AlarmActivity
import velredor.com.velredor.ui.activity.ChannelsActivity
import velredor.com.velredor.ui.activity.EleTrumpetActivity
import velredor.com.velredor.ui.activity.HostBindInfoActivity
import velredor.com.velredor.ui.activity.MainActivity
import velredor.com.velredor.ui.activity.NoDistrubActivity
import velredor.com.velredor.ui.activity.OneLineInputActivity
import velredor.com.velredor.ui.activity.Panel485SettingActivity
import velredor.com.velredor.ui.activity.RoomSelectActivity
import velredor.com.velredor.ui.activity.scene.ExecuteSceneListActivity
import velredor.com.velredor.ui.activity.TalkActivity
import velredor.com.velredor.ui.activity.flutter.FlutterEngineHolder
import velredor.com.velredor.ui.kg.KGActivity
import velredor.com.velredor.ui.kg.KGUserInfoActivity
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.util.prefs.PublicPreferences
import velredor.com.baselib.weiget.DialogFactroy
import velredor.com.baselib.weiget.SRecyclerView

import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.KgAccountService
import com.velredor.android.baapi.bean.KGLoginResult
import com.velredor.android.baapi.bean.hostchannel.Host
import com.velredor.android.baapi.event.NotifyDevInfo
import com.velredor.android.baapi.event.NotifyKGUserInfo
import com.velredor.android.baapi.event.NotifyServerInfo
import com.velredor.android.baapi.event.NotifyServerName
import com.velredor.banet.bean.CloudDevice
import com.velredor.banet.bean.Result
import com.velredor.banet.bean.User
import com.velredor.support.kg.KGRequestSigner
import com.velredor.support.kg.KgLoginHelper
import com.velredor.support.kg.KgLoginHost
import com.velredor.support.kg.ServiceSelectActivity

import io.reactivex.Flowable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.reactivestreams.Publisher

import java.util.Locale

/**
 * Besides the settings UI, acts as the KgLoginHost for KgLoginHelper: login and notice requests
 * are handed to the helper with this activity as the host, and the activity exposes its
 * disposables, an API service and the "no again" checkbox state.
 */
class HostSettingActivity : BaseActivity(), KgLoginHost {


    /**
     * Comes from the "host" extra or from fetchHostInfo; a null value together with a non-null
     * cloudDevice makes refreshOfflineState show the offline panel instead of the list.
     */
    private var host: Host? = null
    /**
     * Comes from the "my_device" extra; relType 0 selects the unbind wording and any other value
     * selects the shared-device deletion wording.
     */
    private var cloudDevice: CloudDevice? = null
    /**
     * Set only by bindNoAgainCheckBox; until then isNoAgainChecked reports false.
     */
    private var checkBox: CheckBox? = null
    companion object {
        /**
         * Kept in the companion, so one value is shared by all instances; it is empty until
         * buildSettingItems runs and whenever the host has no type.
         */
        private var currentDevType: String = ""

        val devType get() = currentDevType
    }

    /**
     * Does nothing without a device in RoomParamsHolder; otherwise the login result decides which
     * screen opens.
     */
    private fun checkKgLogin() {
        val device = RoomParamsHolder.getParams().baDevice ?: return
        requestLogin(this) { loginResult ->
            routeToKgActivity(device, loginResult)
        }
    }

    /**
     * Status 1 opens the user-info screen with the returned user info. Any other status opens a
     * login screen picked by kgVersion: exactly "2.0" gives ServiceSelectActivity, and any other
     * value, null included, gives KGActivity. Both routes pass the local id as "hostId" and the
     * udid as "mHostUdId"; only the login route adds the app credentials and from="setting".
     */
    private fun routeToKgActivity(device: CloudDevice, result: KGLoginResult) {
        if (result.status == 1) {
            val intent = Intent(this, KGUserInfoActivity::class.java)
            intent.putExtra("kgUserInfo", result.kgUserInfo)
            intent.putExtra("hostId", device.deviceLocalId)
            intent.putExtra("mHostUdId", device.deviceUdid)
            startActivity(intent)
        } else {
            val intent = Intent(
                this,
                if ("2.0" == result.kgVersion) ServiceSelectActivity::class.java
                else KGActivity::class.java
            )
            intent.putExtra("hostId", device.deviceLocalId)
            intent.putExtra("appId", result.appInfo.appId)
            intent.putExtra("appKey", result.appInfo.appKey)
            intent.putExtra("uuid", result.appInfo.uuid)
            intent.putExtra("from", "setting")
            intent.putExtra("mHostUdId", device.deviceUdid)
            startActivity(intent)
        }
    }

    /**
     * Title and message follow relType, with the device name placed in the message; only the
     * positive button goes on to unbindDevice, through onUnbindConfirm.
     */
    private fun showUnbindDialog() {
        if (cloudDevice == null) return

        DialogFactroy.Builder()
            .setTitle(if (cloudDevice!!.relType == 0) "解除绑定" else "删除共享设备")
            .setMessage(
                getString(
                    if (cloudDevice!!.relType == 0)
                        R.string.delete_bind_device_message
                    else
                        R.string.delete_share_device_message,
                    cloudDevice!!.deviceName
                )
            )
            .setClickListener { dialog, which -> onUnbindConfirm(which) }
            .build(this)
            .showNiceDialog(R.layout.dialog_1)
    }

    /**
     * Used by onTalkClick when no host IP is known; the message says the phone and the device are
     * not on the same LAN, and the OK click does nothing.
     */
    private fun showSameLanWarning() {
        DialogFactroy.Builder()
            .setTitle("")
            .setMessage("手机与设备不在同一局域网内，该功能仅支持操作同一局域网内的设备")
            .setClickListener { dialog, which -> onEmptyDialogClick(dialog, which) }
            .build(this)
            .showOkDialog(R.layout.dialog_ok)
    }

    private fun openAlarm() {
        val intent = Intent(this, AlarmActivity::class.java)
        intent.putExtra("channels", JSON.toJSONString(host?.channels))
        startActivity(intent)
    }

    /**
     * A non-empty stored udid is used directly; otherwise the device code is requested by local
     * id. Either value then flows through resolveUdidRequest into the bind-info query, and
     * doFinally closes the dialog on success and on error.
     */
    private fun queryBindInfo() {
        showProgressDialog()
        val device = RoomParamsHolder.getParams().baDevice ?: return

        addDisposable(
            (if (!TextUtils.isEmpty(device.deviceUdid))
                Flowable.fromArray<Any>(device.deviceUdid)
            else
                DeviceApi.getDeviceCode(device.deviceLocalId, false))
                .flatMap(this::resolveUdidRequest)
                .doFinally { closeBindProgress() }
                .subscribe(
                    {
                        // A throw inside this consumer is caught by the RxJava subscriber and
                        // handed to the error consumer below, which shows the failure toast.
                        if (it.success != 200) {
                            throw Exception("return success:${it.success}")
                        }
                        val intent = Intent(this@HostSettingActivity, HostBindInfoActivity::class.java)
                        intent.putExtra("hostName", device.deviceName)
                        // data is the bind-info JSON into which resolveUdidRequest has written the
                        // "udid" key.
                        val info = JSON.parseObject(it.data as String?, DeviceBindInfo::class.java)
                        intent.putExtra("bind_info", info)
                        // A udid stored on the device wins; the one parsed from the bind info is
                        // used when it is empty (a host known only on the LAN has none).
                        intent.putExtra("hostUDID", if (!TextUtils.isEmpty(device.deviceUdid)) device.deviceUdid else info.udid)
                        startActivity(intent)
                    },
                    {
                        ToastUtil.showToastText("获取绑定信息失败")
                        Log.e("hostlog12", it.message ?: "")
                    }
                )
        )
    }

    /**
     * Unbinds by the device udid using the saved token. On code 200 it shows a success toast,
     * posts DeviceBindStatusChangeEvent with false, opens MainActivity and finishes; a non-200
     * code or an error shows only the failure toast.
     */
    private fun unbindDevice() {
        showProgressDialog()
        val device = cloudDevice ?: return

        // The toast suffixes 失败 and 成功 mean failure and success, so the toast names the same
        // action as the dialog title.
        val toastName = if (device.relType == 0) "解除绑定" else "删除共享设备"
        val udid = device.deviceUdid
        val token = PublicPreferences.getInstance().getString("token", "")

        addDisposable(
            DeviceApi.unbindDevice(User.getUserAccountId(), token, udid, User.getUserAccountId())
                .doFinally { closeUnbindProgress() }
                .subscribe(
                    {
                        if (it.success != 200) {
                            ToastUtil.showToastText("${toastName}失败")
                            return@subscribe
                        }
                        ToastUtil.showToastText("${toastName}成功")
                        // Posted before this screen finishes, so listeners learn that this udid is
                        // no longer bound.
                        EventBus.getDefault().post(DeviceBindStatusChangeEvent(udid, false))
                        startActivity(Intent(this@HostSettingActivity, MainActivity::class.java))
                        finish()
                    },
                    { ToastUtil.showToastText("${toastName}失败") }
                )
        )
    }

    private fun closeUnbindProgress() {
        closeProgressDialog()
    }

    private fun openChannels() {
        val intent = Intent(this, ChannelsActivity::class.java)
        intent.putExtra("channels", JSON.toJSONString(host?.channels))
        startActivity(intent)
    }

    /**
     * The subscription is not added to the disposables. It dereferences cloudDevice, which
     * onCreate guarantees by only calling this when cloudDevice reports online. A non-null result
     * is formatted with the device model, broadcast, stored in RoomParamsHolder and then rendered,
     * which swaps the offline panel for the list; errors are only printed.
     */
    @SuppressLint("CheckResult")
    private fun fetchHostInfo() {
        showProgressDialog()

        getApiService().getDeviceChannels(true)
            .doFinally { closeFetchProgress() }
            .subscribe(
                {
                    if (it != null) {
                        host = it.formatHost(cloudDevice!!.deviceModel)
                        EventBus.getDefault().post(OnHostInfoUpdate(host!!))
                        RoomParamsHolder.updateParams(cloudDevice, host)
                        refreshOfflineState()
                    }
                },
                { it.printStackTrace() }
            )
    }

    /**
     * Sends the current name and local id, so the input screen opens on the existing name.
     */
    private fun openDeviceNameInput() {
        val device = RoomParamsHolder.getParams().baDevice ?: return

        val intent = Intent(this, OneLineInputActivity::class.java)
        intent.putExtra("what", 5)
        intent.putExtra("hostId", device.deviceLocalId)
        intent.putExtra("name", device.deviceName)
        startActivity(intent)
    }

    private fun closeFetchProgress() {
        closeProgressDialog()
    }

    /**
     * hostId is the local id from RoomParamsHolder and may be null.
     */
    private fun openEleTrumpet() {
        val intent = Intent(this, EleTrumpetActivity::class.java)
        intent.putExtra("hostId", RoomParamsHolder.getParams().baDevice?.deviceLocalId)
        startActivity(intent)
    }

    /**
     * hostId is null when no host has been loaded.
     */
    private fun openNoDisturb() {
        val intent = Intent(this, NoDistrubActivity::class.java)
        intent.putExtra("hostId", host?.deviceId)
        startActivity(intent)
    }

    /**
     * Four rows share RoomSelectActivity: audio push, sound effect, amplifier and timed power
     * on/off. The role string passed here is the same text as the row label.
     */
    private fun openRoomSelect(role: String) {
        val intent = Intent(this, RoomSelectActivity::class.java)
        intent.putExtra("channels", JSON.toJSONString(host?.channels))
        intent.putExtra("role", role)
        startActivity(intent)
    }

    /**
     * Requires a device in RoomParamsHolder (!!); onCreate finishes before reaching this point
     * when there is none. The result is a fixed head of rows, then rows added by device prefix,
     * cascade mode, device type and power support, then bind info and general settings.
     */
    private fun buildSettingItems() {
        val device = RoomParamsHolder.getParams().baDevice!!
        val isAp = AppUtils.isKnownDevicePrefix(device.deviceLocalId)
        // True only when cascade mode is the string "true" and the host id has a known prefix; it
        // is passed negated as the fourth ChannelItem argument of the music-service, 485-panel and
        // bind-info rows.
        val isHost = if (host?.isCascadeMode == "true") AppUtils.isKnownDevicePrefix(host?.deviceId) else false

        // The same separator instance is added more than once in the list.
        val spaceItem = ChannelItem("", "", null, 2)
        val items = mutableListOf(
            ChannelItem("设备名称", device.deviceName ?: "") { openDeviceNameInput() },
            ChannelItem("设备类型", RoomParamsHolder.getParams().deviceModel ?: "", null),
            ChannelItem("房间名称", "") { openChannels() },
            spaceItem,
            ChannelItem("语音呼叫", "") { onTalkClick() },
            ChannelItem("音乐服务", "", View.OnClickListener { checkKgLogin() }, !isHost),
            ChannelItem("音频推送", "") { openRoomSelect("音频推送") }
        )

        // Stored in the companion so other screens can read the current device type through devType;
        // it keeps the value of the last built list.
        currentDevType = host?.getDevType() ?: ""

        // A device with a known prefix gets the sound-effect row, and otherwise conditionMode 1
        // gets the amplifier row; the two are never both added.
        if (isAp) {
            items.add(ChannelItem("音效", "") { openRoomSelect("音效") })
        } else if (host?.conditionMode == 1) {
            items.add(ChannelItem("功放", "") { openRoomSelect("功放") })
        }

        // Relies on currentDevType having just been set above.
        if (Host.isC5Serial(currentDevType)) {
            items.add(ChannelItem(getString(R.string.ele_trumpet), "") { openEleTrumpet() })
        }

        items.apply {
            add(ChannelItem("免打扰", "") { openNoDisturb() })
            add(ChannelItem(getString(R.string.music_scene_setting), "") { openSceneList() })
            add(ChannelItem("闹钟", "") { openAlarm() })
        }

        // Comparing with true skips the row when host is null.
        if (host?.supportPowerOnOff() == true) {
            items.add(ChannelItem("定时开关机", "") { openRoomSelect("定时开关机") })
        }

        if (isAp) {
            items.add(ChannelItem("485面板", "", View.OnClickListener { open485Panel() }, !isHost))
        }

        items.add(spaceItem)
        items.add(ChannelItem("绑定信息", "", View.OnClickListener { queryBindInfo() }, !isHost))
        items.add(ChannelItem("通用", "") { openHostCommonSetting() })

        // The type is lowercased first, so both "C1" and "c1" add the infrared remote-learning
        // row, which opens a Flutter page.
        if (host?.getDevType()?.lowercase(Locale.ROOT) == "c1") {
            items.add(spaceItem)
            items.add(ChannelItem("红外遥控学习", "") { FlutterEngineHolder.openPage(this, "pageSetRemoteControl") })
        }

        // Sets a new adapter on every call, so any row changes made earlier by the event handlers
        // are lost on a rebuild.
        findViewById<SRecyclerView>(R.id.recycler_view).adapter = ChannelAdapter2(items)
    }

    private fun open485Panel() {
        val intent = Intent(this, Panel485SettingActivity::class.java)
        intent.putExtra("hostId", host?.deviceId)
        // Takes the first channel's room; with no channels no room id is passed.
        intent.putExtra("channelId", host?.channels?.firstOrNull()?.roomId)
        startActivity(intent)
    }

    /**
     * An empty or null host IP shows the same-LAN warning; otherwise TalkActivity receives the
     * cloud device.
     */
    private fun onTalkClick() {
        val device = RoomParamsHolder.getParams()
        if (TextUtils.isEmpty(device.hostIp)) {
            showSameLanWarning()
        } else {
            val intent = Intent(this, TalkActivity::class.java)
            intent.putExtra("cloudDevice", device.baDevice)
            startActivity(intent)
        }
    }

    /**
     * Sends the whole host as a fastjson string.
     */
    private fun openHostCommonSetting() {
        val intent = Intent(this, HostCommonSettingActivity::class.java)
        intent.putExtra("host", JSON.toJSONString(host))
        startActivity(intent)
    }

    private fun openSceneList() {
        startActivity(Intent(this, ExecuteSceneListActivity::class.java))
    }

    /**
     * Offline means a device is known but no host data is; every other case shows the list and
     * rebuilds it.
     */
    private fun refreshOfflineState() {
        if (cloudDevice != null && host == null) {
            findViewById<ConstraintLayout>(R.id.offline_layout).visibility = View.VISIBLE
            findViewById<SRecyclerView>(R.id.recycler_view).visibility = View.GONE

            val isBindDevice = cloudDevice!!.relType == 0
            val msg = if (isBindDevice) {
                "提示：如果您已不再使用此设备，可以将设备解除绑定，" +
                    "解除绑定后设备将不再在“我的设备”列表中显示。"
            } else {
                "提示：如果您已不再使用此设备，可以删除共享设备，" +
                    "删除后设备将不再在“我的设备”列表中显示。"
            }

            // The clickable part covers the unbind / delete action words
            val startIndex = if (isBindDevice) 20 else 17
            // In the bind message characters 20 to 23 are 解除绑定, so the end is 24; in the share
            // message characters 17 to 22 are 删除共享设备, so the end is 23. Editing either text means
            // recounting these offsets.
            val endIndex = if (isBindDevice) startIndex + 4 else startIndex + 6
            val spannableString = SpannableString(msg)

            // Three adjacent spans cover the whole text: plain colour before the link, the
            // clickable link, and plain colour after it.
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, com.velredor.support.kg.R.color.kg_text_comm)),
                0, startIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            spannableString.setSpan(
                object : ClickableSpan() {
                    // Replaces the default link colour and removes the underline, so the link
                    // shows only as a colour change.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ContextCompat.getColor(
                            this@HostSettingActivity,
                            com.velredor.support.kg.R.color.kg_send_msg
                        )
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) {
                        // A tap on the action words opens the same confirmation dialog used for
                        // unbinding.
                        showUnbindDialog()
                    }
                },
                startIndex, endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, com.velredor.support.kg.R.color.kg_text_comm)),
                endIndex, msg.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            findViewById<TextView>(R.id.offline_message).text = spannableString
            // Without LinkMovementMethod the ClickableSpan receives no taps.
            findViewById<TextView>(R.id.offline_message).movementMethod = LinkMovementMethod.getInstance()
        } else {
            findViewById<ConstraintLayout>(R.id.offline_layout).visibility = View.GONE
            findViewById<SRecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            buildSettingItems()
        }
    }

    /**
     * Checks login status without UI. On status 1 it writes the service-provider name into the
     * music-service row. The as? cast makes this a no-op when the adapter is not a
     * ChannelAdapter2, for example while the offline panel is shown.
     */
    private fun checkKgLoginStatus() {
        val byHost = if (host?.isCascadeMode == "true")
            AppUtils.isKnownDevicePrefix(host?.deviceId) else false
        addDisposable(
            getApiService().login(false, 1, "").subscribe { result ->
                if (result.status == 1) {
                    val detail = KGRequestSigner.getServiceName(result.kgUserInfo.serviceProvider)
                    (findViewById<SRecyclerView>(R.id.recycler_view).adapter as? ChannelAdapter2)
                        ?.updateItem(ChannelItem("音乐服务", detail, View.OnClickListener { checkKgLogin() }, !byHost))
                }
            }
        )
    }

    /**
     * Returns the disposable container of BaseActivity.
     */
    override fun getDisposables(): io.reactivex.disposables.CompositeDisposable = disposable

    /**
     * Builds a new repository on every call.
     */
    override fun getApiService(): KgAccountService =
        RepositoryBuilder().build()

    override fun requestLoginWithFailure(
        activity: Activity,
        onSuccess: Consumer<KGLoginResult>,
        onError: Consumer<Any>
    ) {
        // Failures are forwarded to onError.
        KgLoginHelper.checkAndLogin(this, activity, onSuccess) { onError.accept(it) }
    }

    override fun requestLogin(activity: Activity, onSuccess: Consumer<KGLoginResult>) {
        KgLoginHelper.loginSimple(this, activity, onSuccess)
    }

    /**
     * false when no checkbox has been bound.
     */
    override fun isNoAgainChecked() = checkBox?.isChecked ?: false

    override fun showNoticeDialog(activity: Activity, onDismiss: DialogInterface.OnDismissListener?) {
        KgLoginHelper.showUsageNotice(this, activity, onDismiss)
    }

    override fun bindNoAgainCheckBox(checkView: CheckBox) {
        checkBox = checkView
    }

    override fun onNoticeConfirmed() {
        // Confirming the notice clears the session through the helper.
        KgLoginHelper.clearSession(this)
    }

    /**
     * Order matters: parse the extras, start a fetch if needed, store the params, leave if there
     * is no device, then build the UI and register for events.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_setting)

        val hostJson = intent.getStringExtra("host")
        cloudDevice = intent.getParcelableExtra("my_device")
        // The JSON is parsed only when the extra is non-empty, so host stays null otherwise.
        if (!TextUtils.isEmpty(hostJson)) {
            host = JSON.parseObject(intent.getStringExtra("host"), Host::class.java)
        }
        // A fetch starts only when host data is missing or has no channels and the device reports
        // online; its result arrives after the rest of onCreate has run.
        if (host == null || host?.channels.isNullOrEmpty()) {
            if (cloudDevice?.isOnline == true) fetchHostInfo()
        }
        RoomParamsHolder.updateParams(cloudDevice, host)
        // Without a device in RoomParamsHolder the list and most actions cannot work, so the
        // screen closes at once.
        if (RoomParamsHolder.getParams().baDevice == null) {
            finish()
            return
        }

        findViewById<SRecyclerView>(R.id.recycler_view).setDivider(R.color.line_groy, 1, 22, 18)
        title = "设置"
        setToolbarBack(true)
        checkKgLoginStatus()
        refreshOfflineState()
        // Registered last, after the adapter may already exist for the handlers to update.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Renames every channel whose roomId equals the sender id; only the in-memory host changes,
     * and the list is not rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(data: NotifyDevInfo) {
        host?.channels?.forEach { channel ->
            if (channel.roomId == data.bean.sendId) {
                channel.roomName = data.devName
            }
        }
    }

    /**
     * For this host, stores the new name on the host and on the RoomParamsHolder device, then
     * replaces row 0, which buildSettingItems always makes the device-name row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyA(notifyServerName: NotifyServerName) {
        if (host?.deviceId == notifyServerName.bean.sendId) {
            host?.deviceName = notifyServerName.serverName
            RoomParamsHolder.getParams().baDevice?.deviceName = notifyServerName.serverName
            (findViewById<SRecyclerView>(R.id.recycler_view).adapter as ChannelAdapter2).replaceItem(
                0,
                ChannelItem("设备名称", host?.deviceName ?: "") { openDeviceNameInput() }
            )
        }
    }

    /**
     * Updates only the in-memory host IP.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyA(serverInfoBean: NotifyServerInfo) {
        if (host?.deviceId == serverInfoBean.bean.sendId) {
            host?.deviceIp = serverInfoBean.serverIpInfo.address
        }
    }

    /**
     * Ignores events from other devices; an empty userId leaves the music-service detail blank,
     * and otherwise it shows the provider name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(bean: NotifyKGUserInfo) {
        if (bean.bean.sendId != host?.deviceId) return

        val kgName = if (bean.kgUserInfo.userId.isNotEmpty())
            KGRequestSigner.getServiceName(bean.kgUserInfo.serviceProvider) else ""

        (findViewById<SRecyclerView>(R.id.recycler_view).adapter as ChannelAdapter2)
            .updateItem(ChannelItem("音乐服务", kgName) { checkKgLogin() })
    }

    /**
     * No-op handler for the OK-only warning dialog.
     */
    private fun onEmptyDialogClick(dialog: DialogInterface, which: Int) = Unit

    private fun onUnbindConfirm(which: Int) {
        // Other buttons close the dialog with no action.
        if (which == DialogInterface.BUTTON_POSITIVE) unbindDevice()
    }

    /**
     * A Result must carry success 200 and String data; a bare String is used as the udid directly;
     * any other item gives an empty udid. The bind-info reply is parsed as a JSON object and given
     * a "udid" key, so an object with key a and udid U comes back with both a and udid, for the
     * consumer in queryBindInfo.
     */
    private fun resolveUdidRequest(response: Any): Publisher<Result<String>> {
        val udid = if (response is Result<*>) {
            if (response.success != 200) {
                throw Exception("return success:${response.success}")
            }
            response.data as String
        } else if (response is String) response else ""
        val token = PublicPreferences.getInstance().getString("token", "")
        return DeviceApi.queryBindInfo(User.getUserAccountId(), token, udid)
            .map { result ->
                result.data = JSONObject(result.data as String).put("udid", udid).toString()
                result
            }
    }

    /**
     * Used from doFinally so the dialog closes on success and on error alike.
     */
    private fun closeBindProgress() = closeProgressDialog()
}

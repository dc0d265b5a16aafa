/*
 * Lets the user give each channel of a host a distinct room, or unbind the device if any channel
 * already has a room. Channels, existing bind infos and homes arrive as JSON intent extras, and
 * the rooms of the first sorted home are loaded before picking. Tapping a channel opens a
 * RoomPickerPopup; picks arrive as RoomSelectedEvent, and new rooms as AddRoomEvent, through
 * EventBus. putBindInfo writes each pick into bindInfos, which the bind button submits. Success
 * posts ChannelBindedEvent for a bind or DeviceBindStatusChangeEvent for an unbind, then closes
 * the screen.
 */
package velredor.com.velredor.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import velredor.com.velredor.R
import velredor.com.velredor.adapter.ChannelBindAdapter
import velredor.com.velredor.api.DeviceApi
import velredor.com.velredor.event.AddRoomEvent
import velredor.com.velredor.event.ChannelBindedEvent
import velredor.com.velredor.event.DeviceBindStatusChangeEvent
import velredor.com.velredor.event.RoomSelectedEvent
import velredor.com.velredor.ui.view.RoomPickerPopup
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.util.RxSchedulers
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.util.prefs.PublicPreferences
import velredor.com.baselib.weiget.SRecyclerView
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.hostchannel.Channel
import com.velredor.banet.ApiClient
import com.velredor.banet.bean.BindInfo
import com.velredor.banet.bean.Result
import com.velredor.banet.bean.Room
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChannelBindRoomActivity2 : BaseActivity() {

    private var channels: MutableList<Channel> = ArrayList()
    private var bindInfos: MutableList<BindInfo> = ArrayList()
    /**
     * Set once in onCreate and never changed afterwards, so the screen stays in either bind or
     * unbind mode for its whole life.
     */
    private var hasBindings: Boolean = false
    private var hostId: String? = null
    private var hostCloudId: String? = null
    private var homeId: String? = null
    private val rooms: MutableList<Room> = ArrayList()
    private var homes: MutableList<com.velredor.banet.bean.Home> = ArrayList()
    /**
     * Cloud id of the channel tapped most recently. It is not cleared after a pick, so a later
     * AddRoomEvent still binds to that channel.
     */
    private var selectedCloudId: String? = null
    private var popupWindow: RoomPickerPopup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_bind_room2)

        channels = JSON.parseArray(intent.getStringExtra("channels"), Channel::class.java)
        bindInfos = JSON.parseArray(intent.getStringExtra("bindInfos"), BindInfo::class.java)
        homes = JSON.parseArray(intent.getStringExtra("homes"), com.velredor.banet.bean.Home::class.java)
        com.velredor.banet.bean.Home.sort(homes)
        // homes must hold at least one entry, since the first home after sorting supplies homeId
        // here and the room query in loadRooms.
        homeId = homes[0].homeId
        // Any channel already bound to a room switches the screen to unbind mode
        hasBindings = bindInfos.any {
            val roomId = it.roomId
            roomId != null && roomId.isNotEmpty()
        }
        hostId = intent.getStringExtra("hostId")
        hostCloudId = intent.getStringExtra("hostCloudId")

        setTitle("绑定信息")
        setToolbarBack(true)
        initViews()

        loadRooms()
        EventBus.getDefault().register(this)
    }

    private fun initViews() {
        findViewById<SRecyclerView>(R.id.recyclerview).apply {
            setDivider()
            setAdapter(ChannelBindAdapter(channels, bindInfos) {
                // In unbind mode, tapping a channel row does nothing.
                if (hasBindings) return@ChannelBindAdapter
                selectedCloudId = channels[it].cloudId
                showRoomPicker(rooms, selectedCloudId ?: "", homeId)
            })
        }
        findViewById<TextView>(R.id.unbind_button).apply {
            text = if (hasBindings) "解除绑定" else "绑定"
            setOnClickListener {
                if (!hasBindings) {
                    // Counts the channels that already have a room. For example, with 3 channels
                    // and 2 rooms chosen, 2 < 3 shows the toast and nothing is sent.
                    val filled = bindInfos.count {
                        val id = it.roomId
                        id != null && id.isNotEmpty()
                    }
                    AppUtils.toastIfTrue(filled < channels.size, "请将所有通道选择绑定房间")
                    if (filled < channels.size) return@setOnClickListener
                    submitBinding()
                } else {
                    unbindChannels()
                }
            }
        }
    }

    private fun loadRooms() {
        showProgressDialog()
        // doFinally closes the progress dialog after both success and failure. A non-200 result
        // throws inside onRoomsLoaded, and RxJava's lambda subscriber sends that to the error
        // callback, which closes the screen.
        addDisposable(DeviceApi.queryRooms(homes[0].homeId)
            .compose(RxSchedulers.applyIoMainSchedulers())
            .doFinally { hideLoading(this@ChannelBindRoomActivity2) }
            .subscribe({ onRoomsLoaded(this@ChannelBindRoomActivity2, it) },
                { onRoomsLoadError(this@ChannelBindRoomActivity2, it) })
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addedRoom(event: AddRoomEvent) {
        // The new room joins the list offered by later pickers. If a channel has been tapped, the
        // room is also bound to it straight away, through the same path as a picked room.
        rooms.add(event.room)
        if (TextUtils.isEmpty(selectedCloudId)) {
            return
        }
        roomSelected(RoomSelectedEvent(selectedCloudId, event.room))
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun showRoomPicker(rooms: List<Room>, cloudId: String, homeId: String?) {
        popupWindow = RoomPickerPopup(this, rooms, bindInfos, cloudId, homeId)
        // The popup sits at the bottom and is raised by the navigation bar height when a
        // navigation bar is present. The window stays dimmed until the dismiss listener restores
        // full alpha.
        if (AppUtils.hasNavigationBar()) {
            popupWindow?.showAtLocation(findViewById<SRecyclerView>(R.id.recyclerview), Gravity.BOTTOM, 0, AppUtils.getNavigationBarHeight())
        } else {
            popupWindow?.showAtLocation(findViewById<SRecyclerView>(R.id.recyclerview), Gravity.BOTTOM, 0, 0)
        }
        AppUtils.setWindowAlpha(this, 0.5f)
        popupWindow?.setOnDismissListener { onPickerDismissed(this) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun roomSelected(event: RoomSelectedEvent) {
        popupWindow?.dismiss()
        // The Boolean from putBindInfo is ignored; a rejected pick is reported only by the toast
        // inside it.
        putBindInfo(createBindInfo(event.cloudId, event.room))
    }

    @SuppressLint("CheckResult")
    private fun submitBinding() {
        val map = AppUtils.toMap("userToken", PublicPreferences.getInstance().getString("token", ""))
        // homeId is read from the first loaded room, not from the homeId field. This needs rooms
        // to be non-empty, which holds once every channel has a room picked from it.
        map["homeId"] = rooms[0].homeId
        map["deviceId"] = hostCloudId
        // bindInfos is sent whole as JSON, one entry per channel, including entries taken
        // unchanged from the intent.
        map["roomChannelList"] = JSON.toJSONString(bindInfos)
        val success: (String) -> Unit = { _ ->
            ToastUtil.showToastText("绑定成功")
            EventBus.getDefault().post(ChannelBindedEvent(hostId, bindInfos))
            finish()
        }
        netWrap(ApiClient.getApi().bindRoomList(map),
            { handleResult(success, it) },
            { handleError(ShowToastAction, it) })
    }

    @SuppressLint("CheckResult")
    private fun unbindChannels() {
        // The request names only the device and the token, not individual channels.
        val map = AppUtils.toMap("deviceId", hostCloudId)
        map["userToken"] = PublicPreferences.getInstance().getString("token", "")
        val success: (String) -> Unit = {
            ToastUtil.showToastText("解绑成功")
            EventBus.getDefault().post(DeviceBindStatusChangeEvent())
            finish()
        }
        netWrap(ApiClient.getApi().unbindDevice(map),
            { handleUnbindResult(success, it) },
            { handleUnbindError(ShowUnbindToastAction, it) })
    }

    /**
     * Works in two passes. The first rejects any room already held by any entry, including the
     * tapped channel's own entry, and null roomIds match each other. The second replaces the entry
     * whose channelId equals the new one and refreshes that row. Example: with [A→r1, B→none],
     * picking r1 for B shows a toast, and picking r2 for B replaces index 1. It returns false when
     * no channelId matches.
     */
    private fun putBindInfo(bindInfo: BindInfo): Boolean {
        for (existing in bindInfos) {
            if (existing.roomId == bindInfo.roomId) {
                ToastUtil.showToastText("不能选择重复房间")
                return false
            }
        }
        var i = 0
        // This is the last index, so an empty list gives -1 and the loop is skipped.
        val size = bindInfos.size - 1
        while (i <= size) {
            if (bindInfo.channelId == bindInfos[i].channelId) {
                bindInfos[i] = bindInfo
                findViewById<SRecyclerView>(R.id.recyclerview).adapter?.notifyItemChanged(i)
                return true
            }
            i++
        }
        return false
    }

    private fun createBindInfo(cloudId: String, room: Room): BindInfo =
        BindInfo().apply {
            // channelId holds the channel's cloudId, so the match in putBindInfo works only if
            // bindInfos store cloudIds as channelId.
            this.channelId = cloudId
            this.roomId = room.roomId
            channelType = "1"
            roomPic = room.roomPic
            roomName = room.roomName
            homeId = room.homeId
            inMyHomes = true
        }

    companion object {
        /**
         * Passes the result's data, cast to String, to the success lambda. handleError passes an
         * empty string when the exception has no message.
         */
        private fun handleResult(success: (String) -> Unit, result: Result<*>) = success(result.data as String)
        private fun handleError(fail: (String) -> Unit, e: Throwable) = fail(e.message ?: "")
        private fun handleUnbindResult(success: (String) -> Unit, result: Result<*>) = success(result.data as String)
        private fun handleUnbindError(fail: (String) -> Unit, e: Throwable) = fail(e.message ?: "")

        private fun hideLoading(activity: ChannelBindRoomActivity2) = activity.closeProgressDialog()

        private fun onRoomsLoaded(activity: ChannelBindRoomActivity2, result: Result<*>) {
            if (result.success != 200) {
                throw Exception(result.error)
            }
            // Rooms are appended and never cleared, and the first home's name is shown in the
            // detail text.
            activity.rooms.addAll(result.data as Collection<Room>)
            activity.findViewById<TextView>(R.id.tv_detail).text = activity.homes[0].homeName
        }

        private fun onRoomsLoadError(activity: ChannelBindRoomActivity2, e: Throwable) {
            // Only the exact network-unavailable message is shown as is; any other failure shows
            // the room-load failure text. The screen closes in both cases.
            ToastUtil.showToastText(if ("网络不可用，请检查网络设置" == e.message) "网络不可用，请检查网络设置" else "获取房间失败")
            activity.finish()
        }

        private fun onPickerDismissed(activity: ChannelBindRoomActivity2) = AppUtils.setWindowAlpha(activity, 1.0f)
    }
}

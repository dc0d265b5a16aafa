/*
 * Shows the scene modes (TV, background music, KTV, cinema) for one room and sends the chosen
 * ConditionMode to the repository before opening TvActivity or PlayBarActivity. Room id, device
 * type and party flag come from intent extras in onCreate and are stored in companion fields, so
 * every instance shares them and they outlive the activity. Channel 0's devStat in
 * RoomParamsHolder blocks every mode except music and drives the on/off hint, and NotifyDevStat
 * events keep it current. The music row first runs checkTvSignal, then startMusicMode, which
 * either sends a play command directly in party mode or goes through setModeAndRun.
 */
package velredor.com.velredor.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.api.RoomParamsHolder
import velredor.com.velredor.bean.RoomParams
import velredor.com.velredor.helper.SearchHostManager
import velredor.com.velredor.ui.view.RowLayout
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.DialogFactroy

import com.velredor.android.baapi.bean.ConditionMode
import com.velredor.android.baapi.bean.TVMate
import com.velredor.android.baapi.bean.media.LocalAux
import com.velredor.android.baapi.event.NotifyDevStat
import com.velredor.banet.bean.CloudDevice

import io.reactivex.android.schedulers.AndroidSchedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConditionModeActivity : BaseActivity() {
    /**
     * One instance is reused by every row click; mode and type are overwritten just before each
     * send.
     */
    private val conditionMode = ConditionMode()

    /**
     * The OK button's listener does nothing, so the dialog only informs.
     */
    private fun showTvSignalDialog() {
        DialogFactroy.Builder()
                .setTitle("")
                .setMessage("检测到电视信号，如果要进入背景音乐，请先将电视机关机或静音。")
                .setClickListener { _, _ -> }
                .build(this)
                .showOkDialog(R.layout.dialog_ok)
    }

    /**
     * The hint is visible unless channel 0 reports "open"; with a null or empty channel list the
     * view keeps its layout default.
     */
    private fun refreshOnOffToast() {
        if (RoomParamsHolder.getParams().channelList == null || RoomParamsHolder.getParams().channelList.isEmpty()) return
        val channel = RoomParamsHolder.getParams().channelList[0]
        findViewById<TextView>(R.id.onoff_toast).visibility = if (channel.devStat == "open") View.GONE else View.VISIBLE
    }

    // With an active AUX signal, background music is refused while the TV mode is on
    @SuppressLint("CheckResult")
    private fun checkTvSignal(function: (Boolean) -> Unit) {
        // The progress dialog opened here is closed by the caller when the result is false, or
        // later in startMusicMode.
        showProgressDialog()
        // This repository also supplies tvMate in the zip below, while conditionMode comes from a
        // freshly built one.
        val repository = RepositoryBuilder().build()
        disposable.add(repository.channelStatInfo
                .subscribe({ channelStatInfo ->
                    val media = channelStatInfo?.media
                    // Only a LocalAux source with sign 1 triggers the second lookup; any other or
                    // null media reports true at once.
                    if (media is LocalAux && media.sign == 1) {
                        addDisposable(RepositoryBuilder().build()
                                .conditionMode
                                .zipWith(repository.tvMate) { mode: ConditionMode?, mate: TVMate? ->
                                    Log.e("CondtionMode", "conditionMode = " + mode?.mode + " , stat = " + mate?.stat)
                                    // Example: mode "tv" with stat 1 gives true (conflict), while
                                    // mode "tv" with stat 0 gives false.
                                    mode?.mode == "tv" && mate?.stat == 1
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    if (it) this.showTvSignalDialog()
                                    // The flag is inverted for the caller: a conflict shows the
                                    // dialog and passes false. An error in the zip passes true, so
                                    // music still proceeds.
                                    function.invoke(!it)
                                }, { function.invoke(true) })
                        )
                    } else function.invoke(true)
                }, {
                    // Passing false makes the caller close the progress dialog opened above.
                    ToastUtil.showToastText("切换背景音乐失败，请重试")
                    function.invoke(false)
                }))
    }

    private fun bindClickListeners() {
        // On true the dialog stays open for startMusicMode, which closes it itself, directly or
        // through setModeAndRun.
        findViewById<RowLayout>(R.id.rl_music).setOnClickListener { _ ->
            checkTvSignal {
                if (it) {
                    startMusicMode()
                } else {
                    closeProgressDialog()
                }
            }
        }


        // The TV, KTV and cinema rows skip the signal check. Each passes its mode string to
        // TvActivity as the "mode" extra; cinema uses "film".
        findViewById<RowLayout>(R.id.rl_tv).setOnClickListener {
            conditionMode.mode = "tv"
            conditionMode.type = "phone"
            setModeAndRun(conditionMode) { startTvActivity("tv") }
        }

        findViewById<RowLayout>(R.id.rl_ktv).setOnClickListener {
            conditionMode.mode = "ktv"
            conditionMode.type = "phone"
            setModeAndRun(conditionMode) { startTvActivity("ktv") }
        }

        findViewById<RowLayout>(R.id.rl_cinema).setOnClickListener {
            conditionMode.mode = "film"
            conditionMode.type = "phone"
            setModeAndRun(conditionMode) { startTvActivity("film") }
        }
    }

    private fun initRows() {
        findViewById<RowLayout>(R.id.rl_tv).setTitleWithVectorDrawable(getString(R.string.tv_mate), R.drawable.vd_tv)
        findViewById<RowLayout>(R.id.rl_music).setTitleWithVectorDrawable(getString(R.string.bgm), R.drawable.vd_music)
        findViewById<RowLayout>(R.id.rl_ktv).setTitleWithVectorDrawable(getString(R.string.ktv), R.drawable.vd_ktv)
        findViewById<RowLayout>(R.id.rl_cinema).setTitleWithVectorDrawable(getString(R.string.family_cinema), R.drawable.vd_cinema)

        // Device type "A3" has no cinema row.
        if (deviceType == "A3") {
            findViewById<RowLayout>(R.id.rl_cinema).visibility = View.GONE
        }
        refreshOnOffToast()
    }

    private fun setModeAndRun(mode: ConditionMode, function: () -> Unit) {
        // Every mode except "music" needs channel 0 to be "open". A null or empty list counts as
        // not open.
        if (RoomParamsHolder.getParams().channelList?.firstOrNull()?.devStat != "open" && mode.mode != "music") {
            ToastUtil.showToastText("请先打开客厅功放")
            return
        }

        // checkTvSignal may already be showing the dialog; WaitView opens no second one.
        showProgressDialog()

        // The channel id is the roomId taken from the intent.
        val builder = RepositoryBuilder()
        builder.setChannelId(roomId)
        disposable.add(builder.build().setConditionMode(mode)
                .doFinally { closeProgressDialog() }
                .subscribe({
                    // The callback runs only on a true reply; doFinally closes the dialog on
                    // success, false and error alike.
                    if (it) function.invoke()
                    else ToastUtil.showToastText("设置失败")
                }, {
                    ToastUtil.showToastText("设置失败")
                    it.printStackTrace()
                })
        )
    }

    /**
     * Targets the params' channel on the host named by the device's local id; the result is not
     * observed.
     */
    private fun sendPlayCommand(params: RoomParams, device: CloudDevice, s: String) {
        val builder = RepositoryBuilder()
        builder.setChannelId(params.channelId)
        builder.setHostId(device.deviceLocalId)
        disposable.add(builder.build().setDevStat(s, 0, 0).subscribe())
    }

    private fun startTvActivity(mode: String) = startActivity(Intent(this@ConditionModeActivity, TvActivity::class.java).putExtra("mode", mode))

    private fun startMusicMode() {
        val roomParams = RoomParamsHolder.getParams()
        // In a party no ConditionMode is sent. The dialog from checkTvSignal is closed here, and
        // without a BaDevice nothing further happens.
        if (inParty) {
            closeProgressDialog()
            val baDevice = roomParams.getBaDevice()
            baDevice ?: return
            sendPlayCommand(roomParams, baDevice, "open")
            startActivity(Intent(this@ConditionModeActivity, PlayBarActivity::class.java))
        } else {
            conditionMode.mode = "music"
            conditionMode.type = "phone"
            setModeAndRun(conditionMode) {
                val baDevice = roomParams.getBaDevice()
                // The mode has already been set; a missing BaDevice only skips the play command
                // and the screen change.
                baDevice ?: return@setModeAndRun
                sendPlayCommand(roomParams, baDevice, "open")
                startActivity(Intent(this@ConditionModeActivity, PlayBarActivity::class.java))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyDevStat(event: NotifyDevStat) {
        // Events with an empty status or for another channel are ignored.
        if (TextUtils.isEmpty(event.devStat) || event.bean.sendId != RoomParamsHolder.getParams().channelId)
            return
        if (RoomParamsHolder.getParams().channelList.isNullOrEmpty()) return
        val channel = RoomParamsHolder.getParams().channelList[0]
        // Updates the shared params object in place, so a later setModeAndRun check sees the new
        // status.
        if (channel.roomId == event.bean.sendId) {
            channel.devStat = event.devStat
            refreshOnOffToast()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_condition_mode)
        deviceType = intent.getStringExtra("deviceType")
        title = intent.getStringExtra("roomName")
        roomId = intent.getStringExtra("roomId")
        inParty = intent.getBooleanExtra("isInParty", false)
        setToolbarBack(true)
        initRows()
        bindClickListeners()
        // Registration is undone in onDestroy.
        EventBus.getDefault().register(this)
        SearchHostManager.getInstance().connectHost(RoomParamsHolder.getParams().formatHost())
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Companion fields persist across instances until the next onCreate overwrites them.
         */
        private var roomId: String = ""
        var deviceType: String = ""
            private set
        private var inParty: Boolean = false
    }
}

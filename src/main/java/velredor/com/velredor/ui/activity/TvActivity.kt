/*
 * Shows the state of a TV, karaoke or home-cinema condition mode: whether an aux input signal is
 * present, which source feeds it, the volume and mute state, and a way to leave the mode. onCreate
 * reads the mode and the initial aux flag and registers for EventBus. onStart resets the search
 * view and, when there is no signal, runs a 20-second countdown that polls the channel state.
 * onResume loads amplifier info for supported models and then the mode's data, and both refresh
 * the hint and source texts. Main-thread EventBus events update mute, volume and signal, and can
 * switch or end the mode.
 */
package velredor.com.velredor.ui.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.api.RoomParamsHolder
import velredor.com.velredor.bean.RoomParams
import velredor.com.velredor.ui.activity.amplifier.source.TvAppFilter
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.util.LoadingDialogUtil
import velredor.com.baselib.weiget.DialogFactroy

import com.velredor.android.baapi.bean.ConditionMode
import com.velredor.android.baapi.bean.FamilyCinema
import com.velredor.android.baapi.bean.Karaoke
import com.velredor.android.baapi.bean.TVMate
import com.velredor.android.baapi.bean.media.LocalAux
import com.velredor.android.baapi.event.NotifyMute
import com.velredor.android.baapi.event.NotifyPlayConditionMode
import com.velredor.android.baapi.event.NotifyPlayInfo
import com.velredor.android.baapi.event.NotifyVolume
import com.velredor.banet.bean.CloudDevice

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.disposables.Disposable
import io.reactivex.Flowable

import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus

/**
 * 背景音乐 ==> 电视信号/卡拉OK/家庭影院
 */
class TvActivity : BaseActivity() {

    /**
     * True when the last channel query or play event reported LocalAux media with sign 1; it
     * decides whether the countdown runs and which search view is shown.
     */
    private var auxIn = false
    private var karaoke: Karaoke? = null
    /**
     * Holds the repeating volume-down loop started by a long press on the minus button; it is
     * cancelled on finger up or cancel and in onDestroy.
     */
    private var pollJob: Job? = null
    /**
     * Holds the repeating volume-up loop started by a long press on the plus button; it is
     * cancelled on finger up or cancel and in onDestroy.
     */
    private var searchJob: Job? = null
    private var familyCinema: FamilyCinema? = null
    private var tvMate: TVMate? = null
    /**
     * Expected to be "tv", "film" or "ktv". Another value gets the ktv title from
     * retrieveModeName, the film branch in updateHintText, and only loadTvMate in loadModeData.
     */
    private var mode = "tv"
    /**
     * Only loadHisTvInfo assigns this, and only for supported models; while it is null every
     * hasAmplifier check reads false.
     */
    private var amplifier: TvAppFilter? = null
    /**
     * The 1 Hz countdown subscription; null or disposed means no countdown is running, which
     * notifyPlayingInfo checks before it starts a new one.
     */
    private var searchDisposable: Disposable? = null
    private var hideVolumeJob: Job? = null
    /**
     * Set when the countdown reaches 20; while true, a no-signal state shows the search_none panel
     * instead of the spinner. It is reset in onStart and startSearchTimer.
     */
    private var searchTimedOut = false
    /**
     * Records whether the last getChannelStatInfo call succeeded; while false, each countdown tick
     * calls startSearch again.
     */
    private var channelStatus = false
    private var modeName = ""

    /**
     * Has a single permit, so at most one channel query is in flight; startSearch skips when the
     * permit is taken and releases it in doFinally.
     */
    val refreshPermit = Semaphore(1)

    private fun isAmplifierReady(): Boolean {
        // Comparing with true makes a null amplifier count as not ready.
        return amplifier?.hasDevice() == true
    }

    private fun retrieveModeName(mode: String): String {
        return when (mode) {
            "tv" -> getString(R.string.tv_mate)
            "film" -> getString(R.string.family_cinema)
            else -> getString(R.string.ktv)
        }
    }

    private fun isCurrentChannel(sendId: String?): Boolean {
        // Drops play events for other channels; a null sendId matches only when the stored
        // channelId is also null.
        return sendId == RoomParamsHolder.getParams().channelId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_condition_tv)
        // The "mode" extra is required; the non-null assertion throws if the intent lacks it.
        mode = intent.getStringExtra("mode")!!
        auxIn = intent.getBooleanExtra("iCurAuxIn", false)
        modeName = retrieveModeName(mode)
        setToolbarBack(true)
        bindListeners()

        // The guard avoids registering the same subscriber with EventBus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        Log.e("TvActivity", "onCreate -> $title $this .. NotifyPlayingInfo iCurAuxIn =  $auxIn")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate. The two long-press loops run in GlobalScope, so
        // they are cancelled here or they would outlive the activity.
        EventBus.getDefault().unregister(this)
        pollJob?.cancel()
        searchJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // loadHisTvInfo calls loadModeData itself on success and on error, so each resume loads
        // mode data once on either path.
        if (TvAppFilter.isSupportedModel(RoomParamsHolder.getParams().deviceModel)) {
            loadHisTvInfo()
        } else {
            loadModeData(mode)
        }
    }

    override fun onStart() {
        super.onStart()
        // The title is set here and not in onCreate because notify() changes modeName and then
        // calls onStart again directly.
        title = modeName
        Log.e("TvActivity", "onStart -> $title $this .. NotifyPlayingInfo sign")
        updateExitLabel()
        // Starts both frame animations; updateSearchView below stops them again when auxIn is
        // false, so they keep running only while a signal is present.
        startSearchAnimation()
        // Cleared before updateSearchView so that a no-signal start shows the searching spinner,
        // not the timed-out panel.
        searchTimedOut = false
        updateSearchView(auxIn)
        if (!auxIn) {
            startSearchTimer()
        }
        startSearch()
        loadMuteState()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen finishes the activity, so coming back needs a new launch; the
        // isFinishing check skips the call when it is already closing.
        if (!isFinishing) finish()
        stopSearchAnimation()
    }

    private fun updateExitLabel() {
        findViewById<TextView>(R.id.tv_exit).text = "退出$modeName"
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindListeners() {
        // The selected state mirrors mute: a selected button sends "normal", an unselected one
        // sends "mute".
        findViewById<TextView>(R.id.tv_mute).setOnClickListener { requestMute(if (it.isSelected) "normal" else "mute") }
        findViewById<TextView>(R.id.tv_volume_minus).setOnClickListener { subVolume() }
        // Returning true consumes the long press, so the click handler does not also fire when the
        // finger lifts.
        findViewById<TextView>(R.id.tv_volume_minus).setOnLongClickListener { startRepeatSubVolume(); true }
        // Only cancels the repeat loop on up or cancel, and returns false so normal click and
        // long-click handling still runs.
        findViewById<TextView>(R.id.tv_volume_minus).setOnTouchListener { _, e ->
            if (e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_CANCEL) pollJob?.cancel()
            false
        }
        findViewById<TextView>(R.id.tv_volume_add).setOnClickListener { addVolume() }
        findViewById<TextView>(R.id.tv_volume_add).setOnLongClickListener { startRepeatAddVolume(); true }
        // Same as the minus button, but for the plus button's loop.
        findViewById<TextView>(R.id.tv_volume_add).setOnTouchListener { _, e ->
            if (e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_CANCEL) searchJob?.cancel()
            false
        }
        findViewById<TextView>(R.id.tv_exit).setOnClickListener {
            // When tvMate reports stat 1 and a signal is present, a hint dialog replaces the exit
            // confirmation.
            val device = tvMate
            if (device != null && device.stat == 1 && auxIn) {
                showTvSignalDialog()
                return@setOnClickListener
            }
            // Only the positive button sends the exit request; other buttons just dismiss the
            // dialog.
            DialogFactroy.Builder().setTitle("确定退出${modeName}吗？")
                .setClickListener { _, which -> if (which == DialogInterface.BUTTON_POSITIVE) requestExit() }
                .build(this).showNiceDialog(R.layout.dialog_2)
        }

        findViewById<SeekBar>(R.id.pb).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The label follows the progress for both user drags and updates from
                // updateVolumeView.
                findViewById<TextView>(R.id.text_volume).text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // A tag of true marks a drag in progress, so updateVolumeView ignores incoming
                // volume events that would move the thumb under the finger. The auto-hide is
                // paused meanwhile.
                findViewById<SeekBar>(R.id.pb).tag = true
                hideVolumeJob?.cancel()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                findViewById<SeekBar>(R.id.pb).tag = false
                // Volume is sent once on release rather than on every step, and then the hide
                // timer restarts.
                setVolume(seekBar.max, seekBar.progress)
                hideVolumeLater()
            }
        })
    }

    fun setChannelStatus(flag: Boolean) {
        channelStatus = flag
    }

    private fun requestExit() {
        // Leaving the mode means setting condition mode "normal"; the activity finishes only when
        // the call reports success.
        val conditionMode = ConditionMode()
        conditionMode.mode = "normal"
        showProgressDialog()
        disposable.add(
            RepositoryBuilder().build().setConditionMode(conditionMode)
                .doFinally { closeProgressDialog() }
                .subscribe(
                    { success ->
                        if (success) {
                            finish()
                        } else {
                            ToastUtil.showToastText("退出失败")
                        }
                    },
                    {
                        ToastUtil.showToastText("退出失败")
                        it.printStackTrace()
                    }
                )
        )
    }

    private fun loadMuteState() {
        // Read once per start; a value of "mute" selects the button and any other value clears it.
        val subscription = RepositoryBuilder().build().getMute()
            .subscribe {
                findViewById<TextView>(R.id.tv_mute).isSelected = it == "mute"
            }
        disposable.add(subscription)
    }

    private fun loadHisTvInfo() {
        addDisposable(
            RepositoryBuilder().build().getHisTvInfo()
                .doFinally {
                    // Dismisses the shared loading dialog whether the request succeeded or failed.
                    LoadingDialogUtil.dismissLoading()
                }
                .subscribe(
                    { boxInfo ->
                        val appFilter = TvAppFilter().apply {
                            setForceEnabled(boxInfo.connectState == 1)
                            setDevice(boxInfo.device)
                        }
                        // Assigned before the two loads below, so their callbacks see the
                        // amplifier in their hasAmplifier checks.
                        amplifier = appFilter
                        loadAmplifierApps()
                        loadModeData(mode)
                    },
                    {
                        // On failure the amplifier keeps its previous value, null on a first run,
                        // and mode data loads without it.
                        loadModeData(mode)
                    }
                )
        )
    }

    private fun loadModeData(mode: String) {
        // tvMate loads in every mode because the exit button reads its stat; ktv and film also
        // load their own data.
        loadTvMate()
        if (mode == "ktv") {
            loadKaraoke()
        } else if (mode == "film") {
            loadFamilyCinema()
        }
    }

    private fun loadAmplifierApps() {
        val amplifierInstance = amplifier ?: return
        // Skips when the filter has no device or already holds apps, so each filter instance
        // fetches its app list at most once.
        if (!isAmplifierReady() || amplifierInstance.getAppInfos()?.isNotEmpty() == true) return
        disposable.add(
            RepositoryBuilder().build().getHisTVAppInfo()
                .subscribe { list ->
                    if (!list.isNullOrEmpty()) {
                        amplifier?.setAppInfos(list)
                        updateHintText()
                        updateSourceName()
                    }
                }
        )
    }

    /**
     * The three mode loaders can finish in any order, so each one stores its result and recomputes
     * both texts from whatever has loaded so far.
     */
    private fun loadKaraoke() {
        disposable.add(
            RepositoryBuilder().build().getKaraoke()
                .subscribe(
                    {
                        karaoke = it
                        updateHintText()
                        updateSourceName()
                    }, {
                        it.printStackTrace()
                    }
                )
        )
    }

    private fun loadFamilyCinema() {
        disposable.add(
            RepositoryBuilder().build().getFamilyCinema()
                .subscribe(
                    {
                        familyCinema = it
                        updateHintText()
                        updateSourceName()
                    }, {
                        it.printStackTrace()
                    }
                )
        )
    }

    private fun loadTvMate() {
        disposable.add(
            RepositoryBuilder().build().getTvMate()
                .subscribe(
                    {
                        tvMate = it
                        updateHintText()
                        updateSourceName()
                    }, {
                        it.printStackTrace()
                    }
                )
        )
    }

    private fun updateHintText() {
        // Example: ktv with an amplifier and karaoke.hisenseType 2 gives the tv_device name and
        // the TV wiring suffix; hisenseType 0 gives ktv_device and the amplifier wording.
        val hasAmplifier = amplifier?.hasDevice() == true
        // The tv, ktv and film device names come from resources. For ktv and film with an
        // amplifier, hisenseType 2 names the TV as the device; until that mode's data has loaded,
        // the mode's own device name is used.
        val deviceNameRes = when (mode) {
            "tv" -> R.string.tv_device
            "ktv" -> {
                if (hasAmplifier) {
                    if (karaoke?.hisenseType == 2) {
                        R.string.tv_device
                    } else {
                        R.string.ktv_device
                    }
                } else {
                    R.string.ktv_device
                }
            }
            else -> {
                if (hasAmplifier) {
                    if (familyCinema?.hisenseType == 2) {
                        R.string.tv_device
                    } else {
                        R.string.film_device
                    }
                } else {
                    R.string.film_device
                }
            }
        }
        val deviceType = getString(deviceNameRes)
        // A missing result counts as 0. tv mode always uses 0, so it always gets the
        // amplifier-host wording.
        val hisenseType = when (mode) {
            "film" -> familyCinema?.hisenseType
            "ktv" -> karaoke?.hisenseType
            "tv" -> 0
            else -> 0
        } ?: 0
        val connectSuffix = if (hasAmplifier && hisenseType > 0) {
            "并且与电视机的连线正常"
        } else {
            "并且与功放主机的连线正常"
        }
        findViewById<TextView>(R.id.hint_1).text = "请确保${deviceType}已开机、未静音，$connectSuffix"
    }

    /**
     * Builds the source label from the loaded data. With an amplifier, tv indexes signal_source by
     * signal. Type 0 gives "功放" plus family_cinema_src_1[hisenseSignal], type 1 gives a fixed
     * HDMI2 label, and type 2 uses the app list or family_cinema_src_0. Any index out of range
     * gives an empty name.
     */
    private fun updateSourceName() {
        val hasAmplifier = amplifier?.hasDevice() == true
        // Unlike updateHintText this stays nullable, so before ktv or film data loads none of the
        // type branches match and the name stays empty.
        val hisenseType = when (mode) {
            "film" -> familyCinema?.hisenseType
            "ktv" -> karaoke?.hisenseType
            "tv" -> 0
            else -> 0
        }
        // The raw signal index from the mode's data; it is null until that data has loaded.
        val api = when (mode) {
            "film" -> familyCinema?.signal
            "ktv" -> karaoke?.signal
            else -> tvMate?.signal
        }
        // Defaults to 0 when the data has not loaded, so type 0 then reads the first entry of
        // family_cinema_src_1.
        val signal = when (mode) {
            "film" -> familyCinema?.hisenseSignal ?: 0
            "ktv" -> karaoke?.hisenseSignal ?: 0
            "tv" -> 0
            else -> 0
        }
        // In film mode this list holds the amplifier's cinema apps; without an amplifier it is
        // empty.
        val karaokeSrcList = when (mode) {
            "ktv" -> amplifier?.getKaraokeApps() ?: arrayListOf()
            "film" -> amplifier?.getCinemaApps() ?: arrayListOf()
            else -> arrayListOf()
        }
        // A null app, meaning unloaded data, fails the == 0 tests, so the no-amplifier branch then
        // reads family_cinema_src_1, which gives "" while api is also null.
        val appType = when (mode) {
            "film" -> familyCinema?.app
            "ktv" -> karaoke?.app
            else -> 0
        }
        val signalSource = resources.getStringArray(R.array.signal_source)
        val familySource0 = resources.getStringArray(R.array.family_cinema_src_0)
        val familySource1 = resources.getStringArray(R.array.family_cinema_src_1)
        val signalSourceName = if (hasAmplifier) {
            when {
                mode == "tv" -> if (api != null && signalSource.indices.contains(api)) signalSource[api] else ""
                hisenseType == 0 -> {
                    if (signal < familySource1.size && (mode == "ktv" || mode == "film")) "功放${familySource1[signal]}" else ""
                }
                hisenseType == 1 -> "电视HDMI2"
                hisenseType == 2 -> {
                    // Example: two karaoke apps and hisenseSignal 1 show the second app.
                    // hisenseSignal 5 shows nothing, and it does not fall back to
                    // family_cinema_src_0.
                    if (!karaokeSrcList.isNullOrEmpty()) {
                        if (signal in karaokeSrcList.indices) karaokeSrcList[signal] else ""
                    } else if (appType == 0) {
                        if (api != null && familySource0.indices.contains(api)) familySource0[api] else ""
                    } else {
                        ""
                    }
                }
                else -> ""
            }
        } else {
            when {
                mode == "ktv" || mode == "film" -> {
                    if (appType == 0) {
                        if (api != null && familySource0.indices.contains(api)) familySource0[api] else ""
                    } else {
                        if (api != null && familySource1.indices.contains(api)) familySource1[api] else ""
                    }
                }
                mode == "tv" -> if (api != null && signalSource.indices.contains(api)) signalSource[api] else ""
                else -> ""
            }
        }
        // An empty name hides the view; the text is still set with the "信号源：" prefix.
        findViewById<TextView>(R.id.source_name).visibility = if (TextUtils.isEmpty(signalSourceName)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.source_name).text = "信号源：$signalSourceName"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyMute(event: NotifyMute) {
        findViewById<TextView>(R.id.tv_mute).isSelected = event.isMute
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun NotifyVolume(event: NotifyVolume) {
        // Only "aux" volume events change this screen; other types are ignored.
        if (event.type == "aux") {
            updateVolumeView(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyPlayingInfo(event: NotifyPlayInfo) {
        if (!isCurrentChannel(event.bean.sendId)) return
        val media = event.playingInfo.media
        if (media is LocalAux) {
            // Only LocalAux media changes the signal state; other media types leave auxIn and the
            // views as they are.
            auxIn = media.sign == 1
            updateSearchView(auxIn)
            Log.e("TvActivity", "refreshSearch -> $auxIn : $this iCurAuxIn = $auxIn")
            // The countdown restarts only when the signal is lost, the search has not timed out,
            // and no countdown is running. Losing the signal after a timeout keeps the search_none
            // panel.
            if (!auxIn && !searchTimedOut && (searchDisposable == null || searchDisposable!!.isDisposed)) {
                startSearchTimer()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyPlayConditionMode) {
        // This checks the event's mode; the activity keeps running for tv,
        // film and ktv modes.
        if (event.conditionMode.mode == "normal") {
            finish()
            return
        }
        if (event.conditionMode.mode == "music") {
            val deviceParams = RoomParamsHolder.getParams()
            // Without a room device the method returns, with no state sent and no navigation.
            val device = deviceParams.baDevice ?: return
            sendPlayState(deviceParams, device, "open")
            // This screen then finishes through onStop once PlayBarActivity covers it.
            startActivity(Intent(this, PlayBarActivity::class.java))
        } else {
            mode = event.conditionMode.mode
            modeName = retrieveModeName(mode)
            // Re-runs the start logic directly: the title, exit label, search view reset,
            // countdown, channel query and mute load.
            onStart()
            updateSourceName()
            loadModeData(mode)
        }
    }

    private fun showTvSignalDialog() {
        DialogFactroy.Builder()
            .setTitle("")
            .setMessage("检测到电视信号，如果要进入背景音乐，请先将电视机关机或静音。")
            .setClickListener { _, _ -> }
            .build(this)
            .showOkDialog(R.layout.dialog_ok)
    }

    @SuppressLint("CheckResult")
    fun startSearch() {
        // tryAcquire does not block, so a call made while a query is in flight returns at once
        // instead of queueing.
        if (!refreshPermit.tryAcquire()) return
        RepositoryBuilder().build()
            .getChannelStatInfo()
            .doFinally {
                try {
                    refreshPermit.release()
                } catch (e: Throwable) {
                }
            }
            .subscribe(
                { info ->
                    setChannelStatus(true)
                    // A null info, or media that is not LocalAux, yields a null sign and so auxIn
                    // becomes false.
                    val sign = (info?.media as? LocalAux)?.sign
                    Log.e("TvActivity", "getChannelInfo sign =$sign $this")
                    auxIn = sign == 1
                    updateSearchView(auxIn)
                },
                {
                    // A failure leaves channelStatus false, so the next countdown tick queries
                    // again.
                    setChannelStatus(false)
                    Log.e("TvActivity", "getChannelInfo sign fail $this")
                }
            )
    }

    private fun requestMute(muteCmd: String) {
        val subscription = RepositoryBuilder().build().setMute(muteCmd)
            .subscribe { Log.i("TvActivity", "setMute:$it") }
        disposable.add(subscription)
    }

    private fun setVolume(max: Int, progress: Int) {
        // Sends the seek bar's max and progress, for example 100 and 35.
        val subscription = RepositoryBuilder().build().setVolume("", max, progress)
            .subscribe { Log.i("TvActivity", "subVolume:$it") }
        disposable.add(subscription)
    }

    private fun subVolume() {
        val subscription = RepositoryBuilder().build().subVolume(0, 0)
            .subscribe { Log.i("TvActivity", "subVolume:$it") }
        disposable.add(subscription)
    }

    private fun addVolume() {
        val subscription = RepositoryBuilder().build().addVolume(0, 0)
            .subscribe { Log.i("TvActivity", "addVolume:$it") }
        disposable.add(subscription)
    }

    private fun startRepeatAddVolume() {
        // Calls addVolume at once and then every 200 ms on the IO dispatcher until the job is
        // cancelled, so a one-second hold sends about five requests.
        searchJob = GlobalScope.launch(Dispatchers.IO) {
            while (true) {
                addVolume()
                delay(200)
            }
        }
    }

    private fun startRepeatSubVolume() {
        // Same as the volume-up loop, but calls subVolume.
        pollJob = GlobalScope.launch(Dispatchers.IO) {
            while (true) {
                subVolume()
                delay(200)
            }
        }
    }

    private fun startSearchTimer() {
        // Disposes any earlier countdown first, so ticks from two timers never mix.
        searchDisposable?.dispose()
        searchTimedOut = false
        // Emits 0 at once and then one value per second; tick 20 arrives after 20 seconds.
        searchDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { sign ->
                if (sign >= 20) {
                    // At tick 20 the countdown is disposed, removed from the shared container, and
                    // one last channel query is made. updateSearchProgress still runs afterwards
                    // in the same callback.
                    searchDisposable?.run {
                        dispose()
                        // delete removes the subscription from the CompositeDisposable without
                        // disposing it a second time.
                        disposable.delete(this)
                        startSearch()
                    }
                }
                updateSearchProgress(sign)
            }
        disposable.add(searchDisposable!!)
    }

    private fun updateSearchProgress(sign: Long) {
        Log.e("TvActivity", "updateTVInfo sign $sign ,iCurAuxIn = $auxIn $this")
        // When a signal appears mid-countdown, the found view is shown; updateSearchView also
        // disposes the countdown.
        if (auxIn) {
            updateSearchView(true)
            return
        }
        // Retries the query on each tick while the last one failed; the permit stops overlapping
        // requests.
        if (!channelStatus) {
            startSearch()
        }
        // Example: tick 3 shows 17s and tick 20 shows 0s; a value outside 0..20 is shown as 0.
        val seconds = (20 - sign).takeIf { it in 0..20 } ?: 0
        findViewById<TextView>(R.id.tv_info)?.text = "${getString(R.string.signal_searching)}(${seconds}s)"
        if (sign >= 20) {
            // Sets the flag first, so later no-signal events keep this panel instead of restarting
            // the search.
            searchTimedOut = true
            findViewById<ImageView>(R.id.img_search).visibility = View.GONE
            findViewById<TextView>(R.id.tv_info).visibility = View.GONE
            findViewById<ImageView>(R.id.img_search_finish).visibility = View.GONE
            findViewById<LinearLayout>(R.id.search_none).visibility = View.VISIBLE
            updateHintText()
            stopSearchAnimation()
        }
    }

    private fun updateSearchView(isFind: Boolean) {
        if (isFind) {
            // A detected signal stops the countdown and nulls it, so notifyPlayingInfo may start a
            // new one if the signal is lost later.
            searchDisposable?.dispose()
            searchDisposable = null
            findViewById<ImageView>(R.id.img_search).visibility = View.GONE
            findViewById<TextView>(R.id.tv_info).visibility = View.GONE
            findViewById<LinearLayout>(R.id.search_none).visibility = View.GONE
            findViewById<ImageView>(R.id.img_search_finish).visibility = View.VISIBLE
            startSearchAnimation()
        } else {
            // After a timeout the no-signal panel stays, and the hint is refreshed in case mode
            // data arrived since.
            if (searchTimedOut) {
                findViewById<ImageView>(R.id.img_search).visibility = View.GONE
                findViewById<TextView>(R.id.tv_info).visibility = View.GONE
                findViewById<ImageView>(R.id.img_search_finish).visibility = View.GONE
                findViewById<LinearLayout>(R.id.search_none).visibility = View.VISIBLE
                updateHintText()
            } else {
                findViewById<LinearLayout>(R.id.search_none).visibility = View.GONE
                findViewById<ImageView>(R.id.img_search).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_info).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_search_finish).visibility = View.GONE
            }
            stopSearchAnimation()
        }
    }

    private fun startSearchAnimation() {
        // Both ImageViews must hold an AnimationDrawable; the casts throw otherwise.
        val searchDrawable = findViewById<ImageView>(R.id.img_search).drawable as AnimationDrawable
        val finishDrawable = findViewById<ImageView>(R.id.img_search_finish).drawable as AnimationDrawable
        if (!searchDrawable.isRunning) searchDrawable.start()
        if (!finishDrawable.isRunning) finishDrawable.start()
    }

    private fun stopSearchAnimation() {
        val searchDrawable = findViewById<ImageView>(R.id.img_search).drawable as AnimationDrawable
        if (searchDrawable.isRunning) {
            searchDrawable.stop()
            findViewById<ImageView>(R.id.img_search).clearAnimation()
        }
        val finishDrawable = findViewById<ImageView>(R.id.img_search_finish).drawable as AnimationDrawable
        if (finishDrawable.isRunning) {
            finishDrawable.stop()
            findViewById<ImageView>(R.id.img_search_finish).clearAnimation()
        }
    }

    private fun updateVolumeView(info: NotifyVolume) {
        val pb = findViewById<SeekBar>(R.id.pb)
        // Skipped while the user drags the seek bar, which sets the tag to true.
        if (pb.tag == true) return
        // max is set before progress, so a volume above the old max is not clamped by it.
        pb.max = info.total
        pb.progress = info.volume
        // 静音状态
        findViewById<TextView>(R.id.tv_mute).isSelected = info.volume == 0
        // 音量按钮
        findViewById<ImageView>(R.id.iv_volume).isSelected = info.volume == 0
        // 音量控制view
        if (findViewById<LinearLayout>(R.id.rl_volume).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.rl_volume).visibility = View.VISIBLE
            hideVolumeLater()
        } else {
            hideVolumeLater()
        }
    }

    private fun hideVolumeLater() {
        // Cancelling the previous timer means only the newest one hides the panel, 2500 ms after
        // the last event or seek release.
        hideVolumeJob?.cancel()
        // Runs on the Main dispatcher because it changes view visibility.
        hideVolumeJob = GlobalScope.launch(Dispatchers.Main) {
            delay(2500)
            findViewById<LinearLayout>(R.id.rl_volume).visibility = View.GONE
        }
    }

    private fun sendPlayState(params: RoomParams, device: CloudDevice, state: String) {
        val builder = RepositoryBuilder()
        // Channel and host are set on the builder before build(), so the request goes to that
        // room's device.
        builder.setChannelId(params.channelId)
        builder.setHostId(device.deviceLocalId)
        disposable.add(builder.build().setDevStat(state, 0, 0).subscribe())
    }
}

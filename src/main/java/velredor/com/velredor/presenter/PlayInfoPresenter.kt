/*
 * Presents and controls what a room's playback channel is doing, on behalf of an activity, by
 * sending repository requests and folding server push events into one channel state. All presenter
 * instances share the companion's channel state, volume limit, delay-close settings and delegate
 * list, so a change made by one screen is seen by all. EventBus events update that shared state
 * and then notify every registered PlaybackControl on the main thread. User actions go out as Rx
 * requests whose results show toasts, progress dialogs and popups. Each Rx subscription is kept in
 * one CompositeDisposable, and release() must be called to unregister from EventBus and cancel all
 * of them.
 */
package velredor.com.velredor.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.Window
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import velredor.com.velredor.api.AlbumSetConverter
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.api.RoomParamsHolder
import velredor.com.velredor.control.KeyLock
import velredor.com.velredor.control.PlaybackControl
import velredor.com.velredor.helper.StackBlur
import velredor.com.velredor.ui.activity.TvActivity
import velredor.com.velredor.ui.view.FmListPopup
import velredor.com.velredor.ui.view.NetRadioListPopup
import velredor.com.velredor.ui.view.PopupHelper
import velredor.com.velredor.ui.view.ProgramListPopup
import velredor.com.velredor.ui.view.RoomDelayClosePopup
import velredor.com.velredor.ui.view.SourceSwitchPopup
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.crypto.Consumer
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.util.RxSchedulers
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.util.prefs.PrivatePreferences
import com.velredor.android.baapi.bean.DelayClose
import com.velredor.android.baapi.bean.PageResult
import com.velredor.android.baapi.bean.PlayList
import com.velredor.android.baapi.bean.PlayRes
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta
import com.velredor.android.baapi.bean.hostchannel.ChannelStatInfo
import com.velredor.android.baapi.bean.hostchannel.PlayingInfo
import com.velredor.android.baapi.bean.media.ChildMedia
import com.velredor.android.baapi.bean.media.CloudMusic
import com.velredor.android.baapi.bean.media.LocalAux
import com.velredor.android.baapi.bean.media.LocalFm
import com.velredor.android.baapi.bean.media.Media
import com.velredor.android.baapi.bean.media.Music
import com.velredor.android.baapi.bean.media.NetRadio
import com.velredor.android.baapi.bean.media.News
import com.velredor.android.baapi.bean.media.Section
import com.velredor.android.baapi.event.NotifyAddFavoriteMeida
import com.velredor.android.baapi.event.NotifyDelFavoriteMeida
import com.velredor.android.baapi.event.NotifyDelayCloserTimer
import com.velredor.android.baapi.event.NotifyDevStat
import com.velredor.android.baapi.event.NotifyKGUserInfo
import com.velredor.android.baapi.event.NotifyModifyDelayCloserTimer
import com.velredor.android.baapi.event.NotifyMute
import com.velredor.android.baapi.event.NotifyPlayConditionMode
import com.velredor.android.baapi.event.NotifyPlayInfo
import com.velredor.android.baapi.event.NotifyPlayMode
import com.velredor.android.baapi.event.NotifyPlayState
import com.velredor.android.baapi.event.NotifyPlayTime
import com.velredor.android.baapi.event.NotifyUpdateAlbumSetFavoriteSet
import com.velredor.android.baapi.event.NotifyVolume
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.BackpressureStrategy
import io.reactivex.Emitter
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

open class PlayInfoPresenter(view: BaseActivity) {

    /**
     * Held weakly so that pending requests do not keep a finished activity alive; each UI step
     * reads it again and skips the work once the activity is gone.
     */
    private val activityRef = WeakReference(view)
    /**
     * Holds every request and timer started here; disposeAll() and release() cancel them together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set inside the Flowable.create callback that setVolume subscribes to, and reused for later
     * volume steps.
     */
    private var volumeEmitter: Emitter<Int>?=null
    private var volumeDisposable: Disposable? = null
    /**
     * Allows only one favorite check per media id at a time; it is released by updateFavoriteState
     * or handleError.
     */
    private val favoriteLock = KeyLock()
    /**
     * Allows only one lyric request per media id at a time; both outcomes of the request in
     * loadMusicLrc release it.
     */
    private val lrcLock = KeyLock()
    private var delayCloseWindow: RoomDelayClosePopup? = null
    /**
     * The list popup shown last, kept so that its selection callback can dismiss it before it
     * starts playback.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Counts failed channel-stat loads; it is never reset, so a presenter retries at most three
     * times in its lifetime.
     */
    private var retryCount = 0
    /**
     * Counts volume requests still in flight: setVolumeValue increments it and doFinally
     * decrements it, never below zero.
     */
    private var pendingVolumeCount = 0

    /**
     * Everything here is static and shared by all presenter instances, so the channel state
     * survives when a screen is recreated.
     */
    companion object Helper {

        /**
         * Guarded by its own lock for add and remove; addDelegate ignores a delegate that is
         * already registered.
         */
        private val delegates: MutableList<PlaybackControl> = mutableListOf()
        /**
         * The channel state read by delegates; it is replaced by loadCurrentChannel when the room
         * changes and by onChannelStatLoaded when a fetch succeeds.
         */
        private var channelStat: ChannelStatInfo = ChannelStatInfo()
        /**
         * Room whose state channelStat holds now; loadCurrentChannel compares against it to decide
         * whether to reset.
         */
        private var roomId: String? = null
        /**
         * Upper volume bound, used by volumeUp and sent with each volume request;
         * loadCurrentChannel replaces it with the channel's volume total.
         */
        private var volumeMax = 31
        private var delayClose: DelayClose? = null
        /**
         * The last EventBus event handled by any instance, used by replaceLastObject to dedupe.
         */
        private var lastObject: Any? = null
        fun addDelegate(delegate: PlaybackControl) {
            synchronized(delegates) {
                if (!delegates.contains(delegate)) {
                    delegates.add(delegate)
                }
            }
        }

        fun removeDelegate(delegate: PlaybackControl) {
            synchronized(delegates) {
                delegates.remove(delegate)
            }
        }

        fun currentDelayClose() = delayClose

        fun currentChannelStat() = channelStat
        fun currentVolumeMax() = volumeMax

        /**
         * Stores the new delay-close settings before calling notifyDelayCloseChanged, so delegates
         * read the updated value.
         */
        fun setDelayCloseAndNotify(value: DelayClose) {
            delayClose = value
            notifyDelayCloseChanged()
        }

        // Returns false when this event object was already handled.
        private fun replaceLastObject(event: Any): Boolean {
            if (lastObject == event) {
                return false
            }
            lastObject = event
            return true
        }

        private fun notifyDelayCloseChanged() {
            // Each notify helper posts to the main thread through GlobalScope, so delegates run
            // after the current handler returns and always on the UI thread.
            GlobalScope.launch(Dispatchers.Main) {
                delegates.forEach {
                    it.onDelayCloseChanged()
                }
            }
        }

        private fun notifyChannelStatChanged() {
            GlobalScope.launch(Dispatchers.Main) {
                delegates.forEach {
                    it.onChannelStatChanged()
                }
            }
        }

        /**
         * isFav is written at once, before the posted notification runs, so a read in the same
         * call already sees the new flag.
         */
        private fun setFavoriteAndNotify(active: Boolean) {
            channelStat.isFav = active
            GlobalScope.launch(Dispatchers.Main) {
                delegates.forEach {
                    it.onFavoriteChanged(active)
                }
            }
        }

        private fun notifyLrcLoaded(lrc: String) {
            GlobalScope.launch(Dispatchers.Main) {
                delegates.forEach {
                    it.onLrcLoaded(lrc)
                }
            }
        }

        private fun notifyPlayTimeChanged() {
            GlobalScope.launch(Dispatchers.Main) {
                delegates.forEach {
                    it.onPlayTimeChanged()
                }
            }
        }

        private fun notifyVolumeChanged() {
            GlobalScope.launch(Dispatchers.Main) {
                delegates.forEach {
                    it.onVolumeChanged()
                }
            }
        }

        /**
         * Builds the state used right after a room change: the current channel id, its device
         * status or "open" when the channel is unknown, room state "inNormal", and zero volume and
         * play time. Its anonymous Media has source "default", duration 0 and an empty play name,
         * so tickPlayTime stops after the first tick.
         */
        fun createDefaultChannelStat(): ChannelStatInfo {
            val cs = ChannelStatInfo()
            cs.channelId = RoomParamsHolder.params.channelId
            val channel = RoomParamsHolder.params.getChannel(cs.channelId)
            cs.devStat = channel?.devStat ?: "open"
            cs.roomStat = "inNormal"
            cs.media = object : Media() {
                override fun _getDuration(): Long {
                    return 0
                }

                override fun _setDuration(i: Int) {
                }
                override fun findPlayName(): String {
                    return ""
                }
            }
            cs.media.mediaSrc = "default"
            cs.mute = ""
            cs.volume = 0
            cs.playMode = ""
            cs.playStat = ""
            cs.playTime = 0
            return cs
        }

        /**
         * Order used by switchPlayMode to pick the next mode; the last entry wraps back to the
         * first.
         */
        private val playModes = listOf("normal", "circle", "shuffle", "single")

        /**
         * A resource id of 0 or a drawable that cannot be found gives null; otherwise the drawable
         * is tinted with tintColor.
         */
        fun tintedDrawable(context: Context, drawableResId: Int, tintColor: Int?): Drawable? {
            if (drawableResId == 0) {
                return null
            }
            val drawable = ContextCompat.getDrawable(context, drawableResId) ?: return null
            return tint(drawable, tintColor!!)
        }

        private fun tint(drawable: Drawable, tintColor: Int): Drawable {
            // mutate() gives the wrapped drawable its own state, so tinting it does not change
            // other drawables loaded from the same resource.
            val wrap = DrawableCompat.wrap(drawable).mutate()
            DrawableCompat.setTint(wrap, tintColor)
            return wrap
        }
    }

    /**
     * Closes the progress dialog and always shows a toast, with the success text or the failure
     * text.
     */
    private fun showDeleteFromQueueResult(healthy: Boolean) {
        activityRef.get()?.closeProgressDialog()
        ToastUtil.showToastText(if (healthy) "加入下载队列成功" else "加入下载队列失败")
    }

    private fun showOperationResult(healthy: Boolean) {
        activityRef.get()?.closeProgressDialog()
        if (!healthy) {
            ToastUtil.showToastText("操作失败")
        }
    }

    init {
        // Registration must come first so that no push event is missed, and loadCurrentChannel
        // then resets the shared state if this presenter belongs to a different room.
        EventBus.getDefault().register(this)
        loadCurrentChannel()
    }

    /**
     * Works only while the current media is a LocalFm: it starts an FM scan, or stops it when
     * isStop is true, on that FM's fmId. The progress dialog is closed in doFinally whatever the
     * outcome.
     */
    fun searchFm(isStop: Boolean) {
        val media = channelStat.media
        if (media !is LocalFm) {
            ToastUtil.showToastText((if (isStop) "停止搜台" else "搜台") + "失败,当前不是FM播放模式")
            return
        }
        activityRef.get()?.showProgressDialog()
        val local = RepositoryBuilder().build().autoSearchFm(media.fmId, if (isStop) "stop" else "search")
                .doFinally { activityRef.get()?.closeProgressDialog() }
                .subscribe({
                    if (!it) {
                        // Throwing inside the Rx success callback sends it to the error callback,
                        // so a false result shows the same failure toast as a failed request.
                        throw Exception("return false")
                    }

                }, {
                    ToastUtil.showToastText((if (isStop) "停止搜台" else "搜台") + "失败")

                })
        disposables.add(local)
    }

    private fun showOperationResultQuiet(healthy: Boolean) {
        activityRef.get()?.closeProgressDialog()
        if (!healthy) {
            ToastUtil.showToastText("操作失败")
        }
    }

    /**
     * param must parse as an integer; toInt() throws on anything else, before any request is sent.
     * The value goes out together with the current volumeMax.
     */
    open fun setVolumeValue(param: String) {
        pendingVolumeCount++
        val local = RepositoryBuilder().build()
                .setVolume("", volumeMax, param.toInt())
                .doFinally {
                    if (pendingVolumeCount > 0) {
                        pendingVolumeCount--
                    }
                }
                .subscribe({ onPlayModeChanged(it) }, { onPlayModeChanged(false) })
        disposables.add(local)
    }

    fun getActivity(): Activity? {
        return activityRef.get()
    }

    /**
     * The blur runs on an IO thread and callBack receives the result on the main thread. Nothing
     * is delivered if the presenter's disposables are cleared first.
     */
    fun loadBitmap(bitmap: Bitmap?, callBack: (Bitmap) -> Unit) {
        val local: Disposable = Flowable.create<Bitmap>({ emitter ->
            emitter.onNext(StackBlur.blur(bitmap, 4, false))
            emitter.onComplete()
        }, BackpressureStrategy.ERROR)
                .compose(RxSchedulers.applyIoMainSchedulers<Bitmap>())
                .subscribe({ it: Bitmap -> callBack(it) })
        disposables.add(local)
    }

    /**
     * Each Pair is a source key and the label shown for it. AUX entries follow the channel's
     * auxCount (one entry for 1, two for 2 or more), and both FM entries appear only when
     * AppUtils.isKnownDevicePrefix accepts the channel's room id.
     */
    fun showSourceSelector() {

        val data = ArrayList<Pair<String, String>>()
        data.add(Pair("cloudMusic", "在线音乐"))
        data.add(Pair("localMusic", "本地音乐"))
        data.add(Pair("netRadio", "网络电台"))
        data.add(Pair("cloudNews", "新闻资讯"))
        data.add(Pair("cloudStoryTelling", "语言节目"))
        data.add(Pair("children", "儿童"))
        val channel = RoomParamsHolder.params.getCurrentChannel()
        if (channel.auxCount > 0) {
            data.add(Pair("localAux1", "AUX1"))
            if (channel.auxCount > 1) {
                data.add(Pair("localAux2", "AUX2"))
            }
        }
        if (AppUtils.isKnownDevicePrefix(channel.roomId)) {
            data.add(Pair("localFm1", "FM1"))
            data.add(Pair("localFm2", "FM2"))
        }
        // The server names the source only "localAux" or "localFm", so the auxId or fmId chooses
        // the numbered key: a LocalFm with fmId "1" is marked as "localFm2", and one with fmId "0"
        // as "localFm1".
        var selectedSrc = channelStat.media?.mediaSrc ?: ""
        if (selectedSrc == "localAux") {
            selectedSrc = if ("0" == (channelStat.media as LocalAux).auxId) "localAux1" else "localAux2"
        } else if (selectedSrc == "localFm") {
            selectedSrc = if ("0" == (channelStat.media as LocalFm).fmId) "localFm1" else "localFm2"
        }

        showSourceList(data, selectedSrc, Consumer {
            // Reverses that mapping: "localAux2" is sent as source "localAux" with id "1", and a
            // plain key such as "netRadio" keeps its name with id "0".
            var src = it.first
            var id = "0"
            if (it.first == "localAux1") {
                src = "localAux"
                id = "0"
            } else if (it.first == "localAux2") {
                src = "localAux"
                id = "1"
            } else if (it.first == "localFm1") {
                src = "localFm"
                id = "0"
            } else if (it.first == "localFm2") {
                src = "localFm"
                id = "1"
            }
            switchAudioSource(src, id)
        })

    }

    open fun showSourceList(data: List<Pair<String, String>>, selectedSrc: String, onSelected: Consumer<Pair<String, String>>) {
        val activity = activityRef.get() ?: return
        showPopup(SourceSwitchPopup(activity, data, selectedSrc, onSelected))
    }

    /**
     * On failure onChannelStatLoaded receives null, which starts a retry while retries remain.
     */
    fun loadChannelStat() {
        val local = RepositoryBuilder().build().getChannelStatInfo()
                .subscribe({ onChannelStatLoaded(it) }, {
                    onChannelStatLoaded(null)
                })
        disposables.add(local)
    }

    open fun showPlayListPopup(playList: List<PlayList>?) {
        val onSelect = Consumer<PlayList> {
            addToPlayList(it)
        }
        val activity = activityRef.get() ?: return
        PopupHelper(activity).showPlayListPopup(playList, onSelect)
    }

    /**
     * Returns early unless the current media is a Music with an id and no lyric is stored yet, so
     * lyrics for one track are fetched once.
     */
    fun loadMusicLrc() {
        val media = channelStat.media
        if (media !is Music || media._getId() == null || !TextUtils.isEmpty(channelStat.lrc)) {
            return
        }
        if (!lrcLock.tryEnter(media._getId())) {
            Log.e("PlayInfoPresenter", "loadMusicLrc tryLock fail = " + media._getId())
            return
        }
        Log.e("PlayInfoPresenter", "loadMusicLrc = " + media._getId())
        val local = RepositoryBuilder().build()
                .getSongLyric(media.songId, media.songMid, media.songName, media.duration)
                .subscribe({
                    // The track may have changed while the request ran, so the lyric is stored
                    // only when the id still matches. Delegates are notified either way.
                    if (media._getId() == channelStat.media._getId()) {
                        channelStat.lrc = it
                    }
                    Helper.notifyLrcLoaded(it)
                    lrcLock.release()
                }, {
                    lrcLock.release()
                })
        disposables.add(local)
    }

    /**
     * selected is the media id that the popup marks as current; a pick dismisses the popup and
     * plays through playMedia.
     */
    open fun showMediaListPopup(page: PageResult<Media>?, selected: String?) {
        val onSelect = Consumer<Media> {
            popupWindow?.dismiss()
            playMedia(it)
        }
        val activity = activityRef.get() ?: return
        popupWindow = ProgramListPopup(activity, page, selected, onSelect)
        showPopup(popupWindow)

    }

    fun loadCurrentPlayList(mediaId:String?) {
        val local = RepositoryBuilder().build()
                .getCurrentPlayList(1, 50, mediaId)
                .subscribe({onCurrentPlayListLoaded(it)}, { onCurrentPlayListLoaded(null)})
        disposables.add(local)
    }

    /**
     * A null or empty page shows a toast. Otherwise the current media id, or "" when there is
     * none, marks the playing entry.
     */
    private fun onCurrentPlayListLoaded(page: PageResult<Media>?) {
        if (page == null || page.datas.isEmpty()) {
            ToastUtil.showToastText("获取当前播放列表失败")
            return
        }
        var mediaId = ""
        if (channelStat.media != null) {
            mediaId = channelStat.media._getId()
        }
        showMediaListPopup(page, mediaId)
    }

    /**
     * The progress dialog opened here is closed by doFinally and again by showDelayCloseResult.
     */
    fun setDelayCloseTimer(devStat: String?, delayMins: Int, repeatDays: Int) {
        activityRef.get()?.showProgressDialog()
        val bean = RepositoryBuilder().build()
                .modifyDelayCloseTimer(devStat, delayMins, repeatDays)
                .doFinally {
                    activityRef.get()?.closeProgressDialog()
                }
                .subscribe({showDelayCloseResult(it)}, {showDelayCloseResult(false)})
        disposables.add(bean)
    }

    /**
     * Any visible delay-close popup is dismissed first, so that only one is shown and
     * delayCloseWindow points at it.
     */
    open fun showDelayClosePopup(delay: DelayClose) {
        val activity = activityRef.get() ?: return
        if (delayCloseWindow != null && delayCloseWindow!!.isShowing) {
            delayCloseWindow?.dismiss()
        }
        delayCloseWindow = RoomDelayClosePopup(activity, delay) {
            var selected = it.toInt()
            // Index 0 turns the timer off, and every other index turns it on.
            val devStat = if (selected == 0) "disable" else "enable"
            // Indexes up to 6 are delay minutes, higher ones are repeat days
            val minutes = intArrayOf(-1, 10, 20, 30, 60, 90, 120, 1, 3, 5, 7)
            var delayMins = 0
            var repeatDays = 0
            // Clears the reference first, so that push events arriving after a choice no longer
            // update this popup.
            setDelayCloseDialog(null)
            if (selected < 0) {
                selected = 0
            }
            // Indexes above 10 are ignored, which also keeps the lookup inside the array of 11
            // values.
            if (selected > 10) {
                return@RoomDelayClosePopup
            }
            // Worked cases: index 3 sends 30 delay minutes and 0 repeat days; index 8 sends 0
            // minutes and 3 repeat days; index 0 sends -1 minutes with "disable".
            if (selected > 6) {
                repeatDays = minutes[selected]
            } else {
                delayMins = minutes[selected]
            }
            setDelayCloseTimer(devStat, delayMins, repeatDays)
        }
        // The popup is raised by the navigation bar height when there is one, so the bar does not
        // cover it, and the activity is dimmed until it is dismissed.
        if (AppUtils.hasNavigationBar()) {
            val navigationBarHeight = AppUtils.getNavigationBarHeight()
            delayCloseWindow!!.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, navigationBarHeight)
        } else {
            delayCloseWindow!!.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        }
        setWindowAlpha(activity.window, 0.5f)
        delayCloseWindow!!.setOnDismissListener({
            setWindowAlpha(activity.window, 1.0f)
            setDelayCloseDialog(null)
        })
    }

    /**
     * The attributes must be assigned back to the window for the new alpha to take effect.
     */
    fun setWindowAlpha(window: Window, alpha: Float) {
        val lp = window.attributes
        lp.alpha = alpha
        window.attributes = lp
    }

    fun setDelayCloseDialog(dialog: RoomDelayClosePopup?) {
        this.delayCloseWindow = dialog
    }

    /**
     * Sends the current media to downloadMusicList and reports the outcome with the download-queue
     * toast.
     */
    fun addCurrentToFavorite() {
        activityRef.get()?.showProgressDialog()
        val local = RepositoryBuilder().build()
                .downloadMusicList("", listOf(channelStat.media))
                .subscribe({
                    showDeleteFromQueueResult(it)
                }, {
                    showDeleteFromQueueResult(false)
                })
        disposables.add(local)
    }

    /**
     * Only Music can change mode. Worked cases: "circle" (index 1) becomes "shuffle"; "single"
     * gives index 4, which wraps to "normal"; an unknown mode has index -1 and therefore also goes
     * to "normal".
     */
    fun switchPlayMode() {
        if (channelStat.media !is Music) {
            ToastUtil.showToastText("非音乐资源播放模式不能切换")
            return
        }
        var index = playModes.indexOf(channelStat.playMode) + 1;
        if (index >= playModes.size) {
            index = 0;
        }
        val local = RepositoryBuilder().build()
                .setPlayMode(playModes[index])
                .subscribe({showOperationResult(it)}, {showOperationResult(false)})
        disposables.add(local)
    }

    open fun volumeDown() {
        // Works from the shared channelStat.volume, which is not changed here; it only moves when
        // a NotifyVolume event arrives.
        var volume = channelStat.volume
        if (volume > 0) {
            volume--;
            setVolume(volume)
        } else {
            ToastUtil.showToastText("设备音量已调到最小")
        }
    }

    /**
     * Sends id to the repository's setPlayTime while a progress dialog is shown; only a failure
     * shows a toast.
     */
    fun addAlbumToFavorite(id: Long) {
        activityRef.get()?.showProgressDialog()
        val local = RepositoryBuilder().build()
                .setPlayTime(id)
                .doFinally {
                    activityRef.get()?.closeProgressDialog()
                }
                .subscribe({showOperationResultQuiet(it)}, {showOperationResultQuiet(false)})
        disposables.add(local)
    }

    private fun showPlayModeResult(healthy: Boolean) {
        if (!healthy) {
            ToastUtil.showToastText("操作失败")
        }
    }

    private fun showPlayResult(success: Boolean) {
        if (!success) {
            ToastUtil.showToastText("播放失败")
        }
    }

    private fun showActionResult(success: Boolean) {
        if (!success) {
            ToastUtil.showToastText("操作失败")
        }
    }

    private fun showCloseProgressResult(healthy: Boolean) {
        activityRef.get()?.closeProgressDialog()
        if (!healthy) {
            ToastUtil.showToastText("操作失败")
        }
    }

    private fun showDelayCloseResult(healthy: Boolean) {
        activityRef.get()?.closeProgressDialog()
        ToastUtil.showToastText(if (healthy) "延时关机设置成功" else "延时关机设置失败")
    }

    private fun showFavoriteResult(success: Boolean) {
        activityRef.get()?.closeProgressDialog()
        ToastUtil.showToastText(if (success) "收藏成功" else "收藏失败")
    }

    private fun showOperationFailure(success: Boolean) {
        if (!success) {
            ToastUtil.showToastText("操作失败")
        }
    }

    private fun handlePlayListResult(healthy: Boolean, playLists: List<PlayList>?) {
        if (healthy) {
            showPlayListPopup(playLists)
        } else {
            ToastUtil.showToastText("获取歌曲收藏夹失败")
        }
    }

    // Advances the local play time once per tick while the room is playing
    private fun tickPlayTime(aLong: Long?) {
        // Counts only while the room is in a normal or party state; a null media stops the count.
        if ("inParty" != channelStat.roomStat && "inNormal" != channelStat.roomStat) {
            return
        }
        val media = channelStat.media ?: return
        // The count stops once playTime is greater than the duration. With a duration of 180 it
        // still ticks from 180 to 181 and stops after that.
        if (channelStat.playTime > media._getDuration()) {
            return
        }
        if ("playing" == channelStat.playStat) {
            channelStat.playTime++
            Helper.notifyPlayTimeChanged()
        }
    }

    /**
     * Only a LocalFm can be listed. An empty or null result shows a toast instead of the popup,
     * and the current media id marks the playing entry.
     */
    private fun loadFmPlayList() {
        val media = channelStat.media
        if (media is LocalFm) {
            val desc = media
            val local = RepositoryBuilder().build()
                    .getLocalFms(desc.fmId)
                    .subscribe({
                        if (it == null || it.isEmpty()) {
                            ToastUtil.showToastText("FM播放列表空")
                            return@subscribe
                        }
                        var mediaId = ""
                        if (channelStat.media != null) {
                            mediaId = channelStat.media._getId()
                        }
                        showFmListPopup(it,mediaId)
                    }, {
                        ToastUtil.showToastText("获取播放列表失败")
                    })
            disposables.add(local)
        }
    }

    /**
     * Net radio, story sections, news and children's media are stored as album sets through their
     * converters; every other media goes into favorite group 0 as a single item.
     */
    fun addToFavoriteByType() {
        val media = channelStat.media ?: return
        when (media) {
            is NetRadio -> {
                val it = AlbumSetConverter.toNetRadioAlbumSet(media)
                addAlbumSetToFavorite(it)
            }
            is Section -> {
                val it = AlbumSetConverter.toStoryTellingSet(media)
                addAlbumSetToFavorite(it)
            }
            is News -> {
                val it = AlbumSetConverter.toNewsAlbumSet(media)
                addAlbumSetToFavorite(it)
            }
            is ChildMedia -> {
                val it = AlbumSetConverter.toChildrenAlbumSet(media)
                addAlbumSetToFavorite(it)
            }
            else -> addMediaToFavorite(media)
        }
    }

    protected fun getDisposables(): CompositeDisposable {
        return disposables
    }

    /**
     * What opens depends on mediaSrc: net radio loads its album's programmes, FM loads the FM
     * list, the listed cloud and local sources load the current play list, and any other source
     * does nothing.
     */
    fun playCurrentMedia() {
        val media = channelStat.media ?: return
        when (media.mediaSrc) {
            "netRadio" -> {
                media as NetRadio
                loadNetRadioPic(media.albumId, media.songId, media.picURL)
            }
            "localFm" -> loadFmPlayList()
            "cloudMusic", "localMusic", "cloudStoryTelling", "cloudNews", "children" -> {
                loadCurrentPlayList(media._getId())
            }
            else -> {
            }
        }
    }

    private fun loadNetRadioPic(albumId: Long, songId: Long, picURL: String) {
        val local = RepositoryBuilder().build()
                .getNetRadios(albumId)
                .subscribe({showNetRadioPopup(it, songId, picURL)}, {ToastUtil.showToastText("获取电台节目列表失败")})
        disposables.add(local)
    }

    /**
     * With no current media the lists for "cloudMusic" are requested.
     */
    fun loadPlayLists() {
        val repository = RepositoryBuilder().build()
        val mediaSrc = channelStat.media?.mediaSrc ?: "cloudMusic"
        val local = repository
                .getPlayLists(mediaSrc)
                .subscribe({handlePlayListResult(true, it)}, {handlePlayListResult(false, null)})
        disposables.add(local)
    }

    /**
     * The loaded settings always update the shared value; show decides whether the popup opens, or
     * a failure toast appears.
     */
    fun loadDelayClose(show: Boolean) {
        val local = RepositoryBuilder().build()
                .getDelayClose()
                .subscribe({onDelayCloseLoaded(it, show)}, {onDelayCloseLoaded(null, show)})
        disposables.add(local)
    }

    private fun onDelayCloseLoaded(close: DelayClose?, show: Boolean) {
        if (close != null) {
            Helper.setDelayCloseAndNotify(close)
        }
        if (show) {
            if (close != null) {
                showDelayClosePopup(close)
            } else {
                ToastUtil.showToastText("获取延时关机信息失败")
            }
        }
    }

    /**
     * FM entries are tuned by frequency through playFm; everything else goes through playMedia on
     * the repository and reports through PlayRes.success.
     */
    fun playMediaFromList(media: Media?) {
        if (media is LocalFm) {
            playFm(media.freq)
            return
        }
        val local = RepositoryBuilder().build()
                .playMedia(media)
                .subscribe({onPlayResult(it)}, {showPlayResult(false)})
        disposables.add(local)
    }

    private fun onPlayResult(result: PlayRes) {
        showPlayResult(result.success)
    }

    /**
     * Does nothing while a check for the same media id is still running. Album-type media are
     * checked as album sets and the rest as single media in favorite group 0; both paths release
     * the lock when they finish.
     */
    fun checkFavorite() {
        val media = channelStat.media
        if (media == null || media._getId() == null) {
            return
        }
        if (!favoriteLock.tryEnter(media._getId())) {
            Log.e("PlayInfoPresenter", " isFavoriteMedia tryLock fail= " + media._getId())
            return
        }
        Log.e("PlayInfoPresenter", "isFavoriteMedia = " + media._getId())
        when (media) {
            is NetRadio -> AlbumSetConverter.toNetRadioAlbumSet(media)
            is Section -> AlbumSetConverter.toStoryTellingSet(media)
            is News -> AlbumSetConverter.toNewsAlbumSet(media)
            is ChildMedia -> AlbumSetConverter.toChildrenAlbumSet(media)
            else -> null
        }.let {
            if (it != null) {
                checkAlbumSetFavorite(it)
                return
            }
        }

        val local = RepositoryBuilder().build()
                .containFavoriteMedia(0, media.mediaSrc, media)
                .subscribe({updateFavoriteState(it)}, {handleError(it)})
        disposables.add(local)
    }

    /**
     * Releasing the lock on failure lets a later refreshChannelState call check again.
     */
    private fun handleError(throwable: Throwable) {
        favoriteLock.release()
    }


    open fun playNext() {
        sendPlayControl("next")
    }

    /**
     * Adds the current media to the chosen play list as "cloudMusic", whatever its actual source.
     */
    fun addToPlayList(res: PlayList) {
        activityRef.get()?.showProgressDialog()
        val local = RepositoryBuilder().build()
                .addMediaToGroup(res.playListId, "cloudMusic", listOf(channelStat.media))
                .subscribe({showFavoriteResult(it)}, {showFavoriteResult(false)})
        disposables.add(local)
    }

    /**
     * Sends "pause" while playing and "resume" in every other state, including an empty play
     * state.
     */
    open fun togglePlayPause() {
        val action = if ("playing" == channelStat.playStat) "pause" else "resume"
        val local = RepositoryBuilder().build()
                .playCmd(action)
                .subscribe({showPlayModeResult(it)}, {showPlayModeResult(false)})
        disposables.add(local)
    }

    /**
     * Applies only to the favorites list whose id matches the "like_ip" preference stored for this
     * device host (0 when none is stored), and only when the current media has the same source. A
     * matching id together with a matching album id sets the favorite flag.
     */
    fun updateFavoriteMedia(playListId: Int, mediaSrc: String, mediaList: List<Media>, stat: Boolean) {
        if (playListId != PrivatePreferences.getInstance(RoomParamsHolder.params.getBaDeviceHostId()).getInt("like_ip", 0)) {
            return
        }
        val media = channelStat.media ?: return
        if (media.mediaSrc != mediaSrc) {
            return
        }
        mediaList.forEach {
            if (it._getId() == media._getId() && it._getAlbumId() == media._getAlbumId()) {
                setFavoriteAndNotify(stat)
                return
            }
        }

    }


    private fun checkAlbumSetFavorite(albumSet: AlbumSetMeta) {
        val local = RepositoryBuilder().build()
                .containFavoriteSet(0, albumSet)
                .subscribe({updateFavoriteState(it)}, {handleError(it)})
        disposables.add(local)
    }

    open fun playPrevious() {
        sendPlayControl("prev")
    }

    /**
     * Album-type media are removed as album sets, and other media as single items from group 0,
     * mirroring addToFavoriteByType.
     */
    fun removeCurrentFromFavorite() {
        val media = channelStat.media ?: return
        when (media) {
            is NetRadio -> AlbumSetConverter.toNetRadioAlbumSet(media)
            is Section -> AlbumSetConverter.toStoryTellingSet(media)
            is News -> AlbumSetConverter.toNewsAlbumSet(media)
            is ChildMedia -> AlbumSetConverter.toChildrenAlbumSet(media)
            else -> null
        }.let {
            if (it != null) {
                removeAlbumSetFavorite(it)
                return
            }
        }

        removeMediaFromFavorite(media)
    }

    /**
     * The room state from the event replaces the stored one, and refreshChannelState starts a
     * favorite check if the new media has no known flag.
     */
    private fun updatePlayingInfo(playingInfo: PlayingInfo) {
        channelStat.updateMedia(playingInfo.media)
        channelStat.roomStat = playingInfo.roomState
        refreshChannelState()
    }

    private fun removeMediaFromFavorite(media: Media) {
        val local = RepositoryBuilder().build()
                .delFavoriteMedia(0, media.mediaSrc, listOf(media))
                .subscribe({ showOperationFailure(it)}, { showOperationFailure(false)})
        disposables.add(local)
    }

    /**
     * Compares with the host device id; favorite and account events are filtered this way.
     */
    fun isSameDevice(sendId: String): Boolean {
        val devId = RoomParamsHolder.params.getBaDeviceHostId()
        return sendId == devId
    }

    /**
     * Compares with the current channel id; playback events are filtered this way.
     */
    fun isSameChannel(sendId: String): Boolean {
        val sendMsgChannelId = RoomParamsHolder.params.channelId

        return sendId == sendMsgChannelId
    }

    private fun sendPlayControl(action: String) {
        val local = RepositoryBuilder().build()
                .playCmd(action)
                .subscribe({showCloseProgressResult(it)}, { showCloseProgressResult(false)})
        disposables.add(local)
    }


    // Volume steps go through one throttled emitter so that only the latest value is sent
    @SuppressLint("CheckResult")
    private fun setVolume(i: Int) {
        // Flowable.create runs its callback while subscribe is executing, so volumeEmitter is
        // already set when it is read back below. throttleLast then passes on only the last value
        // of each window.
        var emitter = volumeEmitter
        if (emitter == null) {
            volumeDisposable = Flowable.create<Int>({
                volumeEmitter = it
            }, BackpressureStrategy.ERROR)
                    .throttleLast(300, TimeUnit.MICROSECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        setVolumeValue("" + it)
                    })
            emitter = volumeEmitter
        }
        emitter!!.onNext(i)
    }

    private fun removeAlbumSetFavorite(albumSet: AlbumSetMeta) {
        val local = RepositoryBuilder().build()
                .delFavoriteSet(0, listOf(albumSet))
                .subscribe({showOperationFailure(it)}, {showOperationFailure(false)})
        disposables.add(local)
    }

    private fun addMediaToFavorite(media: Media) {
        val local = RepositoryBuilder().build()
                .addMediaToGroup(0, media.mediaSrc, listOf(media))
                .subscribe({showActionResult(it)}, {showActionResult(false)})
        disposables.add(local)
    }


    private fun addAlbumSetToFavorite(albumSet: AlbumSetMeta) {
        val local = RepositoryBuilder().build()
                .addAlbumSets(0, listOf(albumSet))
                .subscribe({showActionResult(it)}, {showActionResult(false)})
        disposables.add(local)
    }

    private fun onChannelStatLoaded(statInfo: ChannelStatInfo?) {
        // A null result triggers a new load, up to three times; after that refreshChannelState
        // runs with the old state.
        if (statInfo == null && retryCount < 3) {
            retryCount++
            loadChannelStat()
            return
        }
        // A result for another channel is dropped, which keeps the shared state tied to the
        // current channel.
        if (statInfo != null && statInfo.channelId == RoomParamsHolder.params.channelId) {
            channelStat = statInfo
        }
        refreshChannelState()
    }

    /**
     * Opens TvActivity with the new mode and finishes this activity, so this screen is not left
     * under the TV screen.
     */
    private fun openTvActivity(mode: String) {
        val activity = activityRef.get() as BaseActivity? ?: return
        activity.startActivity(Intent(activity, TvActivity::class.java).putExtra("mode", mode))
        activity.finish()
    }

    /**
     * isFav null means unknown, so checkFavorite runs only once per media until a favorite update
     * sets the flag.
     */
    private fun refreshChannelState() {
        if (channelStat.media != null && channelStat.isFav == null) {
            checkFavorite()
        }
        Helper.notifyChannelStatChanged()
    }

    private fun updateFavoriteState(favorite: Boolean) {
        Helper.setFavoriteAndNotify(favorite)
        favoriteLock.release()
    }

    /**
     * A null popup or a missing activity shows nothing. The window is dimmed to 0.5 while the
     * popup is shown and set back to 1.0 on dismiss.
     */
    open fun showPopup(popupWindow: PopupWindow?) {
        popupWindow ?: return
        val activity = activityRef.get() ?: return
        if (AppUtils.hasNavigationBar()) {
            val navigationBarHeight = AppUtils.getNavigationBarHeight()
            popupWindow.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, navigationBarHeight)
        } else {
            popupWindow.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        }
        setWindowAlpha(activity.window, 0.5f)
        popupWindow.setOnDismissListener {
            setWindowAlpha(activity.window, 1.0f)
        }
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later, so after this call every
     * new request from this presenter is cancelled at once.
     */
    fun disposeAll() {
        disposables.dispose()
    }


    open fun showFmListPopup(fms: List<LocalFm>?, selectedMediaId: String?) {
        val activity = activityRef.get() ?: return
        val onSelect = Consumer<Media> {
            popupWindow?.dismiss()
            playMediaFromList(it)
        }
        popupWindow = FmListPopup(activity, fms, selectedMediaId, onSelect)
        showPopup(popupWindow)
    }

    fun startTimerTick() {
        startPlayTimeTimer()
    }

    fun playMedia(media: Media?) {
        if (media is LocalFm) {
            playFm(media.freq)
            return
        }
        val local = RepositoryBuilder().build()
                .playCurrentPlayList(media)
                .subscribe({showPlayResult(it)}, {showPlayResult(false)})
        disposables.add(local)
    }

    /**
     * The chosen radio's picURL is replaced with icon before playMedia sends it.
     */
    open fun showNetRadioPopup(radios: List<NetRadio>?, mediaId: Long, icon: String?) {
        val activity = activityRef.get() ?: return
        val onSelect = Consumer<NetRadio> {
            popupWindow?.dismiss()
            it.picURL = icon
            playMedia(it)
        }

        popupWindow = NetRadioListPopup(activity, radios, mediaId, onSelect)
        showPopup(popupWindow)
    }

    /**
     * The first tick comes at once and then one per second, running on the main thread. Each call
     * adds another timer, so calling it twice makes play time advance twice per second.
     */
    fun startPlayTimeTimer() {
        val local = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe({tickPlayTime(it)})
        disposables.add(local)
    }

    /**
     * Tunes the current LocalFm's fmId to freq. A false result is turned into the error path, so
     * it shows the same failure toast.
     */
    fun playFm(freq: String?) {
        val media = channelStat.media
        if (media is LocalFm) {
            val desc = media
            activityRef.get()?.showProgressDialog()
            val local = RepositoryBuilder().build()
                    .playLocalFm(desc.fmId, freq)
                    .doFinally {
                        activityRef.get()?.closeProgressDialog()
                    }
                    .subscribe({
                        if (!it) {
                            throw Exception("return false")
                        }
                    }, { ToastUtil.showToastText("播放失败") })
            disposables.add(local)
            return
        }

        ToastUtil.showToastText("播放失败,当前不是FM播放模式")
    }

    /**
     * The progress dialog closes in doFinally; success shows nothing and failure shows a toast.
     */
    fun switchAudioSource(audioSource: String, id: String) {
        activityRef.get()?.showProgressDialog()
        val local = RepositoryBuilder().build()
                .setAudioSource(audioSource, id)
                .doFinally {
                    activityRef.get()?.closeProgressDialog()
                }
                .subscribe({}, {ToastUtil.showToastText("切换失败")})
        disposables.add(local)
    }

    /**
     * volumeDisposable is not in the composite, so it is disposed separately here.
     */
    open fun release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        disposables.dispose()
        volumeDisposable?.dispose()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun notify(it: NotifyPlayConditionMode) {
        if (!isSameChannel(it.bean.sendId)) {
            return
        }
        val isPlayMode: Boolean
        val mode = it.conditionMode.mode
        // "normal" finishes the activity before the dedupe check, so every screen that receives
        // the event closes. "music" and "party" leave it open, and any other mode opens TvActivity
        // once.
        if (mode == "normal") {
            getActivity()?.finish()
            return
        } else if (mode == "music" || mode == "party") {
            isPlayMode = true
        } else {
            isPlayMode = false
        }

        if (!Helper.replaceLastObject(it)) {
            return;
        }

        if (!isPlayMode) {
            openTvActivity(it.conditionMode.mode)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyModify(it: NotifyModifyDelayCloserTimer) {
        if (!isSameChannel(it.bean.sendId)) {
            return;
        }
        // Every instance updates its own open popup before the dedupe check, while the shared
        // settings change only once.
        delayCloseWindow?.updateDelayClose(it.delayClose)
        if (!Helper.replaceLastObject(it)) {
            return
        }
        Helper.setDelayCloseAndNotify(it.delayClose)

    }

    private fun onPlayModeChanged(it: Boolean) {

    }

    open fun volumeUp() {
        var volume = channelStat.volume
        if (volume < volumeMax) {
            volume++;
            setVolume(volume)
        } else {
            ToastUtil.showToastText("设备音量已调到最大")
        }
    }

    /**
     * Rebuilds the shared state only when the current channel belongs to another room, so screens
     * in the same room keep the state they already share.
     */
    fun loadCurrentChannel() {
        val channel = RoomParamsHolder.params.getCurrentChannel()
        if (channel != null) {
            if (Helper.roomId != channel.roomId) {
                Helper.channelStat = Helper.createDefaultChannelStat()
                Helper.roomId = channel.roomId
                Helper.volumeMax = channel.getVolumeTotal()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(it: NotifyAddFavoriteMeida) {
        if (!Helper.replaceLastObject(it)) {
            return
        }
        if (!isSameDevice(it.bean.sendId)) {
            return
        }
        updateFavoriteMedia(it.playListId, it.mediaSrc, it.mediaList, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(it: NotifyDelFavoriteMeida) {
        if (!Helper.replaceLastObject(it)) {
            return
        }
        if (!isSameDevice(it.bean.sendId)) {
            return
        }
        updateFavoriteMedia(it.playListId, it.mediaSrc, it.mediaList, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(it: NotifyUpdateAlbumSetFavoriteSet) {
        if (!Helper.replaceLastObject(it)) {
            return
        }
        if (!isSameDevice(it.bean.sendId)) {
            return
        }
        val media = channelStat.media ?: return
        if (it.folderId != 0) {
            return
        }
        for (item in it.albumSetMetas) {
            if (item._getId() == media._getAlbumId()) {
                val active = "add" == it.op
                Helper.setFavoriteAndNotify(active)
                break
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun notify(it: NotifyVolume) {
        if (!Helper.replaceLastObject(it)) {
            return
        }
        if (!isSameChannel(it.bean.sendId)) {
            return
        }
        // This is the only place the shared volume changes; volumeUp and volumeDown read it.
        channelStat.volume = it.volume
        Helper.notifyVolumeChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(it: NotifyMute) {
        if (!Helper.replaceLastObject(it)) {
            return
        }
        if (!isSameChannel(it.bean.sendId)) {
            return
        }
        channelStat.mute = if (it.isMute) "mute" else "normal"
        Helper.notifyChannelStatChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(it: NotifyDevStat) {
        if (!Helper.replaceLastObject(it)) {
            return
        }
        // Room parameters are updated for every device event, and the channel state only for the
        // current channel.
        RoomParamsHolder.params.notify(it)
        if (!isSameChannel(it.bean.sendId)) {
            return
        }
        channelStat.devStat = it.devStat
        Helper.notifyChannelStatChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(it: NotifyPlayState) {
        if (!Helper.replaceLastObject(it)) {
            return
        }
        if (!isSameChannel(it.bean.sendId)) {
            return
        }
        // arg is JSON; getString throws when "playStat" is missing, and an empty value leaves the
        // state unchanged.
        val json = JSONObject(it.bean.arg)
        val playState = json.getString("playStat")
        if (TextUtils.isEmpty(playState)) {
            return
        }
        channelStat.playStat = playState
        Helper.notifyChannelStatChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(it: NotifyPlayInfo) {
        if (!Helper.replaceLastObject(it)) {
            return
        }
        if (!isSameChannel(it.bean.sendId)) {
            return
        }
        val media : Media?= it.playingInfo.media
        // When the playing media is absent or differs from the stored one, an open delay-close
        // popup refreshes itself.
        if (media == null || media != channelStat.media) {
            delayCloseWindow?.refreshIfEnabled()
        }
        // The playing info is parsed again from the raw arg and is not taken from the event's own
        // PlayingInfo.
        updatePlayingInfo(PlayingInfo(it.bean.arg))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(it: NotifyPlayMode) {
        if (!Helper.replaceLastObject(it)) {
            return
        }
        // Parses "playMode" from the JSON arg; getString throws when the key is missing.
        val json = JSONObject(it.bean.arg)
        val playMode = json.getString("playMode")
        channelStat.playMode = playMode
        Helper.notifyChannelStatChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(it: NotifyPlayTime) {
        if (!Helper.replaceLastObject(it)) {
            return
        }
        if (!isSameChannel(it.bean.sendId)) {
            return
        }
        // The server's play time replaces the value that tickPlayTime has been advancing.
        val json = JSONObject(it.bean.arg)
        val playTime = json.getInt("playTime")
        channelStat.playTime = playTime
        Helper.notifyPlayTimeChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(it: NotifyKGUserInfo) {
        if (!Helper.replaceLastObject(it)) {
            return
        }
        if (!isSameDevice(it.bean.sendId)) {
            return
        }
        val cloudMusic = channelStat.media
        // When the account's user id is empty, current cloud music is cleared. The channel state
        // is then reloaded in every case.
        if (cloudMusic is CloudMusic && TextUtils.isEmpty(it.kgUserInfo.userId)) {
            channelStat.media = null
            Helper.notifyChannelStatChanged()
        }
        loadChannelStat()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(it: NotifyDelayCloserTimer) {
        if (!isSameChannel(it.bean.sendId)) {
            return
        }
        delayCloseWindow?.updateDelayClose(it.delayClose)
        if (!Helper.replaceLastObject(it)) {
            return
        }
        Helper.setDelayCloseAndNotify(it.delayClose)
        // Reads the shared value just written by setDelayCloseAndNotify; closeType 2 shows the
        // cancellation toast.
        if (delayClose != null && delayClose!!.closeType == 2) {
            ToastUtil.showToastText("延时关机已取消")
        }
    }


}

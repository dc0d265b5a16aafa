/*
 * Shows the now-playing screen for one channel: title, artist or frequency, cover art, lyrics,
 * progress, volume, play mode, favorite and timer state, all read from the shared status held by
 * PlayInfoPresenter. Taps and seek-bar releases are forwarded to a MorePresenter or to the
 * repository. The screen itself never polls: PlaybackControl callbacks fire, and each one re-reads
 * the shared status and redraws the affected views. onCreate must bind the views before it wires
 * listeners or builds the rotation animator, because those steps dereference the view fields with
 * !!. The activity is registered as a delegate and EventBus subscriber from onCreate until
 * onDestroy.
 */
package velredor.com.velredor.ui.activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.control.PlaybackControl
import velredor.com.velredor.presenter.MorePresenter
import velredor.com.velredor.presenter.PlayInfoPresenter
import velredor.com.velredor.event.ShowAudioSource
import velredor.com.velredor.ui.view.FmFrequencyDialog
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ImageUrls
import velredor.com.baselib.util.DateUtils
import velredor.com.baselib.weiget.TouchImageView

import com.velredor.android.baapi.bean.hostchannel.ChannelStatInfo
import com.velredor.android.baapi.bean.media.Bluetooth
import com.velredor.android.baapi.bean.media.ChildMedia
import com.velredor.android.baapi.bean.media.CloudMusic
import com.velredor.android.baapi.bean.media.LocalFm
import com.velredor.android.baapi.bean.media.Media
import com.velredor.android.baapi.bean.media.Music
import com.velredor.android.baapi.bean.media.NetRadio
import com.velredor.android.baapi.bean.media.News
import com.velredor.android.baapi.bean.media.Section
import com.velredor.android.baapi.util.ChannelFlags
import com.velredor.support.kg.KGRequestSigner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import java.lang.ref.WeakReference
import java.text.DecimalFormat

import me.wcy.lrcview.LrcView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Most view fields are nullable vars filled by bindViews and then used with !!, so any method
 * touching them is only valid after onCreate has called bindViews.
 */
class PlayInfoActivity : BaseActivity(), PlaybackControl {
    private var backgroundIv: ImageView? = null
    private var headIv: ImageView? = null
    private var lrcView: LrcView? = null
    private var headImageLayout: View? = null
    private var songWordsTv: TextView? = null
    private var titleTv: TextView? = null
    private var singerNameTv: TextView? = null
    private var playTimeSeekBar: SeekBar? = null
    private var volumeSeekBar: SeekBar? = null
    private var currentTimeTv: TextView? = null
    private var endTimeTv: TextView? = null
    private var playPauseIv: ImageView? = null          //播放暂停
    private var playModeIv: ImageView? = null           //播放模式
    private var currentPlayListIv: ImageView? = null    //音乐播放面板
    private var collectIv: ImageView? = null            //收藏
    private var collectFolderIv: ImageView? = null      //收藏夹
    private var downLoadIv: ImageView? = null
    private var timerIv: ImageView? = null              //定时
    private var musicServiceLogIv: ImageView? = null    //服务标志
    /**
     * Created during construction on the main thread, so the no-argument Handler posts its hide
     * messages to the main looper.
     */
    private val volumeHandler = VolumeHandler(this)
    private var presenter: MorePresenter? = null
    private var rotateAnimator: ObjectAnimator? = null  //头像的圆形动画
    private var autoSearchTv: TextView? = null             //收音机搜索
    private var inputFreqTv: TextView? = null              //输入收音机频率


    /**
     * Glide crops the bitmap to a circle before showing it in the rotating head view. Callers pass
     * either the loaded cover or the decoded default resource.
     */
    private fun setHeadBitmap(bitmap: Bitmap) {
        val options = RequestOptions().circleCrop()
        Glide.with(this).load(bitmap).apply(options).into(headIv!!)
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun initRotateAnimator() {
        // Turns 0 to 360 degrees every 30 seconds at constant speed. A repeatCount of -1 repeats
        // forever, and RESTART jumps back to 0 seamlessly because 360 and 0 look the same.
        rotateAnimator = ObjectAnimator.ofFloat(headIv, "rotation", 0.0f, 360.0f).apply {
            duration = 30 * 1000L
            interpolator = LinearInterpolator()
            repeatCount = -1
            repeatMode = ObjectAnimator.RESTART
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showRoomStatus(roomStat: String?) {
        // Used as the title only when the status carries no media. A null or unrecognised roomStat
        // falls through to the unknown-state text.
        when (roomStat) {
            "inAirplay" -> titleTv!!.text = "AIRPlay模式中"
            "inDlna" -> titleTv!!.text = "DLNA模式中"
            "inTalk" -> titleTv!!.text = "呼叫中"
            "inClosed" -> titleTv!!.text = "通道关闭"
            "inAux" -> titleTv!!.text = "AUX"
            else -> titleTv!!.text = "未知状态"
        }
    }

    private fun showVolumeDialog() {
        // The dialog hands back a numeric frequency. "#.#" keeps at most one decimal and drops a
        // trailing zero, so 101.7 is sent as "101.7" and 98.0 as "98".
        FmFrequencyDialog(this) { f ->
            val format = DecimalFormat("#.#")
            presenter!!.playFm(format.format(f))
        }.show()
    }

    /**
     * Dereferences the view fields with !!, so it must run after bindViews. Clicks on
     * presenter-backed buttons also need the presenter created in onCreate.
     */
    private fun initListeners() {
        find<View>(R.id.back_iv).setOnClickListener { onBackPressed() }
        currentPlayListIv!!.setOnClickListener { presenter!!.playCurrentMedia() }
        find<View>(R.id.middle_layout).setOnClickListener { toggleMiddleView() }
        find<View>(R.id.prev_iv).setOnClickListener { presenter!!.playPrevious() }
        find<View>(R.id.next_iv).setOnClickListener { presenter!!.playNext() }
        find<View>(R.id.iv_more).setOnClickListener { presenter?.showMenu() }
        playPauseIv!!.setOnClickListener { presenter!!.togglePlayPause() }
        volumeSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is not checked, so programmatic progress updates from refreshStatus and
            // onVolumeChanged also show the volume label and restart its 5-second hide timer.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                volumeHandler.resetHideTimer()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // The volume is sent once, on release, rather than on every step of the drag, and it
            // is sent as a string.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                presenter!!.setVolumeValue(seekBar.progress.toString())
            }
        })
        playTimeSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Seeks once, on release, to a position in seconds; the bar's max is the duration in
            // seconds (see setDuration). Both the result and any error are swallowed by the empty
            // lambdas, and the subscription is handed to addDisposable.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                addDisposable(RepositoryBuilder().build().setPlayTime(seekBar.progress.toLong()).subscribe({}, {}))
            }
        })
        playModeIv!!.setOnClickListener { presenter!!.switchPlayMode() }
        // These buttons are looked up as nullable, so a layout without them simply gets no
        // listener. Each press also restarts the volume-label hide timer.
        findViewById<TouchImageView?>(R.id.decreaseVolumeIv)?.setOnClickListener {
            presenter?.volumeDown()
            volumeHandler.resetHideTimer()
        }
        findViewById<TouchImageView?>(R.id.increaseVolumeIv)?.setOnClickListener {
            presenter?.volumeUp()
            volumeHandler.resetHideTimer()
        }
        collectIv!!.setOnClickListener {
            // The tag is written only by setLoveState; until then the collect state is unknown
            // and the tap is ignored.
            val isFavorite = collectIv!!.tag as? Boolean ?: return@setOnClickListener
            if (isFavorite) {
                presenter!!.removeCurrentFromFavorite()
            } else {
                presenter!!.addToFavoriteByType()
            }
        }
        // Passes true here, while onStart passes false when reloading the same delayed-close
        // state.
        timerIv!!.setOnClickListener {
            presenter!!.loadDelayClose(true)
        }
        collectFolderIv!!.setOnClickListener { presenter!!.loadPlayLists() }
        downLoadIv!!.setOnClickListener { presenter!!.addCurrentToFavorite() }
        autoSearchTv!!.setOnClickListener { presenter!!.searchFm(false) }
        inputFreqTv!!.setOnClickListener { showVolumeDialog() }
    }

    /**
     * Returns true only when it actually switched from the head image to the lyrics. A false
     * return means the lyrics were already showing, which toggleMiddleView uses to switch back.
     */
    private fun showLrcView(): Boolean {

        if (lrcView!!.visibility != View.VISIBLE) {
            lrcView!!.visibility = View.VISIBLE
            headImageLayout!!.visibility = View.GONE

            return true
        }
        return false
    }

    private fun toggleMiddleView() {
        if (!showLrcView()) {
            lrcView!!.visibility = View.GONE
            headImageLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * Fills the track-specific views for a non-null media. refreshStatus calls it last, after the
     * control states are set.
     */
    private fun showMedia(media: Media) {
        singerNameTv!!.visibility = View.VISIBLE
        titleTv!!.text = media.findPlayName()

        // The second line shows the singers for Music, the frequency for LocalFm and the album
        // name for every other type.
        val singerName = when (media) {
            is Music -> media.singersName
            is LocalFm -> media.freq
            else -> media._getAlbumName()
        }
        singerNameTv!!.text = singerName
        val headUrl = ImageUrls.formatUrl(media.findHeadIamgeUrl())
        loadHeadImage(headUrl, R.mipmap.ic_radio_default)
        setDuration(media._getDuration())
        // Lyrics only apply to Music. Without lyrics in the channel status, the view is cleared
        // and a fetch is started, whose result arrives through onLrcLoaded.
        if (media is Music) {
            if (TextUtils.isEmpty(PlayInfoPresenter.currentChannelStat().lrc)) {
                lrcView!!.loadLrc("")
                presenter!!.loadMusicLrc()
            } else {
                // The lrcView tag remembers which media id's lyrics are loaded, so repeated status
                // refreshes for the same track do not reload the lyrics and reset their scroll.
                if (lrcView!!.tag != media._getId()) {
                    lrcView!!.tag = media._getId()
                    lrcView!!.loadLrc(PlayInfoPresenter.currentChannelStat().lrc)
                }
            }
            collectFolderIv!!.visibility = View.VISIBLE
        } else {
            lrcView!!.loadLrc("")
            collectFolderIv!!.visibility = View.GONE
        }
        val visible = media is LocalFm
        autoSearchTv!!.visibility = if (visible) View.VISIBLE else View.GONE
        inputFreqTv!!.visibility = if (visible) View.VISIBLE else View.GONE

        // Picks the service logo and vip value by media type. Only CloudMusic supplies a vip
        // value, and an icon of 0 means no logo.
        val icon: Int
        val vip: Int
        when (media) {
            is CloudMusic -> {
                icon = KGRequestSigner.getDefaultLogoResId(0)
                vip = media.vip
            }
            is Bluetooth -> {
                icon = R.drawable.bluetooth
                vip = 0
            }
            is Section, is ChildMedia, is NetRadio, is News -> {
                icon = R.drawable.ic_ximalaya
                vip = 0
            }
            else -> {
                icon = 0
                vip = 0
            }
        }
        KGRequestSigner.applyTrailingIcon(titleTv, vip, 0)
        // 没有服务图标时隐藏服务标志
        showServiceLog(if (icon == 0) View.GONE else View.VISIBLE, icon)
    }

    /**
     * Only looks up views and does not attach listeners. The order matters only for the volume
     * bar.
     */
    private fun bindViews() {
        backgroundIv = find(R.id.background_iv)
        headIv = find(R.id.head_iv)
        lrcView = find(R.id.lrcview)
        headImageLayout = find(R.id.head_image_layout)
        find<View>(R.id.volume_layout)
        songWordsTv = find(R.id.songWordsTv)
        playTimeSeekBar = find(R.id.play_time_seekbar)
        endTimeTv = find(R.id.end_time_tv)
        currentTimeTv = find(R.id.current_time_tv)
        volumeSeekBar = find(R.id.volume_seekbar)
        // The max is set before any progress is assigned, because SeekBar clamps progress to its
        // max; otherwise volumes above the default max would be cut off.
        volumeSeekBar?.max = PlayInfoPresenter.currentVolumeMax()
        playPauseIv = find(R.id.play_pause_iv)
        titleTv = find(R.id.title_tv)
        singerNameTv = find(R.id.singer_name_tv)
        playModeIv = find(R.id.play_mode_iv)
        collectIv = find(R.id.collect_iv)
        collectFolderIv = find(R.id.collect_folder_iv)
        downLoadIv = find(R.id.down_load_iv)
        timerIv = find(R.id.timer_iv)
        autoSearchTv = find(R.id.tv_fm_auto_search)
        inputFreqTv = find(R.id.tv_fm_input_freq)
        musicServiceLogIv = find(R.id.iv_music_service_log) //服务后台log
        currentPlayListIv = find(R.id.current_play_list_iv)
        // The volume label starts hidden and appears only while VolumeHandler's timer is running.
        setVolumeTextVisible(false)
    }

    override fun onPlayTimeChanged() {
        val channelStat = PlayInfoPresenter.currentChannelStat()
        // A missing status counts as position 0.
        val playTime = channelStat?.playTime ?: 0
        setPlayProgress(playTime)
    }

    override fun onFavoriteChanged(favorite: Boolean) {
        setLoveState(favorite)
    }

    /**
     * submit() has no view target, so the bitmap reaches the screen only through
     * BitmapLoadListener. The listener handles success and failure alike by setting both the head
     * image and the background. defaultRes is used only on failure, which is how the empty URL
     * passed by refreshStatus ends up showing the default image.
     */
    fun loadHeadImage(url: String, defaultRes: Int) {
        Glide.with(this).asBitmap().load(url).listener(BitmapLoadListener(this, defaultRes)).submit()
    }

    fun showLrc(lrc: String) {
        lrcView!!.loadLrc(lrc)
    }


    fun pauseRotate() {
        // pause keeps the current angle, so a later startRotate resumes from where the head
        // stopped.
        rotateAnimator!!.pause()
    }

    fun startRotate() {
        // isStarted stays true while the animator is paused. A paused animator is therefore
        // resumed at its angle, and only a never-started one starts from 0.
        if (rotateAnimator?.isStarted == true) {
            rotateAnimator?.resume()
        } else {
            rotateAnimator?.start()
        }
    }

    //显示背景
    fun setBackground(bitmap: Bitmap) {
        backgroundIv!!.background = BitmapDrawable(resources, bitmap)
    }

    //设置播放模式
    fun setPlayMode(playMode: String) {
        // Any other mode string leaves the previous icon in place.
        when (playMode) {
            "shuffle" -> playModeIv!!.setImageResource(R.drawable.play_shuttle)
            "circle" -> playModeIv!!.setImageResource(R.drawable.play_circle)
            "single" -> playModeIv!!.setImageResource(R.drawable.play_single)
            "normal" -> playModeIv!!.setImageResource(R.drawable.play_order)
        }
    }

    //设置播放图标暂停和播放
    fun setPlayState(paused: Boolean) {
        // The head rotation follows the play state: it spins while playing and stops while paused.
        if (paused) {
            pauseRotate()
        } else {
            startRotate()
        }
        playPauseIv!!.setImageResource(if (paused) R.drawable.vd_play_info_play else R.drawable.vd_play_info_pause)
    }

    fun showServiceLog(visibility: Int, resId: Int) {
        // The logo view is optional in the layout. A GONE call skips setImageResource, so callers
        // may pass 0 as resId.
        musicServiceLogIv ?: return
        if (visibility == View.VISIBLE) {
            musicServiceLogIv!!.setImageResource(resId)
        }
        musicServiceLogIv!!.visibility = visibility
    }

    fun setVolumeTextVisible(visible: Boolean) {
        findViewById<TextView?>(R.id.volume_text)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun refreshStatus(channelStat: ChannelStatInfo) {
        // A closed device ends the screen immediately, and nothing else from this status is drawn.
        if (channelStat.devStat == "close") {
            finish()
            return
        }
        volumeSeekBar!!.progress = channelStat.volume
        findViewById<TextView?>(R.id.volume_text)?.text = channelStat.volume.toString()
        // With no media, the singer line becomes INVISIBLE rather than GONE, so the layout keeps
        // its height. The default cover is loaded through the empty-URL failure path, and the
        // lyrics and song words are cleared.
        if (channelStat.media == null) {  //无媒体
            showRoomStatus(channelStat.roomStat)
            singerNameTv!!.visibility = View.INVISIBLE
            loadHeadImage("", R.mipmap.ic_radio_default)
            lrcView!!.loadLrc("") //隐藏歌词
            songWordsTv!!.text = ""
        } else {
            setPlayProgress(channelStat.playTime)
            // Any playStat other than "playing" is treated as paused.
            setPlayState("playing" != channelStat.playStat)
            setPlayMode(channelStat.playMode)

            setMute("mute" == channelStat.mute)
            //显示控制
            val flags = ChannelFlags(channelStat)
            if (flags.canFavorite) {
                // An unknown favorite state is shown as not loved while checkFavorite asks for it.
                // The answer comes back through onFavoriteChanged.
                if (channelStat.isFav == null) {
                    // 音乐是否收藏
                    presenter!!.checkFavorite()
                }
                setLoveState(channelStat.isFav == true)
            }
            // setLoveState always makes the button visible, so this line runs afterwards and lets
            // the channel flags decide the final visibility.
            collectIv!!.visibility = if (flags.canFavorite) View.VISIBLE else View.GONE
            playTimeSeekBar!!.isEnabled = flags.canSeek
            currentPlayListIv!!.visibility = if (flags.showPlayList) View.VISIBLE else View.GONE
            showMedia(channelStat.media)
        }
    }

    fun setLoveState(loved: Boolean) {
        collectIv!!.visibility = View.VISIBLE
        val resId = if (loved) R.drawable.play_loved else R.drawable.play_love
        // The tag is the only record of the favorite state that the collect click handler reads.
        collectIv!!.tag = loved
        collectIv!!.setImageResource(resId)
    }

    fun setDuration(realDuration: Long) {
        // The duration is in seconds, and the bar counts in seconds too. For example, 245 gives
        // max 245, and the end label formats 245000 ms.
        playTimeSeekBar?.let {
            it.max = realDuration.toInt()
        }
        endTimeTv?.let {
            it.text = DateUtils.formatDuration(realDuration * 1000)
        }
    }

    override fun onChannelStatChanged() {
        refreshStatus(PlayInfoPresenter.currentChannelStat())
    }

    //设置播放进度和歌词滚动
    fun setPlayProgress(progress: Int) {
        // Example: with max 200 and progress 215, the bar shows 200, the lyrics move to 201000 ms
        // and the current-time label formats 200000 ms.
        var currentProgress = progress
        if (currentProgress > playTimeSeekBar!!.max) {
            currentProgress = playTimeSeekBar!!.max
        }
        if (lrcView!!.hasLrc()) {
            // 歌词按下一秒定位
            lrcView!!.updateTime(((currentProgress + 1) * 1000).toLong())
        }
        playTimeSeekBar!!.progress = currentProgress
        currentTimeTv?.let {
            it.text = DateUtils.formatDuration(currentProgress * 1000L)
        }
    }

    override fun finish() {
        super.finish()
    }

    override fun onDelayCloseChanged() {
        val closeAction = PlayInfoPresenter.currentDelayClose()

        // -0x1 is the ARGB int for opaque white, the tint used when no delayed close is running.
        val defColor = -0x1
        // The timer icon is tinted with the accent colour only while a delayed close is running. A
        // null action counts as not running.
        val color = if (closeAction?.isRunning == true) {
            ContextCompat.getColor(this, R.color.colorAccent)
        } else {
            defColor
        }
        timerIv?.let {
            it.setImageDrawable(PlayInfoPresenter.tintedDrawable(this, R.drawable.play_timer, color))
        }
    }

    override fun onVolumeChanged() {
        val channelStat = PlayInfoPresenter.currentChannelStat()
        setMute("mute" == channelStat.mute)
        // Setting the progress triggers onProgressChanged, which shows the volume label for
        // another 5 seconds.
        volumeSeekBar!!.progress = channelStat.volume
        findViewById<TextView?>(R.id.volume_text)?.text = channelStat.volume.toString()
    }

    fun setMute(mute: Boolean) {
    }

    @SuppressLint("CheckResult")
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Hardware volume keys change the channel's volume through the presenter, and returning
        // true consumes them so the phone's own volume is left untouched.
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                presenter!!.volumeUp()
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                presenter!!.volumeDown()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_info)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The presenter is created first, because the listeners and loadChannelStat use it with
        // !!.
        presenter = MorePresenter(this)
        bindViews()
        initListeners()
        initRotateAnimator()
        // The activity registers for callbacks before requesting a fresh status, so an update
        // arriving right after the load is not missed. refreshStatus then draws whatever status is
        // already cached.
        PlayInfoPresenter.addDelegate(this)
        EventBus.getDefault().register(this)
        presenter!!.loadChannelStat()
        refreshStatus(PlayInfoPresenter.currentChannelStat())
    }

    override fun onStart() {
        super.onStart()
        // The timer tick runs only while the screen is visible: onStop calls disposeAll, and the
        // next onStart restarts it.
        presenter?.startTimerTick()
        presenter?.loadDelayClose(false)
    }

    override fun onStop() {
        super.onStop()
        presenter?.disposeAll()
    }

    override fun onDestroy() {
        // The activity unregisters from both sources before releasing the presenter, so no
        // callback reaches a released presenter or a cancelled animator.
        PlayInfoPresenter.removeDelegate(this)
        EventBus.getDefault().unregister(this)
        rotateAnimator!!.cancel()
        presenter!!.release()
        super.onDestroy()
    }

    /**
     * MAIN delivery lets the source selector touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showAudioSourcePw(showAudioSource: ShowAudioSource) {
        presenter?.showSourceSelector()
    }

    override fun onLrcLoaded(lrc: String) {
        showLrc(lrc)
    }

    /**
     * A nested class with only a weak reference, so a hide message still queued for up to 5
     * seconds does not keep a destroyed activity reachable.
     */
    internal class VolumeHandler(activity: PlayInfoActivity) : Handler() {
        private var activityRef: WeakReference<PlayInfoActivity> = WeakReference(activity)
        private val HIDE_MESSAGE_WHAT = 1
        /**
         * Each call removes any pending hide and posts a new one, so the label disappears 5
         * seconds after the last volume change.
         */
        fun resetHideTimer() {
            val activity = activityRef.get()
            activity?.setVolumeTextVisible(true)
            removeMessages(HIDE_MESSAGE_WHAT)
            sendEmptyMessageDelayed(HIDE_MESSAGE_WHAT, 5000L)
        }

        override fun handleMessage(msg: Message) {
            if (msg.what == HIDE_MESSAGE_WHAT) {
                val activity = activityRef.get()
                activity?.setVolumeTextVisible(false)
            }
        }
    }

    /**
     * Delivers the loaded cover or the fallback to the activity through a weak reference.
     * Returning true from either callback tells Glide the result is handled, so its target is not
     * notified.
     */
    private class BitmapLoadListener(activity: PlayInfoActivity, private val resId: Int) : RequestListener<Bitmap> {
        private val activityRef: WeakReference<PlayInfoActivity> = WeakReference(activity)
        /**
         * On failure, the default resource is decoded as RGB_565, which uses two bytes per pixel
         * instead of four. The decoded bitmap serves as both the head image and the source for the
         * background.
         */
        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
            val mainActivity = activityRef.get()
            if (mainActivity != null) {
                val options = BitmapFactory.Options()
                options.inPreferredConfig = Bitmap.Config.RGB_565
                val bitmap = BitmapFactory.decodeResource(mainActivity.resources, resId, options)
                mainActivity.presenter!!.loadBitmap(bitmap) { mainActivity.setBackground(bitmap) }
                mainActivity.setHeadBitmap(bitmap)
            }
            return true
        }

        override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            val mainActivity = activityRef.get()
            if (mainActivity != null) {
                // The background is built from a 40×40 filtered copy passed through
                // presenter.loadBitmap, whose callback sets it. The head image gets the full-size
                // bitmap.
                val scaleBitmap = Bitmap.createScaledBitmap(resource, 40, 40, true)
                mainActivity.presenter!!.loadBitmap(scaleBitmap) { mainActivity.setBackground(scaleBitmap) }
                mainActivity.setHeadBitmap(resource)
            }
            return true
        }

    }
}

/*
 * Runs the room playback screen: one content container whose pages are swapped in by EventBus
 * subscriber methods, and a bottom play bar that mirrors the host's current channel. onCreate
 * builds the views and listeners and shows the home page. If RoomParamsHolder reports a device it
 * enables the screen; otherwise it dims the window and finishes after three seconds. Channel
 * updates arrive through the PlaybackControl callbacks registered with PlayInfoPresenter, and
 * updateChannelStatus redraws the bar from the shared cached ChannelStatInfo. Bar actions such as
 * play or pause, the play list, the volume keys and the menu go to MorePresenter, whose timers
 * start in onStart and are disposed in onStop.
 */
package velredor.com.velredor.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import velredor.com.velredor.R
import velredor.com.velredor.control.PlaybackControl
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.api.RoomParamsHolder
import velredor.com.velredor.presenter.MorePresenter
import velredor.com.velredor.presenter.PlayInfoPresenter
import velredor.com.velredor.event.GoCtgDetail
import velredor.com.velredor.event.GoKidCategroyEvent
import velredor.com.velredor.event.GoLocalMusictPage
import velredor.com.velredor.event.GoMusicCollectPage
import velredor.com.velredor.event.GoMusicRecentlyPage
import velredor.com.velredor.event.StartRadioCtgEvent
import velredor.com.velredor.event.StartRecentlyEvent
import velredor.com.velredor.event.StartSelectProvince
import velredor.com.velredor.event.home.GoAllRank
import velredor.com.velredor.event.home.GoBoughtMusic
import velredor.com.velredor.event.home.GoMoreMusic
import velredor.com.velredor.event.home.GoMusicDownLoadPage
import velredor.com.velredor.event.home.GoRecommendRadio
import velredor.com.velredor.event.home.GonePlayBarEvent
import velredor.com.velredor.event.home.OnMoreClick
import velredor.com.velredor.event.home.ShowPlayBarEvent
import velredor.com.velredor.event.home.StartCollectionEvent
import velredor.com.velredor.event.home.StartSearchEvent
import velredor.com.velredor.helper.SearchHostManager
import velredor.com.velredor.ui.fragment.AlbumSetDetailFragment
import velredor.com.velredor.ui.fragment.AllRankFragment
import velredor.com.velredor.ui.fragment.PurchasedMusicFragment
import velredor.com.velredor.ui.fragment.MusicAlbumFragment3
import velredor.com.velredor.ui.fragment.AlbumFragment
import velredor.com.velredor.ui.fragment.RadioAlbumFragment
import velredor.com.velredor.ui.fragment.MusicAlbumFragment4
import velredor.com.velredor.ui.fragment.CollectionFragment
import velredor.com.velredor.ui.fragment.AlbumListFragment2
import velredor.com.velredor.ui.fragment.HomeFragment
import velredor.com.velredor.ui.fragment.KidCategoryFragment
import velredor.com.velredor.ui.fragment.MusicAlbumFragment2
import velredor.com.velredor.ui.fragment.LocalMusicFragment
import velredor.com.velredor.ui.fragment.MoreMusicFragment
import velredor.com.velredor.ui.fragment.MusicCollectFragment
import velredor.com.velredor.ui.fragment.DownloadedMusicFragment
import velredor.com.velredor.ui.fragment.RecentlyPlayFragment
import velredor.com.velredor.ui.fragment.RadioCategoryFragment
import velredor.com.velredor.ui.fragment.RecentlyPlayedFragment
import velredor.com.velredor.ui.fragment.AlbumListFragment
import velredor.com.velredor.ui.fragment.SearchFragment
import velredor.com.velredor.ui.fragment.ProvincePickerFragment
import velredor.com.velredor.ui.fragment.CloudPlaylistMusicFragment
import velredor.com.velredor.ui.fragment.SingerAlbumListFragment
import velredor.com.velredor.ui.fragment.CategoryFragment
import velredor.com.velredor.ui.fragment.MusicAlbumFragment
import velredor.com.velredor.ui.kg.OpenVIPActivity
import velredor.com.velredor.ui.view.ScrollRelativeLayout
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ImageUrls
import velredor.com.baselib.util.ToastUtil

import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.KGUserInfo
import com.velredor.android.baapi.bean.LocalFloder
import com.velredor.android.baapi.bean.PlayList
import com.velredor.android.baapi.bean.SingerCategroy
import com.velredor.android.baapi.bean.albumSet.CloudAlbumSet
import com.velredor.android.baapi.bean.albumSet.CloudDissSet
import com.velredor.android.baapi.bean.albumSet.CloudRadioSet
import com.velredor.android.baapi.bean.albumSet.CloudSingerSet
import com.velredor.android.baapi.bean.cloudmusic.DissCategory
import com.velredor.android.baapi.bean.cloudmusic.TopCate
import com.velredor.android.baapi.bean.hostchannel.ChannelStatInfo
import com.velredor.android.baapi.bean.media.Music
import com.velredor.android.baapi.util.ChannelFlags
import com.velredor.support.kg.KGRequestSigner
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions

import io.reactivex.Flowable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Is registered with PlayInfoPresenter and EventBus from the end of onCreate until onDestroy, so
 * callbacks and subscriber methods only arrive in that span.
 */
class PlayBarActivity : BaseActivity(), PlaybackControl {

    private var progressBar: ProgressBar? = null
    private var songNameTv: TextView? = null
    private var singerNameTv: TextView? = null
    private var songHeadIv: ImageView? = null
    private var playPauseIv: ImageView? = null
    private var currentPlayListIv: ImageView? = null
    private var playBarLayout: View? = null

    private var hintBuyVipLayout: View? = null

    private var scrollLayout: ScrollRelativeLayout? = null

    /**
     * Created in onCreate after the listeners are attached and released in onDestroy; the !! calls
     * rely on clicks, keys and lifecycle calls falling between those two points.
     */
    private var presenter: MorePresenter? = null

    // 主机可用时才响应触摸事件
    @Volatile
    private var touchEnabled = false

    /**
     * Stays null until setUserInfo is called from outside; while null the VIP hint stays hidden
     * and the open-VIP button returns at once.
     */
    private var userInfo: KGUserInfo? = null

    /**
     * Must run before setupClickListeners and before any status update, because those dereference
     * these fields with !!.
     */
    private fun initViews() {
        progressBar = findViewById(R.id.music_process_bar)
        songNameTv = find(R.id.song_name_tv)
        singerNameTv = find(R.id.singer_name_tv)
        playPauseIv = find(R.id.play_pause_iv)
        currentPlayListIv = find(R.id.current_play_list_iv)
        songHeadIv = find(R.id.song_head_iv)
        playBarLayout = find(R.id.play_bar_layout)
        scrollLayout = find(R.id.ly_scroll)
        hintBuyVipLayout = find(R.id.lly_hint_buy_vip)
    }

    /**
     * Returns false only on the first call for this preference file and writes true at once with a
     * synchronous commit. The volume toast in setupClickListeners therefore appears once, until
     * the app data is cleared.
     */
    private fun hasShownVolumeHint(): Boolean {
        val preferences = getSharedPreferences("keyVolumeToast", MODE_PRIVATE)
        
        if (preferences.getBoolean("hasToast", false)) {
            return true
        }

        // 保存提示已显示的状态
        preferences.edit().putBoolean("hasToast", true).commit()

        return false
    }

    /**
     * A click on the scroll layout opens the detail screen unless the cached devStat is exactly
     * "close"; any other value, including an empty one, still opens it.
     */
    private fun setupClickListeners() {
        scrollLayout!!.setOnClickListener {
            if ("close" == PlayInfoPresenter.currentChannelStat().devStat) return@setOnClickListener
            startActivity(Intent(this, PlayInfoActivity::class.java))
        }

        playPauseIv!!.setOnClickListener {
            presenter!!.togglePlayPause()
        }

        currentPlayListIv!!.setOnClickListener {
            presenter!!.playCurrentMedia()
        }

        findViewById<View>(R.id.tv_open_vip).setOnClickListener {
            openVipPage()
        }

        if (!hasShownVolumeHint()) {
            ToastUtil.showToastText("您可以通过手机音量键调节音量")
        }
    }

    private fun closeActivity() {
        finish()
    }

    /**
     * Reassigning window.attributes is what makes the window apply the new alpha; changing the
     * returned params alone does not take effect.
     */
    private fun setWindowAlpha(alpha: Float) {
        val layoutParams = window.attributes
        layoutParams.alpha = alpha
        window.attributes = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_bar_room)

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        initViews()
        setToolbarBack(true)

        setupClickListeners()

        presenter = MorePresenter(this)

        // Added without a back-stack entry, so HomeFragment is the root page that popBackStack
        // returns to.
        showFragment(HomeFragment(), false)

        // With no device, touchEnabled stays false and the play bar stays hidden.
        // dispatchTouchEvent then swallows every touch during the three seconds before the timer's
        // doFinally finishes the activity.
        if (RoomParamsHolder.getParams().baDevice == null) {
            ToastUtil.showToastText("主机版本过低，请升级后使用")

            setWindowAlpha(0.5f)
            Flowable.timer(3L, TimeUnit.SECONDS).doFinally { closeActivity() }.subscribe()
            playBarLayout!!.visibility = GONE
        } else {
            touchEnabled = true
            playBarLayout!!.visibility = VISIBLE
            presenter!!.loadChannelStat()
        }

        // Registration happens after the home page is shown. On register, EventBus hands any
        // pending sticky event to the sticky subscribers below, which can push another page
        // straight away. The connected HostStateEvent posted next is matched by a disconnected one
        // in onDestroy.
        PlayInfoPresenter.addDelegate(this)
        EventBus.getDefault().register(this)
        EventBus.getDefault().post(HostStateEvent(true, RoomParamsHolder.getParams().baDeviceHostId))
    }

    /**
     * Teardown mirrors onCreate: the delegate and bus registration are removed before the
     * presenter is released, so no callback reaches a released presenter. The disconnected
     * HostStateEvent is posted after this activity has left the bus.
     */
    override fun onDestroy() {
        PlayInfoPresenter.removeDelegate(this)
        EventBus.getDefault().unregister(this)
        presenter!!.release()
        EventBus.getDefault().post(HostStateEvent(false, RoomParamsHolder.getParams().baDeviceHostId))
        super.onDestroy()
    }

    /**
     * Volume keys are consumed by returning true and are forwarded to the presenter, so the
     * phone's own volume does not change; every other key gets the default handling.
     */
    @SuppressLint("CheckResult")
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //屏蔽音量设置按钮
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

    /**
     * The toolbar home button pops one page if a page was pushed with isBack true; at the root
     * page it falls back to onBackPressed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                onBackPressed()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reconnects to the formatted host each time the screen becomes visible. startTimerTick pairs
     * with disposeAll in onStop, so the presenter's timers only run while the screen is visible.
     */
    override fun onStart() {
        super.onStart()
        SearchHostManager.getInstance().connectHost(RoomParamsHolder.getParams().formatHost())
        presenter!!.startTimerTick()
    }

    override fun onStop() {
        super.onStop()
        presenter!!.disposeAll()
    }

    /**
     * EventBus tells the go overloads apart by parameter type, so each event class leads to
     * exactly one page, and each page pushed this way goes on the back stack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun go(@Suppress("UNUSED_PARAMETER") event: TopCate.CloudToplistSet?) {
        showFragment(MusicAlbumFragment(), true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun go(event: GoRecommendRadio) {
        val fragment = AlbumListFragment()
        fragment.albums = event.sets
        fragment.title = event.key
        showFragment(fragment, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startRadioRecently(event: StartRecentlyEvent) {
        val fragment = RecentlyPlayedFragment()
        fragment.sourceTag = event.mediaSrc
        showFragment(fragment, true)
    }

    /**
     * Sticky subscription: an event posted before this activity registered is still delivered at
     * registration, so this page can be requested before the screen exists.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun go(@Suppress("UNUSED_PARAMETER") event: GoMusicCollectPage?) {
        showFragment(MusicCollectFragment(), true)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun go(@Suppress("UNUSED_PARAMETER") event: GoMusicDownLoadPage?) {
        showFragment(DownloadedMusicFragment(), true)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun go(@Suppress("UNUSED_PARAMETER") event: GoBoughtMusic?) {
        showFragment(PurchasedMusicFragment(), true)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun goLocalMusictPage(@Suppress("UNUSED_PARAMETER") event: GoLocalMusictPage?) {
        showFragment(LocalMusicFragment(), true)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun goMusicRecentlyPage(@Suppress("UNUSED_PARAMETER") event: GoMusicRecentlyPage?) {
        showFragment(RecentlyPlayFragment(), true)
    }

    /**
     * Asks for the current channel, redraws the bar at once from the cached stat so it is not
     * stale while waiting, then requests a fresh channel stat.
     */
    fun refreshPlayer() {
        presenter?.loadCurrentChannel()

        updateChannelStatus(PlayInfoPresenter.currentChannelStat())

        presenter?.loadChannelStat()
    }

    /**
     * Posted with true in onCreate and with false in onDestroy; each carries the room's host id as
     * it stood at that moment.
     */
    class HostStateEvent(private val connect: Boolean, private val hostId: String?) {

        fun getHostId(): String? {
            return hostId
        }

        fun getConnected(): Boolean {
            return connect
        }
    }

    // 歌单分类
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun go(event: DissCategory?) {
        val fragment: Fragment = AlbumListFragment2()
        val bundle = Bundle()
        bundle.putString("data", JSON.toJSONString(event))
        fragment.arguments = bundle
        showFragment(fragment, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun go(event: LocalFloder?) {
        val fragment: Fragment = MusicAlbumFragment2()
        val bundle = Bundle()
        bundle.putString("data", JSON.toJSONString(event))
        fragment.arguments = bundle
        showFragment(fragment, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun go(event: CloudSingerSet?) {
        val fragment: Fragment = MusicAlbumFragment4()
        val bundle = Bundle()
        bundle.putString("data", JSON.toJSONString(event))
        fragment.arguments = bundle
        showFragment(fragment, true)
    }

    /**
     * The event only selects the page; nothing from it is passed to the fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun go(@Suppress("UNUSED_PARAMETER") event: CloudDissSet?) {
        showFragment(AlbumFragment(), true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun go(@Suppress("UNUSED_PARAMETER") event: CloudRadioSet?) {
        showFragment(RadioAlbumFragment(), true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun go(event: SingerCategroy?) {
        val fragment: Fragment = SingerAlbumListFragment()
        val bundle = Bundle()
        bundle.putString("data", JSON.toJSONString(event))
        fragment.arguments = bundle
        showFragment(fragment, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun go(@Suppress("UNUSED_PARAMETER") event: CloudAlbumSet?) {
        showFragment(MusicAlbumFragment3(), true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startCollection(event: StartCollectionEvent) {
        val fragment = CollectionFragment()
        fragment.sourceType = event.setType
        showFragment(fragment, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startSearch(@Suppress("UNUSED_PARAMETER") event: StartSearchEvent?) {
        showFragment(SearchFragment(), true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showPlayBar(@Suppress("UNUSED_PARAMETER") event: ShowPlayBarEvent?) {
        showPlayBarView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gonePlayBar(@Suppress("UNUSED_PARAMETER") event: GonePlayBarEvent?) {
        hidePlayBar()
    }

    /**
     * The event key becomes the page title and its sets become the ranking list, assigned as
     * fields before the transaction is committed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun go(event: GoAllRank) {
        val fragment = AllRankFragment()
        fragment.title = event.key
        fragment.topCates = event.sets
        showFragment(fragment, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showKidCategroy(@Suppress("UNUSED_PARAMETER") event: GoKidCategroyEvent?) {
        showFragment(KidCategoryFragment(), true)
    }

    /**
     * A null event is ignored, so no empty detail page is pushed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showAlbum(e: AlbumSetDetailFragment.AlbumSetInfo?) {
        if (e == null) {
            return
        }
        val fragment = AlbumSetDetailFragment()
        fragment.albumSetInfo = e
        showFragment(fragment, true)
    }

    /**
     * The musics are copied into a new ArrayList, so later changes to the event's list do not
     * reach the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun go(event: GoMoreMusic) {
        val fragment = MoreMusicFragment()
        fragment.title = event.key
        fragment.cloudMusics = ArrayList(event.musics)
        showFragment(fragment, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showRadioContent(@Suppress("UNUSED_PARAMETER") event: StartRadioCtgEvent?) {
        showFragment(RadioCategoryFragment(), true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showSelectProvince(@Suppress("UNUSED_PARAMETER") event: StartSelectProvince?) {
        showFragment(ProvincePickerFragment(), true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showTellingCtgDetail(@Suppress("UNUSED_PARAMETER") event: GoCtgDetail?) {
        showFragment(CategoryFragment(), true)
    }

    /**
     * Only the play-bar action string opens the presenter's menu; any other OnMoreClick action is
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun moreClick(event: OnMoreClick) {
        if ("ACTION_PLAY_BAR_MORE_CLICK" == event.action) {
            presenter?.showMenu()
        }
    }

    /**
     * Sticky like the saved-music pages above, so a PlayList posted before registration still
     * opens the playlist page.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun openSelfTagDetail(@Suppress("UNUSED_PARAMETER") diss: PlayList?) {
        showFragment(CloudPlaylistMusicFragment(), true)
    }

    /**
     * Updates only the progress, to the cached playTime; the other fields are left unchanged.
     */
    override fun onPlayTimeChanged() {
        this.updateProgress(PlayInfoPresenter.currentChannelStat().playTime)
    }

    /**
     * Delay-close changes leave the play bar as it is.
     */
    override fun onDelayCloseChanged() {

    }

    override fun onChannelStatChanged() {
        updateChannelStatus(PlayInfoPresenter.currentChannelStat())
    }

    /**
     * The favorite flag is not used; the whole bar is redrawn from the cached stat.
     */
    override fun onFavoriteChanged(favorite: Boolean) {
        updateChannelStatus(PlayInfoPresenter.currentChannelStat())
    }

    /**
     * Volume and lyric updates leave the play bar as it is.
     */
    override fun onVolumeChanged() {

    }

    override fun onLrcLoaded(lrc: String) {

    }

    /**
     * true selects vd_room_play and false selects vd_room_pause. updateChannelStatus passes true
     * whenever playStat is anything other than "playing".
     */
    fun updatePlayPauseIcon(isPlay: Boolean) {
        playPauseIv!!.setImageResource(if (isPlay) R.drawable.vd_room_play else R.drawable.vd_room_pause)
    }

    /**
     * Maps each room state other than normal or party to a fixed label on the song line; any code
     * not listed gets the fallback label.
     */
    @SuppressLint("SetTextI18n")
    private fun setRoomStatusText(roomStat: String) {
        when (roomStat) {
            "inTalk" -> songNameTv!!.text = "呼叫中"
            "inAirplay" -> songNameTv!!.text = "AIRPlay模式中"
            "inDlna" -> songNameTv!!.text = "DLNA模式中"
            "inClosed" -> songNameTv!!.text = "通道关闭"
            "inAux" -> songNameTv!!.text = "AUX"
            else -> songNameTv!!.text = "未知状态"
        }
    }

    /**
     * Redraws the bar from one ChannelStatInfo, with three possible outcomes. A non-empty devStat
     * other than "open" shows the closed state. A non-null roomStat other than "inParty" or
     * "inNormal" shows its label with the controls hidden. Otherwise the media is drawn. A null or
     * empty devStat counts as open, and a null roomStat as normal.
     */
    fun updateChannelStatus(channelStatInfo: ChannelStatInfo) {
        if (!TextUtils.isEmpty(channelStatInfo.devStat) && "open" != channelStatInfo.devStat) {
            showChannelClosed()
            return
        }

        if (channelStatInfo.roomStat != null) {
            if ("inParty" != channelStatInfo.roomStat && "inNormal" != channelStatInfo.roomStat) {
                setRoomStatusText(channelStatInfo.roomStat)
                playPauseIv!!.visibility = GONE
                currentPlayListIv?.visibility = GONE
                scrollLayout!!.setCanScroll(false)
                singerNameTv!!.visibility = GONE
                currentPlayListIv!!.visibility = GONE
                KGRequestSigner.applyTrailingIcon(songNameTv, 0, 0)
                hintBuyVipLayout!!.visibility = GONE
                return
            }
        }

        singerNameTv!!.visibility = VISIBLE
        playPauseIv!!.visibility = VISIBLE

        // ChannelFlags decides from the same stat whether the current-play-list button is shown.
        val flags = ChannelFlags(channelStatInfo)

        currentPlayListIv?.visibility = if (flags.showPlayList) VISIBLE else GONE

        scrollLayout!!.setCanScroll(false)
        updatePlayPauseIcon("playing" != channelStatInfo.playStat)
        // Example: a Music with vip 1 and privilege 2 sets vipOnly. A Music with vip 1 and
        // privilege 0 does not. Non-Music media keeps vip and privilege at 0, so it never sets
        // vipOnly.
        var vipOnly = false
        if (channelStatInfo.media != null) {
            var privilege = 0
            var vip = 0
            if (channelStatInfo.media is Music) {
                val m = channelStatInfo.media as Music
                vip = m.vip
                privilege = m.privilege

                if (vip == 1 && privilege == 2) {
                    vipOnly = true
                }
            }

            KGRequestSigner.applyTrailingIcon(songNameTv, vip, 0)

            songNameTv!!.text = channelStatInfo.media.findPlayName()
            singerNameTv!!.text = if (channelStatInfo.media is Music)
                (channelStatInfo.media as Music).singersName
            else
                channelStatInfo.media._getAlbumName()
            // Before Glide loads it, the raw head image string is passed through
            // ImageUrls.formatUrl.
            val headImageUrl = ImageUrls.formatUrl(channelStatInfo.media.findHeadIamgeUrl())
            loadHeadImage(headImageUrl)
            // Max and progress come from the same stat. For example, a duration of 240 with
            // playTime 30 fills one eighth of the bar; toInt drops any fractional part of the
            // duration.
            progressBar!!.max = channelStatInfo.media._getDuration().toInt()
            progressBar!!.progress = channelStatInfo.playTime
        } else {
            // With no media, only the title changes; the singer line, head image and progress keep
            // whatever the previous update drew.
            songNameTv!!.text = "无播放媒体"
        }

        // The hint becomes visible only when the media is VIP-only and userInfo has both a
        // non-empty userId and a non-empty serviceProvider.
        hintBuyVipLayout!!.visibility = GONE
        hintBuyVipLayout!!.visibility = if (vipOnly && userInfo != null && !TextUtils.isEmpty(userInfo!!.userId) && !TextUtils.isEmpty(
                userInfo!!.serviceProvider
            )
        ) VISIBLE else GONE
    }

    /**
     * The md5 parameter receives the formatted URL. Glide decodes it as a bitmap, circle-crops it
     * and shows the default head as both placeholder and error image.
     */
    private fun loadHeadImage(md5: String) {
        val requestOptions = RequestOptions()
                .placeholder(R.mipmap.ic_song_default_head)
                .error(R.mipmap.ic_song_default_head)
                .circleCrop()
        val requestBuilder: RequestBuilder<Bitmap> = Glide.with(this).asBitmap()
        requestBuilder.load(md5)
        requestBuilder.apply(requestOptions)
        requestBuilder.into(songHeadIv!!)
    }

    /**
     * While touchEnabled is false, every touch is reported as handled and never reaches the views.
     * It becomes true only when a device was present in onCreate.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        return if (!touchEnabled) {
            true
        } else super.dispatchTouchEvent(ev)
    }

    fun updateProgress(progress: Int) {
        progressBar!!.progress = progress
    }

    /**
     * Incomplete user info hides the hint immediately, but complete info does not show it; that
     * waits for the next updateChannelStatus.
     */
    fun setUserInfo(userInfo: KGUserInfo?) {
        this.userInfo = userInfo

        if (userInfo == null || TextUtils.isEmpty(userInfo.userId) || TextUtils.isEmpty(this.userInfo!!.serviceProvider)) {
            hintBuyVipLayout!!.visibility = GONE
        }
    }

    /**
     * Replaces the whole content container. With isBack true, the previous page comes back on back
     * or on the toolbar home button. A null fragment fails at replace with an exception before
     * anything is committed.
     */
    fun showFragment(fragment: Fragment?, isBack: Boolean) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.content_layout, fragment!!)
        if (isBack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
        // Shown at once, so the page's lazy load runs (no pager sets the hint here).
        fragment.userVisibleHint = true
    }

    /**
     * Checks the current visibility first so an already visible bar is not set again.
     */
    fun showPlayBarView() {
        if (playBarLayout!!.visibility != VISIBLE) {
            playBarLayout!!.visibility = VISIBLE
        }
    }

    fun hidePlayBar() {
        if (View.GONE != playBarLayout!!.visibility) {
            playBarLayout!!.visibility = View.GONE
        }
    }

    override fun finish() {
        super.finish()
    }

    /**
     * Gives the same hidden-controls state as the abnormal room-state branch, but always with the
     * closed-channel label.
     */
    fun showChannelClosed() {
        songNameTv!!.text = "通道关闭"
        playPauseIv!!.visibility = GONE
        scrollLayout!!.setCanScroll(false)
        singerNameTv!!.visibility = GONE
        currentPlayListIv!!.visibility = GONE
        KGRequestSigner.applyTrailingIcon(songNameTv, 0, 0)
        hintBuyVipLayout!!.visibility = GONE
    }

    /**
     * Needs a user with a userId; otherwise the button does nothing. The host id is used as both
     * host and channel id. doFinally closes the progress dialog on success and on error, and a
     * successful price list is passed to openVipActivity.
     */
    private fun openVipPage() {
        if (userInfo == null || TextUtils.isEmpty(userInfo!!.userId)) return
        showProgressDialog()
        addDisposable(RepositoryBuilder().apply {
            setHostId(RoomParamsHolder.getParams().baDeviceHostId)
            setChannelId(RoomParamsHolder.getParams().baDeviceHostId)
        }.build().getKgPrices().doFinally { this.dismissProgress() }.subscribe(
            {
                openVipActivity(it)
            }, {
                showPriceError(it)
            }
        ))
    }

    /**
     * The throwable is not inspected; any failure shows the same fixed toast.
     */
    private fun showPriceError(e: Throwable) {
        ToastUtil.showToastText("获取价格失败")
    }

    private fun dismissProgress() {
        closeProgressDialog()
    }

    /**
     * An empty price list throws instead of opening the page. Otherwise the user info and prices
     * go to OpenVIPActivity as fastjson strings, together with the host id and udid from the room
     * params.
     */
    @Throws(Exception::class)
    private fun openVipActivity(res: List<*>) {
        if (res.isEmpty()) {
            throw Exception("data empty")
        }

        val intent = Intent(this, OpenVIPActivity::class.java)
        intent.putExtra("userInfo", JSON.toJSONString(userInfo))
        intent.putExtra("hostId", RoomParamsHolder.getParams().baDeviceHostId)
        intent.putExtra("mHostUdId", RoomParamsHolder.getParams().udid)
        intent.putExtra("price", JSON.toJSONString(res))
        startActivity(intent)
    }

}

/*
 * Lets the user pick what to play, starting with a header row that opens a source picker and then
 * showing content for the chosen source. The picker result changes `mediaSrc` and starts a reload.
 * For `localMusic` and `cloudMusic`, two requests fill `favoriteItems` and `sourceItems`, a
 * two-count `CountDownLatch` tracks them, and `refreshList` rebuilds the adapter rows as header,
 * section titles and items. `localAux` builds AUX entries synchronously from the first channel's
 * `auxCount`. Picks go out as `SelectPlayContentEvent`, which this activity also receives to keep
 * `sheetId` current, and on back press the selected item is returned as the activity result.
 */
package velredor.com.velredor.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import velredor.com.velredor.R
import velredor.com.velredor.adapter.ChannelAdapter2
import velredor.com.velredor.adapter.NamedValue
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.api.RoomParamsHolder
import velredor.com.velredor.event.SelectPlayContentEvent
import velredor.com.velredor.event.SelectedTagEvent
import velredor.com.velredor.ui.select.item.EmptyItem
import velredor.com.velredor.ui.select.item.SectionHeaderItem
import velredor.com.velredor.ui.select.list.SelectableMediaAdapter
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.weiget.SRecyclerView
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.BaseMediaItem
import com.velredor.android.baapi.bean.albumSet.DefaultAlbumSet
import com.velredor.android.baapi.bean.albumSet.LocalAuxAlbumSet
import com.velredor.android.baapi.bean.albumSet.LocalMusicAlbumSet
import com.velredor.android.baapi.bean.hostchannel.Channel
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选择播放内容
 */
class SelectPlayContentActivity : BaseActivity() {

    /**
     * Id of the chosen item, where empty means nothing is chosen yet, so `refreshList` and
     * `loadAuxSources` select the first usable entry themselves.
     */
    var sheetId: String = "0"
    /**
     * Source key that the loaders and `refreshList` branch on: "cloudMusic", "localMusic",
     * "localAux", or "" and "default" for the default ring when `showDefaultRing` is set.
     */
    var mediaSrc: String = "cloudMusic"
    /**
     * Read once from the intent; it adds the "默认铃声" picker entry and lets an empty source stay
     * open instead of finishing.
     */
    var showDefaultRing: Boolean = false
        private set

    /**
     * Defaults to true when the extra is absent; the AUX source is offered only if this is set and
     * the first channel reports `auxCount` > 0.
     */
    private var showAux: Boolean = false
    /**
     * Fallback source used when the intent has no `mediaSrc` or the picker payload is not a
     * String; it becomes "" when `showDefaultRing` is set.
     */
    private var defaultMediaSrc = "cloudMusic"

    /** 列表头部（音源选择），作为 header 项放入 adapter 首位 */
    private var headerItem: ChannelAdapter2.ChannelItem? = null
    /** 内容列表适配器 */
    private var contentAdapter: SelectableMediaAdapter? = null
    /** 异步等待所有数据加载完毕后再做初始化选择 */
    private var loadLatch : CountDownLatch?= null
    /**
     * Coroutine started by `reloadContent`; each reload cancels the previous one before starting.
     */
    private var loadJob: Job? = null
    /**
     * Cached favorites section; each loader replaces it only if `mediaSrc` still matches the
     * source it was started for.
     */
    private var favoriteItems = arrayListOf<BaseMediaItem>()
    /**
     * Cached second section: local folders or cloud scene playlists.
     */
    private var sourceItems = arrayListOf<BaseMediaItem>()

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    private val selectLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onSourceResult(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_play_content)
        setTitle("播放内容")
        setToolbarBack(true)
        EventBus.getDefault().register(this)
        showDefaultRing = intent.getBooleanExtra("show_default_ring", false)
        showAux = intent.getBooleanExtra("show_aux", true)
        defaultMediaSrc = if (showDefaultRing) "" else "cloudMusic"
        mediaSrc = intent.getStringExtra("mediaSrc") ?: defaultMediaSrc
        // Id normalisation, for example "-1" becomes "", "dir_123" becomes "123" and "GetDiss_42"
        // becomes "42".
        sheetId = intent.getStringExtra("sheetId") ?: ""
        if ("-1" == sheetId) sheetId = ""
        sheetId = sheetId.replace("dir_", "")
        sheetId = sheetId.replace("GetDiss_", "")
        // Without a source there is nothing to pick from, unless showDefaultRing is set, where an
        // empty source stands for the default ring.
        if (TextUtils.isEmpty(mediaSrc) && !showDefaultRing) {
            finish()
            return
        }
        // The header row shows the display name of the current source, and clicking it opens the
        // source picker.
        headerItem = ChannelAdapter2.ChannelItem("音源选择", NewSceneActivity.getMediaSrcDisplayName(mediaSrc, showDefaultRing)) {
            openSourceSelectPage()
        }
        // Load-more is off, so pull-to-refresh is the only trigger for `reloadContent`.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setRefreshHeader(ClassicsHeader(this))
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener {
            reloadContent()
        }
        findViewById<SRecyclerView>(R.id.sheet_list)?.run {
            layoutManager = LinearLayoutManager(this@SelectPlayContentActivity)
            setDivider(R.color.line_groy, 1, 22, 18)
        }
        // A click posts the selection event, and the adapter keeps the selection state that
        // `finishWithSelection` reads later.
        contentAdapter = SelectableMediaAdapter(false, arrayListOf<BaseMediaItem>()) { album, _ ->
            postSelectContentEvent(album)
        }
        findViewById<SRecyclerView>(R.id.sheet_list)?.adapter = contentAdapter
        showHeaderOnly()
        // The default source has nothing to load, so only the header stays visible.
        if (!isDefaultSource(mediaSrc)) {
            // 触发刷新以加载内容
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        }
    }

    override fun onDestroy() {
        // Paired with the `register` call in `onCreate`.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        Log.e("SelectPlayContent", "onBackPressed")
        // The result is set before `super.onBackPressed()` finishes the activity, so the caller
        // receives it.
        finishWithSelection()
        super.onBackPressed()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        Log.e("SelectPlayContent", "keyCode " + keyCode)
        return super.onKeyUp(keyCode, event)
    }

    private fun reloadContent() {
        // A latch of 2 is used because `localMusic` and `cloudMusic` each issue two requests,
        // favorites plus folders or categories; other sources get no latch, so each response
        // refreshes the list at once.
        loadLatch = if (mediaSrc == "localMusic" || mediaSrc == "cloudMusic") {
            CountDownLatch(2)
        } else {
            null
        }
        loadJob?.cancel()
        // AUX entries come from local channel data, so no coroutine is started.
        if (mediaSrc == "localAux") {
            loadAuxSources()
            return
        }
        // Both loaders only subscribe to repository calls, and this IO coroutine then waits on the
        // latch. For a source other than the three named ones, only `loadCloudMusic` runs, with
        // that source's single set name.
        loadJob = GlobalScope.async(Dispatchers.IO) {
            if (mediaSrc == "localMusic") {
                loadLocalMusic(loadLatch)
            } else {
                loadCloudMusic(loadLatch)
            }
            if (mediaSrc == "localMusic") {
                loadLocalFolders(loadLatch)
            } else if (mediaSrc == "cloudMusic") {
                loadCloudDissGroups(loadLatch)
            }
            try {
                Log.e("SelectPlayContent", "await in " + Thread.currentThread())
                // Waits at most 10 seconds and ignores the timeout result; the field is cleared
                // either way, after which `refreshList` may stop the refresh spinner.
                loadLatch?.await(10, TimeUnit.SECONDS)
            } catch (e: Exception) {

            } finally {
                loadLatch = null
            }
        }
    }

    private fun openSourceSelectPage() {
        // Builds single-select entries whose payload is the source key and passes them to
        // `SelectActivity` as JSON, with the current source preselected.
        val sources = arrayListOf<NamedValue>()
        var hasAux = false
        if (showAux) {
            // 取第一个通道的外接音源数量
            val channel = RoomParamsHolder.params.channelList?.getOrNull(0)
            val auxCount = channel?.auxCount ?: 0
            if (auxCount > 0) {
                hasAux = true
            }
        }
        var current: NamedValue? = null

        if (showDefaultRing) {
            // Its empty payload is what `isDefaultSource` treats as the default ring when it comes
            // back in `onSourceResult`.
            sources.add(NamedValue("默认铃声", "", ""))
        }
        for (src in NewSceneActivity.mediaSrcNames) {
            val source = NamedValue(NewSceneActivity.getMediaSrcDisplayName(src), "", src)
            // `current` is matched before the AUX filter runs, so it can refer to an entry that
            // was not added to `sources`.
            if (src == mediaSrc) {
                current = source
            }
            if (src == "localAux" && !hasAux) {
                continue
            }
            sources.add(source)
        }
        // Falls back to the first entry, which is the default-ring entry when `showDefaultRing` is
        // set.
        if (current == null) current = sources[0]
        val selectIntent = Intent(this, SelectActivity::class.java)
        selectIntent.putExtra("title", "音源选择")
        selectIntent.putExtra("datas", JSON.toJSONString(sources))
        selectIntent.putExtra("selecteds", JSON.toJSONString(listOf(current)))
        selectIntent.putExtra("mutileSelect", false)
        selectLauncher.launch(selectIntent)
    }

    /**
     * For example, with `showDefaultRing` true and `src` "" this returns true; with
     * `showDefaultRing` false it returns false for every `src`.
     */
    private fun isDefaultSource(src: String?): Boolean = showDefaultRing && (src == "" || src == "default")

    private fun loadAuxSources() {
        // Synchronous, so the refresh spinner is stopped first and the list is built as header,
        // section title, then one entry per AUX input.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        val items = arrayListOf<BaseMediaItem>()
        var channel: Channel? = null
        // 取第一个通道的外接音源数量
        channel = RoomParamsHolder.params.channelList?.getOrNull(0)

        val auxCount = channel?.auxCount ?: 0
        items.add(headerItem!!)
        items.add(SectionHeaderItem("外接音源选择"))
        if (auxCount > 0) {
            var i = 0
            while (i < auxCount) {
                val auxSet = LocalAuxAlbumSet()
                // auxId is taken before the increment, so ids start at 0 while names start at 1.
                // For auxCount = 2 this gives auxId 0 "AUX1" and auxId 1 "AUX2". After the
                // increment, i == 1 marks the first input, which is posted as the selection when
                // no input is chosen yet.
                auxSet.auxId = i++
                auxSet.name = "AUX$i"
                items.add(auxSet)
                if (i == 1 && TextUtils.isEmpty(sheetId)) {
                    postSelectContentEvent(auxSet)
                    sheetId = auxSet._getId()
                }
            }
        }
        contentAdapter?.replaceData(items)
        if (items.size > 1) {
            contentAdapter?.selectById(sheetId)
        }
    }

    /**
     * A null latch is a no-op, and any exception from `countDown` is swallowed.
     */
    private fun countDownSafely(loadLatch: CountDownLatch?) {
        try {
            loadLatch?.countDown()
        } catch (_: Exception) {
            
        }
    }

    private fun refreshList() {
        // The spinner keeps running while requests are outstanding; for example, after the first
        // of two responses the count is 1, so it is left on.
        if (loadLatch == null || loadLatch!!.count == 0L) {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        }
        val list = mutableListOf<BaseMediaItem>()
        list.add(headerItem!!)
        // The default source shows only the header row.
        if (isDefaultSource(mediaSrc)) {
            contentAdapter?.replaceData(list)
            return
        }
        list.add(SectionHeaderItem("从我的收藏中选择"))
        list.addAll(favoriteItems)
        if (mediaSrc == "localMusic") {
            list.add(SectionHeaderItem("从本机文件夹中选择"))
            list.addAll(sourceItems)
        } else if (mediaSrc == "cloudMusic") {
            list.add(SectionHeaderItem("从音乐平台中选择"))
            list.addAll(sourceItems)
        }
        // With no id yet, the first row with a non-empty `_getId()` other than the header is
        // posted and stored; rows with empty ids are skipped.
        if (TextUtils.isEmpty(sheetId)) {
            for (item in list) {
                if (item is BaseMediaItem && !TextUtils.isEmpty(item._getId()) && item != headerItem) {
                    postSelectContentEvent(item)
                    sheetId = item._getId()
                    break
                }
            }
        }
        contentAdapter?.replaceData(list)
        // Highlights the stored id after the data is replaced.
        if (!sheetId.isNullOrEmpty()) {
            contentAdapter?.selectById(sheetId!!)
        }
    }

    private fun showHeaderOnly() {
        contentAdapter?.replaceData(arrayListOf(headerItem!!))
    }

    private fun finishWithSelection() {
        // Only the first selected item is returned, together with the current `mediaSrc`, in the
        // activity's own intent.
        val first = contentAdapter?.getSelectedItems()
        if (first.isNullOrEmpty()) {
            setResult(RESULT_CANCELED)
        } else {
            intent.putExtra("KEY_SELECT_ITEM", first[0])
            intent.putExtra("mediaSrc", mediaSrc)
            setResult(RESULT_OK, intent)
        }
    }

    /**
     * Any `SelectedTagEvent` closes this screen, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectedTag(event: SelectedTagEvent?) {
        finish()
    }

    /**
     * Also receives this activity's own posts on the main thread, so `sheetId` follows each click.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setPlayContentBack(back: SelectPlayContentEvent) {
        sheetId = back.album._getId()
    }

    private fun postSelectContentEvent(item: BaseMediaItem) {
        val evt = SelectPlayContentEvent(item)
        // Subscribers get the source key together with the picked item.
        evt.mediaSrc = mediaSrc
        EventBus.getDefault().post(evt)
    }

    private fun onSourceResult(result: ActivityResult) {
        // Cached sections are cleared only when the source actually changes. `sheetId` is always
        // reset, so the next load selects its first usable item.
        if (result.resultCode == RESULT_OK) {
            val selected = result.data?.getSerializableExtra("KEY_SELECT_ITEM") as? NamedValue
            if (selected != null) {
                val src: String = selected.payload as? String ?: defaultMediaSrc
                if (src != mediaSrc) {
                    favoriteItems.clear()
                    sourceItems.clear()
                }
                headerItem?.updateValue(NewSceneActivity.getMediaSrcDisplayName(src,
                    showDefaultRing))
                mediaSrc = src
                sheetId = ""
                showHeaderOnly()
                // The default source shows the header only and posts a `DefaultAlbumSet` as the
                // pick.
                if (isDefaultSource(mediaSrc)) {
                    refreshList()
                    postSelectContentEvent(DefaultAlbumSet())
                } else {
                    val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    // While a refresh is already running, `reloadContent` is called directly
                    // instead of `autoRefresh`.
                    if (refreshLayout?.state == RefreshState.Refreshing) {
                        reloadContent()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
                    }
                }
            }
        }
    }

    /** 加载当前音源的收藏（歌单或专辑） */
    private fun loadCloudMusic(loadLatch: CountDownLatch?) {
        // `src` is captured so that a response arriving after a source switch is dropped by the
        // `src == mediaSrc` check.
        val src = mediaSrc
        if (TextUtils.isEmpty(src)) {
            runOnUiThread { refreshList() }
            return
        }
        val metas = arrayListOf<String>()
        var isAll = 0
        // `cloudMusic` asks for four set types with `isAll` 1; any other source asks only for its
        // own set name from `getAlbumSetName`.
        if ("cloudMusic" == src) {
            metas.add("cloudAlbumSet")
            metas.add("cloudDissSet")
            metas.add("cloudSingerSet")
            metas.add("cloudNetRadioSet")
            isAll = 1
        } else {
            metas.add(NewSceneActivity.getAlbumSetName(src))
            isAll = 0
        }
        addDisposable(
            RepositoryBuilder()
                .build()
                .getFavoriteSet(0, metas, isAll, 0, 1000)
                .subscribe({
                    // The latch is counted down before the source check, so stale responses still
                    // release the waiting coroutine. A success rebuilds the list only once the
                    // count reaches 0 or no latch exists, while the error path rebuilds at once.
                    countDownSafely(loadLatch)
                    if (src == mediaSrc) {
                        favoriteItems.clear()
                        if (it.isEmpty()) {
                            favoriteItems.add(EmptyItem("没有收藏的歌单/专辑"))
                        } else {
                            favoriteItems.addAll(it)
                        }
                        if ((loadLatch?.count ?: 0L) <= 0L) {
                            refreshList()
                        }
                    }
                }, {
                    countDownSafely(loadLatch)
                    if (src == mediaSrc) {
                        favoriteItems.clear()
                        favoriteItems.add(EmptyItem("获取收藏的歌单/专辑失败，请下拉刷新重试"))
                        refreshList()
                    }
                })
        )
    }

    /** 加载云音乐场景标签歌单 */
    private fun loadCloudDissGroups(loadLatch: CountDownLatch?) {
        addDisposable(
            RepositoryBuilder()
                .build()
                .getDissCategories()
                .subscribe({
                    countDownSafely(loadLatch)
                    if (mediaSrc == "cloudMusic") {
                        val items = arrayListOf<Any>()
                        for (group in it) {
                            // Only groups named "场景" contribute their items.
                            if (group._getName() == "场景") {
                                items.addAll(group.items)
                            }
                        }
                        sourceItems.clear()
                        if (items.isEmpty()) {
                            sourceItems.add(EmptyItem("空空如也"))
                        } else {
                            sourceItems.addAll(items as List<BaseMediaItem>)
                        }
                        refreshList()
                    }
                }, {
                    countDownSafely(loadLatch)
                    if (mediaSrc == "cloudMusic") {
                        sourceItems.clear()
                        sourceItems.add(EmptyItem("获取歌单失败，请下拉刷新重试"))
                        refreshList()
                    }
                })
        )
    }

    /** 加载本机音乐收藏 */
    @SuppressLint("CheckResult")
    private fun loadLocalMusic(loadLatch: CountDownLatch?) {
        val src = mediaSrc
        if (TextUtils.isEmpty(src)) {
            return
        }
        // Unlike the other loaders, this subscription is not passed to `addDisposable`, and its
        // success path calls `refreshList` without waiting for the latch.
        RepositoryBuilder().build().getPlayLists("localMusic")
            .subscribe({
                countDownSafely(loadLatch)
                if (src == mediaSrc) {
                    val fav = arrayListOf<BaseMediaItem>()
                    it?.forEach { playList ->
                        val locAlbumSet = LocalMusicAlbumSet()
                        locAlbumSet.setPlayList(playList)
                        fav.add(locAlbumSet)
                    }
                    favoriteItems.clear()
                    if (fav.isEmpty()) {
                        favoriteItems.add(EmptyItem("没有收藏的歌单/专辑"))
                    } else {
                        favoriteItems.addAll(fav)
                    }
                    refreshList()
                }
            }, {
                countDownSafely(loadLatch)
                if (src == mediaSrc) {
                    favoriteItems.clear()
                    favoriteItems.add(EmptyItem("获取收藏的歌单/专辑失败，请下拉刷新重试"))
                    refreshList()
                }
            })
    }

    /** 加载本机文件夹 */
    private fun loadLocalFolders(loadLatch: CountDownLatch?) {
        val chList = RoomParamsHolder.params.channelList
        // Uses the `roomId` of the first channel, or "" when there are no channels.
        val channelId = if (chList.isNullOrEmpty()) {
            ""
        } else {
            chList[0].roomId
        }
        // The repository is bound to that channel only when `AppUtils.isKnownDevicePrefix` accepts
        // the id.
        val repository = if (AppUtils.isKnownDevicePrefix(channelId)) {
            val builder = RepositoryBuilder()
            builder.setChannelId(channelId)
            builder.build()
        } else {
            RepositoryBuilder().build()
        }
        addDisposable(
            repository.localFolders
                .subscribe({
                    countDownSafely(loadLatch)
                    if (mediaSrc == "localMusic") {
                        sourceItems.clear()
                        if (it.isEmpty()) {
                            sourceItems.add(EmptyItem("空空如也"))
                        } else {
                            sourceItems.addAll(it)
                        }
                        // Rebuilds only after both requests have answered, or at once when no
                        // latch is in use.
                        if ((loadLatch?.count ?: 0L) <= 0L) {
                            refreshList()
                        }
                    }
                }, {
                    countDownSafely(loadLatch)
                    if (mediaSrc == "localMusic") {
                        sourceItems.clear()
                        sourceItems.add(EmptyItem("获取本机文件夹失败，请下拉刷新重试"))
                        refreshList()
                    }
                })
        )
    }
}

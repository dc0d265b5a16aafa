/*
 * Shows the user's purchased songs in a paged list with pull-to-refresh and load-more, and can
 * play the whole list. onLazyLoad wires up the views, registers a LoadSir service over the refresh
 * layout, then starts a refresh that calls loadSongs(1). Each page of 10 from the repository
 * either replaces or extends the adapter's list and switches the load-state view. pageIndex
 * remembers the last page that loaded. Play-all sends the current list to the repository behind a
 * progress dialog.
 */
package velredor.com.velredor.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import velredor.com.velredor.R
import velredor.com.velredor.adapter.MusicListAdapter
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.helper.loadstate.BlackLoadingView
import velredor.com.velredor.helper.loadstate.EmptyDataView
import velredor.com.velredor.helper.loadstate.LoadErrorView
import velredor.com.baselib.util.ToastUtil
import com.velredor.android.baapi.bean.media.Music
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_bought_songs.*

/**
 * @ClassName BoughtSongsFragment
 * @Description 购买歌单
 */
class BoughtSongsFragment : MusicListFragment2() {
    // Last page that loaded successfully. A failed load leaves it unchanged, so the next load-more
    // asks for the same page again.
    private var pageIndex = 1
    protected lateinit var mLoadService: LoadService<*>

    // 完成刷新和加载
    private fun finishRefreshAndLoad() {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
    }

    // 展示歌单列表
    private fun onSongsLoaded(index: Int, musicList: List<Music>) {
        // 如果展示第一页，则清空列表
        if (index == 1) {
            // 如果发现包含的歌曲为0，则展示无数据页面
            if (musicList.isEmpty()) {
                // Only an empty first page shows the empty view. An empty later page keeps the
                // existing list and shows success.
                mLoadService.showCallback(EmptyDataView::class.java)
            } else {
                adapter.setMusicList(musicList as MutableList<Music>)
                mLoadService.showSuccess()
            }
        } else {
            adapter.addMusic(musicList as MutableList<Music>)
            mLoadService.showSuccess()
        }

        // 没有更多数据时，设置禁用上拉加载
        refresh_layout.setNoMoreData(musicList.size < 10)
        pageIndex = index
        // Counts everything in the adapter, so after pages of 10 and 3 it shows 13.
        tv_song_number.text = "(共 ${adapter.getItemCount()} 首歌曲)"
    }

    // 加载失败的处理
    private fun onLoadError(e: Throwable) {
        // Replaces the whole content with the error view for any page, including a failed
        // load-more. Tapping it reloads page 1 through the listener set in initLoadService.
        mLoadService.showCallback(LoadErrorView::class.java)
    }

    // 播放全部
    private fun playAllSongs(musicList: List<Music>?) {
        if (musicList.isNullOrEmpty()) return
        showProgressDialog()
        // Playback starts at the first song and passes the full list along with it.
        val disposable = RepositoryBuilder().build()
                .playCloudMusicList(musicList[0], musicList)
                .subscribe({ result ->
                    onPlayResult(result)
                }, { err ->
                    onPlayError(err)
                })

        addDisposable(disposable)
    }

    // 播放结果串处理
    private fun onPlayResult(result: Boolean) {
        showPlayResult(result)
    }

    // 播放异常串处理
    private fun onPlayError(e: Throwable) {
        showPlayResult(false)
    }

    override fun createView(inflater: LayoutInflater?, group: ViewGroup?): View {
        return inflater!!.inflate(R.layout.fragment_bought_songs, group, false)
    }

    private fun loadNextPage(it: RefreshLayout) {
        // Asks for the page after the last successful one. For example, pageIndex 2 requests page
        // 3.
        loadSongs(pageIndex + 1)
    }

    private fun reloadFirstPage(it: RefreshLayout) {
        loadSongs(1)
    }

    private fun onPlayAllClicked(view: View) {
        val musics = adapter.getMusicList()
        playAllSongs(musics)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        recyclerview.setDivider()
        adapter = MusicListAdapter(ArrayList(), this)
        recyclerview.setAdapter(adapter)
        // 开启 加载更多功能
        refresh_layout.setEnableLoadMore(true)
        // 设置加载更多的操作
        refresh_layout.setRefreshFooter(ClassicsFooter(activity))
        refresh_layout.setOnLoadMoreListener {
            loadNextPage(it)
        }
        // 开启刷新功能
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setRefreshHeader(ClassicsHeader(activity))
        refresh_layout.setOnRefreshListener {
            reloadFirstPage(it)
        }
        iv_play_all.setOnClickListener {
            onPlayAllClicked(it)
        }
        // Must run before autoRefresh, because loadSongs uses the lateinit mLoadService and would
        // throw if it were not yet assigned.
        initLoadService(refresh_layout)
        refresh_layout.autoRefresh()
    }

    protected fun initLoadService(view: View) {
        val builder = LoadSir.Builder()
        builder.apply {
            addCallback(EmptyDataView(R.layout.layout_empty_data, "您还没有购买单曲", false))
            addCallback(LoadErrorView())
            addCallback(BlackLoadingView())
        }

        mLoadService = builder.build().register(view, Callback.OnReloadListener { loadSongs(1) })
    }


    fun loadSongs(index: Int) {
        // The loading view covers the list for every page, including load-more, until
        // onSongsLoaded or onLoadError switches it.
        mLoadService.showCallback(BlackLoadingView::class.java)
        val disposable = RepositoryBuilder().build()
                .getCloudMusicRange(index, 10)
                .doFinally {
                    // doFinally stops both the refresh header and the load-more footer on success
                    // or error, since this method doesn't know which gesture started the load.
                    finishRefreshAndLoad()
                }
                .subscribe({
                    onSongsLoaded(index, it)
                }, {
                    onLoadError(it)
                })

        addDisposable(disposable)
    }

    private fun showPlayResult(result: Boolean) {
        // Closes the dialog opened in playAllSongs on both the result path and the error path. A
        // toast shows only when the result is false.
        closeProgressDialog()
        if (!result) {
            ToastUtil.showToastText("播放失败")
        }
    }
}

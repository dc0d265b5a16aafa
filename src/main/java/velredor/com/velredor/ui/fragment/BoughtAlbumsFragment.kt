/*
 * Shows the albums the user bought in a pull-to-refresh list that loads ten per page from the
 * cloud. onLazyLoad wires the list, the refresh header and footer, and a LoadSir wrapper for the
 * loading, empty and error states, then starts a refresh. Each load goes through loadAlbums, and
 * onAlbumsLoaded replaces or appends rows and records the page just loaded.
 */
package velredor.com.velredor.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import velredor.com.velredor.R
import velredor.com.velredor.adapter.OnlineSheetAdapter
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.helper.loadstate.BlackLoadingView
import velredor.com.velredor.helper.loadstate.EmptyDataView
import velredor.com.velredor.helper.loadstate.LoadErrorView
import velredor.com.baselib.base.BaseFragment
import velredor.com.baselib.weiget.SRecyclerView
import com.velredor.android.baapi.bean.albumSet.CloudAlbumSet
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import org.greenrobot.eventbus.EventBus

/**
 * @ClassName BoughtAlbumsFragment
 * @Description 购买的数字专辑, paged like BoughtSongsFragment; a tap opens the album page
 */
class BoughtAlbumsFragment : BaseFragment() {
    /**
     * The last page loaded successfully. Load-more asks for the next page, and this value moves
     * only once a page arrives, so a failed load-more retries the same index.
     */
    private var pageIndex = 1
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var mLoadService: LoadService<*>
    /**
     * Created with the fragment, before any view exists, so onLazyLoad only attaches it to the
     * list.
     */
    private val adapter = OnlineSheetAdapter(ArrayList()) { openAlbum(it) }

    override fun createView(inflater: LayoutInflater?, group: ViewGroup?): View {
        return inflater!!.inflate(R.layout.fragment_bought_albums, group, false)
    }

    // PlayBarActivity opens MusicAlbumFragment3 on this event, whose presenter takes the sticky album
    private fun openAlbum(album: CloudAlbumSet) {
        EventBus.getDefault().postSticky(album)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        val recyclerview = rootView.findViewById<SRecyclerView>(R.id.recyclerview)
        recyclerview.setDivider()
        recyclerview.adapter = adapter
        refreshLayout = rootView.findViewById(R.id.refresh_layout)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnLoadMoreListener { loadAlbums(pageIndex + 1) }
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setOnRefreshListener { loadAlbums(1) }
        val builder = LoadSir.Builder()
        builder.addCallback(EmptyDataView(R.layout.layout_empty_data, "您还没有购买专辑", false))
        builder.addCallback(LoadErrorView())
        builder.addCallback(BlackLoadingView())
        // Tapping the reload view loads page 1 again.
        mLoadService = builder.build().register(refreshLayout, Callback.OnReloadListener { loadAlbums(1) })
        // Fires the refresh listener, so the first page loads through loadAlbums(1).
        refreshLayout.autoRefresh()
    }

    fun loadAlbums(index: Int) {
        mLoadService.showCallback(BlackLoadingView::class.java)
        val disposable = RepositoryBuilder().build()
                .getCloudAlbums(index, 10)
                .doFinally {
                    // Runs on success and failure alike, ending whichever indicator started this
                    // load.
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
                .subscribe({
                    onAlbumsLoaded(index, it)
                }, {
                    // Any error shows the error view over the list, even on a load-more when rows
                    // were already shown.
                    mLoadService.showCallback(LoadErrorView::class.java)
                })
        addDisposable(disposable)
    }

    private fun onAlbumsLoaded(index: Int, albums: List<CloudAlbumSet>) {
        if (index == 1) {
            adapter.setSheets(albums)
            if (albums.isEmpty()) {
                mLoadService.showCallback(EmptyDataView::class.java)
            } else {
                mLoadService.showSuccess()
            }
        } else {
            adapter.addSheets(albums)
            mLoadService.showSuccess()
        }
        // A page shorter than the 10 asked for marks the end; with 23 albums, page 3 returns 3 and
        // load-more stops.
        refreshLayout.setNoMoreData(albums.size < 10)
        pageIndex = index
    }
}

package velredor.com.velredor.ui.Activity

import android.os.Bundle
import android.view.View

import velredor.com.velredor.R
import velredor.com.velredor.api.repository.BaApiRepositoryBuilder
import velredor.com.velredor.helper.loadsir.callback.EmptyCallback
import velredor.com.velredor.helper.loadsir.callback.LoadingCallback
import velredor.com.velredor.helper.loadsir.callback.NetDisableCallback
import velredor.com.velredor.ui.View.SRecyclerView
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.base.BaseModel
import velredor.com.baselib.base.LoadStateView

import com.velredor.android.baapi.bean.hostchannel.Channel
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

import io.reactivex.functions.Consumer

import java.util.HashMap

class AChannelsActivity : BaseActivity(), LoadStateView<BaseModel> {

    private var hostId: String = ""
    private var loadService: LoadService<*>? = null
    private var viewCache: HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarBack(true)
        title = "修改房间名称"
        // The load service wraps the recycler view so the loading, empty and network-disabled
        // states can replace it. It must be registered before loadChannels runs, because that call
        // shows the loading state through it.
        loadService = createLoadService(findCachedView(R.id.recyclerview) as SRecyclerView)
        loadChannels()
    }

    override fun closeProgressDialog() {
        super.closeProgressDialog()
    }

    override fun showProgressDialog() {
        super.showProgressDialog()
    }

    private fun createLoadService(contentView: View): LoadService<*> {
        return LoadSir.Builder().addCallback(NetDisableCallback(R.layout.layout_net_disable)).addCallback(EmptyCallback()).addCallback(LoadingCallback())
            .build().register(contentView, object : Callback.OnReloadListener {
                override fun onReload(v: View) {
                    // A retry tap reruns the whole load, which shows the loading state again
                    // first.
                    loadChannels()
                }
            })
    }

    private fun loadChannels() {
        // loadService is nullable, so every state change is skipped if registration has not
        // happened yet.
        loadService?.showCallback(LoadingCallback::class.java)
        val repository = BaApiRepositoryBuilder().setHostId(hostId).setTargetId(hostId).build()
        // Any successful result shows the content, even an empty list; the empty state only
        // appears through showEmpty.
        addDisposable(
            repository.getChannels().subscribe(Consumer<List<Channel>> { loadService?.showSuccess() },
                Consumer<Throwable> { handleError(it) })
        )
    }

    override fun showEmpty() {
        loadService?.showCallback(EmptyCallback::class.java)
    }

    override fun showNetDisable() {
        loadService?.showCallback(NetDisableCallback::class.java)
    }

    /**
     * Looks views up by id once and caches them. A null lookup is stored too, but it reads back as
     * a miss, so it is searched again next time.
     */
    fun findCachedView(i: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![i]
        if (view == null) {
            view = findViewById<View>(i)
            viewCache!![i] = view
        }
        return view
    }
}

/*
 * Fetches a host's device channels and shows the state of that fetch over a recycler view through
 * a LoadSir load service. onCreate registers the service before the first load, because
 * loadChannels and the state methods reach it through safe calls and do nothing while it is null.
 */
package velredor.com.velredor.ui.Activity

import android.os.Bundle
import android.view.View

import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.helper.loadstate.BlackLoadingView
import velredor.com.velredor.helper.loadstate.LoadErrorView
import velredor.com.velredor.helper.loadstate.NetDisableView
import velredor.com.baselib.weiget.SRecyclerView
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.base.BaseModel
import velredor.com.baselib.base.LoadStateView

import com.velredor.android.baapi.bean.hostchannel.DeviceChannelsInfo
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
        setContentView(R.layout.activity_channels)
        setToolbarBack(true)
        title = "修改房间名称"
        loadService = createLoadService(findCachedView(R.id.recyclerview) as SRecyclerView)
        loadChannels()
    }

    override fun closeProgressDialog() {
        super.closeProgressDialog()
    }

    override fun showProgressDialog() {
        super.showProgressDialog()
    }

    /**
     * Only these three state views are registered, so showCallback can switch only to them. A
     * reload click on any of them runs the same fetch again.
     */
    private fun createLoadService(contentView: View): LoadService<*> {
        return LoadSir.Builder().addCallback(NetDisableView(R.layout.layout_net_disable)).addCallback(LoadErrorView()).addCallback(BlackLoadingView())
            .build().register(contentView, object : Callback.OnReloadListener {
                override fun onReload(v: View) {
                    loadChannels()
                }
            })
    }

    private fun loadChannels() {
        // The loading view covers the list until the subscription ends in success or error.
        loadService?.showCallback(BlackLoadingView::class.java)
        val repository = RepositoryBuilder().setHostId(hostId).setChannelId(hostId).build()
        // The fetched DeviceChannelsInfo is ignored, and success only switches back to the list
        // content.
        addDisposable(
            repository.getDeviceChannels(false).subscribe(Consumer<DeviceChannelsInfo> { loadService?.showSuccess() },
                Consumer<Throwable> { showLoadError(it) })
        )
    }

    /**
     * An empty result reuses the error view, because no separate empty view is registered.
     */
    override fun showEmpty() {
        loadService?.showCallback(LoadErrorView::class.java)
    }

    override fun showNetDisable() {
        loadService?.showCallback(NetDisableView::class.java)
    }

    /**
     * Looks a view up by id once and keeps it in a map created on first use. A null result reads
     * back as absent, so a missing id is searched again on every call.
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

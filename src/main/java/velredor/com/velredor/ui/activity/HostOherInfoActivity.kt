/*
 * Shows a host's system information as text, loaded by two chained requests. loadChannelInfo first
 * fetches the host's device channels, then asks for system info on the channel of the first room.
 * The result fills tv_content and switches LoadSir to its success state, while any failure goes
 * through showError to ViewErrorHandler. The LoadSir service wraps ly_content and switches between
 * loading, error and network-off placeholders, and its retry callback reruns the same two
 * requests. The MvpView overrides hand view-state changes either to ViewErrorHandler or to the
 * load service.
 */
package velredor.com.velredor.ui.activity

import android.os.Bundle
import android.view.View
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.helper.loadstate.BlackLoadingView
import velredor.com.velredor.helper.loadstate.LoadErrorView
import velredor.com.velredor.helper.loadstate.NetDisableView
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.base.ContextView
import velredor.com.baselib.base.MvpView
import velredor.com.baselib.base.ViewErrorHandler
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_text.*

class HostOherInfoActivity : BaseActivity(), MvpView<ContextView> {
    // Null until onCreate registers it, hence the safe calls wherever it is used.
    private var loadService: LoadService<*>? = null
    private var hostId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text)
        hostId = intent.getStringExtra("hostId") ?: hostId
        setToolbarBack(true)
        setTitle("主机其他信息")
        loadService = createLoadService(findViewById(R.id.ly_content))
        loadChannelInfo()
    }

    private fun loadChannelInfo() {
        // The loading placeholder replaces the content on every attempt, retries included.
        loadService?.showCallback(BlackLoadingView::class.java)
        addDisposable(RepositoryBuilder()
                .setHostId(hostId).setChannelId(hostId)
                .build().getDeviceChannels(true)
                .flatMap {
                    // An empty room list throws inside flatMap, so the error reaches onLoadError
                    // and no second request is made. With rooms A and B, the second request uses
                    // A's roomId as its channel id.
                    if (it.roomList.isEmpty()) throw Exception("channels empty")
                    RepositoryBuilder()
                            .setHostId(hostId).setChannelId(it.roomList[0].roomId)
                            .build().getHostSystemInfo()
                }
                .subscribe({ s -> showContent(s) }, { onLoadError(it) }))
    }

    /**
     * 显示中间内容
     */
    private fun showContent(s: String) {
        tv_content.text = s
        loadService?.showSuccess()
    }

    /**
     * 加载失败
     */
    private fun onLoadError(t: Throwable?) {
        showError(t)
    }

    /**
     * 创建加载view
     */
    private fun createLoadService(view: View): LoadService<*> {
        // Registers the three placeholder types that showCallback later selects by class in this
        // activity; the register lambda runs when a placeholder asks for a reload.
        return  LoadSir.Builder()
                .addCallback(NetDisableView(R.layout.layout_net_disable))
                .addCallback(LoadErrorView())
                .addCallback(BlackLoadingView())
                .build().register(view, {
                    //重新发起请求
                    retryLoad()
                })
    }

    private fun retryLoad() {
        loadChannelInfo()
    }

    override fun showContent() {
        ViewErrorHandler.onReset(this)
    }


    override fun showNetworkError() {
        // Shows the network-off placeholder registered in createLoadService.
        loadService?.showCallback(NetDisableView::class.java)
    }

    override fun showEmptyView() {
        ViewErrorHandler.onLoadStarted(this)
    }

    override fun showError(e: Throwable?) {
        ViewErrorHandler.handleError(this, e)
    }

    override fun showLoading() {
        ViewErrorHandler.onRetry(this)
    }

    override fun showToast(msg: String, type: String) {
        ViewErrorHandler.showErrorToast(this, msg, type)
    }

    override fun showGenericError() {
        loadService?.showCallback(LoadErrorView::class.java)

    }

    override fun showProgressDialog() {
        // Delegates to BaseActivity's progress dialog; the qualified super states which
        // supertype's version runs.
        super<BaseActivity>.showProgressDialog()
    }

    override fun closeProgressDialog() {
        super<BaseActivity>.closeProgressDialog()
    }


}

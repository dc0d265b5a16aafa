/*
 * Shows whether audio push is on for one channel and lets the user flip it. onCreate reads the
 * host and channel ids from the intent, wraps the content layout in a LoadSir service and loads
 * the current state; the retry hook of that service calls loadPushState again. The loaded or newly
 * set value is kept in pushState, which the toggle click reads to choose the state to request.
 * State 1 means on, and any other value is shown as off.
 */
package velredor.com.velredor.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.helper.loadstate.BlackLoadingView
import velredor.com.velredor.helper.loadstate.LoadErrorView
import velredor.com.velredor.helper.loadstate.NetDisableView
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.base.ContextView
import velredor.com.baselib.base.MvpView
import velredor.com.baselib.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.MusicPushState
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

class MusicPushActivity : BaseActivity(), MvpView<ContextView> {
    /**
     * LoadSir swaps the registered view among these callbacks: showGenericError and
     * showNetworkError select the error layouts, and loadPushState selects the loading one.
     */
    private fun initLoadService(view: View): LoadService<*> {
        val builder = LoadSir.Builder()
        builder.addCallback(NetDisableView(R.layout.layout_net_disable))
        builder.addCallback(LoadErrorView())
        builder.addCallback(BlackLoadingView())
        return builder.build().register(view) { loadPushState() }
    }

    /**
     * Null until a load or toggle succeeds; the label treats null the same as off.
     */
    private var pushState :Int? = null
    private var hostId: String = ""
    private var rosmeId: String = ""
    /**
     * 是否开启音频推送
     * 1：开启
     * 2：关闭
     */
    private fun toggleMusicPush(state: Int) {
        val stateStr = if (1 == state) "开启" else "关闭"
        showProgressDialog()
        // doFinally closes the progress dialog on both success and failure.
        addDisposable(RepositoryBuilder()
                .setHostId(hostId)
                .setChannelId(rosmeId)
                .build().setMusicPushStates(listOf(MusicPushState(rosmeId,state)))
                .doFinally { closeProgressDialog() }
                .subscribe({
                    // A false reply is thrown so that the subscriber's error branch shows the
                    // failure toast and pushState stays unchanged.
                    if (!it) {
                        throw Exception("return false")
                    }
                    this.pushState = state
                    val text = if (pushState == null || 1 != pushState) "已关闭，点击可开启" else "已开启，点击可关闭"
                    findViewById<TextView>(R.id.tv_toggle).text = text

                    ToastUtil.showToastText("${stateStr}音频推送成功")
                }, {
                    ToastUtil.showToastText("${stateStr}音频推送失败")
                })

        )
    }

    private var loadService:LoadService<*>? = null

    private fun loadPushState() {
        loadService?.showCallback(BlackLoadingView::class.java)
        addDisposable(RepositoryBuilder()
                .setHostId(hostId)
                .setChannelId(hostId)
                .build().getMusicPushStates()
                .subscribe(onLoaded@{
                    // Only the entry whose roomId equals rosmeId is used; the first match updates
                    // the label, shows the content and returns from the lambda.
                    for (ms  in it) {
                        if (rosmeId == ms.roomId) {
                            val state = ms.state
                            this.pushState = state
                            val text = if (pushState == null || 1 != pushState) "已关闭，点击可开启" else "已开启，点击可关闭"
                            findViewById<TextView>(R.id.tv_toggle).text = text
                            loadService?.showSuccess()
                            return@onLoaded
                        }
                    }

                    // Reached when no entry matches, including an empty list; the thrown exception
                    // goes to the error branch, which calls showError.
                    throw Exception("return data erro: ${JSON.toJSONString(it)}")
                }, {
                    showError(it)
                })

        )
    }

    override fun showGenericError() {
        loadService?.showCallback(LoadErrorView::class.java)
    }

    override fun showNetworkError() {
        loadService?.showCallback(NetDisableView::class.java)
    }

    override fun closeProgressDialog() {
        super<BaseActivity>.closeProgressDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_push)

        hostId = intent.getStringExtra("hostId") ?: hostId
        // Without a channel extra, the channel id falls back to hostId.
        rosmeId = intent.getStringExtra("mChannelId") ?: hostId
        title = "音频推送"
        setToolbarBack(true)
        loadService = initLoadService(findViewById<RelativeLayout>(R.id.rly_content))
        loadPushState()
        findViewById<TextView>(R.id.tv_toggle).setOnClickListener {
            val state = 1
            // Requests 2 (off) only when the known state is 1; otherwise, including while
            // pushState is still null, it requests 1 (on). For example, pushState 1 sends 2, and
            // pushState 2 or null sends 1.
            val show = if ((pushState != null) && (state == pushState)){2}else{1}

            toggleMusicPush(show)
        }
    }

    override fun showProgressDialog() {
        super<BaseActivity>.showProgressDialog()
    }
}

/*
 * Lists the no-disturb state of each room for one host and lets the user flip a room's switch or
 * open its time settings. onCreate reads hostId, attaches the adapter and a LoadSir wrapper around
 * ly_content, registers with EventBus and calls loadDisturbs. The fetched entries become adapter
 * rows through createItems and createItem. A switch tap sends a toggled copy through setNoDisturb.
 * Rows change only when NotifyDisturb or NotifyDevInfo events arrive, matched by row id.
 */
package velredor.com.velredor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.adapter.NoDisturbAdapter
import velredor.com.velredor.helper.loadstate.BlackLoadingView
import velredor.com.velredor.helper.loadstate.LoadErrorView
import velredor.com.velredor.helper.loadstate.NetDisableView
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.base.ContextView
import velredor.com.baselib.base.MvpView
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.base.ViewErrorHandler
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.NoDisturb
import com.velredor.android.baapi.event.NotifyDevInfo
import com.velredor.android.baapi.event.NotifyDisturb
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_nodistrub.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NoDistrubActivity : BaseActivity(), MvpView<ContextView> {

    private var adapter: NoDisturbAdapter? = null
    private var loadService: LoadService<*>? = null
    /**
     * Empty until onCreate copies the hostId extra; it stays empty if that extra is missing. Every
     * repository client built here uses it.
     */
    private var hostId: String = ""

    /**
     * Passes the entry as a JSON string under "noDistrub", the key NoDistrubTimeActivity parses,
     * together with hostId, because that screen builds its own client.
     */
    private fun openTimeSettings(no_disturb: NoDisturb?) {
        startActivity(Intent(this, NoDistrubTimeActivity::class.java).putExtra("noDistrub", JSON.toJSONString(no_disturb)).putExtra("hostId", hostId))
    }

    /**
     * Registers the no-network, error and loading states on the content view. The reload callback
     * reruns loadDisturbs, which shows the loading state again.
     */
    private fun initLoadService(layout_content: View): LoadService<*> {
        val builder = LoadSir.Builder()
        builder.addCallback(NetDisableView(R.layout.layout_net_disable))
        builder.addCallback(LoadErrorView())
        builder.addCallback(BlackLoadingView())
        return builder.build().register(layout_content) { loadDisturbs() }
    }

    /**
     * A stat of 1 shows as switched on and any other value as off. roomId becomes the row id that
     * both event handlers compare with the sender id.
     */
    private fun createItem(bean: NoDisturb): NoDisturbAdapter.Item {
        return NoDisturbAdapter.Item(
                bean.roomName, (bean.stat) == 1, View.OnClickListener {
            onRoomTimeClick(bean, it)
        }, View.OnClickListener {
            onRoomSwitchClick(bean, it)
        }, bean.roomId
        )
    }

    private fun createItems(data: MutableList<NoDisturb>?): MutableList<NoDisturbAdapter.Item> {
        val list = mutableListOf<NoDisturbAdapter.Item>()
        data?.forEach {
            list.add(createItem(it))
        }
        return list
    }

    private fun onRoomTimeClick(it: NoDisturb, view: View?) {
        openTimeSettings(it)
    }

    private fun onRoomSwitchClick(it: NoDisturb, view: View?) {
        // the list entry itself only changes once the device reports the new state
        val item = it.clone() as NoDisturb
        updateDisturb(item)
    }

    private fun updateDisturb(item: NoDisturb) {
        // Inverts the copy's state, e.g. stat 1 becomes 0. The operation word then picks the
        // disable text used in both toasts.
        val stat = if (item.stat == 1) 0 else 1
        item.stat = stat
        val operation = if (stat == 1) "开启" else "关闭"
        showProgressDialog()
        val client = RepositoryBuilder().apply { hostId = this@NoDistrubActivity.hostId;channelId = item.roomId }.build()
        // doFinally closes the progress dialog whether the call succeeds or fails.
        addDisposable(client.setNoDisturb(item).doFinally { dismissProgress() }.subscribe({

            onUpdateSuccess(operation, it)

        }, {

            onUpdateFailure(operation, it)

        }))
    }

    private fun dismissProgress() {
        closeProgressDialog()
    }

    private fun onUpdateSuccess(operation: String, it: Boolean) {
        if (it) {
            ToastUtil.showToastText("已" + operation + "免打扰")
        } else {
            // A false reply raises an exception instead of showing the success toast.
            throw Exception("return false")
        }

    }

    private fun onUpdateFailure(operation: String, it: Throwable) {

        ToastUtil.showToastText(operation + "免打扰失败")

    }

    private fun loadDisturbs() {
        loadService?.showCallback(BlackLoadingView::class.java)
        val client = RepositoryBuilder().apply { hostId = this@NoDistrubActivity.hostId;channelId = this@NoDistrubActivity.hostId }.build()
        addDisposable(client.getNoDisturbs().subscribe({
            onDisturbsLoaded(it)
        }, {
            ViewErrorHandler.handleError(this, it)
        }))
    }

    private fun onDisturbsLoaded(it: MutableList<NoDisturb>) {
        // Replaces all rows with the fetched list. If the adapter is null, the rows are skipped
        // but the success state is still shown.
        adapter?.setItems(createItems(it))
        loadService?.showSuccess()
    }

    override fun showGenericError() {
        loadService?.showCallback(LoadErrorView::class.java)
    }

    override fun showNetworkError() {
        loadService?.showCallback(NetDisableView::class.java)
    }

    override fun closeProgressDialog() {
        super.closeProgressDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nodistrub)
        title = "免打扰"
        hostId = intent.getStringExtra("hostId") ?: hostId
        adapter = NoDisturbAdapter().apply {
            recycler_view.adapter = this
        }
        recycler_view.setDivider(R.color.line_groy, 1, 22, 18)
        setToolbarBack(true)
        loadService = initLoadService(ly_content)
        // Pairs with the unregister in onDestroy. Without it, the activity would stay subscribed
        // after it is gone.
        EventBus.getDefault().register(this)
        loadDisturbs()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun showProgressDialog() {
        super.showProgressDialog()
    }

    /**
     * Runs on the main thread because it changes adapter rows. For each row whose id equals the
     * sender id, the reported state is given that row's id and title, so createItem builds a
     * complete replacement row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyDisturb) {
        adapter?.getItems()?.forEach {
            if (it.id == event.bean.sendId) {
                event.noDisturb.roomId = it.id
                event.noDisturb.roomName = it.title
                adapter?.updateItem(createItem(event.noDisturb))
            }
        }
    }

    /**
     * Renames each matching row in place, then asks the adapter to refresh it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyDevInfo) {
        adapter?.getItems()?.forEach {
            if (it.id == event.bean.sendId) {
                it.title = event.devName
                adapter?.updateItem(it)
            }
        }
    }
}

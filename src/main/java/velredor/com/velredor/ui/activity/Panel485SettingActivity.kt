/*
 * Shows the 485 panel controllers of one host and channel, and lets the user add, edit and delete
 * them. The hostId and channelId from the launching intent go into every repository built here and
 * into the editor intent. The list is loaded by combining the controller list with the enable
 * states, matched by id. The adapter's controllers list is the shared state: the options menu
 * reads it, the editor receives a copy, and the editor's returned list replaces it. A menu item
 * switches the adapter's delete mode on and off.
 */
package velredor.com.velredor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import velredor.com.velredor.R
import velredor.com.velredor.adapter.ControllerAdapter
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.helper.loadstate.BlackLoadingView
import velredor.com.velredor.helper.loadstate.LoadErrorView
import velredor.com.velredor.helper.loadstate.NetDisableView
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.base.ContextView
import velredor.com.baselib.base.MvpView
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.SRecyclerView

import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.Controller
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

class Panel485SettingActivity : BaseActivity(), MvpView<ContextView> {

    private var loadService: LoadService<*>? = null
    private var adapter: ControllerAdapter? = null
    private var hostId: String = ""
    private var channelId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_485_pannel)

        // A missing extra keeps the empty-string default, so later calls always receive a non-null
        // id.
        hostId = intent.getStringExtra("hostId") ?: hostId
        channelId = intent.getStringExtra("channelId") ?: channelId

        // 适配器
        adapter = ControllerAdapter(
            ArrayList(),
            { ctl -> openControllerEditor(ctl) },
            { ctl -> removeController(ctl) }
        )

        // 新建按钮
        findViewById<TextView>(R.id.tv_new).setOnClickListener { onNewClicked(it) }

        // 列表
        findViewById<SRecyclerView>(R.id.recycler_view).setAdapter(adapter)
        findViewById<SRecyclerView>(R.id.recycler_view).setDivider(R.color.line_groy, 1, 22, 18)

        setToolbarBack(true)
        setTitle("485面板ID")

        // This must be assigned before loadControllers runs, because that method shows the loading
        // view through loadService and would silently skip it while the field is null.
        loadService = initLoadService(findViewById<LinearLayout>(R.id.ly_content))
        loadControllers()
    }

    // 初始化加载服务
    private fun initLoadService(view: View): LoadService<*> {
        val builder = LoadSir.Builder().apply {
            addCallback(NetDisableView(R.layout.layout_net_disable))
            addCallback(LoadErrorView())
            addCallback(BlackLoadingView())
        }
        // The loading views wrap the content layout, and a reload from an error or network view
        // runs loadControllers again.
        return builder.build().register(view, object : Callback.OnReloadListener {
            override fun onReload(v: View?) { loadControllers() }
        })
    }

    /** 新建按钮 */
    private fun onNewClicked(v: View?) {
        // Passing null opens the editor without an existing controller, which is the
        // new-controller case.
        openControllerEditor(null)
    }

    /** 打开控制器编辑页 */
    private fun openControllerEditor(controller: Controller?) {
        // The whole current list is sent along with the controller, and the editor hands a full
        // list back, which onActivityResult reads under request code 100.
        val i = Intent(this@Panel485SettingActivity, ControlerEditActivity::class.java)
            .putExtra("controller", JSON.toJSONString(controller))
            .putExtra("controllerList", JSON.toJSONString(adapter?.controllers))
            .putExtra("hostId", hostId)
            .putExtra("channelId", channelId)
        startActivityForResult(i, 100)
    }

    /** 加载控制器列表 + 启用状态合并 */
    private fun loadControllers() {
        loadService?.showCallback(BlackLoadingView::class.java)
        val apiRepo = RepositoryBuilder().apply {
            setHostId(this@Panel485SettingActivity.hostId)
            setChannelId(this@Panel485SettingActivity.channelId)
        }.build()

        // zipWith waits for both requests and pairs their results; if either request fails,
        // showError runs instead of the merge.
        addDisposable(
            apiRepo.getControllers().zipWith(
                apiRepo.getControllerEnables()
            ) { list, enables ->
                // 为每个 controller 设置同 id 的 enable
                val enableById = enables.associateBy { it.id }
                // A controller with no enable entry keeps its own value, and duplicate enable ids
                // resolve to the last one. Example: controllers [1,2] with enables [{1,true}]
                // leaves controller 1 enabled and controller 2 unchanged.
                list.forEach { ctl ->
                    enableById[ctl.id]?.let { en -> ctl.enable = en.enable }
                }
                list
            }.subscribe({ list ->
                invalidateOptionsMenu()
                adapter?.updateControllers(list)
                loadService?.showSuccess()
            }, { t ->
                showError(t)
            })
        )
    }

    /** 删除某一个控制器 */
    private fun removeController(ctl: Controller?) {
        if (ctl == null) return
        showProgressDialog()
        val apiRepo = RepositoryBuilder().apply {
            setHostId(this@Panel485SettingActivity.hostId)
            setChannelId(this@Panel485SettingActivity.channelId)
        }.build()

        addDisposable(
            apiRepo.delControllerList(mutableListOf(ctl))
                .doFinally { closeProgressDialog() }
                .subscribe({ res ->
                    if (res) {
                        ToastUtil.showToastText("删除成功")
                        // The minus operator builds a new list without the first element equal to
                        // ctl, and notifyDataSetChanged then redraws it.
                        adapter?.let { it.controllers = it.controllers - ctl }
                        adapter?.notifyDataSetChanged()
                        invalidateOptionsMenu()
                    } else {
                        // Turning a false result into an exception routes it to the same failure
                        // toast as a request error.
                        throw Exception("return false")
                    }
                }, {
                    ToastUtil.showToastText("删除失败")
                })
        )
    }

    /** Menu：编辑/完成切换 */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is rebuilt from scratch each time, and it has no item at all while the list is
        // empty.
        menu?.clear()
        if (adapter?.controllers?.isEmpty() == true) {
            return super.onPrepareOptionsMenu(menu)
        }
        // Item id 1 is the id onOptionsItemSelected checks for, and its title reflects the current
        // delete mode.
        menu?.add(1, 1, 1, if (adapter?.deleteMode == true) "完成" else "编辑")?.apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == 1) {
            // The title "编辑" means delete mode is off, so tapping it turns the mode on, while "完成"
            // turns it off; the menu is then rebuilt so the label flips.
            adapter?.deleteMode = item.title == "编辑"
            invalidateOptionsMenu()
        }
        return super.onOptionsItemSelected(item)
    }

    /** 编辑页返回 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a result code of 100 from the editor request counts, and every other result leaves
        // the list unchanged.
        if (requestCode == 100 && resultCode == 100) {
            adapter?.controllers = JSON.parseArray(data?.getStringExtra("controllerList"), Controller::class.java)
            adapter?.notifyDataSetChanged()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showGenericError() {
        // Shows the error view, whose reload runs loadControllers again.
        loadService?.showCallback(LoadErrorView::class.java)
    }

    override fun showNetworkError() {
        loadService?.showCallback(NetDisableView::class.java)
    }
}

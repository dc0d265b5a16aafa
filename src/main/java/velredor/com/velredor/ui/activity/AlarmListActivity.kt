/*
 * Shows the alarm timers of one host and channel, lets the user add, open, switch and delete them,
 * and swaps the content area between loading, error, empty and list states. The host, channel,
 * room name and aux count come from the launching intent and are used for every repository call
 * and every detail screen. The list is loaded from the repository once on create, then kept in
 * step by main-thread EventBus add, edit and delete events filtered by channel. Delete and on/off
 * requests only call the repository here, and the rows change when the matching event arrives.
 */
package velredor.com.velredor.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import velredor.com.velredor.R
import velredor.com.velredor.adapter.TimerAdapter
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.helper.loadstate.BlackLoadingView
import velredor.com.velredor.helper.loadstate.LoadErrorView
import velredor.com.velredor.helper.loadstate.NetDisableView
import velredor.com.velredor.helper.loadview.SearchEmptyView
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.base.ContextView
import velredor.com.baselib.base.MvpView
import velredor.com.baselib.base.ViewErrorHandler
import velredor.com.baselib.util.DateUtils
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.SRecyclerView
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.Timer
import com.velredor.android.baapi.bean.albumSet.DefaultAlbumSet
import com.velredor.android.baapi.event.NotifyAddTimer
import com.velredor.android.baapi.event.NotifyDelTimer
import com.velredor.android.baapi.event.NotifyEditTimer
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlarmListActivity : BaseActivity(), MvpView<ContextView> {

    private var loadService: LoadService<*>? = null
    private var hostId = ""
    private var channelId = ""
    private var roomName = ""
    private var auxCount = 0
    private var adapter: TimerAdapter? = null
    /**
     * Live view of the adapter's list, cast so rows can be replaced, added and removed in place;
     * it is null before the adapter exists or if that list is not a MutableList.
     */
    private val timers get() = adapter?.timers as? MutableList<Timer>


    /**
     * 删除闹钟
     */
    private fun deleteTimer(timer: Timer) {
        // The dialog stays up until doFinally closes it, whether the call succeeds or fails; the
        // row is not removed here, only when a NotifyDelTimer event arrives.
        showProgressDialog()
        addDisposable(
                RepositoryBuilder()
                        .setHostId(hostId)
                        .setChannelId(channelId)
                        .build()
                        .cancelTimer(timer)
                        .doFinally { closeProgressDialog() }
                        .subscribe({ if (!it) throw Exception("return false") }, { ToastUtil.showToastText("删除失败") })
        )
    }

    /**
     * 开关闹钟
     */
    private fun toggleTimer(timer: Timer) {
        // The caller passes a clone with the flipped state, so the adapter's row keeps its old
        // state until a NotifyEditTimer event replaces it.
        showProgressDialog()
        addDisposable(
                RepositoryBuilder()
                        .setHostId(hostId)
                        .setChannelId(channelId)
                        .build()
                        .modifyTimer(timer)
                        .doFinally { closeProgressDialog() }
                        .subscribe({ if (!it) throw Exception("return false") }, { ToastUtil.showToastText("开关失败") })
        )
    }


    /**
     * 加载闹钟列表
     */
    private fun loadTimers() {
        // Switches the content area to the loading view before the request.
        loadService?.showCallback(BlackLoadingView::class.java)
        addDisposable(
                RepositoryBuilder()
                        .setHostId(hostId)
                        .setChannelId(channelId)
                        .build()
                        .getTimers(0)
                        .map {
                            val list = arrayListOf<Timer>()
                            // Keeps only timers whose actionName is null or empty; a timer with
                            // any action name is dropped from the list.
                            it.filterTo(list) {
                                if (it.actionName.isNullOrEmpty()) {
                                    return@filterTo true
                                }
                                return@filterTo false
                            }
                            return@map list
                        }
                        .subscribe({ showTimers(it) }, { showError(it) })
        )
    }

    private fun showTimers(list: MutableList<Timer>) {
        // An empty result leaves the adapter as it is and shows the empty view instead.
        if (list.isEmpty()) {
            loadService?.showCallback(SearchEmptyView::class.java)
        } else {
            adapter?.updateTimers(list)
            loadService?.showSuccess()
        }

        // Rebuilds the menu so the edit item follows whether the list now has rows.
        invalidateOptionsMenu()
    }

    /**
     *  读取意图内容
     */
    private fun readIntentExtras() {
        // Missing extras keep the current values, which start empty, and auxCount falls back to 0;
        // the keys must match the ones the caller puts in, including "rooomName".
        hostId = intent.getStringExtra("hostId") ?: hostId
        channelId = intent.getStringExtra("mChannelId") ?: channelId
        roomName = intent.getStringExtra("rooomName") ?: roomName
        auxCount = intent.getIntExtra("auxCount", 0)
    }

    /**
     * 装载状态View
     */
    private fun initLoadService(view: View): LoadService<*> {
        // Registers the state views around the given view; each showCallback call later swaps in
        // one of these four, and showSuccess shows the original content.
        val service = LoadSir.Builder()
                .addCallback(NetDisableView(R.layout.layout_net_disable))
                .addCallback(LoadErrorView())
                .addCallback(BlackLoadingView())
                .addCallback(SearchEmptyView())
                .build()
                .register(view, object : Callback.OnReloadListener {
                    override fun onReload(v: View?) {
                        // Reads the field, which is only set after this method returns, so it
                        // works for reloads the user triggers later.
                        loadService?.showCallback(BlackLoadingView::class.java)
                        loadTimers()
                    }
                })
        // Fills the empty view's text each time it is shown.
        service?.setCallBack(SearchEmptyView::class.java) { context, view ->
            showEmptyHint(
                context,
                view
            )
        }
        return service
    }


    private fun showEmptyHint(context: Context, view: View) {
        view.findViewById<TextView>(R.id.content_tv).text = "未设置闹钟，请点击+添加闹钟~"
    }

    /**
     * 初始化recyclerView
     */
    private fun initRecyclerView() {
        // The three lambdas handle opening a row, switching it on or off, and deleting it, in the
        // order TimerAdapter takes them.
        adapter = TimerAdapter(arrayListOf(),
                {
                    // The detail screen gets the timer as a JSON string plus the same host,
                    // channel and aux count.
                    startActivity(
                        Intent(this, AlarmDetailActivity::class.java)
                            .putExtra("hostId", hostId)
                            .putExtra("mChannelId", channelId)
                            .putExtra("auxCount", auxCount)
                            .putExtra("timer", JSON.toJSONString(it))
                    )

                },
                {
                    var timer = it.clone() as Timer
                    // Flips between "enable" and "disable"; any other value becomes "enable".
                    timer.timerEnable = if (timer.timerEnable == "enable") "disable" else "enable"
                    toggleTimer(timer)
                },
                {
                    deleteTimer(it)
                }
            )
        findViewById<SRecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<SRecyclerView>(R.id.recycler_view).setDivider(R.color.line_groy, 1, 22, 18)
        setToolbarBack(true)
        // Needs readIntentExtras to have run first, or the title is empty.
        setTitle(roomName)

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

    override fun showProgressDialog() {
        super.showProgressDialog()
    }

    override fun showEmptyView() {
        loadService?.showCallback(SearchEmptyView::class.java)

    }

    override fun showToast(title: String?, message: String?) {
        ViewErrorHandler.showErrorToast(this, title, message)
    }

    override fun showContent() {
        ViewErrorHandler.onReset(this)
    }

    override fun showError(e: Throwable) {
        ViewErrorHandler.handleError(this, e)
    }

    override fun showLoading() {
        ViewErrorHandler.onRetry(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_list)


        // Must come before initRecyclerView and loadTimers, which read the ids and room name.
        readIntentExtras()

        initRecyclerView()

        // Must be set before loadTimers, since every state change goes through loadService and is
        // skipped while it is null.
        loadService = initLoadService(findViewById<LinearLayout>(R.id.ly_content))

        loadTimers()

        // Registered after the first load is started; events from this point onward update the
        // list, and onDestroy unregisters.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Item 1 is the "+" action: it builds a new timer with default values and opens the detail
        // screen with "what" set to 1, where editing an existing row sends no "what".
        if (item?.itemId == 1) {
            val timer = Timer()
            timer.circleDay = 0x1f
            timer.timerName = "闹钟"
            timer.preSetTime = DateUtils.formatNow("HH:mm")
            timer.albumSet = DefaultAlbumSet()
            timer.runTime = 30
            timer.timerEnable = "enable"
            startActivity(
                Intent(this, AlarmDetailActivity::class.java)
                    .putExtra("hostId", hostId)
                    .putExtra("mChannelId", channelId)
                    .putExtra("timer", JSON.toJSONString(timer))
                    .putExtra("auxCount", auxCount)
                    .putExtra("what", 1)
            )
        } else if (item?.itemId == 2) {
            // Item 2 turns delete mode on or off, then the menu is rebuilt so its title matches
            // the new mode.
            adapter?.let {
                it.deleteMode = !it.deleteMode
            }
            invalidateOptionsMenu()

        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Clears and rebuilds the menu on every invalidateOptionsMenu call; the "+" item is always
        // added.
        menu?.clear()
        menu?.add(1, 1, 1, "+")?.setIcon(R.drawable.vd_add)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // The edit or done item only appears when the list has rows, and its title follows the
        // adapter's delete mode.
        if (timers.isNullOrEmpty().not()) {
            val title = if (adapter?.deleteMode == true) "完成" else "编辑"
            menu?.add(2, 2, 2, title)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }


        return super.onPrepareOptionsMenu(menu)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyEditTimer) {
        // Events for other channels are ignored.
        if (event.bean.sendId == channelId) {
            // Finds the row with indexOf, so a match depends on how Timer defines equality; an
            // unmatched timer is ignored and not added.
            val position = timers?.indexOf(event.timer) ?: -1

            if (position > -1) {
                timers?.set(position, event.timer)
                adapter?.notifyItemChanged(position)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyAddTimer) {
        if (event.bean.sendId == channelId) {
            val position = timers?.indexOf(event.timer) ?: -1

            // A timer already in the list is not added again; otherwise it is appended and the
            // list view and menu are refreshed, which also replaces the empty view if it was
            // showing.
            if (position == -1) {
                timers?.add(event.timer)
                adapter?.notifyItemInserted(timers?.lastIndex ?: 0)
                loadService?.showSuccess()
                invalidateOptionsMenu()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyDelTimer) {
        if (event.bean.sendId == channelId) {
            // Matches by timerId and takes the last match; an unknown id changes nothing.
            val position = timers?.indexOfLast {
                it.timerId == event.timerId
            } ?: -1

            if (position != -1) {
                timers?.removeAt(position)
                adapter?.notifyItemRemoved(position)
                // Removing the last row shows the empty view and leaves delete mode, so the menu
                // drops the edit item and a new list starts in normal mode.
                if (timers.isNullOrEmpty()) {
                    loadService?.showCallback(SearchEmptyView::class.java)
                    adapter?.deleteMode = false
                    invalidateOptionsMenu()
                }

            }
        }
    }


}

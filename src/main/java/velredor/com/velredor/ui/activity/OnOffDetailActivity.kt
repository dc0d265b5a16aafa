/*
 * Shows and edits a channel's power-on and power-off timers. onCreate reads the host, channel and
 * title from the intent, wraps the content in a LoadSir service and fetches both timers in one
 * zipped request, which refreshViews then draws. Each user action (switch tap, time picker, or a
 * repeat choice returned through onActivityResult) clones the matching timer into editingTimer,
 * changes one field and passes it to saveTimer. onTimer and offTimer are only reassigned when a
 * load completes or a NotifyModifyCloseOpenTimer event for this channel arrives, so EventBus stays
 * registered from onCreate to onDestroy.
 */
package velredor.com.velredor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.adapter.NamedValue
import velredor.com.velredor.adapter.TimerAdapter
import velredor.com.velredor.helper.loadstate.BlackLoadingView
import velredor.com.velredor.helper.loadstate.EmptyDataView
import velredor.com.velredor.helper.loadstate.LoadErrorView
import velredor.com.velredor.helper.loadstate.NetDisableView
import velredor.com.velredor.ui.view.TimePickerPopup
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.base.ContextView
import velredor.com.baselib.base.MvpView
import velredor.com.baselib.base.ViewErrorHandler
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.OpenCloseTimer
import com.velredor.android.baapi.event.NotifyModifyCloseOpenTimer
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 开关功能详情页：管理开机 / 关机定时
 */
class OnOffDetailActivity : BaseActivity(), MvpView<ContextView> {

    // ── Views ──────────────────────────────────────────────────────────
    private var loadService: LoadService<*>? = null

    // ── State ──────────────────────────────────────────────────────────
    private var onTimer: OpenCloseTimer? = null
    /**
     * Both timers are assigned only in onTimersLoaded and notify; every edit works on a clone, so
     * these keep the last loaded or notified state.
     */
    private var offTimer: OpenCloseTimer? = null
    /** 当前正在编辑的副本 */
    private var editingTimer: OpenCloseTimer? = null

    /**
     * Each of these defaults to an empty string when its extra is absent; hostId and channelId are
     * passed to every RepositoryBuilder, and channelId also filters incoming events.
     */
    private var hostId: String = ""
    private var channelId: String = ""
    private var roomName: String = ""

    // ── Init helpers ───────────────────────────────────────────────────

    private fun readIntentExtras() {
        hostId = intent.getStringExtra("hostId") ?: ""
        channelId = intent.getStringExtra("mChannelId") ?: ""
        roomName = intent.getStringExtra("rooomName") ?: ""
    }

    /**
     * Each control calls its own handler; the on and off handlers share helpers and differ only in
     * the boolean or request code they pass on.
     */
    private fun initViews() {
        findViewById<ImageView>(R.id.iv_on_switch).setOnClickListener { onSwitchToggle(isOpen = true) }
        findViewById<ImageView>(R.id.iv_off_switch).setOnClickListener { onSwitchToggle(isOpen = false) }
        findViewById<RelativeLayout>(R.id.rly_open_time).setOnClickListener { openTimeClick() }
        findViewById<RelativeLayout>(R.id.rly_close_time).setOnClickListener { closeTimeClick() }
        findViewById<RelativeLayout>(R.id.rly_on_repeat).setOnClickListener { openRepeatClick() }
        findViewById<RelativeLayout>(R.id.rly_off_repeat).setOnClickListener { offRepeatClick() }
    }

    private fun setupToolbar() {
        setToolbarBack(true)
        setTitle(roomName)
    }

    /**
     * The four callbacks registered here are the ones later selected by class in loadTimers and
     * the show*View overrides; tapping the reload area re-runs loadTimers.
     */
    private fun initLoadService(view: View): LoadService<*> {
        val builder = LoadSir.Builder()
        builder.addCallback(NetDisableView(R.layout.layout_net_disable))
        builder.addCallback(LoadErrorView())
        builder.addCallback(EmptyDataView())
        builder.addCallback(BlackLoadingView())
        return builder.build().register(view, object : Callback.OnReloadListener {
            override fun onReload(v: View) {
                loadTimers()
            }
        })
    }

    // ── Load ───────────────────────────────────────────────────────────

    private fun loadTimers() {
        // Shows the loading overlay before the requests start, and onTimersLoaded later replaces
        // it with the content.
        this.loadService?.showCallback(BlackLoadingView::class.java)
        val builder = RepositoryBuilder()
        builder.setHostId(hostId)
        builder.setChannelId(channelId)
        val repository = builder.build()
        // zipWith emits only after both the open (true) and close (false) requests return, so the
        // screen is never drawn with only one timer; an error from either goes to
        // onTimersLoadError.
        addDisposable(
            repository.getOpenCloseTimer(true).zipWith(repository.getOpenCloseTimer(false)) { open: OpenCloseTimer, close: OpenCloseTimer -> kotlin.Pair(open, close) }.subscribe(
                { result: kotlin.Pair<OpenCloseTimer, OpenCloseTimer> -> onTimersLoaded(result) },
                { err: Throwable -> onTimersLoadError(err) }
            )
        )
    }

    /**
     * The first element of the zipped pair is the open timer and the second the close timer,
     * matching the order of the two requests.
     */
    private fun onTimersLoaded(result: kotlin.Pair<OpenCloseTimer, OpenCloseTimer>) {
        this.onTimer = result.first
        this.offTimer = result.second
        refreshViews()
        this.loadService?.showSuccess()
    }

    /**
     * The error is passed to ViewErrorHandler through showError; the loading overlay is left for
     * that handler or the load-state views to replace.
     */
    private fun onTimersLoadError(err: Throwable) {
        showError(err)
    }

    // ── Save ───────────────────────────────────────────────────────────

    private fun saveTimer(isOpen: Boolean) {
        // The dialog is closed by doFinally, so it is dismissed after either a success or an
        // error.
        showProgressDialog()
        val builder = RepositoryBuilder()
        builder.setHostId(hostId)
        builder.setChannelId(channelId)
        // Sends whatever editingTimer holds at call time; isOpen selects whether the open or the
        // close timer is written.
        addDisposable(
            builder.build().setOpenCloseTimer(isOpen, editingTimer).doFinally { hideProgress() }.subscribe(
                { success: Boolean -> this.checkResult(success) },
                { err: Throwable -> this.onSaveError(err) }
            )
        )
    }

    private fun hideProgress() {
        closeProgressDialog()
    }

    @Throws(Exception::class)
    private fun checkResult(aBoolean: Boolean) {
        // Turns a false reply from the save into an exception carrying the text "return false".
        if (!aBoolean) throw Exception("return false")
    }

    private fun onSaveError(err: Throwable) {
        // The error itself is ignored; the user only sees a generic save-failed toast.
        ToastUtil.showToastText("保存失败")
    }

    // ── View refresh ───────────────────────────────────────────────────

    private fun refreshViews() {
        // Each block runs only when its timer is loaded, so a missing timer leaves its row
        // unchanged; a switch is shown selected exactly when stat equals 1.
        onTimer?.let { on ->
            findViewById<ImageView>(R.id.iv_on_switch).isSelected = on.stat == 1
            findViewById<TextView>(R.id.tv_on_time).text = on.time
            // Passes an empty first argument so only the circleDay value drives the repeat text.
            val repeat = TimerAdapter.formatRepeat("", on.circleDay)
            findViewById<TextView>(R.id.tv_on_repeat).text = repeat
        }
        offTimer?.let { off ->
            findViewById<ImageView>(R.id.iv_off_switch).isSelected = off.stat == 1
            findViewById<TextView>(R.id.tv_off_time).text = off.time
            val repeat = TimerAdapter.formatRepeat("", off.circleDay)
            findViewById<TextView>(R.id.tv_off_repeat).text = repeat
        }
    }

    // ── Actions ────────────────────────────────────────────────────────

    private fun onSwitchToggle(isOpen: Boolean) {
        val source = if (isOpen) onTimer else offTimer
        val copy = source?.clone()
        this.editingTimer = copy
        // Flips the copy's state: 1 becomes 0, and any other value becomes 1.
        copy?.run { stat = if (stat == 1) 0 else 1 }
        saveTimer(isOpen)
    }

    private fun openTimeClick() {
        showTimePicker(onTimer?.time, true)
    }

    private fun closeTimeClick() {
        showTimePicker(offTimer?.time, false)
    }

    private fun openRepeatClick() {
        // A missing timer is treated as circleDay 0, which showRepeatDialog maps to the
        // repeat-once entry.
        val circleDay = onTimer?.circleDay ?: 0
        showRepeatDialog(circleDay, 1)
    }

    private fun offRepeatClick() {
        val circleDay = offTimer?.circleDay ?: 0
        // Request code 2 marks the off timer, and onActivityResult uses it to pick offTimer and
        // saveTimer(false).
        showRepeatDialog(circleDay, 2)
    }

    // ── Picker / Dialog helpers ────────────────────────────────────────

    private fun showTimePicker(time: String?, isOpen: Boolean) {
        // No picker opens when the timer or its time is missing or empty.
        if (time == null || time.isEmpty()) return
        var parts = time.split(":".toRegex())
        var hour = parts[0]
        var minute = parts[1]
        // Strips one leading zero before parsing, e.g. "07:05" gives hour "7" and minute "5", so
        // the picker opens at 7 and 5; "00" becomes "0".
        if (hour.startsWith("0")) hour = hour.substring(1)
        if (minute.startsWith("0")) minute = minute.substring(1)
        val picker = TimePickerPopup(
            this,
            hour.toInt(),
            minute.toInt()
        ) { pair -> onTimePicked(pair, isOpen) }
        this.showPopup(picker)
    }

    private fun onTimePicked(pair: Pair<Int, Int>, isOpen: Boolean) {
        // Pads single digits back to two, e.g. a pick of (7, 5) produces "07:05", the same format
        // the picker read from.
        val hStr = if ((pair.first as Int) < 10) "0${pair.first}" else pair.first.toString()
        val mStr = if ((pair.second as Int) < 10) "0${pair.second}" else pair.second.toString()
        val source = if (isOpen) this.onTimer else this.offTimer
        val copy = source?.clone()
        this.editingTimer = copy
        copy?.time = "$hStr:$mStr"
        saveTimer(isOpen)
    }

    /** circleDay 为星期位掩码：31 = 周一至周五，127 = 每天 */
    private fun showRepeatDialog(selected: Int, requestCode: Int) {
        // Values other than 0, 127 and 31 fall to the custom entry carrying the raw value, e.g.
        // selected 5 yields ("自定义", 5).
        val currentVal = when (selected) {
            0 -> NamedValue("重复一次", 0)
            127 -> NamedValue("每天", 127)
            31 -> NamedValue("周一至周五", 31)
            else -> NamedValue("自定义", selected)
        }
        // The custom entry always carries the current value, so with selected 31 the list holds
        // both a weekday entry and a custom entry of 31.
        val datas = listOf(
            NamedValue("重复一次", 0),
            NamedValue("周一至周五", 31),
            NamedValue("每天", 127),
            NamedValue("自定义", selected)
        )
        // SelectActivity is opened in single-select mode with the list and current choice as JSON;
        // requestCode 1 or 2 tells onActivityResult which timer to update.
        startActivityForResult(
            Intent(this, SelectActivity::class.java)
                .putExtra("title", "重复")
                .putExtra("datas", JSON.toJSONString(datas))
                .putExtra("selecteds", JSON.toJSONString(listOf(currentVal)))
                .putExtra("mutileSelect", false),
            requestCode
        )
    }

    private fun showPopup(popup: PopupWindow) {
        // When a navigation bar is present, the popup's y offset is its height, keeping the popup
        // above it.
        if (AppUtils.hasNavigationBar()) {
            val navBarHeight = AppUtils.getNavigationBarHeight()
            popup.showAtLocation(window.decorView, 80, 0, navBarHeight)
        } else {
            popup.showAtLocation(window.decorView, 80, 0, 0)
        }
        // Dims the activity while the popup is shown; the dismiss listener restores full opacity
        // whichever way the popup closes.
        this.setWindowAlpha(0.5f)
        popup.setOnDismissListener { this.setWindowAlpha(1.0f) }
    }

    fun setWindowAlpha(alpha: Float) {
        val attributes: WindowManager.LayoutParams = window.attributes
        attributes.alpha = alpha
        // Writes the attributes back to the window so the changed alpha is applied.
        window.attributes = attributes
    }

    // ── Lifecycle ──────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onoff_detail)
        readIntentExtras()
        setupToolbar()
        // The load service wraps ly_content and must exist before loadTimers, which starts by
        // showing its loading callback.
        this.loadService = initLoadService(findViewById<LinearLayout>(R.id.ly_content))
        this.loadService?.showSuccess()
        initViews()
        loadTimers()
        // Registered for the activity's lifetime and removed in onDestroy, so notify is only
        // called while the activity exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // ── Callbacks ──────────────────────────────────────────────────────

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyModifyCloseOpenTimer) {
        // Events for other channels are ignored; a matching event replaces the stored timer with
        // the event's copy and redraws both rows.
        if (event.bean.sendId == channelId) {
            if (event.isOpen) {
                this.onTimer = event.openCloseTimer
            } else {
                this.offTimer = event.openCloseTimer
            }
            refreshViews()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only result codes 100 and -1 are handled; any other result leaves both timers unchanged.
        if (resultCode != 100 && resultCode != -1) {
            return
        }
        // SelectActivity runs in single-select mode, so only the first selected entry is read
        // below.
        val selectedValues =
            JSON.parseArray(data?.getStringExtra("selecteds"), NamedValue::class.java)
        if (requestCode == 1) {
            val payload = selectedValues?.get(0)?.payload
            val copy = onTimer?.clone()
            this.editingTimer = copy
            // The selected entry's payload is the circleDay value, e.g. choosing the weekday entry
            // stores 31 on the clone before saving.
            copy?.circleDay = payload as Int
            saveTimer(true)
        } else if (requestCode == 2) {
            val payload = selectedValues?.get(0)?.payload
            val copy = offTimer?.clone()
            this.editingTimer = copy
            copy?.circleDay = payload as Int
            saveTimer(false)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // ── MvpView overrides ──────────────────────────────────────────────

    override fun showToast(msg: String, action: String?) {
        // The MvpView callbacks below forward to ViewErrorHandler or switch the LoadSir callback
        // registered in initLoadService.
        ViewErrorHandler.showErrorToast(this, msg, action)
    }

    override fun showContent() {
        ViewErrorHandler.onReset(this)
    }

    override fun showLoading() {
        ViewErrorHandler.onRetry(this)
    }

    override fun showProgressDialog() {
        super.showProgressDialog()
    }

    override fun closeProgressDialog() {
        super.closeProgressDialog()
    }

    override fun showError(err: Throwable) {
        ViewErrorHandler.handleError(this, err)
    }

    override fun showEmptyView() {
        this.loadService?.showCallback(EmptyDataView::class.java)
    }

    override fun showNetworkError() {
        this.loadService?.showCallback(NetDisableView::class.java)
    }

    override fun showGenericError() {
        this.loadService?.showCallback(LoadErrorView::class.java)
    }
}

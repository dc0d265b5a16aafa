/*
 * Edits the time window of one room's no-disturb entry and saves it. onCreate parses the entry
 * passed as JSON, reads hostId, binds the clicks and draws the screen through refreshViews. The
 * time pickers and the switch change that entry in place and redraw it. Nothing is sent until the
 * Save menu item calls saveDisturb, which finishes the activity on success. The entry may be null,
 * so each access is a safe call that falls back to 0.
 */
package velredor.com.velredor.ui.activity

import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupWindow
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.ui.view.TimePickerPopup
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.NoDisturb
import kotlinx.android.synthetic.main.activity_nodistrub_time.*

class NoDistrubTimeActivity : BaseActivity() {
    // The pickers and the switch change this entry in place, and saveDisturb sends it whole.
    private var disturb: NoDisturb? = null
    private var hostId: String = ""

    // The picker returns hour and minute as a pair. For example, (22, 15) is stored as 2215 and
    // shown as 22:15.
    private fun onStartTimePicked(it: Pair<*, *>) {
        disturb?.let { item ->
            item.start = (it.first as Int) * 100 + it.second as Int
        }
        tv_start_time.text = formatTime(disturb?.start ?: 0)
    }

    private fun showEndTimePicker(view: View) {
        val time = disturb?.end ?: 0
        // Splits the stored value back into the picker's starting position. For example, 630 gives
        // hour 6 and minute 30.
        showPopup(TimePickerPopup(this, time / 100, time % 100, { onEndTimePicked(it) }))
    }

    private fun onEndTimePicked(it: Pair<*, *>) {
        disturb?.let { item ->
            item.end = (it.first as Int) * 100 + it.second as Int
        }
        tv_end_time.text = formatTime(disturb?.end ?: 0)
    }

    // Flips timeStat between 1 and 0. refreshViews then enables or disables the time rows to
    // match.
    private fun onSwitchClick(view: View) {
        disturb?.let {
            it.timeStat = if (it.timeStat == 1) 0 else 1
        }
        refreshViews()
    }

    private fun saveDisturb() {
        showProgressDialog()
        // The channel is the entry's room, so the save targets only that room.
        val client = RepositoryBuilder().apply { hostId = this@NoDistrubTimeActivity.hostId;channelId = disturb?.roomId }.build()
        // doFinally closes the progress dialog on both outcomes. Only a true reply closes the
        // screen.
        addDisposable(client.setNoDisturb(disturb).doFinally { dismissProgress() }.subscribe({
            onSaveSuccess(it)
        }, {
            onSaveFailure(it)
        }))
    }

    private fun dismissProgress() {
        closeProgressDialog()
    }

    private fun onSaveSuccess(it: Boolean) {
        if (it) {
            ToastUtil.showToastText("设置免打扰时间成功")
            finish()
        } else {
            throw Exception("return false")
        }

    }

    private fun onSaveFailure(it: Throwable) {
        ToastUtil.showToastText("设置免打扰时间失败")
    }

    // Anchors the popup at the bottom of the decor view. When a navigation bar exists, the popup
    // is raised by the bar's height so the bar does not cover it. The window stays dimmed to half
    // opacity until the popup is dismissed.
    private fun showPopup(window: PopupWindow) {
        if (AppUtils.hasNavigationBar()) {
            val navigationBarHeight = AppUtils.getNavigationBarHeight()
            window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, navigationBarHeight)
        } else {
            window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0)
        }
        setWindowAlpha(0.5f)
        window.setOnDismissListener({ onPopupDismissed() })
    }

    private fun onPopupDismissed() {
        setWindowAlpha(1f)
    }


    // Any timeStat other than 1 counts as off. The labels then use the disable color and the time
    // rows stop taking clicks, so the pickers cannot open.
    private fun refreshViews() {
        val switch = disturb?.timeStat == 1
        tv_start_time.text = formatTime(disturb?.start ?: 0)
        tv_end_time.text = formatTime(disturb?.end ?: 0)
        tv_start.setTextColor(resources.getColor(if (switch) R.color.nickname else R.color.disable))
        tv_end.setTextColor(resources.getColor(if (switch) R.color.nickname else R.color.disable))
        tv_start_time.setTextColor(resources.getColor(if (switch) R.color.text_groy3 else R.color.disable))
        tv_end_time.setTextColor(resources.getColor(if (switch) R.color.text_groy3 else R.color.disable))
        rly_start.isClickable = switch
        rly_end.isClickable = switch
        iv_switch.isSelected = disturb?.timeStat == 1
    }

    // times are stored as hour * 100 + minute
    private fun formatTime(i: Int): String {
        val hour = i / 100
        var minute = i % 100
        if (minute < 0) {
            minute = 0
        }
        val hourL = if (hour > 9) hour.toString() else "0" + hour
        val minuteL = if (minute > 9) minute.toString() else "0" + minute
        return "$hourL:$minuteL"
    }

    private fun bindClicks() {
        rly_start.setOnClickListener { showStartTimePicker(it) }
        rly_end.setOnClickListener { showEndTimePicker(it) }
        iv_switch.setOnClickListener { onSwitchClick(it) }
    }

    private fun showStartTimePicker(view: View) {
        val time = disturb?.start ?: 0
        showPopup(TimePickerPopup(this, time / 100, time % 100, { onStartTimePicked(it) }))
    }

    // Changes the alpha of the whole activity window. showPopup sets 0.5 and the dismiss listener
    // restores 1.
    fun setWindowAlpha(alpha: Float) {
        val lp = window.attributes
        lp.alpha = alpha
        window.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nodistrub_time)
        disturb = JSON.parseObject(intent.getStringExtra("noDistrub"), NoDisturb::class.java)
        hostId = intent.getStringExtra("hostId")
        title = "免打扰时段"
        setToolbarBack(true)
        bindClicks()
        refreshViews()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The Save item uses id 1; the menu is cleared first so it is not added twice.
        menu?.clear()
        menu?.add(1, 1, 1, "保存")?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // Id 1 is the Save item added in onPrepareOptionsMenu. The event is still passed on to the
        // superclass.
        if (item?.itemId == 1) {
            saveDisturb()
        }

        return super.onOptionsItemSelected(item)
    }
}

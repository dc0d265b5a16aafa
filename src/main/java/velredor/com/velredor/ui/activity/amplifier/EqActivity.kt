/*
 * Shows and edits an 8-band equalizer for one host and channel, keeping the tabs, sliders, value
 * labels and wave view in step with a remote Eq. Values arrive from loadEq and from NotifyEq
 * events on the main thread, and both go through applyEq. applyEq fills the sliders and selects
 * the tab with the tab listener detached, so no command is sent back. User input leaves through
 * setEq: picking a tab sends only the mode, while dragging a slider switches to the last tab and
 * sends mode 11 with all gains, at most once per 300 ms plus a trailing send on release. Slider
 * progress 0..24 maps to gain -12..+12 dB by subtracting 12.
 */
package velredor.com.velredor.ui.activity.amplifier

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.VerticalSeekBar
import com.velredor.android.baapi.bean.Eq
import com.velredor.android.baapi.event.NotifyEq
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_eq.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EqActivity : BaseActivity() {
    /**
     * 添加控制延时
     */
    private var lastSendTime = 0L

    private var effectNames = arrayOf<String>()
    /**
     * hostId and channelId go into every repository call, and channelId also filters incoming
     * NotifyEq events against their sendId.
     */
    private var hostId = ""
    private var channelId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because this registers here, the isRegistered check in onStart makes the first start
        // neither register again nor reload; only a start after onStop does both.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_eq)
        setToolbarBack(true)

        // readIntentExtras has to run first, because setupViews needs effectNames for the tabs and
        // loadEq needs hostId and channelId.
        readIntentExtras()
        setupViews()
        loadEq()
    }

    /** 从 Intent 取出 rooomName / 音效名称数组 / hostId / mChannelId。 */
    private fun readIntentExtras() {
        setTitle(intent.getStringExtra("rooomName"))
        effectNames = resources.getStringArray(R.array.effect)
        hostId = intent.getStringExtra("hostId")
        channelId = intent.getStringExtra("mChannelId")
    }

    /** 填充音效 Tab、初始化 8 条 SeekBar 与滑动区触摸分发。 */
    private fun setupViews() {
        // 按音效名数量补 Tab。
        for (s in effectNames) {
            tab_layout.addTab(tab_layout.newTab())
        }
        // Tabs are added empty and then titled by index, so tab i shows effectNames[i] and its
        // position is the eqMode sent when it is selected.
        for ((i, s) in effectNames.withIndex()) {
            tab_layout.getTabAt(i)?.setText(s)
        }
        // The listener is attached only after the tabs exist, so the selection that TabLayout
        // makes while tabs are being added sends no command.
        tab_layout.addOnTabSelectedListener(tabListener)
        for (i in seekBarIds.indices) {
            eq_gain_wave.setValue(i, 0)
            val seekBar = findViewById<VerticalSeekBar>(seekBarIds[i])
            seekBar.tag = i
            // Range 0..24 with 12 as the 0 dB midpoint, so bars and wave view start flat until
            // loadEq answers.
            seekBar.max = 24
            seekBar.progress = 12
            seekBar.setOnSeekBarChangeListener(seekBarListener)
        }
        //增大SeekBar滑动范围
        for ((i, llId) in seekBarContainerIds.withIndex()) {
            // Each wide container forwards touches to the slider with the same index, so a drag
            // need not start on the thin bar itself.
            findViewById<LinearLayout>(llId).setOnTouchListener(createTouchListener(i))
        }

    }

    /** 创建该索引对应的滑动条触摸监听。 */
    private fun createTouchListener(i: Int): TouchListener = TouchListener(i)

    /** 创建滑动区触摸监听（转发到对应滑动条）。 */
    private inner class TouchListener(private val index: Int) : View.OnTouchListener {

        override fun onTouch(view: View?, event: MotionEvent): Boolean {
            val mRect = Rect()
            findViewById<VerticalSeekBar>(seekBarIds[index]).getHitRect(mRect)
            // Only touches whose y lies within 500 px of the bar's hit rectangle are copied and
            // passed to the bar; the rest return false and are not consumed.
            if (event.y >= mRect.top - 500 && event.y <= mRect.bottom + 500) {
                val copy = MotionEvent.obtain(
                    event.downTime, event.eventTime,
                    event.action, event.x, event.y, event.metaState)
                return findViewById<VerticalSeekBar>(seekBarIds[index]).onTouchEvent(copy)
            }
            return false
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyEq) {
        val messageBean = event.bean
        // Events from other channels are dropped; only a sendId equal to this channelId updates
        // the screen.
        if (messageBean.sendId != channelId) {
            return
        }
        val eq = event.eq
        applyEq(eq)
    }

    /**
     * 读取当前 Eq 并同步到界面。
     */
    private fun loadEq() {
        val builder = RepositoryBuilder()
        builder.setHostId(hostId)
        builder.setChannelId(channelId)
        // A failed load is only printed, leaving the flat defaults from setupViews on screen.
        val disposable = builder.build().getEq().subscribe({ applyEq(it) }, { it.printStackTrace() })
        disposable.also { getDisposable().add(it) }
    }

    /** 将 [eq] 的模式与各频段增益同步到界面（不触发 Tab 选中回调，避免回环发指令）。 */
    private fun applyEq(eq: Eq) {
        val eqMode = eq.eqMode
        val data = eq.data
        // Sliders are set before the tab is selected, and selectTabSilently keeps the tab change
        // from calling setEq.
        updateSeekBars(eqMode, data)
        selectTabSilently(eqMode)
    }

    /**
     * 设置 Eq
     */
    private fun setEq(eq: Eq) {
        val builder = RepositoryBuilder()
        builder.setHostId(hostId)
        builder.setChannelId(channelId)
        val disposable = builder.build().setEq(eq).subscribe({ onSetEqResult(it) }, { onSetEqError(it) })
        disposable.also { getDisposable().add(it) }
    }

    /** 处理设置 Eq 结果。 */
    private fun onSetEqResult(it: Boolean) {
        Log.i("EqActivity", "setEq:" + it)
        if (!it) {
            ToastUtil.showToastText(getString(R.string.set_eq_fail))
        }
    }

    /** 处理设置 Eq 异常。 */
    private fun onSetEqError(it: Throwable) {
        it.printStackTrace()
        ToastUtil.showToastText(getString(R.string.set_eq_fail))
    }

    /** 更新各 SeekBar 的进度与数值标签，并同步到 EQ 波形视图。 */
    private fun updateSeekBars(eqMode: Int, data: IntArray) {
        // A mode equal to presets.size, which is 11, is the custom mode and uses the gains carried
        // in the Eq. Any other mode reads its preset row: mode 2 gives 0, 0, 4, 2, -2, 0, 0, 2.
        val gains = if (eqMode == this@EqActivity.presets.size) data
        else presets[eqMode]
        for (i in gains.indices) {
            val seekBar = findViewById<VerticalSeekBar>(seekBarIds[i])
            val tvView = findViewById<TextView>(tvIds[i])
            if (gains[i] > 0) {
                tvView.text = "+" + gains[i]
            } else {
                tvView.text = gains[i].toString()
            }
            // Gain -3 becomes progress 9 with label "-3", and gain 5 becomes progress 17 with
            // label "+5"; zero shows "0" with no sign.
            val progress = gains[i] + 12
            seekBar.progress = progress
            eq_gain_wave.setValue(i, progress - 12)
        }
    }

    /** 程序改选 Tab 时不触发 [tabListener]，避免发控制指令。 */
    private fun selectTabSilently(mode: Int) {
        tab_layout.removeOnTabSelectedListener(tabListener)
        tab_layout.getTabAt(mode)?.select()
        tab_layout.addOnTabSelectedListener(tabListener)
    }

    private val tabListener = TabSelectedListener()

    /** 音效 Tab 选中监听：发送选中音效并刷新滑动条。 */
    private inner class TabSelectedListener : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab) {
            Log.e("scjj", "addOnTabSelectedListener: "+tab_layout.isPressed)
            val eq = Eq()
            // Only the mode is set on the new Eq; the gains stay as Eq() leaves them.
            eq.eqMode = tab.position
            setEq(eq)
            // Each tab before the last shows its preset at once, and IntArray(0) is never read
            // because those modes take the presets row. The last tab leaves the sliders unchanged.
            if (tab.position < effectNames.size - 1) {
                updateSeekBars(tab.position, IntArray(0))
            }

        }

        override fun onTabUnselected(tab: TabLayout.Tab) {

        }

        override fun onTabReselected(tab: TabLayout.Tab) {

        }

    }

    /** 返回把各滑动条进度换算的增益。 */
    private fun readSeekBarGains(): IntArray {
        // Inverse of the mapping in updateSeekBars, so progress 17 reads back as +5.
        return IntArray(seekBarIds.size) { i ->
            findViewById<VerticalSeekBar>(seekBarIds[i]).progress - 12
        }
    }

    /**滑动条按钮拖动监听*/
    private inner class SeekBarListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (!fromUser) {
                return
            }
            // All eight gains are snapshotted on every user change, so both the throttled send
            // below and the trailing send on release carry the latest values.
            cachedGains = readSeekBarGains()

            val gain = progress - 12
            // Moving any slider by hand switches the screen to the last tab without a tab command,
            // matching the mode 11 sent below.
            val tab = tab_layout.getTabAt(effectNames.size - 1)
            if (tab == null || !tab.isSelected) {
                selectTabSilently(effectNames.size - 1)
            }
            val index = seekBar.tag as Int
            val tvView = findViewById<TextView>(tvIds[index])
            if (cachedGains[index] > 0) {
                tvView.text = "+" + cachedGains[index]
            } else {
                tvView.text = cachedGains[index].toString()
            }
            eq_gain_wave.setValue(index, gain)
            val currentTime = System.currentTimeMillis()
            // With the last send at t=0, a change at t=120 only updates the label and wave view
            // and then returns.
            if (currentTime - lastSendTime < 300) {
                return
            }
            lastSendTime = currentTime

            // Mode 11 equals presets.size, which updateSeekBars treats as custom and reads from
            // data.
            setEq(Eq("", 11, cachedGains))
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            val currentTime = System.currentTimeMillis()
            val elapsed = currentTime - lastSendTime
            if (elapsed < 300) {
                // With a send at t=0 and release at t=250, the final gains are posted 50 ms later
                // and read from cachedGains when the task runs. Moving lastSendTime to now also
                // throttles drags made in that gap.
                lastSendTime = currentTime
                // 距上次发送不足 300ms 时，延后补发最后一次
                val mHandler = Handler()
                mHandler.postDelayed({
                    setEq(Eq("", 11, cachedGains))
                }, 300 - elapsed)
            } else {
                setEq(Eq("", 11, cachedGains))
            }


        }

    }


    /** 各音效模式对应的预设增益。 */
    private val presets = arrayOf(
            intArrayOf(0, 0, 0, 0, 0, 0, 0, 0),
            intArrayOf(7, 5, 3, 5, 9, 9, 3, 5),
            intArrayOf(0, 0, 4, 2, -2, 0, 0, 2),
            intArrayOf(-2, -1, -2, -1, -1, 1, 4, 3),
            intArrayOf(-1, 6, 5, 2, 2, 0, 3, 3),
            intArrayOf(-1, -1, 1, -1, 2, -2, 0, 4),
            intArrayOf(0, 2, 3, 2, 0, 3, 4, 5),
            intArrayOf(9, 7, 5, 5, 3, 3, 5, 6),
            intArrayOf(2, 5, 4, 0, 0, 3, -1, 3),
            intArrayOf(3, 3, 5, 2, 0, -2, 0, -2),
            intArrayOf(-2, -3, -1, -1, 0, 2, 2, -2))

    private val seekBarListener = SeekBarListener()
    /**
     * The index order here matches tvIds, seekBarContainerIds, each presets row and the wave view
     * bands, and each slider's tag holds this index.
     */
    private val seekBarIds = intArrayOf(
            R.id.seekBar_fc31, R.id.seekBar_fc62, R.id.seekBar_fc125, R.id.seekBar_fc250,
            R.id.seekBar_fc500, R.id.seekBar_fc1k, R.id.seekBar_fc4k, R.id.seekBar_fc16k
    )

    /**8个滑动条增大区域*/
    private val seekBarContainerIds = intArrayOf(
            R.id.ll_31, R.id.ll_62, R.id.ll_125, R.id.ll_250,
            R.id.ll_500, R.id.ll_1k, R.id.ll_4k, R.id.ll_16k
    )
    /**
     * 8条音效调整数值textview
     */
    private val tvIds = intArrayOf(
            R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4,
            R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8

    )

    /**
     * 当EQ设置改变时，修改此Eq的相应部分.
     * 数据格式 取值范围：-12 - +12,单位 db
     */
    private var cachedGains: IntArray = IntArray(seekBarIds.size)

    override fun onStart() {
        super.onStart()
        // Registers again after onStop and reloads the Eq missed while the activity was hidden.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
            loadEq()
        }
    }

    override fun onStop() {
        super.onStop()
        // Registration in onCreate and onStart is paired with this unregister, so events stop
        // arriving once the activity is no longer visible.
        EventBus.getDefault().unregister(this)
    }
}

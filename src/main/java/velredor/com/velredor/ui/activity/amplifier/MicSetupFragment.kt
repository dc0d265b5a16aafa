/*
 * Shows and edits a microphone's frequency-shift, echo and mix settings, which are held in a
 * MicAdvance stored on AmplifierActivity. On start it wires the click and seek listeners, fills
 * the bar arrays, then fetches the current MicAdvance from the repository. That fetched result,
 * and any NotifyMicAdvance event received while resumed, is stored on the activity and painted by
 * updateUi. Switches flip index 0 of their array, seek bars write indices 1 to 5, and the
 * frequency picker writes the chosen label's index into freShiftArr[1]. Every edit ends in
 * refreshAmplifier, which sends the whole object.
 */
package velredor.com.velredor.ui.activity.amplifier

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts

import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.adapter.NamedValue
import velredor.com.velredor.ui.activity.SelectActivity
import velredor.com.velredor.ui.view.base.EnableRelativeLayout
import velredor.com.baselib.base.BaseFragment

import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.MicAdvance
import com.velredor.android.baapi.event.NotifyMicAdvance

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_setting_mic_setup.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MicSetupFragment : BaseFragment() {

    /**
     * Set in createView by casting the host activity; the cast throws if the fragment is placed in
     * any other activity.
     */
    private var amplifierActivity: AmplifierActivity? = null
    /**
     * Shared by every listener that createSeekListener builds, so the 300 ms window spans all ten
     * bars at once rather than each bar separately.
     */
    private var lastSeekTime: Long = 0

    /**
     * Registered as a property initializer because the result API requires registration before the
     * fragment is started; results go to onSelectResult.
     */
    private val selectLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onSelectResult(result)
    }

    /**
     * Empty until initSeekBars fills it, so enabling or disabling bars does nothing if updateUi
     * runs before onStart.
     */
    private var echoBars = arrayOfNulls<SeekBar>(0)
    private var mixBars = arrayOfNulls<SeekBar>(0)

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        amplifierActivity = activity as AmplifierActivity
        return inflater?.inflate(R.layout.fragment_setting_mic_setup, container, false)
    }

    /**
     * Arrives only between onResume and onPause, while registered. The pushed object is stored on
     * the activity before repainting, so later edits change this new object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(notifyMicAdvance: NotifyMicAdvance) {
        val advance = notifyMicAdvance.micAdvance
        amplifierActivity?.setMicAdvance(advance)
        updateUi(advance)
    }

    /**
     * Expects index 0 of each array to be a 0/1 flag and echoArr and mixArr to have at least six
     * entries. freShiftArr[1] must be 0..15, or the fres lookup throws.
     */
    private fun updateUi(advance: MicAdvance) {
        val freShiftArr = advance.freShiftArr
        iv_switcher.isSelected = freShiftArr[0] == 1
        // Same order as freqShiftLabels, so one index serves both; for example, index 8 gives 3
        // and the text "3hz".
        val fres = intArrayOf(-10, -9, -8, -7, -6, -5, -4, -3, 3, 4, 5, 6, 7, 8, 9, 10)
        (tv_hz?.parent as? RelativeLayout)?.isEnabled = iv_switcher.isSelected
        tv_fre_shift_arg.text = fres[advance.freShiftArr[1]].toString() + "hz"
        val echoEnable = advance.echoArr[0] == 1
        iv_echo_switcher.isSelected = echoEnable
        setEchoBarsEnabled(iv_echo_switcher.isSelected)
        // Progress set from code reaches the listeners with fromUser false, so repainting never
        // sends anything back.
        sb_echo_1.progress = advance.echoArr[1]
        sb_echo_2.progress = advance.echoArr[2]
        sb_echo_3.progress = advance.echoArr[3]
        sb_echo_4.progress = advance.echoArr[4]
        sb_echo_5.progress = advance.echoArr[5]
        tv_echo_1.text = advance.echoArr[1].toString()
        tv_echo_2.text = advance.echoArr[2].toString()
        tv_echo_3.text = advance.echoArr[3].toString()
        tv_echo_4.text = advance.echoArr[4].toString()
        tv_echo_5.text = advance.echoArr[5].toString()
        val mixEnable = advance.mixArr[0] == 1
        iv_mix_switcher.isSelected = mixEnable
        setMixBarsEnabled(iv_mix_switcher.isSelected)
        sb_mix_1.progress = advance.mixArr[1]
        sb_mix_2.progress = advance.mixArr[2]
        sb_mix_3.progress = advance.mixArr[3]
        sb_mix_4.progress = advance.mixArr[4]
        sb_mix_5.progress = advance.mixArr[5]
        tv_mix_1.text = advance.mixArr[1].toString()
        tv_mix_2.text = advance.mixArr[2].toString()
        tv_mix_3.text = advance.mixArr[3].toString()
        tv_mix_4.text = advance.mixArr[4].toString()
        tv_mix_5.text = advance.mixArr[5].toString()
    }

    /**
     * Changes focus, click and enabled state together for each bar, and updates the parent only
     * when it is an EnableRelativeLayout.
     */
    private fun setEchoBarsEnabled(enabled: Boolean) {
        echoBars.forEach {
            it?.isFocusable = enabled
            it?.isClickable = enabled
            it?.isEnabled = enabled
            (it?.parent as? EnableRelativeLayout)?.isEnabled = enabled
        }
    }

    private fun setMixBarsEnabled(enabled: Boolean) {
        mixBars.forEach {
            it?.isFocusable = enabled
            it?.isClickable = enabled
            it?.isEnabled = enabled
            (it?.parent as? EnableRelativeLayout)?.isEnabled = enabled
        }
    }

    /**
     * Unregistering here pairs with registering in onResume, so events stop while the fragment is
     * paused.
     */
    override fun onPause() {
        super.onPause()
        amplifierActivity?.setMicSetupVisible(false)
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        amplifierActivity?.setMicSetupVisible(true)
    }

    /**
     * Order matters: listeners and bar arrays must exist before the fetched result can reach
     * updateUi. Because this runs on every start, views are rebound and settings refetched each
     * time the fragment returns.
     */
    override fun onStart() {
        super.onStart()
        bindViews()
        initSeekBars()
        loadMicAdvance()
    }

    private fun bindViews() {
        view_balance.setOnClickListener { onBalanceClick(it) }
        tv_fre_shift_arg.setOnClickListener { onFreqShiftClick(it) }
        iv_switcher.setOnClickListener { onFreqSwitchClick(it) }
        iv_echo_switcher.setOnClickListener { onEchoSwitchClick(it) }
        iv_mix_switcher.setOnClickListener { onMixSwitchClick(it) }
        // Each listener writes its bar's progress into a fixed slot 1..5; nothing is written if
        // the activity has no MicAdvance yet, though refreshAmplifier still runs.
        sb_echo_1.setOnSeekBarChangeListener(createSeekListener { value -> amplifierActivity?.getMicAdvance()?.echoArr?.set(1, value) })
        sb_echo_2.setOnSeekBarChangeListener(createSeekListener { value -> amplifierActivity?.getMicAdvance()?.echoArr?.set(2, value) })
        sb_echo_3.setOnSeekBarChangeListener(createSeekListener { value -> amplifierActivity?.getMicAdvance()?.echoArr?.set(3, value) })
        sb_echo_4.setOnSeekBarChangeListener(createSeekListener { value -> amplifierActivity?.getMicAdvance()?.echoArr?.set(4, value) })
        sb_echo_5.setOnSeekBarChangeListener(createSeekListener { value -> amplifierActivity?.getMicAdvance()?.echoArr?.set(5, value) })
        sb_mix_1.setOnSeekBarChangeListener(createSeekListener { value -> amplifierActivity?.getMicAdvance()?.mixArr?.set(1, value) })
        sb_mix_2.setOnSeekBarChangeListener(createSeekListener { value -> amplifierActivity?.getMicAdvance()?.mixArr?.set(2, value) })
        sb_mix_3.setOnSeekBarChangeListener(createSeekListener { value -> amplifierActivity?.getMicAdvance()?.mixArr?.set(3, value) })
        sb_mix_4.setOnSeekBarChangeListener(createSeekListener { value -> amplifierActivity?.getMicAdvance()?.mixArr?.set(4, value) })
        sb_mix_5.setOnSeekBarChangeListener(createSeekListener { value -> amplifierActivity?.getMicAdvance()?.mixArr?.set(5, value) })
    }

    /**
     * Mirrors the new selected state into echoArr[0] as 1 or 0, then sends.
     */
    private fun onEchoSwitchClick(view: View?) {
        val target = iv_echo_switcher
        target.isSelected = !target.isSelected
        if (target.isSelected) {
            amplifierActivity?.getMicAdvance()?.echoArr?.set(0, 1)
        } else {
            amplifierActivity?.getMicAdvance()?.echoArr?.set(0, 0)
        }
        refreshAmplifier()
    }

    private fun onMixSwitchClick(view: View?) {
        val target = iv_mix_switcher
        target.isSelected = !target.isSelected
        if (target.isSelected) {
            amplifierActivity?.getMicAdvance()?.mixArr?.set(0, 1)
        } else {
            amplifierActivity?.getMicAdvance()?.mixArr?.set(0, 0)
        }
        refreshAmplifier()
    }

    /**
     * Does nothing if the host activity is missing.
     */
    private fun onBalanceClick(view: View?) {
        val target = amplifierActivity ?: return
        target.showPage(MicBalanceFragment(), getString(R.string.mic_balance))
    }

    /**
     * Ignored while the frequency row is disabled, which follows the shift switch as of the last
     * updateUi.
     */
    private fun onFreqShiftClick(view: View?) {
        val parent = tv_hz.parent as RelativeLayout
        if (parent.isEnabled) {
            val advance = amplifierActivity?.getMicAdvance() ?: return
            advance.freShiftArr?.let { showFreqShiftSelector(it[1]) }
        }
    }

    private fun onFreqSwitchClick(view: View?) {
        val target = iv_switcher
        target.isSelected = !target.isSelected
        if (target.isSelected) {
            amplifierActivity?.getMicAdvance()?.freShiftArr?.set(0, 1)
        } else {
            amplifierActivity?.getMicAdvance()?.freShiftArr?.set(0, 0)
        }
        refreshAmplifier()
    }

    private val freqShiftLabels = arrayOf("-10Hz", "-9Hz", "-8Hz", "-7Hz", "-6Hz", "-5Hz", "-4Hz", "-3Hz", "3Hz", "4Hz", "5Hz", "6Hz", "7Hz", "8Hz", "9Hz", "10Hz")

    /**
     * Offers all 16 labels, each used as name and payload. An index past the end preselects the
     * first label.
     */
    private fun showFreqShiftSelector(currentIndex: Int) {
        val values = ArrayList<NamedValue>()
        val selectedLabel = if (currentIndex < freqShiftLabels.size) freqShiftLabels[currentIndex] else freqShiftLabels[0]
        val selected = NamedValue(selectedLabel, "", selectedLabel)
        freqShiftLabels.forEach { label ->
            values.add(NamedValue(label, "", label))
        }

        val target = amplifierActivity ?: return
        // Passes the options and the single preselected item as JSON strings with single
        // selection.
        val intent = Intent(target, SelectActivity::class.java)
            .putExtra("title", getString(R.string.mic_set_fre_shift_arg))
            .putExtra("datas", JSON.toJSONString(values))
            .putExtra("selecteds", JSON.toJSONString(listOf(selected)))
            .putExtra("mutileSelect", false)

        selectLauncher.launch(intent)
    }

    /**
     * For example, picking "5Hz" gives index 10, which is stored in freShiftArr[1], and updateUi
     * then shows fres[10] as "5hz". A payload not found among the labels leaves freShiftArr
     * unchanged but still repaints and sends.
     */
    private fun onSelectResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val value = result.data?.getSerializableExtra("KEY_SELECT_ITEM") as? NamedValue
            val text = value?.payload as? String
            if (text != null) {
                val index = freqShiftLabels.indexOf(text)
                if (index in freqShiftLabels.indices) {
                    amplifierActivity?.getMicAdvance()?.freShiftArr?.set(1, index)
                }
                amplifierActivity?.getMicAdvance()?.let { updateUi(it) }
                refreshAmplifier()
            }
        }
    }

    // Sends at most one update per 300 ms while dragging; the last value is flushed on release.
    private fun createSeekListener(block: (Int) -> Unit): SeekBar.OnSeekBarChangeListener {
        return object : SeekBar.OnSeekBarChangeListener {
            /**
             * Only drags by the user count, and a move within 300 ms of the last send is dropped.
             * For example, a send at 1000 ms means moves up to 1299 ms are skipped, and the next
             * one at or after 1300 ms is sent.
             */
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) {
                    return
                }
                val current = System.currentTimeMillis()
                if (current - lastSeekTime < 300) {
                    return
                }
                lastSeekTime = current
                block(progress)
                refreshAmplifier()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            /**
             * On release the final position is always sent, either at once or delayed so it lands
             * 300 ms after the previous send.
             */
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val current = System.currentTimeMillis()
                val delta = current - lastSeekTime
                // For example, with the last send at 1000 ms and release at 1250 ms, delta is 250,
                // so the send is posted 50 ms later.
                if (delta < 300) {
                    // Moving the timestamp forward keeps moves on any bar in the next 300 ms from
                    // sending.
                    lastSeekTime = current
                    // A Handler with no arguments uses the calling thread's looper, here the main
                    // thread, so the delayed block runs alongside the other UI callbacks.
                    Handler().postDelayed({
                        // Reads this bar's own position when the delay runs, so a drag on another
                        // bar in between does not change what this bar's setter sends.
                        block(seekBar.progress)
                        refreshAmplifier()
                    }, 300 - delta)
                } else {
                    block(seekBar.progress)
                    refreshAmplifier()
                }
            }
        }
    }

    /**
     * Collects the bars so that switch changes can enable or disable each group as a unit.
     */
    private fun initSeekBars() {
        view_balance.findViewById<TextView>(R.id.tv_left).text = "话筒均衡"
        echoBars = arrayOf(sb_echo_1, sb_echo_2, sb_echo_3, sb_echo_4, sb_echo_5)
        mixBars = arrayOf(sb_mix_1, sb_mix_2, sb_mix_3, sb_mix_4, sb_mix_5)
    }

    /**
     * The subscription is handed to addDisposable; the repository is addressed by the activity's
     * host and channel ids.
     */
    private fun loadMicAdvance() {
        addDisposable(
            RepositoryBuilder().apply {
                setHostId(amplifierActivity?.getHostId())
                setChannelId(amplifierActivity?.getChannelId())
            }.build()
                .getMicAdvance().subscribe { advance -> onMicAdvance(advance) }
        )
    }

    /**
     * Stores the result before repainting so that edits modify the fetched object.
     */
    private fun onMicAdvance(advance: MicAdvance) {
        amplifierActivity?.setMicAdvance(advance)
        updateUi(advance)
    }

    /**
     * Sends whatever MicAdvance the activity currently holds; every switch, seek and selection
     * path ends here.
     */
    fun refreshAmplifier() {
        amplifierActivity?.sendMicAdvance()
    }
}

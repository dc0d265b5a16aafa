/*
 * Edits the twelve gain values of the host activity's mic advance object with vertical sliders and
 * pushes them through sendMicAdvance. Every onStart rebinds the sliders at their midpoint and then
 * loads getMicAdvance().data. When that data is null, it falls back to zeros. Dragging updates the
 * label and wave view, stores all gains in the shared gains field, and sends at most once per 300
 * ms, with a trailing send on release. Unlike EqActivity, progress is inverted, so gain = 12 -
 * progress.
 */
package velredor.com.velredor.ui.activity.amplifier

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import velredor.com.velredor.R
import velredor.com.velredor.ui.view.VerticalSeekBar
import velredor.com.baselib.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_mic_balance.*

class MicBalanceFragment : BaseFragment() {
    private var amplifierActivity: AmplifierActivity? = null
    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        // Any host other than AmplifierActivity makes this cast throw, and every read and send
        // below goes through this reference.
        amplifierActivity = activity as AmplifierActivity
        return inflater?.inflate(R.layout.fragment_mic_balance, container, false)
    }

    override fun onStart() {
        // setupViews runs on each start, so listeners are rebound and bars reset to 12 before
        // updateSeekBars loads the stored gains.
        setupViews()
        super.onStart()
        resetState()
        updateSeekBars()
    }

    /** 初始化各 SeekBar 并绑定拖动监听。 */
    private fun setupViews() {
        for (i in seekBarIds.indices) {
            eq_gain_wave.setValue(i, 0)
            val seekBar = view?.findViewById<VerticalSeekBar>(seekBarIds[i])
            // The listener reads this index to find the label and wave band for the moved bar.
            seekBar?.index=i
            seekBar?.max = 24
            seekBar?.progress = 12
            seekBar?.setOnSeekBarChangeListener(seekListener)
        }

    }

    private var lastSendTime = 0L
    private val seekListener = GainSeekListener()
    /** 更新各 SeekBar 的进度与数值标签，并同步到 EQ 波形视图。 */
    private fun updateSeekBars() {
        // When the activity or its data is null, twelve zeros are used, leaving every bar at its
        // midpoint.
        val gains = amplifierActivity?.getMicAdvance()?.data ?: IntArray(seekBarIds.size)

        for (i in gains.indices) {

            val seekBar = view?.findViewById<VerticalSeekBar>(seekBarIds[i])
            val tvView =  view?.findViewById<TextView>(tvIds[i])
            if (gains[i] > 0) {
                tvView?.text = "+" + gains[i]
            } else {
                tvView?.text =gains[i].toString()
            }
            // Gain 4 gives progress 8 and the wave gets -(8 - 12) = 4, while gain -3 gives
            // progress 15.
            val progress = 12-gains[i]
            seekBar?.progress = progress
            eq_gain_wave.setValue(i, -(progress - 12))
        }
    }

    /** 返回把各滑动条进度换算的增益。 */
    private fun readSeekBarGains(): IntArray {
        // This uses the same inverted mapping, and a slider that cannot be found reads as progress
        // 0, that is +12.
        return IntArray(seekBarIds.size) { i ->
            12 -(view?.findViewById<VerticalSeekBar>(seekBarIds[i])?.progress?:0)
        }
    }

    private fun resetState() {
    }

    /** 滑动条按钮拖动监听 */
    private inner class GainSeekListener : VerticalSeekBar.OnSeekBarChangeListener {

        private fun sendDelayedGains(activity: MicBalanceFragment) {
            // The fragment's gains are read when the delayed task runs, so the values from the
            // last drag are sent.
            amplifierActivity?.getMicAdvance()?.data = activity.gains
            amplifierActivity?.sendMicAdvance()
        }

        override fun onProgressChanged(seekBar: VerticalSeekBar, progress: Int) {
            // This callback takes no fromUser flag, so every call it receives refreshes gains and
            // may send.
            gains = readSeekBarGains()

            val index = seekBar.index
            val gain = -(progress - 12)

            val tvView =  view?.findViewById<TextView>(tvIds[index])
            if (gains[index] > 0) {
                tvView?.text = "+" + gains[index]
            } else {
                tvView?.text =gains[index].toString()
            }
            eq_gain_wave.setValue(index, gain)
            val currentTime = System.currentTimeMillis()
            // The 300 ms throttle is the same as in EqActivity, and skipped changes still update
            // the label and wave view.
            if (currentTime - lastSendTime < 300) {
                return
            }
            lastSendTime = currentTime

            amplifierActivity?.getMicAdvance()?.data =gains
             amplifierActivity?.sendMicAdvance()
        }

        override fun onStopTrackingTouch() {
            val currentTime = System.currentTimeMillis()
            val elapsed = currentTime - lastSendTime
            // Releasing 180 ms after the last send posts one more send 300 - 180 = 120 ms later.
            if (elapsed < 300) {
                lastSendTime = currentTime
                // 距上次发送不足 300ms 时，延后补发最后一次
                val mHandler = Handler()
                mHandler.postDelayed({
                    sendDelayedGains(this@MicBalanceFragment)
                }, 300 - elapsed)
            } else {
                amplifierActivity?.getMicAdvance()?.data = gains
                amplifierActivity?.sendMicAdvance()
            }


        }

        override fun onStartTrackingTouch() {
        }

    }

    private val seekBarIds = intArrayOf(
            R.id.sb_25, R.id.sb_40, R.id.sb_63, R.id.sb_100,
            R.id.sb_160, R.id.sb_250, R.id.sb_400, R.id.sb_630,
            R.id.sb_1k, R.id.sb_1k6, R.id.sb_2k5, R.id.sb_4k

    )


    /**
     * 各频段增益数值textview
     */
    private val tvIds = intArrayOf(
            R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4,
            R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8
            ,R.id.tv9, R.id.tv10, R.id.tv11, R.id.tv12

    )

    // Latest gains read from the bars, shared by the immediate and delayed sends and starting as
    // twelve zeros.
    private var gains = IntArray(seekBarIds.size)

}

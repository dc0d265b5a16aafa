/*
 * Shows and edits a karaoke microphone state held by the hosting AmplifierActivity: two channel
 * steppers, A/B toggles, and volume and mix seek bars. Each user edit writes into the activity's
 * karaoke object and calls sendKaraoke. NotifyKaraoke events, delivered on the main thread while
 * the fragment is started, replace that object and redraw every control through refreshControls.
 * The activity reference is captured in createView, which must run before onStart wires the
 * listeners.
 */
package velredor.com.velredor.ui.fragment

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton
import velredor.com.velredor.R
import velredor.com.velredor.ui.activity.amplifier.AmplifierActivity
import velredor.com.baselib.base.BaseFragment
import com.velredor.android.baapi.event.NotifyKaraoke
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class KaraokeMicFragment : BaseFragment() {

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        // The host must be an AmplifierActivity, or this cast throws.
        amplifierActivity = activity as AmplifierActivity
        return inflater?.inflate(R.layout.fragment_mic, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyKaraoke) {
        // Stores the event's karaoke on the activity first, so the redraw reads the new values.
        amplifierActivity?.karaoke = event.karaoke
        refreshControls()
    }

    private fun refreshControls() {
        // If the activity or its karaoke is null, the safe-call chain yields a null Int, and
        // toString turns it into the text "null".
        view!!.findViewById<TextView>(R.id.tv_volume).text = amplifierActivity?.getKaraoke()?.volume.toString()
        view!!.findViewById<TextView>(R.id.tv_mix).text = amplifierActivity?.getKaraoke()?.mix.toString()
        // With no karaoke object, both bars fall back to 20 and both toggles end up unchecked.
        view!!.findViewById<SeekBar>(R.id.sb_volume).progress = amplifierActivity?.getKaraoke()?.volume ?: 20
        view!!.findViewById<SeekBar>(R.id.sb_mix).progress = amplifierActivity?.getKaraoke()?.mix ?: 20

        // A toggle is checked only when the state is exactly 1; any other value, including null,
        // unchecks it.
        view!!.findViewById<ToggleButton>(R.id.tb_a).isChecked = amplifierActivity?.getKaraoke()?.micAState == 1
        view!!.findViewById<ToggleButton>(R.id.tb_b).isChecked = amplifierActivity?.getKaraoke()?.micBState == 1
        view!!.findViewById<TextView>(R.id.tv_value_a).text = amplifierActivity?.getKaraoke()?.micAChannel.toString()
        view!!.findViewById<TextView>(R.id.tv_value_b).text = amplifierActivity?.getKaraoke()?.micBChannel.toString()
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so events arrive again after a stop and start.
        EventBus.getDefault().register(this)
        // Setting progress from code reports fromUser as false, so listeners kept from an earlier
        // start ignore this redraw.
        refreshControls()
        // 绑定控件事件
        view!!.findViewById<ImageView>(R.id.iv_add_a).setOnClickListener {
            // A通道
            var valueA = (amplifierActivity?.getKaraoke()?.micAChannel ?: 0) + 1
            valueA = valueA.coerceAtMost(50)
            amplifierActivity?.getKaraoke()?.micAChannel = valueA
            view!!.findViewById<TextView>(R.id.tv_value_a).text = valueA.toString()
            // Sends on every press, even when the clamp leaves the value unchanged, for example 50
            // staying 50.
            amplifierActivity?.sendKaraoke()
        }
        view!!.findViewById<ImageView>(R.id.iv_cut_a).setOnClickListener {
            // A通道
            var valueA = (amplifierActivity?.getKaraoke()?.micAChannel ?: 0) - 1
            // Together with the cap of 50, these buttons keep channel A within 1..50.
            valueA = valueA.coerceAtLeast(1)
            amplifierActivity?.getKaraoke()?.micAChannel = valueA
            view!!.findViewById<TextView>(R.id.tv_value_a).text = valueA.toString()
            amplifierActivity?.sendKaraoke()
        }
        view!!.findViewById<ImageView>(R.id.iv_add_b).setOnClickListener {
            // B通道
            var valueB = (amplifierActivity?.getKaraoke()?.micBChannel ?: 0) + 1
            valueB = valueB.coerceAtMost(100)
            amplifierActivity?.getKaraoke()?.micBChannel = valueB
            view!!.findViewById<TextView>(R.id.tv_value_b).text = valueB.toString()
            amplifierActivity?.sendKaraoke()
        }
        view!!.findViewById<ImageView>(R.id.iv_cut_b).setOnClickListener {
            // B通道
            var valueB = (amplifierActivity?.getKaraoke()?.micBChannel ?: 0) - 1
            // The add button only applies the upper cap of 100, so a B value below 51 rises by one
            // per press. Only this button raises it to 51.
            valueB = valueB.coerceAtLeast(51)
            amplifierActivity?.getKaraoke()?.micBChannel = valueB
            view!!.findViewById<TextView>(R.id.tv_value_b).text = valueB.toString()
            amplifierActivity?.sendKaraoke()
        }
        view!!.findViewById<SeekBar>(R.id.sb_volume).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) {
                    return
                }
                lastProgress = progress
                val time = System.currentTimeMillis()
                val intervalTime = time - lastChangeTime
                // Throttle: a user drag sends to the device at most once per 250 ms; the release
                // handler sends the bar's final value.
                if (intervalTime < 250) {
                    return
                }
                // The window is restamped only when a value is actually sent. For example, changes
                // at 1000, 1100 and 1300 ms send at 1000 and 1300 and skip 1100.
                lastChangeTime = time
                amplifierActivity?.getKaraoke()?.volume = progress
                amplifierActivity?.sendKaraoke()
                // The label changes only on sent steps, so it can lag the thumb until release.
                view!!.findViewById<TextView>(R.id.tv_volume).text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val time = System.currentTimeMillis()
                val intervalTime = time - lastChangeTime
                val value = seekBar.progress
                // If the release comes within 250 ms of the last send, the send is deferred to the
                // end of that window. For example, a send at 1000 and a release at 1100 give an
                // interval of 100 and a delay of 150.
                if (intervalTime < 250) {
                    lastChangeTime = time
                    // The value is captured at release, so the deferred send uses the final
                    // position even if the bar moves later.
                    Handler().postDelayed({ applyVolumeDelayed(value) }, 250 - intervalTime)
                } else {
                    amplifierActivity?.getKaraoke()?.volume = value
                    amplifierActivity?.sendKaraoke()
                }
                // The label shows the final value at once, even when the send is still pending.
                view!!.findViewById<TextView>(R.id.tv_volume).text = value.toString()
            }

            // Called only from the posted callback; the safe calls skip the send if the activity
            // reference is null.
            private fun applyVolumeDelayed(value: Int) {
                amplifierActivity?.getKaraoke()?.volume = value
                amplifierActivity?.sendKaraoke()
            }
        })
        // The mix bar follows the same throttle and release scheme as the volume bar, writing the
        // karaoke mix instead.
        view!!.findViewById<SeekBar>(R.id.sb_mix).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) {
                    return
                }
                // lastChangeTime is shared with the volume bar, so both bars use a single throttle
                // window.
                lastProgress = progress
                val time = System.currentTimeMillis()
                val intervalTime = time - lastChangeTime
                if (intervalTime < 250) {
                    return
                }
                lastChangeTime = time
                amplifierActivity?.getKaraoke()?.mix = progress
                amplifierActivity?.sendKaraoke()
                view!!.findViewById<TextView>(R.id.tv_mix).text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val time = System.currentTimeMillis()
                val intervalTime = time - lastChangeTime
                val value = seekBar.progress
                if (intervalTime < 250) {
                    lastChangeTime = time
                    // Deferred mix sends share the window with volume, so a recent volume send can
                    // delay a mix release.
                    Handler().postDelayed({ applyMixDelayed(value) }, 250 - intervalTime)
                } else {
                    amplifierActivity?.getKaraoke()?.mix = value
                    amplifierActivity?.sendKaraoke()
                }
                view!!.findViewById<TextView>(R.id.tv_mix).text = value.toString()
            }

            private fun applyMixDelayed(value: Int) {
                amplifierActivity?.getKaraoke()?.mix = value
                amplifierActivity?.sendKaraoke()
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the register call in onStart, so a stopped fragment receives no events and
        // makes no redraws.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Nullable, so every access goes through safe calls; it is assigned in createView.
     */
    private var amplifierActivity: AmplifierActivity? = null

    // 拖动进度时限制发送频率，250ms 内最多发送一次
    var lastProgress = 0
    /**
     * Starts at 0, so the first drag event is always sent.
     */
    var lastChangeTime = 0L
}

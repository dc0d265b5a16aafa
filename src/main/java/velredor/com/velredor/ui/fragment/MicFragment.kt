/*
 * Shows and edits the microphone settings of the karaoke state held by the host AmplifierActivity.
 * Every control writes straight into that activity's karaoke object and then calls sendKaraoke, so
 * the fragment keeps no copy of its own. NotifyKaraoke events arrive only between onStart and
 * onStop; each one replaces the activity's karaoke and redraws all controls through updateViews.
 * The two seek bars share one timestamp that limits how often drags send. Each bar also sends once
 * more when released.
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

class MicFragment : BaseFragment() {

    companion object

    /**
     * Set by the cast in createView, which throws unless the host is an AmplifierActivity; every
     * handler reads and writes the karaoke object it holds.
     */
    private var amplifierActivity: AmplifierActivity? = null

    // 配置/参数（延迟应用）
    var pendingProgress: Int = 0
    /**
     * Clock time in milliseconds of the last send from either seek bar, by drag or release; both
     * listeners measure elapsed time against it.
     */
    var lastUpdateTime: Long = 0

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        amplifierActivity = activity as AmplifierActivity
        return inflater?.inflate(R.layout.fragment_mic, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so NotifyKaraoke arrives again after a restart.
        EventBus.getDefault().register(this)
        // updateViews runs before the listeners are attached, and progress set from code reaches
        // onProgressChanged with fromUser false, so redrawing never sends.
        updateViews()
        // Runs on every start; each setter replaces the listener left from the previous start
        // instead of adding a second one.
        initListeners()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    private fun initListeners(){

        view!!.findViewById<ImageView>(R.id.iv_add_a).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // A missing karaoke counts as 0, so the tap shows 1; the safe-call assignment is
                // then skipped, yet the label and sendKaraoke still run.
                val current = amplifierActivity?.karaoke?.micAChannel ?: 0
                // These two buttons hold mic A to 1..50: at 50 a tap gives 51, coerced back to 50.
                val next = (current + 1).coerceAtMost(50)
                amplifierActivity?.karaoke?.micAChannel = next
                view!!.findViewById<TextView>(R.id.tv_value_a).text = next.toString()
                // 发送配置/参数
                amplifierActivity?.sendKaraoke()
            }
        })

        view!!.findViewById<ImageView>(R.id.iv_cut_a).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                val current = amplifierActivity?.karaoke?.micAChannel ?: 0
                // At 1 a tap gives 0, coerced back to 1.
                val next = (current - 1).coerceAtLeast(1)
                amplifierActivity?.karaoke?.micAChannel = next
                view!!.findViewById<TextView>(R.id.tv_value_a).text = next.toString()
                amplifierActivity?.sendKaraoke()
            }
        })

        view!!.findViewById<ImageView>(R.id.iv_add_b).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                val current = amplifierActivity?.karaoke?.micBChannel ?: 0
                // Mic B's add button caps at 100: 100 plus 1 gives 101, stored and shown as 100.
                val next = (current + 1).coerceAtMost(100)
                amplifierActivity?.karaoke?.micBChannel = next
                view!!.findViewById<TextView>(R.id.tv_value_b).text = next.toString()
                amplifierActivity?.sendKaraoke()
            }
        })

        view!!.findViewById<ImageView>(R.id.iv_cut_b).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                val current = amplifierActivity?.karaoke?.micBChannel ?: 0
                // Mic B's cut button floors at 51: 51 minus 1 gives 50, coerced back to 51.
                val next = (current - 1).coerceAtLeast(51)
                amplifierActivity?.karaoke?.micBChannel = next
                view!!.findViewById<TextView>(R.id.tv_value_b).text = next.toString()
                amplifierActivity?.sendKaraoke()
            }
        })

        view!!.findViewById<SeekBar>(R.id.sb_volume).setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Ignores progress set from code, such as in updateViews.
                if (!fromUser) return

                // Throttles sends to one per 250 ms while dragging; the release handler sends
                // the bar's final value.
                val current = System.currentTimeMillis()
                // pendingProgress and lastUpdateTime are shared by the volume and mix bars, so
                // dragging one soon after the other can throttle it.
                pendingProgress = progress
                // Example: after a send at 1000 ms, a move at 1100 ms is dropped and a move at
                // 1300 ms is sent. The label changes only on a sent move.
                if (current - lastUpdateTime < 250) return
                lastUpdateTime = current

                amplifierActivity?.karaoke?.volume = progress
                amplifierActivity?.sendKaraoke()

                view!!.findViewById<TextView>(R.id.tv_volume).text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

                val now = System.currentTimeMillis()
                val elapsed = now - lastUpdateTime
                val value = seekBar.progress
                // Example: last send at 1000 ms and release at 1100 ms give elapsed 100, so the
                // send is posted 150 ms later, keeping sends at least 250 ms apart. A release at
                // 1400 ms sends at once.
                if (elapsed < 250L) {
                    lastUpdateTime = now
                    // The delayed block sends the value the bar held on release.
                    Handler().postDelayed({
                        amplifierActivity?.karaoke?.volume  = value
                        amplifierActivity?.sendKaraoke()
                    }, 250L - elapsed)
                } else {
                    amplifierActivity?.karaoke?.volume  = value
                    amplifierActivity?.sendKaraoke()
                }
                // The label shows the released value at once, even when the send is deferred.
                view!!.findViewById<TextView>(R.id.tv_volume).text = value.toString()

            }
        })

        // Same throttle and release logic as the volume bar, but it writes karaoke.mix and tv_mix
        // and shares lastUpdateTime with it.
        view!!.findViewById<SeekBar>(R.id.sb_mix).setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                if (!fromUser) return

                val current = System.currentTimeMillis()
                pendingProgress = progress
                if (current - lastUpdateTime < 250) return
                lastUpdateTime = current

                amplifierActivity?.karaoke?.mix = progress
                amplifierActivity?.sendKaraoke()

                view!!.findViewById<TextView>(R.id.tv_mix).text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

                val now = System.currentTimeMillis()
                val elapsed = now - lastUpdateTime
                val value = seekBar.progress
                if (elapsed < 250L) {
                    lastUpdateTime = now
                    // A Handler built without a looper posts to the current thread's looper, here
                    // the main thread that runs the release callback.
                    Handler().postDelayed({
                        amplifierActivity?.karaoke?.mix  = value
                        amplifierActivity?.sendKaraoke()
                    }, 250L - elapsed)
                } else {
                    amplifierActivity?.karaoke?.mix  = value
                    amplifierActivity?.sendKaraoke()
                }
                view!!.findViewById<TextView>(R.id.tv_mix).text = value.toString()

            }
        })
    }

    /**
     * EventBus delivers this on the main thread, so it can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyKaraoke){
        // Replaces the whole karaoke object, so later taps and drags start from the received
        // values rather than the ones edited here.
        amplifierActivity?.karaoke = event.karaoke
        updateViews()
    }

    private fun updateViews(){
        // Kotlin's toString on a null value gives "null", so without a karaoke these labels read
        // "null" while the bars fall back to 20.
        view!!.findViewById<TextView>(R.id.tv_volume).text = amplifierActivity?.karaoke?.volume.toString()
        view!!.findViewById<TextView>(R.id.tv_mix).text = amplifierActivity?.karaoke?.mix.toString()



        view!!.findViewById<SeekBar>(R.id.sb_volume).progress = amplifierActivity?.karaoke?.volume ?: 20
        view!!.findViewById<SeekBar>(R.id.sb_mix).progress = amplifierActivity?.karaoke?.mix ?: 20

        // A toggle is checked only for state 1; any other value, or a missing karaoke, leaves it
        // unchecked.
        view!!.findViewById<ToggleButton>(R.id.tb_a).isChecked = amplifierActivity?.karaoke?.micAState == 1
        view!!.findViewById<ToggleButton>(R.id.tb_b).isChecked = amplifierActivity?.karaoke?.micBState == 1
        view!!.findViewById<TextView>(R.id.tv_value_a).text = amplifierActivity?.karaoke?.micAChannel.toString()
        view!!.findViewById<TextView>(R.id.tv_value_b).text = amplifierActivity?.karaoke?.micBChannel.toString()
    }
}

/*
 * Shows six channel volumes as a list of seek bars and writes the user's changes back into the
 * host activity's shared comVolume object, then has the activity send it. In onStart the fragment
 * registers on EventBus and builds the list from the activity's current comVolume. Each
 * NotifyComVolume event rebuilds the list from that event's values. While the user drags, sends
 * are throttled to one per 250 ms, and the last value is sent when the drag ends. Registration in
 * onStart is paired with unregistration in onStop, so events only arrive while the fragment is
 * started.
 */
package velredor.com.velredor.ui.fragment

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import velredor.com.velredor.R
import velredor.com.velredor.ui.activity.amplifier.AmplifierActivity
import velredor.com.baselib.base.BaseFragment
import com.velredor.android.baapi.bean.ComVolume
import com.velredor.android.baapi.event.NotifyComVolume
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FamilyVolumeFragment : BaseFragment() {
    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        // The cast throws ClassCastException if the host is any other activity, so this fragment
        // can only live inside AmplifierActivity.
        amplifierActivity = activity as AmplifierActivity
        return inflater?.inflate(R.layout.fragment_pick, container, false)
    }

    /**
     * Set in createView and read by bindVolumes and applyVolume; it stays null until the view is
     * created.
     */
    private var amplifierActivity: AmplifierActivity? = null

    /**
     * Builds the six values in a fixed order that must match the indices 0 to 5 in applyVolume. A
     * null argument reads from the activity instead, and a missing value becomes 0. Each call
     * installs a new adapter, which resets that adapter's throttle state.
     */
    private fun bindVolumes(comVolume: ComVolume?) {
        val volumes = if (comVolume != null) {
            intArrayOf(
                comVolume.leftFrontV,
                comVolume.rightFrontV,
                comVolume.leftBackV,
                comVolume.rightBackV,
                comVolume.middleV,
                comVolume.deepBassV
            )
        } else {
            intArrayOf(
                amplifierActivity?.comVolume?.leftFrontV ?: 0,
                amplifierActivity?.comVolume?.rightFrontV ?: 0,
                amplifierActivity?.comVolume?.leftBackV ?: 0,
                amplifierActivity?.comVolume?.rightBackV ?: 0,
                amplifierActivity?.comVolume?.middleV ?: 0,
                amplifierActivity?.comVolume?.deepBassV ?: 0,
            )
        }
        // Row labels are read by position, so this array needs at least six entries or getView
        // throws.
        val names = resources.getStringArray(R.array.super_av_volume_names)
        // view!! throws if there is no view; onStart and the main-thread events only run after
        // createView.
        val lv = view!!.findViewById<ListView>(R.id.lv)
        // The adapter becomes null when the fragment is detached, which leaves an empty list.
        lv.adapter = activity?.let { VolumeAdapter(it, volumes, names) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(notifyComVolume: NotifyComVolume) {
        bindVolumes(notifyComVolume.comVolume)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        // Null means use the state already held by the activity.
        bindVolumes(null)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    inner class VolumeAdapter(
        private val context: Context,
        private val volumes: IntArray,
        private val names: Array<String>
    ) : BaseAdapter() {
        override fun getCount(): Int {
            return volumes.size
        }

        override fun getItem(position: Int): Int {
            return volumes[position]
        }

        /**
         * Every row reports id 0, so the ListView cannot tell rows apart by id.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Reuses a recycled row when one is given and takes its ViewHolder from the view's tag,
         * which avoids new findViewById lookups.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val myHandler: ViewHolder
            val view = if (convertView == null) {
                val inflate = View.inflate(context, R.layout.item_family_volume, null)
                val volumeViewHolder = ViewHolder(inflate)
                inflate.tag = volumeViewHolder
                myHandler = volumeViewHolder
                inflate
            } else {
                myHandler = convertView.tag as ViewHolder
                convertView
            }
            myHandler.nameView.text = names[position]
            myHandler.valueView.text = volumes[position].toString()
            myHandler.volumeSeekBar.progress = volumes[position]
            // The listener is replaced on every bind because a recycled row may have shown a
            // different position; it captures this row's position.
            myHandler.volumeSeekBar.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        // Setting progress in code fires this callback with fromUser false, and
                        // returning here stops a rebind from sending volumes back.
                        if (!fromUser) {
                            return
                        }
                        // Stored before the throttle check, so a skipped value is still what
                        // onStopTrackingTouch sends.
                        currentProgress = progress
                        val currentTimeMillis = System.currentTimeMillis()
                        // With the last send at 1000 ms, a change at 1200 ms is skipped and a
                        // change at 1260 ms is sent.
                        if (currentTimeMillis - lastUpdateTime < 250) {
                            return
                        }
                        lastUpdateTime = currentTimeMillis
                        applyVolume(position, progress)
                        myHandler.valueView.text = progress.toString()
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        currentProgress = seekBar.progress
                    }
                    // Makes sure the last dragged value is sent. If the previous send was elapsed ms
                    // ago and elapsed is under 250, the send waits 250 - elapsed ms; for example
                    // elapsed = 100 gives a 150 ms delay.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        val currentTimeMillis = System.currentTimeMillis()
                        val elapsed = currentTimeMillis - lastUpdateTime
                        if (elapsed < 250) {
                            lastUpdateTime = currentTimeMillis
                            // The delayed action reads currentProgress when it runs, not when the
                            // user released the bar.
                            Handler().postDelayed({
                                applyVolume(position, currentProgress)
                            }, 250 - elapsed)
                        } else {
                            applyVolume(position, currentProgress)
                        }
                        myHandler.valueView.text = currentProgress.toString()
                    }
                })
            return view
        }

        /**
         * These two fields are shared by all rows of one adapter, so one throttle window covers
         * every seek bar.
         */
        var currentProgress = 0
        var lastUpdateTime: Long = 0

        inner class ViewHolder(view: View) {
            val nameView: TextView = view.findViewById(R.id.tv_name)
            val valueView: TextView = view.findViewById(R.id.tv_value)
            val volumeSeekBar: SeekBar = view.findViewById(R.id.sb)
        }
    }

    /**
     * Maps a row index to its channel field, for example index 4 to middleV. Any other index
     * changes nothing but still triggers a send.
     */
    private fun applyVolume(index: Int, volume: Int) {
        when (index) {
            0 -> amplifierActivity?.comVolume?.leftFrontV = volume
            1 -> amplifierActivity?.comVolume?.rightFrontV = volume
            2 -> amplifierActivity?.comVolume?.leftBackV = volume
            3 -> amplifierActivity?.comVolume?.rightBackV = volume
            4 -> amplifierActivity?.comVolume?.middleV = volume
            5 -> amplifierActivity?.comVolume?.deepBassV = volume
        }
        amplifierActivity?.sendComVolume()
    }
}

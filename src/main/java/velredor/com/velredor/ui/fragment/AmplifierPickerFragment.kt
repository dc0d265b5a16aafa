/*
 * Shows a pick list for one setting of the host AmplifierActivity, chosen by the "role" string
 * stored through newInstance. Each time the fragment starts, loadPickerList picks the labels and
 * the current index from the activity's models. It then builds a PickAdapter whose callback writes
 * the tapped index back into those models and calls the matching send method on the activity.
 * createView must run first so amplifierActivity is set, and a role with no branch leaves the list
 * without an adapter.
 */
package velredor.com.velredor.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import velredor.com.velredor.R
import velredor.com.velredor.adapter.PickAdapter
import velredor.com.velredor.ui.activity.amplifier.AmplifierActivity
import velredor.com.velredor.ui.activity.setting.HostSettingActivity
import velredor.com.baselib.base.BaseFragment

class AmplifierPickerFragment : BaseFragment() {

    /**
     * Set in createView from the host activity. Every picker callback reads and writes settings
     * through it, so the fragment only works when hosted by AmplifierActivity.
     */
    private var amplifierActivity: AmplifierActivity? = null

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        amplifierActivity = activity as AmplifierActivity
        return inflater?.inflate(R.layout.fragment_pick, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The list is rebuilt on every onStart, so coming back to this page re-reads the
        // activity's current values for the highlighted row.
        loadPickerList()
    }

    private fun loadPickerList() {
        // Each branch pairs a label array with a callback, and setSelectedIndex falls back to 0
        // when the model is null. For example, tvMate.signal = 2 highlights the third label.
        val adapter: PickAdapter? = when (arguments?.getString("role")) {
            "tvSrc" -> activity?.let { act -> PickAdapter(act,  resources.getStringArray(R.array.signal_source)) { s ->
                amplifierActivity?.tvMate?.signal = s
                amplifierActivity?.sendTvMate()
            } }?.apply { setSelectedIndex(amplifierActivity?.tvMate?.signal ?: 0) }

            "ktvSrc" -> {
                // Source labels depend on the karaoke app. App 0 uses signal_source when devType
                // is "A3" and family_cinema_src_0 otherwise, and any other app uses
                // family_cinema_src_1.
                val ksrcs = if (amplifierActivity?.karaoke?.app == 0) {
                    if (HostSettingActivity.devType=="A3"){
                        resources.getStringArray(R.array.signal_source)

                    }else{
                        resources.getStringArray(R.array.family_cinema_src_0)
                    }
                } else resources.getStringArray(R.array.family_cinema_src_1)
                // The tapped index goes into signal0 or signal1 by the current app, so each app
                // keeps its own last source. It is also copied into karaoke.signal before
                // sendKaraoke.
                activity?.let { act -> PickAdapter(act,  ksrcs) { s ->
                    if (amplifierActivity?.karaoke?.app == 0) amplifierActivity?.karaokeSignal?.signal0=s else amplifierActivity?.karaokeSignal?.signal1=s
                    amplifierActivity?.karaoke?.signal = s
                    amplifierActivity?.sendKaraoke()
                } }?.apply { setSelectedIndex(amplifierActivity?.karaokeSignal?.let {
                    // The slot for the current app is read back, so with app 1 and signal1 = 3
                    // index 3 is highlighted.
                    if (amplifierActivity?.karaoke?.app==0) it.signal0 else it.signal1 } ?: 0) }
            }

            "ktvApp" -> activity?.let { act -> PickAdapter(act, resources.getStringArray(R.array.ktv_app)) { s ->
                amplifierActivity?.karaoke?.app = s
                // Only app is changed here and karaoke.signal keeps its value, while the source
                // picker then offers the other label list.
                amplifierActivity?.sendKaraoke()
            }}?.apply { setSelectedIndex(amplifierActivity?.karaoke?.app ?: 0) }

            "comEffect" -> activity?.let { act -> PickAdapter(act, resources.getStringArray(R.array.super_av_effect_names)) { s ->
                amplifierActivity?.comVolume?.effect = s
                amplifierActivity?.sendComVolume()
            }}?.apply { setSelectedIndex(amplifierActivity?.comVolume?.effect ?: 0) }

            "familyCinemaSrc" -> {
                // Same label rule as the karaoke source, keyed on familyCinema.app.
                val fsrcs = if (amplifierActivity?.familyCinema?.app == 0) {
                    if (HostSettingActivity.devType=="A3"){
                        resources.getStringArray(R.array.signal_source)

                    }else{
                        resources.getStringArray(R.array.family_cinema_src_0)
                    }
                } else resources.getStringArray(R.array.family_cinema_src_1)
                activity?.let { act ->  PickAdapter(act, fsrcs) { s ->
                    if (amplifierActivity?.familyCinema?.app == 0) amplifierActivity?.familySignal?.signal0 = s else amplifierActivity?.familySignal?.signal1 = s
                    // After the per-app slot is updated, the same index becomes the live signal
                    // sent with the family cinema settings.
                    amplifierActivity?.familyCinema?.signal = s
                    amplifierActivity?.sendFamilyCinema()
                } }?.apply { setSelectedIndex(amplifierActivity?.familySignal?.let {
                    if (amplifierActivity?.familyCinema?.app==0) it.signal0 else it.signal1 } ?: 0) }
            }

            "familyCinemaApp" -> activity?.let { act -> PickAdapter(act, resources.getStringArray(R.array.family_app)) { s ->
                amplifierActivity?.familyCinema?.app = s
                amplifierActivity?.sendFamilyCinema()
            }}?.apply { setSelectedIndex(amplifierActivity?.familyCinema?.app ?: 0) }

            else -> null
        }
        
        // requireView is valid here because onStart runs after the view is created. The else
        // branch sets a null adapter, which leaves the ListView empty.
        requireView().findViewById<ListView>(R.id.lv).adapter = adapter
    }

    companion object {
        /**
         * The role travels in the arguments Bundle, which Android restores if the fragment is
         * recreated.
         */
        fun newInstance(role: String) = AmplifierPickerFragment().apply {
            arguments = Bundle().apply { putString("role", role) }
        }
    }
}

/*
 * Shows one pick list whose entries and write-back target depend on the "role" string that
 * newInstance stores in the arguments. On each onStart the adapter is rebuilt from a string-array
 * resource, and its selected row is read from a field of the host AmplifierActivity. Each pick
 * writes the chosen index back into that field and calls the host's matching send method. For the
 * two source roles, the list shown and the field written also depend on whether the current app
 * index is 0.
 */
package velredor.com.velredor.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import velredor.com.velredor.R
import velredor.com.velredor.ui.activity.setting.HostSettingActivity
import velredor.com.velredor.ui.activity.amplifier.AmplifierActivity
import velredor.com.velredor.adapter.PickAdapter
import velredor.com.baselib.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_pick.*

class PickFragment : BaseFragment() {
    // Set in createView and used by every pick callback, which reaches the host's models only
    // through this reference.
    private var mActivity: AmplifierActivity? = null

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        // A host of any other type throws ClassCastException here, so this fragment can only be
        // attached to AmplifierActivity.
        mActivity = activity as AmplifierActivity
        return inflater?.inflate(R.layout.fragment_pick, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Rebuilding on every start re-reads the host's current values, so the highlighted row
        // follows changes made while the fragment was stopped.
        loadAdapter()
    }

    private fun loadAdapter() {
        // Stays null when there are no arguments, the role is unknown or the fragment is detached;
        // lv then gets a null adapter and shows no rows.
        var adapter: PickAdapter? = null
        val arguments = arguments
        if (arguments != null) {
            when (arguments.getString("role")) {
                "comEffect" -> {
                    activity?.let {
                        // The callback gets the picked row index, stores it as the effect number
                        // and sends it at once, with no confirm step.
                        adapter = PickAdapter(it, this.resources.getStringArray(R.array.super_av_effect_names)) { effect ->
                            mActivity?.comVolume?.effect = effect
                            mActivity?.sendComVolume()
                        }
                    }
                    // Falls back to row 0 when the host or its comVolume is null.
                    adapter?.setSelectedIndex(mActivity?.comVolume?.effect ?: 0)
                }
                "ktvApp" -> {
                    activity?.let { it ->
                        adapter = PickAdapter(it, this.resources.getStringArray(R.array.ktv_app)) { app ->
                            mActivity?.karaoke?.app = app
                            mActivity?.sendKaraoke()
                        }
                    }
                    adapter?.setSelectedIndex(mActivity?.karaoke?.app ?: 0)
                }
                "ktvSrc" -> {
                    // App 0 lists the host's own sources; the A3 host uses the plain signal list
                    val srcArrayId = if (mActivity != null && mActivity?.karaoke != null && mActivity?.karaoke?.app == 0) {
                        // With karaoke.app 0 on an A3 host the list is signal_source, and on any
                        // other host it is family_cinema_src_0; any other app, or a null karaoke,
                        // gives family_cinema_src_1.
                        if (HostSettingActivity.devType == "A3") R.array.signal_source else R.array.family_cinema_src_0
                    } else {
                        R.array.family_cinema_src_1
                    }
                    val names = this.resources.getStringArray(srcArrayId)
                    activity?.let {
                        adapter = PickAdapter(it, names) { signal ->
                            if (mActivity != null && mActivity?.karaoke != null && mActivity?.karaoke?.app == 0) {
                                mActivity?.karaokeSignal?.signal0 = signal
                            } else {
                                mActivity?.karaokeSignal?.signal1 = signal
                            }
                            mActivity?.sendKaraoke()
                        }
                    }
                    // Reads the same field the callback writes, so the highlighted row matches the
                    // stored value.
                    if (mActivity != null && mActivity?.karaoke != null && mActivity?.karaoke?.app == 0) {
                        adapter?.setSelectedIndex(mActivity?.karaokeSignal?.signal0 ?: 0)
                    } else {
                        adapter?.setSelectedIndex(mActivity?.karaokeSignal?.signal1 ?: 0)
                    }
                }
                "tvSrc" -> {
                    activity?.let { it ->
                        adapter = PickAdapter(it, this.resources.getStringArray(R.array.signal_source)) { signal ->
                            mActivity?.tvMate?.signal = signal
                            mActivity?.sendTvMate()
                        }
                    }
                    adapter?.setSelectedIndex(mActivity?.tvMate?.signal ?: 0)
                }
                "familyCinemaApp" -> {
                    activity?.let {
                        adapter = PickAdapter(it, this.resources.getStringArray(R.array.family_app)) { app ->
                            mActivity?.familyCinema?.app = app
                            mActivity?.sendFamilyCinema()
                        }
                    }
                    adapter?.setSelectedIndex(mActivity?.familyCinema?.app ?: 0)
                }
                "familyCinemaSrc" -> {
                    // App 0 lists the host's own sources; the A3 host uses the plain signal list
                    val srcArrayId = if (mActivity != null && mActivity?.familyCinema != null && mActivity?.familyCinema?.app == 0) {
                        // Same rule as ktvSrc, but keyed on familyCinema.app and written to
                        // familySignal.
                        if (HostSettingActivity.devType == "A3") R.array.signal_source else R.array.family_cinema_src_0
                    } else {
                        R.array.family_cinema_src_1
                    }
                    val names = this.resources.getStringArray(srcArrayId)
                    activity?.let { it ->
                        adapter = PickAdapter(it, names) { signal ->
                            if (mActivity != null && mActivity?.familyCinema != null && mActivity?.familyCinema?.app == 0) {
                                mActivity?.familySignal?.signal0 = signal
                            } else {
                                mActivity?.familySignal?.signal1 = signal
                            }
                            mActivity?.sendFamilyCinema()
                        }
                    }
                    if (mActivity != null && mActivity?.familyCinema != null && mActivity?.familyCinema?.app == 0) {
                        adapter?.setSelectedIndex(mActivity?.familySignal?.signal0 ?: 0)
                    } else {
                        adapter?.setSelectedIndex(mActivity?.familySignal?.signal1 ?: 0)
                    }
                }
                else -> {
                }
            }
        }
        // lv comes from the fragment_pick layout through the synthetic import, so the view must
        // already be inflated, which it is by onStart.
        lv.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * The role must be one of the strings matched in loadAdapter; any other value gives an
         * empty list.
         */
        fun newInstance(role: String): PickFragment {
            val fragment = PickFragment()
            val bundle = Bundle()
            bundle.putString("role", role)
            fragment.arguments = bundle
            return fragment
        }
    }
}

/*
 * Builds the setup menu, where two rows ask the host AmplifierActivity to show the mic page or the
 * tone page, each titled from a string resource. Listeners are set in onStart, after createView
 * has stored the host.
 */
package velredor.com.velredor.ui.activity.amplifier

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import velredor.com.velredor.R
import velredor.com.baselib.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_major_setup.*

class MajorSetupFragment : BaseFragment() {

    private var amplifierActivity: AmplifierActivity? = null

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        // The cast throws ClassCastException unless the host is an AmplifierActivity, and both
        // rows rely on the reference stored here.
        amplifierActivity = activity as AmplifierActivity
        return inflater?.inflate(R.layout.fragment_major_setup, container, false)
    }

    override fun onStart() {
        super.onStart()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        rl_ktv.setOnClickListener { openMicSetup(it) }
        rl_common.setOnClickListener { openToneSetup(it) }
    }

    private fun openMicSetup(view: View) {
        amplifierActivity?.showPage(MicSetupFragment(), getString(R.string.mic))
    }

    private fun openToneSetup(view: View) {
        amplifierActivity?.showPage(ToneFragment(), getString(R.string.tone))
    }
}

/*
 * Shows the family cinema app and source labels for the host AmplifierActivity and opens sub-pages
 * for source, app, effect and volume. On each start it registers with EventBus, wires the row
 * clicks and fetches a FamilyCinema from the repository. Both the fetched value and
 * NotifyFamilyCinema events are stored in the activity and redrawn through updateCinemaViews. That
 * method also copies the current signal into the activity's FamilySignal slot for the active app,
 * which the picker pages read. Registration in onStart is matched by unregistering in onStop.
 */
package velredor.com.velredor.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.bean.FamilySignal
import velredor.com.velredor.ui.activity.amplifier.AmplifierActivity
import velredor.com.baselib.base.BaseFragment
import com.velredor.android.baapi.bean.FamilyCinema
import com.velredor.android.baapi.event.NotifyFamilyCinema
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TvSetCinemaFragment : BaseFragment() {

    /**
     * Host activity, shared with the picker pages opened from here. It holds the familyCinema and
     * familySignal state.
     */
    private var tvSetActivity: AmplifierActivity? = null

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        tvSetActivity = activity as AmplifierActivity
        return inflater?.inflate(R.layout.fragment_family_cinema, container, false)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        bindClickListeners()
        subscribeCinema()
    }

    private fun subscribeCinema() {
        // The subscription is kept in getDisposables. Errors are only printed, so on failure the
        // labels keep whatever they showed before.
        getDisposables().add(
            RepositoryBuilder().build().getFamilyCinema()
                .subscribe(
                    { cinema -> onCinemaLoaded(cinema) },
                    Throwable::printStackTrace
                )
        )
    }

    private fun onCinemaLoaded(cinema: FamilyCinema) {
        // Stored before drawing so pages opened later start from this state.
        tvSetActivity?.familyCinema=cinema
        updateCinemaViews(cinema)
    }

    private fun bindClickListeners() {
        // Listeners are set again on each onStart, and setOnClickListener replaces the earlier one
        // rather than adding to it.
        requireView().findViewById<RelativeLayout>(R.id.rl_src).setOnClickListener(
            this::onSourceClick
        )
        requireView().findViewById<RelativeLayout>(R.id.rl_app).setOnClickListener(
            this::onAppClick
        )
        requireView().findViewById<RelativeLayout>(R.id.rl_effect).setOnClickListener(
            this::onEffectClick
        )
        requireView().findViewById<RelativeLayout>(R.id.rl_volume).setOnClickListener(
            this::onVolumeClick
        )
    }

    private fun onSourceClick(v: View) {
        // This newInstance is the companion below, which builds an AmplifierPickerFragment with
        // the given role.
        tvSetActivity?.showPage(
            newInstance("familyCinemaSrc"),
            getString(R.string.signal_source)
        )
    }

    private fun onAppClick(v: View) {
        tvSetActivity?.showPage(
            newInstance("familyCinemaApp"),
            getString(R.string.app)
        )
    }

    private fun onEffectClick(v: View) {
        tvSetActivity?.showPage(
            newInstance("familyCinemaEffect"),
            getString(R.string.sound_effect)
        )
    }

    private fun onVolumeClick(v: View) {
        tvSetActivity?.showPage(
            FamilyVolumeFragment(),
            getString(R.string.volume)
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyFamilyCinema) {
        // Pushed updates take the same path as the first fetch.
        tvSetActivity?.familyCinema = event.familyCinema
        updateCinemaViews(event.familyCinema)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun updateCinemaViews(cinema: com.velredor.android.baapi.bean.FamilyCinema) {
        // Created on first use so the slot write below has a target. Until then the picker
        // highlights index 0.
        if (tvSetActivity?.familySignal == null) {
            tvSetActivity?.familySignal = FamilySignal()
        }
        // For example, app 1 with signal 2 sets signal1 = 2 and leaves signal0 as it was.
        if (cinema.app == 0) tvSetActivity?.familySignal?.signal0 = cinema.signal
        else tvSetActivity?.familySignal?.signal1 = cinema.signal
        // Labels index the arrays directly with cinema.app and cinema.signal, so both values must
        // be within the chosen array's range.
        requireView().findViewById<TextView>(R.id.tv_app).text = resources.getStringArray(R.array.family_app)[cinema.app]
        requireView().findViewById<TextView>(R.id.tv_src).text = resources.getStringArray(
            if (cinema.app == 0) R.array.family_cinema_src_0 else R.array.family_cinema_src_1
        )[cinema.signal]
    }

    companion object {
        // Builds the picker fragment for the given role
        fun newInstance(role: String) = AmplifierPickerFragment().apply {
            arguments = Bundle().apply { putString("role", role) }
        }
    }
}

/*
 * Shows the family cinema's current app and signal source, and opens sub-pages for source, app,
 * effect and volume through the host AmplifierActivity. State arrives two ways: a repository
 * request made on every onStart, and NotifyFamilyCinema events received between onStart and
 * onStop. Both paths go through applyCinema, which copies the signal into the host's FamilySignal
 * and refreshes the two labels.
 */
package velredor.com.velredor.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import velredor.com.velredor.R
import velredor.com.velredor.bean.FamilySignal
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.ui.activity.amplifier.AmplifierActivity
import velredor.com.baselib.base.BaseFragment
import com.velredor.android.baapi.bean.FamilyCinema
import com.velredor.android.baapi.event.NotifyFamilyCinema
import kotlinx.android.synthetic.main.fragment_family_cinema.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FamilyFragment : BaseFragment() {

    private var tvSetActivity: AmplifierActivity? = null

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        // The host must be an AmplifierActivity or this cast throws.
        tvSetActivity = activity as AmplifierActivity
        return inflater?.inflate(R.layout.fragment_family_cinema, container, false)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        bindClicks()
        subscribeFamilyCinema()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode keeps the label updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(event: NotifyFamilyCinema) {
        tvSetActivity?.setFamilyCinema(event.familyCinema)
        applyCinema(event.familyCinema)
    }

    private fun subscribeFamilyCinema() {
        getDisposables().add(RepositoryBuilder().build().getFamilyCinema()
                .subscribe({
                    tvSetActivity?.setFamilyCinema(it)
                    applyCinema(it)
                }, Throwable::printStackTrace)
        )
    }

    private fun applyCinema(familyCinema: FamilyCinema) {

        // The host's FamilySignal is created on first use so that the assignments below have an
        // object to write into.
        if (tvSetActivity?.getFamilySignal() == null) {
            tvSetActivity?.setFamilySignal(FamilySignal())
        }
        // App 0 stores into signal0 and any other value into signal1. Example: app 1 with signal 2
        // sets signal1 to 2 and shows entry 2 of family_cinema_src_1.
        if (familyCinema.app == 0) {
            tvSetActivity?.getFamilySignal()?.signal0 = familyCinema.signal
        } else {
            tvSetActivity?.getFamilySignal()?.signal1 = familyCinema.signal
        }

        // app and signal are used directly as array indexes, so a value outside the resource
        // arrays throws.
        tv_app.text = resources.getStringArray(R.array.family_app)[familyCinema.app]
        tv_src.text = resources.getStringArray(
                if (familyCinema.app == 0)
                    R.array.family_cinema_src_0
                else
                    R.array.family_cinema_src_1)[familyCinema.signal]
    }

    private fun bindClicks() {
        // Source, app and effect each open a PickFragment with its own role string, while volume
        // opens a separate fragment.
        rl_src.setOnClickListener {
            tvSetActivity?.showPage(newInstance("familyCinemaSrc"), getString(R.string.signal_source))
        }
        rl_app.setOnClickListener {
            tvSetActivity?.showPage(newInstance("familyCinemaApp"), getString(R.string.app))
        }
        rl_effect.setOnClickListener {
            tvSetActivity?.showPage(newInstance("familyCinemaEffect"), getString(R.string.sound_effect))
        }
        rl_volume.setOnClickListener {
            tvSetActivity?.showPage(FamilyVolumeFragment(), getString(R.string.volume))
        }
    }

    companion object {
        /**
         * The role goes into the arguments bundle under the key role, so it is kept when the
         * fragment is recreated.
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

/*
 * Shows which karaoke app and signal source are in use and copies that state into the host
 * AmplifierActivity. onStart first adapts the layout to the device type, then registers for
 * NotifyKaraoke events and fetches the current state from the repository. Both the event path and
 * the fetch path store the Karaoke object on the activity and call showKaraoke. showKaraoke also
 * records the signal in the activity's FamilySignal, under slot 0 or slot 1 according to the app.
 */
package velredor.com.velredor.ui.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.bean.FamilySignal
import velredor.com.velredor.ui.activity.ConditionModeActivity
import velredor.com.velredor.ui.activity.amplifier.AmplifierActivity
import velredor.com.baselib.base.BaseFragment
import com.velredor.android.baapi.bean.Karaoke
import com.velredor.android.baapi.event.NotifyKaraoke
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows the karaoke app and its signal source, and keeps the AmplifierActivity state up to date.
 */
class KtvFragment : BaseFragment() {
    /**
     * Host activity that receives the karaoke and familySignal values; it is set in createView.
     */
    private var tvSetActivity: AmplifierActivity? = null
    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        tvSetActivity = activity as AmplifierActivity
        return inflater?.inflate(R.layout.fragment_ktv, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(notifyKaraoke: NotifyKaraoke) {
        tvSetActivity?.karaoke = notifyKaraoke.karaoke
        showKaraoke(notifyKaraoke.karaoke)
    }

    override fun onStart() {
        super.onStart()
        // Reads the view, so it relies on onStart running after the view exists.
        adjustLayout()
        EventBus.getDefault().register(this)
        initViews()
        subscribeKaraoke()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun initViews() {

    }


    private fun subscribeKaraoke() {
        //获取设备对应状态
        val disposable = RepositoryBuilder()
            .build()
            .getKaraoke()
            .subscribe({
                // Errors are only printed, which leaves the screen and the activity state
                // unchanged.
                onKaraokeLoaded(it)
            }, {
                it.printStackTrace()
            })
        // The subscription is kept in the base fragment's disposable collection.
        getDisposables().add(disposable)
    }

    private fun onKaraokeLoaded(karaoke: Karaoke) {
        tvSetActivity?.karaoke = karaoke
        showKaraoke(karaoke)
    }

    private fun adjustLayout() {
        // On devices other than C5, the app row and the hint are hidden, and the source row moves
        // up to a 10 dp top margin.
        if (ConditionModeActivity.deviceType != "C5") {
            view!!.findViewById<RelativeLayout>(R.id.rl_app).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_hint).visibility = View.GONE
            val layoutParams = view!!.findViewById<RelativeLayout>(R.id.rl_src).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = dpToPx(activity, 10f)
            view!!.findViewById<RelativeLayout>(R.id.rl_src).layoutParams = layoutParams

        }
    }

    /**
     * The FamilySignal is created on first use. karaoke.app selects the signal slot, the app label
     * and the source array. For example, app 1 with signal 2 writes signal1 and shows the third
     * entry of family_cinema_src_1. Out-of-range values throw ArrayIndexOutOfBoundsException.
     */
    private fun showKaraoke(karaoke: Karaoke) {
        if (tvSetActivity?.familySignal == null) {
            tvSetActivity?.familySignal = FamilySignal()
        }
        if (karaoke.app == 0) {
            tvSetActivity?.familySignal?.signal0 = karaoke.signal
        } else {
            tvSetActivity?.familySignal?.signal1 = karaoke.signal
        }
        view!!.findViewById<TextView>(R.id.tv_app).text =
            resources.getStringArray(R.array.ktv_app)[karaoke.app]
        view!!.findViewById<TextView>(R.id.tv_src).text =
            resources.getStringArray(if (karaoke.app == 0) R.array.family_cinema_src_0 else R.array.family_cinema_src_1)[karaoke.signal]

    }

    companion object {
        /**
         * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28. A null context
         * gives scale 0, so the result is 0.
         */
        fun dpToPx(context: Context?, dp: Float): Int {
            val scale = (context?.getResources()?.getDisplayMetrics()?.density?:0f)
            return ((dp * scale) + 0.5f).toInt()
        }
    }
}

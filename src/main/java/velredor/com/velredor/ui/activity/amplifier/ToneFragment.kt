/*
 * Shows and edits two equaliser presets for the amplifier: a seven-band "5.0" page and a five-band
 * bass page, each in its own pager page. Every vertical seek bar runs 0..36 and maps to a gain of
 * 18 minus progress. A drag rewrites the gain array of the matching Timbre cached in
 * AmplifierActivity and sends that whole object through the activity, at most once per 300 ms.
 * Fresh presets come from a query on each start and from NotifyTimbre events, and both paths
 * redraw the bars, labels and gain view through showTimbre.
 */
package velredor.com.velredor.ui.activity.amplifier

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.api.RoomParamsHolder
import velredor.com.velredor.ui.view.GainView
import velredor.com.velredor.ui.view.VerticalSeekBar
import velredor.com.baselib.base.BaseFragment
import com.velredor.android.baapi.bean.Timbre
import com.velredor.android.baapi.event.NotifyTimbre
import com.google.android.material.tabs.TabLayout
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_tone.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ToneFragment: BaseFragment() {

    /**
     * Tab order matches pager order: tab 0 is the seven-band page and tab 1 the bass page.
     */
    private var tabTitles = arrayOf("5.0", "重低音")
    /**
     * Selecting a tab moves the pager, and the pager's page listener selects the tab back, which
     * keeps the two in step whichever one the user touches.
     */
    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab) {

        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            vp.setCurrentItem(tab.position)
        }

    }
    /**
     * Set in createView and used for the cached Timbre objects, the host and channel ids, and
     * sending.
     */
    private var amplifierActivity: AmplifierActivity? = null

    /**
     * Scratch copy of the gains last read from the bars by a progress callback, used only to write
     * that bar's label.
     */
    private lateinit var timbreData: IntArray

    /**
     * Pages are the fixed View instances passed in, so an added view is itself the key object that
     * isViewFromObject compares.
     */
    inner class TonePagerAdapter(private val views: List<View>) : PagerAdapter() {

        override fun getCount(): Int {
            return views.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            (container as ViewPager).addView(views[position])
            return views[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            (container as ViewPager).removeView(views[position])
        }
    }


    /**
     * Requires the host activity to be an AmplifierActivity, since the cast is unchecked.
     */
    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        amplifierActivity = activity as AmplifierActivity
        return inflater?.inflate(R.layout.fragment_tone, container, false)
    }

    private var fiveChannelView: View? = null
    private var deepView: View? = null
    /**
     * One timestamp shared by every bar on both pages, so the 300 ms send window spans the two
     * pages.
     */
    private var lastSendTime = 0L


    /**
     * Position i in this array is band i of a type 0 Timbre's data, and the same i selects the
     * label in tvIds5.
     */
    private val sbIds5 = intArrayOf(R.id.sb_500, R.id.sb_1k, R.id.sb_3k, R.id.sb_6k, R.id.sb_12k, R.id.sb_14k, R.id.sb_15k)
    private val tvIds5 = intArrayOf(R.id.tv_51, R.id.tv_52, R.id.tv_53, R.id.tv_54, R.id.tv_55, R.id.tv_56, R.id.tv_57)

    /**
     * Same pairing for the five bands of a type 3 Timbre and tvIdsDeep.
     */
    private val sbIdsDeep = intArrayOf(R.id.sb_125, R.id.sb_250, R.id.sb_375, R.id.sb_438, R.id.sb_500_d)
    private val tvIdsDeep = intArrayOf(R.id.tv_d1, R.id.tv_d2, R.id.tv_d3, R.id.tv_d4, R.id.tv_d5)

    fun getFiveChannelPage(): View? {
        return fiveChannelView
    }

    fun getDeepPage(): View? {
        return deepView
    }

    /**
     * initViews must run before the cached presets are shown, because it inflates the pages that
     * showTimbre writes into.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTabs()
        initViews()
        // Registration happens in onViewCreated and again in onStart when needed, pairing with the
        // unregistration in onStop.
        EventBus.getDefault().register(this)
        // Presets already held by the activity are drawn at once, before the query started in
        // onStart returns.
        amplifierActivity?.getTimbre5()?.let { showTimbre(it, sbIds5, getFiveChannelPage()) }
        amplifierActivity?.getTimbreDeep()?.let { showTimbre(it, sbIdsDeep, getDeepPage()) }
    }


    /**
     * A bar that cannot be found counts as progress 0 and so as +18. Example: progress 24 gives 18
     * - 24 = -6.
     */
    private fun progressToGains(ids: IntArray): IntArray {
        val gains = IntArray(ids.size)
        for (i in 0..(ids.size-1)) {
            // 进度 0..36 对应增益 +18..-18
            gains[i] = 18 - (this.view?.findViewById<VerticalSeekBar>(ids[i])?.progress?: 0)
        }
        return gains
    }

    /**
     * 查询音色
     */
    private fun queryTimbres() {
        val builder = RepositoryBuilder()
        builder.setHostId(amplifierActivity?.getHostId())
        builder.setChannelId(amplifierActivity?.getChannelId())
        // Type 0 is the seven-band preset, the same type that notify routes to the seven-band
        // page.
        val disposable = builder.build().getTimbre(0).subscribe {
            handleTimbre0(it)
        }
        addDisposable(disposable)
        // The bass preset (type 3) is requested 300 ms after the first query rather than at the
        // same moment.
        Handler().postDelayed({ queryDeepTimbre()}, 300L)
    }

    private fun handleTimbre0(timbre: Timbre) {
        amplifierActivity?.setTimbre5(timbre)
        showTimbre(timbre, sbIds5, getFiveChannelPage())
        Log.e(simpleName, "TIMBRE showInfo 0 ${timbre.data}")
    }

    private fun queryDeepTimbre() {
        val builder = RepositoryBuilder()
        builder.setHostId(amplifierActivity?.getHostId())
        builder.setChannelId(amplifierActivity?.getChannelId())
        val disposable = builder.build().getTimbre(3).subscribe {
            handleDeepTimbre(it)
        }
        addDisposable(disposable)
    }

    private fun handleDeepTimbre(timbre: Timbre) {
        amplifierActivity?.setTimbreDeep(timbre)
        showTimbre(timbre, sbIdsDeep, getDeepPage())
        Log.e(simpleName, "TIMBRE showInfo 3 ${timbre.data}")
    }

    /**
     * 初始化控件
     */
    private fun initViews() {
        // Inflated without a parent; the pager adapter attaches and detaches them.
        fiveChannelView = layoutInflater.inflate(R.layout.layout_tone_5_0, null)
        deepView = layoutInflater.inflate(R.layout.layout_tone_deep, null)

        val list = ArrayList<View>()
        list.add(fiveChannelView!!)
        list.add(deepView!!)
        vp.adapter = TonePagerAdapter(list)
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                tab_layout.getTabAt(position)?.select()
            }
        })
        vp.setCurrentItem(0)

        // Each listener captures its own index, so it updates only its own label while still
        // reading every bar to build the gain array.
        for (index in 0..(sbIds5.size-1)) {
            val sb = fiveChannelView!!.findViewById<VerticalSeekBar>(sbIds5[index])
            sb.setIndex(index)
            // Range 36 with a midpoint of 18 gives gains from +18 to -18, with the start position
            // at 0 dB.
            sb.max = 36
            sb.progress = 18
            sb.setOnSeekBarChangeListener(object: VerticalSeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch() {
                    // If the last send was 120 ms ago, the timestamp is renewed and a send is
                    // posted for 300 - 120 = 180 ms later; otherwise it sends at once.
                    val curTime = System.currentTimeMillis()
                    val elapsed = curTime - lastSendTime
                    if (elapsed < 300L) {
                        lastSendTime = curTime
                        Handler().postDelayed({
                            applyTimbre()
                        }, 300L - elapsed)
                    } else {
                        applyTimbre()
                    }
                }

                // Rebuilds the gain array from every bar on this page, writes it into the
                // activity's cached preset, then sends that whole preset, not just one band.
                private fun applyTimbre() {
                    amplifierActivity?.getTimbre5()?.let {
                        it.data = progressToGains(sbIds5)
                    }

                    amplifierActivity?.getTimbre5()?.let {
                        amplifierActivity?.sendTimbre(it)
                    }
                }

                // Releasing always sends, whatever the throttle, so the resting position is the
                // value that gets sent.
                override fun onStopTrackingTouch() {
                    applyTimbre()
                }

                override fun onProgressChanged(seekBar: VerticalSeekBar, progress: Int) {
                    timbreData = progressToGains(sbIds5)
                    val tv = this@ToneFragment.view?.findViewById<TextView>(tvIds5[index])
                    // Positive gains get an explicit plus sign, while zero and negative values
                    // print as they are.
                    if (timbreData[index] > 0) {
                        tv?.text = "+" + timbreData[index].toString()
                    } else {
                        tv?.text = timbreData[index].toString()
                    }
                    // -(progress - 18) equals the gain, e.g. progress 10 gives +8; seekBar.index
                    // is the slot set by setIndex above.
                    this@ToneFragment.view?.findViewById<GainView>(R.id.gv_5)!!.setValue(seekBar.index, -(progress-18))
                    val curTime = System.currentTimeMillis()
                    // Sends are throttled to one per 300 ms; a change inside the window only
                    // updates the labels and the gain view, and releasing the bar sends the final
                    // value.
                    if ((curTime - lastSendTime) < 300L) {
                        return
                    } else {
                        lastSendTime = curTime
                    }
                    applyTimbre()
                }

            })
            tab_layout.addOnTabSelectedListener(tabListener)
        }

        // Mirrors the loop above for the bass page, using the bass id arrays, the bass preset and
        // gv_d.
        for (index in 0..(sbIdsDeep.size-1)) {
            val sb = deepView!!.findViewById<VerticalSeekBar>(sbIdsDeep[index])
            sb.setIndex(index)
            sb.max = 36
            sb.progress = 18
            sb.setOnSeekBarChangeListener(object: VerticalSeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch() {
                    val curTime = System.currentTimeMillis()
                    val elapsed = curTime - lastSendTime
                    if (elapsed < 300L) {
                        lastSendTime = curTime
                        Handler().postDelayed({
                            applyTimbre()
                        }, 300L - elapsed)
                    } else {
                        applyTimbre()
                    }
                }

                private fun applyTimbre() {
                    amplifierActivity?.getTimbreDeep()?.let {
                        it.data = progressToGains(sbIdsDeep)
                    }

                    amplifierActivity?.getTimbreDeep()?.let {
                        amplifierActivity?.sendTimbre(it)
                    }
                }

                override fun onStopTrackingTouch() {
                    applyTimbre()
                }

                override fun onProgressChanged(seekBar: VerticalSeekBar, progress: Int) {
                    timbreData = progressToGains(sbIdsDeep)
                    val tv = this@ToneFragment.view?.findViewById<TextView>(tvIdsDeep[index])
                    if (timbreData[index] > 0) {
                        tv?.text = "+" + timbreData[index].toString()
                    } else {
                        tv?.text = timbreData[index].toString()
                    }
                    this@ToneFragment.view?.findViewById<GainView>(R.id.gv_d)!!.setValue(seekBar.index, -(progress-18))
                    val curTime = System.currentTimeMillis()
                    if ((curTime - lastSendTime) < 300L) {
                        return
                    } else {
                        lastSendTime = curTime
                    }
                    applyTimbre()
                }

            })
        }
    }

    /**
     * 初始化选项卡
     */
    private fun initTabs() {
        // Each tab is added first and then given its title by index, so titles follow tabTitles
        // order.
        for ((index, title) in tabTitles.withIndex()) {
            tab_layout.addTab(tab_layout.newTab())
            tab_layout.getTabAt(index)?.text = title
        }

    }

    /**
     * Writes a preset into one page's bars, labels and gain view. It loops over the preset's data,
     * so data must not have more entries than ids.
     */
    private fun showTimbre(timbre: Timbre, ids: IntArray, view: View?) {
        val data = timbre.data
        for (index in 0..(data.size - 1)) {
            val sb = view?.findViewById<VerticalSeekBar>(ids[index])
            // The array size picks the page: the seven-entry array uses the seven-band labels and
            // gv_5, and the five-entry array uses the bass labels and gv_d.
            val tv = view?.findViewById<TextView>(if (ids.size > 5) {
                tvIds5[index]
            } else {
                tvIdsDeep[index]
            })
            if (data[index] > 0) {
                tv?.text = ("+" + data[index].toString())
            } else {
                tv?.text = "${data[index]}"
            }
            // Inverse of progressToGains: a gain of 6 puts the bar at 18 - 6 = 12.
            sb?.progress = 18 - data[index]
            this@ToneFragment.view?.findViewById<GainView>(if (ids.size > 5) {
                R.id.gv_5
            } else {
                R.id.gv_d
            })?.setValue(index, -(18 - data[index] - 18))
        }
    }

    /**
     * Delivered on the main thread, so it may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(nt: NotifyTimbre) {
        // Drops notifications whose sender is not the current room's device host.
        if (nt.bean.sendId != RoomParamsHolder.getParams().baDeviceHostId) return

        // The preset type picks the page, and types other than 0 and 3 are ignored.
        when (nt.timbre.type) {
            0 -> {
                amplifierActivity?.setTimbre5(nt.timbre)
                showTimbre(nt.timbre, sbIds5, fiveChannelView)
            }
            3 -> {
                amplifierActivity?.setTimbreDeep(nt.timbre)
                showTimbre(nt.timbre, sbIdsDeep, deepView)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The first start follows the registration in onViewCreated, so the check prevents a
        // second registration; later starts after onStop register again here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Each time the fragment becomes visible, both presets are fetched again from the host.
        queryTimbres()
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here means no NotifyTimbre updates reach the fragment while it is stopped.
        EventBus.getDefault().unregister(this)
    }
}

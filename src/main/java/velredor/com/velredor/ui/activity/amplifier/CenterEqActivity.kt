/*
 * Shows and edits a ten-band equalizer for one host and channel, with each band held as a gain
 * from -20 to +20 on a seek bar whose progress runs 0 to 40. On create it reads the intent extras,
 * builds the tabs and bars, then fetches the stored setting, which onEqLoaded pushes into the
 * bars, labels, gain wave and selected tab. Choosing a tab or dragging a bar only updates
 * mPresetName and mCurrentEq, and the save menu item sends that pair back through the repository.
 * While started, EventBus notices for the same channel id take the same onEqLoaded path, so remote
 * changes redraw the screen.
 */
package velredor.com.velredor.ui.activity.amplifier

import android.graphics.Rect
import android.os.Bundle
import android.util.Pair
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.ui.view.GainView
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.VerticalSeekBar

import com.velredor.android.baapi.bean.MusicVolumeEq
import com.velredor.android.baapi.event.NotifyMusicVolumeEq
import com.google.android.material.tabs.TabLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CenterEqActivity : BaseActivity() {

    private var mHostId: String = ""
    private var mChannelId: String = ""

    private var mEffectArray: Array<String> = emptyArray()

    /**
     * One row of ten band gains per preset tab, indexed by tab position; a position equal to the
     * row count (8) stands for the user-defined setting.
     */
    private val mPresetGains = arrayOf(
        intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
        intArrayOf(0, 0, 0, 0, 0, 0, -7, -7, -7, -10),
        intArrayOf(0, 0, 8, 6, 6, 6, 3, 0, 0, 0),
        intArrayOf(-5, 0, 4, 6, 6, 6, 4, 2, 2, 2),
        intArrayOf(7, 7, 0, 0, 0, 0, 0, 0, 7, 7),
        intArrayOf(-2, 5, 7, 8, 6, 0, 2, 2, 2, 2),
        intArrayOf(8, 5, -6, -8, -3, 4, 9, 11, 11, 11),
        intArrayOf(5, 2, 0, 2, 0, 4, 8, 10, 11, 12)
    )

    /**
     * The id arrays below are parallel: index i is the same band (31 Hz up to 16 kHz) in the bars,
     * the touch areas and the value labels, and it is also the tag set on each bar.
     */
    private val mSeekBarIds = intArrayOf(
        R.id.seekBar_fc31, R.id.seekBar_fc62, R.id.seekBar_fc125,
        R.id.seekBar_fc250, R.id.seekBar_fc500, R.id.seekBar_fc1k,
        R.id.seekBar_fc2k, R.id.seekBar_fc4k, R.id.seekBar_fc8k,
        R.id.seekBar_fc16k
    )

    private val mEqLayoutIds = intArrayOf(
        R.id.ll_31, R.id.ll_62, R.id.ll_125, R.id.ll_250, R.id.ll_500,
        R.id.ll_1k, R.id.ll_2k, R.id.ll_4k, R.id.ll_8k, R.id.ll_16k
    )

    private val mTextViewIds = intArrayOf(
        R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5,
        R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9, R.id.tv10
    )

    /**
     * Name and gains that the save menu item sends; only setCurrentEq writes them.
     */
    private var mPresetName: String = ""
    private var mCurrentEq: MusicVolumeEq = MusicVolumeEq()

    private var mCurrentGains: IntArray = IntArray(mSeekBarIds.size)

    private val mTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
                val gains: IntArray
                val name: String
                // Position 8 is the user-defined case: it starts from all-zero gains instead of
                // reading a preset row.
                if (tab.position == mPresetGains.size) {
                    gains = IntArray(mSeekBarIds.size)
                    name = "UserDefine"
                } else {
                    name = mEffectArray[tab.position]
                    gains = mPresetGains[tab.position]
                }
                setCurrentEq(name, intToEq(gains))
                // Only positions below the last effect tab redraw the bars, so selecting that last
                // tab keeps whatever the bars already show.
                if (tab.position < mEffectArray.size - 1) {
                    applyGains(tab.position, gains)
                }
            }


        override fun onTabReselected(tab: TabLayout.Tab) {}

        override fun onTabUnselected(tab: TabLayout.Tab) {}
    }

    private val mSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                // Reads all ten bars again, so mCurrentGains always holds the whole curve and not
                // just the bar being moved.
                mCurrentGains = readSeekBarGains()
                // Progress is offset by 20, so for example progress 27 gives a gain of +7 and
                // progress 13 gives -7.
                val values = progress - 20
                val customTab = findViewById<TabLayout>(R.id.tab_layout).getTabAt(mEffectArray.size - 1)
                // Moving any bar switches to the last tab through selectTab, which does not
                // trigger the tab listener, so the preset gains are not reapplied over the user's
                // edit.
                if (customTab == null || !customTab.isSelected) {
                    selectTab(mEffectArray.size - 1)
                }

                val i = seekBar.tag as Int
                val textView = findViewById<TextView>(mTextViewIds[i])
                // Positive gains get an explicit plus sign, as in "+7"; zero and negative values
                // print as they are.
                if (mCurrentGains[i] > 0) {
                    textView.text = "+${mCurrentGains[i]}"
                } else {
                    textView.text = mCurrentGains[i].toString()
                }

                findViewById<GainView>(R.id.eq_gain_wave).setValue(i, values)
                setCurrentEq("UserDefine", intToEq(mCurrentGains))
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            // Stores the final curve again when the drag ends, under the user-defined name.
            setCurrentEq("UserDefine", intToEq(mCurrentGains))
        }
    }

    private fun fetchEq() {
        val builder = RepositoryBuilder().apply {
            setHostId(mHostId)
            setChannelId(mChannelId)
        }
        // Loads the stored name and gains for this host and channel; success goes to onEqLoaded,
        // and errors are only printed. The subscription is added to the base activity's disposable
        // container.
        val disposable = builder.build()
            .getMusicVolumeEq()
            .subscribe(::onEqLoaded, Throwable::printStackTrace)
        getDisposable().add(disposable)
    }

    /**
     * Maps gains by index, 0 to 31 Hz through 9 to 16 kHz, so the array must have at least ten
     * entries.
     */
    private fun intToEq(gains: IntArray): MusicVolumeEq =
        MusicVolumeEq().apply {
            `_$31BandValue` = gains[0]
            `_$62BandValue` = gains[1]
            `_$125BandValue` = gains[2]
            `_$250BandValue` = gains[3]
            `_$500BandValue` = gains[4]
            `_$1kBandValue` = gains[5]
            `_$2kBandValue` = gains[6]
            `_$4kBandValue` = gains[7]
            `_$8kBandValue` = gains[8]
            `_$16kBandValue` = gains[9]
        }

    private fun readSeekBarGains(): IntArray =
        IntArray(mSeekBarIds.size) { i ->
            val progress = findViewById<VerticalSeekBar>(mSeekBarIds[i]).progress
            progress - 20
        }

    /**
     * Lets a band's surrounding layout drive its bar: a touch whose y lies within 500 px above or
     * below the bar's hit rect is copied into a new event and handed to the bar, and the bar's
     * result becomes the return value.
     */
    private fun createTouchListener(index: Int) = View.OnTouchListener { _, event ->
        val hitRect = Rect()
        findViewById<VerticalSeekBar>(mSeekBarIds[index]).getHitRect(hitRect)
        if (event.y >= hitRect.top - 500 && event.y <= hitRect.bottom + 500) {
            findViewById<VerticalSeekBar>(mSeekBarIds[index]).onTouchEvent(
                MotionEvent.obtain(
                    event.downTime,
                    event.eventTime,
                    event.action,
                    event.x,
                    event.y,
                    event.metaState
                )
            )
        } else {
            // Touches farther away are reported as not handled.
            false
        }
    }

    private fun readIntentExtras() {
        title = intent.getStringExtra("rooomName")
        // The order of the tab titles follows this resource, and the last entry is treated as the
        // custom tab.
        mEffectArray = resources.getStringArray(R.array.effect_center)
        mHostId = intent.getStringExtra("hostId")
        mChannelId = intent.getStringExtra("mChannelId")
    }

    private fun setupViews() {
        mEffectArray.forEachIndexed { i, effectName ->
            findViewById<TabLayout>(R.id.tab_layout).apply {
                // Tabs are added in array order, so each tab position matches both a title index
                // and a preset row index.
                addTab(newTab())
            }.getTabAt(i)?.setText(effectName)
        }

        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(mTabSelectedListener)

        // progress 0..40 maps to a gain of -20..+20
        for (i in mSeekBarIds.indices) {
            // Starts every band flat: progress 20 is a gain of 0, and the wave gets 0 to match.
            findViewById<GainView>(R.id.eq_gain_wave).setValue(i, 0)
            findViewById<VerticalSeekBar>(mSeekBarIds[i]).apply {
                tag = i
                max = 40
                progress = 20
                setOnSeekBarChangeListener(mSeekBarChangeListener)
            }
        }

        mEqLayoutIds.forEachIndexed { index, id ->
            findViewById<LinearLayout>(id).setOnTouchListener(createTouchListener(index))
        }
    }

    /**
     * Only records the values; nothing is sent until saveEq runs from the menu.
     */
    private fun setCurrentEq(name: String, eq: MusicVolumeEq) {
        mPresetName = name
        mCurrentEq = eq
    }

    private fun saveEq(name: String, eq: MusicVolumeEq) {
        val builder = RepositoryBuilder().apply {
            setHostId(mHostId)
            setChannelId(mChannelId)
        }
        val disposable = builder.build()
            .setMusicVolumeEq(name, eq)
            .subscribe(::showSaveResult) { showSaveResult(null) }
        getDisposable().add(disposable)
    }

    private fun showSaveResult(integer: Int?) {
        // Result 0 shows the success text, 3 shows the failure text for a room that is not open,
        // and any other value or null shows the generic failure text.
        val message = when (integer) {
            0 -> "保存成功"
            3 -> "房间未打开，保存失败"
            else -> "保存失败"
        }
        ToastUtil.showToastText(message)
    }

    private fun onEqLoaded(nameEqPair: android.util.Pair<String, MusicVolumeEq>) {
        setCurrentEq(nameEqPair.first, nameEqPair.second)
        // A name that is not a known effect falls back to index 8, the user-defined case, so the
        // loaded gains are drawn instead of a preset row.
        val index = mEffectArray.indexOf(nameEqPair.first).takeIf { it != -1 } ?: mPresetGains.size
        val gains = intArrayOf(
            nameEqPair.second.`_$31BandValue`,
            nameEqPair.second.`_$62BandValue`,
            nameEqPair.second.`_$125BandValue`,
            nameEqPair.second.`_$250BandValue`,
            nameEqPair.second.`_$500BandValue`,
            nameEqPair.second.`_$1kBandValue`,
            nameEqPair.second.`_$2kBandValue`,
            nameEqPair.second.`_$4kBandValue`,
            nameEqPair.second.`_$8kBandValue`,
            nameEqPair.second.`_$16kBandValue`
        )
        applyGains(index, gains)
        selectTab(index)
    }

    /**
     * Detaches the tab listener around select() so that selecting a tab from code does not
     * overwrite mCurrentEq or the bars through onTabSelected.
     */
    private fun selectTab(index: Int) {
        findViewById<TabLayout>(R.id.tab_layout)
            .removeOnTabSelectedListener(mTabSelectedListener)
        findViewById<TabLayout>(R.id.tab_layout)
            .getTabAt(index)?.select()
        findViewById<TabLayout>(R.id.tab_layout)
            .addOnTabSelectedListener(mTabSelectedListener)
    }

    private fun applyGains(index: Int, gainsIn: IntArray) {
        // Any index other than 8 draws the built-in preset row and ignores gainsIn; only the
        // user-defined index draws the given gains.
        val gains = if (index != mPresetGains.size) mPresetGains[index] else gainsIn
        for (i in mSeekBarIds.indices) {
            val seekBar = findViewById<VerticalSeekBar>(mSeekBarIds[i])
            val textView = findViewById<TextView>(mTextViewIds[i])
            if (gains[i] > 0) {
                textView.text = "+${gains[i]}"
            } else {
                textView.text = gains[i].toString()
            }
            // Converts a gain back to progress, for example -7 becomes 13. The wave then receives
            // the gain itself.
            val value = gains[i] + 20
            seekBar.progress = value
            findViewById<GainView>(R.id.eq_gain_wave).setValue(i, value - 20)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(notifyEvent: NotifyMusicVolumeEq) {
        // Applies only notices whose sender id equals this screen's channel id; runs on the main
        // thread because it updates views.
        if (notifyEvent.bean.sendId == mChannelId) {
            val pair = notifyEvent.pair
            onEqLoaded(pair)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eq_center)
        setToolbarBack(true)

        readIntentExtras()
        setupViews()
        fetchEq()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Item id 1 is the save entry that onPrepareOptionsMenu adds.
        if (item.itemId == 1) {
            saveEq(mPresetName, mCurrentEq)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.add(1, 1, 1, "保存")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop limits notify to the time the activity is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}

/*
 * Edits one alarm timer for a host channel. The timer arrives as JSON in the launching intent. Its
 * repeat, label, ringtone and ring-duration fields are shown as rows of a ChannelAdapter2 list,
 * and its hour and minute are set with two number pickers. Each row opens another screen: repeat,
 * label and duration come back through onActivityResult, while the ringtone choice arrives as a
 * SelectPlayContentEvent on the EventBus; both paths write into the shared timer and replace the
 * matching row. The single menu item then sends the timer to the repository as a new or modified
 * timer, depending on the what extra.
 */
package velredor.com.velredor.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.NumberPicker
import velredor.com.velredor.R
import velredor.com.velredor.adapter.ChannelAdapter2
import velredor.com.velredor.adapter.NamedValue
import velredor.com.velredor.adapter.TimerAdapter
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.api.RoomParamsHolder
import velredor.com.velredor.event.SelectPlayContentEvent
import velredor.com.velredor.ui.view.NumberPicker2
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.SRecyclerView
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.LocalFloder
import com.velredor.android.baapi.bean.Timer
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta
import com.velredor.android.baapi.bean.albumSet.CloudAlbumSet
import com.velredor.android.baapi.bean.albumSet.CloudCategorySet
import com.velredor.android.baapi.bean.albumSet.DefaultAlbumSet
import com.velredor.android.baapi.bean.albumSet.LocalMusicDirSet
import com.velredor.android.baapi.bean.cloudmusic.DissCategory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class AlarmDetailActivity : BaseActivity() {

    /**
     * The alarm being edited. It is parsed from the intent, mutated in place by every picker
     * callback, and sent as it stands on save. If the parse yields null, every write is skipped by
     * the safe calls.
     */
    private var timer: Timer? = null

    private var adapter: ChannelAdapter2? = null

    /**
     * The repository for each save is built with both hostId and channelId; channelId is also used
     * to look up the channel's aux count when opening the ringtone picker.
     */
    private var hostId = ""

    /**
     * Launch mode from the intent, -1 when absent; only onOptionsItemSelected reads it.
     */
    private var what = -1

    private var channelId = ""

    /**
     * Builds a repository bound to the current host and channel, submits the timer as new, and
     * hands the subscription to addDisposable. The progress dialog is closed in doFinally whether
     * the call succeeds or fails. A true result shows a toast and finishes the screen; a false
     * result is turned into an exception inside the success handler, and an error from the call
     * shows the failure toast. A null timer does nothing.
     */
    private fun addTimer(timer: Timer?) {
        if (timer == null) {
            return
        }
        showProgressDialog()
        addDisposable(RepositoryBuilder().run {
            setHostId(this@AlarmDetailActivity.hostId)
            setChannelId(this@AlarmDetailActivity.channelId)
            build()
        }.addTimer(timer).doFinally {
            closeProgressDialog()
        }.subscribe({
            if (!it) {
                throw Exception("return false")
            }
            ToastUtil.showToastText("保存成功")
            finish()
        }, {
            ToastUtil.showToastText("保存失败")
        }))
    }

    /**
     * Same flow as addTimer, but submits the timer through modifyTimer instead of addTimer.
     */
    private fun updateTimer(timer: Timer?) {
        if (timer == null) {
            return
        }
        showProgressDialog()
        addDisposable(RepositoryBuilder().run {
            setHostId(this@AlarmDetailActivity.hostId)
            setChannelId(this@AlarmDetailActivity.channelId)
            build()
        }.modifyTimer(timer).doFinally {
            closeProgressDialog()
        }.subscribe({
            if (!it) {
                throw Exception("return false")
            }
            ToastUtil.showToastText("保存成功")
            finish()
        }, {
            ToastUtil.showToastText("保存失败")
        }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alram_detail)
        // readIntentExtras must run before initViews, because every row and picker is built from
        // timer.
        readIntentExtras()
        initViews()
        // Registered only after the adapter exists, so setPlayContentBack always has rows to
        // update; onDestroy unregisters it.
        EventBus.getDefault()
            .register(this)
    }

    /**
     * Produces two-digit labels from 0 through endIn inclusive, so index i shows i; endIn 23 gives
     * 24 entries, "00" to "23". Because index equals number, a picker's value reads back directly
     * as the hour or minute.
     */
    private fun buildNumberRange(endIn: Int): Array<String> {
        val list = arrayListOf<String>()
        for (i in 0..endIn) {
            list.add("${if (i < 10) "0" else ""}$i")
        }
        return list.toTypedArray()
    }

    /**
     * Fixed labels exist only for -1 and 60. Any other runTime, such as 5, is placed in front of
     * the minutes suffix, and a null runTime prints the word null.
     */
    private fun describeRunTime(): String {
        return when (timer?.runTime) {
            -1 -> "永不关闭"
            60 -> "1小时后关闭"
            else -> "${timer?.runTime ?: "null"}分钟后关闭"
        }
    }

    /**
     * Uses request code 3; onActivityResult reads back the "name" extra and ignores it when empty.
     */
    private fun openNameInput() {
        startActivityForResult(
            Intent(this, OneLineInputActivity::class.java)
                .putExtra("what", 7)
                .putExtra("name", timer?.timerName),
            3
        )
    }

    /**
     * Preselects the option that matches the current state. A non-empty date picks the
     * specific-date option with that date. Otherwise day 0, 31 or 127 picks its preset, and any
     * other value becomes the custom option carrying day. The offered list always holds all five
     * options. Uses request code 2.
     */
    private fun openRepeatPicker(date: String?, day: Int) {
        val current = if (date.isNullOrEmpty()) {
            when (day) {
                0 -> NamedValue("重复一次", 0)
                31 -> NamedValue("周一至周五", 31)
                127 -> NamedValue("每天", 127)
                else -> NamedValue("自定义", day)
            }
        } else {
            NamedValue("指定日期", date, date)
        }
        val repeats = listOf(
            NamedValue("重复一次", 0),
            NamedValue("周一至周五", 31),
            NamedValue("每天", 127),
            NamedValue("指定日期", date, date),
            NamedValue("自定义", day)
        )
        startActivityForResult(
            Intent(this, SelectActivity::class.java)
                .putExtra("title", "重复")
                .putExtra("datas", JSON.toJSONString(repeats))
                .putExtra("selecteds", JSON.toJSONString(listOf(current)))
                .putExtra("mutileSelect", false),
            2
        )
    }

    /**
     * Offers six fixed durations whose payload is the number of minutes, with -1 for the
     * never-close entry. Request code 1 stores the chosen payload as runTime, and the current
     * value is sent as the only preselection.
     */
    private fun openRunTimePicker(current: NamedValue) {
        val datas = listOf(
            NamedValue("永不关闭", -1),
            NamedValue("2分钟后关闭", 2),
            NamedValue("5分钟后关闭", 5),
            NamedValue("10分钟后关闭", 10),
            NamedValue("30分钟后关闭", 30),
            NamedValue("1小时后关闭", 60)
        )
        startActivityForResult(
            Intent(this, SelectActivity::class.java)
                .putExtra("title", "响铃时长")
                .putExtra("datas", JSON.toJSONString(datas))
                .putExtra("selecteds", JSON.toJSONString(listOf(current)))
                .putExtra("mutileSelect", false),
            1
        )
    }

    /**
     * Launched with startActivity, not for a result, so the chosen ringtone is applied by
     * setPlayContentBack when a SelectPlayContentEvent arrives. Media source and id fall back to
     * empty strings when there is no album.
     */
    private fun openAlbumPicker(album: AlbumSetMeta?) {
        val intent = Intent(this, SelectPlayContentActivity::class.java)
        intent.putExtra("mediaSrc", album?._getMediaSrc() ?: "")
        intent.putExtra("sheetId", album?._getId() ?: "")
        intent.putExtra("title", "铃声")
        intent.putExtra("show_default_ring", true)
        val target =
            RoomParamsHolder.getParams().getChannel(channelId)
        // show_aux is added only when RoomParamsHolder knows the channel; it is true when the
        // channel has at least one aux input.
        if (target != null) {
            intent.putExtra("show_aux", target.auxCount > 0)
        }
        startActivity(intent)
    }

    private fun readIntentExtras() {
        // A missing string extra keeps the field's current value instead of becoming null.
        hostId = intent.getStringExtra("hostId") ?: hostId
        what = intent.getIntExtra("what", -1)
        intent.getIntExtra("auxCount", 0)
        channelId = intent.getStringExtra("mChannelId") ?: channelId
        val extra = intent.getStringExtra("timer")
        timer = JSON.parseObject(extra, Timer::class.java)
        // The albumSet object is read again from the raw JSON and parsed by
        // AlbumSetMeta.parseAlbumSet, replacing whatever the Timer parse produced. Without that
        // key the timer gets an empty CloudAlbumSet, so describeAlbumSet and openAlbumPicker later
        // receive a non-null set.
        val optJSONObject = JSONObject(extra).optJSONObject("albumSet")
        if (optJSONObject != null) {
            val parseAlbumSet = AlbumSetMeta.parseAlbumSet(optJSONObject)
            timer?.albumSet = parseAlbumSet
        } else {
            timer?.albumSet = CloudAlbumSet()
        }
    }

    /**
     * Limits the picker to indices 0 through the last label and blocks focus on its inner text
     * field, so the value can't be typed. An out-of-range desired value falls back to 0; for
     * example, hour 24 against 24 labels becomes index 0.
     */
    private fun setupNumberPicker(
        picker: NumberPicker,
        desired: Int,
        displayedValues: Array<String>
    ) {
        picker.displayedValues = displayedValues
        picker.minValue = 0
        picker.maxValue = displayedValues.size - 1
        picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        picker.value = if (desired < 0 || desired > displayedValues.size - 1) 0 else desired
    }

    /**
     * Builds the four rows in the order repeat, label, ringtone, duration. Each click handler
     * reads timer at click time, so it sees later edits. The method then fills the pickers from
     * preSetTime and installs listeners that write the time back.
     */
    private fun initViews() {
        val list = mutableListOf(
            ChannelAdapter2.ChannelItem(
                "重复",
                TimerAdapter.formatRepeat(timer?.specialDate ?: "", timer?.circleDay ?: 0),
                View.OnClickListener {
                    openRepeatPicker(timer?.specialDate ?: "", timer?.circleDay ?: 0)
                }),

            ChannelAdapter2.ChannelItem(
                "标签",
                timer?.timerName ?: "",
                View.OnClickListener {
                    openNameInput()
                }),

            ChannelAdapter2.ChannelItem(
                "铃声",
                describeAlbumSet(timer?.albumSet),
                View.OnClickListener {
                    openAlbumPicker(timer?.albumSet)
                }),

            ChannelAdapter2.ChannelItem(
                "响铃时长",
                describeRunTime(),
                View.OnClickListener {
                    openRunTimePicker(
                        NamedValue(describeRunTime(), timer?.runTime)
                    )
                })
        )
        title = "添加闹钟"
        setToolbarBack(true)
        //1.init channel
        adapter = ChannelAdapter2(list)
        findViewById<SRecyclerView>(R.id.recyclerview).adapter = adapter
        findViewById<SRecyclerView>(R.id.recyclerview)
            .setDivider(R.color.line_groy, 1, 22, 18)
        //2.init time picker
        val hint = timer?.preSetTime?.split(":".toRegex()) ?: run {
            null
        }
        val hourText = hint?.get(0)?.let { h ->
            if (h.startsWith("0")) h.substring(1) else h
        }
        val minuteText = hint?.get(1)?.let { m ->
            if (m.startsWith("0")) m.substring(1) else m
        }
        val hourValues = buildNumberRange(23)
        val minuteValues = buildNumberRange(59)

        val h_picker = findViewById<NumberPicker2>(R.id.h_picker)
        setupNumberPicker(h_picker, Integer.parseInt(hourText ?: "0"), hourValues)

        val m_picker = findViewById<NumberPicker2>(R.id.m_picker)
        setupNumberPicker(m_picker, Integer.parseInt(minuteText ?: "0"), minuteValues)

        // Rebuilds the full string from both pickers' current values rather than from newVal, so
        // changing one part keeps the other; hour 9 and minute 3 give "09:03". preSetTime is
        // rewritten only once a picker moves, so an untouched timer keeps its original text.
        findViewById<NumberPicker2>(R.id.h_picker).setOnValueChangedListener { picker, oldVal, newVal ->
            val hourValue = findViewById<NumberPicker2>(R.id.h_picker).value
            val minuteValue = findViewById<NumberPicker2>(R.id.m_picker).value

            val displayedHvalue = "${if (hourValue < 10) "0" else ""}$hourValue"
            val displayedMvalue = "${if (minuteValue < 10) "0" else ""}$minuteValue"

            timer?.preSetTime = "$displayedHvalue:$displayedMvalue"
        }

        // Same rebuild as the hour listener, so the order in which the pickers change does not
        // matter.
        findViewById<NumberPicker2>(R.id.m_picker).setOnValueChangedListener { picker, oldVal, newVal ->
            val hourValue = findViewById<NumberPicker2>(R.id.h_picker).value
            val minuteValue = findViewById<NumberPicker2>(R.id.m_picker).value

            val displayedHvalue = "${if (hourValue < 10) "0" else ""}$hourValue"
            val displayedMvalue = "${if (minuteValue < 10) "0" else ""}$minuteValue"

            timer?.preSetTime = "$displayedHvalue:$displayedMvalue"
        }
    }

    /**
     * Accepts RESULT_OK or the code 100; any other result, including cancel, leaves the timer
     * unchanged. The selection comes back as a JSON array of NamedValue under "selecteds", and
     * only its first entry is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK && resultCode != 100) {
            return
        }
        val res = data?.getStringExtra("selecteds")
        val selected = JSON.parseArray(res, NamedValue::class.java)
        var item: ChannelAdapter2.ChannelItem? = null
        // Each branch writes the picked value into timer and builds a replacement row with the
        // same title and click handler as initViews. updateItem is skipped when no row was built,
        // as with an empty name.
        when (requestCode) {
            1 -> {
                timer?.runTime = selected?.get(0)?.payload as Int
                item = ChannelAdapter2.ChannelItem(
                    "响铃时长",
                    describeRunTime(),
                    View.OnClickListener { openRunTimePicker(NamedValue(describeRunTime(), timer?.runTime)) })
            }

            // A String payload means the specific-date option, so circleDay is reset to 0.
            // Otherwise the Int payload becomes circleDay and specialDate is cleared; picking 127
            // leaves specialDate "" and circleDay 127.
            2 -> {
                val payload = selected?.get(0)?.payload
                if (payload is String) {
                    timer?.specialDate = payload
                    timer?.circleDay = 0
                } else {
                    timer?.specialDate = ""
                    timer?.circleDay = payload as Int
                }
                item = ChannelAdapter2.ChannelItem(
                    "重复",
                    TimerAdapter.formatRepeat(timer?.specialDate ?: "", timer?.circleDay ?: 0),
                    View.OnClickListener {
                        openRepeatPicker(timer?.specialDate ?: "", timer?.circleDay ?: 0)
                    })
            }

            3 -> {
                val name = data?.getStringExtra("name")
                if (!name.isNullOrEmpty()) {
                    timer?.timerName = name
                    item = ChannelAdapter2.ChannelItem(
                        "标签",
                        timer?.timerName ?: "",
                        View.OnClickListener {
                            openNameInput()
                        })
                }
            }

            4 -> {
                // The payload arrives as a fastjson object, so it is serialized and parsed again
                // as an org.json object, the type AlbumSetMeta.parseAlbumSet takes.
                val source = selected?.get(0)?.payload as com.alibaba.fastjson.JSONObject
                val parseAlbumSet = AlbumSetMeta.parseAlbumSet(JSONObject(source.toJSONString()))
                timer?.albumSet = parseAlbumSet
                item = ChannelAdapter2.ChannelItem(
                    "铃声",
                    describeAlbumSet(timer?.albumSet),
                    View.OnClickListener {
                        openAlbumPicker(timer?.albumSet)
                    })
            }
        }
        if (item != null) {
            adapter?.updateItem(item)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs on the main thread, so the adapter is updated directly. A DissCategory is wrapped as a
     * CloudCategorySet and a LocalFloder as a LocalMusicDirSet, copying id and name; any other
     * album is used as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun setPlayContentBack(event: SelectPlayContentEvent) {
        val newSet = when (event.album) {
            is DissCategory -> {
                (CloudCategorySet()).apply {
                    categoryId = event.album._getId()
                    categoryName = event.album._getName()
                }
            }
            is LocalFloder -> {
                LocalMusicDirSet().apply {
                    directoryMid = event.album._getId()
                    directoryName = event.album._getName()
                }
            }
            else -> {
                event.album
            }
        }
        timer?.run {
            // When the result is not an AlbumSetMeta, this return leaves setPlayContentBack
            // entirely, so neither the timer nor the row changes. With a null timer the block is
            // skipped, but the row is still rebuilt.
            albumSet = newSet as? AlbumSetMeta ?: return
        }
        val item = ChannelAdapter2.ChannelItem(
            "铃声",
            describeAlbumSet(timer?.albumSet),
            View.OnClickListener {
                openAlbumPicker(timer?.albumSet)
            })
        adapter?.updateItem(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault()
            .unregister(this)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The value 1 equals Menu.FIRST, the id of the only item added in
            // onPrepareOptionsMenu.
            1 -> {
                // A "what" value of 1 (the list's "+") creates a new timer. Any other value,
                // including the default -1 of a tapped row, edits the existing timer.
                if (what != 1) {
                    updateTimer(timer)
                } else {
                    addTimer(timer)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Clearing first means the item is re-added on every prepare without piling up duplicates.
        menu?.clear()
        menu?.run {
            add(1, Menu.FIRST, Menu.FIRST, "保存")?.apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    companion object {
        /**
         * Display names that albumSetTypeOf compares by position (indices 2 to 7), so reordering
         * the array changes that mapping.
         */
        private var mediaSources = arrayOf(
            "默认铃声",
            "酷狗音乐",
            "外接音源1",
            "外接音源2",
            "网络电台",
            "新闻资讯",
            "语言节目",
            "儿童"
        )

        fun getMediaSources(): Array<String> = mediaSources

        /**
         * Starts from the display name NewSceneActivity gives the set's media source, using an
         * empty source when the set is null. A null set or a DefaultAlbumSet shows only that name;
         * any other set appends a space and its own name, or nothing if it has none.
         */
        fun describeAlbumSet(albumSet: AlbumSetMeta?): String {
            val mediaSrc = albumSet?._getMediaSrc() ?: ""
            val mediaSrcDisplayName =
                NewSceneActivity.getMediaSrcDisplayName(
                    mediaSrc,
                    true
                )
            return if (albumSet == null) {
                mediaSrcDisplayName
            } else if (albumSet is DefaultAlbumSet) {
                mediaSrcDisplayName
            } else {
                "$mediaSrcDisplayName ${albumSet._getName() ?: ""}"
            }
        }

        // Maps a media source display name to its album set type key
        fun albumSetTypeOf(displayName: String?): String {
            var name = displayName ?: ""
            // Matches exact text. Index 7 gives childrenAlbumSet, 2 or 3 localAuxAlbumSet, 4
            // netRadioAlbumSet, 6 storyTellingAlbumSet and 5 cloudNewsAlbumSet. Indices 0 and 1,
            // null and unknown names all fall back to cloudAlbumSet.
            return if (name == getMediaSources()[7]) {
                "childrenAlbumSet"
            } else if (name == getMediaSources()[2] || name == getMediaSources()[3]) {
                "localAuxAlbumSet"
            } else if (name == getMediaSources()[4]) {
                "netRadioAlbumSet"
            } else if (name == getMediaSources()[6]) {
                "storyTellingAlbumSet"
            } else if (name == getMediaSources()[5]) {
                "cloudNewsAlbumSet"
            } else {
                "cloudAlbumSet"
            }
        }
    }
}

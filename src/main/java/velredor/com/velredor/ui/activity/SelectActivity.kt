/*
 * Lets the user pick one or several entries from a list passed in as JSON extras, and hands the
 * choice back to the caller as a JSON "selecteds" extra. Extras are read before the adapter is
 * built, since the adapter needs the parsed lists. Taps on special keys open a nested
 * SelectActivity for weekdays (request 1) or albums (request 2), or a date popup. Album choices
 * first need a network fetch, and only when both hostId and channelId were supplied. Results from
 * nested pickers go back into the adapter through selectItem.
 */
package velredor.com.velredor.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.widget.PopupWindow
import velredor.com.velredor.R
import velredor.com.velredor.ui.adapter.SelectItem
import velredor.com.velredor.adapter.NamedValue
import velredor.com.velredor.adapter.SelectAdapter2
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.ui.view.DatePickerPopup
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.util.DateUtils
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.SRecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta
import java.util.Calendar
import java.util.Date

class SelectActivity : BaseActivity() {

    private var datas: MutableList<NamedValue> = arrayListOf()

    private var title: String? = null

    private var multiSelect: Boolean = false

    private lateinit var adapter: SelectAdapter2

    private var selectedItems: MutableList<NamedValue> = arrayListOf()

    /**
     * Empty unless the caller passes them; the adapter callback treats both being non-empty as the
     * signal to fetch albums and both being empty as allowing an instant return.
     */
    private var hostId: String = ""
    private var channelId: String = ""

    /**
     * The channel item last tapped, remembered so the album chosen in request 2 can be written
     * into it.
     */
    private var channelItem: NamedValue? = null

    private fun requestChannelItems(name: String) {
        if (TextUtils.isEmpty(name)) {
            return
        }
        val typeStrings = mutableListOf<String>()
        var multi = 0

        // For this one name, four set types are requested together with multi set to 1; every
        // other name maps to a single type.
        if ("酷狗音乐" == name) {
            typeStrings.add("cloudAlbumSet")
            typeStrings.add("cloudDissSet")
            typeStrings.add("cloudSingerSet")
            typeStrings.add("cloudNetRadioSet")
            multi = 1
        } else {
            typeStrings.add(AlarmDetailActivity.albumSetTypeOf(name))
        }

        showProgressDialog()
        val builder = RepositoryBuilder()
        builder.setHostId(hostId)
        builder.setChannelId(channelId)
        // doFinally closes the progress dialog on both success and error, and addDisposable ties
        // the subscription to this activity.
        val disposable = builder.build()
            .getFavoriteSet(0, typeStrings, multi, 0, 1000)
            .doFinally { dismissLoading() }
            .subscribe(::onItemsLoaded, ::onLoadError)

        addDisposable(disposable)
    }

    private fun dismissLoading() = closeProgressDialog()

    private fun onItemsLoaded(items: List<AlbumSetMeta>) {
        if (items.isNotEmpty()) {
            launchAlbumSelector(items)
        } else {
            ToastUtil.showToastText("没有可以选择的专辑")
        }
    }

    private fun onLoadError(err: Throwable) {
        ToastUtil.showToastText("获取播放内容失败")
    }

    private fun showWeekDialog(v: NamedValue) {

        val totals = listOf(
            SelectItem("星期一", 1),
            SelectItem("星期二", 2),
            SelectItem("星期三", 3),
            SelectItem("星期四", 4),
            SelectItem("星期五", 5),
            SelectItem("星期六", 6),
            SelectItem("星期日", 7)
        )

        val select: MutableList<SelectItem> = mutableListOf()
        // Bit n (from the lowest) marks weekday n + 1
        val bitInt: Int = v.payload as Int
        // Example: payload 5 is "101" in binary; reversed it is "101", padded to "1010000", so
        // indexes 0 and 2 select Monday and Wednesday.
        val bitStr = Integer.toBinaryString(bitInt)
        var tempStr = StringBuilder(bitStr).reverse().toString()
        val oldLength = tempStr.length
        // Only the lowest seven bits are kept, one for each weekday.
        if (oldLength > 7) {
            tempStr = tempStr.substring(0, 7)
        }
        // Worked from the original length, so after truncation this is negative and no padding is
        // added.
        val differLength = 7 - oldLength
        if (differLength > 0) {
            for (i in 0 until differLength) {
                tempStr += "0"
            }
        }


        tempStr.forEachIndexed { index, c ->
            if (c == '1') {
                select.add(totals[index])
            }
        }

        // Opens this same activity in multi-select mode; onActivityResult handles request code 1
        // by turning the returned items back into a bitmask.
        val intent = Intent(this, SelectActivity::class.java)
            .putExtra("title", "自定义")
            .putExtra("datas", JSON.toJSONString(totals))
            .putExtra("selecteds", JSON.toJSONString(select))
            .putExtra("mutileSelect", true)
        startActivityForResult(intent, 1)
    }

    private fun launchAlbumSelector(items: List<AlbumSetMeta>) {
        val datas: MutableList<SelectItem> = arrayListOf()
        items.forEach {
            datas.add(SelectItem(it._getName(), it))
        }

        // Only called with a non-empty list, so the first album is always there; it is offered as
        // the preselected entry when it has a label.
        val selectedI = datas[0]
        val mSelect: SelectItem? = if (!selectedI.label.isNullOrEmpty()) {
            SelectItem().apply {
                payload = selectedI.payload
                name = selectedI.label ?: ""
            }
        } else null

        // No hostId or channelId is passed, so in the child a tap in single-select mode returns at
        // once through returnSelection.
        val intent = Intent(this, SelectActivity::class.java)
            .putExtra("title", "铃声")
            .putExtra("datas", JSON.toJSONString(datas))
            .putExtra("mutileSelect", false)
        if (mSelect != null) {
            intent.putExtra("selecteds", JSON.toJSONString(mutableListOf(mSelect)))
        }

        startActivityForResult(intent, 2)
    }

    private fun showDatePicker(v: NamedValue) {
        val c = Calendar.getInstance()
        val oldDate = v.label
        val now = if (oldDate.isNullOrEmpty()) Date() else DateUtils.parseDate(oldDate, "yyyy-MM-dd")
        c.time = now
        // Calendar months start at zero, hence the +1 for the picker.
        showPopup(DatePickerPopup(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)) {
            onDateSet(it)
        })
    }

    /**
     * The picked date string becomes both the label and the payload of the date item.
     */
    private fun onDateSet(it: String) = adapter.selectItem(SelectItem("指定日期", it, it))

    private fun readIntentExtras() {

        // Missing extras keep the empty defaults, so a plain list picker never reaches the album
        // fetch.
        hostId = intent.getStringExtra("hostId") ?: hostId
        channelId = intent.getStringExtra("mChannelId") ?: channelId
        title = intent.getStringExtra("title")
        datas = JSON.parseArray(intent.getStringExtra("datas"), SelectItem::class.java).toMutableList<NamedValue>()
        // An absent or empty string leaves the initial empty selection in place.
        intent.getStringExtra("selecteds")?.apply {
            if (isNotEmpty()) {
                selectedItems = JSON.parseArray(this, SelectItem::class.java).toMutableList<NamedValue>()
            }
        }
        multiSelect = intent.getBooleanExtra("mutileSelect", false)
    }

    private fun initViews() {
        setTitle(title)
        setToolbarBack(true)

        //设置适配器
        adapter = SelectAdapter2(datas, selectedItems, multiSelect) {
            when (it.key) {
                "自定义" -> {
                    showWeekDialog(it)
                    return@SelectAdapter2
                }
                "指定日期" -> {
                    val label = it.label
                    // On first use the item is filled in with today's date and selected before the
                    // picker opens.
                    if (label.isNullOrEmpty()) {
                        it.label = DateUtils.formatNow("yyyy-MM-dd")
                        adapter.selectItem(SelectItem("指定日期", it.label, it.label))
                    }
                    showDatePicker(it)
                    return@SelectAdapter2
                }
                "儿童", "新闻资讯", "网络电台", "语言节目", "酷狗音乐" -> when {
                    channelId.isNotEmpty() && hostId.isNotEmpty() -> {
                        channelItem = it
                        requestChannelItems(it.key!!)
                        return@SelectAdapter2
                    }
                }
            }
            // Single-select lists without ids finish on the first tap; multi-select lists return
            // their choice on back instead.
            if (!multiSelect && channelId.isEmpty() && hostId.isEmpty()) {
                returnSelection(it)
            }
        }

        findViewById<SRecyclerView>(R.id.recyclerview).adapter = adapter
        findViewById<SRecyclerView>(R.id.recyclerview).setDivider(R.color.line_groy, 1, 22, 18)
    }

    private fun returnSelection(v: NamedValue) {
        // The result is written into the intent that started this activity, so the caller's
        // original extras come back with it.
        intent.putExtra("KEY_SELECT_ITEM", v)
        intent.putExtra("selecteds", JSON.toJSONString(mutableListOf(v)))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun showPopup(popupWindow: PopupWindow) {
        val y: Int
        // Raises the popup by the navigation bar height so the bar does not cover it.
        if (AppUtils.hasNavigationBar()) {
            y = AppUtils.getNavigationBarHeight()
            popupWindow.showAtLocation(window.decorView, Gravity.BOTTOM, 0, y)
        } else {
            y = 0
            popupWindow.showAtLocation(window.decorView, Gravity.BOTTOM, 0, y)
        }
        // Dims the window while the popup is showing; the dismiss listener sets it back to full
        // opacity.
        setWindowAlpha(0.5f)
        popupWindow.setOnDismissListener { setWindowAlpha(1.0f) }
    }

    fun setWindowAlpha(alpha: Float) {
        val params = window.attributes
        params.alpha = alpha
        window.attributes = params
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Child selectors report back with result code 100 from onBackPressed, or RESULT_OK from
        // returnSelection, so any other code means nothing was chosen.
        if (resultCode != 100 && resultCode != Activity.RESULT_OK) {
            return
        }
        var bits = 0
        when (requestCode) {
            1 -> {
                val select = JSON.parseArray(data?.getStringExtra("selecteds"), SelectItem::class.java)
                select.forEach {
                    // The reverse of showWeekDialog: weekday n adds 2^(n-1), so selecting payloads
                    // 1 and 3 gives 1 + 4 = 5.
                    val bit = Math.pow(2.0, ((it.payload as Int) - 1).toDouble())
                    bits += bit.toInt()
                }
                adapter.selectItem(SelectItem("自定义", "", bits))
            }
            2 -> {
                // The album payload was serialised with fastjson, so it comes back as a fastjson
                // JSONObject. It is turned back into text and parsed again as org.json for
                // AlbumSetMeta.parseAlbumSet.
                val select = JSON.parseArray(data?.getStringExtra("selecteds"), SelectItem::class.java)?.get(0)?.payload
                val json = (select as JSONObject).toJSONString()
                val jsonObject = org.json.JSONObject(json)
                // The album choice is written into the tapped channel item, or the first adapter
                // item if none is known.
                val selectedI = channelItem ?: datas[0]
                selectedI.payload = AlbumSetMeta.parseAlbumSet(jsonObject)
                selectedI.label = AlbumSetMeta.parseAlbumSet(jsonObject)._getName()
                adapter.selectItem(selectedI)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // A result is set only when something is selected; otherwise the caller gets the platform
        // default, RESULT_CANCELED, and onActivityResult ignores it.
        if (selectedItems.isNotEmpty()) {
            setResult(100, Intent().apply {
                putExtra("selecteds", JSON.toJSONString(selectedItems))
            })
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channels)
        readIntentExtras()
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar back arrow goes through onBackPressed so that the result is set there as
        // well.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}

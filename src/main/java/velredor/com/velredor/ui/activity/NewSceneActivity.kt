/*
 * Runs a form for creating or editing a scene. A new scene is seeded in initScene from the
 * channels in RoomParamsHolder. An existing scene arrives as a sticky EventBus Scene, which
 * initData copies into the views before switching the title to edit mode. While the user edits,
 * the seek bar, the popups, the selector result and the EventBus callbacks write into the shared
 * scene field, and buildScene adds the name, volume, icon and selected rooms just before saving.
 * The Save menu item validates the form, then creates or updates depending on the title; the
 * repository calls run asynchronously and are collected in one CompositeDisposable.
 */
package velredor.com.velredor.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import velredor.com.velredor.R
import velredor.com.velredor.adapter.NamedValue
import velredor.com.velredor.adapter.RoomNameAdapter
import velredor.com.velredor.adapter.SceneIconAdapter
import velredor.com.velredor.ui.select.list.SelectableMediaAdapter
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.api.RoomParamsHolder
import velredor.com.velredor.event.SelectPlayContentEvent
import velredor.com.velredor.event.SetVolumentBackEvent
import velredor.com.velredor.ui.view.RoomListPopup
import velredor.com.baselib.base.BaseActivity
import velredor.com.baselib.util.AppUtils
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.DialogFactroy
import velredor.com.baselib.weiget.SRecyclerView
import com.alibaba.fastjson.JSON
import com.velredor.android.baapi.bean.BaseMediaItem
import com.velredor.android.baapi.bean.LocalFloder
import com.velredor.android.baapi.bean.cloudmusic.DissCategory
import com.velredor.android.baapi.bean.scene.Scene
import com.velredor.android.baapi.bean.scene.SceneChannelInfo
import com.velredor.android.baapi.event.NotifyKGUserInfo
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The scene field is the single working copy that every handler mutates. The title text ("新建场景"
 * versus "编辑场景") is the only thing that decides whether saving creates or updates.
 */
class NewSceneActivity : BaseActivity() {
    private var playContentLayout: View? = null
    private var volumeLayout: View? = null
    private var playModeLayout: View? = null

    private var playContentTv: TextView? = null
    private var volumeTv: TextView? = null
    private var playModeTv: TextView? = null
    private var delayTv: TextView? = null

    private var sceneNameEdt: EditText? = null

    private var iconAdapter: SceneIconAdapter? = null
    private var roomAdapter: SelectableMediaAdapter? = null

    private var scene: Scene? = null
    /**
     * Built in initScene from the channels in RoomParamsHolder. It backs the room adapter and
     * decides how many rows the room grid is sized for.
     */
    private var sceneChannels: ArrayList<SceneChannelInfo> = ArrayList<SceneChannelInfo>()

    private val disposables = CompositeDisposable()

    /**
     * Receives the single choice made in SelectActivity from showDelaySelector. A payload that is
     * not an Int is stored as -1, which getDelayText shows as off; for example, choosing the 30
     * entry stores 30 and shows "30分钟后".
     */
    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            val v = data?.getSerializableExtra("KEY_SELECT_ITEM") as? NamedValue
            if (v != null) {
                scene?.delayTime = v.payload as? Int ?: -1
                delayTv?.text = getDelayText()
            }
        }
    }

    /**
     * @Description: 创建场景
     */
    private fun sendCreateScene() {
        showProgressDialog()
        val repository = RepositoryBuilder().build()
        // buildScene writes the form values into the scene field and returns that same object, so
        // the scene sent here is also the one the activity keeps.
        val scene = buildScene()

        val disposable =
            repository.addSceneWithAction(scene).subscribe({ result ->
                showCreateResult(
                    result,
                    Exception()
                )
            }, { failReason -> showCreateResult(false, failReason) })

        disposables.add(disposable)
    }

    /**
     * @Description: 创建场景结果处理
     */
    private fun showCreateResult(result: Boolean, failReason: Throwable?) {
        closeProgressDialog()
        if (result) {
            ToastUtil.showToastText("新建场景成功")
            finish()
        } else {
            // The repository signals a duplicate scene name through an error whose message is
            // exactly "20"; every other failure gets the generic text.
            val error = if ("20" == failReason?.message) "已存在相同名字场景" else "新建场景失败"
            ToastUtil.showToastText(error)
        }
    }


    /*********************************** 点击事件  */
    private fun showPlayModePopup(selectedIndex: Int) {
        // The popup index is mapped back to a mode key through getPlayModeByIndex, so the display
        // names and the key order must stay aligned. For example, index 2 gives "shuffle", which
        // is shown as "随机播放".
        val popup = RoomListPopup(this, playModeNames, selectedIndex) { index ->
            val playMode: String = getPlayModeByIndex(index)
            scene?.playMode = playMode
            playModeTv!!.text = getPlayModeName(playMode)
        }
        // Offsetting by the navigation bar height keeps the bottom popup above the system bar
        // instead of under it.
        if (AppUtils.hasNavigationBar()) {
            val navigationBarHeight = AppUtils.getNavigationBarHeight()
            popup.showAtLocation(window.decorView, Gravity.BOTTOM, 0, navigationBarHeight)
        } else {
            popup.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        }

        // Dims the activity while the popup is open; the dismiss listener below restores full
        // opacity.
        AppUtils.setWindowAlpha(this, 0.5f)
        //窗口关闭时恢复背景透明度
        popup.setOnDismissListener { AppUtils.setWindowAlpha(this@NewSceneActivity, 1f) }
    }

    /**
     * Returns the first error message found, or an empty string when the form passes.
     * onOptionsItemSelected treats an empty result as valid.
     */
    private fun validateScene(): String {
        // 名称为空时不做拦截
        TextUtils.isEmpty(sceneNameEdt!!.text.toString())

        // A missing icon adapter counts as position 0 and passes; only a negative selected
        // position is rejected.
        if ((iconAdapter?.selectedPosition ?: 0) < 0) {
            return "请选择场景图标"
        }

        val playContentText = playContentTv?.text?.trim() ?: ""
        if (TextUtils.isEmpty(playContentText)) {
            return "播放内容不能为空"
        }
        return ""
    }

    /*********************************** 通讯  */
    /**
     * @Description: 删除当前场景
     */
    private fun deleteScene() {
        showProgressDialog()

        val repository = RepositoryBuilder().build()
        // Deletion needs an existing scene and uses its sceneId.
        val disposable = repository.delScene((scene ?: return).sceneId).subscribe(
            {
                showDeleteResult(
                    it,
                    null
                )
            },
            { reason -> showDeleteResult(false, reason) }
        )

        disposables.add(disposable)
    }

    /**
     * @Description: 修改场景
     */
    private fun updateScene() {
        showProgressDialog()
        val builder = RepositoryBuilder()
        // Unlike sendCreateScene, this path calls useDefaultChannel on the builder before building
        // the repository.
        builder.useDefaultChannel()
        val repository = builder.build()
        val scene = buildScene()

        val disposable = repository.setScene(scene).subscribe(
            { result -> showUpdateResult(result, Exception()) },
            { failReason -> showUpdateResult(false, failReason) })
        disposables.add(disposable)
    }

    /**
     * @Description: 修改场景结果处理
     */
    private fun showUpdateResult(result: Boolean, failReason: Throwable?) {
        closeProgressDialog()
        if (result) {
            ToastUtil.showToastText("修改场景成功")
            finish()
        } else {
            if ("20" == failReason?.message) {
                ToastUtil.showToastText("已存在相同名字场景")
            } else {
                ToastUtil.showToastText("修改场景失败")
            }
        }
    }

    /**
     * @Description: 删除场景结果处理
     */
    private fun showDeleteResult(result: Boolean, failReason: Throwable?) {
        closeProgressDialog()
        if (result) {
            ToastUtil.showToastText("删除场景成功")
            finish()
        } else {
            ToastUtil.showToastText("删除场景失败")
        }
    }

    /**
     * Creates the scene if none exists, then overwrites the name, volume, icon and rooms from the
     * current views. Play mode, delay and content were already written into the scene by their own
     * handlers.
     */
    private fun buildScene(): Scene {
        if (scene == null) {
            scene = Scene()
        }
        scene!!.sceneName = sceneNameEdt!!.text.toString()
        // volumeTv must hold a plain integer, because toInt throws otherwise. The seek bar
        // listener, initData and setVolumentBack only ever write integers there.
        scene!!.volume = volumeTv!!.text.toString().toInt()
        // The icon is stored as the adapter's position in string form, for example "4", and
        // initData parses it back the same way.
        scene!!.icon = ((iconAdapter?.selectedPosition ?: 0).toString())
        scene!!.channelList = roomAdapter?.getSelectedItems() as List<SceneChannelInfo>? ?: ArrayList()
        return scene!!
    }

    /**
     * The elvis operator binds tighter than >, so a null scene or delay counts as 0 and shows off.
     * A delay of 20 shows "20分钟后", while -1 shows "不开启".
     */
    private fun getDelayText(): String = if (scene?.delayTime ?: 0 > 0) {
        "${scene?.delayTime}分钟后"
    } else {
        "不开启"
    }

    private fun showDelaySelector(v: NamedValue) {
        val delayItems = listOf(
            NamedValue("不开启", -1),
            NamedValue("10分钟后关闭", 10),
            NamedValue("20分钟后关闭", 20),
            NamedValue("30分钟后关闭", 30),
            NamedValue("60分钟后关闭", 60),
            NamedValue("90分钟后关闭", 90),
            NamedValue("120分钟后关闭", 120)
        )
        var selectedDatas = v
        // Looks for the list entry whose payload equals the current delay so that the selector
        // opens with it preselected. If nothing matches, the caller's unnamed value is passed as
        // the selection.
        for (n in delayItems) {
            if (v.payload == n.payload) {
                selectedDatas = n
            }
        }
        val i = Intent(this, SelectActivity::class.java)
            .putExtra("title", "定时关闭")
            .putExtra("datas", JSON.toJSONString(delayItems))
            .putExtra("selecteds", JSON.toJSONString(listOf(selectedDatas)))
            .putExtra("mutileSelect", false)
        activityResultLauncher.launch(i)
    }

    /*********************************** Data  */
    // 初始化新场景
    @SuppressWarnings("unchecked")
    private fun initScene() {
        // Re-read on every call, including from onNewIntent. A missing channel list becomes an
        // empty list.
        sceneChannels =
            SceneChannelInfo.transform(RoomParamsHolder.getParams().channelList ?: ArrayList()) as ArrayList<SceneChannelInfo>
    // A scene is only created here when none exists, so a scene already set by initData survives
    // onNewIntent. New scenes are deletable (iCanDel 1).
    if (scene == null) {
        scene = Scene()
        scene?.iCanDel = 1
        if (sceneChannels.size > 0) {
            // The default volume depends on the first channel's scale: 19 when its volumeTotal is
            // 99, and 6 for any other scale or a missing list.
            scene?.volume =
                if (null == RoomParamsHolder.getParams().channelList || RoomParamsHolder.getParams().channelList?.get(0)?.volumeTotal != 99) 6 else 19
        }
    }
}

    private fun bindClickListeners() {
        // iCanDel == 0 marks a scene that cannot be edited, so the clear button does nothing for
        // it. A null scene is treated as editable.
        findViewById<ImageView>(R.id.cancle_iv)?.setOnClickListener { v ->
            if ((scene?.iCanDel ?: 1) == 0) {
                return@setOnClickListener
            }

            // 清空场景名称
            sceneNameEdt!!.setText("")
        }

        playModeLayout?.setOnClickListener {
            val playMode = scene?.playMode ?: ""
            showPlayModePopup(getPlayModeIndex(playMode))
        }

        playContentLayout?.setOnClickListener {
            val i = Intent(this@NewSceneActivity, SelectPlayContentActivity::class.java)
            i.putExtra(
                "mediaSrc",
                if (TextUtils.isEmpty(scene?.mediaSrc)) "cloudMusic" else scene?.mediaSrc
            )

            // 上次选择的歌单ID
            val sheetId = scene?.sheetId ?: ""
            i.putExtra("sheetId", sheetId)
            i.putExtra("title", "播放内容")

            startActivity(i)
        }

        findViewById<View>(R.id.close_layout)?.setOnClickListener {
            // The current delay goes in as an unnamed NamedValue; showDelaySelector swaps it for
            // the matching list entry.
            showDelaySelector(NamedValue("", scene?.delayTime))
        }

        findViewById<Button>(R.id.deleteBtn)?.setOnClickListener { v ->
            DialogFactroy.Builder().setTitle("提示")
                .setMessage("确定删除: ${(scene ?: return@setOnClickListener).sceneName}吗？")
                .setClickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        deleteScene()
                    }
                }
                .build(this@NewSceneActivity).showNiceDialog(R.layout.dialog_1)
        }
    }

    /**
     * Fills one settings row: the title goes into the parent's title_tv and the value into
     * resultTv, which must not be null. The row also gets a right arrow drawable.
     */
    private fun bindSettingRow(
        parent: View?,
        resultTv: TextView?,
        title: String,
        value: String
    ) {
        val titleTv: TextView? = parent?.findViewById(R.id.title_tv)
        titleTv?.text = title
        resultTv!!.text = value
        AppUtils.setCompoundDrawable(resultTv, R.drawable.vd_right_arrow, 7, 3)
    }

    private fun initVolumeAndDelay() {
        // 初始化播放内容
        playContentLayout = find(R.id.play_content_layout)
        playContentTv = playContentLayout?.findViewById(R.id.result_tv)
        bindSettingRow(playContentLayout, playContentTv, "播放内容", "")

        volumeLayout = find(R.id.volume_layout)
        volumeTv = volumeLayout?.findViewById(R.id.result_tv)
        // Every progress change, including the programmatic one just below, is mirrored into the
        // scene and the volume label.
        findViewById<SeekBar>(R.id.volume_seekbar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                scene?.volume = progress
                volumeTv?.text = progress.toString()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar){}
            override fun onStopTrackingTouch(seekBar: SeekBar){}
        })

        // 设置初始化音量
        findViewById<SeekBar>(R.id.volume_seekbar)?.progress = scene?.volume ?: 12
        // The maximum is taken from the current channel's scale, then from the first listed
        // channel's scale, and finally falls back to 31.
        val maxVolume: Int = RoomParamsHolder.getParams().currentChannel?.volumeTotal ?: run {
            RoomParamsHolder.getParams()
                .channelList
                ?.takeIf { it.isNotEmpty() }
                ?.let { it[0].volumeTotal } ?: 31
        }
        findViewById<SeekBar>(R.id.volume_seekbar)?.max = maxVolume
        // Re-reads the seek bar after the new max has been applied, so the label shows the
        // progress the bar actually holds.
        volumeTv?.text = (findViewById<SeekBar>(R.id.volume_seekbar)?.progress ?: 12).toString()
        volumeLayout?.findViewById<TextView>(R.id.title_tv)?.text = "音量大小"

        // 初始化定时关闭
        delayTv =
            findViewById<View>(R.id.close_layout)?.findViewById(R.id.result_tv)
        bindSettingRow(findViewById(R.id.close_layout), delayTv, "定时关闭", getDelayText())
    }

    private fun initViews() {
        // 场景名称输入框
        sceneNameEdt = find(R.id.scene_name_edt)

        // 推荐场景名称
        val decoration: GridSpaceDecoration = GridSpaceDecoration()

        // Four columns of preset names; tapping one fills the name field and puts the cursor at
        // the end, unless the scene cannot be edited.
        findViewById<SRecyclerView>(R.id.recommend_name_recyclerview)?.layoutManager =
            GridLayoutManager(this, 4)
        findViewById<SRecyclerView>(R.id.recommend_name_recyclerview)?.addItemDecoration(decoration)
        findViewById<SRecyclerView>(R.id.recommend_name_recyclerview)?.adapter =
            RoomNameAdapter(listOf("会客", "阅读", "就餐", "健身", "睡觉", "早起", "生日")) { name ->
                if ((scene?.iCanDel ?: 1) != 0) {
                    sceneNameEdt?.setText(name)
                    sceneNameEdt?.setSelection(name.length)
                }
            }

        // 场景图标选择
        findViewById<SRecyclerView>(R.id.icon_recyclerview)?.layoutManager =
            GridLayoutManager(this, 5)
        findViewById<SRecyclerView>(R.id.icon_recyclerview)?.addItemDecoration(decoration)
        // The adapter callback writes the tapped position into the scene at once; buildScene
        // writes the adapter's selectedPosition again when saving.
        iconAdapter = SceneIconAdapter { i -> scene?.icon = i.toString() }
        findViewById<SRecyclerView>(R.id.icon_recyclerview)?.adapter = iconAdapter
        // Posted so that it runs after layout. The icon grid is sized to exactly three rows of
        // item height plus 17dp spacing.
        findViewById<SRecyclerView>(R.id.icon_recyclerview)?.post {
            val heigth = resources.getDimensionPixelSize(R.dimen.icon_select_height)
            val params = findViewById<SRecyclerView>(R.id.icon_recyclerview)?.layoutParams
            params?.height = (heigth + AppUtils.dpToPxInt(17f)) * 3
            findViewById<SRecyclerView>(R.id.icon_recyclerview)?.layoutParams = params
        }

        // 选择房间
        findViewById<SRecyclerView>(R.id.rooms_recyclerview)?.setLayoutManager(GridLayoutManager(this, 2))
        findViewById<SRecyclerView>(R.id.rooms_recyclerview)?.addItemDecoration(decoration)

        @Suppress("UNCHECKED_CAST")
        roomAdapter = SelectableMediaAdapter(true, sceneChannels as ArrayList<BaseMediaItem>)
        findViewById<SRecyclerView>(R.id.rooms_recyclerview)?.adapter = roomAdapter

        findViewById<SRecyclerView>(R.id.rooms_recyclerview)?.post {
            val heigth = resources.getDimensionPixelSize(R.dimen.room_select_height)
            // Rounds up to whole rows of two. For example, 5 channels give 5/2+1 = 3 rows, so the
            // height is 3 × (room_select_height + 17dp).
            val rows: Int =
                if (sceneChannels.size % 2 == 0) sceneChannels.size / 2 else sceneChannels.size / 2 + 1
            val params = findViewById<SRecyclerView>(R.id.rooms_recyclerview)?.layoutParams
            params?.height = (heigth + AppUtils.dpToPxInt(17f)) * rows
            findViewById<SRecyclerView>(R.id.rooms_recyclerview)?.setLayoutParams(params)
        }

        // 初始化播放内容、音量和定时关闭设置
        initVolumeAndDelay()
    }

    /*********************************** BaseActivity  */
    override fun finish() {
        super.finish()
        // Unregistering here as well as in onDestroy stops events once the scene is saved,
        // deleted or backed out of.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order matters. initScene must run before initViews so that the room adapter and the
        // volume defaults see the seeded scene and channels. Registering comes last, so a sticky
        // Scene is delivered only after the views and adapters exist.
        setContentView(R.layout.activity_new_scene)
        initScene()
        setTitle("新建场景")
        setToolbarBack(true)

        initViews()

        bindClickListeners()

        EventBus.getDefault().register(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.clear()
        // Item id 1 is the Save action that onOptionsItemSelected checks for.
        menu.add(1, 1, 1, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // finish may already have unregistered this activity, so unregister is only called when
        // the activity is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Resets the title, so a later Save creates a new scene instead of updating one.
        initScene()
        setTitle("新建场景")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (1 == item.itemId) {
            // 如果表单验证有错误提示，则显示该错误信息
            val errorMsg = validateScene()

            // 没有错误，进行下步操作
            if (TextUtils.isEmpty(errorMsg)) {
                // 检测当前是否是修改场景操作
                if ("新建场景" == title.toString()) {
                    // 触发新建当前场景
                    sendCreateScene()
                } else {
                    // 触发修改操作
                    updateScene()
                }
            } else {
                // 出错则提示错误信息
                ToastUtil.showToastText(errorMsg)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    /****************************** EventBus  */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun initData(scene: Scene) {
        setTitle("编辑场景")
        this.scene = scene.clone()
        sceneNameEdt?.setText(scene.sceneName)

        // 如果场景为默认场景，则禁止修改
        findViewById<ImageView>(R.id.cancle_iv)?.visibility =
            if (0 == scene.iCanDel) View.INVISIBLE else View.VISIBLE

        // 播放内容
        playContentTv?.text =
            "${getMediaSrcDisplayName(scene.mediaSrc)} ${scene.sheetName}"
        volumeTv!!.text = "${scene.volume}";
        findViewById<SeekBar>(R.id.volume_seekbar)?.progress = scene.volume

        // The icon string is only applied when it parses to an index between 0 and
        // selectedIcons.size − 1. A non-numeric value or an out-of-range one, such as "12" with
        // ten icons, leaves the adapter's selection unchanged.
        val maxIconId: Int = SceneIconAdapter.selectedIcons.size
        try {
            val iconId: Int = scene.icon.toInt()
            if (iconId > -1 && iconId < maxIconId) {
                iconAdapter!!.setSelectedPosition(iconId)
            }
        } catch (e: Exception) {
            // icon 不是有效数字时忽略
        }

        // 选择房间
        roomAdapter?.selectItems(this.scene!!.channelList)

        // 如果场景为默认场景，则禁止修改
        val enable = if (this.scene?.iCanDel == 0) false else true
        sceneNameEdt?.setEnabled(enable)
        findViewById<SRecyclerView>(R.id.icon_recyclerview)?.isEnabled = enable
        findViewById<SRecyclerView>(R.id.recommend_name_recyclerview)?.isEnabled = enable

        delayTv?.text = getDelayText()

        findViewById<Button>(R.id.deleteBtn)?.visibility =
            if (0 == this.scene?.iCanDel) View.GONE else View.VISIBLE

        EventBus.getDefault().removeStickyEvent(scene)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun notify(event: NotifyKGUserInfo) {
        if (event.bean.sendId != RoomParamsHolder.getParams().baDeviceHostId) {
            return
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun setPlayContentBack(event: SelectPlayContentEvent) {
        if (scene == null) {
            return
        }
        val album: BaseMediaItem = event.album
        // The prefix on the stored sheetId depends on the album type. For example, a LocalFloder
        // with id "7" is stored as "dir_7", and a DissCategory album gets "GetDiss_" before its
        // id.
        if (album is DissCategory) {
            scene?.sheetId = "GetDiss_" + album._getId()
        } else if (album is LocalFloder) {
            scene?.sheetId = "dir_" + album._getId()
        } else {
            scene?.sheetId = album._getId()
        }
        scene?.mediaSrc = event.mediaSrc
        scene?.sheetName = event.album._getName()
        playContentTv!!.text =
            "${getMediaSrcDisplayName(scene!!.mediaSrc)} ${scene!!.sheetName}"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setVolumentBack(event: SetVolumentBackEvent) {
        // Keeps the label and the scene volume in step with a volume chosen elsewhere; buildScene
        // later reads the label back.
        volumeTv!!.text = event.progress.toString()
        scene?.volume = event.progress
    }

    companion object {
        // 顺序播放/列表循环/随机播放/单曲循环
        var playModeNames: List<String> =
            listOf("顺序播放", "列表循环", "随机播放", "单曲循环")

        // 播放内容源
        val mediaSrcNames: MutableList<String> = mutableListOf(
            "cloudMusic",
            "localMusic",
            "netRadio",
            "cloudStoryTelling",
            "cloudNews",
            "children",
            "localAux"
        )

        /**
         * 返回“播放模式”数组中与 [playMode] 对应的索引，用于 RoomListPopup 回显选中状态。
         */
        fun getPlayModeIndex(playMode: String): Int = when (playMode) {
            "circle" -> 1
            "shuffle" -> 2
            "single" -> 3
            else -> 0 // normal
        }

        /**
         * 播放模式 → 中文名称
         */
        fun getPlayModeName(playMode: String): String = when (playMode) {
            "normal" -> "顺序播放"
            "circle" -> "列表循环"
            "shuffle" -> "随机播放"
            "single" -> "单曲循环"
            else -> "顺序播放"
        }

        /**
         * Maps a content source key to its album set key. Unknown or null keys fall back to
         * "cloudDissSet", the same as "cloudMusic".
         */
        fun getAlbumSetName(mediaSrc: String?): String = when (mediaSrc) {
            "cloudMusic" -> "cloudDissSet"
            "cloudStoryTelling" -> "storyTellingAlbumSet"
            "cloudNews" -> "cloudNewsAlbumSet"
            "localMusic" -> "localMusicAlbumSet"
            "children" -> "childrenAlbumSet"
            "localAux" -> "localAuxAlbumSet"
            "netRadio" -> "netRadioAlbumSet"
            else -> "cloudDissSet"
        }

        /**
         * 内容源 key (mediaSrc) → 可读标签
         */
        fun getMediaSrcDisplayName(mediaSrc: String, isLastCharFF: Boolean = false): String = when (mediaSrc) {
            "cloudMusic" -> "在线音乐"
            "netRadio" -> "网络电台"
            "cloudStoryTelling" -> "语言节目"
            "cloudNews" -> "新闻资讯"
            "children" -> "儿童"
            "localMusic" -> "本机音乐"
            "localAux" -> "外接音源"
            else -> if (isLastCharFF) "默认铃声" else ""
        }

        /**
         * Any index outside 1–3 gives "normal", matching the else branch of getPlayModeIndex.
         */
        fun getPlayModeByIndex(index: Int): String = when (index) {
            1 -> "circle"
            2 -> "shuffle"
            3 -> "single"
            else -> "normal"
        }

    }
}

/*
 * Shows and changes the amplifier's state on one screen: TV source, karaoke and family cinema
 * sources, sound effect and an auto-play switch. All state lives on the hosting AmplifierActivity.
 * The fragment draws whatever the activity already holds, fetches missing parts through
 * RepositoryBuilder RxJava streams, and redraws when EventBus notifications arrive. When the
 * activity's TvAppFilter reports a HisTV device, the source rows open a grouped list (amplifier
 * inputs, HDMI2, TV apps) instead of the plain picker. A choice from that list comes back as a
 * SourceMediaItem event, which is written into the activity's Karaoke or FamilyCinema and sent.
 */
package velredor.com.velredor.ui.activity.amplifier

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import velredor.com.velredor.R
import velredor.com.velredor.api.RepositoryBuilder
import velredor.com.velredor.api.RoomParamsHolder
import velredor.com.velredor.bean.FamilySignal
import velredor.com.velredor.ui.activity.amplifier.source.SourceMediaItem
import velredor.com.velredor.ui.activity.amplifier.source.TvAppFilter
import velredor.com.velredor.ui.activity.setting.HostSettingActivity
import velredor.com.velredor.ui.fragment.AmplifierPickerFragment
import velredor.com.velredor.ui.fragment.FamilyVolumeFragment
import velredor.com.velredor.ui.fragment.KaraokeMicFragment
import velredor.com.velredor.ui.select.item.SectionHeaderItem
import velredor.com.velredor.ui.view.PasswordDialog
import velredor.com.baselib.base.BaseFragment
import velredor.com.baselib.util.LoadingDialogUtil
import velredor.com.baselib.util.ToastUtil
import velredor.com.baselib.weiget.DialogFactroy

import com.velredor.android.baapi.bean.BaseMediaItem
import com.velredor.android.baapi.bean.ComVolume
import com.velredor.android.baapi.bean.FamilyCinema
import com.velredor.android.baapi.bean.HisTVAppInfo
import com.velredor.android.baapi.bean.HisTVInfo
import com.velredor.android.baapi.bean.Karaoke
import com.velredor.android.baapi.bean.TVMate
import com.velredor.android.baapi.event.NotifyComVolume
import com.velredor.android.baapi.event.NotifyConnectHisTV
import com.velredor.android.baapi.event.NotifyDisconnectHisTV
import com.velredor.android.baapi.event.NotifyFamilyCinema
import com.velredor.android.baapi.event.NotifyHisTVAppInfo
import com.velredor.android.baapi.event.NotifyKaraoke
import com.velredor.android.baapi.event.NotifyTVMate

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds no model data of its own: every fetched or notified value is stored on amplifierActivity
 * first, so the redraw paths and the click handlers all read the same objects.
 */
class AmplifierFragment : BaseFragment() {

    /**
     * Created on the first tap of the setup row and then reused, so repeated taps show one dialog
     * instead of stacking new ones.
     */
    private var setupDialog: PasswordDialog? = null
    private var amplifierActivity: AmplifierActivity? = null

    override fun createView(inflater: LayoutInflater?, group: ViewGroup?): View? {
        // The cast is unchecked, so this fragment only works inside AmplifierActivity; any other
        // host throws ClassCastException here.
        amplifierActivity =activity as AmplifierActivity
        return inflater?.inflate(R.layout.fragment_amplifier, group, false)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, which is longer than the view's lifetime,
        // so the handlers below may run with or without a view.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check makes unregister run only for a subscriber that was actually
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updateTvMate(tvMate: TVMate) {
        // tvMate.signal is used directly as an index into the signal_source string array.
        requireView().findViewById<TextView>(R.id.tv_tv_src).text =
            resources.getStringArray(R.array.signal_source)[tvMate.signal]
        // stat 1 draws the auto-play switch as on; any other value draws it as off.
        requireView().findViewById<ImageView>(
            R.id.iv_switch
        ).isSelected = tvMate.stat == 1
    }

    private fun updateKaraoke(karaoke: Karaoke) {
        // Makes sure a FamilySignal exists on the activity before the per-app signal is stored, so
        // the writes below always have a target.
        var signal = amplifierActivity?.getKaraokeSignal()
        if (signal == null) {
            signal =  FamilySignal()
            amplifierActivity?.setKaraokeSignal(signal)
        }
        // The signal is kept per app: app 0 fills signal0 and any other app fills signal1. For
        // example, app 1 with signal 3 sets signal1 = 3 and leaves signal0 unchanged.
        if (karaoke.app == 0) {
            amplifierActivity?.getKaraokeSignal()?.signal0 = karaoke.signal
        } else {
            amplifierActivity?.getKaraokeSignal()?.signal1 = karaoke.signal
        }
        val hasHisTV = isHisTvConnected()
        // The karaoke app row is hidden here in both branches; only its divider depends on HisTV.
        requireView().findViewById<View>(R.id.rl_ktv_app).visibility = View.GONE
        requireView().findViewById<View>(
            R.id.divider_ktv_app
        ).visibility = if (hasHisTV) {
            // 8 is the value of View.GONE, so the divider is hidden while a HisTV is connected and
            // shown otherwise.
            8
        } else {
            View.VISIBLE
        }
        if (hasHisTV) {
            val tv = requireView().findViewById<TextView>(R.id.tv_ktv_src)
            var  device  = ""
            // The hisenseType numbers match the groups built in buildSourceList. Group 0 is an
            // amplifier input named from family_cinema_src_1, group 1 is always HDMI2, and any
            // other value is a TV app looked up through the filter. If that lookup gives null, the
            // label is cleared to an empty string.
            when (karaoke.hisenseType) {
                0->{
                    device = resources.getStringArray(R.array.family_cinema_src_1)[karaoke.hisenseSignal]
                }
                1->{
                    device = "HDMI2"
                }
                else->{
                    amplifierActivity?.getTvAppFilter()?.getAppName(Karaoke::class.java,karaoke.hisenseSignal)?.let {
                        device = it
                    }
                }
            }
            tv.setText(device)
        } else {
            requireView().findViewById<TextView>(
                R.id.tv_ktv_app
            ).setText(resources.getStringArray(R.array.ktv_app)[karaoke.app])
            // Without HisTV, the source list depends on the app: app 0 uses family_cinema_src_0
            // and any other app uses family_cinema_src_1.
            val srcSets = resources.getStringArray(
                if (karaoke.app == 0) R.array.family_cinema_src_0 else R.array.family_cinema_src_1
            )
            // An out-of-range signal falls back to the first entry. For example, with four names
            // and signal 5, the row shows index 0.
            requireView().findViewById<TextView>(R.id.tv_ktv_src).setText(
                srcSets[if (srcSets.size > karaoke.signal) karaoke.signal else 0]
            )
        }
    }

    private fun updateFamilyCinema(familyCinema: FamilyCinema) {
        // Returns before touching any view when the activity reference is missing. Otherwise it
        // follows the same steps as updateKaraoke, using the family signal and the family views.
        if (amplifierActivity == null) return
        var signal = amplifierActivity?.getFamilySignal()
        if (signal == null) {
            signal =  FamilySignal()
            amplifierActivity?.setFamilySignal(signal)
        }
        // app 0 stores into signal0 and any other app into signal1, exactly as in updateKaraoke.
        if (familyCinema.app == 0) {
            amplifierActivity?.getFamilySignal()?.signal0 = familyCinema.signal
        } else {
            amplifierActivity?.getFamilySignal()?.signal1 = familyCinema.signal
        }
        val hasHisTV = isHisTvConnected()
        requireView().findViewById<View>(R.id.rl_family_app).visibility = View.GONE
        requireView().findViewById<View>(
            R.id.divider_family_app
        ).visibility = if (hasHisTV) {
            8
        } else {
            View.VISIBLE
        }
        if (hasHisTV) {
            var device = ""
            val tv = requireView().findViewById<TextView>(R.id.tv_family_src)
            // Uses the same group mapping as in updateKaraoke: 0 is an amplifier input, 1 is
            // HDMI2, anything else is a TV app name or an empty string.
            when (familyCinema.hisenseType) {
                0->{
                    device = resources.getStringArray(R.array.family_cinema_src_1)[familyCinema.hisenseSignal]
                }
                1->{
                    device = "HDMI2"
                }
                else->{
                    amplifierActivity?.getTvAppFilter()?.getAppName(FamilyCinema::class.java,familyCinema.hisenseSignal)?.let {
                        device = it
                    }
                }
            }
            tv.setText(device)
        } else {
            requireView().findViewById<TextView>(
                R.id.tv_family_app
            ).setText(resources.getStringArray(R.array.family_app)[familyCinema.app])
            val srcSets =
                resources.getStringArray(if (familyCinema.app == 0) R.array.family_cinema_src_0 else R.array.family_cinema_src_1)
            requireView().findViewById<TextView>(R.id.tv_family_src)
                .setText(srcSets[if (srcSets.size > familyCinema.signal) familyCinema.signal else 0])
        }
    }

    private fun isHisTvConnected(): Boolean {
        // A missing activity or a missing filter counts as not connected, because null == true is
        // false.
        return amplifierActivity?.getTvAppFilter()?.hasDevice() == true
    }

    private fun loadKaraoke() {
        val repositoryBuilder = RepositoryBuilder()
        // Each load builds a fresh repository addressed by the activity's host and channel ids.
        repositoryBuilder.setHostId(amplifierActivity?.getHostId())
        repositoryBuilder.setChannelId(amplifierActivity?.getChannelId())
        // The result is stored on the activity before it is drawn, so loadAppInfos and the
        // notification handlers can redraw from it later; errors are only printed.
        addDisposable(
            repositoryBuilder.build().getKaraoke().subscribe({ karaoke ->
                amplifierActivity?.setKaraoke(karaoke)
                updateKaraoke(karaoke)
            }) { error: Throwable ->
                error.printStackTrace()
            }
        )
    }

    private fun loadFamilyCinema() {
        val repositoryBuilder = RepositoryBuilder()
        repositoryBuilder.setHostId(amplifierActivity?.getHostId())
        repositoryBuilder.setChannelId(amplifierActivity?.getChannelId())
        // Stored first and then drawn, like loadKaraoke; a failure leaves the row as it was.
        addDisposable(
            repositoryBuilder.build().getFamilyCinema().subscribe({ familyCinema ->
                amplifierActivity?.setFamilyCinema(familyCinema)
                updateFamilyCinema(familyCinema)
            }) { error: Throwable ->
                error.printStackTrace()
            }
        )
    }

    private fun loadTvMate() {
        val repositoryBuilder = RepositoryBuilder()
        repositoryBuilder.setHostId(amplifierActivity?.getHostId())
        repositoryBuilder.setChannelId(amplifierActivity?.getChannelId())
        // Stored first and then drawn; a failure leaves the TV source row and the switch
        // unchanged.
        addDisposable(
            repositoryBuilder.build().getTvMate().subscribe({ tvMate ->
                amplifierActivity?.setTvMate(tvMate)
                updateTvMate(tvMate)
            }) { error: Throwable ->
                error.printStackTrace()
            }
        )
    }

    private fun loadHisTvInfo() {
        val repositoryBuilder = RepositoryBuilder()
        repositoryBuilder.setHostId(amplifierActivity?.getHostId())
        repositoryBuilder.setChannelId(amplifierActivity?.getChannelId())
            addDisposable(
                repositoryBuilder.build().getHisTvInfo().doFinally { LoadingDialogUtil.dismissLoading() }.subscribe(
                    { hisTvInfo: HisTVInfo ->
                        if(amplifierActivity!=null){
                            val tvAppFilter = TvAppFilter()
                            // connectState 1 turns force-enabled on; any other state leaves it
                            // off.
                            tvAppFilter.setForceEnabled(hisTvInfo.connectState == 1)
                            tvAppFilter.setDevice(hisTvInfo.device)
                            amplifierActivity?.setTvAppFilter(tvAppFilter)
                            // App names are requested before the missing state. When those names
                            // arrive, they redraw whatever karaoke and family cinema values exist
                            // by then.
                            loadAppInfos()
                            loadMissingInfo()
                        }
                    },
                    { _: Throwable? ->
                        loadMissingInfo()
                        ToastUtil.showToastText("获取信息失败，请退出重进")
                    }
                )
            )
    }

    private fun loadAppInfos() {
        // Requests the TV app list only when a HisTV is connected and the filter has no apps yet,
        // so a cached list is never fetched again.
        if (isHisTvConnected()) {
            if (amplifierActivity?.getTvAppFilter()?.getAppInfos() == null || amplifierActivity?.getTvAppFilter()?.getAppInfos()!!.isEmpty()) {
                val repositoryBuilder = RepositoryBuilder()
                repositoryBuilder.setHostId(amplifierActivity?.getHostId())
                repositoryBuilder.setChannelId(amplifierActivity?.getChannelId())
                addDisposable(
                    repositoryBuilder.build().getHisTVAppInfo().subscribe { list: List<HisTVAppInfo>? ->
                        if (list != null && !list.isEmpty()) {
                            amplifierActivity?.getTvAppFilter()?.setAppInfos(list)
                            amplifierActivity?.getFamilyCinema()?.let { updateFamilyCinema(it) }
                            amplifierActivity?.getKaraoke()?.let { updateKaraoke(it) }
                        }
                    }
                )
            }
        }
    }

    private fun loadVolume() {
        val repositoryBuilder = RepositoryBuilder()
        repositoryBuilder.setHostId(amplifierActivity?.getHostId())
        repositoryBuilder.setChannelId(amplifierActivity?.getChannelId())
        // Stored on the activity, and its effect field is then shown through showEffect.
        addDisposable(
            repositoryBuilder.build().getComVolume().subscribe({ comVolume ->
                amplifierActivity?.setComVolume(comVolume)
                showEffect(comVolume)
            }) { error: Throwable ->
                error.printStackTrace()
            }
        )
    }

    private fun applyModelLayout() {
        // devType is read from HostSettingActivity's static state. Every model except "C5" loses
        // the app rows and their dividers, and "A3" also loses the whole family cinema section.
        // The update methods set the divider visibility again when data arrives.
        if (HostSettingActivity.devType != "C5") {
            requireView().findViewById<View>(R.id.rl_ktv_app).visibility    = View.GONE
            requireView().findViewById<View>(R.id.rl_family_app).visibility = View.GONE
            requireView().findViewById<View>(R.id.divider_ktv_app).visibility    = View.GONE
            requireView().findViewById<View>(R.id.divider_family_app).visibility = View.GONE
            if (HostSettingActivity.devType == "A3") {
                requireView().findViewById<View>(R.id.tv_family).visibility    = View.GONE
                requireView().findViewById<View>(R.id.ll_family).visibility = View.GONE
            }
        }
    }
    private fun bindClickListeners() {
        // Each picker row passes a fixed key string to AmplifierPickerFragment, with a page title
        // from resources.
        requireView().findViewById<View>(R.id.rl_tv_src).setOnClickListener {
            amplifierActivity?.showPage(
                AmplifierPickerFragment.newInstance("tvSrc"),
                getString(R.string.signal_source)
            )
        }
        requireView().findViewById<View>(R.id.rl_ktv_app).setOnClickListener {
            amplifierActivity?.showPage(
                AmplifierPickerFragment.newInstance("ktvApp"),
                getString(R.string.app)
            )
        }
        requireView().findViewById<View>(R.id.rl_family_app).setOnClickListener {
            amplifierActivity?.showPage(
                AmplifierPickerFragment.newInstance("familyCinemaApp"),
                getString(R.string.app)
            )
        }
        requireView().findViewById<View>(R.id.rl_ktv_src).setOnClickListener {
            // With HisTV, the grouped source list opens with the current source preselected. The
            // elvis returns skip the tap entirely while no Karaoke has been loaded yet.
            if (isHisTvConnected()) {
                val sourceMediaItem =
                    buildSourceList(Karaoke::class.java)  as ArrayList<BaseMediaItem>
                val selectedSource = findSourceItem(
                    sourceMediaItem,
                    amplifierActivity?.getKaraoke()?.hisenseType ?: return@setOnClickListener,
                    amplifierActivity?.getKaraoke()?.hisenseSignal ?: return@setOnClickListener
                )
                amplifierActivity?.showPage(MediaSelectFragment(sourceMediaItem, selectedSource), getString(R.string.signal_source))
            }else{
                // Without HisTV, the plain picker opens under the "ktvSrc" key.
                amplifierActivity?.showPage(
                    AmplifierPickerFragment.newInstance("ktvSrc"),
                    getString(R.string.signal_source)
                )
            }

        }
        requireView().findViewById<View>(R.id.rl_family_src).setOnClickListener {
           // Same as the karaoke source row, but it reads and lists FamilyCinema sources and falls
           // back to the "familyCinemaSrc" picker.
           if (isHisTvConnected()) {
                val sourceMediaItem =
                    buildSourceList(FamilyCinema::class.java)  as ArrayList<BaseMediaItem>
                val selectedSource =  findSourceItem(
                    sourceMediaItem,
                    amplifierActivity?.getFamilyCinema()?.hisenseType ?: return@setOnClickListener,
                    amplifierActivity?.getFamilyCinema()?.hisenseSignal ?: return@setOnClickListener
                )
                amplifierActivity?.showPage(MediaSelectFragment(sourceMediaItem, selectedSource), getString(R.string.signal_source))
            }else{
               amplifierActivity?.showPage(
                   AmplifierPickerFragment.newInstance("familyCinemaSrc"),
                   getString(R.string.signal_source)
               )
           }
        }
        requireView().findViewById<View>(R.id.rl_mic).setOnClickListener {
            amplifierActivity?.showPage(KaraokeMicFragment(), getString(R.string.mic))
        }
        requireView().findViewById<View>(R.id.rl_volume).setOnClickListener {
            amplifierActivity?.showPage(FamilyVolumeFragment(), getString(R.string.volume))
        }
        requireView().findViewById<View>(R.id.rl_effect).setOnClickListener {
            amplifierActivity?.showPage(
                AmplifierPickerFragment.newInstance("comEffect"),
                getString(R.string.sound_effect)
            )
        }
        requireView().findViewById<View>(R.id.rl_setup).setOnClickListener {
            // The dialog is built once from the activity; its callback opens the major setup page.
            if (setupDialog == null) {
                setupDialog = amplifierActivity?.let { PasswordDialog(it) {
                    amplifierActivity?.showPage(MajorSetupFragment(), getString(R.string.major_setup))
                } }
            }
            if (!setupDialog!!.isShowing) {
                setupDialog!!.show()
            }
        }
        requireView().findViewById<View>(R.id.iv_switch).setOnClickListener {
            // The switch flips locally before anything is sent.
            val switchView = requireView().findViewById<ImageView>(R.id.iv_switch)
            switchView.isSelected = !switchView.isSelected
            // The explanatory dialog appears only when auto-play is turned on; its click listener
            // does nothing, so it only dismisses.
            if (switchView.isSelected) {
                amplifierActivity?.let {
                    DialogFactroy.Builder()
                        .setTitle("自动播放已开启")
                        .setMessage("系统将实时检测外接音源信号，有信号输入时将中断当前播放内容并自动播放外接音源声音。")
                        .setClickListener { _, _ -> }
                        .build(it).showOkDialog(R.layout.dialog_ok)
                }
            }
            // The new state is written into the activity's TvMate as 1 or 0 and then sent.
            amplifierActivity?.getTvMate()?.stat = if (switchView.isSelected) 1 else 0
            amplifierActivity?.sendTvMate()
        }
    }

    private fun findSourceItem(
        sourceMediaItem: List<BaseMediaItem>,
        group: Int,
        index: Int
    ): SourceMediaItem? {
        // A linear search that skips section headers. It returns the first SourceMediaItem whose
        // group and index both match, or null, for example when an app index is past the end of
        // the current app list.
        for (mediaItem in sourceMediaItem) {
            if (mediaItem is SourceMediaItem) {
                if (mediaItem.getGroup() == group && mediaItem.getIndex() == index)
                    return mediaItem
            }
        }
        return null
    }

    /**
     * Handles a SourceMediaItem posted on EventBus. Its bind class picks which model gets the new
     * group and index before that model is sent. Items bound to other classes are ignored, and
     * nothing is redrawn here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(mediaItem: SourceMediaItem) {
        if(mediaItem.getBindClass()==Karaoke::class.java){
            amplifierActivity?.getKaraoke()?.hisenseType = mediaItem.getGroup()
            amplifierActivity?.getKaraoke()?.hisenseSignal = mediaItem.getIndex()
            amplifierActivity?.sendKaraoke()
        }else  if(mediaItem.getBindClass()==FamilyCinema::class.java){
            amplifierActivity?.getFamilyCinema()?.hisenseType = mediaItem.getGroup()
            amplifierActivity?.getFamilyCinema()?.hisenseSignal = mediaItem.getIndex()
            amplifierActivity?.sendFamilyCinema()
        }
    }
    /**
     * 构建音源选择列表
     */
    private fun buildSourceList(cls:Class<*>): List<BaseMediaItem> {
        // Group numbers 0, 1 and 2 must stay in step with the when blocks in the update methods
        // and with findSourceItem. For example, three amplifier inputs and two apps give three
        // headers plus 3 + 1 + 2 sources, which is nine items.
        val list = mutableListOf<BaseMediaItem>()

        // ── 功放信号源 ────────────────────────────────────────────────
        list.add(SectionHeaderItem("功放信号源"))
        // In group 0, each index is the item's position in family_cinema_src_1, which is the same
        // array the update methods index with hisenseSignal.
        resources.getStringArray(R.array.family_cinema_src_1).forEachIndexed { index, name ->
            list.add(SourceMediaItem(0, index, name,cls))
        }

        // ── 电视信号源 ────────────────────────────────────────────────
        list.add(SectionHeaderItem("电视信号源"))
        // Group 1 holds a single entry, index 0, named HDMI2.
        list.add(SourceMediaItem(1, 0, "HDMI2",cls))

        // ── 电视应用（动态）────────────────────────────────────────────
        list.add(SectionHeaderItem("电视应用"))
        // The app group is filled from the filter using the bind class. With no filter or no
        // names, only its header appears.
        amplifierActivity?.getTvAppFilter()?.getAppNames(cls)?.forEachIndexed { index, name ->
            list.add(SourceMediaItem(2, index, name,cls))
        }

        return list
    }

    private fun showEffect(comVolume: ComVolume) {
        // comVolume.effect is used directly as an index into super_av_effect_names.
        requireView().findViewById<TextView>(R.id.tv_effect).text =
            resources.getStringArray(R.array.super_av_effect_names)[comVolume.effect]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Model-specific hiding and the listeners are set up before any data is drawn.
        applyModelLayout()
        bindClickListeners()
        if (amplifierActivity == null) return
        // Values the activity already holds are drawn at once, which covers a view that is rebuilt
        // after returning from a sub-page.
        amplifierActivity?.getTvMate()?.let { updateTvMate(it) }
        amplifierActivity?.getFamilyCinema()?.let { updateFamilyCinema(it) }
        amplifierActivity?.getKaraoke()?.let { updateKaraoke(it) }
        // With no filter yet, supported models first ask for HisTV info, and loadHisTvInfo goes on
        // to call loadAppInfos and loadMissingInfo itself. Other models skip that step, and
        // loadAppInfos makes no request while nothing is connected.
        if (amplifierActivity?.getTvAppFilter() == null) {
            if (TvAppFilter.isSupportedModel(RoomParamsHolder.getParams().deviceModel)) {
                loadHisTvInfo()
            } else {
                loadAppInfos()
                loadMissingInfo()
            }
        } else {
            loadAppInfos()
            loadMissingInfo()
        }
        // The volume is fetched only once; after that the cached value is reused.
        if (amplifierActivity?.getComVolume() == null) {
            loadVolume()
        } else {
            showEffect(amplifierActivity!!.getComVolume()!!)
        }
    }

    private fun loadMissingInfo() {
        // The local non-null copy shadows the field. Each part that is still missing is fetched on
        // its own, and parts already cached are not requested again.
        val amplifierActivity = amplifierActivity ?: return
        if (amplifierActivity.getTvMate() == null) {
            loadTvMate()
        }
        if (amplifierActivity.getKaraoke() == null) {
            loadKaraoke()
        }
        if (amplifierActivity.getFamilyCinema() == null) {
            loadFamilyCinema()
        }
    }

    /**
     * Each notification below stores the new value on the activity first and then redraws from it,
     * like the load callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(notifyTVMate: NotifyTVMate) {
        amplifierActivity?.setTvMate(notifyTVMate.tvMate)
        updateTvMate(notifyTVMate.tvMate)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(notifyKaraoke: NotifyKaraoke) {
        amplifierActivity?.setKaraoke(notifyKaraoke.karaoke)
        updateKaraoke(notifyKaraoke.karaoke)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(notifyFamilyCinema: NotifyFamilyCinema) {
        amplifierActivity?.setFamilyCinema(notifyFamilyCinema.familyCinema)
        updateFamilyCinema(notifyFamilyCinema.familyCinema)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(notifyComVolume: NotifyComVolume) {
        amplifierActivity?.setComVolume(notifyComVolume.comVolume)
        showEffect(notifyComVolume.comVolume)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(notifyDisconnectHisTV: NotifyDisconnectHisTV) {
        amplifierActivity?.getTvAppFilter()?.setForceEnabled(false)
        amplifierActivity?.getTvMate()?.let { updateTvMate(it) }
        amplifierActivity?.getKaraoke()?.let { updateKaraoke(it) }
        amplifierActivity?.getFamilyCinema()?.let { updateFamilyCinema(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(notifyHisTVAppInfo: NotifyHisTVAppInfo) {
        // A null or empty app list is ignored, so a stale notification does not erase names
        // already known.
        if (notifyHisTVAppInfo.appInfos == null || notifyHisTVAppInfo.appInfos.isEmpty()) {
            return
        }
        amplifierActivity?.getTvAppFilter()?.setAppInfos(notifyHisTVAppInfo.appInfos)
        amplifierActivity?.getTvMate()?.let { updateTvMate(it) }
        amplifierActivity?.getKaraoke()?.let { updateKaraoke(it) }
        amplifierActivity?.getFamilyCinema()?.let { updateFamilyCinema(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notify(notifyConnectHisTV: NotifyConnectHisTV) {
        // A null device or an empty tvName is ignored.
        if (notifyConnectHisTV.device == null || notifyConnectHisTV.device.tvName.length == 0) {
            return
        }
        // The device is set before force-enabled is turned on, and all three rows are then
        // redrawn.
        amplifierActivity?.getTvAppFilter()?.setDevice(notifyConnectHisTV.device)
        amplifierActivity?.getTvAppFilter()?.setForceEnabled(true)
        amplifierActivity?.getTvMate()?.let { updateTvMate(it) }
        amplifierActivity?.getKaraoke()?.let { updateKaraoke(it) }
        amplifierActivity?.getFamilyCinema()?.let { updateFamilyCinema(it) }
    }
}

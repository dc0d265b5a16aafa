/*
 * Builds the music home screen as one mixed grid list from five sections: daily music, rank lists,
 * radios, singer categories and playlist categories. Each section is held by index in sections,
 * matching the titles array. A pull-to-refresh fills the singer section locally, then on an IO
 * thread starts four repository requests and waits on a CountDownLatch for up to 10 seconds. Each
 * result or error counts the latch down, and dispatchSection rebuilds the whole item list from
 * every loaded section in index order. The fragment also acts as KgLoginHost, starting a
 * music-service login on lazy load and reacting to NotifyKGUserInfo events for the current host.
 */
package velredor.com.velredor.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.event.home.GoAllRank;
import velredor.com.velredor.event.home.GoMoreMusic;
import velredor.com.velredor.event.home.GoRecommendRadio;
import velredor.com.velredor.ui.activity.PlayBarActivity;
import velredor.com.velredor.ui.kg.KGActivity;
import velredor.com.velredor.ui.kg.SelectMusicLoginServiceActivity;
import velredor.com.velredor.adapter.MixedContentAdapter;
import velredor.com.velredor.adapter.MixedContentAdapter.MixedItem;
import velredor.com.velredor.adapter.MixedContentAdapter.MixedListener;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.constant.RegexValidator;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.baselib.weiget.SRecyclerView;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.KgAccountService;
import com.velredor.android.baapi.bean.KGLoginResult;
import com.velredor.android.baapi.bean.SingerCategroy;
import com.velredor.android.baapi.bean.albumSet.CloudRadioSet;
import com.velredor.android.baapi.bean.cloudmusic.DissCategory;
import com.velredor.android.baapi.bean.cloudmusic.DissCategoryGroup;
import com.velredor.android.baapi.bean.cloudmusic.TopCate.CloudToplistSet;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.android.baapi.event.NotifyKGUserInfo;
import com.velredor.support.kg.KgLoginHelper;
import com.velredor.support.kg.KgLoginHost;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetRadioFragment2 extends BaseFragment implements MixedListener, KgLoginHost {
    private RefreshLayout refreshLayout;
    private MixedContentAdapter adapter;
    /**
     * Section titles by index. dispatchSection uses indexes 0 to 2 as list headers and 3 as the
     * singer header, and onCategoryMoreClick matches indexes 0 to 2 against the clicked title.
     */
    private String[] titles = new String[]{"每日推荐", "排行榜", "推荐电台", "歌手分类", "歌单分类"};
    private List<MixedItem> items = new ArrayList();
    /**
     * Holds the full filtered daily music list. sections[0] holds only a view of its first three
     * entries, while clicks play the whole list.
     */
    private List<CloudMusic> musicList = new ArrayList();
    private List<CloudToplistSet> toplists = new ArrayList();
    private List<CloudRadioSet> radios = new ArrayList();
    /**
     * One slot per section index. A null slot is skipped when the list is rebuilt, so each section
     * appears as soon as its data arrives.
     */
    private volatile List<?>[] sections = new List[5];
    /**
     * Replaced on each refresh by loadMusicResource, and counted down by dispatchSection for
     * sections other than 3 and by onLoadError.
     */
    private CountDownLatch latch;
    private CheckBox checkBox;

    private void loadToplists() {
        addDisposable(new RepositoryBuilder().build()
                .getCloudToplists()
                .subscribe(toplistSets -> {
                    toplists = toplistSets;
                    // Only the first three lists are shown inline: 5 received gives end 3, and 2
                    // received gives end 2. The whole list stays in toplists for the "more" event.
                    int end = toplistSets.size() <= 3 ? toplistSets.size() : 3;
                    sections[1] = toplistSets.subList(0, end);
                    dispatchSection(1);
                }, this::onLoadError));
    }

    private void loadDissCategories() {
        addDisposable(new RepositoryBuilder().build()
                .getDissCategories()
                .subscribe(list -> {
                    sections[4] = list;
                    dispatchSection(4);
                }, this::onLoadError));
    }

    /**
     * Clears the stored user info and asks for login. Status 1 means logged in; any other status
     * opens a login activity with the app credentials and host ids from the result.
     */
    private void startKgActivity(String hostId) {
        //重置用户信息
        PublicPreferences.getInstance().putString(RegexValidator.userInfoKey, "");
        //重新尝试登录
        requestLogin(activity, loginResult -> {
            if (loginResult.status != 1) {
                // A kgVersion of "2.0" selects SelectMusicLoginServiceActivity, and any other
                // value selects KGActivity.
                Intent intent = new Intent(activity,
                        "2.0".equals(loginResult.kgVersion) ? SelectMusicLoginServiceActivity.class : KGActivity.class);
                intent.putExtra("appId", loginResult.appInfo.appId);
                intent.putExtra("appKey", loginResult.appInfo.appKey);
                intent.putExtra("uuid", loginResult.appInfo.uuid);
                intent.putExtra("hostId", hostId);
                String udid = RoomParamsHolder.getParams().getUdid();
                // A missing udid is sent as an empty string rather than null.
                intent.putExtra("mHostUdId", udid == null ? "" : udid);
                startActivity(intent);
            } else {
                // Tagging the event with this class name makes notify return before refreshing or
                // saving, since the user info is saved on the next line.
                EventBus.getDefault().post(new NotifyKGUserInfo(loginResult.kgUserInfo, NetRadioFragment2.class.getSimpleName(), RoomParamsHolder.getParams().getBaDeviceHostId()));
                PublicPreferences.getInstance().putString(RegexValidator.userInfoKey, JSON.toJSONString(loginResult.kgUserInfo));
            }
        });
    }

    /**
     * Runs on an IO thread from refreshData: it starts four asynchronous requests, then blocks
     * until the latch reaches zero or 10 seconds pass. The await result is not checked, so true is
     * returned on timeout as well. Only an exception from await gives false, which finishes the
     * refresh as failed.
     */
    private boolean loadMusicResource() {
        Log.d(simpleName, "getMusicResouce in " + Thread.currentThread());
        loadMusic();
        loadToplists();
        loadRadios();
        loadDissCategories();

        try {
            // Four matches the requests started above. Singer categories are built synchronously,
            // and dispatchSection does not count them.
            int taskCount = 4;
            latch = new CountDownLatch(taskCount);
            latch.await(10, TimeUnit.SECONDS);
        } catch (Exception ex) {
            Log.e(simpleName, "countDownLatch await > " + ex);
            return false;
        }
        Log.e(simpleName, "countDownLatch await  complete ");
        return true;
    }

    private void loadRadios() {
        addDisposable(new RepositoryBuilder().build()
                .getCloudRadios()
                .subscribe(
                        radioSets -> {
                            radios = radioSets;
                            int end = radioSets.size() <= 3 ? radioSets.size() : 3;
                            sections[2] = radioSets.subList(0, end);
                            dispatchSection(2);
                        },
                        this::onLoadError));
    }

    /**
     * Fills section 3 on the calling thread from a fixed list of key and label pairs, so singer
     * categories show without a network request.
     */
    private void loadSingerCategories() {
        List<SingerCategroy> list = new ArrayList<>();
        list.add(new SingerCategroy("all_all", "热门"));
        list.add(new SingerCategroy("dl_man", "内地男"));
        list.add(new SingerCategroy("dl_worman", "内地女"));
        list.add(new SingerCategroy("cn_team", "内地组合"));
        list.add(new SingerCategroy("gt_man", "港台男"));
        list.add(new SingerCategroy("gt_worman", "港台女"));
        list.add(new SingerCategroy("gt_team", "港台组合"));
        list.add(new SingerCategroy("k_man", "韩国男"));
        list.add(new SingerCategroy("k_worman", "韩国女"));
        list.add(new SingerCategroy("k_team", "韩国组合"));
        list.add(new SingerCategroy("j_man", "日本男"));
        list.add(new SingerCategroy("j_woman", "日本女"));
        list.add(new SingerCategroy("j_team", "日本组合"));
        list.add(new SingerCategroy("eu_man", "欧美男"));
        list.add(new SingerCategroy("eu_woman", "欧美女"));
        list.add(new SingerCategroy("eu_team", "欧美组合"));
        list.add(new SingerCategroy("other_other", "其他"));
        sections[3] = list;
        dispatchSection(3);
    }

    private void loadMusic() {
        addDisposable(new RepositoryBuilder().build()
                .getDefaultCloudMusic()
                .subscribe(
                        list -> {
                            onMusicLoaded(list);
                        },
                        this::onLoadError));
    }

    /**
     * A null or empty response keeps the previous list and does not dispatch section 0, so this
     * request does not count down the latch.
     */
    private void onMusicLoaded(List<CloudMusic> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        musicList.clear();
        for (CloudMusic music : list) {
            // Entries flagged invalid are dropped before the first three are taken for display.
            if (!music.isInvalid()) {
                musicList.add(music);
            }
        }
        int end = musicList.size() <= 3 ? musicList.size() : 3;
        sections[0] = musicList.subList(0, end);
        dispatchSection(0);
    }

    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        SRecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        int spanCount = 12;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // Spaces type-3 items by their neighbours. An item with type-3 items on both sides gets
        // 1dp on each side, the first of a run gets 2dp on the right, and any other gets 2dp on
        // the left. For type-3 items at positions 1, 2 and 3 after a header at 0, position 1 gets
        // right 2dp, position 2 gets 1dp on both sides, and position 3 gets left 2dp.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int dividerSize = AppUtils.dpToPxInt(2);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 3:
                        if (isSingerItem(position + 1) && isSingerItem(position - 1)) {
                            outRect.right = AppUtils.dpToPxInt(1);
                            outRect.left = AppUtils.dpToPxInt(1);
                        } else if (isSingerItem(position + 1)) {
                            outRect.right = AppUtils.dpToPxInt(2);
                        } else {
                            outRect.left = AppUtils.dpToPxInt(2);
                        }
                        break;
                    // Category cells of type 5 get a 2dp gap below and to the right; applySpacing
                    // ignores the position.
                    case 5:
                        applySpacing(outRect, position);
                        break;
                }
            }

            private void applySpacing(Rect outRect, int position) {
                outRect.bottom = dividerSize;
                outRect.right = dividerSize;
            }
        });
        adapter = new MixedContentAdapter(items, this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        // autoRefresh calls in onLazyLoad and notify also reach refreshData through this listener.
        refreshLayout.setOnRefreshListener(r -> refreshData());
    }

    /**
     * The singer section is set first on the main thread. The other four loads run inside the
     * Flowable on the IO scheduler, and the outcome is delivered on the main thread to end the
     * refresh animation.
     */
    private void refreshData() {
        loadSingerCategories();
        addDisposable(io.reactivex.Flowable.create(emitter -> emitter.onNext(loadMusicResource()), io.reactivex.BackpressureStrategy.ERROR)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe(s -> {
                    Log.e(simpleName, s + " , " + "getMusicResouce subscribe in " + Thread.currentThread());
                    // The view may be gone by the time the wait ends.
                    if (null != refreshLayout) {
                        refreshLayout.finishRefresh((Boolean) s);
                    }
                }, throwable -> {
                    if (null != refreshLayout) {
                        refreshLayout.finishRefresh(false);
                    }
                    Log.e(simpleName, "loadData > " + throwable);
                }));
    }

    /**
     * Counting down on failure keeps a failed request from holding the wait for the full 10
     * seconds.
     */
    private void onLoadError(Throwable throwable) {
        Log.e(simpleName, "onResultFail > " + throwable);
        if (null != latch) {
            latch.countDown();
        }
    }

    /**
     * Plays the given list starting at the chosen track. A successful play of a track whose
     * privilege is 5 shows the matching notice toast, and any error shows a generic failure toast.
     */
    private void playMusic(List<CloudMusic> list, Music music) {
        addDisposable(new RepositoryBuilder().build()
                .playCloudMusicList(music, list)
                .subscribe(s -> {
                    if (s && music.privilege == 5) {
                        ToastUtil.showToastText(getString(R.string.music_privilege_5_toast));
                    }
                }, throwable -> ToastUtil.showToastText("播放失败")));
    }

    /**
     * True only when the position is inside the adapter range and holds view type 3. Neighbours
     * outside the range at either end count as false.
     */
    private boolean isSingerItem(int targetPosition) {
        if (targetPosition < 0) {
            return false;
        }
        if (targetPosition > adapter.getItemCount() - 1) {
            return false;
        }
        return 3 == adapter.getItemViewType(targetPosition);
    }

    @Override
    public void onItemClick(MixedItem item) {
        // Music items play the whole filtered list, not just the three shown. Rank and radio sets
        // are posted sticky, so a screen that subscribes later still receives them.
        if (item.data instanceof CloudMusic) {
            playMusic(musicList, (CloudMusic) item.data);
        } else if (item.data instanceof CloudToplistSet || item.data instanceof CloudRadioSet) {
            EventBus.getDefault().postSticky(item.data);
        }
    }

    @Override
    public void onCategoryMoreClick(String categoryTitle) {
        // Only the first three titles lead anywhere, and each event carries the full list kept for
        // that section.
        if (titles[0].equals(categoryTitle)) {
            EventBus.getDefault().post(new GoMoreMusic(categoryTitle, musicList));

        } else if (titles[1].equals(categoryTitle)) {
            EventBus.getDefault().post(new GoAllRank(categoryTitle, toplists));

        } else if (titles[2].equals(categoryTitle)) {
            EventBus.getDefault().post(new GoRecommendRadio(categoryTitle, radios));
        }
    }

    @Override
    public void onMusicMoreClick(MixedItem item) {
        if (item.data instanceof CloudMusic) {
            playMusic(musicList, (CloudMusic) item.data);
        }
    }

    /**
     * Adds one type-4 header from titles[3], followed by one type-5 cell per category.
     */
    private void addSingerItems(List<SingerCategroy> categroies) {
        items.add(new MixedItem(4, titles[3]));
        for (SingerCategroy singerCategroy : categroies) {
            items.add(new MixedItem(5, singerCategroy));
        }
    }

    /**
     * Unlike singers, each playlist group brings its own header from its group name.
     */
    private void addDissItems(List<DissCategoryGroup> categroies) {
        for (DissCategoryGroup dissCategoryGroup : categroies) {
            items.add(new MixedItem(4, dissCategoryGroup.categoryGroupName));
            for (DissCategory dissCategory : dissCategoryGroup.items) {
                items.add(new MixedItem(5, dissCategory));
            }
        }
    }

    /**
     * Synchronized because responses may arrive on different threads and all share items. Sections
     * are rebuilt in index order 0 to 4, so the layout order stays fixed whatever order the
     * responses arrive in.
     */
    private synchronized void dispatchSection(int index) {
        Log.e(simpleName, "tempDataTranfer " + index);

        // Section 3 is excluded because it is not among the four awaited tasks.
        if (index != 3 && latch != null) {
            latch.countDown();
            Log.e(simpleName, "getCount " + latch.getCount());
        }
        List<?> tData = sections[index];
        // An empty section changes nothing on screen, but its latch count has already been taken.
        if (null == tData || tData.isEmpty()) {
            return;
        }
        int count = sections.length;
        items.clear();
        for (int i = 0; i < count; i++) {
            List<?> data = sections[i];
            if (null != data) {
                if (i == 3) {
                    addSingerItems((List<SingerCategroy>) data);
                } else if (i == 4) {
                    addDissItems((List<DissCategoryGroup>) data);
                } else {
                    // Sections 0 to 2 each get a type-2 header with their title, then one type-3
                    // item per entry.
                    items.add(new MixedItem(2, titles[i]));
                    for (Object non : data) {
                        items.add(new MixedItem(3, non));
                    }
                }
            }
        }
        // The whole list is replaced, so a full data-set change is signalled.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_net_radio, container, false);
        initViews(rootView);
        // Guarded so that a view recreated while the fragment lives does not register it twice;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    protected void onLazyLoad() {
        String hostId = RoomParamsHolder.getParams().getBaDeviceHostId();
        refreshLayout.autoRefresh();
        // The login flow starts only for host ids that AppUtils.isKnownDevicePrefix accepts.
        if (AppUtils.isKnownDevicePrefix(hostId)) {
            startKgActivity(hostId);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyKGUserInfo message) {
        // Events meant for another host device are ignored.
        if (!message.bean.sendId.equals(RoomParamsHolder.getParams().getBaDeviceHostId())) {
            return;
        }
        if (null != adapter) {
            // Bought content is shown only for a KG-provided account with a non-empty user id.
            adapter.setShowBought("KG".equals(message.kgUserInfo.serviceProvider) && !TextUtils.isEmpty(message.kgUserInfo.userId));
        }
        if (activity instanceof PlayBarActivity) {
            ((PlayBarActivity) activity).setUserInfo(message.kgUserInfo);
        }
        // Events this fragment posted itself stop here. Other events clear the list on logout, or
        // reload it on login.
        if (NetRadioFragment2.class.getSimpleName().equals(message.from)) {
            return;
        }
        if (TextUtils.isEmpty(message.kgUserInfo.userId)) {
            adapter.clearItems();
        } else {
            refreshLayout.autoRefresh();
        }
        //保存用户信息
        PublicPreferences.getInstance().putString(RegexValidator.userInfoKey, JSON.toJSONString(message.kgUserInfo));
    }

    /**
     * Each call builds a fresh repository instance.
     */
    @Override
    public KgAccountService getApiService() {
        return new RepositoryBuilder().build();
    }

    @Override
    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        return super.getDisposables();
    }

    @Override
    public void bindNoAgainCheckBox(CheckBox cb) {
        this.checkBox = cb;
    }

    @Override
    public boolean isNoAgainChecked() {
        // False until a checkbox has been bound.
        return null != checkBox && checkBox.isChecked();
    }

    @Override
    public void onNoticeConfirmed() {
        KgLoginHelper.clearSession(this);
    }

    /**
     * When the result says the statement is not yet confirmed, the notice dialog is shown first
     * and onSuccess runs when it is dismissed; otherwise onSuccess runs at once. The subscription
     * is tracked in the fragment's disposables.
     */
    @Override
    public void requestLogin(Activity activity, androidx.core.util.Consumer<KGLoginResult> onSuccess) {
        Disposable disposable = getApiService().login(false, 1, "")
                .subscribe(loginResult -> {
                    if (!loginResult.confirmStatement) {
                        showNoticeDialog(activity, dialog -> onSuccess.accept(loginResult));
                    } else {
                        onSuccess.accept(loginResult);
                    }
                }, e -> ToastUtil.showToastText("获取音乐服务信息失败"));
        getDisposables().add(disposable);
    }

    @Override
    public void requestLoginWithFailure(Activity activity, androidx.core.util.Consumer<KGLoginResult> onSuccess, androidx.core.util.Consumer<Object> onFailure) {
        KgLoginHelper.checkAndLogin(this, activity, onSuccess, onFailure::accept);
    }

    @Override
    public void showNoticeDialog(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        KgLoginHelper.showUsageNotice(this, activity, onDismissListener);
    }
}

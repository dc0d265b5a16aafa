/*
 * Builds a home screen of five music sections in a 12-span grid list. Each section is filled by
 * its own asynchronous repository request, except singer categories, which come from a fixed local
 * list. Every loader stores its data in the shared sections array and calls refreshSection, which
 * rebuilds the whole items list the adapter reads, so sections can arrive in any order. Taps on
 * entries either start playback through a guarded request with a progress dialog, or post events
 * on the default EventBus. createView must run before any load result arrives, because
 * refreshSection and the item spacing both use the adapter it creates.
 */
package velredor.com.velredor.ui.fragment;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.widget.CheckBox;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.RoomParamsHolder;
import velredor.com.velredor.event.home.GoAllRank;
import velredor.com.velredor.event.home.GoMoreMusic;
import velredor.com.velredor.event.home.GoRecommendRadio;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.view.CheckBoxHost;
import velredor.com.velredor.ui.adapter.MusicAdapter;
import velredor.com.velredor.ui.adapter.MusicAdapter.Item;
import velredor.com.velredor.ui.adapter.MusicAdapter.OnItemClickListener;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.KGUserInfo;
import com.velredor.android.baapi.bean.PlayRes;
import com.velredor.support.kg.bean.KGLoginSuccess;
import com.velredor.android.baapi.bean.SingerCategroy;
import com.velredor.android.baapi.bean.albumSet.CloudRadioSet;
import com.velredor.android.baapi.bean.cloudmusic.DissCategoryGroup;
import com.velredor.android.baapi.bean.cloudmusic.TopCate;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Media;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicFragment extends BaseFragment implements CheckBoxHost, OnItemClickListener {
    private MusicAdapter adapter;
    /**
     * Flat row list handed to MusicAdapter at construction; refreshSection clears and refills this
     * same instance in place instead of replacing it.
     */
    private List<Item> items = new ArrayList<>();

    /**
     * Section titles, where index i labels sections[i]; onHeaderMore compares a header's text
     * against the first three to pick which event to post.
     */
    private final String[] titles = {"每日推荐", "排行榜", "推荐电台", "歌手分类", "歌单分类"};
    /**
     * Full, uncapped results of the last music, toplist and radio loads; the grid shows at most
     * three of each, while onHeaderMore passes these whole lists on.
     */
    private List<CloudMusic> musicList = new ArrayList<>();
    private List<TopCate.CloudToplistSet> toplistList = new ArrayList<>();
    private List<CloudRadioSet> radioList = new ArrayList<>();

    // One data list per section, indexed like titles
    private volatile List<?>[] sections = new List[5];

    private CheckBox checkBox;
    /**
     * Tracks the "playMedia" key: playMedia goes ahead only when startRequest returns true, and
     * onPlayResult acts only when finishRequest returns true.
     */
    private RequestGuard requestGuard = new RequestGuard();


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_net_radio, container, false);
        // The adapter is created here, and it has to exist before any loader callback reaches
        // refreshSection, which calls notifyDataSetChanged on it without a null check.
        initRecyclerView(view);
        return view;
    }

    @Override
    public void onUserInfo(KGUserInfo userInfo) {

    }

    @Override
    protected void onLazyLoad() {
        loadAll();
        // The device host check runs only when the shared room params hold a non-empty host id;
        // both null and an empty string skip it.
        if (!TextUtils.isEmpty(RoomParamsHolder.getParams().getBaDeviceHostId()))
            checkDeviceHost(activity, RoomParamsHolder.getParams().getBaDeviceHostId());
    }

    /**
     * The three network loads return at once and fill their sections later, while tryLazyLoad
     * fills the singer section synchronously, so that section is set before this method returns.
     */
    private void loadAll() {
        loadMusic();
        loadTopCates();
        loadRadios();
        tryLazyLoad();
        loadDissCategories();
    }

    /**
     * Reloads every section after a login event delivered on the main thread; because
     * refreshSection rebuilds from scratch, repeated loads replace rows rather than duplicate
     * them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void kgLoginSuccess(KGLoginSuccess event) {
        loadAll();
    }

    // Singer categories are fixed on the client
    private void tryLazyLoad() {
        // The 18 categories appear under the singer header in this insertion order.
        List<SingerCategroy> categroys = new ArrayList<>();
        categroys.add(new SingerCategroy("all_all", "热门"));
        categroys.add(new SingerCategroy("cn_man", "华语男"));
        categroys.add(new SingerCategroy("cn_worman", "华语女"));
        categroys.add(new SingerCategroy("cn_team", "华语组合"));

        categroys.add(new SingerCategroy("k_man", "韩国男"));
        categroys.add(new SingerCategroy("k_worman", "韩国女"));
        categroys.add(new SingerCategroy("k_team", "韩国组合"));

        categroys.add(new SingerCategroy("j_man", "日本男"));
        categroys.add(new SingerCategroy("j_woman", "日本女"));
        categroys.add(new SingerCategroy("j_team", "日本组合"));

        categroys.add(new SingerCategroy("eu_man", "欧美男"));
        categroys.add(new SingerCategroy("eu_woman", "欧美女"));
        categroys.add(new SingerCategroy("eu_team", "欧美组合"));

        categroys.add(new SingerCategroy("c_orchestra", "乐团"));
        categroys.add(new SingerCategroy("c_performer", "演奏家"));
        categroys.add(new SingerCategroy("c_composer", "作曲家"));
        categroys.add(new SingerCategroy("c_cantor", "指挥家"));

        categroys.add(new SingerCategroy("other_other", "其他"));

        // This list is never empty, so refreshSection never skips this call.
        sections[3] = categroys;
        refreshSection(3);
    }

    private void loadRadios() {
        addDisposable(new RepositoryBuilder().build().getCloudRadios().subscribe(new Consumer<List<CloudRadioSet>>() {
            @Override
            public void accept(List<CloudRadioSet> radios) throws Exception {
                // Keeps the full list for the header's more action before the displayed part is
                // capped.
                MusicFragment.this.radioList = radios;
                onRadiosLoaded(radios);
            }
        }));
    }

    private void onRadiosLoaded(List radios) throws Exception {
        // At most three radios are shown: 5 results keep size 3, 2 results give size 2, and 0
        // results give an empty subList. refreshSection skips that empty list, but a later rebuild
        // from another section still adds the radio header with no entries, because the stored
        // list is non-null.
        int size = 3;
        if (radios.size() <= 3) {
            size = radios.size();
        }

        sections[2] = radios.subList(0, size);
        refreshSection(2);
    }

    private void loadDissCategories() {
        addDisposable(new RepositoryBuilder().build().getDissCategories().subscribe(new Consumer<List<DissCategoryGroup>>() {
            @Override
            public void accept(List<DissCategoryGroup> dissCategories) throws Exception {
                onDissCategoriesLoaded(dissCategories);
            }
        }));
    }

    private void onDissCategoriesLoaded(List dissCategories) throws Exception {
        // Unlike the other network sections, every group is kept here, and addDissCategories gives
        // each group its own header.
        sections[4] = dissCategories;
        refreshSection(4);
    }

    private void loadMusic() {
        addDisposable(new RepositoryBuilder().build().getDefaultCloudMusic().subscribe(new Consumer<List<CloudMusic>>() {
            @Override
            public void accept(List<CloudMusic> cloudMusics) {
                onMusicLoaded(cloudMusics);
            }
        }));
    }

    private void onMusicLoaded(List<CloudMusic> cloudMusics) {
        // Keeps the full result, then applies the same three-item cap used for radios.
        musicList = cloudMusics;
        int size = 3;
        if (cloudMusics.size() <= 3) {
            size = cloudMusics.size();
        }
        sections[0] = cloudMusics.subList(0, size);
        refreshSection(0);
    }

    private void loadTopCates() {
        addDisposable(new RepositoryBuilder().build().getCloudToplists().subscribe(new Consumer<List<TopCate.CloudToplistSet>>() {
            @Override
            public void accept(List<TopCate.CloudToplistSet> toplists) throws Exception {
                onTopCatesLoaded(toplists);
            }
        }));
    }

    private void onTopCatesLoaded(List toplists) throws Exception {
        toplistList = toplists;
        int size = 3;
        if (toplists.size() <= 3) {
            size = toplists.size();
        }
        sections[1] = toplists.subList(0, size);
        refreshSection(1);
    }

    /**
     * Rebuilds the entire items list from all sections whenever the given section has data, and is
     * synchronized so two rebuilds cannot interleave their clear and add steps. Example: with
     * sections 0 and 3 loaded and 1, 2 and 4 still null, items becomes a type 2 header plus up to
     * three type 3 rows, then a type 4 header plus 18 type 5 rows.
     */
    private synchronized void refreshSection(int section) {
        List list = sections[section];
        // An empty or missing result for the given section leaves the current rows untouched.
        if (list == null || list.isEmpty()) {
            return;
        }
        int len = sections.length;
        items.clear();

        for (int i = 0; i < len; i++) {
            List data = sections[i];
            // Sections whose request has not completed are skipped; a loaded but empty list at
            // index 0 to 3 still adds its header.
            if (data == null) continue;
            if (i == 3) {
                addSingerCategories(data);
            } else if (i == 4) {
                addDissCategories(data);
            } else {
                // Sections 0 to 2 use view type 2 for the header and type 3 for each entry, and
                // the spacing code and isMusicItem treat type 3 as these rows.
                items.add(new Item(2, titles[i]));
                for (Object d : data) {
                    items.add(new Item(3, d));
                }
            }
        }
        // The whole list is signalled as changed, since it may grow or shrink between calls.
        adapter.notifyDataSetChanged();
    }

    private void addSingerCategories(List categroys) {
        // Singer and playlist-category sections use type 4 headers and type 5 entries, which the
        // decoration pads 2dp on the bottom and right.
        items.add(new Item(4, titles[3]));
        for (Object d : categroys) {
            items.add(new Item(5, d));
        }
    }

    private void addDissCategories(List dgroups) {
        for (Object dg : dgroups) {
            DissCategoryGroup group = (DissCategoryGroup) dg;
            // Each group's own name becomes its header, so titles[4] never appears in the list.
            items.add(new Item(4, group.categoryGroupName));
            for (Object d : group.items) {
                items.add(new Item(5, d));
            }
        }
    }


    private void initRecyclerView(View view) {
        SRecyclerView recyclerView = (SRecyclerView) view.findViewById(R.id.recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 12);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int type = adapter.getItemViewType(position);
                switch (type) {
                    case 5:
                        applyBottomRightSpacing(outRect, position);
                        break;
                    // For a run of type 3 rows, the first row gets 2dp on the right, middle rows
                    // get 1dp on each side, and the last or a lone row gets 2dp on the left.
                    // Example: with a header at 4, rows 5 to 7 and a header at 8, row 5 has no
                    // type 3 row before it so right is 2dp; row 6 gets 1dp on both sides; row 7
                    // has none after it so left is 2dp.
                    case 3:
                        if (isMusicItem(position + 1) && isMusicItem(position - 1)) {
                            outRect.right = AppUtils.dpToPxInt(1f);
                            outRect.left = AppUtils.dpToPxInt(1f);
                        } else if (isMusicItem(position + 1)) {
                            outRect.right = AppUtils.dpToPxInt(2f);
                        } else {
                            outRect.left = AppUtils.dpToPxInt(2f);
                        }
                        break;

                }
            }

            private void applyBottomRightSpacing(Rect outRect, int position) {
                outRect.bottom = AppUtils.dpToPxInt(2f);

                outRect.right = AppUtils.dpToPxInt(2f);
            }
        });

        adapter = new MusicAdapter(items, this);

        recyclerView.setAdapter(adapter);
    }

    private boolean isMusicItem(int i) {
        // The range checks stop neighbour lookups at -1 or one past the end from reaching the
        // adapter, so the first and last rows count as having no type 3 neighbour on that side.
        if (i < 0) return false;
        if (i > adapter.getItemCount() - 1) return false;
        int type = adapter.getItemViewType(i);
        return 3 == type;
    }

    @Override
    public void onItemPlay(Item item) {
        // Only music entries respond to play; every other entry type is ignored.
        if (item.data instanceof CloudMusic) {
            playMedia((CloudMusic) item.data);
        }
    }

    @Override
    public void onItemSelect(Item item) {
        // Music plays directly, while toplist and radio entries are posted as sticky events, so a
        // subscriber that registers later still receives the last one. Singer and
        // playlist-category entries do nothing here.
        if (item.data instanceof CloudMusic) {
            playMedia((CloudMusic) item.data);
        } else if (item.data instanceof TopCate.CloudToplistSet || item.data instanceof CloudRadioSet) {
            EventBus.getDefault().postSticky(item.data);
        }
    }

    @Override
    public void onHeaderMore(String title) {
        // Matches by title text, not by index, and passes the full uncapped lists. Headers titled
        // titles[3], titles[4] or any other text post nothing.
        if (titles[0].equals(title)) {
            EventBus.getDefault().post(new GoMoreMusic(title, musicList));
        } else if (titles[1].equals(title)) {
            EventBus.getDefault().post(new GoAllRank(title, toplistList));//跳转排行榜
        } else if (titles[2].equals(title)) {
            EventBus.getDefault().post(new GoRecommendRadio(title, radioList));//跳转电台
        }
    }

    private void playMedia(Media media) {
        // A refused start returns before the dialog is shown; the rejection callback passed here
        // leads to onPlayResult(false).
        if (!requestGuard.startRequest("playMedia", getDisposables(), key -> onPlayRejected(key))) {
            return;
        }
        showProgressDialog();
        addDisposable(new RepositoryBuilder().build().playMedia(media)
                .subscribe(new Consumer<PlayRes>() {
                    @Override
                    public void accept(PlayRes suc) {
                        // The success and error paths both end in onPlayResult, the one place that
                        // closes the dialog.
                        onPlayResult(suc.success);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onPlayError(throwable);
                    }
                }));
    }

    private void onPlayRejected(String key) {
        onPlayResult(false);
    }

    private void onPlayError(Throwable throwable) throws Exception {
        onPlayResult(false);
    }

    private void onPlayResult(boolean suc) {
        // When finishRequest returns false, neither the dialog is closed nor the failure toast
        // shown.
        if (!requestGuard.finishRequest("playMedia")) {
            return;
        }
        closeProgressDialog();
        if (!suc) {
            ToastUtil.showToastText("播放失败");
        }
    }

    @Override
    public boolean isChecked() {
        // Returns false until setCheckBox supplies a non-null box.
        if (checkBox != null) {
            return checkBox.isChecked();
        }
        return false;
    }

    @Override
    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public io.reactivex.disposables.CompositeDisposable disposables() {
        // Hands out the base fragment's own composite from getDisposables, not a separate one.
        return getDisposables();
    }
}

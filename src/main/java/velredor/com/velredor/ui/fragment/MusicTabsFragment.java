/*
 * Base screen for a collection of songs shown in three tabs (songs, singers, albums), each a
 * MusicListFragment2 page in a ViewPager. Subclasses fill the shared musicList and call
 * refreshCounts. That method gives the list to the songs page, gives sorted copies to the singer
 * and album pages, and writes counts into the tab titles. createView builds the pages, tabs, click
 * handlers and LoadSir state views in that order, then calls the subclass's loadData. The fragment
 * stays registered with EventBus from onCreate to onDestroy and rebuilds the tab counts when a
 * DelSelectedMusics event arrives.
 */
package velredor.com.velredor.ui.fragment;

import app.pinyin.PinyinConverter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.DelSelectedMusics;
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.helper.loadstate.EmptyDataView;
import velredor.com.velredor.helper.loadstate.LoadErrorView;
import velredor.com.velredor.helper.loadstate.NetDisableView;
import velredor.com.velredor.ui.activity.qr.QrCallback;
import velredor.com.velredor.ui.view.TabIndicatorUtil;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.MvpView;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.media.Music;
import com.google.android.material.tabs.TabLayout;
import com.kingja.loadsir.core.LoadService;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MusicTabsFragment extends BaseFragment implements MvpView, QrCallback {
    /**
     * Switches the ly_content area between loading, empty, error, no-network and content views;
     * created in initLoadService.
     */
    protected LoadService loadService;
    /**
     * Songs loaded by the subclass; read by play-all and refreshCounts.
     */
    protected List<Music> musicList = new ArrayList<>();
    private TabLayout tabLayout;
    private TextView songCountView;
    /**
     * Tab pages by index: 0 songs, 1 singers, 2 albums. Filled in createPageFragments and matched
     * one-to-one with the three tabs from addTabItems.
     */
    private List<MusicListFragment2> pageFragments = new ArrayList<>();

    private void bindClickListeners(View rootView) {
        rootView.findViewById(R.id.iv_back).setOnClickListener(view -> activity.onBackPressed());
        // Play-all passes the whole current musicList, starting at its first song.
        rootView.findViewById(R.id.iv_play_all).setOnClickListener(view -> playAll(musicList));
        rootView.findViewById(R.id.tv_multiple_select).setOnClickListener(view -> openMultiSelect());
    }

    private void initTabs(View rootView) {
        songCountView = (TextView) rootView.findViewById(R.id.tv_song_number);
        TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(getTitle());

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);

        // The adapter reads pageFragments, so createPageFragments must run before this.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return pageFragments.get(i);
            }

            @Override
            public int getCount() {
                return pageFragments.size();
            }
        });

        // Page swipes move the tab indicator here, and tab taps move the pager in onTabSelected
        // below, keeping the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A limit of 3 covers all three pages, so no page is destroyed when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(3);

        addTabItems();

        TabIndicatorUtil.applyTabMargins(tabLayout, 60, 60);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    protected abstract boolean showsPlayAll();

    private void showPlayResultForTabs(boolean success) {
        closeProgressDialog();
        if (!success) {
            ToastUtil.showToastText("播放失败");
        }
    }

    /**
     * A null or empty list returns before the progress dialog appears. Otherwise playback starts
     * at the first song with the whole list as the queue, and showPlayResultForTabs closes the
     * dialog and shows a toast only on failure.
     */
    private void playAll(List<Music> songs) {
        if (songs == null || songs.isEmpty()) {
            return;
        }

        showProgressDialog();
        addDisposable(
                new RepositoryBuilder().build()
                        .playCloudMusicList(songs.get(0), songs)
                        .subscribe(this::showPlayResultForTabs, err -> showPlayResultForTabs(false))
        );
    }

    /**
     * Always adds three tabs using tab_title_number, whose tv_title and tv_number views
     * setTabTitle fills. The count must match pageFragments.
     */
    private void addTabItems() {
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.tab_title_number);
            tabLayout.addTab(tab);
        }
    }

    private void updateAlbumTab(List<Music> allMusics) {
        // Sorts a copy so that musicList, shown on the songs tab, keeps its load order.
        List<Music> sortedList = new ArrayList<>(allMusics);
        Collections.sort(sortedList, new AlbumNameComparator());
        pageFragments.get(2).addMusic(sortedList);

        // The map keys give the number of distinct albums; the value is unused. Example: albums A,
        // A, B give a count of 2, and a null album name counts as one key.
        Map<String, Integer> uniqueAlbums = new HashMap<>();
        for (Music music : sortedList) {
            uniqueAlbums.put(music.albumName, 1);
        }

        setTabTitle(2, "专辑", uniqueAlbums.size());
    }

    private void updateSingerTab(List<Music> allMusics) {
        // Same steps as updateAlbumTab, but keyed by getSingersName.
        List<Music> sortedList = new ArrayList<>(allMusics);
        Collections.sort(sortedList, new SingerNameComparator());
        pageFragments.get(1).addMusic(sortedList);

        Map<String, Integer> uniqueSingers = new HashMap<>();
        for (Music music : sortedList) {
            uniqueSingers.put(music.getSingersName(), 1);
        }

        setTabTitle(1, "歌手", uniqueSingers.size());
    }

    private void setTabTitle(int tabIndex, String title, int number) {
        // Out-of-range indexes, missing tabs and missing custom views are skipped silently.
        // Example: a number of 5 is shown as "(5)" after the title.
        if (tabIndex < 0 || tabIndex >= tabLayout.getTabCount()) return;
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab == null) return;
        View customView = tab.getCustomView();
        if (customView == null) return;

        TextView titleView = (TextView) customView.findViewById(R.id.tv_title);
        titleView.setText(title);

        TextView countView = (TextView) customView.findViewById(R.id.tv_number);
        String countText = "(" + number + ")";
        countView.setText(countText);
    }

    @Override
    public void showGenericError() {
        loadService.showCallback(LoadErrorView.class);
    }

    @Override
    public void showNetworkError() {
        loadService.showCallback(NetDisableView.class);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_music_album_2, container, false);
        // Pages come first, because the adapter built in initTabs reads them. initLoadService
        // comes before loadData because subclass loaders use loadService.
        createPageFragments();
        initTabs(root);
        bindClickListeners(root);
        initLoadService(root);
        loadData(1);
        return root;
    }

    protected void setLoadingState(boolean clearExisting) {
        // Every page ends its refresh state together with the same flag.
        for (MusicListFragment2 f : pageFragments) {
            f.finishRefresh(clearExisting);
        }
    }

    protected void createPageFragments() {
        // One callback instance is shared by all three pages.
        Consumer<Music> itemCallback = getItemCallback();

        // All three pages are set up the same way: showAddToPlayNext comes from showsPlayAll,
        // showDownload from canEditMusic, and this fragment is the listener.
        MusicListFragment2 f1 = new MusicListFragment2();
        f1.showAddToPlayNext = showsPlayAll();
        f1.showDownload = canEditMusic();
        f1.musicCallback = itemCallback;
        f1.listener = this;
        pageFragments.add(f1);

        MusicListFragment2 f2 = new MusicListFragment2();
        f2.showAddToPlayNext = showsPlayAll();
        f2.showDownload = canEditMusic();
        f2.musicCallback = itemCallback;
        f2.listener = this;
        pageFragments.add(f2);

        MusicListFragment2 f3 = new MusicListFragment2();
        f3.showAddToPlayNext = showsPlayAll();
        f3.showDownload = canEditMusic();
        f3.musicCallback = itemCallback;
        f3.listener = this;
        pageFragments.add(f3);
    }

    protected abstract boolean canEditMusic();

    protected abstract void loadData(int loadMoreState);

    protected abstract Consumer<Music> getItemCallback();

    protected abstract String getTitle();

    protected void initLoadService(View rootView) {
        com.kingja.loadsir.core.LoadSir.Builder loadSirBuilder = new com.kingja.loadsir.core.LoadSir.Builder();
        loadSirBuilder.addCallback(new EmptyDataView(R.layout.layout_empty_data, "没有数据", false));
        loadSirBuilder.addCallback(new LoadErrorView());
        loadSirBuilder.addCallback(new NetDisableView());
        loadSirBuilder.addCallback(new BlackLoadingView());

        com.kingja.loadsir.core.LoadSir.Builder builder = loadSirBuilder;
        // Tapping a LoadSir state view calls loadData(1) again.
        loadService = builder.build()
                .register(rootView.findViewById(R.id.ly_content), v -> loadData(1));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delSelectedMusics(DelSelectedMusics event) {
        // Every page receives event.musics, and the counts are then recomputed from each page's
        // own list rather than from musicList.
        for (MusicListFragment2 f : pageFragments) {
            f.setMusicList(event.musics);
        }
        List<? extends Music> songTabList = pageFragments.get(0).getMusicList();
        // An empty songs page switches to the empty view, but the counts below are still written,
        // as zero.
        if (songTabList.isEmpty()) {
            showEmptyView();
        }

        songCountView.setText("（共" + songTabList.size() + "首歌曲)");
        setTabTitle(0, "歌曲", songTabList.size());

        List<? extends Music> singerTabList = pageFragments.get(1).getMusicList();
        Map<String, Integer> uniqueSingers = new HashMap<>();
        for (Music m : singerTabList) {
            String s = m.getSingersName();
            uniqueSingers.put(s, 1);
        }
        setTabTitle(1, "歌手", uniqueSingers.size());

        List<? extends Music> albumsTabList = pageFragments.get(2).getMusicList();
        Map<String, Integer> uniqueAlbums = new HashMap<>();
        for (Music m : albumsTabList) {
            String a = m.albumName;
            uniqueAlbums.put(a, 1);
        }
        setTabTitle(2, "专辑", uniqueAlbums.size());
    }

    protected void setLoadMoreEnabled(boolean enabled) {
        for (MusicListFragment2 f : pageFragments) {
            f.setLoadMoreEnabled(enabled);
        }
    }

    /**
     * setSelectable sets refresh on every page, and setMultiSelectable below sets over-scroll on
     * every page.
     */
    protected void setSelectable(boolean selectable) {
        for (MusicListFragment2 f : pageFragments) {
            f.setRefreshEnabled(selectable);
        }
    }

    protected void setMultiSelectable(boolean multiSelectable) {
        for (MusicListFragment2 f : pageFragments) {
            f.setOverScrollEnabled(multiSelectable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for the @Subscribe methods here and in subclasses; sticky events
        // already posted are delivered during this call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so that no event is delivered to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void refreshCounts() {
        // Call after musicList changes. The songs page gets musicList in load order, the singer
        // and album pages get sorted copies, and then the content view replaces any state view.
        songCountView.setText("（共" + musicList.size() + "首歌曲)");
        pageFragments.get(0).addMusic(musicList);
        setTabTitle(0, "歌曲", musicList.size());
        updateSingerTab(musicList);
        updateAlbumTab(musicList);
        loadService.showSuccess();
    }

    @Override
    public void showEmptyView() {
        loadService.showCallback(EmptyDataView.class);
    }

    @Override
    public void showToast(String errCode, String errMsg) {
        ViewErrorHandler.showErrorToast(this, errCode, errMsg);
    }

    @Override
    public void showContent() {
        ViewErrorHandler.onReset(this);
    }

    @Override
    public void showError(Throwable error) {
        ViewErrorHandler.handleError(this, error);
    }

    @Override
    public void showLoading() {
        ViewErrorHandler.onRetry(this);
    }

    /**
     * Empty defaults for QrCallback, which subclasses override.
     */
    @Override
    public void onCancelled() {
    }

    protected abstract void openMultiSelect();

    @Override
    public void onConfirmed() {
    }

    /**
     * Orders songs by album name converted to pinyin with no separator, compared by a Collator for
     * the default locale. A Collator is fetched again on every comparison.
     */
    public static class AlbumNameComparator implements Comparator<Music> {
        @Override
        public int compare(Music m1, Music m2) {
            String a1 = m1.albumName;
            String a2 = m2.albumName;
            String s1 = PinyinConverter.convert(a1, "");
            String s2 = PinyinConverter.convert(a2, "");
            Collator collator = Collator.getInstance();
            return collator.compare(s1, s2);
        }
    }

    /**
     * Orders songs the same way, by singer name.
     */
    public static class SingerNameComparator implements Comparator<Music> {
        @Override
        public int compare(Music m1, Music m2) {
            String s1 = m1.getSingersName();
            String s2 = m2.getSingersName();
            String t1 = PinyinConverter.convert(s1, "");
            String t2 = PinyinConverter.convert(s2, "");
            Collator collator = Collator.getInstance();
            return collator.compare(t1, t2);
        }
    }
}

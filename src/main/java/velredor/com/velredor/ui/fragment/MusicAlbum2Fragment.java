/*
 * Base screen that shows one list of songs three ways in a tabbed ViewPager: in load order, sorted
 * by singer, and sorted by album, each on its own MusicListFragment2 page at index 0, 1 or 2. A
 * subclass supplies the title, the flags and item callback given to every page, and loadData. Once
 * it has filled musics, it calls refreshContent, which fills the pages, writes counts into the tab
 * titles and reveals the content. LoadSir covers the content area with empty, error and no-network
 * views, and a retry reloads from offset 1. Play-all goes through the RequestGuard, and a
 * DelSelectedMusics event hands a new list to every page and recounts the tabs.
 */
package velredor.com.velredor.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.DelSelectedMusics;
import velredor.com.velredor.helper.RequestGuard;
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.helper.loadstate.EmptyDataView;
import velredor.com.velredor.helper.loadstate.LoadErrorView;
import velredor.com.velredor.helper.loadstate.NetDisableView;
import velredor.com.velredor.ui.view.TabIndicatorUtil;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.LoadStateView;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.iot.event.PlayMediaEventResponse;

import com.velredor.android.baapi.bean.media.Music;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import app.pinyin.PinyinConverter;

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
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MusicAlbum2Fragment extends BaseFragment implements LoadStateView {
    /**
     * Created in initLoadService and used by every show method and by refreshContent, so it is
     * null until the view has been created.
     */
    protected LoadService loadService;
    /**
     * Index 0 is songs, 1 singers, 2 albums; the tab positions and the indexes passed to
     * updateTabTitle rely on this order.
     */
    private List<MusicListFragment2> fragments = new ArrayList<>();
    /**
     * Filled by the subclass; refreshContent and play-all both read it.
     */
    protected List<Music> musics = new ArrayList<>();
    protected RequestGuard requestGuard = new RequestGuard();
    private TabLayout tabLayout;
    private TextView songCountText;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_music_album_2, container, false);
        // The pages must exist before initViewPager, whose adapter reads this list.
        // initLoadService must also run before loadData, since a load may call the show methods
        // that use loadService.
        createFragments();
        initViewPager(view);
        bindClickListeners(view);
        initLoadService(view);
        loadData(1);
        return view;
    }

    private void createFragments() {
        // One callback instance is shared by all three pages.
        Consumer<Music> callback = getItemCallback();
        // 歌曲
        MusicListFragment2 musicListFragment1 = new MusicListFragment2();
        // showAddToPlayNext takes tryLazyLoad() and showDownload takes isDeletable(); every page
        // gets the same values, and they are set before the pages are attached.
        musicListFragment1.showAddToPlayNext = tryLazyLoad();
        musicListFragment1.showDownload = isDeletable();
        musicListFragment1.musicCallback = callback;
        fragments.add(musicListFragment1);
        // 歌手
        MusicListFragment2 musicListFragment2 = new MusicListFragment2();
        musicListFragment2.showAddToPlayNext = tryLazyLoad();
        musicListFragment2.showDownload = isDeletable();
        musicListFragment2.musicCallback = callback;
        fragments.add(musicListFragment2);
        // 专辑
        MusicListFragment2 musicListFragment3 = new MusicListFragment2();
        musicListFragment3.showAddToPlayNext = tryLazyLoad();
        musicListFragment3.showDownload = isDeletable();
        musicListFragment3.musicCallback = callback;
        fragments.add(musicListFragment3);
    }

    private void initViewPager(View view) {
        songCountText = (TextView) view.findViewById(R.id.tv_song_number);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getTitle());
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // This listener moves the tab indicator when the pager is swiped, and the tab listener
        // below moves the pager when a tab is tapped, keeping the two in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A limit of 3 covers both other pages, so no page's view is torn down while swiping.
        viewPager.setOffscreenPageLimit(3);
        // The three tabs are added by hand with custom views, and their text comes only from
        // updateTabTitle.
        addTabs();
        TabIndicatorUtil.applyTabMargins(tabLayout, 60, 60);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        view.findViewById(R.id.iv_play_all).setOnClickListener(this::onPlayAllClick);
        view.findViewById(R.id.tv_multiple_select).setOnClickListener(this::onMultipleSelectClick);
    }

    private void onBackClick(View v) {
        activity.onBackPressed();
    }

    private void onPlayAllClick(View v) {
        playAll(musics);
    }

    private void onMultipleSelectClick(View v) {
        toggleMultiSelect();
    }

    /**
     * Silently ignores an index outside 0 to tabCount-1, a missing tab, or a tab without a custom
     * view. Example: index 1, title 歌手, number 4 writes 歌手 and (4) into the tab's two text views.
     */
    private void updateTabTitle(int index, String title, int number) {
        if (index < 0 || index >= tabLayout.getTabCount()) {
            return;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        ((TextView) customView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) customView.findViewById(R.id.tv_number)).setText("(" + number + ")");
    }

    private void addTabs() {
        // The count of 3 must match fragments. Each tab uses the tab_title_number layout so
        // updateTabTitle can find tv_title and tv_number.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(R.layout.tab_title_number);
            tabLayout.addTab(tab);
        }
    }

    private void updateSingerTab(List<Music> musicList) {
        // Sorts a copy, so musics and the song page keep their load order.
        List<Music> newMusicList = new ArrayList<>(musicList);
        Collections.sort(newMusicList, new SingerComparator());
        MusicListFragment2 musicListFragment = fragments.get(1);
        musicListFragment.addMusic(newMusicList);
        // 统计歌手数量
        Map<String, Object> countMap = new HashMap<>();
        for (Music music : newMusicList) {
            String singer = music.getSingersName();
            countMap.put(singer, 1);
        }
        updateTabTitle(1, "歌手", countMap.size());
    }

    private void updateAlbumTab(List<Music> musicList) {
        // Same pattern as the singer tab, keyed by albumName.
        List<Music> newMusicList = new ArrayList<>(musicList);
        Collections.sort(newMusicList, new AlbumComparator());
        MusicListFragment2 musicListFragment = fragments.get(2);
        musicListFragment.addMusic(newMusicList);
        // 统计专辑数量
        Map<String, Object> countMap = new HashMap<>();
        for (Music music : newMusicList) {
            String albumName = music.albumName;
            countMap.put(albumName, 1);
        }
        updateTabTitle(2, "专辑", countMap.size());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showNoData() {
        loadService.showCallback(EmptyDataView.class);
    }

    @Override
    public void showEmpty() {
        loadService.showCallback(LoadErrorView.class);
    }

    @Override
    public void showNetDisable() {
        loadService.showCallback(NetDisableView.class);
    }

    protected void initLoadService(View view) {
        // All four views are registered over ly_content, and LoadSir calls onRetry when a shown
        // view asks to reload.
        loadService = new LoadSir.Builder()
                .addCallback(new EmptyDataView(R.layout.layout_empty_data, "没有数据", false))
                .addCallback(new LoadErrorView())
                .addCallback(new NetDisableView())
                .addCallback(new BlackLoadingView())
                .build()
                .register(view.findViewById(R.id.ly_content), this::onRetry);
    }

    private void onRetry(View view) {
        // A retry always restarts at offset 1, the same value createView uses for the first load.
        MusicAlbum2Fragment.this.loadData(1);
    }

    private void playAll(List<Music> playlist) {
        // A null or empty list returns before the guard, so no dialog or request starts; otherwise
        // the first song plays first.
        if (playlist == null || playlist.isEmpty()) {
            return;
        }
        String requestTag = "playMedia";
        // The subscription is held by the base class through getDisposables and addDisposable.
        if (!requestGuard.startRequest(requestTag, getDisposables(), this::onPlayBlocked)) {
            return;
        }
        showProgressDialog();
        RepositoryBuilder apiRepositoryBuilder = new RepositoryBuilder();
        addDisposable(apiRepositoryBuilder.build().playCloudMusicList(playlist.get(0), playlist)
                .subscribe(this::showPlayResult, e -> onPlayError(e)));
    }

    private void onPlayBlocked(String tag) {
        // A refused start still passes through finishRequest, so the failure toast shows only if
        // the guard reports the tag finished.
        showPlayResult(false);
    }

    private void onPlayError(Throwable e) throws Exception {
        showPlayResult(false);
    }

    /**
     * Called by the subscription and by PlayMediaEventResponse; only the call for which
     * finishRequest returns true closes the dialog, and a successful play shows nothing.
     */
    private void showPlayResult(boolean result) {
        String requestTag = "playMedia";
        if (!requestGuard.finishRequest(requestTag)) {
            return;
        }
        closeProgressDialog();
        if (!result) {
            ToastUtil.showToastText("播放失败");
        }
    }

    /**
     * Called with 1 from createView and onRetry. For the pages to show data, a subclass must fill
     * musics and then call refreshContent.
     */
    protected abstract void loadData(int offset);

    /** A failed or refused page load: the error view while no page has loaded, a toast after. */
    protected void showPageError(int loadedPages, Throwable e) {
        if (loadedPages == 0)
            showLoadError(e);
        else
            showErrorToast(e.getMessage(), "获取更多失败");
    }

    /**
     * Bound to the multi-select text view.
     */
    protected abstract void toggleMultiSelect();

    /**
     * Read once, when the view is built.
     */
    protected abstract String getTitle();

    /**
     * The result becomes showAddToPlayNext on every page.
     */
    protected abstract boolean tryLazyLoad();

    /**
     * The result becomes showDownload on every page.
     */
    protected abstract boolean isDeletable();

    /**
     * Called once; the returned callback is shared by all pages.
     */
    protected abstract Consumer<Music> getItemCallback();

    /**
     * The song page gets musics itself in load order, while the singer and album pages get sorted
     * copies; showSuccess comes last so the content is filled before it is revealed. Example: 5
     * songs set the text to （共5首歌曲) and the song tab count to (5).
     */
    protected void refreshContent() {
        songCountText.setText("（共" + musics.size() + "首歌曲)");
        MusicListFragment2 musicListFragment = fragments.get(0);
        musicListFragment.addMusic(musics);
        updateTabTitle(0, "歌曲", musics.size());
        updateSingerTab(musics);
        updateAlbumTab(musics);
        loadService.showSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void response(PlayMediaEventResponse response) throws JSONException {
        // True only when resultCode is 0 and arg's playResult is exactly success; bad JSON or a
        // missing key throws JSONException.
        Boolean result = false;
        if (response.response.resultCode == 0) {
            result = "success".equals(new JSONObject(response.response.arg).getString("playResult"));
        }
        showPlayResult(result);
    }

    /**
     * A raw Comparator, so each element is cast to Music, and a non-Music element throws
     * ClassCastException.
     */
    public static class AlbumComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareAlbumNames((Music) o1, (Music) o2);
        }

        public int compareAlbumNames(Music one, Music another) {
            String oneAlbum = one.albumName;
            String anotherAlbum = another.albumName;
            // Both names are converted with PinyinConverter before a default-locale Collator
            // compares them, so albums sort by their converted form.
            String oneLetter = PinyinConverter.convert(oneAlbum, "");
            String anotherLetter = PinyinConverter.convert(anotherAlbum, "");
            return Collator.getInstance().compare(oneLetter, anotherLetter);
        }
    }

    /**
     * Same as AlbumComparator, but on getSingersName.
     */
    public static class SingerComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareSingerNames((Music) o1, (Music) o2);
        }

        public int compareSingerNames(Music one, Music another) {
            String oneSinger = one.getSingersName();
            String anotherSinger = another.getSingersName();
            String oneLetter = PinyinConverter.convert(oneSinger, "");
            String anotherLetter = PinyinConverter.convert(anotherSinger, "");
            return Collator.getInstance().compare(oneLetter, anotherLetter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delSelectedMusics(DelSelectedMusics delMusics) {
        // 1：刷新“歌曲”
        for (MusicListFragment2 fragment : fragments) {
            // Every page receives the same event list; the counts below are then read back from
            // each page's getMusicList.
            fragment.setMusicList(delMusics.musics);
        }
        List<? extends Music> musics0 = fragments.get(0).getMusicList();
        // An empty song page switches to the empty data view, but the counts below are still
        // updated.
        if (musics0.isEmpty()) {
            showNoData();
        }
        songCountText.setText("（共" + musics0.size() + "首歌曲)");
        updateTabTitle(0, "歌曲", musics0.size());
        // 2：刷新“歌手”
        List<? extends Music> musics1 = fragments.get(1).getMusicList();
        // The singer count is the number of distinct singer names in what the singer page now
        // holds.
        Map<String, Object> countMap1 = new HashMap<>();
        for (Music music : musics1) {
            String singer = music.getSingersName();
            countMap1.put(singer, 1);
        }
        updateTabTitle(1, "歌手", countMap1.size());
        // 3：刷新“专辑”
        List<? extends Music> musics2 = fragments.get(2).getMusicList();
        // The album count is the number of distinct albumName values in the album page's list.
        Map<String, Object> countMap2 = new HashMap<>();
        for (Music music : musics2) {
            String singer = music.albumName;
            countMap2.put(singer, 1);
        }
        updateTabTitle(2, "专辑", countMap2.size());
    }
}

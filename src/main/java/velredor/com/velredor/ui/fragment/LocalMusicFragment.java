/*
 * Browses the songs on local disk and the local folders as two tabbed pages and can play or delete
 * songs. createView builds the two child pages, the tabs and the loading overlay, then loadPage
 * fetches songs and folders together. Each successful load appends the songs, replaces the folder
 * list and pushes both into the pages and the tab titles through refreshAll. A delete posts a
 * DelSelectedMusics event that this same fragment receives on the main thread to update the song
 * page. The fragments list, localMusics, localFolders and currentTab are shared by all these
 * paths.
 */
package velredor.com.velredor.ui.fragment;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import velredor.com.velredor.ui.view.TabIndicatorUtil;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.MvpView;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.LocalDirectory;
import com.velredor.android.baapi.bean.LocalFloder;
import com.velredor.android.baapi.bean.media.LocalMusic;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;
import com.google.android.material.tabs.TabLayout;
import com.kingja.loadsir.core.LoadService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalMusicFragment extends BaseFragment implements MvpView {
    /**
     * Child pages in a fixed order: index 0 is the song list and index 1 is the folder list.
     * refreshAll and delSelectedMusics cast by index, so the order must match setupFragments.
     */
    private List<Fragment> fragments = new ArrayList<>();
    protected List<Music> localMusics = new ArrayList<>();
    protected List<LocalFloder> localFolders = new ArrayList<>();
    protected LoadService loadService;
    /**
     * Counts successful loads, so that a failure before any success shows a full error page while
     * later failures only show a toast.
     */
    private int loadedPageCount;
    /**
     * Remembers the songs of the last delete request so that onDeleteResult can name them in the
     * event it posts.
     */
    private List<Music> selectedMusics;
    private TextView songCountView;
    /**
     * Index of the selected tab (0 for songs, 1 for folders), which decides the header text and
     * whether the play-all controls are shown.
     */
    private int currentTab = 0;
    private TabLayout tabLayout;
    private TextView playAllView;
    private ImageView playAllIcon;

    /**
     * Sends the songMid of every given song in one removal request. A stream error is reported the
     * same way as a false result.
     */
    private void deleteMusics(List<Music> musics) {
        selectedMusics = musics;
        showProgressDialog();
        List<String> songMids = new ArrayList<>();
        for (Music music : musics) {
            songMids.add(music.songMid);
        }
        io.reactivex.disposables.Disposable disposable = new RepositoryBuilder().build().removeLocalDiskFiles(songMids)
                .subscribe(this::onDeleteResult, e -> onDeleteResult(false));
        addDisposable(disposable);
    }

    /**
     * A successful delete posts DelSelectedMusics. This fragment subscribes to it in
     * delSelectedMusics, so the song page is updated from there.
     */
    private void onDeleteResult(boolean success) {
        closeProgressDialog();
        ToastUtil.showToastText(success ? "删除成功" : "删除失败");
        if(success){
            EventBus.getDefault().post(new DelSelectedMusics(selectedMusics));
        }
    }

    /**
     * On success, only LocalMusic items are kept and appended to localMusics, so songs build up
     * across loads while the folder list is replaced each time. On failure the page count picks
     * between the error page and a toast.
     */
    private void onLocalLoaded(boolean success, Throwable throwable, List<Media> mediaList, List<LocalFloder> localFolders) {
        if (success) {
            loadedPageCount++;
            for (Media media : mediaList) {
                if (media instanceof LocalMusic) {
                    localMusics.add((LocalMusic) media);
                }
            }
            this.localFolders = localFolders;
            refreshAll();
        } else {
            if (loadedPageCount == 0) {
                showError(throwable);
            } else {
                showToast(throwable.getMessage(), "获取更多失败");
            }
        }
    }

    /**
     * The play-all icon plays the whole localMusics list, whichever tab is showing.
     */
    private void bindActions(View rootView) {
        rootView.findViewById(R.id.iv_back).setOnClickListener((v) -> activity.onBackPressed());
        rootView.findViewById(R.id.iv_play_all).setOnClickListener(v -> playAll(localMusics));
        rootView.findViewById(R.id.tv_multiple_select)
                .setOnClickListener(v -> onMultiSelectClick());
    }

    /**
     * Needs setupFragments to have filled the fragments list first, because the pager adapter
     * reads its count and items from it.
     */
    private void initTabs(View rootView) {
        songCountView = rootView.findViewById(R.id.tv_song_number);
        TextView title = rootView.findViewById(R.id.tv_title);
        title.setText(getTitle());
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        // Swiping the pager selects the matching tab. That fires onTabSelected below, which keeps
        // currentTab and the header in step with the page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With only two pages, a limit of 2 keeps both child fragments alive while the other page
        // is showing.
        viewPager.setOffscreenPageLimit(2);
        addTabs();
        TabIndicatorUtil.applyTabMargins(tabLayout, 60, 60);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                viewPager.setCurrentItem(currentTab);
                // Re-runs the whole refresh so that the header count and the play-all visibility
                // follow the new tab.
                refreshAll();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        playAllView = rootView.findViewById(R.id.tv_play_all);
        playAllIcon = rootView.findViewById(R.id.iv_play_all);
        rootView.findViewById(R.id.tv_multiple_select).setVisibility(View.GONE);
    }

    private void onPlayResult(boolean success) {
        closeProgressDialog();
        if (!success) {
            ToastUtil.showToastText("播放失败");
        }
    }

    /**
     * Only LocalMusic entries are played, starting with the first one. A null list, an empty list,
     * or a list with no LocalMusic returns before any progress dialog is shown.
     */
    private void playAll(List<Music> musics) {
        if (musics == null || musics.isEmpty()) return;
        List<LocalMusic> localMusics = new ArrayList<>();
        for (Music music : musics) {
            if (music instanceof LocalMusic) {
                localMusics.add((LocalMusic) music);
            }
        }
        if (localMusics.isEmpty()) {
            return;
        }
        showProgressDialog();
        io.reactivex.disposables.Disposable disposable = new RepositoryBuilder().build().playLocalMusicList(localMusics.get(0), localMusics)
                .subscribe(this::onPlayResult, e -> onPlayResult(false));
        addDisposable(disposable);
    }

    protected String getTitle() {
        return "本地歌曲";
    }

    //添加tab 装饰
    private void addTabs() {
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.tab_title_number);
            tabLayout.addTab(tab);
        }
    }

    private void refreshHeader() {
        // On tab 0 this shows the song count, for example 12 songs. On any other tab it shows the
        // folder count, and the play-all text and icon are hidden there.
        songCountView.setText(currentTab == 0 ? ("（共" + localMusics.size() + "首歌曲)") : ("共" + localFolders.size() + "个文件夹"));
        playAllView.setVisibility(currentTab == 0 ? View.VISIBLE : View.GONE);
        playAllIcon.setVisibility(currentTab == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Skips quietly when the index is out of range or the tab has no custom view. Otherwise it
     * sets the title and shows the count in brackets, for example 12 becomes "(12)".
     */
    private void updateTabTitle(int tabIndex, String title, int count) {
        if (tabIndex < 0 || tabIndex >= tabLayout.getTabCount()) {
            return;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView titleView = customView.findViewById(R.id.tv_title);
        titleView.setText(title);
        TextView numberView = customView.findViewById(R.id.tv_number);
        numberView.setText("(" + count + ")");
    }

    @Override
    public void showGenericError() {
        loadService.showCallback(LoadErrorView.class);
    }

    @Override
    public void showNetworkError() {
        loadService.showCallback(NetDisableView.class);
    }

    /**
     * The order of steps matters here. The fragments must exist before initTabs builds the
     * adapter, and loadService must be registered before loadPage, which shows the loading
     * callback through it.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        EventBus.getDefault().register(this);
        View rootView = inflater.inflate(R.layout.fragment_music_album_2, container, false);
        setupFragments();
        initTabs(rootView);
        bindActions(rootView);
        initLoadService(rootView);
        loadPage(1);
        return rootView;
    }

    /**
     * Pages hold 200 songs, so page 1 starts at offset 0 and page 2 at offset 200. zipWith emits
     * only once both the directory and the folder list have arrived, and a failure of either one
     * goes to the error consumer.
     */
    protected void loadPage(int page) {
        loadService.showCallback(BlackLoadingView.class);
        // loads the songs of the root directory together with the folder list
        io.reactivex.disposables.Disposable disposable = new RepositoryBuilder().build().getLocalDirectory("-1", (page - 1) * 200, 200, true)
                .zipWith(new RepositoryBuilder().build().getLocalFolders(), new io.reactivex.functions.BiFunction<LocalDirectory, List<LocalFloder>, Pair<LocalDirectory, List<LocalFloder>>>() {
                    @Override
                    public Pair<LocalDirectory, List<LocalFloder>> apply(LocalDirectory localDirectory, List<LocalFloder> localFloders) throws Exception {
                        return new Pair<LocalDirectory, List<LocalFloder>>(localDirectory, localFloders);
                    }
                })
                .subscribe(value -> {
                    List<Media> mediaList = value.first.mediaList;
                    if (mediaList.isEmpty()) {
                        // An exception thrown inside the success consumer is routed by RxJava to
                        // the error consumer. An empty first result therefore reaches
                        // onLocalLoaded as a failure.
                        throw new Exception("data_empty");
                    }
                    onLocalLoaded(true, new Exception(), mediaList, value.second);
                }, e -> onLocalLoaded(false, e, null, null));
        addDisposable(disposable);
    }

    /**
     * Each callback from the song page deletes just that one song. Subclasses can override this to
     * react differently.
     */
    protected Consumer<Music> createSelectListener() {
        return music -> {
              deleteMusics(Collections.singletonList(music));
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delSelectedMusics(DelSelectedMusics delSelectedMusics) {
        MusicListFragment2 fragment = (MusicListFragment2) fragments.get(0);
        fragment.setMusicList(delSelectedMusics.musics);
        List<? extends Music> musicList = fragment.getMusicList();
        if (musicList.isEmpty()) {
            showEmptyView();
        }
        refreshHeader();
        updateTabTitle(0, "歌曲", musicList.size());
    }

    protected void setupFragments() {
        Consumer<Music> selectListener = createSelectListener();
        MusicListFragment2 musicAlbumFragment = new MusicListFragment2();
        // The two page flags come from the overridable hooks isSelectionEnabled and
        // supportsAddAll, which default to false and true.
        musicAlbumFragment.showAddToPlayNext = isSelectionEnabled();
        musicAlbumFragment.showDownload = supportsAddAll();
        musicAlbumFragment.musicCallback = selectListener;
        fragments.add(musicAlbumFragment);
        LocalFloaderFragment folderFragment = new LocalFloaderFragment();
        fragments.add(folderFragment);
    }

    protected void initLoadService(View rootView) {
        com.kingja.loadsir.core.LoadSir.Builder lsb = new com.kingja.loadsir.core.LoadSir.Builder();
        lsb.addCallback(new EmptyDataView(R.layout.layout_empty_data, "没有数据", false));
        lsb.addCallback(new LoadErrorView());
        lsb.addCallback(new NetDisableView());
        lsb.addCallback(new BlackLoadingView());
        // The overlay covers ly_content, and tapping its retry reloads from page 1.
        loadService = lsb.build().register(rootView.findViewById(R.id.ly_content), (v) -> loadPage(1));
    }

    @Override
    public void onDestroy() {
        // Unregisters here because createView registered this fragment on the bus.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected boolean isSelectionEnabled() {
        return false;
    }

    @Override
    public void showEmptyView() {
        loadService.showCallback(EmptyDataView.class);
    }

    /**
     * Pushes the current songs and folders into both child pages, updates both tab titles, and
     * then hides any loading or error overlay.
     */
    protected void refreshAll() {
        refreshHeader();
        MusicListFragment2 fragment = (MusicListFragment2) fragments.get(0);
        fragment.addMusic(localMusics);
        updateTabTitle(0, "歌曲", localMusics.size());
        LocalFloaderFragment folderFragment = (LocalFloaderFragment) fragments.get(1);
        folderFragment.setFolders(localFolders);
        updateTabTitle(1, "文件夹", localFolders.size());
        loadService.showSuccess();
    }

    @Override
    public void showToast(String msg, String content) {
        ViewErrorHandler.showErrorToast(this, msg, content);
    }

    @Override
    public void showContent() {
        ViewErrorHandler.onLoadFinished(this);
    }

    @Override
    public void showError(Throwable throwable) {
        ViewErrorHandler.handleError(this, throwable);
    }

    protected boolean supportsAddAll() {
        return true;
    }

    @Override
    public void showLoading() {
        ViewErrorHandler.onLoadStarted(this);
    }

    /**
     * Has no effect by default, and initTabs hides the multi-select button.
     */
    protected void onMultiSelectClick() {
    }
}

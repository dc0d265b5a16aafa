/*
 * Shows the tracks of the folder described by a LocalFloder passed as JSON in the "data" argument,
 * with header details, a favorite toggle, play-all and a per-track menu. The fragment is the view
 * for LocalFolderPresenter: it forwards user actions to the presenter. The presenter calls back
 * through the MediaInfoView methods to fill the header, replace or append tracks, and switch the
 * LoadSir state between loading, content, empty and error. Paging uses load-more only, and after
 * each batch checkDataEmpty may request further pages until the list fills the screen. When the
 * argument is missing, the fragment backs out without building its views or a presenter.
 */
package velredor.com.velredor.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.OpenMuiltSelectMusic;
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.helper.loadstate.EmptyDataView;
import velredor.com.velredor.helper.loadstate.LoadErrorView;
import velredor.com.velredor.helper.loadstate.NetDisableView;
import velredor.com.velredor.adapter.MusicAlbumAdapter;
import velredor.com.velredor.presenter.LocalFolderPresenter;
import velredor.com.velredor.view.MediaInfoView;
import velredor.com.velredor.view.PlayerView;
import velredor.com.velredor.ui.activity.MuiltSelectMusicActivity;
import velredor.com.velredor.ui.view.MusicHandlePopup;
import velredor.com.velredor.ui.view.PopupHelper;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.SRecyclerView;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.LocalFloder;
import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Music;
import com.bumptech.glide.Glide;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MusicAlbumFragment2 extends BaseFragment implements MediaInfoView, MusicAlbumAdapter.MusicAlbumActionListener {

    private LocalFolderPresenter presenter;
    private MusicAlbumAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private ImageView headImage;
    private TextView songNumberView;
    private TextView serviceProviderView;
    private TextView albumNameView;
    private TextView titleView;
    private ImageView bgImage;
    private LoadService loadService;
    private ImageView collectIcon;
    /**
     * Rows that fit on screen, plus one. It starts at 5 and is recomputed once the list has been
     * measured.
     */
    private int linesPerPage = 5;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View content = inflater.inflate(R.layout.fragment_ba_music_album, container, false);
        // A missing or empty argument yields null and the fragment backs out; the views, load
        // service and presenter stay unset in that case.
        LocalFloder localFloder = parseFolderArg();
        if (localFloder == null) {
            activity.onBackPressed();
        } else {
            initViews(content);
            initClickListeners(content);
            // The state views are laid over the refresh layout. The retry handler reads presenter
            // only when tapped, so creating the presenter on the next line is early enough.
            initLoadService(refreshLayout);
            presenter = new LocalFolderPresenter(this, localFloder);
        }
        return content;
    }

    /**
     * Keeps the list at least one screen tall. While it holds fewer than linesPerPage items, the
     * last batch was not empty and page is below 5, it asks the presenter for another page and
     * returns true. Both callers pass musicList.isEmpty() as hasMoreData. Example: with
     * linesPerPage 9 and 4 items after a non-empty page 1, loadMore is called; page 5 and later
     * never trigger this.
     */
    private boolean checkDataEmpty(boolean hasMoreData, int page) {
        if (adapter.getItemCount() < linesPerPage && !hasMoreData && page < 5) {
            presenter.loadMore();
            return true;
        }
        // With nothing listed, the toast shown depends on whether the last batch was empty.
        if (adapter.getItemCount() == 0) {
            if (hasMoreData) {
                ToastUtil.showToastText(getString(R.string.music_msg_no_data));
            } else {
                ToastUtil.showToastText(getString(R.string.music_msg_no_data_and_try));
            }
        }
        return false;
    }

    private LocalFloder parseFolderArg() {
        // getArguments must be non-null here, so the fragment has to be created with an arguments
        // bundle.
        String folderJson = getArguments().getString("data");
        LocalFloder localFloder;
        if (folderJson == null || folderJson.isEmpty()) {
            localFloder = null;
        } else {
            localFloder = JSON.parseObject(folderJson, LocalFloder.class);
        }
        return localFloder;
    }

    private void initClickListeners(View content) {
        content.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        content.findViewById(R.id.tv_multiple_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Tracks are converted to CloudMusic, and the multi-select screen opens only when
                // the conversion yields a non-empty list.
                List<CloudMusic> data = CloudMusic.musicToCloudMusic(adapter.getMusicList());
                if (!(data == null || data.isEmpty())) {
                    OpenMuiltSelectMusic music = new OpenMuiltSelectMusic(albumNameView.getText().toString(), data);
                    // Posted sticky so the activity started next can still receive it after it
                    // registers.
                    EventBus.getDefault().postSticky(music);
                    startActivity(new Intent(activity, MuiltSelectMusicActivity.class));
                }
            }
        });
        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the current favorite state as a Boolean. The icon stays hidden
                // until setFavorite sets the tag, so the cast has a value whenever the icon can be
                // tapped.
                if (((boolean) view.getTag())) {
                    presenter.uncollect();
                } else {
                    presenter.collect();
                }
            }
        });
        content.findViewById(R.id.iv_play_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.playAll(adapter.getMusicList());
            }
        });
    }

    private void initLoadService(View successLayout) {
        LoadSir.Builder loadSir = new LoadSir.Builder();
        loadSir.addCallback(new EmptyDataView());
        loadSir.addCallback(new LoadErrorView());
        loadSir.addCallback(new NetDisableView());
        loadSir.addCallback(new BlackLoadingView());
        // Tapping a state view retries by having the presenter load the data again.
        loadService = loadSir.build().register(successLayout, v -> presenter.loadData());
    }

    private void initViews(View content) {
        serviceProviderView = content.findViewById(R.id.tv_service_provider);
        headImage = content.findViewById(R.id.iv_head);
        bgImage = content.findViewById(R.id.iv_bg);
        collectIcon = content.findViewById(R.id.iv_collect);
        collectIcon.setVisibility(View.GONE);
        albumNameView = content.findViewById(R.id.tv_album_name);
        songNumberView = content.findViewById(R.id.tv_song_number);
        titleView = content.findViewById(R.id.tv_title);
        content.findViewById(R.id.tv_multiple_select).setVisibility(View.GONE);
        final SRecyclerView recyclerView = content.findViewById(R.id.recyclerview);
        // Posted so it runs after layout, when the measured height is known.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int height = getContext().getResources().getDimensionPixelSize(R.dimen.music_row_height);
                // Example: a measured height of 1000 px with 120 px rows gives 1000 / 120 = 8,
                // plus one, so 9 rows.
                linesPerPage = (recyclerView.getMeasuredHeight() / height) + 1;
                Log.e(simpleName, "linesPerPage = " + linesPerPage);
            }
        });
        recyclerView.setDivider(R.color.line_groy);
        adapter = new MusicAlbumAdapter(new ArrayList<>(0), this);
        recyclerView.setAdapter(adapter);
        refreshLayout = content.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is disabled, so paging happens only through load-more, which the
        // presenter ends through finishLoadMore.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setOnRefreshListener(layout -> presenter.loadData());
        refreshLayout.setOnLoadMoreListener(layout -> presenter.loadMore());
    }

    /**
     * Shows popupWindow at the bottom of the decor view, raised by the navigation bar height when
     * there is one so it sits above the bar. It dims the window to half opacity while open.
     */
    private void showPopup(final PopupWindow popupWindow) {
        final Window window = activity.getWindow();
        if (AppUtils.hasNavigationBar()) {
            final int navBarHeight = AppUtils.getNavigationBarHeight();
            popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, navBarHeight);
        } else {
            popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpha(0.5f, window);
        // On dismiss the window returns to full opacity and the popup is unregistered from
        // EventBus.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f, window);
                EventBus.getDefault().unregister(popupWindow);
            }
        });
    }

    @Override
    public void showGenericError() {
        loadService.showCallback(LoadErrorView.class);
    }

    @Override
    public void replaceMusics(List<Music> musicList) {
        // A replaced list counts as page 1 for the fill-the-screen check.
        adapter.setMusicList(musicList);
        checkDataEmpty(musicList.isEmpty(), 1);
    }

    @Override
    public void setAlbumName(String title) {
        albumNameView.setText(title);
    }

    @Override
    public void showNetworkError() {
        loadService.showCallback(NetDisableView.class);
    }

    @Override
    public void setFavorite(boolean favorite) {
        // The favorite icon becomes visible only once the presenter reports a state.
        collectIcon.setVisibility(View.VISIBLE);
        collectIcon.setTag(favorite);
        collectIcon.setImageResource(favorite ? R.drawable.vd_play_loved: R.drawable.vd_play_love);
    }

    @Override
    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    /**
     * Left empty because pull-to-refresh is disabled for this list.
     */
    @Override
    public void finishPullRefresh() {
    }

    @Override
    public void showContent() {
        loadService.showSuccess();
    }

    @Override
    public void setCoverBitmap(Bitmap coverBitmap) {
        Glide.with(MusicAlbumFragment2.this).load(coverBitmap).into(headImage);
    }

    @Override
    public void setSongNumber(String title) {
        songNumberView.setText(title);
    }

    @Override
    public void showPlayLists(final List<PlayList> playLists) {
        // The play list the user picks is passed to the presenter to add the track.
        Consumer<PlayList> callback = data -> presenter.addToPlayList(data);
        PopupHelper helper = new PopupHelper(activity);
        helper.showPlayListPopup(playLists, callback);
    }

    @Override
    public void showTitle(String artist) {
        titleView.setText(artist);
    }

    @Override
    public void showLoading() {
        loadService.showCallback(BlackLoadingView.class);
    }

    @Override
    public void setNoMoreData(boolean playing) {
        refreshLayout.setNoMoreData(playing);
    }

    @Override
    public void appendMusicPage(List<Music> musicList, int page) {
        // page is forwarded so checkDataEmpty stops fetching on its own after page 4.
        adapter.addMusic(musicList);
        checkDataEmpty(musicList.isEmpty(), page);
    }

    @Override
    public void setProviderName(String playingCloudMusicServiceProvider) {
        serviceProviderView.setText(playingCloudMusicServiceProvider);
    }

    @Override
    public void setCoverDrawable(Drawable coverDrawable) {
        bgImage.setBackground(coverDrawable);
    }

    /**
     * alpha applies to the whole activity window: 0.5 dims it behind a popup and 1.0 restores it.
     */
    public void setWindowAlpha(float alpha, Window window) {
        final WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    @Override
    public void playMusic(List<Music> musicList, Music music) {
        presenter.play(musicList, music);
    }

    @Override
    public void onDestroy() {
        // The presenter is missing when the fragment closed itself for lack of folder data
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Hides the activity's status bar background view while this fragment is resumed; onStop
        // shows it again.
        if (getActivity() != null) {
            View starBarBacgroud = getActivity().findViewById(R.id.star_bar_backgroud);
            if (starBarBacgroud != null) {
                starBarBacgroud.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (getActivity() != null) {
            View starBarBacgroud = getActivity().findViewById(R.id.star_bar_backgroud);
            if (starBarBacgroud != null) {
                starBarBacgroud.setVisibility(View.VISIBLE);
            }
        }
        super.onStop();
    }

    @Override
    public void showEmptyView() {
        loadService.showCallback(EmptyDataView.class);
    }

    @Override
    public void showToast(String title, String msg) {
        ViewErrorHandler.showErrorToast(this, title, msg);
    }

    @Override
    public void showError(Throwable throwable) {
        ViewErrorHandler.handleError(this, throwable);
    }

    @Override
    public void openMenu(final Music music) {
        // The menu offers collect and play-next but not delete.
        MusicHandlePopup.Builder builder = new MusicHandlePopup.Builder();
        builder.setMusic(music);
        builder.setDeletable(false);
        builder.setCollectable(true);
        builder.setOnCollect(
                data -> {
                    presenter.selectMusic(music);
                    presenter.fetchPlayLists();
                }
        );
        builder.setOnNextPlay(
                data -> presenter.playNext(Collections.singletonList(data))
        );
        final PopupWindow popup = builder.build(activity);
        showPopup(popup);
    }
}

/*
 * Shows the songs of one singer set and acts as the MediaInfoView for a SingerSongsPresenter.
 * createView parses the "data" argument as a JSON CloudSingerSet. It then builds the views, binds
 * the click listeners and registers a LoadSir load-state service around the refresh layout, and
 * only after that creates the presenter. The lambdas that use presenter read the field only when
 * they run, so they work even though they are bound before it is set. The presenter delivers pages
 * through replaceMusics and appendMusicPage. handleLoadResult then keeps asking for more pages
 * until the list fills the screen. Song menus and play-list pickers open popups that dim the
 * window while they are shown.
 */
package velredor.com.velredor.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import velredor.com.velredor.view.MediaInfoView;
import velredor.com.velredor.view.PlayerView;
import velredor.com.velredor.presenter.SingerSongsPresenter;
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
import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.albumSet.CloudSingerSet;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.support.kg.KGRequestSigner;
import com.kingja.loadsir.core.LoadService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MusicAlbumFragment4 extends BaseFragment implements MediaInfoView, MusicAlbumAdapter.MusicAlbumActionListener {
    private ImageView headImage;
    private ImageView bgImage;
    private ImageView collectImage;

    private TextView albumNameText;
    private TextView songNumberText;
    private TextView titleText;
    private TextView providerText;
    private SmartRefreshLayout refreshLayout;
    private SingerSongsPresenter presenter;
    private LoadService loadService;
    private MusicAlbumAdapter adapter;
    /**
     * Rows needed to fill the visible list. It starts at 5 and is replaced with a measured value
     * once the list has been laid out.
     */
    private int linesPerPage = 5;

    @Override
    public void finishPullRefresh() {
        refreshLayout.finishRefresh();
    }

    /**
     * Requests another page on its own while the list holds fewer rows than fit on screen, this
     * was not the last page, and nextPageNum is below 5. For example, with 9 lines per page, 3
     * items and nextPageNum 2 it calls loadMore and returns true. Once nextPageNum reaches 5 it
     * stops, however short the list is. When no request is made and the list is empty, the toast
     * depends on isLastPage.
     */
    private boolean handleLoadResult(boolean isLastPage, int nextPageNum) {
        if (adapter.getItemCount() < linesPerPage && !isLastPage && nextPageNum < 5) {
            presenter.loadMore();
            return true;
        }
        if (adapter.getItemCount() == 0) {
            if (isLastPage) {
                ToastUtil.showToastText(getString(R.string.music_msg_no_data));
            } else {
                ToastUtil.showToastText(getString(R.string.music_msg_no_data_and_try));
            }
        }
        return false;
    }

    @Override
    public void setAlbumName(String albumName) {
        albumNameText.setText(albumName);
    }

    @Override
    public void showEmptyView() {
        loadService.showCallback(EmptyDataView.class);
    }

    @Override
    public void setCoverBitmap(Bitmap cover) {
        com.bumptech.glide.Glide.with(this).load(cover).into(headImage);
    }

    @Override
    public void showLoading() {
        loadService.showCallback(BlackLoadingView.class);
    }

    @Override
    public void setProviderName(String coverUrl) {
        // The view may be missing from the layout, so the value is set only when the view exists.
        if (providerText != null) {
            // An empty value clears the text; any other value is shown after a fixed source
            // prefix.
            if (TextUtils.isEmpty(coverUrl)) {
                coverUrl = "";
            } else {
                coverUrl = "内容来源：" + coverUrl;
            }
            providerText.setText(coverUrl);
        }
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        // The icon starts hidden in initViews, so it can only be clicked once this method has
        // stored a Boolean tag. The collect click listener depends on that tag.
        collectImage.setVisibility(View.VISIBLE);
        collectImage.setTag(isFavorite);
        collectImage.setImageResource(isFavorite
            ? R.drawable.vd_play_loved
            : R.drawable.vd_play_love);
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
    public void replaceMusics(List<Music> favoriteList) {

        adapter.setMusicList(favoriteList);

        // An empty replacement counts as the last page and gives the no-data toast. A non-empty
        // but short list starts the automatic loading from page 1.
        handleLoadResult(favoriteList.isEmpty(), 1);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        View inflate = inflater.inflate(R.layout.fragment_ba_music_album, viewGroup, false);
        CloudSingerSet cloudSingerSet = readCloudSingerSet();
        // Without a singer set the fragment leaves at once and returns the bare view. presenter
        // stays null, which onDestroy allows for.
        if (cloudSingerSet == null) {
            activity.onBackPressed();
        } else {
            initViews(inflate);
            bindClickListeners(inflate);
            initLoadService(refreshLayout);
            this.presenter = new SingerSongsPresenter(this, cloudSingerSet);
        }

        return inflate;
    }

    private CloudSingerSet readCloudSingerSet() {
        // getArguments() must be non-null. A missing or empty "data" string gives null, and so
        // does a missing argument key.
        String data = getArguments().getString("data");
        if (data != null && !data.isEmpty()) {
            return JSON.parseObject(data, CloudSingerSet.class);
        }
        return null;
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.iv_back).setOnClickListener(item -> activity.onBackPressed());
        view.findViewById(R.id.tv_multiple_select).setOnClickListener(item -> {
            // Passes the current adapter rows on only when the conversion gives a non-empty list.
            List<CloudMusic> cloudMusics = CloudMusic.musicToCloudMusic(adapter.getMusicList());
            if (cloudMusics != null && !cloudMusics.isEmpty()) {
                OpenMuiltSelectMusic msg = new OpenMuiltSelectMusic(albumNameText.getText().toString(), cloudMusics);
                // Posted as a sticky event, so the activity started on the next line can still
                // receive it after it is created.
                EventBus.getDefault().postSticky(msg);
                startActivity(new Intent(activity, MuiltSelectMusicActivity.class));
            }
        });
        collectImage.setOnClickListener(item -> {
            // The tag was stored by setFavorite: true means the set is already collected, so a
            // click uncollects it.
            Boolean b = (Boolean) item.getTag();
            if (b) {
                presenter.uncollect();
            } else {
                presenter.collect();
            }
        });
        view.findViewById(R.id.iv_play_all)
            .setOnClickListener(item -> {
                List<Music> data = adapter.getMusicList();
                presenter.playAll(data);
            });
    }

    private void initLoadService(View targetView) {
        com.kingja.loadsir.core.LoadSir.Builder loadViewBuilder = new com.kingja.loadsir.core.LoadSir.Builder();
        loadViewBuilder.addCallback(new LoadErrorView());
        loadViewBuilder.addCallback(new EmptyDataView());
        loadViewBuilder.addCallback(new BlackLoadingView());
        loadViewBuilder.addCallback(new NetDisableView());

        // The retry callback runs when a state view such as an error view is tapped, and it
        // reloads through the presenter.
        this.loadService = loadViewBuilder.build().register(targetView, view -> {
            this.presenter.loadData();
        });
    }

    private void initViews(View view) {
        headImage = (ImageView) view.findViewById(R.id.iv_head);
        bgImage = (ImageView) view.findViewById(R.id.iv_bg);
        collectImage = (ImageView) view.findViewById(R.id.iv_collect);
        collectImage.setVisibility(View.GONE);

        albumNameText = (TextView) view.findViewById(R.id.tv_album_name);
        songNumberText = (TextView) view.findViewById(R.id.tv_song_number);
        titleText = (TextView) view.findViewById(R.id.tv_title);

        // 列表排布
        SRecyclerView recyclerView = (SRecyclerView) view.findViewById(R.id.recyclerview);
        // Posted so that it runs after layout, when the measured height is known. For example, a
        // height of 1000px with 120px rows gives 8 + 1 = 9 lines. The extra line covers a row that
        // is only partly visible.
        recyclerView.post(() -> {
            int itemViewHeight = getContext().getResources().getDimensionPixelSize(R.dimen.music_row_height);
            linesPerPage = recyclerView.getMeasuredHeight() / itemViewHeight + 1;
            Log.e(simpleName, "linesPerPage = " + linesPerPage);
        });
        recyclerView.setDivider(R.color.line_groy);
        adapter = new MusicAlbumAdapter(new ArrayList<>(0), this);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off, so the refresh listener below only runs if refresh is turned on
        // elsewhere; load-more drives paging.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setOnRefreshListener(item -> presenter.loadData());
        refreshLayout.setOnLoadMoreListener(item -> presenter.loadMore());

        providerText = (TextView) view.findViewById(R.id.tv_service_provider);
        // Runs after providerText is assigned, so the provider name is shown from the start.
        setProviderName(KGRequestSigner.getDefaultServiceName());
    }

    @Override
    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showContent() {
        loadService.showSuccess();
    }

    @Override
    public void setSongNumber(String cover) {
        // The argument is not used. The count comes from the adapter, so this is correct only when
        // called after the list has been updated.
        songNumberText.setText(getString(R.string.music_num, adapter.getItemCount()));
    }

    @Override
    public void setCoverDrawable(Drawable drawable) {
        bgImage.setBackground(drawable);
    }

    // 窗口透明度
    public void setWindowAlpha(float level, Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = level;
        window.setAttributes(params);
    }

    /**
     * Anchors the popup to the bottom of the decor view. When a navigation bar exists, the popup
     * is raised by its height so it sits above the bar.
     */
    private void showPopupWindow(PopupWindow mainPopup) {
        Window window = activity.getWindow();
        // 计算需要的偏移
        if (AppUtils.hasNavigationBar()) {
            int navigationBarHeight = AppUtils.getNavigationBarHeight();
            mainPopup.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, navigationBarHeight);
        } else {
            mainPopup.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        }

        // Dims the window while the popup is open; the dismiss listener restores full alpha and
        // unregisters the popup from EventBus.
        setWindowAlpha(0.5f, window);

        mainPopup.setOnDismissListener(() -> {
            setWindowAlpha(1.0f, window);
            EventBus.getDefault().unregister(mainPopup);
        });
    }

    @Override
    public void openMenu(Music music) {
        MusicHandlePopup.Builder builder = new MusicHandlePopup.Builder();
        builder.setMusic(music);
        builder.setDeletable(false);
        builder.setCollectable(true);
        // Stores the song in the presenter first and then fetches the play lists. The list picked
        // in showPlayLists is handed to presenter.addToPlayList.
        builder.setOnCollect(item -> {
            presenter.selectMusic(music);
            presenter.fetchPlayLists();
        });
        builder.setOnNextPlay(item -> {
            // Wraps the single song from the popup callback in a one-element list.
            presenter.playNext(Collections.singletonList(item));
        });
        PopupWindow mainPopup = builder.build(activity);
        showPopupWindow(mainPopup);
    }


    @Override
    public void playMusic(List<Music> musicList, Music music) {
        presenter.play(musicList, music);
    }

    @Override
    public void onDestroy() {
        // the presenter is not created when the arguments carry no singer set
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void setNoMoreData(boolean isPlaying) {
        // The flag is passed straight to the footer, and true stops further load-more prompts.
        refreshLayout.setNoMoreData(isPlaying);
    }

    @Override
    public void appendMusicPage(List<Music> musicList, int nextPageNum) {
        adapter.addMusic(musicList);

        // An empty page counts as the last one.
        handleLoadResult(musicList.isEmpty(), nextPageNum);
    }

    @Override
    public void showPlayLists(List<PlayList> playLists) {
        Consumer<PlayList> consumer = item -> {
            presenter.addToPlayList(item);
        };
        PopupHelper popupHelper = new PopupHelper(activity);
        popupHelper.showPlayListPopup(playLists, consumer);
    }

    @Override
    public void showError(Throwable throwable) {
        ViewErrorHandler.handleError(this, throwable);
    }

    @Override
    public void showToast(String msg, String errMsg) {
        ViewErrorHandler.showErrorToast(this, msg, errMsg);
    }

    @Override
    public void showTitle(String artist) {
        titleText.setText(artist);
    }

    @Override
    public void onResume() {
        // Hides a view in the host activity while this fragment is resumed; onStop shows it again,
        // and the two calls must stay paired.
        if (getActivity() != null) {
            View star_bar_backgroud = getActivity().findViewById(R.id.star_bar_backgroud);
            if (star_bar_backgroud != null) {
                star_bar_backgroud.setVisibility(View.GONE);
            }
        }

        super.onResume();

    }


    @Override
    public void onStop() {
        if (getActivity() != null) {
            View star_bar_backgroud = getActivity().findViewById(R.id.star_bar_backgroud);
            if (star_bar_backgroud != null) {
                star_bar_backgroud.setVisibility(View.VISIBLE);
            }
        }

        super.onStop();

    }
}

/*
 * Shows one radio album and drives it through RadioPresenter, which calls back through the
 * MediaInfoView methods. createView builds the views, wires the listeners, creates the presenter
 * and then registers on EventBus. Registration delivers the sticky CloudRadioSet to initData,
 * which gives it to the presenter, removes it and starts an automatic refresh, and that refresh
 * calls loadData. Pages flow through replaceMusics and appendMusicPage into checkLoadResult, and
 * load-state calls are passed on to ViewErrorHandler instead of a LoadSir service.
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
import velredor.com.velredor.adapter.MusicAlbumAdapter;
import velredor.com.velredor.event.OpenMuiltSelectMusic;
import velredor.com.velredor.presenter.RadioPresenter;
import velredor.com.velredor.view.MediaInfoView;
import velredor.com.velredor.view.PlayerView;
import velredor.com.velredor.ui.activity.MuiltSelectMusicActivity;
import velredor.com.velredor.ui.view.MusicHandlePopup;
import velredor.com.velredor.ui.view.PopupHelper;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.albumSet.CloudRadioSet;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.support.kg.KGRequestSigner;
import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class RadioAlbumFragment extends BaseFragment implements MediaInfoView, MusicAlbumAdapter.MusicAlbumActionListener {

    private ImageView                backgroundImage;
    private TextView                 albumNameText;
    private TextView                 songCountText;
    private TextView                 titleText;
    private TextView                 providerText;
    private MusicAlbumAdapter        musicAdapter;
    private RadioPresenter presenter;
    private SmartRefreshLayout       refreshLayout;

    /**
     * Starts at 5 and is replaced after layout by the number of rows that fit in the list height
     * plus one.
     */
    private int                      linesPerPage     = 5;
    private ImageView collectImage;
    private ImageView headImage;

    /**
     * 检查数据是否为空
     */
    private boolean checkLoadResult(boolean last, int page) {
        // Asks for another page only while the adapter holds fewer rows than fit on screen, the
        // batch just received was not empty, and page is below 5. For example, with linesPerPage
        // 6, two rows after a non-empty page 1 trigger loadMore and return true. With no rows it
        // shows the no-data toast for an empty batch and the try-again toast otherwise. Callers
        // ignore the return value.
        if (musicAdapter.getItemCount() < linesPerPage) {
            //没有都加载完
            if (!last&&page<5) {
                presenter.loadMore();
                return true;
            }
        }

        if (musicAdapter.getItemCount() == 0) {
            if (last)
                ToastUtil.showToastText(getString(R.string.music_msg_no_data));
            else
                ToastUtil.showToastText(getString(R.string.music_msg_no_data_and_try));
            return false;
        }
        return false;
    }

    private void bindListeners(View root) {
        root.findViewById(R.id.iv_back).setOnClickListener(v -> activity.onBackPressed());
        root.findViewById(R.id.tv_multiple_select).setOnClickListener(v -> {
            List<CloudMusic> musics = CloudMusic.musicToCloudMusic(musicAdapter.getMusicList());
            // Returns without opening the selection screen when conversion gives null or nothing.
            // Otherwise the sticky event lets the started activity pick up the songs and album
            // name.
            if (musics == null || musics.isEmpty())
                return;
            EventBus.getDefault().postSticky(new OpenMuiltSelectMusic(albumNameText.getText().toString(), musics));
            startActivity(new Intent(activity, MuiltSelectMusicActivity.class));
        });

        collectImage.setOnClickListener(v -> {
            // The Boolean tag comes from setFavorite, which is the only place that makes this icon
            // visible.
            if ((Boolean) v.getTag()) {
                presenter.uncollect();
            } else {
                presenter.collect();
            }
        });

        root.findViewById(R.id.iv_play_all).setOnClickListener(v -> presenter.playAll(musicAdapter.getMusicList()));
    }

    private void initViews(View root) {
        headImage = root.findViewById(R.id.iv_head);
        backgroundImage = root.findViewById(R.id.iv_bg);
        collectImage = root.findViewById(R.id.iv_collect);
        collectImage.setVisibility(View.GONE);


        albumNameText = root.findViewById(R.id.tv_album_name);
        songCountText = root.findViewById(R.id.tv_song_number);
        titleText = root.findViewById(R.id.tv_title);
        SRecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        // Deferred until after layout so the measured height is known. For example, a 480 px list
        // with 96 px rows gives 480 / 96 + 1 = 6.
        recyclerView.post(() -> {
            int height = getContext().getResources().getDimensionPixelSize(R.dimen.music_row_height);
            linesPerPage = recyclerView.getMeasuredHeight() / height + 1;
            Log.e(simpleName, "linesPerPage = " + linesPerPage);

        });


        recyclerView.setDivider(R.color.line_groy);
        musicAdapter = new MusicAlbumAdapter(new ArrayList<>(0), this);
        recyclerView.setAdapter(musicAdapter);
        // 下拉刷新
        refreshLayout = root.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));

        // Both gestures go to the presenter, which ends them through finishLoadMore or
        // finishPullRefresh.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> presenter.loadMore());
        refreshLayout.setOnRefreshListener(refreshLayout -> presenter.loadData());

        providerText = root.findViewById(R.id.tv_service_provider);
        setProviderName(KGRequestSigner.getDefaultServiceName());
    }

    /**
     * Anchors the popup at the bottom of the decor view, lifted by the navigation bar height when
     * there is one. It dims the window to half opacity, and on dismiss restores full opacity and
     * unregisters the popup from EventBus.
     */
    private void showPopup(final PopupWindow popup) {
        Window window = activity.getWindow();
        if (AppUtils.hasNavigationBar()) {
            int height = AppUtils.getNavigationBarHeight();
            popup.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, height);
        } else {
            popup.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpha(0.5f, window);
        popup.setOnDismissListener(() -> {
            setWindowAlpha(1.0f, window);
            EventBus.getDefault().unregister(popup);
        });
    }

    @Override
    public void replaceMusics(List<Music> musics) {
        musicAdapter.setMusicList(musics);
        // A replaced list counts as page 1, so a short first page can start follow-up loads.
        checkLoadResult(musics.isEmpty(), 1);
    }

    @Override
    public void setAlbumName(String subtitle) {
        albumNameText.setText(subtitle);
    }

    @Override
    public void setFavorite(boolean favorite) {
        collectImage.setVisibility(View.VISIBLE);
        // The tag stores the favorite state for the click listener.
        collectImage.setTag(favorite);
        collectImage.setImageResource(favorite ? R.drawable.vd_play_loved : R.drawable.vd_play_love);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_ba_music_album, container, false);
        initViews(view);
        bindListeners(view);
        presenter = new RadioPresenter(this);
        // Registration comes after the presenter and views exist. A pending sticky CloudRadioSet
        // is delivered to initData during register, and initData uses both. The isRegistered check
        // avoids registering twice when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setCoverBitmap(Bitmap bitmap) {
        Glide.with(this).load(bitmap).into(headImage);
    }

    @Override
    public void setSongNumber(String title) {
        // Ignores the argument and shows the adapter's current row count.
        songCountText.setText(getString(R.string.music_num, musicAdapter.getItemCount()));
    }

    @Override
    public void finishPullRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void showPlayLists(List<PlayList> playLists) {
        // The chosen playlist receives the song that openMenu passed to selectMusic.
        new PopupHelper(activity).showPlayListPopup(playLists, (playList) -> {
            presenter.addToPlayList(playList);
        });
    }

    @Override
    public void showTitle(String artist) {
        titleText.setText(artist);
    }

    @Override
    public void setNoMoreData(boolean playing) {
        refreshLayout.setNoMoreData(playing);
    }

    @Override
    public void appendMusicPage(List<Music> musics, int page) {
        musicAdapter.addMusic(musics);
        // An empty page stops the automatic follow-up loads in checkLoadResult.
        checkLoadResult(musics.isEmpty(), page);
    }

    /**
     * Setting alpha on the window attributes dims the whole activity window.
     */
    public void setWindowAlpha(float f, Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = f;
        window.setAttributes(attributes);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(CloudRadioSet radioSet) {
        ((RadioPresenter) presenter).setRadioInfo(radioSet);
        // Removing the sticky event stops it from being delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(radioSet);
        // autoRefresh fires the refresh listener, which calls presenter.loadData for the new radio
        // set.
        refreshLayout.autoRefresh();

    }

    @Override
    public void setProviderName(String coverUrl) {
        // An empty or null name clears the label. Otherwise the name follows the prefix 内容来源：
        // ("content source").
        if (providerText != null) {
            if (TextUtils.isEmpty(coverUrl)) {
                coverUrl = "";
            } else {
                coverUrl = "内容来源：" + coverUrl;
            }
            providerText.setText(coverUrl);
        }
    }

    @Override
    public void playMusic(List<Music> mediaList, Music music) {
        presenter.play(mediaList, music);
    }

    @Override
    public void onDestroy() {
        // Releases the presenter before the base class finishes destruction.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            // Hides the activity's star bar background while this screen is resumed. onStop makes
            // it visible again.
            View view = getActivity().findViewById(R.id.star_bar_backgroud);
            if (view != null)
                view.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (getActivity() != null) {
            View view = getActivity().findViewById(R.id.star_bar_backgroud);
            if (view != null)
                view.setVisibility(View.VISIBLE);
        }
        super.onStop();
    }

    @Override
    public void setCoverDrawable(Drawable drawable) {
        backgroundImage.setBackground(drawable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in createView, so a destroyed view no longer receives
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void openMenu(Music music) {
        MusicHandlePopup.Builder builder = new MusicHandlePopup.Builder();
        builder.setMusic(music);
        builder.setDeletable(false);
        builder.setCollectable(true);
        // Stores the captured song on the presenter before requesting playlists. The lambda
        // argument is not used.
        builder.setOnCollect((mu) -> {
            presenter.selectMusic(music);
            presenter.fetchPlayLists();
        });
        builder.setOnNextPlay((m) -> presenter.playNext(Collections.singletonList(m)));
        showPopup(builder.build(activity));
    }

    @Override
    public void showGenericError() {
        // This load-state call and the ones below are passed straight to ViewErrorHandler together
        // with this fragment.
        ViewErrorHandler.onLoadFinished(this);
    }

    @Override
    public void showToast(String uri, String msg) {
        ViewErrorHandler.showErrorToast(this, uri, msg);
    }

    @Override
    public void showNetworkError() {
        ViewErrorHandler.onRefreshed(this);
    }

    @Override
    public void showContent() {
        ViewErrorHandler.onReset(this);
    }

    @Override
    public void showError(Throwable e) {
        ViewErrorHandler.handleError(this, e);
    }

    @Override
    public void showLoading() {
        ViewErrorHandler.onRetry(this);
    }

    @Override
    public void showEmptyView() {
        ViewErrorHandler.onLoadStarted(this);
    }
}

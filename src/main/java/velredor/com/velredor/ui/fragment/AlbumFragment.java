/*
 * Shows one cloud music album and drives it through CloudDissPresenter, which calls back through
 * the MediaInfoView methods. createView builds the views and wires the click and refresh
 * listeners. It then wraps the refresh layout in a LoadSir service and only after that creates the
 * presenter. Pages arrive through replaceMusics and appendMusicPage, and both pass through
 * checkLoadResult, which keeps asking for more pages while the list is shorter than one screen.
 * Load-state calls swap LoadSir callbacks over the list area, and row menus open bottom popups
 * that dim the window until they are dismissed.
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
import velredor.com.velredor.helper.loadstate.BlackLoadingView;
import velredor.com.velredor.helper.loadstate.EmptyDataView;
import velredor.com.velredor.helper.loadstate.LoadErrorView;
import velredor.com.velredor.helper.loadstate.NetDisableView;
import velredor.com.velredor.presenter.CloudDissPresenter;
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
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.support.kg.KGRequestSigner;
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

public class AlbumFragment extends BaseFragment implements MediaInfoView, MusicAlbumAdapter.MusicAlbumActionListener {

    private ImageView                backgroundImage;
    private TextView                 albumNameText;
    private TextView                 songCountText;
    private TextView                 titleText;
    private TextView                 providerText;
    private MusicAlbumAdapter        musicAdapter;
    private CloudDissPresenter               presenter;
    private SmartRefreshLayout       refreshLayout;
    private LoadService              loadService;
    /**
     * Starts at 5 and is replaced after layout by the number of rows that fit in the list height
     * plus one, so checkLoadResult has a real screen size to compare against.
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
        // 8, three rows after a non-empty page 2 trigger loadMore and return true. At page 5 it
        // stops even if the screen is not full. With no rows at all it shows the no-data toast
        // when the batch was empty, and the try-again toast otherwise. Callers here ignore the
        // return value.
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
        // The sticky post carries the album name and the converted songs, so the selection
        // activity can receive them when it registers after starting. Nothing opens when the list
        // is empty.
        root.findViewById(R.id.tv_multiple_select).setOnClickListener(v -> {
            List<CloudMusic> list = CloudMusic.musicToCloudMusic(musicAdapter.getMusicList());
            if (list.isEmpty())
                return;
            EventBus.getDefault().postSticky(new OpenMuiltSelectMusic(albumNameText.getText().toString(), list));
            startActivity(new Intent(activity, MuiltSelectMusicActivity.class));
        });
        collectImage.setOnClickListener(v -> {
            // The tag is the Boolean stored by setFavorite, which is also the only place the icon
            // is made visible. The icon therefore cannot be clicked before it has a tag.
            if ((Boolean) v.getTag()) {
                presenter.uncollect();
            } else {
                presenter.collect();
            }
        });

        // Plays the adapter's current list, which holds only the pages loaded so far.
        root.findViewById(R.id.iv_play_all).setOnClickListener(v -> presenter.playAll(musicAdapter.getMusicList()));
    }

    private void initLoadService(View target) {
        LoadSir.Builder build = new LoadSir.Builder();
        build.addCallback(new EmptyDataView());
        build.addCallback(new LoadErrorView());
        build.addCallback(new NetDisableView());
        build.addCallback(new BlackLoadingView());
        // The retry action on any load-state view calls presenter.loadData. The lambda reads the
        // presenter field at click time, so it works even though createView assigns the presenter
        // after this registration.
        loadService = build.build().register(target, v -> presenter.loadData());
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
        // Posting defers the measurement until the list has been laid out, because
        // getMeasuredHeight is 0 before that. For example, a 600 px list with 120 px rows gives
        // 600 / 120 + 1 = 6.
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

        // Both refresh gestures go straight to the presenter, which ends them by calling
        // finishLoadMore or finishPullRefresh.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> presenter.loadMore());
        refreshLayout.setOnRefreshListener(refreshLayout -> presenter.loadData());

        providerText = root.findViewById(R.id.tv_service_provider);
        // Fills the provider label from the signer's default service name through setProviderName.
        setProviderName(KGRequestSigner.getDefaultServiceName());
    }

    /**
     * Anchors the popup at the bottom of the decor view, raised by the navigation bar height when
     * the device has one so it is not hidden behind the bar. The window is dimmed to half opacity,
     * and the dismiss listener restores full opacity and unregisters the popup from EventBus.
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
    public void showGenericError() {
        loadService.showCallback(LoadErrorView.class);
    }

    @Override
    public void replaceMusics(List<Music> musics) {
        musicAdapter.setMusicList(musics);
        // A replaced list is treated as page 1, so an initial short page can start follow-up
        // loads.
        checkLoadResult(musics.isEmpty(), 1);
    }

    @Override
    public void setAlbumName(String subtitle) {
        albumNameText.setText(subtitle);
    }

    @Override
    public void showNetworkError() {
        loadService.showCallback(NetDisableView.class);
    }

    @Override
    public void setFavorite(boolean favorite) {
        collectImage.setVisibility(View.VISIBLE);
        // The favorite state is kept as the view tag for the click listener to read.
        collectImage.setTag(favorite);
        collectImage.setImageResource(favorite ? R.drawable.vd_play_loved : R.drawable.vd_play_love);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_ba_music_album, container, false);
        initViews(view);
        bindListeners(view);
        // Needs refreshLayout, which initViews assigns, so the call must stay after initViews. The
        // load-state views then cover only the refreshable list area, not the header.
        initLoadService(refreshLayout);
        presenter = new CloudDissPresenter(this);
        return view;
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
    public void setCoverBitmap(Bitmap bitmap) {
        // Skips the load when the head view is missing or the fragment has no activity, because
        // Glide.with(this) needs an attached fragment.
        if (headImage != null && getActivity() != null) {
            Glide.with(this).load(bitmap).into(headImage);

        }
    }

    @Override
    public void setSongNumber(String title) {
        // The title argument is not used. The count shown is the adapter's current row count.
        songCountText.setText(getString(R.string.music_num, musicAdapter.getItemCount()));
    }

    @Override
    public void finishPullRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void showPlayLists(List<PlayList> playLists) {
        // The playlist picked in the popup receives the song that openMenu passed to selectMusic.
        new PopupHelper(activity).showPlayListPopup(playLists, (playList) -> {
            presenter.addToPlayList(playList);
        });
    }

    @Override
    public void showTitle(String artist) {
        titleText.setText(artist);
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
    public void appendMusicPage(List<Music> musics, int page) {
        musicAdapter.addMusic(musics);
        // An empty page counts as the last one, which stops the automatic follow-up loads in
        // checkLoadResult.
        checkLoadResult(musics.isEmpty(), page);
    }

    /**
     * Changing alpha on the window attributes dims the whole activity window, not just this
     * fragment.
     */
    public void setWindowAlpha(float f, Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = f;
        window.setAttributes(attributes);
    }

    @Override
    public void setProviderName(String coverUrl) {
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
            // Hides the activity's star bar background while this screen is resumed. onStop shows
            // it again, so the two overrides must stay paired.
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
    public void showEmptyView() {
        loadService.showCallback(EmptyDataView.class);
    }

    @Override
    public void setCoverDrawable(Drawable drawable) {
        backgroundImage.setBackground(drawable);
    }

    @Override
    public void openMenu(Music music) {
        // The menu offers collect and play-next but no delete.
        MusicHandlePopup.Builder builder = new MusicHandlePopup.Builder();
        builder.setMusic(music);
        builder.setDeletable(false);
        builder.setCollectable(true);
        // Stores the captured song on the presenter before fetching playlists, so the presenter
        // already holds the song when the playlist list arrives. The lambda argument is not used.
        builder.setOnCollect((mu) -> {
            presenter.selectMusic(music);
            presenter.fetchPlayLists();
        });
        builder.setOnNextPlay((m) -> presenter.playNext(Collections.singletonList(m)));
        showPopup(builder.build(activity));

    }

    @Override
    public void showToast(String uri, String msg) {
        ViewErrorHandler.showErrorToast(this, uri, msg);
    }

    @Override
    public void showError(Throwable e) {
        ViewErrorHandler.handleError(this, e);
    }
}

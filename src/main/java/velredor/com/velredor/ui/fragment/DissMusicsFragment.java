/*
 * Shows the songs of one cloud playlist with a header, a collect button and actions for each song,
 * and acts as the passive view of a CloudDissPresenter. Clicks and list events are forwarded to
 * the presenter. The presenter calls back through the SingerMusicsContract.View2 methods to fill
 * the header, the song list and the LoadSir state overlay. Selecting a song opens a bottom popup;
 * its collect action asks the presenter for playlists and then adds the song through a playlist
 * chooser. While resumed, the fragment hides a status-bar background view that belongs to the host
 * activity, and it shows that view again on stop.
 */
package velredor.com.velredor.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import velredor.com.velredor.mvp.contract.SingerMusicsContract;
import velredor.com.velredor.presenter.CloudDissPresenter;
import velredor.com.velredor.ui.activity.MuiltSelectMusicActivity;
import velredor.com.velredor.ui.view.PopupHelper;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.view.MusicHandlePopup;
import velredor.com.velredor.ui.adapter.MusicAlbumAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Music;
import com.bumptech.glide.Glide;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DissMusicsFragment extends BaseFragment implements SingerMusicsContract.View2, MusicAlbumAdapter.OnSongActionListener {

    private SmartRefreshLayout refreshLayout;
    private LoadService loadService;
    private MusicAlbumAdapter adapter;
    private ImageView headImage;
    private ImageView bgImage;
    private TextView albumNameView;
    private TextView songCountView;
    private TextView titleView;
    private ImageView collectButton;
    private SingerMusicsContract.Presenter presenter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_ba_music_album, container, false);
        initViews(view);
        initClicks(view);
        // Needs refreshLayout, so it comes after initViews. The presenter is created last, once
        // every view it may update exists.
        initLoadService(refreshLayout);
        presenter = new CloudDissPresenter(this);
        return view;
    }

    private void initLoadService(View view) {
        loadService = new LoadSir.Builder()
                .addCallback(new LoadErrorView())
                .addCallback(new EmptyDataView())
                .addCallback(new NetDisableView())
                .addCallback(new BlackLoadingView())
                .build()
                .register(view, v -> onRetry(v));
    }

    private void onRetry(View v) {
        // A tap on any state view asks the presenter to load again.
        presenter.load();
    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            // The view belongs to the activity layout, not to this fragment, and may be absent, so
            // both the activity and the view are null-checked.
            View starBar = getActivity().findViewById(R.id.star_bar_backgroud);
            if (starBar != null)
                starBar.setVisibility(View.GONE);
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
    public void onDestroy() {
        // Lets the presenter release its own work before the fragment goes away.
        presenter.destroy();
        super.onDestroy();
    }

    private void initViews(View root) {
        headImage = root.findViewById(R.id.iv_head);
        bgImage = root.findViewById(R.id.iv_bg);
        collectButton = root.findViewById(R.id.iv_collect);
        // Hidden until updateLoveState reports the state, which also sets the tag onCollectClick
        // reads.
        collectButton.setVisibility(View.GONE);
        albumNameView = root.findViewById(R.id.tv_album_name);
        songCountView = root.findViewById(R.id.tv_song_number);
        titleView = root.findViewById(R.id.tv_title);

        SRecyclerView songRecycler = root.findViewById(R.id.recyclerview);
        songRecycler.setDivider(R.color.line_groy);
        // Starts empty; the presenter fills it through showMusics and appendMusics.
        adapter = new MusicAlbumAdapter(new ArrayList<>(0), this);
        songRecycler.setAdapter(adapter);

        refreshLayout = root.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        // Load-more stays off until the presenter turns it on through setLoadMoreEnabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::onLoadMore);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    private void initClicks(View root) {
        root.findViewById(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        root.findViewById(R.id.tv_multiple_select).setOnClickListener(v -> onMultiSelect(v));
        collectButton.setOnClickListener(v -> onCollectClick(v));
        root.findViewById(R.id.iv_play_all).setOnClickListener(v -> onPlayAll(v));
        root.findViewById(R.id.iv_down).setOnClickListener(v -> onDownload(v));
    }

    private void onBackClick(View v) {
        activity.onBackPressed();
    }

    /**
     * Nothing to select on an empty list. The songs are posted as a sticky event before the
     * activity starts, so the activity finds them when it registers.
     */
    private void onMultiSelect(View v) {
        List<CloudMusic> musics = adapter.getSongs();
        if (musics == null || musics.isEmpty())
            return;
        EventBus.getDefault().postSticky(new OpenMuiltSelectMusic(albumNameView.getText().toString(), musics));
        startActivity(new Intent(activity, MuiltSelectMusicActivity.class));
    }

    private void onCollectClick(View v) {
        // The tag is a Boolean set by updateLoveState; the button is only visible after that, so the
        // cast always has a value.
        boolean isCollected = (boolean) v.getTag();
        if (isCollected)
            presenter.cancelCollect();
        else
            presenter.collect();
    }

    private void onPlayAll(View v) {
        // Passes the adapter's whole current list, so play-all and download cover every page
        // loaded so far.
        presenter.playAll(adapter.getSongs());
    }

    private void onDownload(View v) {
        presenter.download(adapter.getSongs());
    }

    @Override
    public void showMusics(List<? extends Music> musics) {
        // The raw cast hands the presenter's Music list to an adapter that holds CloudMusic. The
        // elements therefore have to be CloudMusic for getSongs, multi-select and the song
        // callbacks to read them.
        adapter.setSongs((List) musics);
    }

    @Override
    public void updateLoveState(boolean isCollected) {
        collectButton.setVisibility(View.VISIBLE);
        // The tag holds the state that onCollectClick reads back to choose between collect and
        // cancel.
        collectButton.setTag(isCollected);
        collectButton.setImageResource(isCollected ? R.drawable.vd_play_loved : R.drawable.vd_play_love);
    }

    private void addToPlaylist(PlayList playList) {
        presenter.addToPlayList(playList);
    }

    @Override
    public void showPlaylistDialog(List<PlayList> playLists) {
        // The chooser calls back with the picked playlist, which goes to presenter.addToPlayList.
        // The song to add was stored earlier by addMusic.
        Consumer<PlayList> callback = this::addToPlaylist;
        new PopupHelper(activity).showPlayListPopup(playLists, callback);
    }

    @Override
    public void showHeadImage(Bitmap bitmap) {
        // Glide ties this load to the fragment's lifecycle.
        Glide.with(this).load(bitmap).into(headImage);
    }

    @Override
    public void showBackground(Drawable drawable) {
        bgImage.setBackground(drawable);
    }

    @Override
    public void onSongPlay(List<CloudMusic> songs, CloudMusic song) {
        presenter.play(songs, song);
    }

    @Override
    public void onSongSelected(CloudMusic song) {
        // Delete is turned off for these rows. Each of the three actions hands the song on to the
        // presenter.
        showPopup(new MusicHandlePopup.Builder()
                .setMusic(song)
                .setDeletable(false)
                .setOnCollect(selected -> addMusic(song, selected))
                .setOnDownload(selected -> downloadMusic(selected))
                .setOnNextPlay(selected -> playNext(selected))
                .build(activity));
    }

    private void addMusic(CloudMusic music, Music selected) {
        // Stores the song captured in onSongSelected, not the popup's argument, and then requests
        // playlists. The song is added only when the user picks a playlist in showPlaylistDialog.
        presenter.setSelectedMusic(music);
        presenter.loadPlayLists();
    }

    private void downloadMusic(CloudMusic music) {
        presenter.download(Collections.singletonList(music));
    }

    private void playNext(Music music) {
        presenter.playNext(Collections.singletonList(music));
    }

    private void showPopup(PopupWindow popupWindow) {
        Window window = activity.getWindow();
        // When a navigation bar is present, the popup is raised by the bar's height so it sits
        // above the bar rather than under it.
        if (AppUtils.hasNavigationBar()) {
            int offset = AppUtils.getNavigationBarHeight();
            popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, offset);
        } else {
            popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        // Dims the whole activity window to half opacity behind the popup; onPopupDismissed brings
        // it back to full opacity.
        setWindowAlpha(0.5f, window);
        popupWindow.setOnDismissListener(() -> onPopupDismissed(window, popupWindow));
    }

    private void onPopupDismissed(Window window, PopupWindow popupWindow) {
        setWindowAlpha(1f, window);
        // Takes the popup off the EventBus when it closes, so a closed popup gets no more events.
        EventBus.getDefault().unregister(popupWindow);
    }

    public void setWindowAlpha(float alpha, Window window) {
        // Changes to these attributes take effect only once they are set back on the window.
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    @Override
    public void setAlbumName(String albumName) {
        albumNameView.setText(albumName);
    }

    @Override
    public void setSongNumber(String count) {
        songCountView.setText(count);
    }

    @Override
    public void showTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
    }

    @Override
    public void appendMusics(List<? extends Music> musics) {
        adapter.appendSongs((List) musics);
    }

    @Override
    public void showContent() {
        // Removes the state overlay and shows the list underneath.
        loadService.showSuccess();
    }

    @Override
    public void showTimeout() {
        loadService.showCallback(BlackLoadingView.class);
    }

    @Override
    public void showError() {
        loadService.showCallback(LoadErrorView.class);
    }

    @Override
    public void showEmpty() {
        loadService.showCallback(EmptyDataView.class);
    }

    @Override
    public void showNetworkError() {
        loadService.showCallback(NetDisableView.class);
    }

}

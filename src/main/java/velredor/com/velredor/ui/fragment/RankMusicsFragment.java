/*
 * Shows a ranked list's songs in a paged list, with a header, a collect toggle, play-all, download
 * and multi-select. All data work goes to a ToplistPresenter built in createView. The presenter
 * pushes results back through the view callbacks: showMusics, appendMusics, updateLoveState, the
 * text setters and the image setters. Each load-more from the footer asks the presenter for the
 * next page, and the presenter ends it with finishLoadMore or stops further paging with
 * setLoadMoreEnabled. Per-song actions open a bottom popup that dims the window until it is
 * dismissed, and the host activity's star bar background is hidden from onResume until onStop.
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
import velredor.com.velredor.mvp.contract.SingerMusicsContract;
import velredor.com.velredor.presenter.ToplistPresenter;
import velredor.com.velredor.event.OpenMuiltSelectMusic;
import velredor.com.velredor.ui.activity.MuiltSelectMusicActivity;
import velredor.com.velredor.ui.view.PopupHelper;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.view.MusicHandlePopup;
import velredor.com.velredor.ui.adapter.MusicAlbumAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.AppUtils;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Music;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements both the presenter's view contract and the adapter's song callbacks, so taps in the
 * adapter reach the presenter through this class.
 */
public class RankMusicsFragment extends BaseFragment implements SingerMusicsContract.View2, MusicAlbumAdapter.OnSongActionListener {


    /**
     * Built only in createView, yet every click handler and onDestroy call it directly, so none of
     * them may run before createView has returned.
     */
    private SingerMusicsContract.Presenter presenter;
    private MusicAlbumAdapter adapter;

    private TextView albumNameText;
    private TextView songNumberText;

    private TextView titleText;
    private ImageView headImage;
    private ImageView bgImage;
    private ImageView collectImage;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_ba_music_album, container, false);
        initViews(view);
        bindClicks(view);

        // Created after initViews and bindClicks, so any view callback from the presenter finds
        // the adapter, text and image fields already set.
        presenter = new ToplistPresenter(this);

        return view;
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void onResume() {
        // Hides the activity's star bar background while this screen is in front; onStop shows it
        // again, so the two overrides must stay paired.
        if (getActivity() != null) {
            View barBackground = getActivity().findViewById(R.id.star_bar_backgroud);
            if (barBackground != null) {
                barBackground.setVisibility(View.GONE);
            }
        }


        super.onResume();
    }

    @Override
    public void onStop() {
        if (getActivity() != null) {
            View barBackground = getActivity().findViewById(R.id.star_bar_backgroud);
            if (barBackground != null) {
                barBackground.setVisibility(View.VISIBLE);
            }

        }


        super.onStop();
    }

    @Override
    public void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    private void initViews(View view) {
        headImage = view.findViewById(R.id.iv_head);
        bgImage = view.findViewById(R.id.iv_bg);
        collectImage = view.findViewById(R.id.iv_collect);
        // The collect icon starts hidden and only appears once updateLoveState has set its tag;
        // onLoveClick reads that tag as a Boolean.
        collectImage.setVisibility(View.GONE);

        albumNameText = view.findViewById(R.id.tv_album_name);
        songNumberText = view.findViewById(R.id.tv_song_number);
        titleText = view.findViewById(R.id.tv_title);
        SRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setDivider(R.color.line_groy);
        // Starts with an empty list; showMusics replaces it, appendMusics extends it, and getSongs
        // feeds play-all, download and multi-select.
        adapter = new MusicAlbumAdapter(new ArrayList<>(0), this);
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Only load-more is enabled; the presenter closes each page with finishLoadMore and turns
        // paging off through setLoadMoreEnabled.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        // The cast picks the OnLoadMoreListener overload for the method reference.
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::onLoadMore);
    }

    private void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    private void bindClicks(View view) {
        view.findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        view.findViewById(R.id.tv_multiple_select).setOnClickListener(this::onMultiSelectClick);
        collectImage.setOnClickListener(this::onLoveClick);
        view.findViewById(R.id.iv_play_all).setOnClickListener(this::onPlayAllClick);
        view.findViewById(R.id.iv_down).setOnClickListener(this::onDownClick);
    }

    private void onBackClick(View v) {
        activity.onBackPressed();
    }

    private void onMultiSelectClick(View v) {
        List<CloudMusic> songs = adapter.getSongs();
        // With no songs loaded there is nothing to select, so the multi-select screen is not
        // opened.
        if (songs == null || songs.isEmpty()) return;

        OpenMuiltSelectMusic muiltSelectMusic =
                new OpenMuiltSelectMusic(albumNameText.getText().toString(), songs);
        // Posted sticky before the activity starts, so the multi-select screen can still read the
        // name and songs after it is created.
        EventBus.getDefault().postSticky(muiltSelectMusic);
        Intent intent = new Intent(activity, MuiltSelectMusicActivity.class);
        startActivity(intent);
    }

    private void onLoveClick(View v) {
        // The tag is the Boolean set by updateLoveState; the icon is visible only after that call, so
        // the tag is set whenever this can be clicked.
        if ((boolean) collectImage.getTag()) {
            presenter.cancelCollect();
        } else {
            presenter.collect();
        }
    }

    private void onPlayAllClick(View v) {
        presenter.playAll(adapter.getSongs());
    }

    private void onDownClick(View v) {
        presenter.download(adapter.getSongs());
    }

    @Override
    public void showMusics(List<? extends Music> musics) {
        // Replaces the adapter's whole list with the presenter's result.
        adapter.setSongs((List<CloudMusic>) musics);
    }

    @Override
    public void updateLoveState(boolean isLoved) {
        collectImage.setVisibility(View.VISIBLE);

        // The Boolean tag is the state onLoveClick reads; setting it here, together with the
        // visibility above, means the icon can be clicked only once a state exists.
        collectImage.setTag(isLoved);
        collectImage.setImageResource(isLoved ?
                R.drawable.vd_play_loved : R.drawable.vd_play_love);
    }

    private void addPlayList(PlayList playList) {
        presenter.addToPlayList(playList);
    }

    @Override
    public void showPlaylistDialog(List<PlayList> playLists) {
        // The chosen playlist goes back through addPlayList to the presenter, which pairs it with
        // the song stored earlier by onMusicAction.
        new PopupHelper(activity).showPlayListPopup(playLists, this::addPlayList);
    }

    @Override
    public void showHeadImage(Bitmap bitmap) {
        Glide.with(this).load(bitmap).into(headImage);
    }

    @Override
    public void showBackground(Drawable bgDrawable) {
        bgImage.setBackground(bgDrawable);
    }

    @Override
    public void onSongPlay(List<CloudMusic> musicList, CloudMusic current) {
        presenter.play(musicList, current);
    }

    @Override
    public void onSongSelected(CloudMusic music) {
        // Builds a per-song action sheet with deletion off. Collect stores the song and loads
        // playlists, which ends in showPlaylistDialog. Download and next-play send a one-element
        // list.
        MusicHandlePopup.Builder actionSheet = new MusicHandlePopup.Builder()
                .setMusic(music)
                .setDeletable(false)
                .setOnCollect(m -> onMusicAction(music, m))
                .setOnDownload(m -> downloadMusic(m))
                .setOnNextPlay(m -> playMusic(m));

        showPopup(actionSheet.build(activity));
    }

    private void onMusicAction(CloudMusic music, Music selected) {
        // Stores the tapped song in the presenter before asking for playlists, so the later
        // addToPlayList knows which song to add.
        presenter.setSelectedMusic(music);
        presenter.loadPlayLists();
    }

    private void downloadMusic(CloudMusic m) {
        presenter.download(Collections.singletonList(m));
    }

    private void playMusic(Music m) {
        presenter.playMusics(Collections.singletonList(m));
    }

    private void showPopup(PopupWindow popupWindow) {
        Window wd = activity.getWindow();
        // Lifts the popup by the navigation bar height so it sits above the bar; a bar height of
        // 48 gives a bottom offset of 48, and with no bar the offset is 0.
        if (AppUtils.hasNavigationBar()) {
            int navigationBarHeight = AppUtils.getNavigationBarHeight();
            popupWindow.showAtLocation(wd.getDecorView(), Gravity.BOTTOM, 0,
                    navigationBarHeight);
        } else {
            popupWindow.showAtLocation(wd.getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        // Dims the whole activity window to half opacity; onPopupDismiss sets it back to 1 when
        // the popup closes.
        setWindowAlpha(0.5f, wd);
        popupWindow.setOnDismissListener(() ->
                onPopupDismiss(wd, popupWindow));
    }

    private void onPopupDismiss(Window wd, PopupWindow popupWindow) {
        setWindowAlpha(1f, wd);
        // Unregisters the popup from the default EventBus as it closes.
        EventBus.getDefault().unregister(popupWindow);
    }

    /**
     * The alpha applies to the whole activity window, from 0 (transparent) to 1 (opaque).
     */
    public void setWindowAlpha(float bgAlpha, Window wd) {
        WindowManager.LayoutParams lp = wd.getAttributes();
        lp.alpha = bgAlpha;
        wd.setAttributes(lp);
    }

    @Override
    public void setAlbumName(String text) {
        albumNameText.setText(text);
    }

    @Override
    public void setSongNumber(String text) {
        songNumberText.setText(text);
    }

    @Override
    public void showTitle(String text) {
        titleText.setText(text);
    }

    @Override
    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setLoadMoreEnabled(boolean isEnable) {
        refreshLayout.setEnableLoadMore(isEnable);
    }

    @Override
    public void appendMusics(List<? extends Music> musicList) {
        // Keeps only CloudMusic items, because the adapter holds CloudMusic; any other Music type
        // is dropped from the appended page.
        List<CloudMusic> cMusics = new ArrayList<>();
        for (Music m : musicList) {
            if (m instanceof CloudMusic) cMusics.add((CloudMusic) m);
        }
        adapter.appendSongs(cMusics);
    }
}

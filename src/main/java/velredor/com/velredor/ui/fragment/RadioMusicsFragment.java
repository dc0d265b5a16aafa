/*
 * Passive view for a radio's song list. A RadioPresenter is created in createView and destroyed in
 * onDestroy. Clicks and adapter callbacks go to the presenter, and the presenter calls back
 * through the View2 methods to fill header text and images, set or append songs, set the collect
 * state and end or disable paging. The fragment hides the host activity's star bar while resumed
 * and restores it on stop. Song menus open as bottom popups that dim the window until dismissed.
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
import velredor.com.velredor.presenter.RadioPresenter;
import velredor.com.velredor.event.OpenMuiltSelectMusic;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RadioMusicsFragment extends BaseFragment implements SingerMusicsContract.View2, MusicAlbumAdapter.OnSongActionListener {

    private ImageView headImage;
    private ImageView backgroundImage;
    private ImageView collectImage;
    private TextView albumNameText;
    private TextView songCountText;
    private TextView titleText;
    private MusicAlbumAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set in createView. Every click handler and onDestroy call it without a null check.
     */
    private SingerMusicsContract.Presenter presenter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_ba_music_album, container, false);
        initViews(view);
        bindClicks(view);
        presenter = new RadioPresenter(this);
        return view;
    }


    @Override
    public void onResume() {
        if (getActivity() != null) {
            // The star bar belongs to the activity layout, so it is looked up through getActivity
            // with null checks on both the activity and the view.
            View starView = getActivity().findViewById(R.id.star_bar_backgroud);
            if (starView != null) {
                starView.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (getActivity() != null) {
            // Restores the star bar hidden in onResume.
            View starView = getActivity().findViewById(R.id.star_bar_backgroud);
            if (starView != null) {
                starView.setVisibility(View.VISIBLE);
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
        backgroundImage = view.findViewById(R.id.iv_bg);
        collectImage = view.findViewById(R.id.iv_collect);
        // The collect button stays hidden until updateLoveState gives it a tag, so onLoveClick never
        // reads an unset tag.
        collectImage.setVisibility(View.GONE);
        albumNameText = view.findViewById(R.id.tv_album_name);
        songCountText = view.findViewById(R.id.tv_song_number);
        titleText = view.findViewById(R.id.tv_title);

        SRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setDivider(R.color.line_groy);
        // Starts empty. showMusics replaces the songs and appendMusics adds to them.
        adapter = new MusicAlbumAdapter(new ArrayList<>(0), this);
        recyclerView.setAdapter(adapter);


        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Pull-down refresh is off, so paging only comes from pulling up for more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        // Pulling up for more only asks the presenter. finishLoadMore and setLoadMoreEnabled
        // report back.
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::onLoadMore);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    private void bindClicks(View v) {
        v.findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        v.findViewById(R.id.tv_multiple_select).setOnClickListener(this::onMultiSelectClick);
        collectImage.setOnClickListener(this::onLoveClick);
        v.findViewById(R.id.iv_play_all).setOnClickListener(this::onPlayAllClick);
        v.findViewById(R.id.iv_down).setOnClickListener(this::onDownloadClick);
    }

    private void onBackClick(View v) {
        activity.onBackPressed();
    }

    private void onMultiSelectClick(View v) {
        List<CloudMusic> songs = adapter.getSongs();
        // With no songs loaded, the tap does nothing, so the multi-select screen never opens
        // empty.
        if (songs == null || songs.isEmpty()) {
            return;
        }

        OpenMuiltSelectMusic event = new OpenMuiltSelectMusic(albumNameText.getText().toString(), songs);
        // Posted sticky before the activity starts so the activity can pick up the album name and
        // songs once it registers.
        EventBus.getDefault().postSticky(event);
        startActivity(new Intent(activity, MuiltSelectMusicActivity.class));
    }

    private void onLoveClick(View v) {
        // The tag holds the Boolean last passed to updateLoveState.
        boolean loved = (Boolean) v.getTag();
        if (loved) {
            presenter.uncollect();
        } else {
            presenter.collect();
        }
    }

    private void onPlayAllClick(View v) {
        // Passes the adapter's current list, which includes every appended page.
        presenter.playAll(adapter.getSongs());
    }

    private void onDownloadClick(View v) {
        presenter.download(adapter.getSongs());
    }

    @Override
    public void showMusics(List<? extends Music> models) {
        // The raw cast skips the generic check. getSongs later hands these elements back as
        // CloudMusic.
        adapter.setSongs((List) models);
    }

    @Override
    public void updateLoveState(boolean loved) {
        // The first call reveals the collect button and sets the Boolean tag that onLoveClick
        // reads.
        collectImage.setVisibility(View.VISIBLE);
        collectImage.setTag(loved);
        collectImage.setImageResource(loved ? R.drawable.vd_play_loved : R.drawable.vd_play_love);
    }

    private void onPlayListSelected(PlayList item) {
        presenter.addToPlayList(item);
    }

    @Override
    public void showPlaylistDialog(List<PlayList> playLists) {
        Consumer<PlayList> callback = this::onPlayListSelected;
        // The chosen play list comes back through onPlayListSelected to presenter.addToPlayList.
        new PopupHelper(activity).showPlayListPopup(playLists, callback);
    }

    @Override
    public void showHeadImage(Bitmap bitmap) {
        Glide.with(this).load(bitmap).into(headImage);
    }

    @Override
    public void showBackground(Drawable background) {
        backgroundImage.setBackground(background);
    }


    @Override
    public void onSongPlay(List<CloudMusic> models, CloudMusic songModel) {
        presenter.play(models, songModel);
    }

    @Override
    public void onSongSelected(CloudMusic songModel) {
        // Songs here cannot be deleted. The collect option starts the pick-a-play-list flow
        // instead of collecting directly.
        PopupWindow menu = new MusicHandlePopup.Builder()
                .setMusic(songModel)
                .setDeletable(false)
                .setOnCollect(item -> onSelectedMusic(songModel, item))
                .setOnDownload(this::downloadMusic)
                .setOnNextPlay(this::queueMusic)
                .build(activity);
        showPopupWindow(menu);
    }

    private void onSelectedMusic(CloudMusic m, Music item) {
        // remember the song, then load the play lists it can be added to
        presenter.selectMusic(m);
        // selectMusic runs first so the presenter knows which song to add when
        // showPlaylistDialog's choice arrives.
        presenter.loadPlayLists();
    }

    private void downloadMusic(CloudMusic m) {
        presenter.download(Collections.singletonList(m));
    }

    private void queueMusic(Music m) {
        presenter.addToQueue(Collections.singletonList(m));
    }

    private void showPopupWindow(PopupWindow popup) {
        Window window = activity.getWindow();

        // When a navigation bar is present, the popup is raised by its height so the bar does not
        // cover it.
        if (AppUtils.hasNavigationBar()) {
            int offset = AppUtils.getNavigationBarHeight();
            popup.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, offset);
        } else {
            popup.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        }
            /*降低背景的透明度*/
        setWindowAlpha(0.5f, window);
        // The dismiss listener undoes the dimming applied just above.
        popup.setOnDismissListener(() -> {
            onPopupDismissed(window, popup);
        });
    }

    private void onPopupDismissed(Window window, PopupWindow popup) {
        // Sets alpha back to 1 to undo the 0.5 set when the popup opened.
        setWindowAlpha(1f, window);

        EventBus.getDefault().unregister(popup);
    }

    public void setWindowAlpha(float alpha, Window window) {
        // Alpha applies to the whole activity window: 0.5 dims it behind the popup and 1 makes it
        // fully opaque.
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    @Override
    public void setAlbumName(String name) {
        albumNameText.setText(name);
    }

    @Override
    public void setSongNumber(String count) {
        songCountText.setText(count);
    }

    @Override
    public void showTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void finishLoadMore() {
        // Stops the footer's loading state after the presenter has handled a loadMore request.
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // False stops further pull-up requests, and true allows them again.
        refreshLayout.setEnableLoadMore(enabled);
    }

    @Override
    public void appendMusics(List<? extends Music> models) {
        // New songs are added after the ones already shown rather than replacing them.
        adapter.appendSongs((List) models);
    }
}

/*
 * Shows a cloud music album: a header with the cover, album name, song count and provider, a song
 * list with load-more, and buttons for back, multi-select, favorite and play all. A
 * CloudAlbumPresenter created in createView does the loading and the actions, and it calls back
 * through the MediaInfoView methods here to fill the list, set the favorite state and switch the
 * LoadSir state views. Taps on songs, menus and buttons are forwarded to the presenter. The song
 * menu opens as a popup at the bottom of the window, and the window stays dimmed until the popup
 * is dismissed.
 */
package velredor.com.velredor.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import velredor.com.velredor.presenter.CloudAlbumPresenter;
import velredor.com.velredor.ui.activity.MuiltSelectMusicActivity;
import velredor.com.velredor.ui.view.MusicHandlePopup;
import velredor.com.velredor.ui.view.PopupHelper;
import velredor.com.velredor.view.MediaInfoView;
import velredor.com.velredor.view.PlayerView;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.PlayList;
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

public class MusicAlbumFragment3 extends BaseFragment implements MusicAlbumAdapter.MusicAlbumActionListener, MediaInfoView {

    /**
     * Holds the presenter despite its name. It is created after the views, so the listeners set up
     * in initViews and initActionButtons reach it through this field only when they fire.
     */
    private CloudAlbumPresenter playerView;
    private ImageView headImage;
    private ImageView backgroundImage;
    private ImageView loveView;
    private MusicAlbumAdapter adapter;
    private TextView albumNameView;
    private TextView songCountView;
    private TextView titleView;
    private TextView providerView;
    private LoadService loadService;
    private SmartRefreshLayout refreshLayout;

    private void initViews(View root) {
        this.headImage = root.findViewById(R.id.iv_head);
        this.backgroundImage = root.findViewById(R.id.iv_bg);
        this.loveView = root.findViewById(R.id.iv_collect);
        // Stays hidden until setFavorite reports the state, which also sets the Boolean tag that
        // the click handler reads.
        loveView.setVisibility(View.GONE);
        this.albumNameView = root.findViewById(R.id.tv_album_name);
        this.songCountView = root.findViewById(R.id.tv_song_number);
        this.titleView = root.findViewById(R.id.tv_title);
        SRecyclerView rv = root.findViewById(R.id.recyclerview);
        rv.setDivider(R.color.line_groy);
        // Starts empty; replaceMusics fills it once the presenter has data.
        this.adapter = new MusicAlbumAdapter(new ArrayList<>(0), this);
        rv.setAdapter(adapter);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is switched off, so only load-more and the LoadSir retry start a fetch,
        // even though a refresh listener is still wired to loadData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setOnRefreshListener(rf -> playerView.loadData());
        refreshLayout.setOnLoadMoreListener(rf -> playerView.loadMore());
        this.providerView= root.findViewById(R.id.tv_service_provider);
        // Fills the provider label from the default service name as soon as the view exists.
        setProviderName(KGRequestSigner.getDefaultServiceName());
    }

    private void initActionButtons(View root) {
        root.findViewById(R.id.iv_back).setOnClickListener(v -> activity.onBackPressed());
        root.findViewById(R.id.tv_multiple_select).setOnClickListener(v -> {
            List<Music> m = adapter.getMusicList();
            // The adapter's songs are converted to CloudMusic; when that gives null or an empty
            // list, the button does nothing.
            List<CloudMusic> L = CloudMusic.musicToCloudMusic(m);
            if (L == null || L.isEmpty()) {
                return;
            }
            // The album name already shown on screen is reused as the title for the multi-select
            // screen.
            String title = this.albumNameView.getText().toString();
            OpenMuiltSelectMusic e = new OpenMuiltSelectMusic(title, L);
            // Posted as a sticky event before the activity starts, so the multi-select screen can
            // still receive the title and songs after it subscribes.
            EventBus.getDefault().postSticky(e);
            Intent intent = new Intent(activity, MuiltSelectMusicActivity.class);
            startActivity(intent);
        });
        loveView.setOnClickListener(v -> {
            Object c = loveView.getTag();
            boolean im = (Boolean) c;
            // The tag holds the current favorite state, so a favorited album is uncollected and
            // any other album is collected.
            if (im) {
                playerView.uncollect();
            } else {
                playerView.collect();
            }
        });
        // Play all hands the presenter whatever songs the adapter currently holds.
        root.findViewById(R.id.iv_play_all).setOnClickListener(v -> playerView.playAll(adapter.getMusicList()));
    }

    /**
     * Wraps the given view with empty, error, no-network and loading state views.
     */
    private void initLoadSir(View v) {
        com.kingja.loadsir.core.LoadSir.Builder b = new com.kingja.loadsir.core.LoadSir.Builder();
        b.addCallback(new EmptyDataView());
        b.addCallback(new LoadErrorView());
        b.addCallback(new NetDisableView());
        b.addCallback(new BlackLoadingView());
        // Tapping one of these state views retries through loadData.
        this.loadService = b.build().register(v, view -> playerView.loadData());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_ba_music_album, container, false);
        initViews(root);
        // The state views wrap refreshLayout, so initViews must run before this call.
        initLoadSir(refreshLayout);
        initActionButtons(root);
        // The presenter is created last; nothing in this method calls it before it exists.
        this.playerView = new CloudAlbumPresenter(this);
        return root;
    }

    @Override
    public void playMusic(List<Music> musicList, Music music) {
        this.playerView.play(musicList, music);
    }

    @Override
    public void onDestroy() {
        // Releases the presenter before the base class tears down the fragment.
        this.playerView.release();
        super.onDestroy();
    }


    @Override
    public void replaceMusics(List<Music> au) {
        adapter.setMusicList(au);
    }

    @Override
    public void showTitle(String s) {
        this.titleView.setText(s);
    }

    @Override
    public void setAlbumName(String s) {
        albumNameView.setText(s);
    }

    @Override
    public void setCoverDrawable(Drawable p) {
        this.backgroundImage.setBackground(p);
    }

    @Override
    public void setCoverBitmap(Bitmap bitmap) {
        // Glide is bound to this fragment's lifecycle and loads the bitmap into the round head
        // image, while the drawable cover goes to the background view.
        com.bumptech.glide.Glide.with(this)
                .load(bitmap)
                .into(this.headImage);
    }

    @Override
    public void setFavorite(boolean isLove) {
        loveView.setVisibility(View.VISIBLE);
        // Keeps the tag and the icon in step, because the click handler trusts the tag.
        loveView.setTag(isLove);
        loveView.setImageResource(isLove ? R.drawable.vd_play_loved : R.drawable.vd_play_love);
    }

    @Override
    public void showPlayLists(List<PlayList> pl) {
        // The playlist the user picks in the popup is passed to the presenter's addToPlayList.
        Consumer<PlayList> consumer = params -> playerView.addToPlayList(params);
        new PopupHelper(activity).showPlayListPopup(pl, consumer);
    }

    @Override
    public void setNoMoreData(boolean isPlaying) {
        refreshLayout.setNoMoreData(isPlaying);
    }

    @Override
    public void finishLoadMore() {
        this.refreshLayout.finishLoadMore();
    }

    @Override
    public void showError(Throwable e) {
        ViewErrorHandler.handleError(this, e);
    }

    @Override
    public void showToast(String msg, String detail) {
        ViewErrorHandler.showErrorToast(this, msg, detail);
    }

    @Override
    public void appendMusicPage(List<Music> musicList, int page) {

    }

    @Override
    public void setSongNumber(String title) {
        // The count shown is the adapter's current item count, formatted with the music_num
        // string.
        songCountView.setText(getString(R.string.music_num, adapter.getItemCount()));
    }

    @Override
    public void showLoading() {
        loadService.showCallback(BlackLoadingView.class);
    }

    @Override
    public void finishPullRefresh() {
        this.refreshLayout.finishRefresh();
    }

    @Override
    public void showContent() {
        loadService.showSuccess();
    }

    @Override
    public void showNetworkError() {
        loadService.showCallback(NetDisableView.class);
    }

    @Override
    public void showEmptyView() {
        loadService.showCallback(EmptyDataView.class);
    }

    @Override
    public void showGenericError() {
        loadService.showCallback(LoadErrorView.class);
    }

    @Override
    public void onResume() {
        // Hides the host's star bar background while this screen is resumed and shows it again on
        // stop; getActivity() can be null once the activity is gone.
        if (getActivity() != null) {
            View bgView = getActivity().findViewById(R.id.star_bar_backgroud);
            if (bgView != null) {
                bgView.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // Shows the host's star bar background again, the one hidden in onResume.
        if (getActivity() != null) {
            View bgView = getActivity().findViewById(R.id.star_bar_backgroud);
            if (bgView != null) {
                bgView.setVisibility(View.VISIBLE);
            }
        }
        super.onStop();
    }

    private void showPopupWindow(PopupWindow popupWindow) {
        Window window = activity.getWindow();
        // With a navigation bar, the popup is raised by the bar's height so that it sits above the
        // bar; otherwise it sits at the bottom edge.
        if (AppUtils.hasNavigationBar()) {
            int navigationBarHeight = AppUtils.getNavigationBarHeight();
            popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, navigationBarHeight);
        } else {
            popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        // Dims the whole window to half alpha while the popup is open.
        setWindowAlpha(0.5f, window);
        popupWindow.setOnDismissListener(() -> {
            setWindowAlpha(1, window);
            // On dismiss the window gets full alpha back and the popup is unregistered from
            // EventBus.
            EventBus.getDefault().unregister(popupWindow);
        });
    }

    /**
     * Changes alpha on a copy of the window's layout params; the change takes effect only when
     * setAttributes applies them again.
     */
    public void setWindowAlpha(float alpha, Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    @Override
    public void setProviderName(String s){
        if (providerView != null) {
            // An empty or null name clears the label instead of showing the prefix alone; the null
            // check on the view covers calls made before initViews.
            String text = TextUtils.isEmpty(s) ? "" : ("内容来源：" + s);
            providerView.setText(text);
        }

    }

    @Override
    public void openMenu(Music m) {
        // Builds a menu for the song that allows collecting but not deleting.
        MusicHandlePopup.Builder e = new MusicHandlePopup.Builder();
        e.setMusic(m);
        e.setDeletable(false);
        e.setCollectable(true);
        // Collecting selects the song in the presenter and then fetches playlists, and the result
        // returns through showPlayLists.
        e.setOnCollect(jj -> {
            playerView.selectMusic(m);
            playerView.fetchPlayLists();
        });
        // Play next queues only this one song.
        e.setOnNextPlay(m1 -> playerView.playNext(Collections.singletonList(m1)));
        showPopupWindow(e.build(activity));
    }
}

/*
 * Shows a song collection as a paged list with a cover, a title, a song count and a favourite
 * toggle, as the view that ToplistPresenter drives. A sticky TopCate.CloudToplistSet event hands
 * the list info to the presenter and starts an auto refresh. The presenter then calls back
 * replaceMusics for a full reload and appendMusicPage for each later page. handleDataLoaded keeps
 * asking for pages while the list is shorter than one screen, using linesPerPage measured after
 * layout. Row taps, the row menu, play-all and multi-select send songs back to the presenter or
 * out over EventBus to another activity.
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
import velredor.com.velredor.presenter.ToplistPresenter;
import velredor.com.velredor.ui.activity.MuiltSelectMusicActivity;
import velredor.com.velredor.ui.view.MusicHandlePopup;
import velredor.com.velredor.ui.view.PopupHelper;
import velredor.com.velredor.view.MediaInfoView;
import velredor.com.velredor.view.PlayerView;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.base.ViewErrorHandler;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.cloudmusic.TopCate;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves both as the presenter's view and as the adapter's row-action listener, so every callback
 * here may reach the presenter created in createView.
 */
public class MusicAlbumFragment extends BaseFragment implements MediaInfoView,
        MusicAlbumAdapter.MusicAlbumActionListener {

    private ToplistPresenter presenter;
    private MusicAlbumAdapter adapter;
    // 专辑封面图片
    private ImageView headImage;
    // 专辑背景图片
    private ImageView bgImage;
    // 专辑收藏项
    private ImageView collectImage;
    // 专辑名称文本
    private TextView albumNameText;
    // 歌曲数量文本
    private TextView songNumberText;
    // 播放列表名称文本
    private TextView titleText;
    // 刷新
    private SmartRefreshLayout refreshLayout;
    // 内容提供者文本
    private TextView providerText;

    /**
     * Estimated number of rows visible on one screen. It starts at 5 and is replaced once the list
     * has been measured. handleDataLoaded treats it as the minimum item count before it stops
     * auto-loading pages.
     */
    private int linesPerPage = 5;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_ba_music_album,
                container, false);
        initViews(view);
        bindClickListeners(view);

        // Created after the listeners are attached; the lambdas read the field only when they
        // fire, and by then it is set.
        presenter = new ToplistPresenter(this);
        // The guard avoids EventBus's duplicate-registration exception if the view is built again
        // while this instance is still registered. onDestroyView undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    /**
     * 绑定视图的点击事件监听
     *
     * @param view 父视图
     */
    private void bindClickListeners(View view) {
        view.findViewById(R.id.iv_back).setOnClickListener(v -> activity.onBackPressed());

        view.findViewById(R.id.tv_multiple_select).setOnClickListener(v -> {
            // With no loaded songs there is nothing to select, so the click is ignored.
            List<Music> data = adapter.getMusicList();
            List<CloudMusic> music = CloudMusic.musicToCloudMusic(data);
            if (music == null || music.isEmpty()) {
                return;
            }
            OpenMuiltSelectMusic mm = new OpenMuiltSelectMusic(albumNameText.getText().toString(), music);
            // Posted sticky so MuiltSelectMusicActivity can still receive the album name and songs
            // after it starts and registers.
            EventBus.getDefault().postSticky(mm);
            startActivity(new Intent(activity,
                    MuiltSelectMusicActivity.class));
        });

        collectImage.setOnClickListener(v -> {
            // The tag holds the Boolean written by setFavorite. The icon stays hidden until
            // setFavorite runs, so the tag is always set before a click can reach here.
            boolean collected = (boolean) v.getTag();
            if (collected) {
                presenter.uncollect();
            } else {
                presenter.collect();
            }
        });

        view.findViewById(R.id.iv_play_all).setOnClickListener(
                v -> presenter.playAll(adapter.getMusicList()));
    }

    /**
     * 初始化视图
     *
     * @param view 父视图
     */
    private void initViews(View view) {
        headImage = (ImageView) view.findViewById(R.id.iv_head);
        bgImage = (ImageView) view.findViewById(R.id.iv_bg);
        collectImage = (ImageView) view.findViewById(R.id.iv_collect);
        // Hidden until the presenter reports the favourite state through setFavorite.
        collectImage.setVisibility(View.GONE);
        albumNameText = (TextView) view.findViewById(R.id.tv_album_name);
        songNumberText = (TextView) view.findViewById(R.id.tv_song_number);
        titleText = (TextView) view.findViewById(R.id.tv_title);

        SRecyclerView recyclerView = (SRecyclerView) view.findViewById(R.id.recyclerview);
        // Posted so it runs after layout, when the measured height is known. For example, a 1000
        // px list with 120 px rows gives 1000 / 120 + 1 = 9 lines per page; the +1 counts a partly
        // visible row.
        recyclerView.post(() -> {
            //测量布局 获取每页的行数
            int rowHeight = getContext().getResources().getDimensionPixelSize(R.dimen.music_row_height);
            linesPerPage = recyclerView.getMeasuredHeight() / rowHeight + 1;
            Log.e(simpleName, "linesPerPage = " + linesPerPage);
        });
        recyclerView.setDivider(R.color.line_groy);
        // Starts empty; replaceMusics and appendMusicPage fill it.
        adapter = new MusicAlbumAdapter(new ArrayList<>(0),
                this);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        // Both listeners go through the presenter, which later ends the spinner with
        // finishPullRefresh or finishLoadMore.
        refreshLayout.setOnRefreshListener(refreshLayout -> presenter.loadData());
        refreshLayout.setOnLoadMoreListener(refreshLayout -> presenter.loadMore());

        providerText = (TextView) view.findViewById(R.id.tv_service_provider);
        setProviderName(KGRequestSigner.getDefaultServiceName());
    }

    @Override
    public void replaceMusics(List<Music> musicList) {
        adapter.setMusicList(musicList);
        // A full reload counts as page 1 toward the page cap in handleDataLoaded.
        handleDataLoaded(musicList.isEmpty(), 1);
    }

    @Override
    public void setFavorite(boolean favorited) {
        collectImage.setVisibility(View.VISIBLE);
        // Stores the state as the view tag that the collect click handler reads to choose between
        // collect and uncollect.
        collectImage.setTag(favorited);
        collectImage.setImageResource(favorited ? R.drawable.vd_play_loved
                : R.drawable.vd_play_love);
    }

    @Override
    public void setAlbumName(String subtitle) {
        albumNameText.setText(subtitle);
    }

    @Override
    public void appendMusicPage(List<Music> musicList, int page) {
        adapter.addMusic(musicList);
        handleDataLoaded(musicList.isEmpty(), page);
    }

    /**
     * 处理数据加载结果
     * @param isEmpty 是否为空
     * @param page 页码
     * @return true, 数据不足一页, 且不为空, 且未达到最大页数, 继续加载下一页
     */
    private boolean handleDataLoaded(boolean isEmpty, int page) {
        // Keeps loading while the list is shorter than one screen and the last page brought songs,
        // up to page 5. For example, with linesPerPage 9, a first page of 4 songs gives 4 < 9,
        // non-empty and 1 < 5, so loadMore runs. An empty page, a full screen, or reaching page 5
        // ends the chain.
        if (adapter.getItemCount() < linesPerPage && !isEmpty && page < 5) {
            presenter.loadMore();
            return true;
        }
        // If the list is still empty, the toast depends on whether the last page came back empty
        // (no data) or not (try again).
        if (adapter.getItemCount() == 0) {
            if (isEmpty) {
                ToastUtil.showToastText(getString(R.string.music_msg_no_data));
            }else {
                ToastUtil.showToastText(getString(R.string.music_msg_no_data_and_try));
            }
        }
        return false;
    }

    @Override
    public void setCoverDrawable(Drawable coverDrawable) {
        bgImage.setBackground(coverDrawable);
    }

    @Override
    public void finishPullRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setCoverBitmap(Bitmap coverBitmap) {
        // Glide loads the bitmap into the header cover image.
        Glide.with(this).load(coverBitmap).into(headImage);

    }

    @Override
    public void setProviderName(String coverUrl) {
        if (providerText != null) {
            // A null or empty name clears the label instead of showing the prefix alone. The null
            // check covers calls made before initViews has found the view.
            String temp = TextUtils.isEmpty(coverUrl) ? "" : "内容来源：" + coverUrl;
            providerText.setText(temp);
        }
    }

    @Override
    public void setSongNumber(String title) {
        // The argument is ignored. The count shown is the adapter's current item count, so it
        // reflects only the songs loaded so far.
        songNumberText.setText(getString(R.string.music_num, adapter.getItemCount()));
    }

    @Override
    public void showTitle(String artist) {
        titleText.setText(artist);
    }

    @Override
    public void showPlayLists(List<PlayList> list) {
        // Reached after openMenu's collect action has called selectMusic and fetchPlayLists. The
        // playlist picked in the popup goes to presenter.addToPlayList.
        Consumer<PlayList> consumer = playList -> presenter.addToPlayList(playList);
        PopupHelper popupHelper = new PopupHelper(activity);
        popupHelper.showPlayListPopup(list, consumer);
    }

    @Override
    public void setNoMoreData(boolean playing) {
        refreshLayout.setNoMoreData(playing);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    /**
     * Sticky, so info posted before this fragment registered is still delivered on registration.
     * The info is set before autoRefresh because the refresh listener calls presenter.loadData.
     * The event is then removed so it is not delivered again to a later registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getData(TopCate.CloudToplistSet toplistSet) {
        ((ToplistPresenter) presenter).setToplistInfo(toplistSet);
        refreshLayout.autoRefresh();
        EventBus.getDefault().removeStickyEvent(toplistSet);
    }

    @Override
    public void onStop() {
        // Shows the activity's status-bar background again when this screen stops; onResume hides
        // it, so it stays hidden only while this fragment is in front.
        if(getActivity()!=null) {
            View star_bar_backgroud = getActivity().findViewById(R.id.star_bar_backgroud);
            if(star_bar_backgroud!=null) {
                star_bar_backgroud.setVisibility(View.VISIBLE);
            }
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        if(getActivity()!=null) {
            View star_bar_backgroud = getActivity().findViewById(R.id.star_bar_backgroud);
            if(star_bar_backgroud!=null) {
                star_bar_backgroud.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in createView, so no event arrives after the views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the presenter before the fragment itself is torn down.
        presenter.release();
        super.onDestroy();

    }

    @Override
    public void playMusic(List<Music> list, Music music) {
        presenter.play(list, music);
    }

    @Override
    public void openMenu(Music music) {
        MusicHandlePopup.Builder builder = new MusicHandlePopup.Builder();
        builder.setMusic(music);
        builder.setDeletable(false);
        builder.setCollectable(true);
        // The collect action uses the menu's song, not the callback argument, and records it
        // before the playlists are fetched for the picker.
        builder.setOnCollect(music1 -> {
            presenter.selectMusic(music);
            presenter.fetchPlayLists();
        });
        // Wraps the single song in a list for playNext.
        builder.setOnNextPlay(nextMusic -> presenter.playNext(Collections.singletonList(nextMusic)));
        showPopup(builder.build(activity));
    }

    @Override
    public void showError(Throwable throwable) {
        ViewErrorHandler.handleError(this, throwable);
    }

    @Override
    public void showToast(String title, String content) {
        ViewErrorHandler.showErrorToast(this, title, content);
    }

    @Override
    public void showGenericError() {
        ViewErrorHandler.onLoadFinished(this);
    }

    @Override
    public void showContent() {
        ViewErrorHandler.onReset(this);
    }

    @Override
    public void showNetworkError() {
        ViewErrorHandler.onRefreshed(this);
    }

    @Override
    public void showEmptyView() {
        ViewErrorHandler.onRetry(this);
    }

    /**
     * Shows the popup at the bottom of the window, raised by the navigation bar height when one
     * exists, and dims the window to half brightness while it is open.
     */
    private void showPopup(PopupWindow popupWindow) {
        Window window = activity.getWindow();
        if(AppUtils.hasNavigationBar()) {
            int h = AppUtils.getNavigationBarHeight();
            popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, h);
        } else {
            popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpha(0.5f, window);
        // 监听窗口的关闭事件，将界面明亮度状态恢复
        popupWindow.setOnDismissListener(() -> {
            setWindowAlpha(1f, window);
            // On dismiss, full brightness is restored and the popup is unregistered from EventBus.
            EventBus.getDefault().unregister(popupWindow);
        });
    }

    /**
     * Alpha applies to the whole window: 0.5 dims it and 1 restores it.
     */
    public void setWindowAlpha(float alpha, Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }
}

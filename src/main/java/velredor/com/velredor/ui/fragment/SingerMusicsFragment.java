/*
 * Shows one singer's song list as a passive view that a presenter drives. createView builds the
 * views and click handlers, wraps the refresh layout in a LoadSir load-state service, and then
 * builds the presenter from the singer JSON in the fragment arguments. The presenter sends data
 * and load states back through the View2 callbacks. User actions go to the presenter: play all,
 * download, collect, paging, multi-select and the per-song popup. The order inside createView
 * matters, because each step uses fields the step before it set.
 */
package velredor.com.velredor.ui.fragment;

import android.app.Activity;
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
import velredor.com.velredor.presenter.SingerSongsPresenter;
import velredor.com.velredor.ui.activity.MuiltSelectMusicActivity;
import velredor.com.velredor.ui.view.PopupHelper;
import velredor.com.baselib.weiget.SRecyclerView;
import velredor.com.velredor.ui.view.MusicHandlePopup;
import velredor.com.velredor.ui.adapter.MusicAlbumAdapter;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.albumSet.CloudSingerSet;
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

public class SingerMusicsFragment extends BaseFragment implements SingerMusicsContract.View2,
										MusicAlbumAdapter.OnSongActionListener{

	private TextView titleView;

	private SingerMusicsContract.Presenter presenter;
	private LoadService loadService;

	private TextView songNumberView;
	private TextView albumNameView;
	private MusicAlbumAdapter adapter;
	private ImageView collectImage;
	private ImageView backgroundImage;
	private ImageView headImage;
	private SmartRefreshLayout refreshLayout;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		View ret = inflater.inflate(R.layout.fragment_ba_music_album, container, false);
		initViews(ret);
		initListeners(ret);
		// initViews must already have run, because loadService wraps refreshLayout, which is only
		// assigned there.
		initLoadService(refreshLayout);
		// The singer comes as JSON under "data", as PlayBarActivity hands it to a singer's page.
		presenter = new SingerSongsPresenter(this, JSON.parseObject(getArguments().getString("data"), CloudSingerSet.class));
		return ret;
	}

	/**
	 * LoadSir puts the registered callback views over refreshLayout's content. A retry from any of
	 * them calls presenter.loadData() again.
	 */
	private void initLoadService(View refreshLayout) {
		loadService = new LoadSir.Builder()
				.addCallback(new EmptyDataView())
				.addCallback(new BlackLoadingView())
				.addCallback(new NetDisableView())
				.addCallback(new LoadErrorView())
				.build().register(refreshLayout, v -> onRetry(v));
	}

	/**
	 * The presenter is created in createView before it returns, so it is set by the time a retry
	 * can arrive.
	 */
	private void onRetry(View v) {

		presenter.loadData();

	}

	/**
	 * Hides the host activity's star_bar_backgroud while this page is in front. It is null-checked
	 * because the fragment may be detached or the host may not have that view.
	 */
	@Override
	public void onResume() {
		Activity activity = getActivity();
		if (activity != null) {
			View starBackgourd = activity.findViewById(R.id.star_bar_backgroud);
			if (starBackgourd != null) {
				starBackgourd.setVisibility(View.GONE);
			}
		}
		super.onResume();
	}

	/**
	 * Undoes the hiding done in onResume, so the bar background comes back once this page stops.
	 */
	@Override
	public void onStop() {
		Activity activity = getActivity();
		if (activity != null) {
			View starBackgourd = activity.findViewById(R.id.star_bar_backgroud);
			if (starBackgourd != null) {
				starBackgourd.setVisibility(View.VISIBLE);
			}
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Releases the presenter before the base class tears the fragment down.
		presenter.release();
		super.onDestroy();
	}

	private void initViews(View ret) {
		headImage = ret.findViewById(R.id.iv_head);
		backgroundImage = ret.findViewById(R.id.iv_bg);
		collectImage = ret.findViewById(R.id.iv_collect);
		// The collect icon stays hidden until updateLoveState reports the love state. That call
		// also sets the Boolean tag that onLoveClick reads, so the tag exists before the icon can
		// be clicked.
		collectImage.setVisibility(View.GONE);

		albumNameView = ret.findViewById(R.id.tv_album_name);
		songNumberView = ret.findViewById(R.id.tv_song_number);
		titleView = ret.findViewById(R.id.tv_title);

		SRecyclerView recyclerView = ret.findViewById(R.id.recyclerview);
		recyclerView.setDivider(R.color.line_groy);
		// The adapter starts empty. showMusics replaces its songs and appendMusics adds each
		// further page.
		adapter = new MusicAlbumAdapter(new ArrayList<>(0), this);
		recyclerView.setAdapter(adapter);

		refreshLayout = ret.findViewById(R.id.refresh_layout);

		// Only pull-up paging is enabled. The presenter can switch it off through
		// setLoadMoreEnabled.
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setEnableLoadMore(true);
		refreshLayout.setRefreshFooter(new ClassicsFooter(activity));

		// Pull-up paging goes to presenter.loadMore(); finishLoadMore must be called back to stop
		// the footer animation.
		refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) l -> onLoadMore(l));
	}

	private void onLoadMore(RefreshLayout l) {

		presenter.loadMore();

	}

	private void initListeners(View ret) {
		ret.findViewById(R.id.iv_back).setOnClickListener(V -> onBackClick(V));
		ret.findViewById(R.id.tv_multiple_select).setOnClickListener(v -> onMultiSelectClick(v));
		collectImage.setOnClickListener(v -> onLoveClick(v));
		ret.findViewById(R.id.iv_play_all).setOnClickListener(v -> onPlayAllClick(v));
		ret.findViewById(R.id.iv_down).setOnClickListener(v -> onDownClick(v));
	}

	private void onBackClick(View v) {
		activity.onBackPressed();
	}

	private void onMultiSelectClick(View v) {
		List<CloudMusic> songs = adapter.getSongs();
		// With no songs there is nothing to select, so the multi-select screen is not opened.
		if (songs == null || songs.isEmpty()) {
			return;
		}
		OpenMuiltSelectMusic event = new OpenMuiltSelectMusic(albumNameView.getText().toString(), songs);
		// The event is posted sticky so that MuiltSelectMusicActivity, started on the next line,
		// can still receive it after it registers.
		EventBus.getDefault().postSticky(event);
		startActivity(new Intent(activity, MuiltSelectMusicActivity.class));
	}
	private void onLoveClick(View v) {
		// The tag is the Boolean stored by updateLoveState. true means the singer is already
		// loved, so the click cancels it.
		if ((Boolean) v.getTag()) {
			presenter.cancelLove();
		} else {
			presenter.love();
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
		// The cast is unchecked, so the presenter must deliver CloudMusic items. A different
		// element type would only fail later, when the adapter reads an element.
		adapter.setSongs((List<CloudMusic>) musics);
	}

	@Override
	public void updateLoveState(boolean love) {
		collectImage.setVisibility(View.VISIBLE);
		collectImage.setTag(love);
		collectImage.setImageResource(love ? R.drawable.vd_play_loved : R.drawable.vd_play_love);
	}

	private void addToPlaylist(PlayList playList) {
		presenter.addToPlaylist(playList);
	}

	@Override
	public void showPlaylistDialog(List<PlayList> playListList) {
		// The playlist the user picks in the popup is passed on to presenter.addToPlaylist.
		Consumer<PlayList> callback = list -> addToPlaylist(list);
		new PopupHelper(activity).showPlayListPopup(playListList, callback);
	}

	@Override
	public void showHeadImage(Bitmap bitmap) {
		Glide.with(this).load(bitmap).into(headImage);
	}

	@Override
	public void showBackground(Drawable backgroundDrawable) {
		backgroundImage.setBackground(backgroundDrawable);
	}

	/**
	 * ----------------------------------------------------------音乐操作Callback 开始----------------------------------------------------------
	 */
	@Override
	public void onSongPlay(List<CloudMusic> reference, CloudMusic song) {
		presenter.play(reference, song);
	}

	@Override
	public void onSongSelected(CloudMusic song) {
		// Builds the per-song action popup with collecting turned off. Download and delete wrap
		// the single song in a one-element list for the presenter's list-based methods.
		PopupWindow popupWindow = new MusicHandlePopup.Builder()
				.setMusic(song)
				.setCollectable(false)
				.setOnNextPlay(m -> playAndRefresh(song, m))
				.setOnDownload(m -> downloadMusic(m))
				.setOnDelete(m -> removeMusic((Music) m))
				.build(activity);
		showPopup(popupWindow);
	}

	/**
	 * Plays the captured song rather than the popup's argument, then asks the presenter to refresh
	 * the love state.
	 */
	private void playAndRefresh(CloudMusic song, Music m) {
		presenter.play(song);
		presenter.refreshLoveState();
	}

	private void downloadMusic(CloudMusic m) {
		presenter.download(Collections.singletonList(m));
	}

	private void removeMusic(Music music) {
		presenter.remove(Collections.singletonList(music));
	}

	/**
	 * Anchors the popup to the bottom of the decor view. It is raised by the navigation bar height
	 * when a bar exists, so the bar does not cover it.
	 */
	private void showPopup(PopupWindow popupWindow) {
		Window window = activity.getWindow();
		if (AppUtils.hasNavigationBar()) {
			int navigationHeight = AppUtils.getNavigationBarHeight();
			popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, navigationHeight);
		} else {
			popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
		}
		setWindowAlpha(0.5f, window);
		// On dismiss, the window goes back to full opacity and the popup is unregistered from
		// EventBus.
		popupWindow.setOnDismissListener(() -> onPopupDismiss(window, popupWindow));
	}

	private void onPopupDismiss(Window window, PopupWindow popupWindow) {
		setWindowAlpha(1f, window);
		EventBus.getDefault().unregister(popupWindow);
	}

	/**
	 * Changing alpha in the window's attributes fades the whole activity window: 0.5f dims it
	 * behind the popup and 1f restores it.
	 */
	public void setWindowAlpha(float alpha, Window window) {
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = alpha;
		window.setAttributes(lp);
	}

	@Override
	public void setAlbumName(String name) {
		albumNameView.setText(name);
	}

	@Override
	public void setSongNumber(String number) {
		songNumberView.setText(number);
	}

	@Override
	public void showTitle(String title) {
		titleView.setText(title);
	}

	@Override
	public void finishLoadMore() {
		// Stops the footer animation that the load-more gesture started.
		refreshLayout.finishLoadMore();
	}

	@Override
	public void setLoadMoreEnabled(boolean enabled) {
		refreshLayout.setEnableLoadMore(enabled);
	}

	@Override
	public void appendMusics(List<? extends Music> musics) {
		adapter.appendSongs((List<CloudMusic>) musics);
	}

	@Override
	public void showSuccess() {
		loadService.showSuccess();
	}

	/**
	 * Each load state maps to one registered LoadSir callback: error to LoadErrorView, empty to
	 * EmptyDataView, loading to BlackLoadingView and timeout to NetDisableView.
	 */
	@Override
	public void showError() {
		loadService.showCallback(LoadErrorView.class);
	}

	@Override
	public void showEmpty() {
		loadService.showCallback(EmptyDataView.class);
	}

	@Override
	public void showLoading() {
		loadService.showCallback(BlackLoadingView.class);
	}

	@Override
	public void showTimeout() {
		loadService.showCallback(NetDisableView.class);
	}
}

/*
 * Shows a list of cloud music with checkboxes and applies one action to the chosen tracks: queue
 * them after the current one, add them to a playlist, or download them. The list arrives through a
 * sticky OpenMuiltSelectMusic event that onCreate subscribes to after the adapter exists. Each
 * action ignores an empty selection, shows the progress dialog, subscribes to a repository call
 * and keeps the subscription in one CompositeDisposable. Each result handler closes the dialog and
 * shows a toast. The select-all icon and the adapter keep each other in step through the
 * SelectionListener callbacks.
 */
package velredor.com.velredor.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.MultiSelectMusicAdapter;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.OpenMuiltSelectMusic;
import velredor.com.velredor.ui.view.PopupHelper;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Music;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MuiltSelectMusicActivity extends BaseActivity implements MultiSelectMusicAdapter.SelectionListener {

	/**
	 * Handed to the adapter when it is created and filled later by initData, which then notifies
	 * the adapter.
	 */
	private List<CloudMusic> musicList = new ArrayList<>();
	private ImageView selectAllIv;

	/**
	 * Disposed in finish and again in onDestroy; disposing twice does nothing more, and once it is
	 * disposed, any subscription added to it is disposed at once.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();

	private MultiSelectMusicAdapter adapter;

	private void downloadMusic(List<CloudMusic> musics) {
		showProgressDialog();
		Disposable disposable = new RepositoryBuilder().build().downloadMusicList("", musics).subscribe(success -> showDownloadResult(success),
				err -> showDownloadResult(false));
		disposables.add(disposable);
	}

	private void showDownloadResult(boolean success) {
		closeProgressDialog();
		ToastUtil.showToastText(success ? "加入下载队列成功" : "加入下载队列失败");
	}

	private void loadPlaylistsForCollect() {
		showProgressDialog();
		Disposable disposable = new RepositoryBuilder().build().getPlayLists("cloudMusic").subscribe(list -> showPlaylistChooser(true, list),
				err -> showPlaylistChooser(false, null));
		disposables.add(disposable);
	}

	private void showPlaylistChooser(boolean success, List<PlayList> playlists) {
		closeProgressDialog();
		if (success) {
			// The selection is read when a playlist is chosen, not when the collect button was
			// pressed, so it may have changed in between.
			Consumer<PlayList> onChoose = playlist -> {
				collectToPlaylist(playlist.playListId, adapter.getSelectedMusics());
			};
			new PopupHelper(this).showPlayListPopup(playlists, onChoose);
		} else {
			ToastUtil.showToastText("获取歌曲收藏夹失败");
		}
	}

	private void bindActions() {
		selectAllIv.setOnClickListener(v -> {
			// The icon's selected state acts as the toggle: a selected icon means clear the
			// selection, otherwise select all.
			boolean selected = selectAllIv.isSelected();
			if (selected) {
				adapter.clearSelection();
			} else {
				adapter.selectAll();
			}
			selectAllIv.setSelected(!selected);
		});

		find(R.id.tv_finish).setOnClickListener(v -> finish());

		find(R.id.ly_next_play).setOnClickListener(v -> {

			List<CloudMusic> musics = adapter.getSelectedMusics();
			if (musics.isEmpty()) {
				return;
			}
			addToNextPlay(musics);
		});

		find(R.id.ly_collect).setOnClickListener(v -> {
			List<CloudMusic> musics = adapter.getSelectedMusics();
			if (musics.isEmpty()) {
				return;
			}
			loadPlaylistsForCollect();
		});

		find(R.id.ly_download).setOnClickListener(v -> {
			List<CloudMusic> musics = adapter.getSelectedMusics();
			if (musics.isEmpty()) {
				return;
			}
			downloadMusic(musics);
		});
	}

	private void initRecyclerView() {
		SRecyclerView recyclerview = (SRecyclerView) find(R.id.recyclerview);
		recyclerview.setDivider();
		recyclerview.setAdapter(adapter = new MultiSelectMusicAdapter(musicList, this));
		selectAllIv = (ImageView) find(R.id.iv_all_select);
	}

	private void showNextPlayResult(boolean success) {
		closeProgressDialog();
		ToastUtil.showToastText(success ? "添加下一曲播放成功" : "添加下一曲播放失败");
	}

	private void showCollectResult(boolean success) {
		closeProgressDialog();
		ToastUtil.showToastText(success ? "收藏成功" : "收藏失败");
	}

	private void collectToPlaylist(int playlistId, List<? extends Music> musics) {
		// Guarded again because the selection read in the chooser callback can be empty by the
		// time a playlist is picked.
		if (musics == null || musics.isEmpty()) {
			return;
		}
		showProgressDialog();
		Disposable disposable = new RepositoryBuilder().build().addMediaToGroup(playlistId, "cloudMusic", musics)
				.subscribe(success -> showCollectResult(success), err -> showCollectResult(false));
		disposables.add(disposable);
	}

	@Override
	public void finish() {
		// Unregistering and disposing here, rather than waiting for onDestroy, stops results and
		// events from reaching a closing screen.
		EventBus.getDefault().unregister(this);
		disposables.dispose();
		super.finish();
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void initData(OpenMuiltSelectMusic event) {
		musicList.addAll(event.musicList);
		setTitle(event.title);
		adapter.notifyDataSetChanged();
		// Removing the sticky event stops it from being delivered again to the next screen that
		// registers.
		EventBus.getDefault().removeStickyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_muilt_select_music);
		setToolbarBack(true);
		initRecyclerView();
		bindActions();
		// Registration comes last because EventBus delivers a pending sticky event during
		// register, and initData needs the adapter already built.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		// finish may already have unregistered, so the check avoids unregistering twice.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		disposables.dispose();
		super.onDestroy();
	}

	@Override
	public void onAllSelected() {
		selectAllIv.setSelected(true);
	}

	public void addToNextPlay(List<? extends Music> musics) {
		if (musics == null || musics.isEmpty()) {
			return;
		}
		showProgressDialog();
		Disposable disposable = new RepositoryBuilder().build().playAfterCurFinish(musics).subscribe(success -> showNextPlayResult(success),
				err -> showNextPlayResult(false));
		disposables.add(disposable);
	}

	@Override
	public void onSelectionNotAll() {
		selectAllIv.setSelected(false);
	}
}

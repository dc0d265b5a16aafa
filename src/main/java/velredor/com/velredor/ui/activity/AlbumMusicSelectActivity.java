/*
 * Base screen for multi-selecting songs from musicList and acting on the selection. initViews
 * builds three custom tabs and three MusicListFragment pages in matching order (all songs, sorted
 * by singer, sorted by album), and titles each tab with a count. initListeners wires the bottom
 * actions, which all read the selection from the first page. Next-play, collect and download call
 * the repository behind a progress dialog, and the success or error callback closes it and toasts
 * the outcome. Deletion is confirmed here but performed by the subclass, which then calls
 * refreshTabs; subclasses must call initViews before initListeners.
 */
package velredor.com.velredor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.event.DelSelectedMusics;
import velredor.com.velredor.event.MusicSelectListItemClick;
import velredor.com.velredor.ui.fragment.MusicListFragment;
import velredor.com.velredor.ui.fragment.MusicTabsFragment;
import velredor.com.velredor.ui.view.PopupHelper;
import velredor.com.velredor.ui.view.TabIndicatorUtil;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.DialogFactroy;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.media.Music;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AlbumMusicSelectActivity extends BaseActivity {
	/**
	 * Songs shown on every page. Subclasses must fill this before initViews, because the pages are
	 * built from it once and their selections are later compared against its size.
	 */
	protected List<Music> musicList = new ArrayList<>();

	/**
	 * Pages in tab order: index 0 holds all songs, 1 is sorted by singer and 2 by album; the
	 * pager, refreshTabs and the listeners all rely on this order.
	 */
	private List<MusicListFragment> fragments = new ArrayList<>();
	private ImageView selectAllImage;
	private TabLayout tabLayout;

	/**
	 * Adds exactly three tabs that use the number-title layout; setTabTitle writes into their
	 * custom views and does nothing if this has not run.
	 */
	private void initTabs() {

		for (int i = 0; i < 3; i++) {
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setCustomView(R.layout.tab_title_number);
			tabLayout.addTab(tab);
		}
	}

	/**
	 * 设置自定义的 Tab 的 title 文本和数字.
	 *
	 * @param index     tab position from zero
	 * @param title     tab title
	 * @param subNumber the number in bracket on the tab
	 */
	private void setTabTitle(int index, String title, int subNumber) {
		// An out-of-range index or a tab without a custom view is ignored rather than throwing, so
		// titles set before initTabs are lost.
		if (index < 0 || index >= tabLayout.getTabCount())
			return;
		TabLayout.Tab tab = tabLayout.getTabAt(index);
		View customView;
		if (tab == null || (customView = tab.getCustomView()) == null)
			return;
		TextView tvTitle = (TextView) customView.findViewById(R.id.tv_title);
		tvTitle.setText(title);
		TextView tvNumber = (TextView) customView.findViewById(R.id.tv_number);
		// The count is shown in parentheses, e.g. 12 songs gives "(12)".
		tvNumber.setText("(" + subNumber + ")");
	}

	/**
	 * The success value is cast to boolean and an error counts as failure, so onDownloadResult
	 * closes the progress dialog on both paths.
	 */
	private void downloadMusics(List<Music> musics) {
		showProgressDialog();
		addDisposable(new RepositoryBuilder().build().downloadMusicList("", musics).subscribe(result -> {
			onDownloadResult((boolean) result);
		}, throwable -> {onDownloadResult(false);
		}));
	}

	private void onDownloadResult(boolean succ) {
		closeProgressDialog();
		ToastUtil.showToastText(succ ? "加入下载队列成功" : "加入下载队列失败");
	}

	/**
	 * lists is null when succ is false, so it is only used on success.
	 */
	private void onCloudPlayListsLoaded(boolean succ, List<PlayList> lists) {
		closeProgressDialog();
		if (succ)
			showPlayListDialog(lists);
		else
			ToastUtil.showToastText("获取歌曲收藏夹失败");
	}

	/**
	 * The real initialization of Album Tab is here.
	 */
	private void initAlbumTab() {
		// A sorted copy is used so that musicList keeps its own order for the first page.
		List<Music> copy = new ArrayList<>(musicList);
		Collections.sort(copy, new MusicTabsFragment.AlbumNameComparator());
		MusicListFragment fragment = new MusicListFragment();
		fragment.addMusics(copy);
		// The map keys count distinct album names: songs in albums A, A and B give a title of (2),
		// and a null album name counts as one more key.
		Map<String, Integer> tempMap = new HashMap<>();
		for (Music m : copy) {
			tempMap.put(m.albumName, 1);
		}
		setTabTitle(2, "专辑", tempMap.size());
		fragments.add(fragment);
	}

	/**
	 * The real initialization of Tab contents are here, You can add more tab contents below.
	 */
	private void initTabContents() {
		// The first page receives musicList in its own order, unlike the sorted copies used by the
		// other two pages.
		MusicListFragment fragment = new MusicListFragment();
		fragment.addMusics(musicList);
		setTabTitle(0, "歌曲", musicList.size());
		fragments.add(fragment);

		// Singer must be added before album so that the fragments list matches tab indices 0, 1
		// and 2.
		initSingerTab();
		initAlbumTab();
	}

	/**
	 * The real initialization of Singer Tab is here.
	 */
	private void initSingerTab() {
		List<Music> copy = new ArrayList<>(musicList);
		Collections.sort(copy, new MusicTabsFragment.SingerNameComparator());
		MusicListFragment fragment = new MusicListFragment();
		fragment.addMusics(copy);
		// Counts distinct getSingersName() values, e.g. songs by X, X and Y give (2).
		Map<String, Integer> tempMap = new HashMap<>();
		for (Music m : copy) {
			tempMap.put(m.getSingersName(), 1);
		}
		setTabTitle(1, "歌手", tempMap.size());
		fragments.add(fragment);
	}

	private void onCollectResult(boolean succ) {
		closeProgressDialog();
		ToastUtil.showToastText(succ ? "收藏成功" : "收藏失败");
	}

	private void addToNextPlay(List<Music> musics) {
		if (musics == null || musics.isEmpty()) {
			return;
		}
		showProgressDialog();
		addDisposable(new RepositoryBuilder().build().playAfterCurFinish(musics).subscribe(result -> {
			onNextPlayResult((boolean) result);
		}, throwable -> {onNextPlayResult(false);
		}));
	}

	private void onNextPlayResult(boolean succ) {
		closeProgressDialog();
		ToastUtil.showToastText(succ ? "添加下一曲播放成功" : "添加下一曲播放失败");
	}

	protected abstract void onDeleteMusics(List<Music> musics);

	protected abstract String getTitleText();

	protected void confirmDelete(List<Music> musics) {
		if (musicList == null || musics == null)
			return;
		// A selection as large as musicList gets the delete-all wording; otherwise the count is
		// named, e.g. 3 of 10 selected asks about 3 records.
		String msg = musicList.size() == musics.size() ? "确定要全部删除吗?" : "确定要删除选中的" + musics.size() + "个记录吗?";
		DialogFactroy.Builder b = new DialogFactroy.Builder().setMessage(msg).setTitle("提示").setClickListener((dialog, which) -> {
			// -1 is DialogInterface.BUTTON_POSITIVE; any other button leaves the songs untouched.
			if (-1 == which) {
				onDeleteMusics(musics);
			}
		});
		b.build(AlbumMusicSelectActivity.this).showNiceDialog(R.layout.dialog_1);
	}

	/**
	 * The download action is hidden by initViews unless a subclass returns true.
	 */
	protected boolean shouldShowDownload() {
		return false;
	}

	/**
	 * Posts the selected musics for deletion, then refreshes every tab and its title count.
	 */
	protected void refreshTabs() {
		// Resets the select-all icon before the pages change.
		selectAllImage.setSelected(false);

		// Notify that the selected musics are deleted.
		List<Music> songs = fragments.get(0).getSelectedMusics();
		// The selection is read from the first page before the loop below calls selectAll, so the
		// event carries the selection as it was.
		EventBus.getDefault().post(new DelSelectedMusics(songs));

		// Each page's selectAll runs before the titles are recomputed from getMusics().
		for (MusicListFragment fragment : fragments) {
			fragment.selectAll();
		}

		// Update first tab.
		setTabTitle(0, "歌曲", fragments.get(0).getMusics().size());

		// Update second tab.
		List<Music> musics2 = fragments.get(1).getMusics();
		// Same distinct-singer counting as initSingerTab, now over the second page's current list.
		Map<String, Integer> tempMap2 = new HashMap<>();
		for (Music m2 : musics2) {
			tempMap2.put(m2.getSingersName(), 1);
		}
		setTabTitle(1, "歌手", tempMap2.size());

		// Update third tab.
		List<Music> musics3 = fragments.get(2).getMusics();
		// Same distinct-album counting as initAlbumTab, over the third page's current list.
		Map<String, Integer> tempMap3 = new HashMap<>();
		for (Music m3 : musics3) {
			tempMap3.put(m3.albumName, 1);
		}
		setTabTitle(2, "专辑", tempMap3.size());
	}

	/**
	 * Picking a playlist in the popup calls addToPlayList with that playlist.
	 */
	public void showPlayListDialog(List<PlayList> lists) {
		Consumer<PlayList> consumer = AlbumMusicSelectActivity.this::addToPlayList;
		new PopupHelper(AlbumMusicSelectActivity.this).showPlayListPopup(lists, consumer);
	}

	/**
	 * Fetches the cloudMusic playlists; the popup opens only on success, through
	 * onCloudPlayListsLoaded.
	 */
	public void loadCloudPlayLists() {
		showProgressDialog();
		addDisposable(new RepositoryBuilder().build().getPlayLists("cloudMusic").subscribe(result -> {onCloudPlayListsLoaded(true, result);
		}, throwable -> {onCloudPlayListsLoaded(false, null);
		}));
	}

	/**
	 * Needs initViews to have run first, because selectAllImage is assigned there and every action
	 * reads fragments.get(0).
	 */
	protected void initListeners() {
		//完成
		find(R.id.tv_finish).setOnClickListener(v -> finish());
		//全选
		selectAllImage.setOnClickListener(v -> {
			// The icon's selected state is the toggle. When it is set, each page gets
			// clearAdapterSelection, otherwise deselectAll, and the icon is flipped afterwards.
			boolean isAll = selectAllImage.isSelected();
			for (MusicListFragment fragment : fragments) {
				if (isAll) {
					fragment.clearAdapterSelection();
				} else {
					fragment.deselectAll();
				}
			}
			selectAllImage.setSelected(!isAll);
		});
		//加入下一播放
		find(R.id.ly_next_play).setOnClickListener(v -> {
			// Actions use only the first page's selection; an empty selection does nothing.
			List<Music> musics = fragments.get(0).getSelectedMusics();
			if (musics.isEmpty()) {
				return;
			}
			addToNextPlay(musics);
		});
		//收藏
		find(R.id.ly_collect).setOnClickListener(v -> {
			List<Music> musics = fragments.get(0).getSelectedMusics();
			if (musics.isEmpty()) {
				return;
			}
			// The selection is read again in addToPlayList after a playlist is chosen, not here.
			loadCloudPlayLists();
		});
		//下载
		find(R.id.ly_download).setOnClickListener(v -> {
			List<Music> musics = fragments.get(0).getSelectedMusics();
			if (musics.isEmpty()) {
				return;
			}
			downloadMusics(musics);
		});
		//删除
		find(R.id.ly_del).setOnClickListener(v -> {
			// Unlike the other actions, an empty selection still reaches confirmDelete.
			List<Music> musics = fragments.get(0).getSelectedMusics();
			confirmDelete(musics);
		});
	}

	protected void initViews() {
		setToolbarBack(true);
		setTitle(getTitleText());
		if (!shouldShowDownload()) {
			find(R.id.ly_download).setVisibility(View.GONE);
		}
		selectAllImage = (ImageView) find(R.id.iv_all_select);

		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		initTabs();

		int indicatorWidth = 60;
		int indicatorMargin = 60;
		TabIndicatorUtil.applyTabMargins(tabLayout, indicatorMargin, indicatorWidth);

		// Must come after initTabs, since titles are written into those tabs, and before the
		// adapter, which serves pages from fragments.
		initTabContents();
		ViewPager viewPager = findViewById(R.id.view_pager);
		PagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		};
		viewPager.setAdapter(adapter);
		// Swiping the pager updates the tab, and the tab listener below moves the pager, so the
		// two stay in step both ways.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

		// With three pages, a limit of 3 keeps all three pages loaded while switching tabs.
		viewPager.setOffscreenPageLimit(3);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * Judges by the first page's selection. If every song is selected, the icon is cleared; if all
	 * but one are selected and the clicked song is the unselected one, e.g. 9 of 10 without it,
	 * the icon is set.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void itemClick(MusicSelectListItemClick msilc) {
		List<Music> selectedMusic = fragments.get(0).getSelectedMusics();
		int selectedCount = selectedMusic.size();
		if (selectedCount == musicList.size()) {
			selectAllImage.setSelected(false);
			return;
		}
		if (selectedCount == musicList.size() - 1 && !selectedMusic.contains(msilc.music)) {
			selectAllImage.setSelected(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_music_select);
		// Paired with unregister in onDestroy, so itemClick stops receiving events once the screen
		// is gone.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void addToPlayList(PlayList playList) {
		showProgressDialog();
		// Adds the first page's current selection to the chosen playlist; the result goes straight
		// to onCollectResult, and an error counts as failure.
		addDisposable(new RepositoryBuilder().build().addMediaToGroup(playList.playListId, "cloudMusic", fragments.get(0).getSelectedMusics()).subscribe(result -> {onCollectResult(result);
		}, throwable -> {onCollectResult(false);
		}));
	}
}

/*
 * Adapts the older song-list pages to MediaInfoView and PlayerView with default methods. On the
 * view side each MediaInfoView call forwards to the page's own name; on the presenter side each
 * page call forwards to the PlayerView member that does it. A page therefore implements only its
 * own names. The state pages and a few calls have empty defaults, and download is the one call
 * with its own body, going to the repository directly.
 */
package velredor.com.velredor.mvp.contract;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.mvp.contract.view.PlainPageView;
import velredor.com.velredor.view.MediaInfoView;
import velredor.com.velredor.view.PlayerView;
import velredor.com.baselib.base.ContextView;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.media.Music;

import java.util.Collections;
import java.util.List;

/**
 * The older song-list pages (a singer's, a radio's, a song list's and a top list's songs). Their
 * presenters are the built ones (SingerSongsPresenter, RadioPresenter, CloudDissPresenter,
 * ToplistPresenter), which speak MediaInfoView and PlayerView; these names are the pages'.
 */
public interface SingerMusicsContract {

    interface View2 extends MediaInfoView, PlainPageView<ContextView> {
        void showMusics(List<? extends Music> musics);

        void appendMusics(List<? extends Music> musics);

        void updateLoveState(boolean love);

        void showPlaylistDialog(List<PlayList> playLists);

        void showHeadImage(Bitmap bitmap);

        void showBackground(Drawable drawable);

        void setAlbumName(String name);

        void setSongNumber(String number);

        void showTitle(String title);

        void setLoadMoreEnabled(boolean enabled);

        // The state pages: a page without them shows the list alone.
        default void showSuccess() {
        }

        default void showError() {
        }

        default void showEmpty() {
        }

        default void showTimeout() {
        }

        /**
         * The page number is dropped: the page appends whatever list it is given.
         */
        @Override
        default void appendMusicPage(List<Music> musics, int page) {
            appendMusics(musics);
        }

        @Override
        default void replaceMusics(List<Music> musics) {
            showMusics(musics);
        }

        // The pages show no provider line.
        @Override
        default void setProviderName(String name) {
        }

        // The pages page by pulling up only: there is no pull-down refresh to end.
        @Override
        default void finishPullRefresh() {
        }

        @Override
        default void setCoverBitmap(Bitmap bitmap) {
            showHeadImage(bitmap);
        }

        @Override
        default void setCoverDrawable(Drawable drawable) {
            showBackground(drawable);
        }

        @Override
        default void setFavorite(boolean love) {
            updateLoveState(love);
        }

        @Override
        default void setNoMoreData(boolean noMoreData) {
            // The flag is inverted: no more data turns load-more off, and more data turns it on.
            setLoadMoreEnabled(!noMoreData);
        }

        @Override
        default void showPlayLists(List<PlayList> playLists) {
            showPlaylistDialog(playLists);
        }

        @Override
        default void showContent() {
            showSuccess();
        }

        @Override
        default void showEmptyView() {
            showEmpty();
        }

        /**
         * Every network error shows the timeout page.
         */
        @Override
        default void showNetworkError() {
            showTimeout();
        }

        @Override
        default void showGenericError() {
            showError();
        }
    }

    /** The pages' calls, each on the PlayerView member that does it. */
    interface Presenter extends PlayerView {
        /** The first page. */
        default void load() {
            loadData();
        }

        default void love() {
            collect();
        }

        default void cancelLove() {
            uncollect();
        }

        /**
         * cancelLove and cancelCollect do the same thing: both call uncollect.
         */
        default void cancelCollect() {
            uncollect();
        }

        /**
         * The song is passed both as a one-item list and as the song to start with.
         */
        default void play(Music song) {
            play(Collections.singletonList(song), song);
        }

        default void setSelectedMusic(Music music) {
            selectMusic(music);
        }

        default void loadPlayLists() {
            fetchPlayLists();
        }

        default void addToPlaylist(PlayList playList) {
            addToPlayList(playList);
        }

        /** Plays the songs next. */
        default void addToQueue(List<Music> songs) {
            playNext(songs);
        }

        default void playMusics(List<Music> songs) {
            // Behaves exactly like addToQueue: both call playNext.
            playNext(songs);
        }

        /** A singer's list has nothing to take out: its sheet shows no delete row. */
        default void remove(List<? extends Music> songs) {
        }

        /** Asks the host again whether the set is a favourite; a presenter with no such state keeps it. */
        default void refreshLoveState() {
        }

        /**
         * destroy only forwards to release.
         */
        default void destroy() {
            release();
        }

        /** Puts the songs in the host's download queue. */
        default void download(List<? extends Music> songs) {
            // A null or empty list returns before any repository is built.
            if (songs == null || songs.isEmpty()) return;
            // The Boolean result picks the success or failure toast, and an error shows the
            // failure toast too.
            new RepositoryBuilder().build().downloadMusicList("", songs).subscribe(
                    ok -> ToastUtil.showToastText(ok ? "加入下载队列成功" : "加入下载队列失败"),
                    e -> ToastUtil.showToastText("加入下载队列失败"));
        }
    }
}

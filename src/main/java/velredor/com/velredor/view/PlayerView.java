package velredor.com.velredor.view;

import velredor.com.baselib.base.ContextView;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.media.Music;

import java.util.List;

/**
 * The actions of a song-list page: loading its pages, collecting the set, playing its songs
 * and adding them to a playlist.
 */
public interface PlayerView extends ContextView {
    void collect();

    void loadData();

    void addToPlayList(PlayList playList);

    void loadMore();

    void playNext(List<Music> musicList);

    void fetchPlayLists();

    void uncollect();

    /**
     * Plays the songs, starting at currentMusic.
     */
    void play(List<? extends Music> songs, Music currentMusic);

    void playAll(List<? extends Music> queue);

    void selectMusic(Music currentMusic);
}

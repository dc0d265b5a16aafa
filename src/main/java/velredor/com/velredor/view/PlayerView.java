package velredor.com.velredor.view;

import velredor.com.baselib.base.ContextView;

import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.media.Music;

import java.util.List;

/**
 * View contract for the player: play state changes, queues and the current track.
 */
public interface PlayerView extends ContextView {
    void onPlaying();

    void showPlayEnd();

    void showCurrentPlayList(PlayList playList);

    void showPlayStart();

    void showMusicList(List<Music> musicList);

    void hidePlayer();

    void showStop();

    /**
     * Shows the history together with the track now playing.
     */
    void showPlayingMusic(List<? extends Music> historyMusicList, Music currentMusic);

    void showQueue(List<? extends Music> queue);

    void showMusic(Music currentMusic);
}

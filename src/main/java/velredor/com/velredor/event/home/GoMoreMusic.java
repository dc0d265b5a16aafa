package velredor.com.velredor.event.home;

import com.velredor.android.baapi.bean.media.CloudMusic;

import java.util.List;

/**
 * Asks the play bar to open the song list musics, titled key.
 */
public class GoMoreMusic {
    public String key;
    public List<CloudMusic> musics;

    public GoMoreMusic(String key, List<CloudMusic> musics) {
        this.key = key;
        this.musics = musics;
    }
}

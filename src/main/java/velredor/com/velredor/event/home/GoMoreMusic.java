package velredor.com.velredor.event.home;

import com.velredor.android.baapi.bean.media.CloudMusic;

import java.util.List;

/**
 * Opens the full song list of the section titled key.
 */
public class GoMoreMusic {
    public String key;
    /**
     * The list is held by reference, so later changes to it show through here.
     */
    public List<CloudMusic> musics;

    public GoMoreMusic(String key, List<CloudMusic> musics) {
        this.key = key;
        this.musics = musics;
    }
}

/*
 * Carries a list of any Music subtype, optionally with an id and name.
 */
package velredor.com.velredor.event;

import com.velredor.android.baapi.bean.media.Music;

import java.util.List;

public class SelectAlbumMusic {
    public List<? extends Music> musicList;
    public String id;
    public String name;

    /**
     * Sets only the list, so id and name stay null with this constructor.
     */
    public SelectAlbumMusic(List<? extends Music> albumMusicList) {
        this.musicList = albumMusicList;
    }

    /**
     * Same list handling as the one-argument constructor, plus the id and name.
     */
    public SelectAlbumMusic(String id, String name, List<? extends Music> albumMusicList) {
        this.musicList = albumMusicList;
        this.id = id;
        this.name = name;
    }
}

/*
 * Carries a single Music passed to its only constructor.
 */
package velredor.com.velredor.event;

import com.velredor.android.baapi.bean.media.Music;

public class MusicSelectListItemClick {
    public Music music;
    public MusicSelectListItemClick(Music music) {
        this.music = music;
    }
}

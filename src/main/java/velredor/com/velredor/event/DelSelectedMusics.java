/*
 * Carries a list of any Music subtype; the wildcard lets a list of a Music subclass be passed as
 * is.
 */
package velredor.com.velredor.event;

import com.velredor.android.baapi.bean.media.Music;

import java.util.List;

public class DelSelectedMusics {
    public List<? extends Music> musics;

    public DelSelectedMusics(List<? extends Music> musics) {
        this.musics = musics;
    }
}

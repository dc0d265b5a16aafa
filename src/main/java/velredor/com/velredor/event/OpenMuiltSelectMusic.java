/*
 * Carries a title and a list typed exactly as CloudMusic, so a list declared with a subtype is not
 * accepted.
 */
package velredor.com.velredor.event;

import com.velredor.android.baapi.bean.media.CloudMusic;

import java.util.List;

public class OpenMuiltSelectMusic {
    public List<CloudMusic> musicList;
    public String title;
    public OpenMuiltSelectMusic(String title,List<CloudMusic> musicList) {
        this.title=title;
        this.musicList = musicList;
    }
}

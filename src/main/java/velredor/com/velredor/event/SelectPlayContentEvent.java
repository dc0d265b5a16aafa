/*
 * Wraps a BaseMediaItem; mediaSrc is not set by the constructor and stays null unless assigned.
 */
package velredor.com.velredor.event;

import com.velredor.android.baapi.bean.BaseMediaItem;

public class SelectPlayContentEvent {
    public BaseMediaItem album;
    public String mediaSrc;
    public SelectPlayContentEvent(BaseMediaItem album){
        this.album=album;
    }
}

/*
 * Carries a Host, a NearbyHostItem.NearbyHostHolder and a list of NearbyRoomItem in public fields;
 * the class is annotated as deprecated.
 */
package velredor.com.velredor.event;

import velredor.com.velredor.adapter.NearbyHostItem;
import velredor.com.velredor.adapter.NearbyRoomItem;

import com.velredor.android.baapi.bean.hostchannel.Host;

import java.util.List;

@Deprecated
public class ShowOverMenuEvent {
    public Host host;
    public NearbyHostItem.NearbyHostHolder hostViewHolder;
    public List<NearbyRoomItem> channelItems;

    /**
     * Stores all three references exactly as given, so the list is shared with the caller.
     */
    public ShowOverMenuEvent(Host host, NearbyHostItem.NearbyHostHolder hostViewHolder, List<NearbyRoomItem> channelItems) {
        this.host = host;
        this.hostViewHolder = hostViewHolder;
        this.channelItems = channelItems;
    }
}

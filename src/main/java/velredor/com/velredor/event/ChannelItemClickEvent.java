/*
 * Carries the NearbyRoomItem passed to its only constructor in a public field.
 */
package velredor.com.velredor.event;

import velredor.com.velredor.adapter.NearbyRoomItem;

public class ChannelItemClickEvent {
    public NearbyRoomItem channelItem;
    public ChannelItemClickEvent(NearbyRoomItem channelItem) {
        this.channelItem = channelItem;
    }
}

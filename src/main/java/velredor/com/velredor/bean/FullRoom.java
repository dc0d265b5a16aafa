/*
 * Pairs a Room with its Channel; the one-argument constructor leaves channel null.
 */
package velredor.com.velredor.bean;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.banet.bean.Room;

public class FullRoom {

	public Room room;

	public Channel channel;

	public FullRoom(Room room, Channel channel) {
		this.room = room;
		this.channel = channel;
	}

	public FullRoom(Room room) {
		this.room = room;
	}
}

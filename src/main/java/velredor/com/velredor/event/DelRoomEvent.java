/*
 * Has only a public Room field and the default constructor, so room starts null.
 */
package velredor.com.velredor.event;

import com.velredor.banet.bean.Room;

public class DelRoomEvent {
    public Room room;
}

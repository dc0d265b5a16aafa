/*
 * Wraps one Room in a public field; the no-arg constructor leaves it null.
 */
package velredor.com.velredor.event;

import com.velredor.banet.bean.Room;

public class AddRoomEvent {
    public Room room;
    public AddRoomEvent(Room room){
        this.room=room;
    }

    public AddRoomEvent(){
    }
}

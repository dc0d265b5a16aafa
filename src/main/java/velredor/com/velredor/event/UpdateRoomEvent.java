/*
 * Wraps a Room; the no-arg constructor leaves the field null.
 */
package velredor.com.velredor.event;

import com.velredor.banet.bean.Room;

public class UpdateRoomEvent {
    public Room room;

    public UpdateRoomEvent(Room room){
        this.room=room;
    }

    public UpdateRoomEvent(){

    }
}

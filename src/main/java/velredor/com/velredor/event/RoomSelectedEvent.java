/*
 * Pairs a cloudId string with a Room; the no-arg constructor leaves both null.
 */
package velredor.com.velredor.event;

import com.velredor.banet.bean.Room;

public class RoomSelectedEvent {
    public String cloudId;
    public Room room;
    public RoomSelectedEvent(){

    }
    public RoomSelectedEvent(String cloudId, Room room){
        this.cloudId=cloudId;
        this.room=room;
    }

}

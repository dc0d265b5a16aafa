/*
 * Holds one cloudId string; the no-arg constructor leaves it null.
 */
package velredor.com.velredor.event;

public class SelectRoomEvent {
    public String cloudId;

    public SelectRoomEvent(){

    }
    public SelectRoomEvent(String cloudId){
        this.cloudId=cloudId;
    }
}

/*
 * Four public strings, all null until assigned after default construction.
 */
package velredor.com.velredor.event;

public class DoorBellRoomBindedEvent {

    public String channeCloudId;

    public String deviceCloudId;

    public String roomName;

    public String deviceName;
}

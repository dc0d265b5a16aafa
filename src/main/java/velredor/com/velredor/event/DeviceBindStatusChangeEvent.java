/*
 * Holds a device udid and a bind flag; the no-arg constructor leaves udid null and isBind false.
 */
package velredor.com.velredor.event;

public class DeviceBindStatusChangeEvent {
    public String udid;
    public boolean isBind=false;
    public DeviceBindStatusChangeEvent(){}
    /**
     * The Boolean argument is unboxed on assignment, so passing null throws a
     * NullPointerException.
     */
    public DeviceBindStatusChangeEvent(String udid, Boolean isBind){
        this.udid=udid;
        this.isBind=isBind;
    }
}

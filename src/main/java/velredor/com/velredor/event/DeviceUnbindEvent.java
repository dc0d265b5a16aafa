/*
 * Event holding one cloud id, which the no-argument constructor leaves null.
 */
package velredor.com.velredor.event;

public class DeviceUnbindEvent {
    public String cloudId;

    public DeviceUnbindEvent(){}

    public DeviceUnbindEvent(String cloudId){
        this.cloudId = cloudId;
    }
}

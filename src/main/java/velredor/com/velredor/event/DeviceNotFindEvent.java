/*
 * Empty marker class with no fields; only its type carries meaning.
 */
package velredor.com.velredor.event;

public class DeviceNotFindEvent {
}

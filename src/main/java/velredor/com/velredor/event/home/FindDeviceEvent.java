package velredor.com.velredor.event.home;

/**
 * Asks to search for devices again.
 */
public class FindDeviceEvent {
}

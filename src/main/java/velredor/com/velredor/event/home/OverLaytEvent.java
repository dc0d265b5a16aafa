package velredor.com.velredor.event.home;

/**
 * A popup opened over the main screen: the main screen dims.
 */
public class OverLaytEvent {
}

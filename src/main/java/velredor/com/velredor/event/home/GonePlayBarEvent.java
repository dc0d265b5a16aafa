package velredor.com.velredor.event.home;

/**
 * Hides the play bar.
 */
public class GonePlayBarEvent {
}

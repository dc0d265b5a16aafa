package velredor.com.velredor.event.home;

/**
 * Asks the play bar for the mini player to hide.
 */
public class GonePlayBarEvent {
}

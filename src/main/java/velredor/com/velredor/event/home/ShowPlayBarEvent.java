package velredor.com.velredor.event.home;

/**
 * Asks the play bar for the mini player to show.
 */
public class ShowPlayBarEvent {
}

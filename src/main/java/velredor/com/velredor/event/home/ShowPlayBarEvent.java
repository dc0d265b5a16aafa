package velredor.com.velredor.event.home;

/**
 * Shows the play bar.
 */
public class ShowPlayBarEvent {
}

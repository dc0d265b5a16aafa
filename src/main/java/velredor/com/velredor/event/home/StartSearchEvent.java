package velredor.com.velredor.event.home;

/**
 * Asks the play bar for the search page.
 */
public class StartSearchEvent {
}

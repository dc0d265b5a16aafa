package velredor.com.velredor.event.home;

/**
 * Opens the search page.
 */
public class StartSearchEvent {
}

package velredor.com.velredor.event.home;

/**
 * Asks the play bar for the purchased music page.
 */
public class GoBoughtMusic {
}

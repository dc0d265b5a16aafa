package velredor.com.velredor.event.home;

/**
 * Opens the bought songs.
 */
public class GoBoughtMusic {
}

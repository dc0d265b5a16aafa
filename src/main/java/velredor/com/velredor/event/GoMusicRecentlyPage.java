/*
 * A fieldless marker with only the implicit constructor.
 */
package velredor.com.velredor.event;

public class GoMusicRecentlyPage {
}

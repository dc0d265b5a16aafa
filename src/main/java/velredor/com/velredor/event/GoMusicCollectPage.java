/*
 * Carries nothing; receivers react to the type alone.
 */
package velredor.com.velredor.event;

public class GoMusicCollectPage {
}

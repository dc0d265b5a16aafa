package velredor.com.velredor.event.home;

/**
 * Opens the downloaded music.
 */
public class GoMusicDownLoadPage {
}

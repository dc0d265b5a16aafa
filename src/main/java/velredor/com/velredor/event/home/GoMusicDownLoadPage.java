package velredor.com.velredor.event.home;

/**
 * Asks the play bar for the downloaded music page.
 */
public class GoMusicDownLoadPage {
}

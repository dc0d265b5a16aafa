package velredor.com.velredor.event.home;

/**
 * Opens the favourites of one album-set type (e.g. "netRadioAlbumSet").
 */
public class StartCollectionEvent {
    public String setType;

    /**
     * setType is passed through unchecked, so the receiver must know the type string.
     */
    public StartCollectionEvent(String setType) {
        this.setType = setType;
    }
}

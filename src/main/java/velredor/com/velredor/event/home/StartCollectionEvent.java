package velredor.com.velredor.event.home;

/**
 * Asks the play bar to open the favourite album sets of type setType.
 */
public class StartCollectionEvent {
    public String setType;

    public StartCollectionEvent(String setType) {
        this.setType = setType;
    }
}

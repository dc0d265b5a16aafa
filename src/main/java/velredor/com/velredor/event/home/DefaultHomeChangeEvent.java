package velredor.com.velredor.event.home;

/**
 * The home with homeId became the default home (isDafault) or stopped being it.
 */
public class DefaultHomeChangeEvent {
    public String homeId;
    public boolean isDafault;

    /**
     * Both values are stored as given, and homeId is not checked for null.
     */
    public DefaultHomeChangeEvent(String homeId, boolean isDafault) {
        this.homeId = homeId;
        this.isDafault = isDafault;
    }
}

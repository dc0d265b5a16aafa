package velredor.com.velredor.event.home;

/**
 * The home with this id was renamed.
 */
public class ModifyHomeNameEvent {
    public String id;
    /**
     * There is no constructor, so both fields must be set before posting; id picks the home.
     */
    public String name;
}

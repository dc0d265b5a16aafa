package velredor.com.velredor.event.home;

/**
 * A search for key was started (posted sticky, so pages created later see it).
 */
public class SearchEvent {
    public String key;

    /**
     * The key is stored as given, and null or empty keys are not filtered here.
     */
    public SearchEvent(String key) {
        this.key = key;
    }
}

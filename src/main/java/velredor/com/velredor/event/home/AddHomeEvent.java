package velredor.com.velredor.event.home;

import com.velredor.banet.bean.Home;

/**
 * A home was created; carries it.
 */
public class AddHomeEvent {
    public Home home;

    /**
     * The home is stored as passed, with no copy and no null check.
     */
    public AddHomeEvent(Home home) {
        this.home = home;
    }
}

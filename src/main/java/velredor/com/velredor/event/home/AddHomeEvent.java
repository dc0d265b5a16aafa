package velredor.com.velredor.event.home;

import com.velredor.banet.bean.Home;

/**
 * A home was created or joined.
 */
public class AddHomeEvent {
    public Home home;

    public AddHomeEvent(Home home) {
        this.home = home;
    }
}

package velredor.com.velredor.event.home;

import com.velredor.banet.bean.Home;

/**
 * The home's manager changed; carries the home with its new managerId.
 */
public class HomeMangerChangeEvent {
    /**
     * The whole home is carried, and no separate manager value exists here.
     */
    public Home home;
}

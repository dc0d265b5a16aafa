package velredor.com.velredor.event.home;

import com.velredor.banet.bean.Home;

/**
 * The home's manager changed (home.managerId).
 */
public class HomeMangerChangeEvent {
    public Home home;
}

/*
 * Wraps the Home passed to its only constructor.
 */
package velredor.com.velredor.event;

import com.velredor.banet.bean.Home;

public class SwitchHomeEvent {
    public Home home;
    public SwitchHomeEvent(Home home){
        this.home=home;
    }
}

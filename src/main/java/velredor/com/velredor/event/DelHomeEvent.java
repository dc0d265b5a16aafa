/*
 * Wraps a single Home in a public field set by the constructor.
 */
package velredor.com.velredor.event;

import com.velredor.banet.bean.Home;

public class DelHomeEvent {
    public Home home;
    public DelHomeEvent(Home home){
        this.home=home;
    }
}

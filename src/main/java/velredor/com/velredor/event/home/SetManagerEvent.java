package velredor.com.velredor.event.home;

import com.velredor.banet.bean.User;

/**
 * Asks to make this user the home's manager.
 */
public class SetManagerEvent {
    /**
     * There is no constructor, so the poster fills user in before posting.
     */
    public User user;
}

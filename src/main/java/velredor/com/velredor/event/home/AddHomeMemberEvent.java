package velredor.com.velredor.event.home;

import com.velredor.banet.bean.User;

/**
 * A user was added to the current home.
 */
public class AddHomeMemberEvent {
    /**
     * There is no constructor, so the poster fills user in before posting.
     */
    public User user;
}

package velredor.com.velredor.event.home;

import com.velredor.banet.bean.User;

/**
 * The user was added to the home.
 */
public class AddHomeMemberEvent {
    public User user;
}

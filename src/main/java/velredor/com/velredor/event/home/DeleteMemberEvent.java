package velredor.com.velredor.event.home;

import com.velredor.banet.bean.User;

/**
 * Asks to remove the user from the home.
 */
public class DeleteMemberEvent {
    public User user;
}

package velredor.com.velredor.event.home;

import com.velredor.banet.bean.User;

/**
 * Asks to remove this user from the home.
 */
public class DeleteMemberEvent {
    /**
     * This is only a request to remove the user; DeletedMemberEvent reports that the removal is
     * done.
     */
    public User user;
}

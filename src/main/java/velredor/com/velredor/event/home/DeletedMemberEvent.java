package velredor.com.velredor.event.home;

import com.velredor.banet.bean.User;

/**
 * This user was removed from the home.
 */
public class DeletedMemberEvent {
    /**
     * This reports a removal that is done; DeleteMemberEvent only asks for one.
     */
    public User user;
}

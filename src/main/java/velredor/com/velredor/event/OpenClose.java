/*
 * Holds either a Channel or a RoleChannel, and isMyDevice records which constructor filled it.
 */
package velredor.com.velredor.event;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.banet.bean.RoleChannel;

public class OpenClose {

    public OpenClose(Channel channel) {
        this.channel = channel;
    }

    public Channel channel;
    public RoleChannel roleChannel;
    /**
     * Set true only by the RoleChannel constructor; the Channel and no-arg constructors leave it
     * false.
     */
    public boolean isMyDevice=false;

    public OpenClose(RoleChannel roleChannel) {
        this.roleChannel=roleChannel;
        isMyDevice=true;
    }
    public OpenClose() {}
}

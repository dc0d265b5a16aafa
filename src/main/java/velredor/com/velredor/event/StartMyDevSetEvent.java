/*
 * Pairs a CloudDevice with a list of Channel; both start null and are assigned directly.
 */
package velredor.com.velredor.event;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.banet.bean.CloudDevice;

import java.util.List;

public class StartMyDevSetEvent {
    public CloudDevice cloudDevice;
    public List<Channel> channelItems;
}

/*
 * Has only a public Host field, null until assigned.
 */
package velredor.com.velredor.event;

import com.velredor.android.baapi.bean.hostchannel.Host;

public class StartChannelBindEvnet{
    public Host host;
}

/*
 * Pairs a host id string with a list of BindInfo entries, both held in public fields.
 */
package velredor.com.velredor.event;

import com.velredor.banet.bean.BindInfo;

import java.util.List;

public class ChannelBindedEvent {

    public String hostId;
    public List<BindInfo> bindInfos;
    public ChannelBindedEvent(String hostId, List<BindInfo> bindInfos){
        this.hostId=hostId;
        // The list reference is stored as given, so later changes to that list show through here.
        this.bindInfos=bindInfos;
    }
}

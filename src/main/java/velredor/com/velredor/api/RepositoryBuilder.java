/*
 * Collects the channel, device and host ids for a DeviceRequest, starting from the current
 * RoomParamsHolder values, and lets callers override them with chained setters. Each build checks
 * whether a socket to the host's push port reports connected and, if so, takes the host's current
 * IP. Otherwise it keeps the IP last set or loaded. Switching to a different host id clears the
 * stored IP, so a stale address from the previous host is not reused.
 */
package velredor.com.velredor.api;

import android.text.TextUtils;
import android.util.Log;

import velredor.com.velredor.bean.RoomParams;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.android.baapi.longsocket.SocketConnector;
import com.velredor.android.baapi.net.NetHelper;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

import java.util.List;

public class RepositoryBuilder {
    // Public so that Kotlin's RepositoryBuilder().apply { hostId = ... } sets the builder's fields.
    public String channelId;

    public String udid;
    public String hostId;
    public String hostIp;
    public RepositoryBuilder() {
        RoomParams params= RoomParamsHolder.getParams();
        channelId=params.channelId;
        // Uses the host id as the channel when the params have no channel id.
        if(TextUtils.isEmpty(channelId)) channelId=params.getBaDeviceHostId();
        hostIp=params.hostIp;
        hostId=params.getBaDeviceHostId();
        udid=params.getUdid();
    }

    /**
     * Replaces hostIp only when findHost returns a host. build ignores the returned flag.
     */
    private boolean updateHostIp(){
        Host host=findHost();
        if(host!=null){
            hostIp=host.deviceIp;
            Log.e("BaApiRespostroyBuilder","hostIpSet > "+hostIp);
            return true;
        }
        return false;
    }

    /**
     * Returns the host only if a socket on the push port (NetHelper, 22090 by default) at its IP reports connected; otherwise null.
     */
    private Host findHost(){
        if(TextUtils.isEmpty(hostId)) return null;
        Host host= SocketConnector.getHost(hostId);
        if(host==null) return null;
        if(OkSocket.open(new ConnectionInfo(host.deviceIp, NetHelper.pushPort())).isConnect()) return host;
        return null;
    }

    /**
     * The host check runs again on every call, so the IP can differ between builds.
     */
    public DeviceRequest build(){
        updateHostIp();
        return new DeviceRequest(channelId, udid, hostId, hostIp);
    }

    /** The same as build(). */
    public DeviceRequest getApi() {
        return build();
    }

    public RepositoryBuilder setHostId(String hostId) {
        // A null or different host id clears hostIp. The same id keeps it, and so does a first id
        // when none was set before.
        if(hostId==null || (this.hostId!=null && !this.hostId.equals(hostId))){
            hostIp=null;
        }
        this.hostId = hostId;
        return this;
    }

    public RepositoryBuilder setHostIp(String hostIp) {
        this.hostIp = hostIp;
        return this;
    }

    /**
     * Prefers the params' channel id, then the first channel's roomId. With neither, the current
     * channel id stays.
     */
    public RepositoryBuilder useDefaultChannel() {
        RoomParams params= RoomParamsHolder.getParams();
        List<Channel> channels=params.channelList;
        if(!TextUtils.isEmpty(params.channelId)){
            channelId=params.channelId;
        }else if(channels!=null&&channels.size()>0){
            channelId=channels.get(0).roomId;
        }
        return this;
    }

    public RepositoryBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public RepositoryBuilder setUdid(String udid) {
        this.udid = udid;
        return this;
    }
}

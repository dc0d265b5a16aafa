/*
 * Holds the current RoomParams that the API builders read. updateParams builds a fresh object from
 * a cloud device, a local host or both. A missing cloud device is filled in from the host, and
 * host values overwrite the device's name and cascade mode. The host also supplies the IP,
 * version, model and channel list.
 */
package velredor.com.velredor.api;

import android.text.TextUtils;

import velredor.com.velredor.bean.RoomParams;

import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.banet.bean.CloudDevice;

import java.util.ArrayList;

public class RoomParamsHolder {
    // Public and never null, so that Kotlin's RoomParamsHolder.params reads the same value as getParams().
    public static RoomParams params = new RoomParams();

    public static RoomParams getParams() {
        if(params==null){
            params=new RoomParams();
        }
        return params;
    }

    /**
     * If both arguments are null, the params stay unchanged. Otherwise a new object replaces the
     * old one entirely, so fields not set here start at their RoomParams defaults.
     */
    public static void updateParams(CloudDevice device, Host host) {
        if(device==null&&host==null)
            return;
        RoomParams params=new RoomParams();
        if (device == null) {
            device=new CloudDevice();
            device.deviceLocalId=host.deviceId;
            device.deviceId=host.cloudId;
            device.deviceName=host.deviceName;
            device.deviceType="1";
            device.deviceUdid = host.deviceUdid;
            device.isCascadeMode = host.isCascadeMode;
        }else if (host != null) {
            device.deviceName=host.deviceName;
            device.isCascadeMode=host.isCascadeMode;
        }
        params.deviceList = new ArrayList<>();
        params.deviceList.add(device);


        if (host != null) {
            params.hostIp = host.deviceIp;
            params.hostVersion=host.deviceVersion;
            params.deviceModel=host.deviceType;
            params.channelList = host.channels;
            params.isCascadeMode = host.isCascadeMode;
        }
        // Falls back to the cloud device's model when the host gave none or there was no host.
        if(TextUtils.isEmpty(params.deviceModel)){
            params.deviceModel=device.deviceModel;
        }


        params.onlyShowMusic = true;
        setParams(params);
    }

    public static void setParams(RoomParams params) {
        RoomParamsHolder.params = params;
    }
}

package com.velredor.android.baapi.bean;

/**
 * 说明：ip属性
 */
public class ServerIpInfo {


    /**
     * address :
     * gateway :
     * netmask :
     * dns1 :
     * dns2 :
     * autoSetIp : 1
     */
    public String address;
    public String gateway;
    public String netmask;
    public String dns1;
    public String dns2;
    /**
     * Static address settings; autoSetIp 1 is shown in the sample above.
     */
    public int autoSetIp;
}

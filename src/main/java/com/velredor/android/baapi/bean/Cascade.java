/*
 * Cascading setup between devices: an enable flag kept as text ("false" by default), the host's IP
 * and id, and client IP/id pairs in a list that starts empty rather than null.
 */
package com.velredor.android.baapi.bean;

import java.util.ArrayList;
import java.util.List;

public class Cascade {
    public String enable = "false";
    public String cascadeHostIp = "";
    public String cascadeHostId = "";
    public List<Client> cascadeClients = new ArrayList<Client>();

    public static class Client{
        public String deviceIp;
        public String deviceId;
        public Client(String deviceIp, String deviceId) {
            this.deviceIp = deviceIp;
            this.deviceId = deviceId;
        }

        public Client() {
        }
    }
}

/*
 * Public-field holder for one device's long connection details, with every value kept as a string.
 */
package com.velredor.longconn.bean;

public class LongConnData {
    public String deviceId;
    public String longTcpToken;
    public String serverIp;
    public String protocolPort;
    public String connProtocol;
    public String connectTime;
    public String longTcpStatus;
}

/*
 * A channel entry within a room, linked to its CloudDevice; isBADev is true only when channelType
 * is exactly the string "1".
 */
package com.velredor.banet.bean;

public class CloudChannel {
	public String channelLocalId;
	public int channelId;
	public int deviceId;
	public int roomId;
	public String channelName;
	public String channelType;
	
	public CloudDevice device;
	
	public boolean isBADev(){
		return "1".equals(channelType);
	}
}

/*
 * License and connection status for a gateway service, with lists of gateways and of operations
 * (scenes or linkages) tied to rooms, areas and devices.
 */
package com.velredor.android.baapi.bean;

import java.util.List;

public class SWQInfo {

    public int type; //0 未授权 1 到期 2授权
    public int serverState; // 0 未连接 1已连接 2连接中 3连接失败
    public String license; //序列号
    public String expireDate; //过期时间
    public String deviceName;//授权设备名
    

    public List<Gateway> gatewayArr;
    public List<Operate> operateArr;

	/**
	 * One operation entry; ids and names for each level are kept side by side as strings.
	 */
	public static class Operate{
		public String id;
		/**
		 * 0:场景,1:联动
		 */
		public String operate;
		public String roomId;
		public String areaId;
		public String gatewayId;
		public String deviceId;
		public String name;
		public String localName;
		public String areaName;
		public String gatewayName;
		public String devName;
		public String action;
		public String mediaSrc;
		public String operateName;
		public String sceneName;
		public String sceneId;
	}
	/**
	 * Gateway id, name and integer online state.
	 */
	public static class Gateway{
		public String id;
		public String name;
		public int online;
	}
}

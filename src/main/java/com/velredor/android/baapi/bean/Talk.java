/*
 * Talk channel: state, name, id, and multicast IP and port for audio.
 */
package com.velredor.android.baapi.bean;

public class Talk {
	/**
	 * 00否则为01或02
	 */
	public String talkStat;
	public String talkName;
	/**
	 * 下发设置给带音频的组播IP
	 * */
	public String talkMulticastIp;
	/**
	 * 下发设置给带音频的用户选中通道的组播端口
	 * */
	public int talkPort;
	public int talkId;
}

/*
 * Party-mode request: party state, host id, an all-on flag and a room list.
 */
package com.velredor.android.baapi.bean;

import java.util.List;

public class SwichPartyListParams {
	/**
	 * 1 房源暂停 2房源正常
	 */
	public String partyStat;
	/**
	 * 0主机，1激活
	 */
	public String hostId;
	/**
	 * 是否全部打开
	 */
	public boolean allOn;
	public List<String> partyRoom;
}

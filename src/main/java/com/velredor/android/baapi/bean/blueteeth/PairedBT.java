/*
 * Holds one paired Bluetooth device: address, name and connection code.
 */
package com.velredor.android.baapi.bean.blueteeth;

public class PairedBT {
	public String addr;
	public String name;
	/**
	 * 0 ”已连接“，2 ”未连接“
	 * */
	public int connected;
}

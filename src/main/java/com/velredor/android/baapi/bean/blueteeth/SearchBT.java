/*
 * Holds one Bluetooth device found by scanning, with its address, name and match flag.
 */
package com.velredor.android.baapi.bean.blueteeth;

public class SearchBT {

	public String addr;
	public String name;
	
	//是否和历史连接过的相同
	public int match;//devBtName 与设备缓存的名称是否一致，0不同，1相同
}

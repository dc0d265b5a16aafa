package com.velredor.android.baapi.bean;

/**
 * stat takes 0 to 3.
 */
public class EleTrumpet {
	/**00 关闭
	 * 01 放音（不喊话）
	 * 02 喊话（不放音）
	 * 03 放音+喊话*/
	public int stat;
}

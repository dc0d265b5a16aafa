package com.velredor.android.baapi.bean;

/**
 * type defaults to empty, never null.
 */
public class Controller {
	
	public String type = "";
	/**
	 * 无0x800103e9
	 * 425edc72-6020-46c0-af7a-f7bb6705230a
	 */
	public String id;
	/**
	 * 姓名
	 */
	public String name;
	/**
	 * 电话号，仅限中控和门口机
	 */
	public int num;
	/**
	 * 1 启用,0 停用,-1 无状态
	 */
	public int enable;
}

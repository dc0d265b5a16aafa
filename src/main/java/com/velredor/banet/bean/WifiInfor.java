/*
 * Plain holder of five public string fields, with no behavior.
 */
package com.velredor.banet.bean;

public class WifiInfor {
	public String uuid;
    public String wifiname;
    public String wifipassword;
    public String wifitype;
    public String state;

}

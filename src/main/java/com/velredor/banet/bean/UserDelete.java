/*
 * Data holder adding two public string fields to what LoginType provides.
 */
package com.velredor.banet.bean;

public class UserDelete extends LoginType  {
    public String loginType;
    public String userInfo;
}

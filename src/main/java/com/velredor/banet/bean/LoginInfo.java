package com.velredor.banet.bean;

/**
 * Password login request: phone and password plus the inherited loginType.
 */
public class LoginInfo  extends LoginType{
    public String userPhone;
    public String password;
}

package com.velredor.banet.bean;

/**
 * Password reset request with phone, token and new password, plus the inherited loginType.
 */
public class ResetPwd extends LoginType{
    public String userPhone;
    public String userToken;
    public String newPassword;
}

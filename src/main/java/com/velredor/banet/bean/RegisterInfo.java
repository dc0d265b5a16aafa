package com.velredor.banet.bean;

/**
 * Registration request that pairs the new User with its message code; the constructor sets both
 * fields.
 */
public class RegisterInfo extends LoginType {
    public User user;
    public String msgCode;

    public RegisterInfo(User user,String code) {
        this.user = user;
        this.msgCode = code;
    }
}

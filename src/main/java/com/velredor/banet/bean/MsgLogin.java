package com.velredor.banet.bean;

/**
 * Login request that carries the message-code login details in msgInfo.
 */
public class MsgLogin extends LoginType {
    public String msgInfo;
}

/*
 * Request body for sendMsg: a phone number and a purpose. The purpose takes one of the six
 * constant strings that name why the code is sent, such as register or modifyPassword.
 */
package com.velredor.banet.bean;

public class SendMsg {
    public static final String REGISTER = "register";//注册
    public static final String MODIFY_PWD = "modifyPassword";//  密码找回
    public static final String LOGIN = "login";//登陆
    public static final String MODIFY_PHONE = "modifyPhone";//手机绑定
    public static final String WXBIND = "wxBind";//微信绑定
    public static final String QQBIND = "qqBind";//QQ 绑定
    public String userPhone;
    public String purpose;

    public SendMsg(String userPhone, String purpose) {
        this.userPhone = userPhone;
        this.purpose = purpose;
    }

    /**
     * The no-arg form leaves userPhone and purpose null until they are set.
     */
    public SendMsg() {
    }
}

/*
 * A plain record whose fields fastjson fills by name; pic holds the avatar URL.
 */
package com.velredor.support.kg.bean;

public class KgUserInfo {
    public String nickname;
    public String pic;
    public String userid;
    public String username;
}

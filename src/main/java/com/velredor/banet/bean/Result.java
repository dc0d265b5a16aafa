/*
 * The generic wrapper for most server replies. It holds an error message, a numeric status stored
 * in the field named success, and typed data. The constants name known status codes, such as
 * SUCCESS 200 and TOKEN_ERROR 403, for comparison with that field.
 */
package com.velredor.banet.bean;

public class Result<T> {
	public static final int FAVORITE_MEDIA_EXIST= 182;
	public static final int CREATE_PLAYLIST_EXIST = 183;
	public static final int FAVORITE_REACH_MAX = 184;
	public static final int FAVORITE_ALBUM_EXIST = 190;
	// 成功
	public static final int SUCCESS = 200;
	// 无效的token
	public static final int TOKEN_ERROR = 403;
	// 帐号或密码错误
	public static final int ACCOUNT_OR_PWD_ERROR = 406;
	/**
	 * 参数错误
	 */
	public static final int PARAMS_ERROR = 405;
	public static final int REGISTERD = 1001;//用户已注册
	public static final int UNREGISTER = 1002;// “用户未注册”
	public static final int AUTHCODE_OVERTIME = 1003;// 验证码已超时
	public static final int AUTHCOD_ERROR = 1004;// 验证码不匹配
	public static final int QQ_UNBIND = 1005;//QQ未绑定
	public static final int WX_UNBIND = 1006;//微信未绑定
	public static final int QQ_PHONE_BIND_USER = 1007;
	public static final int WX_PHONE_BIND_USER = 1008;
    public static final int HOME_EXISTED_USER = 1009; // 家里已经有用户
    public static final int ROOM_NAME_EXISTS = 1010; // 房间名已存在
    public String error;
	/**
	 * Holds an int status code, not a flag: 200 is SUCCESS, and 403 is the value that makes the
	 * ApiClient interceptor log out.
	 */
	public int success;
	public T data;

	/**
	 * Writes the same success field, so status and success are a single value.
	 */
	public void setStatus(int status) {
		this.success = status;
	}
}

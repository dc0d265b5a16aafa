package com.velredor.banet.bean;

/**
 * Base for login requests; subclasses inherit loginType, which starts as AndroidApp.
 */
public class LoginType {
	public String loginType = "AndroidApp";
}

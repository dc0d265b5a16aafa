package com.velredor.android.baapi.event;

/**
 * 连接丢失
 */
public class NotifyHostLost {}

package com.velredor.android.baapi.event;

/**
 * 事件：主机系统启动
 *
 */
public class SystemStart {
}

package com.velredor.android.baapi.event;

/**
 * 解绑UIOT回调，不需要参数。
 * 
 *
 */
public class NotifyUnbindUIOT {

}

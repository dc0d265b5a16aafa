/*
 * A started service whose only work is to make sure the BADataCenter singleton exists.
 * START_STICKY asks the system to restart it after it is killed. Binding is not offered, because
 * onBind returns null.
 */
package com.torbevan.velredor.velredor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torbevan.velredor.velredor.datacenter.BADataCenter;

/**
 * 后台服务：启动时取得数据中心，使其开始监听主机的 UDP 通知（升级、状态变化等）
 */
public class BAUpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BADataCenter.getInstance();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

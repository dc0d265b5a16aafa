package com.velredor.android.baapi.bean;

/**
 * 说明：海信
 */
public class HisTVInfo {
    /**
     * 连接状态
     * 未连接 STATE_WAIT(1),
     * to无线网  STATE_ENTER_ADV (2),
     * bt搜索 STATE_BT_CONNECT_SDK (3),
     * 正在连接  STATE_BT_CONNECT_ING (4),
     * 连接失败 STATE_BT_TO_CONNECT (5),
     * 切换无线  STATE_ENTER_WLAN (6),
     * 切换失败  STATE_CNNECT_FAIL (7),
     * 连接成功  STATE_CNNECT_SUCCESS (8);
     */
    public int connectState;

    /**
     * Device the connectState value refers to; it may be null.
     */
    public HisTVDevice device;
}

package com.velredor.android.baapi.bean;

public class ConditionMode {
    public String mode; //模式 public和sourse
    public String type ; //蓝牙 蓝牙音乐 网络电台 等
    public int appIndex; //app索引

    /**
     * appIndex is left at zero by this constructor.
     */
    public ConditionMode(String mode, String type) {
        this.mode = mode;
        this.type = type;
    }

    public ConditionMode() {
    }
}

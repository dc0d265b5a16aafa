/*
 * Id plus integer enable flag used to switch one controller.
 */
package com.velredor.android.baapi.bean;

public class ControlerEnable {
    public String id;
    /**
     * 0 停用，1 启用
     */
    public int enable;
}

/*
 * Response carrying a bar code string plus the inherited result code.
 */
package com.velredor.android.baapi.bean;

public class BarCodeBean extends ResponseBean{
    public String barCode;


    public BarCodeBean(String barCode) {
        this.barCode = barCode;
    }
}

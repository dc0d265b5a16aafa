/*
 * Id and name pair whose toString yields only the name.
 */
package com.velredor.android.baapi.bean;

public class Area {
    public int id;
    public String name;
    @Override
    public String toString() {
        return name;
    }
}

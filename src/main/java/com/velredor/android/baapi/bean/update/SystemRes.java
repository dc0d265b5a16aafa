/*
 * Holds an update query result with a list of SystemInfo entries.
 */
package com.velredor.android.baapi.bean.update;

import java.util.List;

public class SystemRes {
    public String type;
    /**
     * Boxed, so it can be null; unboxing a null value throws.
     */
    public Boolean isUpdating;

    public int hasUpdate;//是否有新版本,未用
    public List<SystemInfo> list;
}

/*
 * Carries an update request; the shorter constructors leave the omitted int fields at 0, so the
 * two-argument form sends autoUpdate 0.
 */
package com.velredor.android.baapi.bean.update;

public class UpdateReq {
    public String updateType;
    public int online;
    public int autoUpdate;

    public UpdateReq() {
        super();
    }

    public UpdateReq(String updateType, int online) {
        super();
        this.updateType = updateType;
        this.online = online;
    }

    public UpdateReq(String updateType, int online, int autoUpdate) {
        super();
        this.updateType = updateType;
        this.online = online;
        this.autoUpdate = autoUpdate;
    }
}

/*
 * Local auxiliary input item with no duration; Media gives it an empty id, name, album and
 * picture.
 */
package com.velredor.android.baapi.bean.media;

public class LocalAux extends Media {
    public String auxId;
    public String auxMid;
    public int sign;

    public LocalAux() {
        this.mediaSrc = Media.LOCAL_AUX;
    }

    @Override
    public long _getDuration() {
        return 0;
    }

    @Override
    public void _setDuration(int duration) {
        // ignore
    }

    @Override
    public String findPlayName() {
        // auxId "0" gives "AUX1"; any other value, including null, gives "AUX2".
        return "AUX" + ("0".equals(auxId) ? "1" : "2");
    }

    @Override
    public String toString() {
        return "LocalAux{" +
                "auxId='" + auxId + '\'' +
                ", sign=" + sign +
                '}';
    }
}

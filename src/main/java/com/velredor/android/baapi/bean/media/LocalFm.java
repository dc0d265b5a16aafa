/*
 * Local FM item, keyed in Media by its freq, which also serves as its singer text.
 */
package com.velredor.android.baapi.bean.media;

public class LocalFm extends Media {
    public String fmId;
    public String fmMid;
    public String freq;
    public String freqName;

    public LocalFm() {
        this.mediaSrc = Media.LOCAL_FM;
    }

    @Override
    public String findPlayName() {
        // fmId "0" gives "FM1"; anything else, null included, gives "FM2".
        return "FM" + ("0".equals(fmId) ? "1" : "2");
    }

    @Override
    public long _getDuration() {
        return 0;
    }

    @Override
    public void _setDuration(int duration) {
        // ignore
    }
}

/*
 * Bluetooth source item with no duration, so it reports 0 and ignores the setter, and it plays
 * under its songName; Media reads only its albumName, for both album and singer text.
 */
package com.velredor.android.baapi.bean.media;

public class Bluetooth extends Media {

    public String deviceName;
    public String albumName;
    public String songName;
    public String singerName;

    public Bluetooth() {
        mediaSrc = Media.BLUETOOTH;

    }

    @Override
    public long _getDuration() {
        return 0;
    }

    @Override
    public String findPlayName() {
        return songName;
    }

    @Override
    public void _setDuration(int duration) {

    }
}

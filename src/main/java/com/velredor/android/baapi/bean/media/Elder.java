/*
 * Item tagged with the elder source. Duration is kept as decimal text, written by _setDuration and
 * parsed by _getDuration, which needs a whole number there; of Media's accessors only _getAlbumId
 * reads its fields, and the rest give empty or zero defaults.
 */
package com.velredor.android.baapi.bean.media;

public class Elder extends Media {
    public String songId;
    public String songMid;
    public String songName;
    public String duration;
    public String albumId;
    public String albumMid;
    public String albumName;
    public String picURL;
    public String playUrl;
    public long listenNum;
    public long orderNum;
    public String time;

    public Elder() {
        this.mediaSrc = Media.ELDER;
    }

    @Override
    public long _getDuration() {
        return Long.parseLong(duration);
    }

    @Override
    public void _setDuration(int duration) {
        this.duration = String.valueOf(duration);
    }

    @Override
    public String findPlayName() {
        return songName;
    }
}

/*
 * Item tagged with the children source. Duration is kept as text: _setDuration writes it in
 * decimal, e.g. 180 becomes "180", and _getDuration parses it back, so the field must hold a whole
 * number when read.
 */
package com.velredor.android.baapi.bean.media;

public class ChildMedia extends Media {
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

    public ChildMedia() {
        this.mediaSrc = Media.CHILDREN;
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

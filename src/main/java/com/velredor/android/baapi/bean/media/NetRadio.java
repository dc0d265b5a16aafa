/*
 * Internet radio item with numeric ids, which Media turns into text; Media also uses onLineNum as
 * its listen count and albumName as its name.
 */
package com.velredor.android.baapi.bean.media;

//网络电台
public class NetRadio extends Media {
    public String songName;
    public long songMid;
    public long songId;
    public String picURL;
    public String playUrl;

    public long albumId;
    public String albumName;
    public long albumMid;

    public String beginTime;
    public String endTime;
    public String time;
    //在线人数
    public int onLineNum;
    //0-停止播放
    //1-正在播放
    public int playStatus;

    public long startTime;
    public long finishTime;
    public long duration;

    public NetRadio() {
        mediaSrc = Media.NETRADIO;
    }

    @Override
    public long _getDuration() {
        // Returns the stored long directly, so unlike the text-duration types it needs no parsing.
        return duration;
    }

    @Override
    public void _setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String findPlayName() {
        return songName;
    }
}

/*
 * Common base for song items from both the cloud and the local source. It holds song, album, lyric
 * and singer data and derives display strings such as the joined singer list and the song title.
 * It keeps songId backed by songMid when no usable id is given, and it treats two songs as equal
 * by songMid alone.
 */
package com.velredor.android.baapi.bean.media;

import android.text.TextUtils;

import com.velredor.android.baapi.bean.Singer;

import java.util.List;

public abstract class Music extends Media {

    public String songId;
    public String songMid;
    public String songName;
    public String duration;
    public String albumId;
    public String albumMid;
    public String albumName;
    public String picURL;
    public String lrcURL;
    //可用音质高品
    @Deprecated
    public List<String> allRate;

    public List<Singer> singer;

    //1 VIP音乐，需要购买
    public int vip = 0;

    // 0-正常可以播放
    //1-VIP歌曲
    //2-专辑VIP歌曲
    //3-无版权
    //4-不可用
    public int privilege = -1;

    public boolean isInvalid() {
        if (this instanceof CloudMusic) {
            if (privilege > 2)
                return true;
            return false;
        } else {
            return false;
        }
    }


    @Override
    public long _getDuration() {
        // An empty or null duration is replaced by "0" in the field itself before parsing, so the
        // field reads "0" afterwards; non-numeric text still makes Long.parseLong throw.
        if (TextUtils.isEmpty(duration)) {
            duration = "0";
        }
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


    /**
     * Joins non-blank singer names with commas, so "A", " " and "B" give "A,B". With no names it
     * takes the text before the first dash of songName: "A-Song" gives "A", but "-Song" gives an
     * empty part and falls through to the unknown-singer label.
     */
    public String getSingersName() {
        String singerString = "";
        if (null != singer && !singer.isEmpty()) {
            StringBuilder singerName = new StringBuilder();
            for (int i = 0; i < singer.size(); i++) {
                String name = singer.get(i).name;
                if (name != null && !TextUtils.isEmpty(name.trim())) {
                    singerName.append(singer.get(i).name + ",");
                }
            }
            singerString = singerName.toString();
            if (!TextUtils.isEmpty(singerString)) {
                // Drops the trailing comma left by the join.
                singerString = singerString.substring(0, singerString.length() - 1);
            }
        }
        if (TextUtils.isEmpty(singerString)) {
            if (null != songName && songName.contains("-")) {
                singerString = songName.split("-")[0];
            }
        }
        if (TextUtils.isEmpty(singerString)) {
            singerString = "未知歌手";
        }
        return singerString;
    }

    public String getTitle() {
        return ((TextUtils.isEmpty(songName) ? "未知歌曲" : songName) + "-" + getSingersName());
    }

    /**
     * An empty id or "0" counts as missing and is replaced by songMid, e.g. setSongId("0") with
     * songMid "m1" stores "m1". setSongMid does the same backfill, so either call order ends with
     * songId set once songMid is known.
     */
    public void setSongId(String songId) {
        if (TextUtils.isEmpty(songId) || "0".equals(songId)) {
            this.songId = this.songMid;
        } else {
            this.songId = songId;
        }
    }

    public void setSongMid(String songMid) {
        this.songMid = songMid;
        if (TextUtils.isEmpty(this.songId) || "0".equals(this.songId)) {
            this.songId = songMid;
        }
    }

    @Override
    public String toString() {
        return "Music{" +
                "songId='" + songId + '\'' +
                ", songMid='" + songMid + '\'' +
                ", songName='" + songName + '\'' +
                ", duration='" + duration + '\'' +
                ", albumId='" + albumId + '\'' +
                ", albumMid='" + albumMid + '\'' +
                ", albumName='" + albumName + '\'' +
                ", picURL='" + picURL + '\'' +
                ", lrcURL='" + lrcURL + '\'' +
                ", singer=" + singer +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Only songMid is compared; a null songMid on the other object matches only the same
        // instance.
        if (obj == this) {
            return true;
        }
        if (obj instanceof Music) {
            String songMidOther = ((Music) obj).songMid;
            return (songMidOther != null && songMidOther.equals(this.songMid));
        }
        return false;
    }
}

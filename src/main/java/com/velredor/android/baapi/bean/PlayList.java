/*
 * Playlist shown as a media item: the id text, name and source come from its fields, and total is
 * reported where other items give a listen count.
 */
package com.velredor.android.baapi.bean;

/**
 * 说明：列表
 */
public class PlayList extends BaseMediaItem {

    /**
     * total : 1
     * playListId : 1450324345116
     * playListName : 测试列表
     * editstat: 0,0不可编辑，1，可编辑
     */

    public int total;
    public int playListId;
    public String playListName;
    public int editStat;//0不可编辑，1，可编辑
    public String mediaSrc;//播放的来源localMusicPlayList tfMusicPlayList netMusicPlayList,userPlayList


    @Override
    public String _getId() {
        // Converts the integer id to text, e.g. 12 gives "12".
        return playListId+"";
    }

    @Override
    public String _getPic() {
        return null;
    }

    @Override
    public String _getName() {
        return playListName;
    }

    @Override
    public String _getTime() {
        return null;
    }

    @Override
    public String _getMediaSrc() {
        return mediaSrc;
    }

    @Override
    public long _getListenNum() {
        return total;
    }


    @Override
    public boolean equals(Object o) {
        // Equality uses playListId alone, so two lists with the same id but different names are
        // equal; instanceof also lets subclass instances match.
        if(o == null)return false;
        if(o instanceof PlayList){
            PlayList plist = (PlayList) o;
            return plist.playListId == this.playListId;
        }
        return false;
    }
}

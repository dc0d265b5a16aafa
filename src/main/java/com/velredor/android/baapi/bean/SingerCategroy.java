/*
 * Singer category as a media item: key serves as the id and name as the display name; picture,
 * time and source are null and listens zero.
 */
package com.velredor.android.baapi.bean;

/**
 * 说明：歌手分类
 */
public class SingerCategroy extends BaseMediaItem {
   
	public String key;
    public String name;

    public SingerCategroy(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public SingerCategroy() {
    }

    @Override
    public String _getId() {
        return this.key;
    }

    @Override
    public String _getPic() {
        return null;
    }

    @Override
    public String _getName() {
        return this.name;
    }

    @Override
    public String _getTime() {
        return null;
    }

    @Override
    public String _getMediaSrc() {
        // Returns null, where SimpleBaseMediaItem would give an empty string.
        return null;
    }

    @Override
    public long _getListenNum() {
        return 0;
    }
}

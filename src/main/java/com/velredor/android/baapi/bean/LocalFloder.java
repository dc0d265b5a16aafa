/*
 * Local music folder as a media item; its id is path, "/", then title, e.g. "/sdcard/Music" and
 * "Pop" give "/sdcard/Music/Pop".
 */
package com.velredor.android.baapi.bean;

import java.util.Arrays;

/**
 * 说明：本地添加音乐的文件夹,注意：这边不算图标只算title+path的hashcode
 */
public class LocalFloder extends BaseMediaItem {
    public String title;
    public int count;
    public String path;

    
    @Override
    public String _getId() {
        return path + "/" + title;
    }

    @Override
    public String _getPic() {
        return null;
    }

    @Override
    public String _getName() {
        return title;
    }

    @Override
    public String _getTime() {
        return null;
    }

    @Override
    public String _getMediaSrc() {
        // Every folder reports the fixed source "localMusicDirSet".
        return "localMusicDirSet";
    }

    @Override
    public long _getListenNum() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)return true;
        // Exact class match, so a subclass instance never equals a LocalFloder.
        if (o == null || LocalFloder.class != o.getClass()) return false;
        LocalFloder that = (LocalFloder) o;
        // A null title or path here throws NullPointerException.
        if (!title.equals(that.title))return false;
        return path.equals(that.path);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal folders share a hash.
        return Arrays.hashCode(new Object[]{title, path});
    }
}

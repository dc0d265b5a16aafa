/*
 * Folder listing: its mid and total, child directories (name, mid, total as text) and the media
 * inside.
 */
package com.velredor.android.baapi.bean;

import com.velredor.android.baapi.bean.media.Media;

import java.util.List;

public class LocalDirectory {
    public String directoryMid;
    public int total;
    public static class Directory{
        public String directoryName;
        public String directoryMid;
        public String total;
    }
    public List<Directory> directoryList;
    public List<Media> mediaList;

}

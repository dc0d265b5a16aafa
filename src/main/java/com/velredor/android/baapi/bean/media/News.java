/*
 * News item that plays under its title, while Media shows its categoryName as both name and album.
 */
package com.velredor.android.baapi.bean.media;

public class News extends Media {
    public String mid;
    public String title;
    public String id;
    public String duration;
    public String categoryId;
    public String categoryName;
    public String updateTime;
    public long listenNum;
    public long orderNum;
    public String pic;
    public String parentId;

    public News() {
        this.mediaSrc = Media.CLOUD_NEWS;
    }

    @Override
    public long _getDuration() {
        // duration must hold a whole number, because Long.parseLong throws on null or other text.
        return Long.parseLong(duration);
    }

    @Override
    public void _setDuration(int duration) {
        this.duration = String.valueOf(duration);
    }

    @Override
    public String findPlayName() {
        return title;
    }

    /**
     * Both setters write the same title field that findPlayName returns.
     */
    public void setNewsTitle(String title) {
        this.title = title;
    }

    public void setSectionName(String title) {
        this.title = title;
    }
}

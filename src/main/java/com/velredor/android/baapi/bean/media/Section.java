/*
 * One story-telling program as a playable media item, with sectionName as its play name.
 */
package com.velredor.android.baapi.bean.media;

/** One program (section) of a story-telling album. */
public class Section extends Media {
    public String id;
    public String albumId;
    public String sectionName;
    public String categoryName;
    public String parentId;
    public String pic;
    public String duration;
    public String updateTime;
    public long listenNum;
    public long orderNum;
    public boolean isUsable;

    public Section() {
        this.mediaSrc = Media.CLOUD_STORY_TELLING;
    }

    @Override
    public long _getDuration() {
        // duration is kept as text: null or empty reads as 0, while non-numeric text throws
        // NumberFormatException.
        return duration == null || duration.isEmpty() ? 0 : Long.parseLong(duration);
    }

    @Override
    public void _setDuration(int duration) {
        // Stores the number back as text, so a later _getDuration parses it again.
        this.duration = String.valueOf(duration);
    }

    @Override
    public String findPlayName() {
        return sectionName;
    }
}

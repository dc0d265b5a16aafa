/*
 * Abstract base for displayable media entries: subclasses supply id, picture, name, time, source
 * and listen count; all share a selection flag.
 */
package com.velredor.android.baapi.bean;

import java.io.Serializable;

/**
 * 说明：可显示媒体的基类，显示图标，歌曲名或专辑名，歌手，时长，播放次数
 */
public abstract class BaseMediaItem implements Serializable {
    public boolean isSelected;
    
    public abstract String _getId();
    public abstract String _getPic();
    public abstract String _getName();
    public abstract String _getTime();
    public abstract String _getMediaSrc();
    public abstract long _getListenNum();
}

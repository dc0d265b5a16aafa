/*
 * Describes one news item as an AlbumSetMeta. The title serves as its name and the update time as
 * its time, and it carries a numeric id and a listener count. It shares the "cloudNews" media
 * source with the news category type.
 */
package com.velredor.android.baapi.bean.albumSet;

public class NewsAlbumSet extends AlbumSetMeta {

    /**
     * Kept as a long and converted to a string by _getId.
     */
    public long id; // "704","特定类别下新闻唯一id，
    // 用于定位新闻在特定类别下那条新闻 [data/newsList/id]
    public String title; // "有人没过", 新闻标题 [data/newsList/title]
    public String duration; // "00:00:18"[data/newsList/duration]
    public String pic; // "", 新闻的图标 [data/newsList/pic]
    public String updateTime; // "2016-07-07 16:07:38", [data/newsList/updateTime]
    public long listenNum;    //"1000"
    public String mediaName;  //"系统国语女声"

    /**
     * The type name here is "cloudNewsAlbumSet", while _getMediaSrc returns "cloudNews".
     */
    public NewsAlbumSet() {
        albumSetTypeName = "cloudNewsAlbumSet";
    }

    /**
     * Builds the string form of the numeric id, for example 704 becomes "704".
     */
    @Override
    public String _getId() {
        return id + "";
    }

    @Override
    public long _getListenNum() {
        return listenNum;
    }

    @Override
    public String _getName() {
        return title;
    }

    @Override
    public String _getPic() {
        return pic;
    }

    @Override
    public String _getTime() {
        return updateTime;
    }

    @Override
    public String _getListName() {
        return "cloudNewsAlbumSetList";
    }

    @Override
    public String _getMediaSrc() {
        return "cloudNews";
    }

    @Override
    public String _getTotal() {
        return "0";
    }

}

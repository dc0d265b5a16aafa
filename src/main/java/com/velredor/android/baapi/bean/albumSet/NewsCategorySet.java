/*
 * Describes a news category as an AlbumSetMeta, using categoryName as its name. It shares the
 * "cloudNews" media source with NewsAlbumSet but has its own list name and type name.
 */
package com.velredor.android.baapi.bean.albumSet;

public class NewsCategorySet extends AlbumSetMeta {

    public String id;
    public String pic;
    public String type;
    public String categoryName;

    public String createdTime;
    public String updatedTime;
    public long listenNum;
    public String parentId;
    public String subscribesNumShow;

    public NewsCategorySet() {
        albumSetTypeName = "cloudNewsCategorySet";
    }

    /**
     * Returns the string id directly, with no conversion.
     */
    @Override
    public String _getId() {
        return id;
    }

    @Override
    public String _getListName() {
        return "newsCategorySetList";
    }

    @Override
    public String _getMediaSrc() {
        return "cloudNews";
    }

    @Override
    public String _getName() {
        return categoryName;
    }

    /**
     * Returns an empty string, not the value of the pic field.
     */
    @Override
    public String _getPic() {
        return "";
    }

    /**
     * Always null; the created and updated time fields are not used by this getter.
     */
    @Override
    public String _getTime() {
        return null;
    }

    @Override
    public String _getTotal() {
        return "0";
    }

}

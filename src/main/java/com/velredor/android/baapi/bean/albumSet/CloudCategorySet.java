/*
 * Presents a cloud music category through the album set getters: id, name and picture come from
 * categoryId, categoryName and pic, the total is always "0" and the time is null.
 */
package com.velredor.android.baapi.bean.albumSet;

/** A cloud music category. */
public class CloudCategorySet extends AlbumSetMeta {
	public String categoryId;
	public String categoryName;
	public String pic;
	public long listenNum;

	public CloudCategorySet() {
		// The type name matches its key in AlbumSetMeta's table, so parseAlbumSet maps a category
		// back to this class.
		albumSetTypeName = "cloudCategorySet";
	}

	@Override
	public String _getId() {
		return categoryId;
	}

	@Override
	public String _getPic() {
		return pic;
	}

	@Override
	public String _getName() {
		return categoryName;
	}

	@Override
	public String _getTotal() {
		return "0";
	}

	@Override
	public String _getTime() {
		return null;
	}

	@Override
	public long _getListenNum() {
		return listenNum;
	}

	@Override
	public String _getListName() {
		return "cloudCategorySetList";
	}

	@Override
	public String _getMediaSrc() {
		return "cloudMusic";
	}
}

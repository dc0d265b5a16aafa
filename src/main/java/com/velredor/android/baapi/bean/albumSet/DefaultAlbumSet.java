/*
 * Stands for the built-in default ringtone as an AlbumSetMeta with a fixed id and name. It has no
 * list name, picture or time.
 */
package com.velredor.android.baapi.bean.albumSet;

public class DefaultAlbumSet extends AlbumSetMeta{
	
	/**
	 * Defaults to "-1", which sets this entry apart from album ids read from a list.
	 */
	public String id = "-1";
	public String name = "默认铃声";

	public DefaultAlbumSet(){
		albumSetTypeName = "defaultAlbumSet";
	}
	@Override
	public String _getId() {
		return id;
	}

	@Override
	public String _getListName() {
		return null;
	}

	@Override
	public String _getMediaSrc() {
		return "default";
	}

	@Override
	public String _getName() {
		return name;
	}

	/**
	 * Picture, time and list name are all null for this entry.
	 */
	@Override
	public String _getPic() {
		return null;
	}

	@Override
	public String _getTime() {
		return null;
	}

	@Override
	public String _getTotal() {
		return "0";
	}

}

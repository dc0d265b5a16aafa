/*
 * Describes one album for older listeners as an AlbumSetMeta. The getters return its id, name,
 * picture and time, while the duration and albumMid fields are not exposed through any getter
 * here.
 */
package com.velredor.android.baapi.bean.albumSet;

public class ElderAlbumSet extends AlbumSetMeta {
	public String albumId; // albumId=59, 专辑的ID [albumList/albumId]
	public String albumName; // albumName=流行, 专辑的名称 [albumList/albumName]
	public String picURL; // picURL==VIP专区/流行.png, 图标的地址 [albumList/picURL]
	public String duration; // duration=00:11:15, 专辑的时长 [albumList/duration]
	public String time; // time=20160421, 更新的时间 [albumList/time]
	public String albumMid; // albumMid=000sH4Xs3HaMcL, 专辑的ID [albumList/albumMid]

	public ElderAlbumSet() {
		albumSetTypeName = "elderAlbumSet";
	}

	@Override
	public String _getId() {
		return albumId;
	}

	@Override
	public String _getName() {
		return albumName;
	}

	@Override
	public String _getPic() {
		return picURL;
	}

	@Override
	public String _getTime() {
		return time;
	}

	@Override
	public String _getListName() {
		return "elderAlbumSetList";
	}

	/**
	 * No listener count field exists here, so this always reports 0.
	 */
	@Override
	public long _getListenNum() {
		return 0;
	}

	@Override
	public String _getMediaSrc() {
		return "elder";
	}

	@Override
	public String _getTotal() {
		return "0";
	}

}

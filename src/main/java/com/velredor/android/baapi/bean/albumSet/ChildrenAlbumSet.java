/*
 * Describes one children's album as an AlbumSetMeta. The constructor tags the type name, and the
 * getters map the album's id, name, picture, time and listener count from its fields. The list
 * name and media source are fixed strings, and the total is always "0".
 */
package com.velredor.android.baapi.bean.albumSet;

public class ChildrenAlbumSet extends AlbumSetMeta {

	public String albumId; // "2", 专辑的ID [albumList/albumId]
	public String albumName; // "儿歌", [albumList/albumName]
	public String picURL; // "专辑的图标的地址", [albumList/picURL]
	public String songId; // "1822290", 歌手的id [albumList/songList/songId]
	public String songName; // "蜻蜓", [albumList/songList/songName]
	public String songMid; // "000muEhr4HG1T3", [albumList/songList/songMid]
	public long listenNum; // 收听专辑的人数 data[albumSetList]/listenNum
	public String duration;// "00:06:09", 当前儿歌的总时长 [albumList/duration]
	public String time; // "20160420", 当前的系统时间 [albumList/time]
	public String albumMid; // "000NA9LR4IpjhP", 专辑的id [albumList/albumMid]

	/**
	 * Each instance gets the inherited albumSetTypeName "childrenAlbumSet" at construction.
	 */
	public ChildrenAlbumSet() {
		albumSetTypeName = "childrenAlbumSet";
	}

	@Override
	public String _getId() {
		return albumId;
	}

	@Override
	public long _getListenNum() {
		return listenNum;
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

	/**
	 * Fixed list name for this kind of album, whatever the field values are.
	 */
	@Override
	public String _getListName() {
		return "childrenAlbumSetList";
	}

	@Override
	public String _getMediaSrc() {
		return "children";
	}

	/**
	 * No song count is kept in this class, so the total is the constant "0".
	 */
	@Override
	public String _getTotal() {
		return "0";
	}

}

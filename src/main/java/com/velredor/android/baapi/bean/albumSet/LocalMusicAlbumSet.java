/*
 * Describes a local song list as an AlbumSetMeta. setPlayList copies the id, name and song count
 * from a PlayList, and the getters expose them with the media source "localMusic".
 */
package com.velredor.android.baapi.bean.albumSet;

import com.velredor.android.baapi.bean.PlayList;

public class LocalMusicAlbumSet extends AlbumSetMeta {

	// 普通歌单的id，情景设置时必带。
	public String id; // 101, 歌单id，若是系统歌单则统一id为负数，["localMusic"/"sysDefaultSongList"/"recentList"]

	// 普通歌单的名称。
	public String name; // 2IN 100 1, 歌单名称 [localMusic/songListName]
	public int total;

	/**
	 * Copies the PlayList fields, turning the numeric id into a string. The playList argument must
	 * not be null.
	 */
	public void setPlayList(PlayList playList) {
		this.id = playList.playListId + "";
		this.name = playList.playListName;
		this.total=playList.total;
	}

	public LocalMusicAlbumSet() {
		albumSetTypeName = "localMusicAlbumSet";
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
		return "localMusic";
	}

	@Override
	public String _getName() {
		return name;
	}

	@Override
	public String _getPic() {
		return null;
	}

	@Override
	public String _getTime() {
		return null;
	}

	/**
	 * Counts of zero or less come back as "0". For example, total 12 gives "12" and total -1 gives
	 * "0".
	 */
	@Override
	public String _getTotal() {
		return total>0?total+"":"0";
	}

}

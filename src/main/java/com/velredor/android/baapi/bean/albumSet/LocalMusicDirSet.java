/*
 * Describes one local music directory as an AlbumSetMeta. Its id is the directory mid, and the
 * song count is kept as a string.
 */
package com.velredor.android.baapi.bean.albumSet;

import android.text.TextUtils;

public class LocalMusicDirSet extends AlbumSetMeta {
	public String directoryName; // directoryName==udisk_pid:1_did:82_lid:1,
									// lid, did pid是子父关系的, 目录的名称
									// [directoryList/directoryName]
	public String directoryMid; // directoryMid=1125899907367562,
								// directoryId=1, 目录的ID
								// [directoryList/directoryId]
	public String total; // total="专辑中的歌曲的数目[绘本的数目]" [directoryList/total]

	public LocalMusicDirSet() {
		albumSetTypeName = "localMusicDirSet";
	}

	/**
	 * The id returned is directoryMid, not the directory name.
	 */
	@Override
	public String _getId() {
		return directoryMid;
	}

	@Override
	public String _getListName() {
		return "localMusicDirSetList";
	}

	@Override
	public String _getMediaSrc() {
		return "localMusic";
	}

	@Override
	public String _getName() {
		return directoryName;
	}

	/**
	 * Returns an empty string rather than null for the picture.
	 */
	@Override
	public String _getPic() {
		return "";
	}

	@Override
	public String _getTime() {
		return null;
	}

	/**
	 * A null or empty total becomes "0". Any other string is passed through as is, without
	 * checking that it is a number.
	 */
	@Override
	public String _getTotal() {
		return TextUtils.isEmpty(total) ? "0" : total;
	}

}

/*
 * Represents one playlist category as a media item. Picture, time and source are null, and the
 * listen count is zero.
 */
package com.velredor.android.baapi.bean.cloudmusic;

import com.velredor.android.baapi.bean.BaseMediaItem;

/**
 * 歌单分类
 */
public class DissCategory extends BaseMediaItem {


	
	@Override
	public String _getId() {
		// Turns the int id into text, so 12 becomes "12"; an unset id reads "0".
		return categoryId + "";
	}
	
	public String categoryName;
	public int categoryId;



	
	@Override
	public String _getName() {
		return categoryName;
	}

	@Override
	public String _getPic() {
		return null;
	}

	@Override
	public String _getTime() {
		return null;
	}

	@Override
	public long _getListenNum() {
		return 0;
	}

	@Override
	public String _getMediaSrc() {
		return null;
	}

}

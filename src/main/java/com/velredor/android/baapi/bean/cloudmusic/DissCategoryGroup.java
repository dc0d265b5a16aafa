/*
 * Names a group of playlist categories and holds its DissCategory entries. As a media item, only
 * the name is set, from categoryGroupName. Id, picture, time and source are null, and the listen
 * count is zero.
 */
package com.velredor.android.baapi.bean.cloudmusic;

import com.velredor.android.baapi.bean.BaseMediaItem;

import java.util.List;

public class DissCategoryGroup extends BaseMediaItem {
	
	public String categoryGroupName;
	
	public List<DissCategory> items;
	
	@Override
	public String _getId() {
		return null;
	}
	@Override
	public String _getName() {
		return categoryGroupName;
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

/*
 * Groups cloud radio stations under one category for listing. As a media item, only the name is
 * set, from categoryName. Id, picture, time and media source are null, and the listen count is
 * zero.
 */
package com.velredor.android.baapi.bean.cloudmusic;

import com.velredor.android.baapi.bean.BaseMediaItem;
import com.velredor.android.baapi.bean.albumSet.CloudRadioSet;

import java.util.List;

public class CloudRadioGroup extends BaseMediaItem {

	/**
	 * 
	"categoryName": "官方直播电台",
    "type": "CONNECT",
    "name": "添加电台",
	 */
	
	public String categoryName;
	public String type;
	public String name;
	public List<CloudRadioSet> radioList;
	
	
	@Override
	public String _getId() {
		return null;
	}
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

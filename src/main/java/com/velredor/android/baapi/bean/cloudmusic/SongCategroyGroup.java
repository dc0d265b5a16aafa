/*
 * Maps one titled song-category group. fastjson's JSONField annotations bind the payload keys
 * items and group_id to albums and groupId.
 */
package com.velredor.android.baapi.bean.cloudmusic;

import com.alibaba.fastjson.annotation.JSONField;
import com.velredor.android.baapi.bean.albumSet.CloudCategorySet;

import java.util.List;

public class SongCategroyGroup {

	/**
	 * "title": "精选",
	 * "items"，《- CategroyAlbum/CategroyFMChannel
	 * "group_id"20
	 */
	@JSONField(name = "items")
	public List<CloudCategorySet> albums;

	public String title;
	@JSONField(name = "group_id")
	public String groupId;

}

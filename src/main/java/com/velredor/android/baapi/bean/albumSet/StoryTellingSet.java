package com.velredor.android.baapi.bean.albumSet;

public class StoryTellingSet extends AlbumSetMeta {

	/**
	id	String	否	0	专辑ID
	pic	String	否	0	专辑封面
	name	String	否	0	专辑名称
	score	String	否	0	专辑评分，满分10分
	description	String	否	0	专辑简介
	anchorId	Integer	否	0	主播ID
	anchorName	String	否	0	主播名称
	popNum	Integer	否	0	专辑点播数量
	tracksCounts 集数
	 */
	
	
	public String id;
	public String pic;
	public String description;
	public String score;
	public int anchorId;//讲述人id
	public String updateTime;
	public String mediaName;
	public String mediaTypeName;
	public long listenNum;
	public int popNum;
	public int announcer;
	public String anchorName;//讲述人名字
	public String tracksCounts;//总集数
	
	

	/**
	 * The type name is fixed at construction so every instance carries the story-telling tag.
	 */
	public StoryTellingSet() {
		this.albumSetTypeName = "storyTellingAlbumSet";
	}
	
	@Override
	public String _getId() {
		return id;
	}

	@Override
	public String _getPic() {
		return pic;
	}

	/**
	 * The display name comes from mediaName; the name field listed in the doc block above is not
	 * read here.
	 */
	@Override
	public String _getName() {
		return mediaName;
	}

	@Override
	public String _getTotal() {
		return "0";
	}

	@Override
	public String _getTime() {
		return updateTime;
	}

	@Override
	public long _getListenNum() {
		return listenNum;
	}

	@Override
	public String _getListName() {
		return "storyTellingAlbumSetList";
	}

	@Override
	public String _getMediaSrc() {
		return "cloudStoryTelling";
	}

}

/*
 * Presents a story-telling anchor through the album set getters, with albumNum as its total;
 * unlike the cloud music sets, its media source is cloudStoryTelling.
 */
package com.velredor.android.baapi.bean.albumSet;

/** A story-telling anchor. */
public class StoryTellingAnchorSet extends AlbumSetMeta {
	public int anchorId;
	public String anchorName;
	public String pic;
	public int albumNum;
	public long listenNum;

	public StoryTellingAnchorSet() {
		albumSetTypeName = "storyTellingAnchorSet";
	}

	@Override
	public String _getId() {
		// anchorId is an int, so an id missing from the reply reads as "0".
		return String.valueOf(anchorId);
	}

	@Override
	public String _getPic() {
		return pic;
	}

	@Override
	public String _getName() {
		return anchorName;
	}

	@Override
	public String _getTotal() {
		return String.valueOf(albumNum);
	}

	@Override
	public String _getTime() {
		return null;
	}

	@Override
	public long _getListenNum() {
		return listenNum;
	}

	@Override
	public String _getListName() {
		return "storyTellingAnchorSetList";
	}

	@Override
	public String _getMediaSrc() {
		return "cloudStoryTelling";
	}
}

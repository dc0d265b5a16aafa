/*
 * Presents a cloud playlist through the album set getters, with dissId, dissName and imgUrl as id,
 * name and picture and createTime as its time.
 */
package com.velredor.android.baapi.bean.albumSet;

/** A cloud music playlist (diss). */
public class CloudDissSet extends AlbumSetMeta {
	public String dissId;
	public String dissName;
	public String imgUrl;
	public String createTime;
	public String creatorName;
	public int songNum;
	public long listennum;

	public CloudDissSet() {
		albumSetTypeName = "cloudDissSet";
	}

	@Override
	public String _getId() {
		return dissId;
	}

	@Override
	public String _getPic() {
		return imgUrl;
	}

	@Override
	public String _getName() {
		return dissName;
	}

	@Override
	public String _getTotal() {
		// songNum is an int, so a count missing from the reply reads as "0".
		return String.valueOf(songNum);
	}

	@Override
	public String _getTime() {
		return createTime;
	}

	@Override
	public long _getListenNum() {
		return listennum;
	}

	@Override
	public String _getListName() {
		return "cloudDissSetList";
	}

	@Override
	public String _getMediaSrc() {
		return "cloudMusic";
	}
}

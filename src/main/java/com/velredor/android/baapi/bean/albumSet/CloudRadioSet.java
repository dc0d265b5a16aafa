/*
 * Presents a cloud radio through the album set getters, with radioId, radioName and radioImg as
 * id, name and picture; the total is always "0" and the time is null.
 */
package com.velredor.android.baapi.bean.albumSet;

/** A cloud music radio. */
public class CloudRadioSet extends AlbumSetMeta {
	public String radioId;
	public String radioName;
	public String radioImg;
	public long listenNum;

	public CloudRadioSet() {
		// The type name is cloudNetRadioSet rather than the class name; that key is what
		// parseAlbumSet maps to this class.
		albumSetTypeName = "cloudNetRadioSet";
	}

	@Override
	public String _getId() {
		return radioId;
	}

	@Override
	public String _getPic() {
		return radioImg;
	}

	@Override
	public String _getName() {
		return radioName;
	}

	@Override
	public String _getTotal() {
		return "0";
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
		return "cloudNetRadioSetList";
	}

	@Override
	public String _getMediaSrc() {
		return "cloudMusic";
	}
}

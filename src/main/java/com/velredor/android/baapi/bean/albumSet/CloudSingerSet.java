/*
 * Presents a cloud singer through the album set getters; the total is always "0", the time is null
 * and the listen count is always 0.
 */
package com.velredor.android.baapi.bean.albumSet;

/** A cloud music singer. */
public class CloudSingerSet extends AlbumSetMeta {
	public String Fsinger_id;
	public String Fsinger_mid;
	public String Fsinger_name;
	public String pic_url;

	public CloudSingerSet() {
		albumSetTypeName = "cloudSingerSet";
	}

	@Override
	public String _getId() {
		// The id handed out is the Fsinger_mid string, not Fsinger_id.
		return Fsinger_mid;
	}

	@Override
	public String _getPic() {
		return pic_url;
	}

	@Override
	public String _getName() {
		return Fsinger_name;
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
		return 0;
	}

	@Override
	public String _getListName() {
		return "cloudSingerSetList";
	}

	@Override
	public String _getMediaSrc() {
		return "cloudMusic";
	}
}

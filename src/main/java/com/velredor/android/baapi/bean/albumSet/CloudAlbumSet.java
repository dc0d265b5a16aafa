package com.velredor.android.baapi.bean.albumSet;

/** A cloud music album (or a self-made playlist shown as one). */
public class CloudAlbumSet extends AlbumSetMeta {
	public String id;
	public String albumMID;
	public String name;
	public String pic_url;
	public String singer_name;
	public String public_time;
	public String song_num;
	public long listenNum;
	/** A self-made playlist shown as an album set. */
	public boolean iSelfFavorite;

	public CloudAlbumSet() {
		// Set in the constructor so that every instance carries its kind. fastjson sets fields
		// after construction, so an albumSetTypeName in the JSON overrides this value.
		albumSetTypeName = "cloudAlbumSet";
	}

	@Override
	public String _getId() {
		return id;
	}

	@Override
	public String _getPic() {
		return pic_url;
	}

	@Override
	public String _getName() {
		return name;
	}

	@Override
	public String _getTotal() {
		// A missing count reads as "0", so the total is always numeric text.
		return song_num == null ? "0" : song_num;
	}

	@Override
	public String _getTime() {
		return public_time;
	}

	@Override
	public long _getListenNum() {
		return listenNum;
	}

	@Override
	public String _getListName() {
		return "cloudAlbumSetList";
	}

	@Override
	public String _getMediaSrc() {
		return "cloudMusic";
	}
}

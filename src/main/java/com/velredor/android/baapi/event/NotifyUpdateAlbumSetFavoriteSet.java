/*
 * Event decoding a favorite-set update. Folder id, album type name and op are read from the bean's
 * arg JSON, and the album set list is built from the same text by BaApi.parseAlbumSetList.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.BaApi;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyUpdateAlbumSetFavoriteSet {
	public int folderId;
	public String albumTypeName;
	public String op;
	public List<AlbumSetMeta> albumSetMetas;
	public BaProtocolBean bean;

	public NotifyUpdateAlbumSetFavoriteSet(BaProtocolBean bean) {
		this.bean = bean;
		try {
			// arg is parsed again for each field. The first missing key stops the rest, so later
			// fields keep their defaults of 0 or null.
			folderId = new JSONObject(bean.arg).getInt("folderId");
			albumTypeName = new JSONObject(bean.arg).getString("albumTypeName");
			op = new JSONObject(bean.arg).getString("op");
			albumSetMetas = BaApi.parseAlbumSetList(bean.arg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

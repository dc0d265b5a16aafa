package com.velredor.android.baapi.bean.albumSet;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaseMediaItem;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Common face of every album set kind (cloud album, diss, radio, singer, story, news, local
 * directory...). albumSetTypeName tells the kind; its list in a reply is named type name + "List".
 */
public abstract class AlbumSetMeta extends BaseMediaItem implements Serializable {
	/**
	 * Maps albumSetTypeName to its class. A kind missing from this map, such as cloudToplistSet,
	 * makes parseAlbumSet return null.
	 */
	private static final Map<String, Class<? extends AlbumSetMeta>> TYPES = new HashMap<>();

	static {
		TYPES.put("cloudAlbumSet", CloudAlbumSet.class);
		TYPES.put("cloudCategorySet", CloudCategorySet.class);
		TYPES.put("cloudDissSet", CloudDissSet.class);
		TYPES.put("cloudNetRadioSet", CloudRadioSet.class);
		TYPES.put("cloudSingerSet", CloudSingerSet.class);
		TYPES.put("localMusicDirSet", LocalMusicDirSet.class);
		TYPES.put("localMusicAlbumSet", LocalMusicAlbumSet.class);
		TYPES.put("localAuxAlbumSet", LocalAuxAlbumSet.class);
		TYPES.put("cloudNewsCategorySet", NewsCategorySet.class);
		TYPES.put("cloudNewsAlbumSet", NewsAlbumSet.class);
		TYPES.put("storyTellingAlbumSet", StoryTellingSet.class);
		TYPES.put("storyTellingAnchorSet", StoryTellingAnchorSet.class);
		TYPES.put("netRadioAlbumSet", NetRadioAlbumSet.class);
		TYPES.put("childrenAlbumSet", ChildrenAlbumSet.class);
		TYPES.put("elderAlbumSet", ElderAlbumSet.class);
		TYPES.put("defaultAlbumSet", DefaultAlbumSet.class);
	}

	public String albumSetTypeName;

	public abstract String _getId();

	public abstract String _getPic();

	public abstract String _getName();

	public abstract String _getTotal();

	public abstract String _getTime();

	/**
	 * Returns 0 for kinds that carry no listen count.
	 */
	public long _getListenNum() {
		return 0;
	}

	public abstract String _getListName();

	public abstract String _getMediaSrc();

	/** The set of the kind named by its albumSetTypeName; null for null or an unknown kind. */
	public static AlbumSetMeta parseAlbumSet(JSONObject object) {
		if (object == null) {
			return null;
		}
		// optString gives "" for a missing key, and "" matches no entry.
		Class<? extends AlbumSetMeta> type = TYPES.get(object.optString("albumSetTypeName"));
		// fastjson parses the object's text again into the chosen class.
		return type == null ? null : JSON.parseObject(object.toString(), type);
	}

	public static String getListNameBySetName(String setName) {
		// For example, "cloudDissSet" gives "cloudDissSetList", which matches that subclass's
		// _getListName.
		return setName + "List";
	}
}

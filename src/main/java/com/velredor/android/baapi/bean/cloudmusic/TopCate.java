/*
 * Groups the cloud music toplists of one category: fastjson fills GroupName and, from the reply
 * key "List", the toplists. Each toplist answers the album set getters with update_key as its time
 * and a total of "0".
 */
package com.velredor.android.baapi.bean.cloudmusic;

import com.alibaba.fastjson.annotation.JSONField;
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;

import java.util.List;

/** A category of cloud music toplists (GetTopList: TopListCate[].List). */
public class TopCate {
	public String GroupName;
	@JSONField(name = "List")
	public List<CloudToplistSet> cloudToplistSets;

	/** One toplist. */
	public static class CloudToplistSet extends AlbumSetMeta {
		public String id;
		public String name;
		public String picurl;
		public String update_key;
		public long listenNum;

		public CloudToplistSet() {
			// cloudToplistSet has no entry in AlbumSetMeta's table, so parseAlbumSet returns null
			// for these objects; they are built as elements of TopCate's list instead.
			albumSetTypeName = "cloudToplistSet";
		}

		@Override
		public String _getId() {
			return id;
		}

		@Override
		public String _getPic() {
			return picurl;
		}

		@Override
		public String _getName() {
			return name;
		}

		@Override
		public String _getTotal() {
			return "0";
		}

		@Override
		public String _getTime() {
			return update_key;
		}

		@Override
		public long _getListenNum() {
			return listenNum;
		}

		@Override
		public String _getListName() {
			return "cloudToplistSetList";
		}

		@Override
		public String _getMediaSrc() {
			return "cloudMusic";
		}
	}
}

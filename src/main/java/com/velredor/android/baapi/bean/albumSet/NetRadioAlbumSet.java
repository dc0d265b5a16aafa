/*
 * Describes one internet radio station as an AlbumSetMeta. The getters return its id, name,
 * picture, time and online listener count, while playUrl and curProgram are not exposed through
 * any getter here.
 */
package com.velredor.android.baapi.bean.albumSet;

public class NetRadioAlbumSet extends AlbumSetMeta {
	public String albumId; // "10263", 专辑的唯一编号，同液晶服务器登录过程获取的id相同 [albumSetList/albumId]
	public String albumName; // "电台名称", [albumSetList/albumName]
	public String picURL; // "高品质", 图标的地址 [albumSetList/picURL]
	public String playUrl; // "播放地址", [albumSetList/playUrl]
	public int onLineNum; // 受听的人数 [albumSetList/onLineNum]
	public String curProgram; // 当前正在播出的节目 [albumSetList/curProgram]
	public String time; // 当前的系统时间 [albumSetList/time]

	public NetRadioAlbumSet() {
		albumSetTypeName = "netRadioAlbumSet";
	}

	@Override
	public String _getId() {
		return albumId;
	}

	/**
	 * The int online count is widened to long to fit the getter's return type.
	 */
	@Override
	public long _getListenNum() {
		return onLineNum;
	}

	@Override
	public String _getName() {
		return albumName;
	}

	@Override
	public String _getPic() {
		return picURL;
	}

	@Override
	public String _getTime() {
		return time;
	}

	@Override
	public String _getListName() {
		return "netRadioAlbumSetList";
	}

	@Override
	public String _getMediaSrc() {
		return "netRadio";
	}

	/**
	 * No track count applies to a station, so this always returns "0".
	 */
	@Override
	public String _getTotal() {
		return "0";
	}

}

package com.velredor.android.baapi.bean.cloudmusic;

import com.velredor.android.baapi.bean.media.CloudMusic;

/**
 * 继承歌曲类，维护音乐的歌词
 */
public class LyricMusic extends CloudMusic{

	/**
	 * 下面2个字段都是歌词类型
	 */
	//歌词，不带时间格式
	public String lyric;
	//歌词，带时间格式
	public String content;
}

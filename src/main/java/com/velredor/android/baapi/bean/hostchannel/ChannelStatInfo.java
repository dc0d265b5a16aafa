/*
 * Holds the playback state of one zone: the device and room state strings, volume, play mode and
 * time, and the current media with its favourite flag and lyric. getDefaultInfo seeds an instance
 * from a Channel with no media. setMedia picks the Media subclass from the JSON mediaSrc value.
 * updateMedia swaps media and clears the favourite and lyric data when the id changes.
 */
package com.velredor.android.baapi.bean.hostchannel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.media.Bluetooth;
import com.velredor.android.baapi.bean.media.ChildMedia;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Elder;
import com.velredor.android.baapi.bean.media.LocalAux;
import com.velredor.android.baapi.bean.media.LocalFm;
import com.velredor.android.baapi.bean.media.LocalMusic;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.NetRadio;
import com.velredor.android.baapi.bean.media.News;
import com.velredor.android.baapi.bean.media.Section;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该分区的播放信息
 */
public class ChannelStatInfo {

	public String channelId;

	public String devStat;
	public String roomStat;

	public Media media;

	public String mute;
	public int volume;

	public String playMode;
	public String playStat;
	public int playTime;

	//收藏状态
	public Boolean isFav = null;
	// 保留歌词（空）
	public String lrc ="";
	
	//最大音量值
	public int totalVolume = 31;
	/**
	 * 通过分区默认构造状态类
	 * @param channel
	 * @return
	 */
	public static ChannelStatInfo getDefaultInfo(Channel channel) {
		// Copies state from the channel. Media is null, play mode is empty and time is zero; isFav
		// stays null and lrc stays empty. The channel must be non-null.
		ChannelStatInfo info = new ChannelStatInfo();
		info.channelId = channel.roomId;
		info.devStat = channel.devStat;
		info.roomStat = channel.channelStat;
		info.media = null;
		info.mute = channel.mute;
		info.volume = channel.volume;
		info.playMode = "";
		info.playStat = channel.playStat;
		info.playTime = 0;
		// getVolumeTotal may also rewrite channel.total to 31 if it held zero or less.
		info.totalVolume = channel.getVolumeTotal();
		return info;
	}

	/**
	 * 为了区分子类的对象
	 */
	public void setMedia(String json) {
		// Null or empty input leaves media unchanged.
		if(TextUtils.isEmpty(json)){
			return;
		}
		
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject mediaObj ;
			// Accepts either a wrapper holding a "media" object or the media object itself. For
			// example, {"media":{"mediaSrc":"localFm"}} and {"mediaSrc":"localFm"} both yield
			// LocalFm.
			if(!obj.isNull("media")){
				mediaObj = obj.optJSONObject("media");
			}else{
				mediaObj = obj;
			}
			// A missing mediaSrc is treated as cloudMusic. Any value with no case below leaves
			// media as it was. Unlike updateMedia, this path never resets isFav or lrc.
			String mediaSrc = mediaObj.optString("mediaSrc", "cloudMusic");
			json = mediaObj.toString();
			switch (mediaSrc) {
			case "cloudMusic":
				this.media = JSON.parseObject(json, CloudMusic.class);
				break;
			case "localMusic":
				this.media = JSON.parseObject(json, LocalMusic.class);
				break;

			case "cloudStoryTelling":
				this.media = JSON.parseObject(json, Section.class);
				break;
			case "cloudNews":
				this.media = JSON.parseObject(json, News.class);
				break;
			case "localAux":
				this.media = JSON.parseObject(json, LocalAux.class);
				break;
			case "localFm":
				this.media = JSON.parseObject(json, LocalFm.class);
				break;
			case "netRadio":
				this.media = JSON.parseObject(json, NetRadio.class);
				break;
			case "bluetooth":
				this.media = JSON.parseObject(json, Bluetooth.class);
				break;

			case "children":
				this.media = JSON.parseObject(json, ChildMedia.class);
				break;
			case "elder":
				this.media = JSON.parseObject(json, Elder.class);
				break;
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged, and the previous media stays in place.
			e.printStackTrace();
		}
	}

	
	public void updateMedia(Media newMedia) {
		// Both media must exist and report the same _getId() to keep isFav and lrc. Otherwise
		// isFav goes back to null, meaning unknown, and lrc is emptied. Passing null clears the
		// media.
		if (media != null && newMedia != null && newMedia._getId().equals(media._getId())) {
			// 同一媒体，保留收藏状态和歌词
		}else{
			isFav = null;
			lrc = "";
		}
		media = newMedia;
	}
}

/*
 * Models one room zone of a host: identity, volume, mute, and the device and channel state
 * strings, with constants for the known state values. handleRoomState turns the two state strings
 * into a display label plus a playing flag, and devStat takes priority over channelStat.
 * canPlayPause and getVolumeTotal supply the zone card's pause button rule and volume ceiling.
 * Channels compare equal by roomId alone.
 */
package com.velredor.android.baapi.bean.hostchannel;

import android.text.TextUtils;
import android.util.Pair;

public class Channel {

	/**
	 * Starts as empty text so equals, and the Host lookups that call methods on roomId, have a
	 * value before any data arrives.
	 */
	public String roomId = "";
	public String roomName = "";
	public String roomIcon;
	public String deviceId;
	public String deviceName;
	public String mute;
	public int volume;
	public String hostId;
	public String playStat;

	public int auxCount;// 0或者其他
	public String devStat;
	public String channelStat;
	public String playName;

	public String cloudId;

	/** 免打扰状态 0 ：未知 1：开 2：关 */
	public int noDisturbStat;

	public int total = 31;

	
	
	// #############
	// 扩展

	public int ampType = -1;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		// Only exact Channel instances match, not subclasses. Two channels are equal when their
		// roomId text is the same.
		if (Channel.class == o.getClass()) {
			Channel other = (Channel) o;
			return this.roomId.equals(other.roomId);
		}
		return false;
	}

	public static class DevState {
		public static final String OPEN = "open";
		public static final String CLOSE = "close";
		public static final String UNCONNECTED = "unconnected";
		public static final String CANCEL = "cancel";//通道被占满
	}

	public static class ChannelState {
		public static final String INNORMAL = "inNormal";
		public static final String INPARTY = "inParty";
		public static final String INDLNA = "inDlna";
		public static final String INAIRPLAY = "inAirplay";
		public static final String INAUX = "inAux";
		public static final String INCLOSED = "inClosed";
		public static final String INTALK = "inTalk";
	}
	
	private Pair<String, Boolean> handleDevState() {
		Pair<String, Boolean> state = new Pair<String, Boolean>("未知状态", false);

		// Called only after devStat was checked non-empty. "cancel" and any other text without a
		// case keep the unknown pair.
		switch (this.devStat) {
		case DevState.CLOSE:
			state = new Pair<String, Boolean>("已关闭", false);
			break;
		case DevState.UNCONNECTED:
			state = new Pair<String, Boolean>("未连接", false);
			break;
		case DevState.OPEN:
			state = new Pair<String, Boolean>("正在播放", true);
			break;
		}

		return state;
	}

	public Pair<String, Boolean> handleRoomState() {

		Pair<String, Boolean> state = new Pair<String, Boolean>("未知状态", false);

		// Example: devStat "open" with channelStat "inParty" goes on to give ("Party", true).
		// devStat "close" returns ("已关闭", false) at once, whatever the channel says.
		if (!TextUtils.isEmpty(devStat)) {// 如果设备状态存在，就要以设备状态为准
			state = handleDevState();
			if (!state.second || TextUtils.isEmpty(this.channelStat)) {
				return state;
			}
		}

		// This is reached when devStat is empty; a null channelStat keeps the default
		// state. INAUX has no case and falls back to the default state.
		if (this.channelStat == null) {
			return state;
		}
		// When devStat is "open", its playing pair is still the default here, so a channelStat
		// with no case, such as inAux, still reports playing.
		switch (this.channelStat) {
		case ChannelState.INCLOSED:
			state = new Pair<String, Boolean>("已关闭", false);
			break;
		case ChannelState.INNORMAL:
			state = new Pair<String, Boolean>("正在播放", true);
			break;
		case ChannelState.INPARTY:
			state = new Pair<String, Boolean>("Party", true);
			break;
		case ChannelState.INDLNA:
			state = new Pair<String, Boolean>("DLNA", true);
			break;
		case ChannelState.INAIRPLAY:
			state = new Pair<String, Boolean>("AIRPLAY", true);
			break;
		case ChannelState.INTALK:
			state = new Pair<String, Boolean>("呼叫中", true);
			break;
		}
		return state;
	}

	/**
	 * 判断分区卡片是否显示暂停
	 * @return
	 */
	public boolean canPlayPause() {
		// The constant-first equals makes null states return false. Pause shows only when the
		// device is open and the channel is in normal playback.
		if (!"open".equals(this.devStat)) {
			return false;
		}
		if ("inNormal".equals(this.channelStat)) {
			return true;
		}
		return false;
	}

	public void setRoomIcon(String roomIcon) {
		// Null or empty icons are stored as "0", so roomIcon is never empty after this setter
		// runs.
		if(TextUtils.isEmpty(roomIcon)){
			this.roomIcon = "0";
		}else{
			this.roomIcon = roomIcon;
		}
	}

	public int getVolumeTotal() {
		// Zero or negative totals are written back as 31, so later reads of total also see the
		// fallback.
		if (total <= 0) {//无效值
			total = 31;
		}
		return total;
	}
	
}

/*
 * Holds one room's settings together with its cloud devices and channels, and answers lookups over
 * them. Every device-based getter uses the first entry of deviceList. Channel lookups match on
 * Channel.roomId and skip null entries and null roomIds. notify writes an incoming device state
 * into the matching channel in place.
 */
package velredor.com.velredor.bean;

import android.text.TextUtils;

import com.velredor.android.baapi.bean.hostchannel.Channel;
import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.android.baapi.event.NotifyDevStat;
import com.velredor.banet.bean.CloudDevice;

import java.util.ArrayList;
import java.util.List;

public class RoomParams {

	public String name;
	public String hostIp;
	public String deviceModel;
	public String hostVersion;
	public String channelId;
	public String isCascadeMode;

	public boolean onlyShowMusic;

	public List<CloudDevice> deviceList = new ArrayList<>();

	public List<Channel> channelList;
	/**
	 * Returns null when deviceList is null or empty; otherwise combines the first device's local
	 * id with this object's hostIp and deviceModel.
	 */
	public Host formatHost() {
		CloudDevice baDevice = getBaDevice();
		if (baDevice == null) {
			return null;
		}

		Host host = new Host();
		host.deviceId = baDevice.deviceLocalId;
		host.deviceIp = this.hostIp;
		host.deviceType = this.deviceModel;

		return host;
	}

	public CloudDevice getBaDevice() {
		// 取第一个设备
		if (deviceList == null || deviceList.isEmpty())
			return null;
		return deviceList.get(0);
	}

	public String getBaDeviceHostId() {
		CloudDevice baDevice = getBaDevice();

		if (baDevice == null)
			return null;

		return baDevice.deviceLocalId;
	}
	public Channel getChannel(String roomId) {
		if (channelList == null)
			return null;
		if (TextUtils.isEmpty(roomId))
			return null;
		for (Channel channel : channelList) {
			if (channel == null)
				continue;
			if (channel.roomId != null && channel.roomId.equals(roomId)) {
				return channel;
			}
		}
		return null;
	}

	public String getChannelId() {
		return channelId;
	}

	/**
	 * Compares channelId against each channel's roomId, so channelId must hold a room id; a null
	 * channelId matches nothing and yields null.
	 */
	public Channel getCurrentChannel() {
		if (channelList == null)
			return null;
		for (Channel channel : channelList) {
			if (channel == null)
				continue;
			if (channel.roomId != null && channel.roomId.equals(channelId)) {
				return channel;
			}
		}
		return null;
	}

	public String getIotDeviceName() {
		CloudDevice baDevice = getBaDevice();

		if (baDevice == null)
			return null;

		return baDevice.deviceUdid;
	}

	/**
	 * Same source as getIotDeviceName, but returns an empty string instead of null when there is
	 * no device.
	 */
	public String getUdid() {
		CloudDevice baDevice = getBaDevice();
		if (baDevice == null)
			return "";

		return baDevice.deviceUdid;
	}

	/**
	 * Only the first channel whose roomId equals the event's sendId is updated; a null channel
	 * list or an empty sendId leaves everything unchanged.
	 */
	public void notify(NotifyDevStat event) {

		String sendId = event.bean.sendId;
		if (channelList == null)
			return;
		if (TextUtils.isEmpty(sendId))
			return;
		for (Channel channel : channelList) {
			if (channel == null)
				continue;
			if (channel.roomId != null && channel.roomId.equals(sendId)) {
				channel.devStat = event.devStat;
				break;
			}
		}
	}
}

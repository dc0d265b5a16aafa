/*
 * Manages long-lived OkSocket connections to hosts, one per device IP on the push port. connect
 * applies options that read messages as a 4-byte length header plus body, send PulseData
 * heartbeats every ten seconds and reconnect through ReconnectManager, then records the host in a
 * static map keyed by deviceId. SocketEventReceiver starts the pulse once connected, feeds it on
 * matching heartbeat replies and passes every other usable message to the caller's listener.
 * getHost, removeIfDisconnected and disconnectAll read and prune that map.
 */
package com.velredor.android.baapi.longsocket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.android.baapi.net.NetHelper;
import com.velredor.android.baapi.util.LogUtil;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.impl.client.PulseManager;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class SocketConnector {
	public static final String TAG="a";
	/**
	 * Holds each host that connect started connecting; entries stay until removeIfDisconnected
	 * finds the socket down or disconnectAll clears them.
	 */
	private static Map<String, Host> connectedHosts = new HashMap<>();

	
	public interface SocketEventListener{
		public void onConnected(ConnectionInfo info);
		public void onDisconnected(ConnectionInfo info,Exception e);
		public void onConnectFailed(ConnectionInfo info,Exception e,int retryCount);
		public void onMessage(BaProtocolBean bean);
	}
	
	public static OkSocketOptions buildOptions(PulseData mPulseData, SocketEventListener listener) {
		OkSocketOptions.Builder builder = new OkSocketOptions.Builder();
		builder.setReaderProtocol(new IReaderProtocol() {
			@Override
			public int getHeaderLength() {
				return 4;
			}

			@Override
			public int getBodyLength(byte[] header, ByteOrder byteOrder) {
				// The 4-byte header holds the body length; byteOrder is ignored, so
				// NetHelper.bytesToInt alone decides how those bytes decode.
				return NetHelper.bytesToInt(header);
			}

		});
		builder.setConnectTimeoutSecond(10);
		builder.setPulseFrequency(10 * 1000);
		builder.setPulseFeedLoseTimes(3);
		builder.setConnectionHolden(true);
		builder.setReconnectionManager(new ReconnectManager(mPulseData, listener));
		return builder.build();
	}

	public static class SocketEventReceiver extends SocketActionAdapter {
		private PulseData pulseData;
		private SocketEventListener listener;
		public SocketEventReceiver(PulseData pulseData, SocketEventListener listener) {
			super();
			this.pulseData = pulseData;
			this.listener=listener;
		}

		@Override
		public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
			LogUtil.log(TAG,"onPulseSend: " + JSON.toJSONString(info) + " plusData: " + JSON.toJSONString(data));
		}

		@Override
		public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
			LogUtil.log(TAG,"onSocketConnectionSuccess: "+ JSON.toJSONString(info) + " action: " + action);
			// OkSocket.open hands back the manager for this ConnectionInfo, so the pulse is set on
			// this same connection, and only when it reports connected.
			IConnectionManager manager = OkSocket.open(info);
			PulseManager pulseManager = manager.getPulseManager();
			if (manager.isConnect() && pulseManager != null) {
				pulseManager.setPulseSendable(pulseData).pulse();
			}
			listener.onConnected(info);
		}

		@Override
		public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
			listener.onDisconnected(info, e);
			String exceptionStr = e == null ? "exception null" : e.getMessage();
			LogUtil.log(TAG,"onSocketDisconnection: "+ JSON.toJSONString(info) + " action: " + action + " e: " + exceptionStr);
			OkSocket.open(info).unRegisterReceiver(this);
		}

		@Override
		public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
			// Bodies decode with the platform default charset; beans reporting unavailable are
			// dropped before the listener sees them.
			BaProtocolBean protocol = new BaProtocolBean(new String(data.getBodyBytes()));
			LogUtil.log(TAG,"readResponse: " + JSON.toJSONString(protocol));
			if (protocol.isUnavailable()) {
				return;
			}

			// heartbeat replies from the host only feed the pulse manager
			if ("Heartbeat".equals(protocol.cmd) && pulseData.mRecevId.equals(protocol.sendId)) {
				IConnectionManager manager = OkSocket.open(info);
				PulseManager pulseManager = manager.getPulseManager();
				if (manager.isConnect() && pulseManager != null) {
					pulseManager.feed();
				}
				return;
			}
			listener.onMessage(protocol);
		}
	}

	/**
	 * Returns null both for an empty id and for an id not in the map.
	 */
	public static Host getHost(String deviceId) {
		if(TextUtils.isEmpty(deviceId)){
			return null;
		}
		if (connectedHosts.containsKey(deviceId)) {
			return connectedHosts.get(deviceId);
		}
		return null;
	}

	public static synchronized void connect(Host host, String userId, SocketEventListener listener) {
		String ip = host.deviceIp;
		String deviceId = host.deviceId;
		ConnectionInfo mInfo = new ConnectionInfo(ip, NetHelper.pushPort());
		IConnectionManager manager = OkSocket.open(mInfo);
		PulseData plusData = new PulseData(userId, deviceId);
		// Sockets already connected or mid-disconnect are skipped, so a repeat call changes no
		// options, pulse or listener and leaves the map as it was.
		if ((!manager.isConnect() && !manager.isDisconnecting())) {
			manager.option(buildOptions(plusData, listener));
			manager.connect();
			connectedHosts.put(deviceId, host);
		}
	}

	public static void removeIfDisconnected(String deviceId) {
		if (TextUtils.isEmpty(deviceId)) {
			return;
		}
		if (connectedHosts.containsKey(deviceId)) {
			Host host = connectedHosts.get(deviceId);
			if (host == null) {
				return;
			}
			ConnectionInfo mInfo = new ConnectionInfo(host.deviceIp, NetHelper.pushPort());
			IConnectionManager manager = OkSocket.open(mInfo);
			// The check uses the stored host's IP on the push port; a host still connected keeps
			// its entry.
			if (!manager.isConnect()) {
				connectedHosts.remove(deviceId);
			}
		}
	}

	public static void disconnectAll() {
		// Every recorded host is disconnected first, and the map is emptied only after the loop,
		// so no entry is removed while iterating.
		for (Map.Entry<String, Host> entry : connectedHosts.entrySet()) {
			Host host = entry.getValue();
			OkSocket.open(new ConnectionInfo(host.deviceIp, NetHelper.pushPort())).disconnect();
		}
		connectedHosts.clear();
	}
}

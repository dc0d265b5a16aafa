/*
 * Reconnection policy for an OkSocket long connection. A failure, or a disconnect that carries an
 * exception, schedules a reconnect on a main-looper Handler with a doubling delay. A success
 * resets the backoff, starts heartbeats and registers the event receiver. Each outcome is also
 * passed to the SocketEventListener given at construction. resetBackoff and reconnectDelay both
 * clear pending messages first, so at most one reconnect is queued.
 */
package com.velredor.android.baapi.longsocket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.util.LogUtil;
import com.xuhao.didi.socket.client.impl.client.PulseManager;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.connection.AbsReconnectionManager;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

public class ReconnectManager extends AbsReconnectionManager {
	public static final String TAG="b";
	/**
	 * Number of failures allowed before detaching, counted in retryCount.
	 */
	public static int maxRetryCount = Integer.MAX_VALUE;
	/**
	 * Wait in ms before the next scheduled reconnect; it doubles after each scheduling and wraps
	 * back to 2000.
	 */
	private long retryDelay = 2000;
	/**
	 * Consecutive connection failures since the last success; resetBackoff clears it.
	 */
	private int retryCount = 0;
	private PulseData pulseData;
	private SocketConnector.SocketEventListener listener;

	public ReconnectManager(PulseData pulseData, SocketConnector.SocketEventListener listener) {
		this.listener = listener;
		this.pulseData = pulseData;
	}

	/**
	 * Drops any queued reconnect and restores the first delay and the count, so the next failure
	 * starts again at 2000 ms.
	 */
	private void resetBackoff() {
		reconnectHandler.removeCallbacksAndMessages(null);
		retryDelay = 2000;
		retryCount = 0;
	}

	/**
	 * Runs a queued reconnect. It gives up if the inherited mDetach flag is set, detaches when the
	 * option no longer holds the connection, and calls connect only when not already connected.
	 */
	private Handler reconnectHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDetach) {
				LogUtil.log(TAG,
						"ReconnectionManager already detached by framework.We decide gave up this reconnection mission!");
				return;
			}
			if (!mConnectionManager.getOption().isConnectionHolden()) {
				LogUtil.log(TAG,"detach ");
				detach();
				return;
			}
			ConnectionInfo connectionInfo = mConnectionManager.getConnectionInfo();
			LogUtil.log(TAG,"Reconnect the server " + connectionInfo.getIp() + ":" + connectionInfo.getPort() + " ...");
			if (!mConnectionManager.isConnect()) {
				mConnectionManager.connect();
			}

		}
	};

	/**
	 * Replaces any pending reconnect with one after retryDelay, then doubles the delay. The waits
	 * go 2000, 4000, 8000, 16000; doubling gives 32000, which is at least 20000, so the next wait
	 * is 2000 again.
	 */
	private void reconnectDelay() {
		reconnectHandler.removeCallbacksAndMessages(null);
		reconnectHandler.sendEmptyMessageDelayed(0, retryDelay);
		LogUtil.log(TAG,"Reconnect after " + retryDelay + " mills ...");
		retryDelay = retryDelay * 2;
		if (retryDelay >= 20 * 1000) {
			retryDelay = 2000;
		}
	}

    @Override
	public void onSocketConnectionFailed(ConnectionInfo info, String action,
			Exception e) {
		String exceptionStr = e == null ? "exception null" : e.getMessage();
		LogUtil.log(TAG,"onSocketConnectionFailed : connectionInfo: "+ JSON.toJSONString(info)+ "   s: "+ action+"  e:  "+exceptionStr);
		// Pre-increment: with maxRetryCount 3, failures 1 and 2 retry and the third detaches. The
		// listener gets the updated count either way.
		if ((++retryCount) < maxRetryCount) {
			reconnectDelay();
		} else {
			LogUtil.log(TAG,"onSocketConnectionFailed detach ");
			detach();
		}
		listener.onConnectFailed(info, e, retryCount);
	}

	@Override
	public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
		// Clearing the backoff first means a later failure restarts from the 2000 ms delay.
		resetBackoff();

		IConnectionManager manager = OkSocket.open(info);
		PulseManager pulseManager = manager.getPulseManager();
		// Heartbeats start only when the manager for this info is connected and has a pulse
		// manager.
		if (manager.isConnect() && pulseManager != null) {
			pulseManager.setPulseSendable(pulseData).pulse();
		}
		// Each success registers a new SocketEventReceiver that shares the pulse data and the
		// listener.
		manager.registerReceiver(new SocketConnector.SocketEventReceiver(pulseData, listener));
		listener.onConnected(info);
		LogUtil.log(TAG,"onSocketConnectionSuccess : connectionInfo: "+ JSON.toJSONString(info)+ "   s: "+ action);
	}

	@Override
	public void onSocketDisconnection(ConnectionInfo info, String action,
			Exception e) {
		// A disconnect with a null exception schedules no reconnect, and retryCount is left
		// unchanged in both cases.
		if (e != null) {
			reconnectDelay();
		}
		listener.onDisconnected(info, e);
		String exceptionStr = e == null ? "exception null" : e.getMessage();
		LogUtil.log(TAG,"onSocketDisconnection : connectionInfo: "+ JSON.toJSONString(info)+ "   s: "+ action+"  e:  "+exceptionStr);
	}
}

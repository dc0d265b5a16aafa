package com.velredor.android.baapi;

import com.velredor.android.baapi.bean.KGLoginResult;
import com.velredor.android.baapi.bean.KGUserInfo;
import com.velredor.android.baapi.bean.hostchannel.DeviceChannelsInfo;
import com.velredor.android.baapi.bean.hostchannel.Host;

import io.reactivex.Flowable;

/**
 * Every operation returns its result wrapped in a Flowable rather than the plain value.
 */
public interface KgAccountService {
	/**
	 * 校验是否登陆
	 */
	Flowable<Boolean> queryLoginState();
	/**
	 * 获取当前host
	 */
	Flowable<Host> getHost();
	
	/**
	 * 登陆
	 */
	Flowable<KGLoginResult> login(boolean _isUseAccount , int _loginMode,String psd);
	/**
	 * 获取列表
	 */
	Flowable<DeviceChannelsInfo> getDeviceChannels(boolean refresh);
	/**
	 * 修改userInfo
	 */
	Flowable<Boolean> updateUserInfo(KGUserInfo info);
	
}

package com.velredor.android.baapi;

import com.velredor.android.baapi.bean.KGLoginResult;
import com.velredor.android.baapi.bean.KGUserInfo;
import com.velredor.android.baapi.bean.hostchannel.DeviceChannelsInfo;
import com.velredor.android.baapi.bean.hostchannel.Host;

import j.b.f_2;

/**
 * Every operation returns its result wrapped in f_2 rather than the plain value.
 */
public interface KgAccountService {
	/**
	 * 校验是否登陆
	 */
	f_2<Boolean> queryLoginState();
	/**
	 * 获取当前host
	 */
	f_2<Host> getHost();
	
	/**
	 * 登陆
	 */
	f_2<KGLoginResult> login(boolean _isUseAccount , int _loginMode,String psd);
	/**
	 * 获取列表
	 */
	f_2<DeviceChannelsInfo> getDeviceChannels(boolean refresh);
	/**
	 * 修改userInfo
	 */
	f_2<Boolean> updateUserInfo(KGUserInfo info);
	
}

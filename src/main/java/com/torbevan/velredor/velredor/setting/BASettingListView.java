/*
 * Builds the left-hand settings list. On view creation it asks BADataCenter for the current
 * channel's phone-mute config, and only when the reply arrives does it attach a
 * BASettingListViewAdapter seeded with the mute flag, so the list has no rows until then. Row
 * clicks are dispatched by position to the matching Callback method. The mute row is the
 * exception: it toggles the config on the host directly and flips the adapter's flag. When
 * deviceType() is "BA5", rows 0, 2, 5, 6, 7 and 8 show an unsupported-feature toast and stop
 * there.
 */
package com.torbevan.velredor.velredor.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.adapter.BASettingListViewAdapter;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

/** 
* 设置页面左侧列表
*/
public class BASettingListView  extends Fragment {

	/**
	 * This field can be set directly or through setmCallBack. While it is null, clicks on callback
	 * rows do nothing beyond the BA5 check.
	 */
	public Callback mCallBack ;
	private View contentView;
	private ListView settingListView;



	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater,
					  @Nullable
					  ViewGroup container, @Nullable Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.ba_setting_list_view, container, false);

		//添加软键盘监听
		AndroidBug54971Workaround.assistActivity(contentView);
		settingListView = contentView.findViewById(R.id.setting_list_view);

		//从主机获取静音配置，调取异步方法
		BADataCenter.getInstance().fetchTelMuteConfig(BADataCenter.getInstance().currentChannelID, new BADataCenter.OnJSONResponseHandler() {
			@Override
			public void OnJSONResponseHandler(Object data, boolean isSucceed, Throwable error) {
				if (isSucceed) {
					// The cast relies on a successful reply delivering this enum as its data.
					BADataKeyValuePairModual.BA_TELMUTE_ENABLE_TYPE state = (BADataKeyValuePairModual.BA_TELMUTE_ENABLE_TYPE)data;
					switch (state) {
					case BA_TELMUTE_ENABLE_STATE:
						//开启状态
						settingListView.setAdapter(new BASettingListViewAdapter(getContext(), true));
						break;
					case BA_TELMUTE_DISENABLE_STATE:
						//关闭状态
						settingListView.setAdapter(new BASettingListViewAdapter(getContext(), false));
						break;
					// An error state is shown the same as disabled.
					case BA_TELMUTE_ERROR_STATE:
						//错误状态，设置为false
						settingListView.setAdapter(new BASettingListViewAdapter(getContext(), false));
						break;
					// Any state not listed above leaves the list without an adapter, so it shows
					// no rows.
					default:
						break;
					}
				} else {
					// A failed fetch still attaches an adapter, with mute off, so the list is
					// never left empty by a network error.
					settingListView.setAdapter(new BASettingListViewAdapter(getContext(), false));
				}
			}
		});

		//点击事件响应
		settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// This is the adapter attached in the fetch callback. Rows only exist once it is
				// set, so a click always finds it.
				final BASettingListViewAdapter listViewAdapter = (BASettingListViewAdapter) parent.getAdapter();

				// The case numbers are tied to row positions, so reordering the rows means
				// reordering these cases too.
				switch (position) {
				case 0: { //音乐派对
					if (BADataCenter.getInstance().deviceType().equals("BA5")) {
						ToastUtil.showToast(getContext(), "当前机型不支持此功能", Toast.LENGTH_SHORT);
						// This return leaves onItemClick entirely, skipping the callback below.
						return;
					}
					if(mCallBack != null) {
						mCallBack.settingListViewPartyBtnDidAction(BASettingListView.this);
					}
				}
					break;
				case 1: { //音乐来源
					if(mCallBack != null) {
						mCallBack.settingListViewAudioSourceBtnDidAction(BASettingListView.this);
					}
				}
					break;
				case 2: { //静音开关
					if (BADataCenter.getInstance().deviceType().equals("BA5")) {
						ToastUtil.showToast(getContext(), "当前机型不支持此功能", Toast.LENGTH_SHORT);
						return;
					}
					//点击静音功能,异步执行
					BADataCenter.getInstance().modifyTelMuteConfig(BADataCenter.getInstance().currentChannelID, listViewAdapter.getMute() ? BADataKeyValuePairModual.BA_TELMUTE_ENABLE_TYPE.BA_TELMUTE_DISENABLE_STATE.getValue() : BADataKeyValuePairModual.BA_TELMUTE_ENABLE_TYPE.BA_TELMUTE_ENABLE_STATE.getValue(), new BADataCenter.OnJSONResponseHandler() {
						@Override
						public void OnJSONResponseHandler(Object data, boolean isSucceed, Throwable error) {
							// The local flag flips only after the host confirms. For example, if
							// getMute() is true, the disabled value is sent, and on success
							// getMute() becomes false. A failed request leaves the row unchanged.
							if (isSucceed) {
								listViewAdapter.setMute(!listViewAdapter.getMute());
							}
						}
					});
				}
					break;
				case 3: { //房间列表
					if(mCallBack != null) {
						mCallBack.settingListViewRoomListBtnDidAction(BASettingListView.this);
					}
				}
					break;
				case 4: { //闹钟列表
					if(mCallBack != null) {
						mCallBack.settingListViewTimerListBtnDidAction(BASettingListView.this);
					}
				}
					break;
				case 5: { //互动功能
					if (BADataCenter.getInstance().deviceType().equals("BA5")) {
						ToastUtil.showToast(getContext(), "当前机型不支持此功能", Toast.LENGTH_SHORT);
						return;
					}
					if(mCallBack != null) {
						mCallBack.settingListViewTalkShowBtnDidAction(BASettingListView.this);
					}
				}
					break;
				case 6: { //音效设置
					if (BADataCenter.getInstance().deviceType().equals("BA5")) {
						ToastUtil.showToast(getContext(), "当前机型不支持此功能", Toast.LENGTH_SHORT);
						return;
					}
					if(mCallBack != null) {
						mCallBack.settingListViewSoundEffectBtnDidAction(BASettingListView.this);
					}
				}
					break;
				case 7: { //A75面板
					if (BADataCenter.getInstance().deviceType().equals("BA5")) {
						ToastUtil.showToast(getContext(), "当前机型不支持此功能", Toast.LENGTH_SHORT);
						return;
					}
					if(mCallBack != null) {
						mCallBack.settingListViewA75PanelBtnDidAction(BASettingListView.this);
					}
				}
					break;
				case 8: { //IP设置
					if (BADataCenter.getInstance().deviceType().equals("BA5")) {
						ToastUtil.showToast(getContext(), "当前机型不支持此功能", Toast.LENGTH_SHORT);
						return;
					}
					if(mCallBack != null) {
						mCallBack.settingListViewIPSettingBtnDidAction(BASettingListView.this);
					}
				}
					break;
				case 9: { //情景模式
					if(mCallBack != null) {
						mCallBack.settingListViewSceneSettingBtnDidAction(BASettingListView.this);
					}
				}
					break;
				case 10: { //关于
					if(mCallBack != null) {
						mCallBack.settingListViewAboutBtnDidAction(BASettingListView.this);
					}
				}
					break;
				// Positions past 10 are ignored.
				default:
					break;
				}
			}
		});

		return contentView;
	}

	//外部监听设置按钮
	public void setmCallBack(Callback mCallBack) {
		// A new callback replaces any earlier one, and passing null stops dispatch to callback
		// rows.
		this.mCallBack = mCallBack;
	}

	//监听器
	public interface Callback {
		/*   点击设置列表内按钮事件   */

		//点击列表内音乐派对按钮事件
		void settingListViewPartyBtnDidAction(BASettingListView view);
		//点击列表内音乐来源按钮事件
		void settingListViewAudioSourceBtnDidAction(BASettingListView view);
		//点击列表内房间列表按钮事件
		void settingListViewRoomListBtnDidAction(BASettingListView view);
		//点击列表内闹钟列表按钮事件
		void settingListViewTimerListBtnDidAction(BASettingListView view);
		//点击列表内互动功能按钮事件
		void settingListViewTalkShowBtnDidAction(BASettingListView view);
		//点击列表内音效设置按钮事件
		void settingListViewSoundEffectBtnDidAction(BASettingListView view);
		//点击列表内A75面板按钮事件
		void settingListViewA75PanelBtnDidAction(BASettingListView view);
		//点击列表内IP设置按钮事件
		void settingListViewIPSettingBtnDidAction(BASettingListView view);
		//点击列表内情景模式设置按钮事件
		void settingListViewSceneSettingBtnDidAction(BASettingListView view);
		//点击列表内关于按钮事件
		void settingListViewAboutBtnDidAction(BASettingListView view);

	}
}

/*
 * Shows and edits the host device's network settings. On creation and on each pull-to-refresh it
 * fetches the current IP info through BADataCenter, then fills the auto-IP switch and five address
 * fields from it. The fetched holder also acts as a gate: saving and toggling the switch are
 * refused with a toast until one fetch has succeeded. Saving validates the five fields with
 * checkIPInfoAvaliable and sends the resulting JSON through modifyDeviceIpAddress. On success it
 * replaces the holder with one built from that same JSON, so the page's state matches what was
 * sent.
 */
package com.torbevan.velredor.velredor.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BADeviceIPInfoDataHolder;
import com.torbevan.velredor.velredor.widget.AndroidBug54971Workaround;
import com.torbevan.velredor.velredor.widget.ToastUtil;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* 主机IP地址设置页面
*/
public class BASettingIPActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

	private ImageButton 			backBtn;
	private Button					saveBtn;
	//下拉刷新控件
	private SwipeRefreshLayout 		refreshLayout;
	//memberData
	private BADeviceIPInfoDataHolder	deviceIPInfoDataHolder;

	//五个输入框 +　一个选择框（自动IP获取开／关）
	private ImageButton				ipStaticSwitchBtn;
	/**
	 * Each of these fields is filled from the holder field of the same name on fetch, and read
	 * back under that same JSON key on save.
	 */
	private EditText 				ipAddressEditText;
	private EditText 				gateWayEditText;
	private EditText 				netMaskEditText;
	private EditText 				dns1EditText;
	private EditText 				dns2EditText;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before the findViewById calls below, or they would find nothing.
		setContentView(R.layout.ba_setting_ip_activity);
		//添加软键盘监听
		AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

		backBtn = findViewById(R.id.setting_ip_back_image_btn);
		saveBtn = findViewById(R.id.setting_ip_view_setting_image_btn);
		refreshLayout = findViewById(R.id.setting_ip_refresh_layout);

		ipStaticSwitchBtn = findViewById(R.id.setting_ip_enable_static_address_switch_btn);
		ipAddressEditText = findViewById(R.id.setting_ip_ip_address_edit_view);
		gateWayEditText = findViewById(R.id.setting_ip_gate_way_edit_view);
		netMaskEditText = findViewById(R.id.setting_ip_net_mask_edit_view);
		dns1EditText = findViewById(R.id.setting_ip_dns_1_edit_view);
		dns2EditText = findViewById(R.id.setting_ip_dns_2_edit_view);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BASettingIPActivity.this.finish();
			}
		});
		//保存IP信息点击事件
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The holder stays null until a fetch succeeds, and a later failed fetch does not
				// clear it, so saving stays allowed after any earlier success.
				if(deviceIPInfoDataHolder == null) {
					ToastUtil.showToast(BASettingIPActivity.this, "请先获取主机IP信息再进行操作", Toast.LENGTH_SHORT);
				} else {
					//检查IP地址是否合法
					final JSONObject tmp = checkIPInfoAvaliable();
					// A null result means a field failed validation and its toast is already
					// shown, so nothing is sent.
					if(tmp != null) {
						//修改IP信息
						BADataCenter.getInstance().modifyDeviceIpAddress(tmp, new BADataCenter.OnJSONResponseHandler() {
							@Override
							public void OnJSONResponseHandler(Object data, boolean isSucceed, Throwable error) {
								if (isSucceed) {
									//修改成功
									deviceIPInfoDataHolder = new BADeviceIPInfoDataHolder(tmp);
									ToastUtil.showToast(BASettingIPActivity.this, "主机IP信息更新成功", Toast.LENGTH_SHORT);
								} else {
									ToastUtil.showToast(BASettingIPActivity.this, "主机IP信息更新失败", Toast.LENGTH_SHORT);
								}
							}
						});
					}
				}
			}
		});
		//打开关闭IP自动获取按钮响应点击事件
		ipStaticSwitchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//主机IP信息为空时，不允许编辑"本地IP地址＂切换点击事件
				if(deviceIPInfoDataHolder == null) {
					ToastUtil.showToast(BASettingIPActivity.this, "请先获取主机IP信息再进行操作", Toast.LENGTH_SHORT);
					return;
				}
				//切换背景
				if(view.isSelected()) {
					ipStaticSwitchBtn.setImageResource(R.drawable.setting_party_state_00);
					ipStaticSwitchBtn.setSelected(false);
				} else {
					ipStaticSwitchBtn.setImageResource(R.drawable.setting_party_state_01);
					ipStaticSwitchBtn.setSelected(true);
				}
			}
		});


		refreshLayout.setOnRefreshListener(this);

		//获取IP信息
		BADataCenter.getInstance().fetchDeviceIpAddress(new BADataCenter.OnJSONResponseHandler() {
			@Override
			public void OnJSONResponseHandler(Object data, boolean isSucceed, Throwable error) {
				if (isSucceed) {
					//获取到主机IP信息,初始化IP类的对象，更新
					deviceIPInfoDataHolder =(BADeviceIPInfoDataHolder) data;
					//更新页面数据源
					boolean isAutoSetIp = deviceIPInfoDataHolder.autoSetIp.equals("1");
					// An autoSetIp of "1" selects the switch and shows image 01. Any other value,
					// such as "0", leaves it unselected with image 00.
					ipStaticSwitchBtn.setImageResource(isAutoSetIp? R.drawable.setting_party_state_01 : R.drawable.setting_party_state_00);
					ipStaticSwitchBtn.setSelected(isAutoSetIp);
					ipAddressEditText.setText(deviceIPInfoDataHolder.address);
					gateWayEditText.setText(deviceIPInfoDataHolder.gateway);
					netMaskEditText.setText(deviceIPInfoDataHolder.netmask);
					dns1EditText.setText(deviceIPInfoDataHolder.dns1);
					dns2EditText.setText(deviceIPInfoDataHolder.dns2);

				} else {
					ToastUtil.showToast(BASettingIPActivity.this, "获取IP信息失败，请下拉刷新重试。", Toast.LENGTH_SHORT);
				}
			}
		});
	}


	// ---- 输入合法性校验 ----
	/**
	 * 检查获取到的IP信息是否合法，输出json
	 * */
	private JSONObject checkIPInfoAvaliable() {

		JSONObject tmp = null;
		String regex = "((25[0-5]|2[0-4]\\d|[01]?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d?\\d)";
		//验证IP地址
		Pattern pattern = Pattern.compile(regex);
		
		// Fields are checked in this order and only the first invalid one is reported. In that
		// case tmp stays null and the caller sends nothing.
		if (!pattern.matcher(ipAddressEditText.getText().toString()).matches()){
			
			ToastUtil.showToast(this,"IP地址不正确，请重新填写",Toast.LENGTH_SHORT);
			
		} else if (!pattern.matcher(gateWayEditText.getText().toString()).matches()){
			
			ToastUtil.showToast(this,"网关地址不正确，请重新填写",Toast.LENGTH_SHORT);
			
		} else if (!pattern.matcher(netMaskEditText.getText().toString()).matches()){
			
			ToastUtil.showToast(this,"掩码地址不正确，请重新填写",Toast.LENGTH_SHORT);
			
		} else if (!pattern.matcher(dns1EditText.getText().toString()).matches()){
			
			ToastUtil.showToast(this,"DNS1地址不正确，请重新填写",Toast.LENGTH_SHORT);
			
		} else if (!pattern.matcher(dns2EditText.getText().toString()).matches()){
			
			ToastUtil.showToast(this,"DNS2地址不正确，请重新填写",Toast.LENGTH_SHORT);
			
		} else {
			tmp = new JSONObject();
			try {
				// The switch is sent as "1" when selected and "0" otherwise, the same encoding the
				// fetch reads back.
				tmp.put("autoSetIp", ipStaticSwitchBtn.isSelected() ?  "1" : "0");
				tmp.put("address", ipAddressEditText.getText().toString());
				tmp.put("gateway", gateWayEditText.getText().toString());
				tmp.put("netmask", netMaskEditText.getText().toString());
				tmp.put("dns1", dns1EditText.getText().toString());
				tmp.put("dns2", dns2EditText.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return tmp;
	}

	@Override //下拉刷新，重新获取IP信息
	public void onRefresh() {
		//获取IP信息
		BADataCenter.getInstance().fetchDeviceIpAddress(new BADataCenter.OnJSONResponseHandler() {
			@Override
			public void OnJSONResponseHandler(Object data, boolean isSucceed, Throwable error) {
				if (isSucceed) {
					//获取到主机IP信息,初始化IP类的对象，更新
					deviceIPInfoDataHolder =(BADeviceIPInfoDataHolder) data;
					//更新页面数据源
					boolean isAutoSetIp = deviceIPInfoDataHolder.autoSetIp.equals("1");
					ipStaticSwitchBtn.setImageResource(isAutoSetIp? R.drawable.setting_party_state_01 : R.drawable.setting_party_state_00);
					ipStaticSwitchBtn.setSelected(isAutoSetIp);
					ipAddressEditText.setText(deviceIPInfoDataHolder.address);
					gateWayEditText.setText(deviceIPInfoDataHolder.gateway);
					netMaskEditText.setText(deviceIPInfoDataHolder.netmask);
					dns1EditText.setText(deviceIPInfoDataHolder.dns1);
					dns2EditText.setText(deviceIPInfoDataHolder.dns2);

				} else {
					ToastUtil.showToast(BASettingIPActivity.this, "获取IP信息失败，请下拉刷新重试。", Toast.LENGTH_SHORT);
				}
				// The spinner is cleared after both success and failure; without this the pull
				// indicator would keep spinning.
				refreshLayout.setRefreshing(false);
			}
		});
	}
}

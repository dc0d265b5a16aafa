/*
 * Changes the account's phone number using an SMS code. onCreate finds the views before
 * loadOldPhone, because loadOldPhone reads the cached user JSON into the user field and writes the
 * masked old number into oldPhoneTv, closing the screen if nothing is cached. savePhone checks the
 * number and a six-character code and sends both with the stored token. On success it takes the
 * response data as the new token, stores it and writes the updated user back to preferences.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.helper.PhoneAuthHelper;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;

import com.alibaba.fastjson.JSON;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.User;

import java.util.Map;

public class ModifyPhoneActivity extends BaseActivity {
		
	private EditText phoneEdt,authCodeEdt;
	private TextView oldPhoneTv,getAuthCodeTv;
	/**
	 * Loaded once by loadOldPhone and changed in place by savePhone's success callback.
	 */
	private User user;
	@SuppressLint("CheckResult")
	private void savePhone(){
		String phone = phoneEdt.getText().toString();
		final boolean phoneInvalid = !PhoneAuthHelper.isValidPhone(phone);
		AppUtils.toastIfTrue(phoneInvalid, "无效的手机号码");
		if(phoneInvalid){
			return;
		}
		String code=authCodeEdt.getText().toString();
		// Only the length is checked: "123456" passes, while "12345" and "1234567" are rejected
		// before any request.
		AppUtils.toastResIfTrue(code.length()!=6,R.string.please_input_correct_code);
		if(code.length()!=6){
			return;
		}
		Map<String, Object> param=AppUtils.toMap("userToken", PublicPreferences.getInstance().getString("token", ""));
		param.put("newPhone", phone);
        param.put("msgCode", code);
		param.put("loginType", "AndroidApp");
		final Consumer<String> onError=str->{
            // Server error codes arrive as the error message text, so they are compared as
            // strings: 1003 shows the code-expiry text and 1004 the wrong-code text.
            if(String.valueOf(1003).equals(str)){
                ToastUtil.showToastRes(R.string.auth_code_expertime);
            }else if(String.valueOf(1004).equals(str)){
                ToastUtil.showToastRes(R.string.please_input_correct_code);
            }else
			ToastUtil.showToastText("网络不可用，请检查网络设置".equals(str) ? str : "修改失败");
		};
		final Consumer<String> onSuccess = str->{
			// An empty token is treated as failure even though the request itself succeeded, so
			// nothing is stored.
			boolean empty = TextUtils.isEmpty(str);
			AppUtils.toastIfTrue(empty, "修改失败");
			if(empty){
				return;
			}
			// The cached user is updated and re-serialised together with the token, so the stored
			// "user" and "token" entries stay consistent.
			user.userPhone=phone;
			user.userToken=str;
			PublicPreferences.getInstance().putString("token", str);
			PublicPreferences.getInstance().putString("user", JSON.toJSONString(user));
			ToastUtil.showToastText("修改成功");
			finish();
		};
		netWrap(ApiClient.getApi().modifyPhone(param), response->{
            onSuccess.accept((String) response.data);
        }, err->{
            onError.accept(err.getMessage());
        });
	}



	private void loadOldPhone(){
		String userStr=PublicPreferences.getInstance().getString("user", "");
		if(TextUtils.isEmpty(userStr)){
			finish();
			return;
		}
		user = JSON.parseObject(userStr, User.class);
		oldPhoneTv.setText("原手机号:"+AppUtils.maskPhone(user.userPhone));
	}

	
	private void bindListeners() {

		View cancleIv = findViewById(R.id.cancle_iv);
		cancleIv.setOnClickListener(v->{
            phoneEdt.setText("");
            phoneEdt.requestFocus();
        });
        // The number is read when the button is tapped, not when the listeners are bound.
        getAuthCodeTv.setOnClickListener(v -> PhoneAuthHelper.sendAuthCode(getAuthCodeTv, phoneEdt.getText().toString(), "modifyPhone", this));
	}


	private void findViews() {
		phoneEdt=(EditText) find(R.id.phone_number_edt);
		authCodeEdt=(EditText) find(R.id.auth_code_edt);
		oldPhoneTv=(TextView) find(R.id.old_phone_tv);
		getAuthCodeTv=(TextView) find(R.id.get_auth_code_tv);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
		setTitle("修改手机号码");
		setToolbarBack(true);
		findViews();
		loadOldPhone();
		bindListeners();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == 1) {
			savePhone();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem addItem = menu.add(1, 1, 1, "保存");
		addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onPrepareOptionsMenu(menu);
	}
}

/*
 * Changes the password by proving the old one. savePassword checks both fields against the same
 * rule (six to twenty characters, no space) and reads the phone number from the cached user JSON.
 * It sends both passwords after passing them through TokenEncoder.encode. On success the returned
 * token replaces the stored one and the screen closes; the two eye icons only switch each field
 * between masked and plain text.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import velredor.com.velredor.R;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;

import com.alibaba.fastjson.JSON;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.User;
import com.velredor.banet.codec.TokenEncoder;

import java.util.Map;

public class ModifyPwdActivity extends BaseActivity {
	
	private EditText oldPwdEdt ,newPwdEdt ;
	private ImageView oldEyeIv,eyeIv;


	
	@SuppressLint("CheckResult")
	private void savePassword(){
		Editable oldPwd = oldPwdEdt.getText();
		// For example, "abc12" (five characters) and "abc 1234" (contains a space) both fail,
		// while any 6 to 20 characters without a space pass.
		final boolean oldPwdInvalid = !(oldPwd.length() >= 6 && oldPwd.length() <= 20 && !oldPwd.toString().contains(" "));

		AppUtils.toastIfTrue(oldPwdInvalid, "原密码输入错误");
		if(oldPwdInvalid) {
			return;
		}
		
		Editable newPwd = newPwdEdt.getText();
		final boolean newPwdInvalid = !(newPwd.length() >= 6 && newPwd.length() <= 20 && !newPwd.toString().contains(" "));
		AppUtils.toastIfTrue(newPwdInvalid, "新密码长度6到20位且不包含空格");
		if(newPwdInvalid) {
			return;
		}
		
		String userStr=PublicPreferences.getInstance().getString("user", "");
		// Without a cached user there is no phone number to send, so the method returns without a
		// request or a message.
		if(TextUtils.isEmpty(userStr)){
			return;
		}
		User user = JSON.parseObject(userStr, User.class);



        Map<String, Object> param=AppUtils.toMap("userPhone", user.userPhone);
		// Both passwords go through the same encoder before being put in the request.
		param.put("oldPassword", TokenEncoder.encode(oldPwd.toString()));
		param.put("newPassword", TokenEncoder.encode(newPwd.toString()));
		param.put("loginType", "AndroidApp");
		final Consumer<String> onErorr = str-> {
            // Error code 405, carried as the message text, gets its own old-password message;
            // every other error falls back to the network-or-generic rule.
            if(String.valueOf(405).equals(str)){
                ToastUtil.showToastText("原密码错误");
            }else{
                ToastUtil.showToastText("网络不可用，请检查网络设置".equals(str) ? str : "修改失败");
            }
        };
		final Consumer<String> onSuccess= token -> {
			// The response data is the new token; it overwrites the stored "token" entry that the
			// other screens read for their requests.
			PublicPreferences.getInstance().putString("token", token);
			ToastUtil.showToastText("修改成功");
			finish();
		};
		netWrap(ApiClient.getApi().modifyPasswordByPassword( param), response->{
            onSuccess.accept((String) response.data);
        }, error->{
            onErorr.accept(error.getMessage());
        });
	}


	private void bindEyeToggles() {
        oldEyeIv.setOnClickListener(v->{
            // The selected state is flipped first and then read back, so a selected icon means
            // plain text and an unselected one means masked.
            oldEyeIv.setSelected(!oldEyeIv.isSelected());
            oldPwdEdt.setTransformationMethod(oldEyeIv.isSelected() ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            // Changing the transformation can move the cursor, so it is put back at the end of the
            // text.
            oldPwdEdt.setSelection(oldPwdEdt.getText().length());
        });

        eyeIv.setOnClickListener(v->{
            eyeIv.setSelected(!eyeIv.isSelected());
            newPwdEdt.setTransformationMethod(eyeIv.isSelected() ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            newPwdEdt.setSelection(newPwdEdt.getText().length());
        });
    }
	
	private void findViews() {
		oldPwdEdt=(EditText) find(R.id.old_pwd_edt);
		oldEyeIv=(ImageView) find(R.id.old_eye_iv);
		
		eyeIv=(ImageView) find(R.id.eye_iv);
		newPwdEdt=(EditText) find(R.id.pwd_edt);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		setTitle("修改密码");
		setToolbarBack(true);
		findViews();
		initExtras();
		bindEyeToggles();
	}

    private void initExtras() {
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == 1) {
			savePassword();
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

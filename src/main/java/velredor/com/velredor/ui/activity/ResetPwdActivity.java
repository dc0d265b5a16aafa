/*
 * Password-reset screen for a phone number and user token passed in the Intent. Without both
 * extras, the activity finishes before any view is bound. The single password field drives
 * updateDoneButton. Tapping done checks for spaces and a 6–20 length, then sends the encoded
 * password with the phone and token. On success it posts PwdModifiedEvent and closes.
 */
package velredor.com.velredor.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.PwdModifiedEvent;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.ResetPwd;
import com.velredor.banet.codec.TokenEncoder;

import org.greenrobot.eventbus.EventBus;

public class ResetPwdActivity extends BaseActivity {

    private TextView phoneTv;
    private EditText pwdEdt;
    private ImageView eyeIv;
    private TextView doneTv;
    /**
     * Filled by readIntentExtras; shown in phoneTv and sent as userPhone.
     */
    private String phoneNumber;

    /**
     * Filled by readIntentExtras and sent as userToken; it is not shown anywhere.
     */
    private String token;

    private void initListeners() {
        eyeIv.setOnClickListener(v -> {
            eyeIv.setSelected(!eyeIv.isSelected());
            pwdEdt.setTransformationMethod(eyeIv.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            //输入框光标保持在文字末尾
            pwdEdt.setSelection(pwdEdt.getText().length());
        });
        pwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateDoneButton();
            }
        });

        // Same order of checks as registration: a space is rejected first, then any length outside
        // 6–20 (e.g. 5 or 21 characters).
        doneTv.setOnClickListener(view -> {
            String pwd = pwdEdt.getText().toString();
            if (AppUtils.toastIfTrue(pwd.contains(" "), "密码不能有空格")) {
                return;
            }
            if (AppUtils.toastIfTrue(pwd.length() < 6 || pwd.length() > 20, "密码长度在6到20位")) {
                return;
            }
            ResetPwd resetPwd = new ResetPwd();
            // Only the encoded password goes into the request.
            resetPwd.newPassword = TokenEncoder.encode(pwd);
            resetPwd.userPhone = phoneNumber;
            resetPwd.userToken = token;

            // Every error message except the network-unavailable text becomes the generic
            // password-change failure message.
            Consumer<String> onError = msg -> {
                if (!"网络不可用，请检查网络设置".equals(msg)) {
                    msg = "密码修改失败";
                }
                ToastUtil.showToastText(msg);
            };
            Consumer<Object> onSuccess = data -> {
                ToastUtil.showToastText("密码修改成功");
                // Posting PwdModifiedEvent before finish lets any registered subscriber react to
                // the changed password.
                EventBus.getDefault().post(new PwdModifiedEvent());
                finish();
            };
            netWrap(ApiClient.getApi().modifyPasswordByMsgCode(resetPwd),
                    result -> onSuccess.accept(result.data),
                    t -> onError.accept(t.getMessage()));
        });

    }

    private void initViews() {
        phoneTv = (TextView) findViewById(R.id.phone_number_tv);
        phoneTv.setText(phoneNumber);
        pwdEdt = (EditText) findViewById(R.id.pwd_edt);
        eyeIv = (ImageView) findViewById(R.id.eye_iv);
        doneTv = find(R.id.done_tv);
    }

    /**
     * Only the password field affects the button here, since the phone number is fixed and not
     * editable.
     */
    private void updateDoneButton() {
        boolean enable = true;
        enable = pwdEdt.getText().length() > 0 && enable;
        if (doneTv.isEnabled()) {
            if (!enable) {
                doneTv.setEnabled(false);
            }
        } else {
            if (enable) {
                doneTv.setEnabled(true);
            }
        }
    }

    private boolean readIntentExtras() {
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        //用户token；
        token = getIntent().getStringExtra("token");
        // Returns false if either extra is missing or empty, and onCreate then closes the screen.
        return !TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(token);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        setTitle(getString(R.string.reset_pwd));
        setToolbarBack(true);
        // Returning right after finish skips initViews and initListeners, so no view is bound with
        // a missing phone or token.
        if (!readIntentExtras()) {
            finish();
            return;
        }
        initViews();
        initListeners();
    }

}

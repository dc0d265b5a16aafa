/*
 * Links a WeChat or QQ login to a phone number by SMS code. The "sdkLogin" extra carries the
 * third-party login data, and "isWechatLogin" picks the variant, which sets the code type, the
 * hint text and the bind API that is called. The login button is enabled while both fields hold
 * text. On tap the phone and code are checked, copied into sdkLogin and sent through netWrap. On
 * success the callback stores the session, posts LoginSuccessEvent and opens MainActivity.
 */
package velredor.com.velredor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.LoginSuccessEvent;
import velredor.com.velredor.helper.PhoneAuthHelper;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;

import com.alibaba.fastjson.JSON;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Result;
import com.velredor.banet.bean.SdkLogin;
import com.velredor.banet.bean.User;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class UnionLoginActivity extends BaseActivity {
    private EditText phoneEdit;
    private EditText authCodeEdit;
    private TextView getAuthCodeView;
    private TextView loginButton;
    private TextView topHintView;
    private SdkLogin sdkLogin;
    private boolean isWechatLogin;

    private void initListeners() {
        // The code type is chosen once, here, so isWechatLogin must already be read from the
        // intent when this runs.
        String type = isWechatLogin ? "wxBind" : "qqBind";
        getAuthCodeView.setOnClickListener(view -> {
            PhoneAuthHelper.sendAuthCode(getAuthCodeView, phoneEdit.getText().toString(), type, this);
        });
        addTextWatchers();
        loginButton.setOnClickListener(v -> {
            String phone = phoneEdit.getText().toString();
            boolean phoneValid = PhoneAuthHelper.isValidPhone(phone);
            // Each check shows a toast and ends the tap when it fails; the code must be exactly
            // six characters long.
            if (AppUtils.toastIfTrue(!phoneValid, "无效的手机号码")) {
                return;
            }
            String code = authCodeEdit.getText().toString();
            if (AppUtils.toastResIfTrue(code.length() != 6, R.string.please_input_correct_code)) {
                return;
            }
            // The bind request reuses the object from the intent, now carrying the phone and code.
            sdkLogin.userPhone = phone;
            sdkLogin.msgCode = code;

            netWrap(isWechatLogin ? ApiClient.getApi().wxBindByMsgCode(sdkLogin) : ApiClient.getApi().qqBindByMsgCode(sdkLogin),
                    createBindCallback(), throwable -> {
                // Every error that reaches this handler shows the same bind-error toast.
                ToastUtil.showToastRes(R.string.bind_error);
            });

        });
    }

    private void initViews() {
        phoneEdit = find(R.id.phone_number_edt);
        authCodeEdit = find(R.id.auth_code_edt);
        getAuthCodeView = find(R.id.get_auth_code_tv);
        loginButton = find(R.id.login_tv);
        topHintView = find(R.id.top_hint_tv);

        topHintView.setText(isWechatLogin ? "关联后你的微信账号和手机账号都可以登录" : "关联后你的QQ账号和手机账号都可以登录");

    }

    private void updateLoginButtonState() {
        // Only non-empty text is required here; the stricter phone and code checks run on tap.
        boolean codeOk = authCodeEdit.getText().length() > 0;
        boolean enable = phoneEdit.getText().length() > 0 && codeOk;
        // setEnabled is called only when the state actually changes.
        if (loginButton.isEnabled()) {
            if (!enable) {
                loginButton.setEnabled(false);
            }
        } else {
            if (enable) {
                loginButton.setEnabled(true);
            }
        }
    }

    private void addTextWatchers() {
        // One watcher serves both fields and re-evaluates the button after any edit.
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        };

        phoneEdit.addTextChangedListener(tw);
        authCodeEdit.addTextChangedListener(tw);
    }

    private Consumer<Result<User>> createBindCallback() {
        return result -> {
            // result.success holds a status code: 200 is success, 1003 and 1004 each map to their
            // own code message, and any other value shows the generic bind error.
            switch (result.success) {
                case 200:
                    ToastUtil.showToastText("绑定成功");
                    // The token, the user as JSON and the user id go under the same keys that
                    // SettingActivity removes on logout.
                    PublicPreferences.getInstance().putString("token", result.data.userToken);
                    PublicPreferences.getInstance().putString("user", JSON.toJSONString(result.data));
                    PublicPreferences.getInstance().putString("userId", result.data.userId);
                    EventBus.getDefault().post(new LoginSuccessEvent());
                    startActivity(new Intent(this, MainActivity.class));
                    // Finishing after MainActivity starts keeps this screen out of the back stack.
                    finish();
                    break;
                case 1003:
                    ToastUtil.showToastRes(R.string.auth_code_expertime);
                    break;
                case 1004:
                    ToastUtil.showToastRes(R.string.please_input_correct_code);
                    break;
                default:
                    ToastUtil.showToastRes(R.string.bind_error);
                    break;
            }
        };
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        sdkLogin = intent.getParcelableExtra("sdkLogin");
        if (sdkLogin == null) {
            finish();
        }
        // When the flag is absent the QQ variant is used.
        isWechatLogin = intent.getBooleanExtra("isWechatLogin", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_union_login);
        // Extras are read first because initViews and initListeners both depend on isWechatLogin.
        readIntentExtras();
        setTitle(getString(R.string.union_login));
        setToolbarBack(true);
        initViews();
        initListeners();


    }
}

/*
 * Registration screen that collects a phone number, a password and an SMS code, checks them
 * locally, and sends one register request. Edits to any of the three fields re-run
 * updateDoneButton, which keeps the done button enabled only while all three are non-empty.
 * Tapping done runs the checks in a fixed order. It then encodes the password and posts a
 * RegisterInfo through netWrap. A 200 result closes the screen; anything else shows a message.
 */
package velredor.com.velredor.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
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
import velredor.com.velredor.helper.PhoneAuthHelper;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.RegisterInfo;
import com.velredor.banet.bean.Result;
import com.velredor.banet.bean.User;
import com.velredor.banet.codec.TokenEncoder;

public class RegisterActivity extends BaseActivity {

    private EditText authCodeEdt;
    private TextView getAuthCodeTv;
    private EditText phoneEdt;
    private EditText pwdEdt;
    private ImageView eyeIv;
    private TextView doneTv;
    private TextView fastLoginTv;

    /**
     * enable is ANDed with each field's length check, so it stays true only if all three fields
     * have text. setEnabled is called only when the state actually changes.
     */
    private void updateDoneButton() {
        boolean enable = true;
        enable = authCodeEdt.getText().length() > 0 && enable;
        enable = pwdEdt.getText().length() > 0 && enable;
        enable = phoneEdt.getText().length() > 0 && enable;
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

    private void addTextWatchers() {
        // One watcher is shared by all three fields, so an edit to any of them re-evaluates the
        // button from the current text of all three.
        TextWatcher textWatcher = new TextWatcher() {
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
        };
        phoneEdt.addTextChangedListener(textWatcher);
        pwdEdt.addTextChangedListener(textWatcher);
        authCodeEdt.addTextChangedListener(textWatcher);
    }


    private void initTermsText() {
        TextView termsTv = find(R.id.user_terms_tv);
        termsTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsTv.setOnClickListener(v -> {
            startActivity(new Intent(RegisterActivity.this, RegisterAgreementActivity.class));
        });
    }

    private void initListeners() {
        findViewById(R.id.cancle_iv).setOnClickListener(v -> {
            phoneEdt.setText("");
            phoneEdt.requestFocus();
        });

        // The selected state of the eye icon means the password is shown as plain text; it is
        // toggled first, then read back to choose the transformation.
        eyeIv.setOnClickListener(v -> {
            eyeIv.setSelected(!eyeIv.isSelected());
            pwdEdt.setTransformationMethod(eyeIv.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            //输入框光标保持在文字末尾
            pwdEdt.setSelection(pwdEdt.getText().length());
        });

        getAuthCodeTv.setOnClickListener(v -> {
            // The current phone text is passed as-is, with "register" as the purpose; the phone
            // format check here runs only on done, not before sending a code.
            PhoneAuthHelper.sendAuthCode(getAuthCodeTv, phoneEdt.getText().toString(), "register", RegisterActivity.this);
        });

        fastLoginTv.setOnClickListener(v -> {
            onBackPressed();
        });

        addTextWatchers();

        // The checks run in order and stop at the first failure, whose message is toasted. For
        // example, "abc 12345" fails on the space. "abc12" (5 chars) fails the 6–20 length rule. A
        // 5-digit code fails the exact-length-6 rule.
        doneTv.setOnClickListener(v -> {
            String phoneNumber = phoneEdt.getText().toString();
            String pwd = pwdEdt.getText().toString();
            String authCode = authCodeEdt.getText().toString();
            if (AppUtils.toastIfTrue(!PhoneAuthHelper.isValidPhone(phoneNumber), "手机号码格式错误")) {
                return;
            }
            if (AppUtils.toastIfTrue(pwd.contains(" "), "密码不能有空格")) {
                return;
            }
            if (AppUtils.toastIfTrue(pwd.length() < 6 || pwd.length() > 20, "密码长度在6到20位")) {
                return;
            }
            if (AppUtils.toastIfTrue(authCode.length() != 6, "验证码错误")) {
                return;
            }
            showProgressDialog();
            // Only the encoded form of the password is put into the request, never the raw text.
            RegisterInfo registerInfo = new RegisterInfo(new User(phoneNumber, TokenEncoder.encode(pwd)), authCode);
            // Any error message other than the network-unavailable text is replaced by the generic
            // registration-failure message, so raw throwable messages are not shown.
            Consumer<String> onError = msg -> {
                if (!"网络不可用，请检查网络设置".equals(msg)) {
                    msg = "注册失败";
                }
                ToastUtil.showToastText(msg);
            };
            Consumer<Result> onSuccess = result -> {
                // The screen closes only when success equals 200. Otherwise the server's error
                // text is shown if it has one, with a generic failure message as the fallback.
                if(result.success == 200) {
                    ToastUtil.showToastText("注册成功");
                    finish();
                } else if(!TextUtils.isEmpty(result.error)){
                    ToastUtil.showToastText(result.error);
                } else {
                    ToastUtil.showToastText("注册失败");
                }
            };
            // netWrap takes the request together with both callbacks; a throwable is reduced to
            // its message before reaching onError.
            netWrap(ApiClient.getApi().register(registerInfo),
                    result -> onSuccess.accept(result),
                    t -> onError.accept(t.getMessage()));
        });
    }

    private void initViews() {
        initTermsText();
        phoneEdt = (EditText) findViewById(R.id.phone_number_edt);
        pwdEdt = (EditText) findViewById(R.id.pwd_edt);
        eyeIv = (ImageView) findViewById(R.id.eye_iv);
        authCodeEdt = (EditText) findViewById(R.id.auth_code_edt);
        getAuthCodeTv = (TextView) findViewById(R.id.get_auth_code_tv);
        doneTv = find(R.id.done_tv);
        fastLoginTv = find(R.id.fast_login_tv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the views, and initViews must run
        // before initListeners, which uses those fields.
        setContentView(R.layout.activity_register);
        setTitle(getString(R.string.register));
        setToolbarBack(true);
        initViews();
        initListeners();
    }
}

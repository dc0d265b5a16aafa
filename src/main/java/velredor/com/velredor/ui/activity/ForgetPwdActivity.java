/*
 * Runs the first step of password recovery: the user enters a phone number and a six-character SMS
 * code, and the screen asks the server to check that code. Both text fields share one watcher that
 * keeps the next button's enabled state in step with their contents. The next button checks the
 * input locally, calls checkMsgCode and, on success, opens ResetPwdActivity with the phone number
 * and the token returned by the server. The activity is registered on EventBus from onCreate to
 * onDestroy, so a PwdModifiedEvent can close it.
 */
package velredor.com.velredor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.PwdModifiedEvent;
import velredor.com.velredor.helper.PhoneAuthHelper;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.SdkLogin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPwdActivity extends BaseActivity {


    private EditText phoneNumberEdt;
    private EditText authCodeEdt;
    private TextView nextButton;
    private TextView authCodeButton;

    /**
     * Enables the next button only when both fields hold at least one character, and calls
     * setEnabled only when the state flips; for example, clearing the code field while the button
     * is enabled disables it, while typing more digits into a full form changes nothing.
     */
    private void updateNextButton() {
        boolean hasNum = authCodeEdt.getText().length() > 0;
        boolean hasPhone = phoneNumberEdt.getText().length() > 0;
        boolean rightStyle = hasNum && hasPhone;
        boolean currentStyle = nextButton.isEnabled();
        if (currentStyle) {
            if (!rightStyle) {
                nextButton.setEnabled(false);
            }
        } else {
            if (rightStyle) {
                nextButton.setEnabled(true);
            }
        }
    }

    private void bindTextWatchers() {
        // One watcher instance serves both fields, so an edit in either one re-evaluates the
        // button.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        };
        phoneNumberEdt.addTextChangedListener(watcher);
        authCodeEdt.addTextChangedListener(watcher);
    }

    private void initListeners() {
        bindTextWatchers();
        authCodeButton.setOnClickListener(v -> {
            String phone = phoneNumberEdt.getText().toString();
            // The phone text is passed as typed, without the validity check the next button makes;
            // the button view, the "modifyPassword" tag and this activity go to the helper with
            // it.
            PhoneAuthHelper.sendAuthCode(authCodeButton, phone, "modifyPassword", this);
        });
        nextButton.setOnClickListener(v -> {
            String phone = phoneNumberEdt.getText().toString();
            // A true result ends the click here, before any request is built.
            if (AppUtils.toastResIfTrue(!PhoneAuthHelper.isValidPhone(phone), R.string.error_phone_number)) {
                return;
            }
            String code = authCodeEdt.getText().toString();
            // The code must be exactly six characters: "12345" or "1234567" stop here, while
            // "123456" goes on.
            if (AppUtils.toastResIfTrue(code.length() != 6, R.string.please_input_correct_code)) {
                return;
            }

            SdkLogin submit = new SdkLogin();
            submit.msgCode = code;
            submit.userPhone = phone;
            submit.loginType = "AndroidApp";

            // Maps the failure message to a toast: "1003" gives the expired-code text, "1004" the
            // wrong-code text, the network-unavailable message is shown as it is, and any other
            // message becomes a generic check-failed text.
            Consumer<String> onFail = msg -> {
                if (String.valueOf(1003).equals(msg)) {
                    ToastUtil.showToastRes(R.string.auth_code_expertime);
                } else if (String.valueOf(1004).equals(msg)) {
                    ToastUtil.showToastRes(R.string.please_input_correct_code);
                } else {
                    ToastUtil.showToastText("网络不可用，请检查网络设置".equals(msg) ? msg : "验证码校验失败");
                }
            };
            // The server's data is forwarded as the token that ResetPwdActivity receives along
            // with the phone number.
            Consumer<String> onSuccess = nextToken -> {
                Intent intent = new Intent(ForgetPwdActivity.this, ResetPwdActivity.class);
                intent.putExtra("phoneNumber", phone);
                intent.putExtra("token", nextToken);
                startActivity(intent);
            };
            // netWrap sends the result's data to onSuccess and the exception's message to onFail.
            netWrap(ApiClient.getApi().checkMsgCode(submit)
                    , result -> onSuccess.accept(result.data)
                    , e -> onFail.accept(e.getMessage()));
        });
        this.findViewById(R.id.cancle_iv).setOnClickListener(v -> {
            phoneNumberEdt.setText("");
            phoneNumberEdt.requestFocus();
        });
    }

    private void initViews() {
        phoneNumberEdt = (EditText) find(R.id.phone_number_edt);
        authCodeEdt = (EditText) find(R.id.auth_code_edt);
        nextButton = (TextView) find(R.id.next_tv);
        authCodeButton = (TextView) find(R.id.get_auth_code_tv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        setTitle(getString(R.string.forget_pwd_));
        setToolbarBack(true);
        initViews();
        initListeners();
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Finishes this screen when a password change is announced, so the user does not come back to
     * the code step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pwdEditSuccess(PwdModifiedEvent count) {
        finish();
    }

}

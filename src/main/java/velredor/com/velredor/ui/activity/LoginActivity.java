/*
 * Lets the user sign in with a phone and password, a phone and SMS code, or a WeChat or QQ account
 * through ShareSDK, and opens the main screen on success. onCreate goes straight to MainActivity
 * when a token is already stored, then inflates the layout, binds views, applies the current mode
 * and wires listeners. The isPwdLogin flag decides which input row is visible, which field enables
 * the login button and which request login() sends. Every request path hands its Result<User> to
 * the callback built by createLoginCallback. On success that callback stores the token, the user
 * JSON and the userId in PublicPreferences before opening MainActivity; otherwise it reacts to the
 * result code.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import velredor.com.velredor.R;
import velredor.com.velredor.event.LoginSuccessEvent;
import velredor.com.velredor.helper.PhoneAuthHelper;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.LoginInfo;
import com.velredor.banet.bean.MsgLogin;
import com.velredor.banet.bean.Result;
import com.velredor.banet.bean.SdkLogin;
import com.velredor.banet.bean.User;
import com.velredor.banet.codec.TokenEncoder;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    private EditText phoneEdit, pwdEdit, authCodeEdit;
    private TextView loginButton, forgetPwdView, wechatView, qqView, msgOrPwdView, getAuthCodeView;
    private View pwdLayout, authCodeLayout;
    private ImageView eyeIcon;
    /**
     * Starts false, so the password row shows first, and msgOrPwdView toggles it. When true, the
     * SMS-code row is visible and login() sends the code request.
     */
    private boolean isPwdLogin;
    /**
     * Public so the ARouter injector can assign it from the "reLogin" extra; when true, onCreate
     * shows the session-expired toast.
     */
    public boolean reLogin;

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.phone_number_edt);
        // Prefills the phone field only when the launcher passed a non-empty "phoneNumber" extra.
        String phoneNumber = getIntent().getStringExtra("phoneNumber");

        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
        }
        pwdEdit = (EditText) findViewById(R.id.pwd_edt);
        eyeIcon = (ImageView) findViewById(R.id.eye_iv);
        authCodeEdit = (EditText) findViewById(R.id.auth_code_edt);
        getAuthCodeView = (TextView) findViewById(R.id.get_auth_code_tv);
        loginButton = (TextView) findViewById(R.id.login_tv);
        forgetPwdView = (TextView) findViewById(R.id.forget_pwd_tv);
        wechatView = (TextView) findViewById(R.id.wechat_tv);
        qqView = (TextView) findViewById(R.id.qq_tv);
        msgOrPwdView = (TextView) findViewById(R.id.msg_or_pwd_login);
        setDrawableTop(wechatView, R.drawable.vd_wechat);
        setDrawableTop(qqView, R.drawable.vd_qq);
        authCodeLayout = findViewById(R.id.auth_code_layout);
        pwdLayout = findViewById(R.id.pwd_layout);
    }

    private void login() {
        // The SdkLogin is null here; only the 1005/1006 branches read it, forwarding it as an
        // extra to UnionLoginActivity.
        Consumer<Result<User>> callback = createLoginCallback(null);
        // True means the SMS-code row is the visible one (see updateLoginMode), so the code
        // request goes out; otherwise the password request does.
        if (isPwdLogin) {
            loginByMsgCode(callback);
        } else {
            loginByPassword(callback);
        }
    }

    private void updateLoginButton() {
        boolean enable;
        // Only the field of the visible mode counts. For example, in code mode with the phone
        // filled and the code empty, the button stays disabled whatever the password field holds.
        if (isPwdLogin) {
            enable = !(authCodeEdit.getText().length() <= 0);
        } else {
            enable = !(pwdEdit.getText().length() <= 0);
        }
        loginButton.setEnabled(phoneEdit.getText().length() > 0 &&
                enable);
    }

    private void addTextWatchers() {
        // One watcher is shared by all three fields, so an edit in any of them, even the hidden
        // one, recomputes the button state.
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        };
        phoneEdit.addTextChangedListener(watcher);
        pwdEdit.addTextChangedListener(watcher);
        authCodeEdit.addTextChangedListener(watcher);
    }

    private Consumer<Result<User>> createLoginCallback(SdkLogin sdkLogin) {
        // For the network paths this runs on the main thread, because each subscription applies
        // the IO-to-main schedulers. The switch keys on the result's success code.
        Consumer<Result<User>> callback = result -> {
            switch (result.success) {
                case 200:
                    // 登录成功
                    PublicPreferences.getInstance().putString("token", result.data.userToken);
                    PublicPreferences.getInstance().putString("user", JSON.toJSONString(result.data));
                    PublicPreferences.getInstance().putString("userId", result.data.userId);
                    Intent intent = new Intent(this, MainActivity.class);
                    // MainActivity reads this flag in onNewIntent to reconnect IoT for the newly
                    // stored user.
                    intent.putExtra("initIot", true);
                    startActivity(intent);
                    finish();
                    break;
                case 1004:
                    ToastUtil.showToastRes(R.string.please_input_correct_code);
                    break;
                case 1003:
                    ToastUtil.showToastRes(R.string.auth_code_expertime);
                    break;
                case 406:
                    ToastUtil.showToastRes(R.string.account_or_pwd_error);
                    break;
                // Both codes open UnionLoginActivity with the platform login data, and 1006 also
                // flags it as a WeChat login. This screen stays open in that case.
                case 1005:
                case 1006:
                    Intent unionLoginIntent = new Intent(LoginActivity.this, UnionLoginActivity.class);
                    unionLoginIntent.putExtra("sdkLogin", sdkLogin);
                    if (result.success == 1006) {
                        unionLoginIntent.putExtra("isWechatLogin", true);
                    }
                    startActivity(unionLoginIntent);
                    break;
                default:
                    ToastUtil.showToastRes(R.string.login_error);
                    break;
            }
        };
        return callback;
    }

    @SuppressLint("CheckResult")
    private void loginByMsgCode(Consumer<Result<User>> callback) {
        String phone = phoneEdit.getText().toString();
        // Toasts and returns on an invalid phone before the code is checked, so at most one
        // message appears.
        AppUtils.toastIfTrue(!PhoneAuthHelper.isValidPhone(phone), "无效的手机号码");
        if (!PhoneAuthHelper.isValidPhone(phone)) {
            return;
        }
        String code = authCodeEdit.getText().toString();
        // Requires exactly six characters: "12345" or "1234567" shows the toast and stops.
        AppUtils.toastResIfTrue(code.length() != 6, R.string.please_input_correct_code);
        if (code.length() != 6) {
            return;
        }
        MsgLogin msgLogin = new MsgLogin();
        StringBuilder stringBuilder = new StringBuilder();
        // Phone and code are joined with "|" before encoding; for phone P and code 123456, the
        // plain text is "P|123456".
        stringBuilder.append(phone).append("|").append(code);
        msgLogin.msgInfo = TokenEncoder.encode(stringBuilder.toString());
        msgLogin.loginType = "AndroidApp";
        showProgressDialog();
        // The disposable is handed to BaseActivity through addDisposable. doFinally closes the
        // dialog after either success or error.
        addDisposable(ApiClient.getApi().loginMsg(msgLogin)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .doFinally(this::closeProgressDialog)
                .subscribe(callback::accept,
                        e -> ToastUtil.showToastText("登录失败")));
    }

    private void updateLoginMode() {
        // In the code-row state the toggle shows the pwd label and icon; in the password-row state
        // it shows the msg label and icon.
        msgOrPwdView.setText(isPwdLogin ? R.string.pwd : R.string.msg);
        setDrawableTop(msgOrPwdView,
                isPwdLogin ? R.drawable.vd_login_method_pwd : R.drawable.vd_msg);
        authCodeLayout.setVisibility(isPwdLogin ? View.VISIBLE : View.GONE);
        pwdLayout.setVisibility(isPwdLogin ? View.GONE : View.VISIBLE);
    }

    private void setThirdPartyListeners() {
        // The WeChat branch continues to thirdPartyLogin after the toast even when the package is
        // absent, while the QQ branch stops there.
        wechatView.setOnClickListener(v -> {
            boolean installed = AppUtils.getInstalledPackageInfo("com.tencent.mm") != null;
            if (!installed) {
                ToastUtil.showToastText("未安装微信");
            }
            thirdPartyLogin(Wechat.NAME);
        });
        qqView.setOnClickListener(v -> {
            boolean installed = AppUtils.getInstalledPackageInfo("com.tencent.mobileqq") != null;
            if (!installed) {
                ToastUtil.showToastText("未安装QQ");
            } else {
                thirdPartyLogin(QQ.NAME);
            }
        });
        msgOrPwdView.setOnClickListener(v -> {
            // Flipping the mode changes the visible row and re-evaluates the button, since the
            // required field changes with it.
            isPwdLogin = !isPwdLogin;
            updateLoginMode();
            updateLoginButton();
        });
    }

    @SuppressLint("CheckResult")
    private void loginByPassword(Consumer<Result<User>> callback) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.userPhone = phoneEdit.getText().toString();
        // isPasswordValid checks both the phone and the password field, so a failure in either
        // shows the same account-or-password toast.
        AppUtils.toastResIfTrue(!isPasswordValid(loginInfo.userPhone),
                R.string.account_or_pwd_error);
        if (!isPasswordValid(loginInfo.userPhone)) {
            return;
        }
        // Only the password is encoded; the phone is sent as typed.
        loginInfo.password = TokenEncoder.encode(pwdEdit.getText().toString());
        loginInfo.loginType = "AndroidApp";
        showProgressDialog();
        addDisposable(ApiClient.getApi().login(loginInfo)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .doFinally(this::closeProgressDialog)
                .subscribe(callback,
                        e -> ToastUtil.showToastText("登录失败")));
    }

    private boolean isPasswordValid(String userPhone) {
        Editable password = pwdEdit.getText();
        // Accepts 6 to 20 characters with no space: "abcdef" passes, while "abc def" and a
        // 21-character value fail.
        boolean pwdResult = password.length() >= 6 && password.length() <= 20 && !password.toString().contains(" ");
        boolean phoneResult = PhoneAuthHelper.isValidPhone(userPhone);
        return phoneResult && pwdResult;
    }

    private void thirdPartyLogin(String platName) {
        // The listener's onError, onCancel or onComplete closes this dialog.
        showProgressDialog();
        Platform plat = ShareSDK.getPlatform(platName);
        // Drops any stored account for the platform before the listener is attached, so each
        // attempt authorizes again.
        plat.removeAccount(true);
        plat.setPlatformActionListener(new PlatformLoginListener(this));
        // Starts authorization and fetches the user's info; the outcome arrives at
        // PlatformLoginListener.
        plat.showUser(null);
    }

    static class PlatformLoginListener implements PlatformActionListener {
        private LoginActivity activity;

        public PlatformLoginListener(LoginActivity activity) {
            WeakReference<LoginActivity> weakReference = new WeakReference<>(activity);
            this.activity = weakReference.get();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            throwable.printStackTrace();
            activity.closeProgressDialog();
        }

        @SuppressLint("CheckResult")
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // If no activity is held, this toasts and returns before anything else is touched.
            AppUtils.toastIfTrue(activity == null, "登录失败");
            if (activity == null) {
                return;
            }
            activity.closeProgressDialog();
            // The platform database supplies the openID, the access token and the user name; its
            // platform name chooses between the QQ and WeChat requests.
            PlatformDb platformDb = platform.getDb();
            String platformNname = platformDb.getPlatformNname();
            SdkLogin sdkLogin = new SdkLogin();
            sdkLogin.openID = platformDb.getUserId();
            sdkLogin.accesstoken = platformDb.getToken();
            sdkLogin.loginType = "AndroidApp";
            if (QQ.NAME.equals(platformNname)) {
                sdkLogin.oauthConsumerKey = "YOUR_QQ_APP_ID";
            }
            // The QQ name goes to loginQq; any other platform name goes to loginWx.
            io.reactivex.Flowable<Result<User>> api = QQ.NAME.equals(platformNname) ? ApiClient.getApi().loginQq(sdkLogin)
                    : ApiClient.getApi().loginWx(sdkLogin);
            // doOnNext fills qqInfo or wxInfo before the subscriber runs. That way the SdkLogin
            // handed to createLoginCallback, and on to UnionLoginActivity for 1005/1006, carries
            // the user name.
            io.reactivex.Flowable<Result<User>> observalbe = api.doOnNext(result -> {
                if (QQ.NAME.equals(platformNname)) {
                    sdkLogin.qqInfo = platformDb.getUserName();
                } else {
                    sdkLogin.wxInfo = platformDb.getUserName();
                }
            });
            // Reopens the dialog closed above, now for the server request; posting it keeps the
            // dialog call on the UI thread whichever thread ShareSDK calls back on.
            activity.runOnUiThread(() -> activity.showProgressDialog());
            observalbe.compose(RxSchedulers.applyIoMainSchedulers())
                    .doFinally(() -> activity.closeProgressDialog())
                    .subscribe(result -> activity.createLoginCallback(sdkLogin).accept(result),
                            e -> ToastUtil.showToastText(activity.getString(R.string.login_error)));
        }

        @Override
        public void onCancel(Platform platform, int i) {
            activity.closeProgressDialog();
        }
    }

    private void setDrawableTop(TextView view, int resId) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), resId, null);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
        // intrinsic size first; the icon then gets a 6dp gap below it.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(null, drawable, null, null);
        view.setCompoundDrawablePadding(AppUtils.dpToPxInt(6.0F));
    }

    private void initListeners() {
        View cancleIv = findViewById(R.id.cancle_iv);
        // Clears and refocuses the phone field; the text watcher then disables the login button.
        cancleIv.setOnClickListener(v -> {
            phoneEdit.setText("");
            phoneEdit.requestFocus();
        });
        eyeIcon.setOnClickListener(v -> {
            eyeIcon.setSelected(!eyeIcon.isSelected());
            // A selected eye shows plain text and an unselected one masks it.
            pwdEdit.setTransformationMethod(eyeIcon.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            // Puts the cursor back at the end of the text after the transformation changes.
            pwdEdit.setSelection(pwdEdit.getText().length());
        });

        forgetPwdView.setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
        });

        loginButton.setOnClickListener(v -> {
            login();
        });

        getAuthCodeView.setOnClickListener(v -> {
            // Passes the button view, the current phone text, the "login" tag and this activity to
            // PhoneAuthHelper.
            PhoneAuthHelper.sendAuthCode(getAuthCodeView, phoneEdit.getText().toString(), "login", LoginActivity.this);
        });
        addTextWatchers();
        setThirdPartyListeners();
        View fastRegisterTv = findViewById(R.id.fast_register_tv);
        fastRegisterTv.setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
        });

        View haveProblemsTv = findViewById(R.id.hava_problems_tv);
        haveProblemsTv.setOnClickListener(v -> {
            startActivity(new Intent(this, ProblemsActivity.class));
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent event) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before reLogin is read below, because the generated injector fills it from the
        // intent.
        ARouter.getInstance().inject(this);
        // 自动登录
        if (!TextUtils.isEmpty(PublicPreferences.getInstance().getString("token", ""))) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        if (reLogin) {
            ToastUtil.showToastText("身份验证失效，请重新登录");
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_login);
        initViews();
        updateLoginMode();
        initListeners();
        // Registered here and unregistered in onDestroy, so events reach it for the activity's
        // whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Account and security screen with entries to change the phone number, change the password, manage
 * bound accounts and delete the account. Deletion goes from a confirmation dialog to
 * deleteAccount, which encodes the stored phone number and token and sends a delete request. The
 * request runs on IO, and its result is handled on the main thread. On success, logout clears the
 * stored login keys, disconnects the IoT connection, posts LoginOutEvent, opens the login screen
 * and finishes this one.
 */
package velredor.com.velredor.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import velredor.com.velredor.R;
import velredor.com.velredor.event.LoginOutEvent;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.baselib.weiget.DialogFactroy;
import velredor.com.iot.IotConnection;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.User;
import com.velredor.banet.bean.UserDelete;
import com.velredor.banet.codec.TokenEncoder;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号与安全页面
 *
 */

public class AccountSafeActivity extends BaseActivity {
    private void logout() {
        // Removes exactly these five preference keys; any other stored keys are left untouched.
        PublicPreferences.getInstance().removeValue("user");
        PublicPreferences.getInstance().removeValue("token");
        PublicPreferences.getInstance().removeValue("userId");
        PublicPreferences.getInstance().removeValue("pushOff");
        PublicPreferences.getInstance().removeValue("searchHistory");
        IotConnection.disconnect();
        // Posted after the keys are cleared and the connection is closed, so subscribers react to
        // a state that is already logged out.
        EventBus.getDefault().post(new LoginOutEvent());
        startActivity(new Intent(AccountSafeActivity.this, LoginActivity.class));
        finish();
    }

    private void deleteAccount() {
        User user = User.SPGet();
        String token = PublicPreferences.getInstance().getString("token", "");
        // With no stored user or an empty token, no request is sent and the user is asked to log
        // in again.
        if (user == null || TextUtils.isEmpty(token)) {
            ToastUtil.showToastText("注销失败，请重新登录后重试！");
            return;
        }
        UserDelete userDelete = new UserDelete();
        // The encoder input joins the phone, token and a fixed login type with "|". For example,
        // phone "123" and token "abc" give "123|abc|AndroidApp".
        userDelete.userInfo = TokenEncoder.encode(user.userPhone + "|" + token + "|AndroidApp");
        userDelete.loginType = "AndroidApp";
        showProgressDialog();
        addDisposable(ApiClient.getApi().deleteUser(userDelete).compose(RxSchedulers.applyIoMainSchedulers())
                .doFinally(this::closeProgressDialog)
                .subscribe(result -> {
                    // Success is signalled by the value 200 in the success field. Any other value
                    // shows the server's error text, and the user stays logged in.
                    if (result.success == 200) {
                        ToastUtil.showToastText("已注销帐号");
                        logout();
                    } else {
                        ToastUtil.showToastText(result.error);
                    }
                }, throwable -> ToastUtil.showToastText("注销失败" + throwable.getMessage())));
    }


    private void initListeners() {
        find(R.id.modify_phone_layout).setOnClickListener(view -> startActivity(new Intent(AccountSafeActivity.this, ModifyPhoneActivity.class)));
        find(R.id.modify_pwd_layout).setOnClickListener(view -> startActivity(new Intent(AccountSafeActivity.this, ModifyPwdActivity.class)));
        find(R.id.bind_accout_layout).setOnClickListener(view -> startActivity(new Intent(AccountSafeActivity.this, BindAccoutActivity.class)));
        find(R.id.delete_accout_layout).setOnClickListener(view -> showDeleteAccountDialog());
    }

    public void showDeleteAccountDialog() {
        // The labels are swapped on purpose for this prompt: the negative button carries the
        // delete label and the positive button carries the cancel label. The listener deletes only
        // on BUTTON_NEGATIVE.
        new DialogFactroy.Builder()
                .setMessage("注销帐号将会删除所有用户数据，无法找回，请确认是否注销？")
                .setNegaString("确定注销")
                .setPositiveString("取消")
                .setClickListener((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        deleteAccount();
                    }
                }).build(AccountSafeActivity.this).showNiceDialog(R.layout.dialog_1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        setTitle("账号与安全");
        setToolbarBack(true);
        initListeners();
    }
}

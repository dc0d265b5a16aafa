/*
 * Tells the user that a device is already bound to someone else's home and explains how to join
 * that home. onCreate reads the device name and home id from the intent and closes the screen if
 * either is empty. The name becomes the title, and the home id drives a two-step request. The home
 * lookup gives the manager id, a second call fetches that user, and the reply fills one text view;
 * any error shows a toast and closes the screen. A toolbar scan action opens the code scanner.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.User;

import io.reactivex.Flowable;

import java.util.Map;

public class HostBindedActivity extends BaseActivity {

    private TextView contentTv;

    @SuppressLint("CheckResult")
    private void loadManagerInfo(String hostId) {
        Map<String, Object> map = AppUtils.toMap("homeId", hostId);
        Consumer<String> onError = msg -> {
            ToastUtil.showToastText(!"网络不可用，请检查网络设置".equals(msg) ? "获取设备绑定家庭管理员信息失败" : msg);

            finish();
        };

        Consumer<User> onSuccess = user -> {
            // The masked phone appears in every line of the message, and the name falls back to
            // the user id when it is empty.
            String phone = AppUtils.maskPhone(user.userPhone);
            String name = TextUtils.isEmpty(user.userName) ? user.userId : user.userName;
            // The message starts with the current title, so initFromIntent must set the title
            // before starting the request, which it does.
            StringBuilder sb = new StringBuilder(getTitle())
                    .append("已经被").append(phone)
                    .append("(").append(name).append(")")
                    .append("用户绑定，如果您需要绑定该设备，您可以：\n\n")
                    .append("方法一：").append(phone).append("用户添加您为家庭成员;\n")
                    .append("方法二：扫描").append(phone).append("用户家庭二维码，加入家庭;");
            contentTv.setText(sb.toString());
        };
        netWrap(ApiClient.getApi().queryHome(map)
                .flatMap((result -> {

                    // The reply's success field holds a status code, and that code picks the
                    // branch.
                    int errorCode = result.success;
                    switch (errorCode) {
                        case 200:
                            // A 200 reply without a manager id is handled like any other failure,
                            // so the error handler shows a toast and closes the screen.
                            if (TextUtils.isEmpty(result.data.managerId)) {
                                throw new Exception("get home info error");
                            }
                            Map<String, Object> userMap = AppUtils.toMap("userId", result.data.managerId);
                            String token = PublicPreferences.getInstance().getString("token", "");
                            userMap.put("userToken", token);
                            map.put("loginType", "AndroidApp");
                            // The second request uses the manager id and the stored token, and its
                            // reply reaches onSuccess as result.data.
                            return ApiClient.getApi().queryUser(userMap)
                                    .compose(RxSchedulers.applyIoMainSchedulers());
                        case 403:
                            // 403 emits nothing
                            return Flowable.empty();
                        default:
                            // Any other code ends in onError, which shows a generic failure (or
                            // the network text itself) and then closes the screen.
                            throw new Exception("get home info error");
                    }

                })), result -> onSuccess.accept(result.data),
                throwable -> onError.accept(throwable.getMessage()));
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        String hostName = intent.getStringExtra("hostName");
        String homeId = intent.getStringExtra("homeId");
        // Both extras are required; if either is missing, the screen closes before any request is
        // made.
        if (TextUtils.isEmpty(hostName) || TextUtils.isEmpty(homeId)) {
            finish();
            return;
        }
        setTitle(hostName);
        loadManagerInfo(homeId);
    }

    private void initViews() {
        contentTv = find(R.id.content_tv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_binded);
        setToolbarBack(true);
        initViews();
        initFromIntent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Item id 1 is the scan action added in onPrepareOptionsMenu.
        if (i == 1) {
            startActivity(new Intent(this, ScanCodeActivity.class));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first leaves exactly one scan item, since this runs every time the menu is
        // prepared.
        menu.clear();
        MenuItem scanMi = menu.add(1, 1, 1, null);
        scanMi.setIcon(R.drawable.vd_scan).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }
}

/*
 * Looks up a user by account ID or phone number and adds the found user to the home whose ID came
 * in the intent. search validates the keyword, queries searchUser, shows the match in the result
 * row and remembers it in selectedUser. addMember then sends that user to addUserToHome. On
 * success it posts an AddHomeMemberEvent carrying the user and closes the screen.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.home.AddHomeMemberEvent;
import velredor.com.velredor.helper.PhoneAuthHelper;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.User;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索家庭成员
 */
public class SearchMemberActivity extends BaseActivity {
    private View userInfoLayout;
    private View userInfoLine;
    private TextView userInfoText;
    private EditText searchInput;
    /**
     * Read from the homeId intent extra; an empty value closes the screen.
     */
    private String homeId;
    /**
     * Set by the last successful search and used by addMember.
     */
    private User selectedUser;

    private void initViews() {
        userInfoLayout = find(R.id.user_info_layout);
        userInfoLine = find(R.id.user_info_line);
        userInfoText = (TextView) find(R.id.user_info_tv);
        searchInput = (EditText) find(R.id.search_key_edt);
    }

    /**
     * Accepts only 9 or 11 characters. Because && binds tighter than ||, an empty keyword or any
     * other length, such as 10, fails. An 11-character keyword must also pass
     * PhoneAuthHelper.isValidPhone and is sent as userPhone; a 9-character one is sent unchecked
     * as accountId.
     */
    @SuppressLint("CheckResult")
    private void search() {
        String keyword = searchInput.getText().toString();
        boolean isParatmErr = TextUtils.isEmpty(keyword) || keyword.length() != 9 && keyword.length() != 11;
        AppUtils.toastIfTrue(isParatmErr, "用户ID或者手机号码不正确");
        if (isParatmErr) return;

        isParatmErr = keyword.length() == 11 && !PhoneAuthHelper.isValidPhone(keyword);
        AppUtils.toastIfTrue(isParatmErr, "用户ID或者手机号码不正确");
        if (isParatmErr) return;

        Map<String, Object> maps = AppUtils.toMap(keyword.length() == 11 ? "userPhone" : "accountId", keyword);

        // Any error other than the network-unavailable message is shown as a generic failure, and
        // the result row is hidden.
        final Consumer<String> onError = (String msg) -> {
            if (!"网络不可用，请检查网络设置".equals(msg)) {
                msg = "搜索失败";
            }
            ToastUtil.showToastText(msg);
            userInfoLayout.setVisibility(View.GONE);
            userInfoLine.setVisibility(View.GONE);
        };
        final Consumer<User> onSucc = (User user) -> {
            userInfoLayout.setVisibility(View.VISIBLE);
            userInfoLine.setVisibility(View.VISIBLE);
            // The row shows the typed keyword, followed by -userName when the user has a name.
            String userInfo = keyword;
            if (!TextUtils.isEmpty(user.userName)) {
                userInfo += "-" + user.userName;
            }
            userInfoText.setText(userInfo);
            selectedUser = user;
        };
        netWrap(ApiClient.getApi().searchUser(maps), result -> onSucc.accept((User) result.data), error -> onError.accept(error.getMessage()));

    }

    /**
     * Refuses when the stored userId equals the selected user's ID. The request carries homeId,
     * the stored token and the selected userId. An error message of exactly 1009 means the user is
     * already in the home, the network message is shown as is, and any other error becomes a
     * generic failure.
     */
    @SuppressLint("CheckResult")
    private void addMember() {


        //不允许添加自己为家庭成员
        String userId = PublicPreferences.getInstance().getString("userId", "");
        if (userId.equals(selectedUser.userId)) {
            ToastUtil.showToastText("不能添加自己为家庭成员");
            return;
        }

        final Map<String, Object> maps = AppUtils.toMap("homeId", homeId);
        maps.put("userToken", PublicPreferences.getInstance().getString("token", ""));
        maps.put("userId", selectedUser.userId);

        final Consumer<String> onError = msg -> {
            if (String.valueOf(1009).equals(msg)) {
                ToastUtil.showToastText("该用户已在家庭中");
            } else {
                if (!"网络不可用，请检查网络设置".equals(msg)) {
                    msg = "添加失败";
                }
                ToastUtil.showToastText(msg);
            }
        };

        final Consumer<Object> onSucc = ok -> {
            AddHomeMemberEvent event = new AddHomeMemberEvent();
            event.user = selectedUser;
            EventBus.getDefault().post(event);
            ToastUtil.showToastText("添加成功");
            finish();
        };

        netWrap(ApiClient.getApi().addUserToHome(maps), result -> onSucc.accept(result.data), err -> onError.accept(err.getMessage()));

    }

    /**
     * finish only schedules the close, so onCreate still goes on to bindListeners after an empty
     * homeId.
     */
    private void readHomeId() {
        homeId = getIntent().getStringExtra("homeId");

        if (TextUtils.isEmpty(homeId)) {
            finish();
        }

    }

    private void bindListeners(){
        find(R.id.add_tv).setOnClickListener(v -> addMember());
        // The keyboard's search action runs the same search as the toolbar item and consumes the
        // event; other actions fall through.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.cancle_iv).setOnClickListener(v -> {
            searchInput.setText("");
            searchInput.requestFocus();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_member);
        setTitle("账号查找");
        setToolbarBack(true);
        initViews();
        readHomeId();
        bindListeners();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            search();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The menu is cleared before the item is added, so repeated preparation does not duplicate it;
     * item ID 1 is the one onOptionsItemSelected matches.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        menu.add(1, 1, 1, "搜索").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }




}

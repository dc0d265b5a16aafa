/*
 * Shows the settings for one home passed in as the "home" parcelable extra: its name, its member
 * count and a default-home switch. onCreate closes the screen at once when that extra is missing.
 * Otherwise it sets up the views and click handlers, starts the member request and registers with
 * EventBus, in that order. The members list is shared state: the network reply fills it, member
 * add and delete events then keep it in step, and every change rewrites the count text. The switch
 * flips as soon as it is tapped, and each request's error handler sets it back.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.home.AddHomeMemberEvent;
import velredor.com.velredor.event.home.DefaultHomeChangeEvent;
import velredor.com.velredor.event.home.DeletedMemberEvent;
import velredor.com.velredor.event.home.ModifyHomeNameEvent;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeSettingActivity extends BaseActivity {

    /**
     * Set only from the intent in onCreate; the rename event changes its homeName in place, so
     * later launches of the name and member screens carry the new name.
     */
    private Home home;

    /**
     * Starts empty and grows as replies and events arrive; nothing here clears it, and this same
     * list is what the member screen receives.
     */
    private ArrayList<User> members = new ArrayList<>();
    private TextView nameTv;
    private TextView memberSizeTv;
    private ImageView defaultSwitch;


    private void bindClicks() {
        find(R.id.name_layout).setOnClickListener(v -> {
            Intent intent = new Intent(this, OneLineInputActivity.class);
            intent.putExtra("what", 2);
            intent.putExtra("name", home.homeName);
            intent.putExtra("homeId", home.homeId);
            startActivity(intent);
        });
        // 成员
        find(R.id.home_member_layout).setOnClickListener(v -> {
            // The member screen opens only after at least one user has loaded, so a tap before the
            // reply arrives, or after it fails, does nothing.
            if (members.size() == 0) {
                return;
            }
            Intent intent = new Intent(this, HomeMemberActivity.class);
            intent.putExtra("home", home);
            intent.putParcelableArrayListExtra("users", members);

            startActivity(intent);
        });
        defaultSwitch.setOnClickListener(v -> {
            boolean selected = defaultSwitch.isSelected();
            if (selected) {
                cancelDefaultHome();
            } else {
                setDefaultHome();
            }
            // The switch flips before the request finishes; success leaves it flipped and the
            // error handlers restore it. For example, tapping an unselected switch selects it, and
            // a failed request sets it back to false.
            defaultSwitch.setSelected(!selected);
        });
    }

    private void initViews() {
        nameTv = find(R.id.name_tv);
        nameTv.setText(home.homeName);
        memberSizeTv = find(R.id.member_size_tv);
        defaultSwitch = find(R.id.iv_default_home_switch);
        // The switch starts selected only when priority is exactly 100; any other value shows it
        // off.
        defaultSwitch.setSelected(home.priority == 100);
    }

    @SuppressLint("CheckResult")
    private void setDefaultHome() {
        Map<String, Object> map = AppUtils.toMap("homeId", home.homeId);
        String token = PublicPreferences.getInstance().getString("token", "");
        map.put("userToken", token);

        Consumer<String> onError = (msg) -> {
            defaultSwitch.setSelected(false);
            // An error message equal to the network-unavailable text is shown unchanged; any other
            // message is replaced with a generic failure text for setting the default.
            ToastUtil.showToastText(!"网络不可用，请检查网络设置".equals(msg) ? "设置默认家庭失败" : msg);

        };
        Consumer<Object> onSuccess = (okData) -> {
            ToastUtil.showToastText("设置默认家庭成功");
            // Only success posts this event, carrying the home id and true, so subscribers learn
            // of the new default.
            DefaultHomeChangeEvent e = new DefaultHomeChangeEvent(home.homeId, true);
            EventBus.getDefault().post(e);
        };

        netWrap(ApiClient.getApi().addDefaultHome(map),
                result -> onSuccess.accept(result.data),
                throwable -> onError.accept(throwable.getMessage()));
    }

    @SuppressLint("CheckResult")
    private void cancelDefaultHome() {
        // Unlike setDefaultHome, cancelling sends only the user token and no home id.
        Map<String, Object> map =
                AppUtils.toMap("userToken", PublicPreferences.getInstance().getString("token", ""));
        Consumer<String> onError = (msg) -> {
            defaultSwitch.setSelected(true);
            ToastUtil.showToastText(!"网络不可用，请检查网络设置".equals(msg) ? "取消默认家庭失败" : msg);

        };
        Consumer<Object> onSuccess = (okData) -> {
            ToastUtil.showToastText("取消默认家庭成功");
            DefaultHomeChangeEvent e = new DefaultHomeChangeEvent(home.homeId, false);
            EventBus.getDefault().post(e);
        };

        netWrap(ApiClient.getApi().cancelDefaultHome(map),
                result -> onSuccess.accept(result.data),
                throwable -> onError.accept(throwable.getMessage()));
    }

    @SuppressLint("CheckResult")
    private void loadMembers() {
        Map<String, Object> map = AppUtils.toMap("homeId", home.homeId);
        Consumer<String> onError = msg ->
                ToastUtil.showToastText(!"网络不可用，请检查网络设置".equals(msg) ? "获取成员失败" : msg);
        Consumer<List<User>> onSuccess = users -> {
            // Appends the reply to the shared list and shows its new size; onCreate makes this
            // call once per screen.
            members.addAll(users);
            memberSizeTv.setText("" + members.size());
        };

        netWrap(ApiClient.getApi().queryUserListByHomeId(map),
                result -> onSuccess.accept(result.data),
                t -> onError.accept(t.getMessage()));
    }


    /**
     * Delivered on the main thread, so it can write to the count view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deletedMember(DeletedMemberEvent e) {
        // Removal relies on User's equals; if no element matches, the list is unchanged but the
        // count is still rewritten.
        members.remove(e.user);
        memberSizeTv.setText("" + members.size());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyHomeName(ModifyHomeNameEvent e) {
        // Events for other homes are ignored; a match updates the stored home, the name row and
        // the toolbar title together.
        if (e.id.equals(home.homeId)) {
            home.homeName = e.name;
            nameTv.setText(e.name);
            setTitle(home.homeName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_setting);
        home = getIntent().getParcelableExtra("home");
        if (home == null) {
            finish();
            return;
        }
        setTitle(home.homeName);
        setToolbarBack(true);
        initViews();
        bindClicks();
        loadMembers();
        // Registration happens after the views are looked up, so the handlers that write to nameTv
        // or memberSizeTv find them set.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Declared without a thread mode, so EventBus delivers it on the posting thread; it appends
     * the added user and refreshes the count.
     */
    @Subscribe
    public void setManagerEvent(AddHomeMemberEvent e) {
        members.add(e.user);
        memberSizeTv.setText("" + members.size());
    }
}

/*
 * Shows the members of one home; the home and its member list both arrive by intent, and the
 * manager is moved to the top. DeleteMemberEvent and SetManagerEvent each send a request with the
 * home id and the stored user token. On success they update the local list and the adapter, then
 * post a follow-up event. AddHomeMemberEvent appends a member directly. initRecyclerView must run
 * before initUsers, which sets the adapter on the view found there.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.HomeMemberAdapter;
import velredor.com.velredor.event.home.AddHomeMemberEvent;
import velredor.com.velredor.event.home.DeleteMemberEvent;
import velredor.com.velredor.event.home.DeletedMemberEvent;
import velredor.com.velredor.event.home.HomeMangerChangeEvent;
import velredor.com.velredor.event.home.SetManagerEvent;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Home;
import com.velredor.banet.bean.User;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMemberActivity extends BaseActivity {
    /**
     * Shared with HomeMemberAdapter; when a manager is found, it is kept at index 0.
     */
    private ArrayList<User> users;
    private SRecyclerView recyclerView;
    private Home home;

    /**
     * Searches the list for the user whose id equals home.managerId and moves that user to index
     * 0; for example [A, B, M] becomes [M, A, B]. If no user matches, the order stays unchanged.
     */
    private void moveManagerToTop() {
        User manager = null;
        for (User user : users) {
            if (user.userId.equals(home.managerId)) {
                manager = user;
                break;
            }
        }
        if (manager!=null) {
            users.remove(manager);
            users.add(0,manager);
        }
    }

    private void initUsers() {
        Intent intent = getIntent();
        home = intent.getParcelableExtra("home");
        users = intent.getParcelableArrayListExtra("users");
        // A missing home, or a missing or empty member list, closes the screen before any adapter
        // is set.
        if (home == null || users == null || users.size() == 0) {
            finish();
            return;
        }
        moveManagerToTop();
        recyclerView.setAdapter( new HomeMemberAdapter(users, home));
    }

    private void initAddMemberListener() {
        this.find(R.id.add_member_tv).setOnClickListener(v -> {
            Intent intent = new Intent(this, AddHomeMemberActivity.class);
            intent.putExtra("home", home);
            startActivity(intent);
        });
    }

    private void initRecyclerView() {
        recyclerView = (SRecyclerView) find(R.id.recyclerview);
        recyclerView.setDivider();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void deleteMember(DeleteMemberEvent event) {
        Map<String, Object> submit = AppUtils.toMap("homeId", home.homeId);
        submit.put("delUserId", event.user.userId);
        submit.put("userToken", PublicPreferences.getInstance().getString("token", ""));
        Consumer<String> submitFail = msg -> ToastUtil.showToastText("网络不可用，请检查网络设置".equals(msg) ? msg : "删除失败");
        Consumer<Object> onSuccess = ignore -> {
            ToastUtil.showToastText("删除成功");
            // The position is looked up when the request completes, so a reorder caused by a
            // manager change in the meantime is taken into account.
            int index = users.indexOf(event.user);
            users.remove(index);
            recyclerView.getAdapter().notifyItemRemoved(index);
            // Posts DeletedMemberEvent for other screens; this is separate from the
            // DeleteMemberEvent that started the removal.
            DeletedMemberEvent deletedEvent = new DeletedMemberEvent();
            deletedEvent.user = event.user;
            EventBus.getDefault().post(deletedEvent);
        };
        netWrap(ApiClient.getApi().delUserFromHome(submit)
                , result -> onSuccess.accept(result.data)
                , e -> submitFail.accept(e.getMessage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_member);
        setTitle("家庭成员");
        setToolbarBack(true);
        initRecyclerView();
        initUsers();
        initAddMemberListener();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void setManagerEvent(SetManagerEvent event) {
        Map<String, Object> submit = AppUtils.toMap("homeId", home.homeId);
        submit.put("managerId", event.user.userId);
        submit.put("userToken", PublicPreferences.getInstance().getString("token", ""));
        Consumer<String> submitFail = msg -> ToastUtil.showToastText("网络不可用，请检查网络设置".equals(msg) ? msg : "设置失败");
        Consumer<Object> onSuccess = ignore -> {
            ToastUtil.showToastText("设置成功");
            // The local home is updated and the list reordered before the adapter redraws, so the
            // new manager appears first.
            home.managerId = event.user.userId;
            moveManagerToTop();
            recyclerView.getAdapter().notifyDataSetChanged();
            HomeMangerChangeEvent homeMangerChangeEvent = new HomeMangerChangeEvent();
            // The posted home carries the new managerId, which HomeMangeActivity copies into its
            // own list.
            homeMangerChangeEvent.home = home;
            EventBus.getDefault().post(homeMangerChangeEvent);
        };
        netWrap(ApiClient.getApi().modifyHome(submit)
                , result -> onSuccess.accept(result.data)
                , e -> submitFail.accept(e.getMessage()));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setManagerEvent(AddHomeMemberEvent event) {
        // New members are added at the end of the list, below the manager at the top.
        users.add(event.user);
        recyclerView.getAdapter().notifyItemInserted(users.size()-1);
    }
}

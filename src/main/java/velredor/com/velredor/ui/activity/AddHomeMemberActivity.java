/*
 * Screen offering two ways to invite a member to the home passed in the "home" extra. The QR-code
 * screen receives the whole Home, and the account-search screen receives only its homeId. The
 * screen finishes when there is no home extra, and through EventBus it also closes itself when an
 * AddHomeMemberEvent is posted. It registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package velredor.com.velredor.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import velredor.com.velredor.R;
import velredor.com.velredor.event.home.AddHomeMemberEvent;
import velredor.com.baselib.base.BaseActivity;

import com.velredor.banet.bean.Home;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加家庭成员界面
 *
 */

public class AddHomeMemberActivity extends BaseActivity {
    private Home home;

    private void loadHome() {
        home = getIntent().getParcelableExtra("home");
        // finish only schedules the close, so onCreate still goes on to set listeners and register
        // with EventBus; onDestroy later unregisters.
        if (home == null) {
            finish();
            return;
        }
    }

    private void initListeners() {
        find(R.id.qr_invite_layout).setOnClickListener(view -> {
            Intent intent = new Intent(AddHomeMemberActivity.this, HomeQrCodeActivity.class);
            intent.putExtra("home", home);
            startActivity(intent);
        });
        find(R.id.account_invite_layout).setOnClickListener(view -> {
            // Guards against a missing home, because the activity can still take input before a
            // scheduled finish completes.
            if (home == null) {
                return;
            }
            Intent intent = new Intent(AddHomeMemberActivity.this, SearchMemberActivity.class);
            intent.putExtra("homeId", home.homeId);
            startActivity(intent);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_home_member);
        setTitle("添加家庭成员");
        setToolbarBack(true);
        initView();
        loadHome();
        initListeners();
        // Registration is needed for setManagerEvent to receive events; it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; any AddHomeMemberEvent closes this screen, whatever its
     * content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setManagerEvent(AddHomeMemberEvent event) {
        finish();
    }
}

/*
 * Hosts the signed-in home screen: a ViewPager of three fragments driven by three tab views, plus
 * app-update prompts, the IoT connection and EventBus-driven page switches. onCreate requests
 * permissions on first launch, then builds fragments, the pager and tab listeners in that order,
 * registers for events and connects IoT for the stored user; onDestroy undoes the registrations
 * and connections. onResume runs the one-time update check and, when no token is stored, routes to
 * the login screen with reLogin set. UpdateManager reports through the UpdateCallBack methods, and
 * the resumed flag keeps update dialogs to times when the activity is in the foreground.
 */
package velredor.com.velredor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import velredor.com.velredor.MainService;
import velredor.com.velredor.R;
import velredor.com.velredor.event.DeviceBindStatusChangeEvent;
import velredor.com.velredor.event.FindFragmentBackClick;
import velredor.com.velredor.event.FindMessageOpen;
import velredor.com.velredor.event.LoginOutEvent;
import velredor.com.velredor.event.home.DisMissPupEvent;
import velredor.com.velredor.event.home.OverLaytEvent;
import velredor.com.velredor.event.page.GoPage;
import velredor.com.velredor.helper.BaProtocolDispatcher;
import velredor.com.velredor.helper.SearchHostManager;
import velredor.com.velredor.helper.update.UpdateManager;
import velredor.com.velredor.helper.update.net.model.ChannelVersion;
import velredor.com.velredor.ui.activity.flutter.FlutterEngineHolder;
import velredor.com.velredor.ui.fragment.DeviceFragment;
import velredor.com.velredor.ui.fragment.MeFragment;
import velredor.com.velredor.ui.fragment.PushArticleFragment;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.iot.IotConnection;

import com.velredor.banet.bean.Room;
import com.velredor.banet.bean.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements UpdateManager.UpdateCallBack {
    /**
     * Public and static, so a single room list is shared across instances and reachable without a
     * reference to this activity.
     */
    public static List<Room> roomList = new ArrayList<>();
    /**
     * Preference key; its default of true means permissions have not been requested yet.
     */
    private String firstInitKey = "KEY_FIRST_INIT";
    private List<Fragment> fragments;
    private List<TextView> tabViews;
    private ViewPager viewPager;
    private TextView homeView, deviceView, findView, meView;
    /**
     * Set in onResume and cleared in onPause; the update callbacks show dialogs only while it is
     * true.
     */
    private boolean resumed = false;
    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, as the
     * Activity Result API requires. A RESULT_OK return starts the installation.
     */
    private ActivityResultLauncher<Intent> installLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    UpdateManager.Companion.instance().startInstall(null, this, null);
                }
            });
    private androidx.appcompat.app.AlertDialog updateDialog;
    /**
     * Guard for this instance, so the callback is added and the check runs once rather than on
     * every resume.
     */
    private boolean updateChecked = false;

    private void dismissUpdateDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }

    private void initTabs() {
        homeView = find(R.id.home_tv);
        // The home tab stays hidden and is left out of tabViews, so tab index i lines up with
        // fragment index i.
        homeView.setVisibility(View.GONE);
        deviceView = find(R.id.device_tv);
        findView = find(R.id.find_tv);
        meView = find(R.id.me_tv);
        // Order must match initFragments: 0 is the device tab, 1 the find tab and 2 the me tab.
        tabViews = Arrays.asList(deviceView, findView, meView);

        setTabIcon(homeView, R.drawable.selector_home);
        setTabIcon(deviceView, R.drawable.selector_device);
        setTabIcon(findView, R.drawable.selector_find);
        setTabIcon(meView, R.drawable.selector_me);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        // Index 0 is DeviceFragment, 1 PushArticleFragment and 2 MeFragment; onBackPressed,
        // openMessage and the GoPage handler rely on these positions.
        fragments.add(new DeviceFragment());
        fragments.add(new PushArticleFragment());
        fragments.add(new MeFragment());
    }

    private void initViewPagerListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Marks as selected just the tab whose index equals the new page.
                for (int i = 0; i < tabViews.size(); i++) {
                    tabViews.get(i).setSelected(position == i);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // On a pager already at item 0, setCurrentItem(0) does not fire onPageSelected, so the
        // first tab is selected by hand.
        viewPager.setCurrentItem(0);
        if (viewPager.getCurrentItem() == 0) {
            tabViews.get(0).setSelected(true);
        }

        for (int i = 0; i < tabViews.size(); i++) {
            final int position = i;
            // position is copied into a final local so each lambda keeps its own index.
            tabViews.get(i).setOnClickListener(view -> {
                viewPager.setCurrentItem(position);
            });
        }
    }

    private void initViewPager() {
        viewPager = find(R.id.main_content_vpg);
        // With three pages and a limit of 3, every fragment stays created while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance. FragmentPagerAdapter calls getItem only when the
                // fragment manager holds no fragment for that position.
                return fragments.get(position);
            }

        });
        // Binds the tab views here so tabViews exists before initViewPagerListener uses it.
        initTabs();
    }

    @SuppressLint("CheckResult")
    private void requestPermissions() {
        // All three result callbacks clear the first-init flag, so the request is made once
        // whatever the user answers.
        requestPermission(grant -> {
            PublicPreferences.getInstance().putBoolean(firstInitKey, false);
        }, grant -> {
            PublicPreferences.getInstance().putBoolean(firstInitKey, false);
        }, grant -> {
            PublicPreferences.getInstance().putBoolean(firstInitKey, false);
        }, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void setTabIcon(TextView tabView, int drawableId) {
        // Bounds are set to the intrinsic size because setCompoundDrawables uses the drawable's
        // bounds; the gap below the icon is 7dp.
        Drawable drawableTop = getResources().getDrawable(drawableId);
        drawableTop.setBounds(0, 0, drawableTop.getIntrinsicWidth(), drawableTop.getIntrinsicHeight());
        tabView.setCompoundDrawables(null, drawableTop, null, null);
        tabView.setCompoundDrawablePadding(AppUtils.dpToPxInt(7.0F));
    }

    private void checkUpdateOnce() {
        if (updateChecked) {
            return;
        }
        UpdateManager.Companion.instance().addUpdateCallBack(this);
        UpdateManager.Companion.instance().checkUpdate(false, this);
        updateChecked = true;
    }

    @Override
    public void onUpdateStatusChange(UpdateManager.Status status) {
        // When installation begins, any open update dialog is closed and the reference dropped.
        if (status == UpdateManager.Status.Installing) {
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
                updateDialog = null;
            }
        }
    }

    @Override
    public void onDownloadProgressChange(int progress, ChannelVersion version) {
    }

    @Override
    public void onCheckCompleted(boolean hasUpdate, boolean updateRequired, ChannelVersion data, boolean background) {
        // Only a required update shows a dialog, and only while resumed. An optional update, or
        // one reported while paused, shows nothing.
        if (hasUpdate && updateRequired && resumed) {
            showUpdateDialog();
        }
    }

    public void showUpdateDialog() {
        // Any current dialog is dismissed first so two never stack. A finished download gets the
        // install dialog wired to installLauncher; otherwise the new-version dialog appears.
        if (UpdateManager.Companion.instance().hasNewVersion(this)) {
            dismissUpdateDialog();
            if (UpdateManager.Companion.instance().hasDownloadCompleted(this)) {
                updateDialog = UpdateManager.Companion.showDownloadCompletedDialog(this, null, installLauncher);
            } else {
                updateDialog = UpdateManager.Companion.showNewVersionDialog(this, null);
            }
        }
    }

    @Override
    public void onDownloadCompleted(boolean success, ChannelVersion data) {
        // A successful download replaces whatever dialog is open with the install dialog, again
        // only while resumed.
        if (success && resumed) {
            dismissUpdateDialog();
            updateDialog = UpdateManager.Companion.showDownloadCompletedDialog(this, data, installLauncher);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismissPup(DisMissPupEvent event) {
        // Restores full window opacity after overlay set it to 0.5.
        AppUtils.setWindowAlpha(this, 1.0f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginOut(LoginOutEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(DeviceBindStatusChangeEvent event) {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {
        // On page 1, back is handed to that fragment through FindFragmentBackClick and the
        // activity stays; the other pages use the default behavior.
        if (1 == viewPager.getCurrentItem()) {
            EventBus.getDefault().post(new FindFragmentBackClick());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The true default makes the first launch request permissions; the permission callbacks
        // store false.
        if (PublicPreferences.getInstance().getBoolean(firstInitKey, true)) {
            requestPermissions();
        }
        setContentView(R.layout.activity_main);
        initFragments();
        initViewPager();
        initViewPagerListener();
        EventBus.getDefault().register(this);
        startService(new Intent(this, MainService.class));

        User user = User.SPGet();
        // Disconnects first, so any connection made below starts fresh. Without a stored user, no
        // connection is made.
        IotConnection.disconnect();
        if (user != null) {
            IotConnection.connect(getApplication(), user.userAccountId, BaProtocolDispatcher::onResponseMessage);
        }
        // Attached for this activity's lifetime; onDestroy detaches it.
        SearchHostManager.Companion.getInstance().attach(this);

        FlutterEngineHolder.Companion.getInstance().initEngine(this, "payOrders");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openMessage(FindMessageOpen open) {
        viewPager.setCurrentItem(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void overlay(OverLaytEvent event) {
        AppUtils.setWindowAlpha(this, 0.5f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(GoPage page) {
        // Matches by simple class name; only MeFragment is handled, and it maps to page 2.
        if (page.getDestClassName().equals(MeFragment.class.getSimpleName())) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // LoginActivity sets initIot on a successful login; only then is IoT reconnected for the
        // user it just stored.
        if (intent.getBooleanExtra("initIot", false)) {
            User user = User.SPGet();
            IotConnection.disconnect();
            if (user != null) {
                IotConnection.connect(getApplication(), user.userAccountId, BaProtocolDispatcher::onResponseMessage);
            }
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The cleanup mirrors the setup done in onCreate and checkUpdateOnce.
        IotConnection.disconnect();
        SearchHostManager.Companion.getInstance().detach(this);
        UpdateManager.Companion.instance().removeUpdateCallBack(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs before the token check, so the update check starts even on a resume that leaves for
        // login.
        checkUpdateOnce();
        // An empty token leads to the login route with reLogin true, which makes LoginActivity
        // show its re-login toast; this screen then finishes.
        if (TextUtils.isEmpty(PublicPreferences.getInstance().getString("token", ""))) {
            com.alibaba.android.arouter.facade.Postcard postcard = com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/velredor/LoginActivity");
            postcard.withBoolean("reLogin", true);
            postcard.navigation();
            finish();
        }
        super.onResume();
        resumed = true;
    }
}

/*
 * Runs the settings screen: a push notification switch, a cache size readout with a clear action,
 * a logout action and a link to the account safety screen. onCreate finds the views, wires the
 * listeners and then starts a background count of the cache size. The clear action deletes the
 * same two folders that the count measures, the app cache directory and Glide's photo cache, and
 * then resets the readout. The push switch and logout both work through PublicPreferences and post
 * EventBus events that other screens can react to.
 */
package velredor.com.velredor.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.LoginOutEvent;
import velredor.com.velredor.event.MessgePushOff;
import velredor.com.velredor.event.MessgePushOpen;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.base.BaseApp;
import velredor.com.baselib.util.FileUtils;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.baselib.weiget.DialogFactroy;
import velredor.com.iot.IotConnection;

import io.reactivex.Flowable;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {


    private ImageView pushSwitch;
    private TextView pushHintView;
    private TextView cacheSizeView;
    private View clearCacheLayout;
    private TextView loginOutView;

    private void initViews() {
        pushHintView = find(R.id.push_hint_tv);
        pushSwitch = find(R.id.iv_push_switch);
        cacheSizeView = find(R.id.cache_size_tv);
        clearCacheLayout = find(R.id.clear_cache_layout);
        loginOutView = find(R.id.login_out_tv);
        // The stored flag is the inverse of the switch: selected means push is on, and a missing
        // key counts as push off.
        boolean pushOff = PublicPreferences.getInstance().getBoolean("pushOff", true);
        pushSwitch.setSelected(!pushOff);
        // The hint shows only while push is off.
        pushHintView.setVisibility(pushSwitch.isSelected() ? View.GONE : View.VISIBLE);
    }

    private void logout() {
        // Removes the stored session and per-user values, pushOff included, so after the next
        // login push starts from its off default.
        PublicPreferences.getInstance().removeValue("user");
        PublicPreferences.getInstance().removeValue("token");
        PublicPreferences.getInstance().removeValue("userId");
        PublicPreferences.getInstance().removeValue("pushOff");
        PublicPreferences.getInstance().removeValue("searchHistory");
        // The IoT connection is dropped and LoginOutEvent is posted before the login screen opens
        // and this screen finishes.
        IotConnection.disconnect();
        EventBus.getDefault().post(new LoginOutEvent());
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        ToastUtil.showToastText("已退出登录");

    }

    @SuppressLint("CheckResult")
    private void clearCache() {
        // The progress dialog is closed in doFinally, so it goes away both on completion and on
        // error.
        showProgressDialog();
        addDisposable(Flowable.create(emitter -> {

            // Deletion runs inside the Flowable, which the scheduler transformer moves to an IO
            // thread; the text reset and dialog close then run on the main thread.
            FileUtils.deleteFile(getCacheDir());
            File file = com.bumptech.glide.Glide.getPhotoCacheDir(BaseApp.getInstance());
            // Glide may return no cache folder, or one that does not exist yet, so that folder is
            // deleted only when present.
            if (file != null && file.exists()) {
                FileUtils.deleteFile(file);
            }
            emitter.onComplete();
        }, io.reactivex.BackpressureStrategy.DROP)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .doOnComplete(() -> cacheSizeView.setText("0B"))
                .doFinally(() -> closeProgressDialog())
                .subscribe());

    }

    @SuppressLint("CheckResult")
    private void refreshCacheSize() {
        // Emits a single total: the app cache folder size plus Glide's photo cache size when that
        // folder exists.
        addDisposable(Flowable.<Long>create(emitter -> {
            File file = getCacheDir();
            long size = FileUtils.getFolderSize(file);
            file = com.bumptech.glide.Glide.getPhotoCacheDir(BaseApp.getInstance());
            if (file != null && file.exists()) {
                size += FileUtils.getFolderSize(file);
            }

            // The total is turned into a readable size unit by Formatter on the main thread before
            // it is shown.
            emitter.onNext(size);
            emitter.onComplete();
        }, io.reactivex.BackpressureStrategy.DROP)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe(aLong -> cacheSizeView.setText(Formatter.formatFileSize(this, aLong))));
    }

    private void setClickListeners() {
        pushSwitch.setOnClickListener(v -> {
            // push holds the state before the tap and is written as pushOff: a tap while on (true)
            // stores pushOff true, posts MessgePushOff, shows the hint and deselects the switch.
            boolean push = pushSwitch.isSelected();
            PublicPreferences.getInstance().putBoolean("pushOff", push);
            EventBus.getDefault().post(push ? new MessgePushOff() : new MessgePushOpen());
            pushHintView.setVisibility(push ? View.VISIBLE : View.GONE);
            pushSwitch.setSelected(!push);
        });

        clearCacheLayout.setOnClickListener(v -> {

            new DialogFactroy.Builder()
                    .setTitle("提示")
                    .setMessage("是否清理缓存")
                    .setPositiveString("清理")
                    .setClickListener((dialog, which) -> {
                        // The cache is cleared only when the dialog's positive button is pressed.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            clearCache();
                        }
                    }).build(this)
                    .showNiceDialog(R.layout.dialog_1);
        });

        loginOutView.setOnClickListener(v -> {
            new DialogFactroy.Builder()
                    .setTitle("提示")
                    .setMessage("是否要退出登录")
                    .setClickListener((dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            logout();
                        }
                    }).build(this)
                    .showNiceDialog(R.layout.dialog_1);
        });

        find(R.id.account_safe_layout).setOnClickListener(v -> {
            startActivity(new Intent(this, AccountSafeActivity.class));
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("设置");
        setToolbarBack(true);
        initViews();
        setClickListeners();
        // The size count starts after initViews, since its result is written into cacheSizeView.
        refreshCacheSize();


    }
}

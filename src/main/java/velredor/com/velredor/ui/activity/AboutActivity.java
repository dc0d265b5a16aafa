/*
 * About screen: shows the app version and links to a store rating, feedback, a privacy page and
 * the agreement, plus an entry that drives the update flow. initViews registers the activity as an
 * UpdateManager callback, and onDestroy removes it. The callbacks refresh a status label and show
 * or replace the one tracked update dialog. An intent carrying
 * ACTION_CHECK_UPDATE_DOWNLOAD_STATUS, at creation or through onNewIntent, brings up the update
 * dialog. After a download, installing goes through resultLauncher, which starts the install only
 * when the launched screen returns RESULT_OK.
 */
package velredor.com.velredor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

import velredor.com.velredor.R;
import velredor.com.velredor.helper.update.UpdateManager;
import velredor.com.velredor.helper.update.UpdateManager.Status;
import velredor.com.velredor.helper.update.UpdateManager.UpdateCallBack;
import velredor.com.velredor.helper.update.net.model.ChannelVersion;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;

import q.rorbin.badgeview.QBadgeView;

/**
 * 关于页
 *
 */

public class AboutActivity extends BaseActivity implements UpdateCallBack {
    /**
     * handleIntent compares incoming intent actions against this value.
     */
    public static String ACTION_CHECK_UPDATE_DOWNLOAD_STATUS = "Intent_CheckUpdateDownload_Status";

    private TextView versionCodeTv;
    private TextView havaNewDotTv;//红点的引用
    private TextView havaNewTv;//文字的引用
    private QBadgeView badgeView;
    /**
     * The tracked update dialog; it is dismissed before a new one is stored, so only one stays
     * open.
     */
    private AlertDialog updateDialog;
    private View scoreView;

    private void initListeners() {
        scoreView.setOnClickListener(view -> {
            // The store-details URI fails with an exception when no app can handle it, and the
            // catch turns that into a toast instead of a crash.
            try {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToastText("您的手机没有安装Android应用市场");
                e.printStackTrace();
            }
        });
        find(R.id.feedback_layout).setOnClickListener(view -> startActivity(new Intent(AboutActivity.this, FeedBackActivity.class)));
        find(R.id.privacy_layout).setOnClickListener(view -> {
            Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
            // The privacy page opens in WebViewActivity with the page address and an isPrivacy
            // flag as extras.
            intent.putExtra("url", "http://cloud.vendor.example/privacy/privacy.html");
            intent.putExtra("isPrivacy", true);
            startActivity(intent);
        });
        find(R.id.agreement_layout).setOnClickListener(view -> startActivity(new Intent(AboutActivity.this, RegisterAgreementActivity.class)));
    }

    private void initViews() {
        scoreView = find(R.id.score_view);
        versionCodeTv = (TextView) find(R.id.version_code_tv);
        versionCodeTv.setText(AppUtils.getAppVersionName());
        havaNewDotTv = (TextView) find(R.id.hava_new_dot_tv);
        havaNewTv = (TextView) find(R.id.hava_new_tv);
        // Whether a new version exists is read once here, so the red-dot badge is added only at
        // creation time; updateVersionText can hide it later.
        boolean needUpdate = UpdateManager.Companion.instance().hasNewVersion(this);
        UpdateManager.Companion.instance().addUpdateCallBack(this);
        // cleanStatus false means an Installing status shows the download-completed text, not the
        // installing text.
        refreshVersionText(false);
        if (needUpdate) {
            //添加红点提醒新版本
            badgeView = new QBadgeView(this);
            badgeView.setBadgeGravity(Gravity.END | Gravity.TOP);
            // A single-space text at a small size draws the badge as a plain dot.
            badgeView.setBadgeText(" ");
            badgeView.setBadgeTextSize(7, true);
            badgeView.bindTarget(havaNewDotTv);
        }
        find(R.id.new_version_layout).setOnClickListener(v -> {
            Status status = UpdateManager.Companion.instance().getStatus();
            // Taps act only when the status is at or below DoNothing, or is Installing. For any
            // other status above DoNothing the tap is ignored.
            if (status.ordinal() <= Status.DoNothing.ordinal() || status == Status.Installing) {
                if (UpdateManager.Companion.instance().hasNewVersion(this)) {
                    if (UpdateManager.Companion.instance().hasDownloadCompleted(this)) {
                        // With the download already done, this opens the dialog whose install step
                        // goes through resultLauncher. With no known new version, a check is
                        // started instead, and the progress dialog appears only if the check
                        // really began; onCheckCompleted closes it.
                        UpdateManager.Companion.showDownloadCompletedDialog(this,null, resultLauncher);
                    } else {
                        UpdateManager.Companion.showNewVersionDialog(this, null);
                    }
                } else {
                    boolean checkStarted = UpdateManager.Companion.instance().checkUpdate(true, this);
                    if (checkStarted)
                        showProgressDialog();
                }
            }
        });
        // Runs last, so the views and the update callback are ready before a launch intent can
        // open a dialog.
        handleIntent(getIntent());
    }

    /**
     * Picks the status label. Busy states show the check, download or install text. For example,
     * Downloading with percent 45 shows the downloading text plus "45%", and percent 0 adds no
     * suffix. Idle states show, in order of priority, download completed, then new version, then
     * the click-to-update text, which also hides the badge.
     */
    private void updateVersionText(int percent, boolean cleanStatus) {
        Status status = UpdateManager.Companion.instance().getStatus();
        Log.d("AboutActivity", "updateVersion status " + status + " , percent = " + percent);
        if (status.ordinal() > Status.DoNothing.ordinal()) {
            if (status == Status.Checking) {
                havaNewTv.setText(getString(R.string.check_updating));
            } else if (status == Status.Downloading) {
                havaNewTv.setText(getString(R.string.update_downloading) + (percent > 0 ? percent + "%" : ""));
            } else if (status == Status.Installing) {
                if (cleanStatus) {
                    havaNewTv.setText(getString(R.string.update_installing));
                } else {
                    havaNewTv.setText(getString(R.string.update_download_completed));
                }
            }
        } else {
            if (UpdateManager.Companion.instance().hasDownloadCompleted(this)) {
                havaNewTv.setText(getString(R.string.update_download_completed));
            } else if (UpdateManager.Companion.instance().hasNewVersion(this)) {
                havaNewTv.setText(getString(R.string.has_new_version));
            } else {
                if (badgeView != null) {
                    badgeView.hide(false);
                }
                havaNewTv.setText(getString(R.string.click_update));
            }
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            UpdateManager.Companion.instance().startInstall(null, this, null);
        }
    });

    private void refreshVersionText(boolean cleanStatus) {
        // Passes percent 0, so a Downloading status shows its text without a percentage.
        updateVersionText(0, cleanStatus);
    }

    private void handleIntent(Intent intent) {
        // The action is checked for null first, because intents without an action would otherwise
        // throw on equals.
        if (Objects.nonNull(intent.getAction()) && intent.getAction().equals(ACTION_CHECK_UPDATE_DOWNLOAD_STATUS)) {
            showUpdateDialogIfNeeded();
        }
    }

    private void dismissUpdateDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }

    @Override
    public void onCheckCompleted(boolean success, boolean hasNewVersion, ChannelVersion ChannelVersion, boolean force) {
        // The progress dialog is closed whatever the outcome, including checks this screen did not
        // start.
        closeProgressDialog();
        if (!success) {
            ToastUtil.showToastText("检查更新失败，请检查网络后重试");
        } else if (hasNewVersion) {
            showUpdateDialogIfNeeded();
        } else {
            ToastUtil.showToastText("已是最新版本");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("关于悦听");
        setToolbarBack(true);
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager stops calling back into a destroyed activity.
        UpdateManager.Companion.instance().removeUpdateCallBack(this);
    }

    @Override
    public void onDownloadCompleted(boolean success, ChannelVersion ChannelVersion) {
        if (success) {
            // Replaces any open update dialog with the install prompt for the version that just
            // finished.
            dismissUpdateDialog();
            updateDialog = UpdateManager.Companion.showDownloadCompletedDialog(this, ChannelVersion, resultLauncher);
        } else {
            ToastUtil.showToastText("下载失败，请检查网络后重试");
        }
    }

    @Override
    public void onDownloadProgressChange(int percent, ChannelVersion ChannelVersion) {
        // cleanStatus true, so an Installing status during progress shows the installing text.
        updateVersionText(percent, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onUpdateStatusChange(Status status) {
        // Any status change rebuilds the label with percent 0 and cleanStatus true.
        refreshVersionText(true);
    }

    /**
     * Does nothing unless a new version is known. Otherwise it closes the current dialog, then
     * shows the install prompt if the download is done or the new-version prompt if not.
     */
    public void showUpdateDialogIfNeeded() {
        if (UpdateManager.Companion.instance().hasNewVersion(this)) {
            dismissUpdateDialog();
            if (UpdateManager.Companion.instance().hasDownloadCompleted(this)) {
                updateDialog = UpdateManager.Companion.showDownloadCompletedDialog(this,null, resultLauncher);
            } else {
                updateDialog = UpdateManager.Companion.showNewVersionDialog(this, null);
            }
        }
    }
}

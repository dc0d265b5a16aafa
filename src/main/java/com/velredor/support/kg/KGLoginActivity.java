/*
 * Login screen that shows a QR-code fragment or a phone login fragment in one container and lets
 * the user switch between them. onCreate requires a non-empty "qrStr" extra and finishes straight
 * away without it. Otherwise it finds the views, shows the QR fragment, binds the click handlers
 * and registers on the default EventBus. Each fragment gets the activity's intent extras as
 * arguments. A NotifyKGUserInfo event closes the screen, and onDestroy unregisters from EventBus.
 */
package com.velredor.support.kg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.util.ViewClickThrottle;
import velredor.com.velredor.ui.activity.WebViewActivity;

import com.velredor.android.baapi.event.NotifyKGUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KGLoginActivity extends BaseActivity {

    private ImageView modeSwitchView;
    /**
     * Holds the flag last passed to switchLoginMode, so it is true while the phone fragment is
     * shown; the toggle button inverts it.
     */
    private boolean qrLoginMode;
    private TextView agreementView;

    private void initAgreementText() {
        String s = "登录即代表您同意酷狗用户协议";
        SpannableString ss = new SpannableString(s);
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(
                R.color.kg_text_comm));
        // The 14-character sentence is split at offset 8, giving the lead-in one color and the
        // agreement name another, so any change to the text needs new offsets.
        ss.setSpan(span1, 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(
                R.color.kg_send_msg));
        ss.setSpan(span2, 8, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementView.setText(ss);
    }

    private void switchLoginMode(boolean phoneMode) {
        qrLoginMode = phoneMode;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment loginFragment = phoneMode ? new PhoneLoginFragment() : new QrCodeFragment();
        // The new fragment gets the same extras, qrStr included, and replace removes whichever
        // fragment was there before.
        loginFragment.setArguments(getIntent().getExtras());
        transaction.replace(R.id.fl_content, loginFragment);
        transaction.commit();
        // The icon always points to the other mode: the QR icon in phone mode and the phone icon
        // in QR mode.
        modeSwitchView.setImageResource(phoneMode ? R.drawable.kg_selector_qr_login : R
                .drawable.kg_selector_phone_login);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kg_phone_login);
        // When qrStr is missing, onCreate returns before any views, listeners or the EventBus
        // registration are set up.
        if (!checkQrStringArg()) return;
        initViews();
        bindClickListeners();
        EventBus.getDefault().register(this);
    }

    private String qrString;
    /**
     * With no extras, no key or an empty string, qrString stays empty, so the activity finishes
     * and this returns false.
     */
    private boolean checkQrStringArg() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            qrString = bundle.getString("qrStr");
        }
        if (TextUtils.isEmpty(qrString)) {
            finish();
            return false;
        }
        return true;
    }

    private void bindClickListeners() {
        ViewClickThrottle problemView = new ViewClickThrottle(find(R.id.iv_problem));
        problemView.setOnClickListener(v -> {
            Intent intent = new Intent(KGLoginActivity.this, ProtocolActivity.class);
            startActivity(intent);
        });
        new ViewClickThrottle(find(R.id.iv_back)).setOnClickListener(v -> onBackPressed());

        // The local wrapper shadows the field, so this.modeSwitchView means the ImageView found in
        // initViews, which onCreate runs first.
        ViewClickThrottle modeSwitchView = new ViewClickThrottle(this.modeSwitchView);
        modeSwitchView.setOnClickListener(v -> {
            switchLoginMode(!qrLoginMode);
        });
        ViewClickThrottle agreementViewClickThrottle = new ViewClickThrottle(this.agreementView);
        agreementViewClickThrottle.setOnClickListener(v -> {
            Intent intent = new Intent(KGLoginActivity.this, WebViewActivity.class);
            intent.putExtra("url", "http://m.kugou.com/html/service.html");
            startActivity(intent);
        });
    }

    private void initViews() {
        modeSwitchView = (ImageView) find(R.id.iv_login_mode);
        // Runs after the modeSwitchView lookup because switchLoginMode sets that view's icon;
        // false opens the QR fragment first.
        switchLoginMode(false);
        agreementView = (TextView) find(R.id.tv_agreement);
        initAgreementText();
    }

    /**
     * Runs on the main thread, and any NotifyKGUserInfo post closes the screen whatever the event
     * holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyKGUserInfo notify) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}

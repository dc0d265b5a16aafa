/*
 * Login screen variant that requires non-empty appId, appKey and uuid extras and finishes straight
 * away if any of them is missing. With all three present it shows the QR login fragment first and
 * binds the back, help, mode toggle and agreement handlers. It then registers a local broadcast
 * receiver for the "kgLogined" action, and any such broadcast finishes the activity. The fragments
 * get the intent extras as their arguments, and onDestroy removes the receiver.
 */
package com.velredor.support.kg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.util.ViewClickThrottle;
import velredor.com.velredor.ui.activity.WebViewActivity;

public class KGLoginActivityV1 extends BaseActivity {

    private ImageView modeSwitchView;
    private boolean qrLoginMode;
    private TextView agreementView;
    /**
     * Stays null when the parameter check fails, because onCreate returns before creating it, and
     * onDestroy relies on that null to skip unregistering.
     */
    private BroadcastReceiver loginSuccessReceiver;
    private String appId;
    private String appKey;
    private String uuid;

    private void initAgreementText() {
        String s = "登录即代表您同意酷狗用户协议";
        SpannableString ss = new SpannableString(s);
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(
                R.color.kg_text_comm));
        // Offsets 0 to 8 and 8 to 14 split the 14-character sentence into its lead-in and the
        // agreement name, each with its own color, so changing the text needs new offsets.
        ss.setSpan(span1, 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(
                R.color.kg_send_msg));
        ss.setSpan(span2, 8, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementView.setText(ss);
    }

    private void switchLoginMode(boolean phoneMode) {
        // Stores the passed flag, so true means the phone fragment is active. replace drops the
        // previous fragment, and the icon shows the other mode.
        qrLoginMode = phoneMode;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment loginFragment = phoneMode ? new PhoneLoginFragment() : new QrLoginFragment();
        loginFragment.setArguments(getIntent().getExtras());
        transaction.replace(R.id.fl_content, loginFragment);
        transaction.commit();
        modeSwitchView.setImageResource(phoneMode ? R.drawable.kg_selector_qr_login : R
                .drawable.kg_selector_phone_login);

    }

    /**
     * With no extras, all three fields stay null, which TextUtils.isEmpty treats like empty
     * strings, so the activity finishes and onCreate stops.
     */
    private boolean checkLoginParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appId = bundle.getString("appId");
            appKey = bundle.getString("appKey");
            uuid = bundle.getString("uuid");
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(uuid)) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kg_phone_login_v1);
        if (!checkLoginParams()) return;
        initViews();
        bindClickListeners();
        // 这里用一个广播来监听登录成功
        loginSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process, and the
        // receiver ignores what the intent holds.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginSuccessReceiver, new IntentFilter("kgLogined"));
    }

    private void bindClickListeners() {
        ViewClickThrottle problemView = new ViewClickThrottle(find(R.id.iv_problem));
        problemView.setOnClickListener(v -> {
            Intent intent = new Intent(KGLoginActivityV1.this, ProtocolActivity.class);
            startActivity(intent);
        });
        new ViewClickThrottle(find(R.id.iv_back)).setOnClickListener(v -> onBackPressed());

        // The local wrapper shadows the field, and this.modeSwitchView is the ImageView set in
        // initViews, which runs before this method.
        ViewClickThrottle modeSwitchView = new ViewClickThrottle(this.modeSwitchView);
        modeSwitchView.setOnClickListener(v -> {
            switchLoginMode(!qrLoginMode);
        });
        ViewClickThrottle agreementViewClickThrottle = new ViewClickThrottle(this.agreementView);
        agreementViewClickThrottle.setOnClickListener(v -> {
            Intent intent = new Intent(KGLoginActivityV1.this, WebViewActivity.class);
            intent.putExtra("url", "http://m.kugou.com/html/service.html");
            startActivity(intent);
        });
    }

    private void initViews() {
        modeSwitchView = (ImageView) find(R.id.iv_login_mode);
        // Must come after the modeSwitchView lookup because it sets that view's icon; false starts
        // on the QR login fragment.
        switchLoginMode(false);
        agreementView = (TextView) find(R.id.tv_agreement);
        initAgreementText();
    }

    @Override
    protected void onDestroy() {
        if (loginSuccessReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginSuccessReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}

/*
 * A phone-number and SMS-code login screen. Credentials read from the arguments are passed to
 * KGMusicSDK when the view is created. The send-code button checks the number, requests a code and
 * starts a 60-second countdown; the login button checks both fields before calling the SDK. Every
 * SDK callback hops to the main thread through runOnMain before touching views. A successful login
 * saves the reply's data plus the phone under "loginHistroy", which initViews reads later to
 * prefill the number and avatar. A 104002 reply with several entries opens KgUserSelectDialog, and
 * loginByUserId retries with the chosen userid.
 */
package com.velredor.support.kg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;

import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.constant.RegexValidator;
import velredor.com.baselib.util.LoadingDialogUtil;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.ViewClickThrottle;
import velredor.com.baselib.util.prefs.PublicPreferences;

import com.alibaba.fastjson.JSON;
import com.velredor.support.kg.bean.KgUserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kugou.kgmusicsdk.KGMusicSDK;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Flowable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginFragment extends BaseFragment {
    private ImageView headImage;
    private TextView sendCodeView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView codeErrorHint;
    private ImageView codeErrorIcon;
    private ImageView phoneErrorIcon;
    private TextView phoneErrorHint;
    /**
     * These three are set only from the fragment arguments, in initFromArguments.
     */
    private String appId;
    private String appKey;
    private String uuid;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_phone_login, container, false);
        // Arguments are read before the views are built. If finish is requested there, createView
        // still goes on to inflate, wire and return the view.
        initFromArguments();
        initViews(v);
        bindListeners(v);
        return v;
    }

    private void initFromArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            appId = arguments.getString("appId");
            appKey = arguments.getString("appKey");
            uuid = arguments.getString("uuid");
            // This runs before the emptiness check below, so it is also called with null or empty
            // values.
            KGMusicSDK.h().f(appId, appKey, uuid, "token", "userid");
        }
        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(uuid)) {
            activity.finish();
        }
    }

    private void bindListeners(View v) {
        // A blank or whitespace-only entry gets the empty-number hint. Anything else goes to
        // RegexValidator.isPhoneNumber untrimmed, and only a number that passes triggers a
        // request.
        new ViewClickThrottle(sendCodeView).setOnClickListener(v1 -> {
            // Focus is cleared first so that the next tap into the field fires its focus listener,
            // which hides any error shown here.
            phoneEdit.clearFocus();
            String phone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone.trim())) {
                showPhoneError(true, "请输入手机号");
            } else if (RegexValidator.isPhoneNumber(phone)) {
                sendSmsCode(phone);
            } else {
                showPhoneError(true, "请输入有效手机号");
            }
        });

        new ViewClickThrottle(v.findViewById(R.id.tv_login)).setOnClickListener(v1 -> {
            phoneEdit.clearFocus();
            codeEdit.clearFocus();
            String phone = phoneEdit.getText().toString();
            // Both fields are checked before deciding, so a bad number and a bad code show their
            // errors together. phoneValid stays true only after isPhoneNumber passes.
            boolean phoneValid;
            boolean codeValid;
            phoneValid = true;
            if (TextUtils.isEmpty(phone.trim())) {
                showPhoneError(true, "请输入手机号");
                phoneValid = false;
            } else if (RegexValidator.isPhoneNumber(phone)) {
                phoneValid = true;
            } else {
                showPhoneError(true, "请输入有效手机号");
                phoneValid = false;
            }
            String code = codeEdit.getText().toString();
            codeValid = true;
            if (TextUtils.isEmpty(code.trim())) {
                showCodeError(true, "请输入验证码");
                codeValid = false;
            } else if (RegexValidator.isVerificationCode(code)) {
                codeValid = true;
            } else {
                showCodeError(true, "验证码错误");
                codeValid = false;
            }

            if (phoneValid && codeValid) {
                loginByPhoneCode(phone, code);
            }
        });

        // Focusing a field hides its error and resets the hint to an empty string.
        phoneEdit.setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus) {
                showPhoneError(false, "");
            }
        });

        codeEdit.setOnFocusChangeListener((v12, hasFocus) -> {
            if (hasFocus) {
                showCodeError(false, "");
            }
        });
    }

    private void initViews(View v) {
        phoneEdit = v.findViewById(R.id.edt_phone);
        codeEdit = v.findViewById(R.id.edt_code);
        codeErrorIcon = v.findViewById(R.id.iv_code_erro);
        codeErrorHint = v.findViewById(R.id.tv_code_error_hint);
        phoneErrorIcon = v.findViewById(R.id.iv_phone_error);
        phoneErrorHint = v.findViewById(R.id.tv_phone_error_hint);
        sendCodeView = v.findViewById(R.id.tv_send_code);
        headImage = v.findViewById(R.id.iv_head);

        // The saved record is the login reply's data object with a "phone" key added. "pic" is
        // read first, so a record without it throws before the phone is filled in, and the field
        // stays empty.
        String loginHistroy = PublicPreferences.getInstance().getString("loginHistroy", "");
        if (!TextUtils.isEmpty(loginHistroy)) {
            try {
                String pic = new JSONObject(loginHistroy).getString("pic");
                loadHeadImage(activity, pic, headImage);
                String phone = new JSONObject(loginHistroy).getString("phone");
                phoneEdit.setText(phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads a circle-cropped image; the default head drawable shows while it loads and if the load
     * fails.
     */
    private void loadHeadImage(Context context, String url, ImageView headImage) {
        RequestOptions requestOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.kg_ic_default_head)
                .error(R.drawable.kg_ic_default_head);
        com.bumptech.glide.RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context)
                .load(url);
        drawableRequestBuilder.apply(requestOptions);
        drawableRequestBuilder.into(headImage);
    }

    /**
     * Shows the loading dialog, then calls the SDK with the phone, the code and true. The a
     * override parses the JSON reply; the b override, given only a message, dismisses loading and
     * shows the failure toast.
     */
    private void loginByPhoneCode(String phone, String code) {
        LoadingDialogUtil.showLoading(activity);
        KGMusicSDK.a_4.b(phone, code, true, new com.kugou.kgmusicsdk.a() {
            @Override
            public void a(JSONObject result) {
                runOnMain(o -> {
                    LoadingDialogUtil.dismissLoading();
                    try {
                        int status = result.getInt("status");
                        // Status 1 and 2 are both accepted here, while loginByUserId accepts only
                        // 1. Any other status, an unlisted error_code or a missing key ends in the
                        // catch. Loading was already dismissed above, so the catch only adds the
                        // toast.
                        if (status == 1 || status == 2) {
                            String data = result.getString("data");
                            int error_code = result.getInt("error_code");
                            if (error_code == 0) {
                                // data is parsed again for each read. The stored copy gains a
                                // "phone" key so the next visit can prefill the number.
                                PublicPreferences.getInstance().putString("loginHistroy", new JSONObject(data).put("phone", phone).toString());
                                String userid = new JSONObject(data).getString("userid");
                                String token = new JSONObject(data).getString("token");
                                onLoginSuccess(userid, token);
                            } else if (104002 == error_code) {
                                // For error_code 104002, fastjson parses info_list into KgUserInfo
                                // objects. A list with zero or one entry opens nothing and shows
                                // no toast. Two or more open the picker, and its choice retries
                                // through loginByUserId with the same phone and code.
                                String info_list = new JSONObject(data).getString("info_list");
                                List<KgUserInfo> kgUserInfos = JSON.parseArray(info_list, KgUserInfo.class);
                                if (kgUserInfos != null && kgUserInfos.size() > 1) {
                                    KgUserSelectDialog kgUserSelectDialog = new KgUserSelectDialog(activity, kgUserInfos, kgUserInfo -> {
                                        loginByUserId(phone, code, kgUserInfo.userid);
                                    });
                                    kgUserSelectDialog.show();
                                }
                            } else {
                                throw new Exception("error_code : " + error_code);
                            }
                        } else {
                            throw new Exception("return false");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToastText("登录失败");
                    }
                });
            }

            @Override
            public void b(String message) {
                runOnMain(o -> {
                    LoadingDialogUtil.dismissLoading();
                    ToastUtil.showToastText("登录失败");
                });
            }
        });
    }

    private void loginByUserId(String phone, String code, String userid) {
        LoadingDialogUtil.showLoading(activity);
        KGMusicSDK.a_4.c(phone, code, userid, new com.kugou.kgmusicsdk.a() {
            @Override
            public void a(JSONObject result) {
                // Like loginByPhoneCode, this callback moves its UI updates onto the main thread
                // through runOnMain.
                runOnMain(o -> {
                    LoadingDialogUtil.dismissLoading();
                    try {
                        int status = result.getInt("status");
                        // Unlike the phone-code reply, only status 1 counts here, and any non-zero
                        // error_code is treated as failure.
                        if (status == 1) {
                            String data = result.getString("data");
                            int error_code = result.getInt("error_code");
                            if (error_code == 0) {
                                // This writes the same record as loginByPhoneCode, so a later
                                // visit prefills from whichever login succeeded last.
                                PublicPreferences.getInstance().putString("loginHistroy", new JSONObject(data).put("phone", phone).toString());
                                String userid = new JSONObject(data).getString("userid");
                                String token = new JSONObject(data).getString("token");
                                onLoginSuccess(userid, token);
                            } else {
                                throw new Exception("return false");
                            }
                        } else {
                            throw new Exception("return false");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToastText("登录失败");
                    }
                });
            }

            @Override
            public void b(String message) {
                runOnMain(o -> {
                    LoadingDialogUtil.dismissLoading();
                    ToastUtil.showToastText("登录失败");
                });
            }
        });
    }

    private void onLoginSuccess(String userid, String token) {
    }

    /**
     * The text is set even when hiding, so callers pass an empty hint to clear it.
     */
    private void showCodeError(boolean show, String hint) {
        codeErrorIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        codeErrorHint.setVisibility(show ? View.VISIBLE : View.GONE);

        codeErrorHint.setText(hint);
    }

    private void showPhoneError(boolean show, String hint) {
        phoneErrorIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        phoneErrorHint.setVisibility(show ? View.VISIBLE : View.GONE);

        phoneErrorHint.setText(hint);
    }

    /**
     * Flowable.just emits a single item, and observeOn delivers it on the Android main thread, so
     * the consumer runs there. The subscription is registered through BaseFragment's
     * addDisposable.
     */
    private void runOnMain(Consumer<Object> runnable) {
        addDisposable(Flowable.just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(runnable::accept));
    }

    private void sendSmsCode(String phone) {
        LoadingDialogUtil.showLoading(activity);
        KGMusicSDK.a_4.g(phone, new com.kugou.kgmusicsdk.a() {
            @Override
            public void a(JSONObject result) {
                runOnMain(o -> {
                    LoadingDialogUtil.dismissLoading();
                    try {
                        int status = result.getInt("status");
                        // Only status 1 shows the sent toast, starts the countdown and returns
                        // early. Any other status, or a missing status key, falls through to the
                        // failure toast below.
                        if (status == 1) {
                            ToastUtil.showToastText("验证码已发送");
                            startCountdown(sendCodeView);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ToastUtil.showToastText("验证码发送失败");
                });
            }

            @Override
            public void b(String message) {
                runOnMain(o -> {
                    LoadingDialogUtil.dismissLoading();
                    ToastUtil.showToastText("验证码发送失败");
                });
            }
        });
    }

    private void startCountdown(TextView textView) {
        textView.setEnabled(false);

        // intervalRange(0, 60, 0, 1, SECONDS) emits ticks 0 to 59 one second apart, starting
        // immediately. The label reads 60s at tick 0 and 1s at tick 59. The button stays disabled
        // until completion, which re-enables it with the plain resend label.
        addDisposable(Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .doOnComplete(() -> {
                    textView.setEnabled(true);
                    textView.setText("重新发送");
                })
                .subscribe(tick -> {
                    textView.setText("重新发送( " + String.format("%ds", 60 - tick) + " )");
                }));
    }
}

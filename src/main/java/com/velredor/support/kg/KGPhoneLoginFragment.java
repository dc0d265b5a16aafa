/*
 * Drives a phone-number and verification-code sign-in screen that ends by handing a session result
 * back to the hosting activity. Taps on send-code and login are checked locally first, then sent
 * through KGMusicSDK calls. The callbacks of those calls are moved to the main thread by
 * runOnMainThread before they touch dialogs, toasts or views. A successful code login stores the
 * returned user data, plus the phone, under "loginHistroy", which initViews reads on a later visit
 * to prefill the phone and avatar. The returned userid and token then go to syncUserSession, which
 * signs a token login with the same base parameters as KGQrLoginFragment and finishes the activity
 * with the response data.
 */
package com.velredor.support.kg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;

import velredor.com.baselib.constant.RegexValidator;
import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.LoadingDialogUtil;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;

import com.kugou.kgmusicsdk.KGMusicSDK;
import com.alibaba.fastjson.JSON;
import com.velredor.support.kg.bean.KGRespons;
import com.velredor.support.kg.bean.KgUserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class KGPhoneLoginFragment extends BaseFragment {

    private EditText phoneEdit;

    private EditText codeEdit;

    private TextView sendCodeView;

    private ImageView headView;

    /**
     * Each error hint pairs a text view with an icon, and showPhoneError and showCodeError always
     * toggle the two together.
     */
    private TextView codeErrorHint;

    private ImageView codeErrorIcon;

    private TextView phoneErrorHint;

    private ImageView phoneErrorIcon;

    /**
     * Filled from the fragment arguments in initArguments. appId and uuid go into the signed base
     * parameters of syncUserSession, appKey is passed to KGRequestSigner.signParams, and uuid also
     * becomes the "mid" value.
     */
    private String appId;

    private String appKey;

    private String uuid;

    /**
     * The text is replaced on every call, so hiding with an empty string also wipes the previous
     * message.
     */
    private void showCodeError(boolean isError, String errorDesc) {
        codeErrorIcon.setVisibility(isError ? View.VISIBLE : View.GONE);
        codeErrorHint.setVisibility(isError ? View.VISIBLE : View.GONE);
        codeErrorHint.setText(errorDesc);
    }

    private void showPhoneError(boolean isError, String errorDesc) {
        phoneErrorIcon.setVisibility(isError ? View.VISIBLE : View.GONE);
        phoneErrorHint.setVisibility(isError ? View.VISIBLE : View.GONE);
        phoneErrorHint.setText(errorDesc);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.fragment_phone_login, parent, false);
        // Arguments are read first. If any is missing, the activity is asked to finish, but the
        // view is still inflated, filled and returned.
        initArguments();
        initViews(view);
        bindListeners(view);
        return view;
    }


    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            appId = arguments.getString("appId");
            appKey = arguments.getString("appKey");
            uuid = arguments.getString("uuid");
            // The three argument values go to the SDK together with two literal strings, and only
            // when a Bundle was supplied.
            KGMusicSDK.h().f(appId, appKey, uuid, "token", "userid");
        }
        // Covers both a null Bundle and a Bundle that lacks any of the three keys: getString then
        // leaves the field null, and TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(uuid)) {
            activity.finish();
        }
    }

    private void initViews(View rootView) {
        phoneEdit = (EditText) rootView.findViewById(R.id.edt_phone);
        codeEdit = (EditText) rootView.findViewById(R.id.edt_code);
        codeErrorIcon = (ImageView) rootView.findViewById(R.id.iv_code_erro);
        codeErrorHint = (TextView) rootView.findViewById(R.id.tv_code_error_hint);
        phoneErrorIcon = (ImageView) rootView.findViewById(R.id.iv_phone_error);
        phoneErrorHint = (TextView) rootView.findViewById(R.id.tv_phone_error_hint);
        sendCodeView = (TextView) rootView.findViewById(R.id.tv_send_code);
        headView = (ImageView) rootView.findViewById(R.id.iv_head);
        // The stored value is the login response's data object with a "phone" field added, written
        // after a successful login.
        String loginHistroy = PublicPreferences.getInstance().getString("loginHistroy", "");
        if (!TextUtils.isEmpty(loginHistroy)) {
            try {
                // pic is read and loaded before phone, so a record with a picture but no phone
                // still shows the avatar. A missing "pic" key throws first and leaves the phone
                // field empty as well.
                String pic = new JSONObject(loginHistroy).getString("pic");
                loadAvatar(activity, pic, headView);
                String phone = new JSONObject(loginHistroy).getString("phone");
                phoneEdit.setText(phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadAvatar(Context context, String uri, ImageView target) {
        // Circle-cropped avatar, with the default head drawable shown while loading and also when
        // the load fails.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.kg_ic_default_head)
                .error(R.drawable.kg_ic_default_head);
        Glide.with(context)
                .load(uri)
                .apply(options)
                .into(target);
    }

    private void bindListeners(View rootView) {
        // The login button is looked up here because no field holds it.
        sendCodeView.setOnClickListener(this::onSendCodeClicked);
        rootView.findViewById(R.id.tv_login).setOnClickListener(this::onLoginClicked);
        phoneEdit.setOnFocusChangeListener(this::onPhoneFocusChanged);
        codeEdit.setOnFocusChangeListener(this::onCodeFocusChanged);
    }

    private void onSendCodeClicked(View view) {
        phoneEdit.clearFocus();
        String phone = phoneEdit.getText().toString();
        // Emptiness is checked on the trimmed text, so blank input gets the missing-number hint.
        // RegexValidator, however, judges the raw text, spaces included.
        if (TextUtils.isEmpty(phone.trim())) {
            showPhoneError(true, "请输入手机号");
        } else if (RegexValidator.isPhoneNumber(phone)) {
            sendVerifyCode(phone);
        } else {
            showPhoneError(true, "请输入有效手机号");
        }
    }

    private void onLoginClicked(View view) {
        phoneEdit.clearFocus();
        codeEdit.clearFocus();
        String phone = phoneEdit.getText().toString();
        String errorDesc;
        // Both fields are checked on every tap, so both error hints can appear at once. A login
        // request is sent only when both flags end up true.
        boolean isPhoneValid = false, isCodeValid = false;
        if (TextUtils.isEmpty(phone.trim())) {
            errorDesc = "请输入手机号";
            showPhoneError(true, errorDesc);
        } else {
            // The assignment sits inside the condition, so isPhoneValid holds the regex result,
            // and the empty branch is the valid case that needs no hint.
            if (isPhoneValid = RegexValidator.isPhoneNumber(phone)) {
            } else {
                errorDesc = "请输入有效手机号";
                showPhoneError(true, errorDesc);
            }
        }
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code.trim())) {
            errorDesc = "请输入验证码";
            showCodeError(true, errorDesc);
        } else if (!(isCodeValid = RegexValidator.isVerificationCode(code))) {
            errorDesc = "验证码错误";
            showCodeError(true, errorDesc);
        }
        if ((isPhoneValid) && (isCodeValid)) {
            loginWithPhoneCode(phone, code);
        }
    }

    /**
     * Gaining focus clears only that field's hint; losing focus leaves the hints as they are.
     */
    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            showPhoneError(false, "");
        }
    }

    private void onCodeFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            showCodeError(false, "");
        }
    }

    private void loginWithPhoneCode(String phone, String code) {
        // The loading dialog is dismissed in both callback overrides, each on the main thread.
        LoadingDialogUtil.showLoading(activity);
        KGMusicSDK.a_4.b(phone, code, true, new com.kugou.kgmusicsdk.a() {
            @Override
            public void a(JSONObject result) {
                runOnMainThread(aa->{
                    LoadingDialogUtil.dismissLoading();
                    try {
                        int status = result.getInt("status");
                        // Status 1 and 2 are both accepted here, while loginWithUserId accepts
                        // only 1. Any other status falls to the catch block and its failure toast.
                        if (status != 1 && status != 2) {
                            throw new Exception("return false");
                        }
                        String data = result.getString("data");
                        int errorCode = result.getInt("error_code");
                        if (errorCode == 0) {
                            // The stored record is data plus the phone as typed, which initViews
                            // later uses to prefill the form.
                            PublicPreferences.getInstance().putString("loginHistroy", new JSONObject(data).put("phone", phone).toString());
                            String userId = new JSONObject(data).getString("userid");
                            String token = new JSONObject(data).getString("token");
                            // Hands off to the signed token login; the activity closes only when
                            // that request succeeds.
                            syncUserSession(userId, token);
                        } else if (104002 == errorCode) {
                            // several accounts share this phone number: let the user pick one
                            List<KgUserInfo> kgUserInfoes = JSON.parseArray(new JSONObject(data).getString("info_list"), KgUserInfo.class);
                            // The picker opens only for two or more accounts. A list of one, an
                            // empty list or a null parse result leaves the loading dialog closed,
                            // with no toast and no login.
                            if (kgUserInfoes != null && kgUserInfoes.size() > 1) {
                                new KgUserSelectDialog(activity, kgUserInfoes, kgUserInfo -> {
                                    // The chosen account's userid is sent with the same phone and
                                    // code.
                                    loginWithUserId(phone, code, kgUserInfo.userid);
                                }).show();
                            }
                        } else {
                            // Any other error_code, like a JSONException or an unexpected status,
                            // ends in the single failure toast below.
                            throw new Exception("error_code : " + errorCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToastText("登录失败");
                    }
                });
            }

            @Override
            public void b(String message) {
                runOnMainThread(aa->{
                    LoadingDialogUtil.dismissLoading();
                    ToastUtil.showToastText("登录失败");
                });
            }
        });
    }


    private void loginWithUserId(String phone, String code, String userId) {
        LoadingDialogUtil.showLoading(activity);
        // As in loginWithPhoneCode, dialog and toast work is posted to the main thread.
        KGMusicSDK.a_4.c(phone, code, userId, new com.kugou.kgmusicsdk.a() {
            @Override
            public void a(JSONObject result) {
                runOnMainThread(aa->{
                    LoadingDialogUtil.dismissLoading();
                    try {
                        // Unlike loginWithPhoneCode, status 2 is rejected here and any nonzero
                        // error_code fails, so the account picker is never reopened from this
                        // path.
                        if (1 != result.getInt("status")) {
                            throw new Exception("return false");
                        }
                        String data = result.getString("data");
                        if (0 != result.getInt("error_code")) {
                            throw new Exception("return false");
                        }
                        // Stores the record just as the phone-code path does, so the next visit
                        // prefills the phone and the chosen account's pic.
                        PublicPreferences.getInstance().putString("loginHistroy", new JSONObject(data).put("phone", phone).toString());
                        String userId1 = new JSONObject(data).getString("userid");
                        String token1 = new JSONObject(data).getString("token");
                        syncUserSession(userId1, token1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToastText("登录失败");
                    }
                });
            }

            @Override
            public void b(String message) {
                runOnMainThread(aa->{
                    LoadingDialogUtil.dismissLoading();
                    ToastUtil.showToastText("登录失败");
                });
            }
        });
    }

    private void returnResult(String uri) {
        // Result code 100 and the "data" extra are what the activity that started this one
        // receives. The string is the data field of the token login response.
        Intent data = new Intent();
        data.putExtra("data", uri);
        activity.setResult(100, data);
        activity.finish();
    }

    private void sendVerifyCode(String phone) {
        LoadingDialogUtil.showLoading(activity);
        KGMusicSDK.a_4.g(phone, new com.kugou.kgmusicsdk.a() {
            @Override
            public void a(JSONObject result) {
                runOnMainThread(aa->{
                    LoadingDialogUtil.dismissLoading();
                    try {
                        // Only status 1 counts as sent, and the early return skips the failure
                        // toast. Any other status, or a parse error, falls through to it.
                        if (1 == result.getInt("status")) {
                            ToastUtil.showToastText("验证码已发送");
                            // The countdown starts only after a confirmed send, so a failed
                            // request leaves the button enabled for another try.
                            startCountdown(KGPhoneLoginFragment.this.sendCodeView);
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
                runOnMainThread(aa->{
                    LoadingDialogUtil.dismissLoading();
                    ToastUtil.showToastText("验证码发送失败");
                });
            }
        });
    }

    private void startCountdown(TextView sendView) {
        // Disabled at once, so taps cannot start overlapping countdowns while this one runs.
        sendView.setEnabled(false);
        // intervalRange(0, 60, 0, 1, SECONDS) emits 0 through 59, the first at once and then one
        // per second, and completes right after 59. Each value sec shows as 60 - sec: sec 0 shows
        // "60s" and sec 59 shows "1s". Completion then re-enables the button and resets its label.
        Disposable disposable = Flowable.intervalRange(0L, 60L, 0L, 1L, TimeUnit.SECONDS)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .doOnComplete(()->{
                    sendView.setEnabled(true);
                    sendView.setText("重新发送");
                })
                .subscribe(sec->{
                    sendView.setText("重新发送" + "( " + String.format("%ds", 60L - sec) + " )");
                });
        addDisposable(disposable);
    }
    
    private void runOnMainThread(Consumer<Object> consumer) {
        // Flowable.just(1) is only a carrier: observeOn delivers its single value on the Android
        // main thread, where consumer ignores the value and runs its body.
        Flowable<Integer> flowable = Flowable.just(1);
        addDisposable(flowable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer::accept));
    }
    
    private void syncUserSession(String userId, String token){
        // The second argument lands in the "uuid" slot of buildBaseParams, so "uuid" and "mid"
        // carry the uuid field.
        HashMap<String, String> params = KGQrLoginFragment.buildBaseParams(appId, uuid);
        final HashMap<String, Object> header = new HashMap<>();
        // clientver, mid, userid and token travel in the map that is both signed and passed as the
        // last loginByToken argument, so any change here also changes the signing input.
        header.put("clientver", 900);
        header.put("mid", params.get("uuid"));
        header.put("userid", userId);
        header.put("token", token);
        Flowable<KGRespons<String>> flowable = KGLoginApi.getApi()
                .loginByToken(params.get("appid"), params.get("uuid"), params.get("timestamp"), params.get("nonce"),
                        KGRequestSigner.signParams(params, header, appKey), header)
                .compose(RxSchedulers.applyIoMainSchedulers());
        addDisposable(flowable.subscribe(respons->{
            // A throw inside the success consumer is routed by RxJava to the error consumer, so a
            // rejected status or error_code gives the same failure toast as a network error.
            if (respons.status != 1 || respons.error_code != 0) {
                throw new Exception("error_code: " + respons.error_code + " status: " + respons.status);
            }
            // The data field is handed unchanged to returnResult as the activity result.
            returnResult((String) respons.data);
        }, e->{
            ToastUtil.showToastText("登录失败");
        }));
    }
}

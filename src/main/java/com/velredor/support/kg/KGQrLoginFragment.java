/*
 * Shows a QR code for scanning, polls its scan state, and on confirmation exchanges the returned
 * userid and token for a session result passed back to the hosting activity. loadQrCode fetches a
 * code with a signed request, renders it and starts a three-second poll held in pollDisposable.
 * queryQrStatus stops that poll when the code expires or is confirmed. Every request is signed
 * from buildBaseParams plus appKey, and that static helper is also used by KGPhoneLoginFragment.
 * showInvalid switches the screen between the code and an error hint with a refresh button, which
 * reloads the code.
 */
package com.velredor.support.kg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.baselib.base.BaseFragment;
import velredor.com.baselib.util.LoadingDialogUtil;
import velredor.com.baselib.util.QrCodeUtils;
import velredor.com.baselib.util.RxSchedulers;

import com.kugou.kgmusicsdk.KGMusicSDK;
import com.velredor.support.kg.bean.KGRespons;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class KGQrLoginFragment extends BaseFragment {
    private ImageView qrImage;
    private TextView invalidHint;
    private TextView refreshView;
    /**
     * Holds only the polling timer. The fetch and the per-tick requests are registered through
     * addDisposable instead, so disposing this stops new ticks but not requests already sent.
     */
    private Disposable pollDisposable;
    private String appId;
    private String appKey;
    private String uuid;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.fragment_qr_login, parent, false);
        // initViews must run before loadQrCode, because showInvalid at once uses qrImage,
        // invalidHint and refreshView. It must also run before bindListeners, which reads
        // refreshView.
        initViews(view);
        initArguments();
        bindListeners(view);
        loadQrCode();
        return view;
    }

    /**
     * Builds the four base values that every signed request sends. Callers read them back by these
     * keys and pass the same map to KGRequestSigner.signParams.
     */
    public static HashMap<String, String> buildBaseParams(String appId, String uuid) {
        HashMap<String, String> params = new HashMap<>();
        // Seconds rather than milliseconds: for example, 12345678 ms becomes "12345".
        long timestamp = System.currentTimeMillis() / 1000L;
        // A random UUID string is 36 characters, and removing its four hyphens leaves a
        // 32-character hex nonce that is new on every call.
        String nonce = UUID.randomUUID()
                            .toString()
                            .replace("-", "");
        params.put("appid", appId);
        params.put("timestamp", timestamp + "");
        params.put("uuid", uuid);
        params.put("nonce", nonce);
        return params;
    }

    private void bindListeners(View view) {
        view.findViewById(R.id.tv_title)
                .setOnClickListener(this::onTitleClicked);
        refreshView.setOnClickListener(this::onRefreshClicked);
    }

    /**
     * Tapping the title and tapping refresh both refetch the code; the running poll is replaced
     * once the new code arrives.
     */
    private void onTitleClicked(final View view) {
        loadQrCode();
    }

    private void onRefreshClicked(View view) {
        loadQrCode();
    }

    private void loadQrCode() {
        LoadingDialogUtil.showLoading(activity);
        // Clears the old image and shows the fetching hint, with the refresh button, until the
        // response arrives.
        showInvalid(true, "获取中");
        HashMap<String, String> headerParams = buildBaseParams(appId, uuid);
        // An empty map is passed both to signParams and as the last getQrcode argument.
        HashMap<String, Object> requestparams = new HashMap<>();
        Flowable<KGRespons<String>> flowable = KGLoginApi.getApi()
                                                 .getQrcode(headerParams.get("appid"), headerParams.get("uuid"),
                                                         headerParams.get("timestamp"), headerParams.get("nonce"),
                                                         KGRequestSigner.signParams(headerParams, requestparams, appKey),
                                                         requestparams)
                                                 .compose(RxSchedulers.applyIoMainSchedulers())
                                                 .doFinally(LoadingDialogUtil::dismissLoading);
        Disposable disposable = flowable.subscribe(respons -> {
            if (respons.status != 1 || respons.error_code != 0) {
                throw new Exception("error_code: " + respons.error_code + " status: " + respons.status);
            }
            // respons.data is a JSON string holding the code. The scannable content is a page
            // address with the qrcode and appid appended as query values.
            String qrcode = new JSONObject((String) respons.data).getString("qrcode");
            String uri = "https://h5.kugou.com/apps/loginQRCode/html/index.html?qrcode=" + qrcode + "&appid=" +
                                 headerParams.get("appid");
            Bitmap bitmap = QrCodeUtils.createQrCode(uri, 260, 260, null);
            qrImage.setImageBitmap(bitmap);
            showInvalid(false, "");
            // Polling starts only after the image is shown, and it polls the code that was just
            // rendered.
            startPolling(qrcode);
        }, e -> {
            // A failed fetch or a rejected status leaves the image cleared, the failure hint shown
            // and refresh available. No poll is started.
            showInvalid(true, "获取失败");
        });
        addDisposable(disposable);
    }

    private void startPolling(String qrcode) {
        // Disposes any earlier poll first, so reloading never leaves two timers polling different
        // codes.
        releaseDisposeable();
        // query the scan state of the QR code every 3 seconds
        Disposable disposable =
                Flowable.interval(0L, 3L, TimeUnit.SECONDS)
                        .subscribe(tick -> {
                            onPollTick(qrcode, tick);
                        });
        pollDisposable = disposable;
    }

    private void onPollTick(String qrcode, Long tick) throws Exception {
        queryQrStatus(qrcode);
    }

    private void queryQrStatus(String qrcode) {
        // Built again on each tick, so every query carries a fresh timestamp and nonce.
        HashMap<String, String> headerParams = buildBaseParams(appId, uuid);
        HashMap<String, Object> requestparams = new HashMap<>();
        requestparams.put("qrcode", qrcode);
        Flowable<KGRespons<String>> flowable = KGLoginApi.getApi()
                                                 .getQrcodeToken(headerParams.get("appid"), headerParams.get("uuid"),
                                                         headerParams.get("timestamp"), headerParams.get("nonce"),
                                                         KGRequestSigner.signParams(headerParams, requestparams, appKey),
                                                         requestparams)
                                                 .compose(RxSchedulers.applyIoMainSchedulers());
        Disposable disposable = flowable.subscribe(respons -> {
            if (respons.status != 1 || respons.error_code != 0) {
                throw new Exception("error_code: " + respons.error_code + " status: " + respons.status);
            }
            // Status 0 inside data shows the expired hint and stops polling, and status 4 carries
            // userid and token for the session login. Any other value keeps the poll running.
            int status = new JSONObject((String) respons.data).getInt("status");
            if (status == 0) {
                showInvalid(true, "二维码已经失效");
                releaseDisposeable();
            } else if (status == 4) {
                // The poll stops once the session request is started, not when it finishes, so a
                // failed token login does not restart polling.
                syncUserSession(new JSONObject((String) respons.data).getString("userid"),
                        new JSONObject((String) respons.data).getString("token"));
                releaseDisposeable();
            }
        }, KGQrLoginFragment::ignoreError);
        addDisposable(disposable);
    }

    private static void ignoreError(Throwable throwable) throws Exception {
    }

    private void syncUserSession(String userId, String token) {
        // The device uuid is passed to buildBaseParams, so "uuid" and "mid" carry the uuid.
        HashMap<String, String> params = buildBaseParams(appId, uuid);
        final HashMap<String, Object> header = new HashMap<>();
        // Same header map and signing as the phone screen's syncUserSession: the map is both
        // signed and sent as the last loginByToken argument.
        header.put("clientver", 900);
        header.put("mid", params.get("uuid"));
        header.put("userid", userId);
        header.put("token", token);
        Flowable<KGRespons<String>> flowable = KGLoginApi.getApi()
                                                 .loginByToken(params.get("appid"), params.get("uuid"),
                                                         params.get("timestamp"), params.get("nonce"),
                                                         KGRequestSigner.signParams(params, header, appKey), header)
                                                 .compose(RxSchedulers.applyIoMainSchedulers());
        Disposable disposable = flowable.subscribe(respons -> {
            // Throwing here routes to the error consumer below, so a rejected token login looks to
            // the user like an expired code with a refresh option.
            if (respons.status != 1 || respons.error_code != 0) {
                throw new Exception("error_code: " + respons.error_code + " status: " + respons.status);
            }
            returnResult((String) respons.data);
        }, e -> {
            showInvalid(true, "二维码已经失效");
        });
        addDisposable(disposable);
    }

    private void showInvalid(boolean showError, String errorHint) {
        if (showError) {
            // The image is cleared only when showing an error; hiding the hint keeps whatever
            // bitmap was just set.
            qrImage.setImageDrawable(null);
        }
        invalidHint.setText(errorHint);
        // The hint and the refresh button always share visibility, so refresh can be tapped
        // exactly while a hint is shown.
        invalidHint.setVisibility(showError ? View.VISIBLE : View.GONE);
        refreshView.setVisibility(showError ? View.VISIBLE : View.GONE);
    }

    private void initViews(View rootView) {
        TextView propTxt1 = (TextView) rootView.findViewById(R.id.tv_prop_1);
        String tip1 = buildTipText();
        // Parsed as HTML so that its img tags become inline icons through getImageGetter.
        propTxt1.setText(Html.fromHtml(tip1, getImageGetter(), null));
        qrImage = (ImageView) rootView.findViewById(R.id.iv_qr);
        refreshView = (TextView) rootView.findViewById(R.id.tv_refresh);
        invalidHint = (TextView) rootView.findViewById(R.id.tv_qr_invalid);
    }

    private void initArguments() {
        Bundle arguments = getArguments();
        // Same argument handling as KGPhoneLoginFragment: three values from the Bundle, the SDK
        // call, and finishing the activity when any value is empty.
        if (arguments != null) {
            appId = arguments.getString("appId");
            appKey = arguments.getString("appKey");
            uuid = arguments.getString("uuid");
            KGMusicSDK.h()
                    .f(appId, appKey, uuid, "token", "userid");
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(uuid)) {
            activity.finish();
        }
    }

    // img sources in the tip text are drawable resource ids
    private Html.ImageGetter getImageGetter() {
        return imageName -> {
            // A src that is not a decimal integer throws NumberFormatException here.
            int id = Integer.parseInt(imageName);
            Drawable drawable = getResources().getDrawable(id);
            // Without bounds the icon would take up no space, so here it gets its intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        };
    }

    private String buildTipText() {
        return "扫一扫路径：APP首页右上角\u3000“ " + "<img src='" +
                       R.drawable.kg_ic_add + "'/> " +
                       "”\u3000选择\u3000“" +
                       " <img src='" +
                       R.drawable.kg_ic_scan + "'/> " +
                       "”";
    }

    @Override
    public void onDestroy() {
        // Only the poll timer is disposed here; the other subscriptions are registered through
        // addDisposable.
        releaseDisposeable();
        super.onDestroy();
    }

    /**
     * Null-checked and cleared after disposing, so repeated calls, as from queryQrStatus and then
     * onDestroy, do nothing.
     */
    void releaseDisposeable() {
        if (pollDisposable != null) {
            pollDisposable.dispose();
            pollDisposable = null;
        }
    }

    private void returnResult(String uri) {
        Intent data = new Intent();
        data.putExtra("data", uri);
        // Same result as the phone screen: code 100, with the token login data under "data".
        activity.setResult(100, data);
        activity.finish();
    }

}

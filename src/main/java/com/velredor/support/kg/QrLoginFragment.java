/*
 * A QR login screen that fetches a login code from KGLoginApi, shows it as a 260 by 260 image, and
 * polls every 3 seconds until the code is scanned or expires. Each request is signed from fresh
 * buildSignParams values and the appKey from the arguments. A scanned code yields a userid and
 * token, which loginByToken exchanges for a KGUserInfo. That info is sent through
 * HostChannelUtils, and the activity then finishes. pollDisposable is the only state shared across
 * calls: startPolling replaces it, while stopPolling and onDestroy dispose it.
 */
package com.velredor.support.kg;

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
import velredor.com.baselib.util.HostChannelUtils;
import velredor.com.baselib.util.LoadingDialogUtil;
import velredor.com.baselib.util.QrCodeUtils;
import velredor.com.baselib.util.RxSchedulers;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.ViewClickThrottle;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.KGUserInfo;
import com.kugou.kgmusicsdk.KGMusicSDK;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class QrLoginFragment extends BaseFragment {
    private ImageView qrImage;
    private TextView qrInvalidHint;
    private TextView refreshView;
    private Disposable pollDisposable;
    private String appId;
    private String appKey;
    private String uuid;

    /**
     * Same as QrCodeFragment.buildSignParams. It is called once per request, so each request gets
     * its own timestamp and nonce.
     */
    public static HashMap<String, String> buildSignParams(String appId, String uuid) {
        HashMap<String, String> params = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        String nonce = UUID.randomUUID().toString().replace("-", "");

        params.put("appid", appId);
        params.put("timestamp", currentTimeMillis + "");
        params.put("uuid", uuid);
        params.put("nonce", nonce);

        return params;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_qr_login_v1, container, false);

        // Views are bound before the arguments are read. fetchQrCode runs last because it needs
        // appId, uuid and appKey as well as the views.
        initViews(view);

        initFromArguments();
        bindClicks(view);

        fetchQrCode();

        return view;
    }

    private void initViews(View v) {
        TextView tvProp1 = v.findViewById(R.id.tv_prop_1);

        tvProp1.setText(Html.fromHtml(buildScanHint(), createImageGetter(), null));

        qrImage = v.findViewById(R.id.iv_qr);
        refreshView = v.findViewById(R.id.tv_refresh);
        qrInvalidHint = v.findViewById(R.id.tv_qr_invalid);
    }

    private String buildScanHint() {
        return "扫一扫路径：APP首页右上角　“ <img src='" + R.drawable.kg_ic_add + "'/> ”　选择　“ <img src='" + R.drawable.kg_ic_scan + "'/> ”";
    }

    private Html.ImageGetter createImageGetter() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {

                int id = Integer.parseInt(source);
                Drawable drawable = getResources().getDrawable(id);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
    }

    private void fetchQrCode() {

        LoadingDialogUtil.showLoading(activity);
        // Any true state clears the image and shows the hint and refresh link, so the link stays
        // visible while the fetch is in progress.
        showQrState(true, "获取中");

        HashMap<String, String> params = buildSignParams(appId, uuid);

        // payloads stays empty for this request; signParams receives it together with the header
        // map and appKey.
        HashMap<String, Object> payloads = new HashMap<>();
        addDisposable(KGLoginApi.getApi().getQrcode(
                params.get("appid"),
                params.get("uuid"),
                params.get("timestamp"),
                params.get("nonce"),
                KGRequestSigner.signParams(params, payloads, appKey),
                payloads)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .doFinally(LoadingDialogUtil::dismissLoading)
                .subscribe(kgRespons -> {

                    // Success needs status 1 and error_code 0 on the envelope. The qrcode from
                    // data is then formatted with the appid into the login page URL, encoded, and
                    // polled. Throwing here sends the flow to the error handler, which shows the
                    // fetch-failed state.
                    if (kgRespons.status == 1 && kgRespons.error_code == 0) {
                        String data = kgRespons.data;
                        String qrcode = new JSONObject(data).getString("qrcode");
                        String format = "https://h5.kugou.com/apps/loginQRCode/html/index.html?qrcode=%s&appid=%s";
                        String qrStr = String.format(format, qrcode, params.get("appid"));
                        qrImage.setImageBitmap(QrCodeUtils.createQrCode(qrStr, 260, 260, null));
                        showQrState(false, "");
                        startPolling(qrcode);
                    } else {
                        throw new Exception("error_code: " + kgRespons.error_code + " status: " + kgRespons.status);
                    }


                }, throwable -> showQrState(true, "获取失败")));

    }

    /**
     * Makes one status request per tick. The qrcode goes into payloads before signParams receives
     * the map.
     */
    private void pollQrStatus(String qrcode) {
        HashMap<String, String> params = buildSignParams(appId, uuid);

        HashMap<String, Object> payloads = new HashMap<>();
        payloads.put("qrcode", qrcode);
        addDisposable(KGLoginApi.getApi().getQrcodeToken(
                params.get("appid"),
                params.get("uuid"),
                params.get("timestamp"),
                params.get("nonce"),
                KGRequestSigner.signParams(params, payloads, appKey),
                payloads)
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe(kgRespons -> {

                    if (kgRespons.status == 1 && kgRespons.error_code == 0) {
                        String data = kgRespons.data;
                        int status = new JSONObject(data).getInt("status");
                        // Inside data, status 0 marks the code as expired and stops polling. Any
                        // value other than 0 and 4 is ignored, so the next tick simply asks again.
                        if (status == 0) {
                            showQrState(true, "二维码已经失效");
                            stopPolling();
                        } else if (status == 4) {// 状态 4 时返回 userid 与 token
                            String userid = new JSONObject(data).getString("userid");
                            String token = new JSONObject(data).getString("token");
                            exchangeTokenForUser(userid, token);
                            stopPolling();
                        }
                    } else {
                        // Envelope failures and network errors end in the empty error handler. The
                        // interval keeps running, so polling carries on.
                        throw new Exception("error_code: " + kgRespons.error_code + " status: " + kgRespons.status);
                    }


                }, throwable -> {
                }));
    }

    private void bindClicks(View view) {
        // The title and the refresh link both request a new code, and ViewClickThrottle limits
        // repeated taps. The running poll is replaced only when the new code arrives, in
        // startPolling.
        new ViewClickThrottle(view.findViewById(R.id.tv_title)).setOnClickListener($ -> fetchQrCode());

        new ViewClickThrottle(refreshView).setOnClickListener($ -> fetchQrCode());
    }

    private void initFromArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            appId = arguments.getString("appId");
            appKey = arguments.getString("appKey");
            uuid = arguments.getString("uuid");
            // This runs before the emptiness check, so it is also called with null or empty
            // values. finish does not stop createView, which still fetches a code.
            KGMusicSDK.h().f(appId, appKey, uuid, "token", "userid");
        }
        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(uuid)) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing here stops the 3-second ticks, since pollDisposable is not registered through
        // addDisposable.
        stopPolling();
        super.onDestroy();
    }

    /**
     * The field is nulled after disposing, so a second call does nothing.
     */
    void stopPolling() {
        if (null != pollDisposable) {
            pollDisposable.dispose();
            pollDisposable = null;
        }
    }

    private void startPolling(String qrcode) {
        // Stopping first keeps at most one poll stream running.
        stopPolling();

        // interval(0, 3, SECONDS) fires at once, then every 3 seconds, on RxJava's computation
        // scheduler by default. Each tick starts a separate request, and that request's errors do
        // not end this stream.
        pollDisposable = Flowable.interval(0, 3, TimeUnit.SECONDS)
                .subscribe($ -> pollQrStatus(qrcode));
    }

    private void exchangeTokenForUser(String userid, String token) {
        // The device uuid is passed, so the signed "uuid" and "mid" carry the uuid.
        HashMap<String, String> params = buildSignParams(appId, uuid);

        HashMap<String, Object> payloads = new HashMap<>();
        // clientver is sent as the integer 900. All four entries are in place before signParams
        // receives the map.
        payloads.put("clientver", 900);
        payloads.put("mid", params.get("uuid"));
        payloads.put("userid", userid);
        payloads.put("token", token);
        addDisposable(KGLoginApi.getApi().loginByToken(
                params.get("appid"),
                params.get("uuid"),
                params.get("timestamp"),
                params.get("nonce"),
                KGRequestSigner.signParams(params, payloads, appKey),
                payloads
        )
                .compose(RxSchedulers.applyIoMainSchedulers())
                .subscribe(kgRespons -> {

                    // On success, fastjson parses data into KGUserInfo. A failed envelope or a
                    // network error shows the expired-code state with the refresh link, and no
                    // retry follows.
                    if (kgRespons.status == 1 && kgRespons.error_code == 0) {
                        String data = kgRespons.data;
                        KGUserInfo userInfo = JSON.parseObject(data, KGUserInfo.class);
                        completeLogin(userInfo);
                    } else {
                        throw new Exception("error_code: " + kgRespons.error_code + " status: " + kgRespons.status);
                    }

                }, throwable -> showQrState(true, "二维码已经失效")));

    }

    private void completeLogin(KGUserInfo userInfo) {
        // doFinally finishes the activity whether updateUserInfo succeeds or fails; only a failure
        // adds a toast.
        addDisposable(HostChannelUtils.getCurrentApi().updateUserInfo(userInfo)
                .doFinally(() -> {
                    activity.finish();
                })
                .subscribe($ -> {
                }, throwable -> ToastUtil.showToastText("酷狗音乐登录失败")));
    }

    private void showQrState(boolean invalid, String hint) {
        // The image is cleared only in the invalid state. Passing false hides the hint and refresh
        // link but keeps whatever image is already set.
        if (invalid) {
            qrImage.setImageDrawable(null);
        }
        qrInvalidHint.setText(hint);
        qrInvalidHint.setVisibility(invalid ? View.VISIBLE : View.GONE);
        refreshView.setVisibility(invalid ? View.VISIBLE : View.GONE);
    }

}

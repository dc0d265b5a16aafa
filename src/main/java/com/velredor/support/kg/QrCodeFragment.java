/*
 * A login screen that turns the "qrStr" argument into a 260 by 260 QR bitmap, under a hint whose
 * inline icons come from drawable resources. createView wires the views, reads the argument, then
 * encodes it. An empty or missing string asks the activity to finish, but the encoding step still
 * runs.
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
import velredor.com.baselib.util.QrCodeUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.UUID;

public class QrCodeFragment extends BaseFragment {
    private ImageView qrImage;
    private Disposable timerDisposable;

    private String qrStr;

    /**
     * Builds the values shared by signed requests: appid, uuid, the current time in whole seconds,
     * and a nonce. The nonce is a random UUID with its hyphens removed, leaving 32 hex characters.
     * For example, 1234567 ms becomes the timestamp "1234".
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
        View view = inflater.inflate(R.layout.fragment_qr_login, container, false);

        initViews(view);
        readQrArgs();

        qrImage.setImageBitmap(QrCodeUtils.createQrCode(qrStr, 260, 260, null));

        return view;
    }

    private void initViews(View v) {
        TextView tvProp1 = v.findViewById(R.id.tv_prop_1);

        tvProp1.setText(Html.fromHtml(buildScanHint(), createImageGetter(), null));

        qrImage = v.findViewById(R.id.iv_qr);
    }

    private String buildScanHint() {
        // Each img src holds a drawable resource id written as a decimal number, and
        // createImageGetter parses it back with Integer.parseInt.
        return "扫一扫路径：APP首页右上角　“ <img src='" + R.drawable.kg_ic_add + "'/> ”　选择　“ <img src='" + R.drawable.kg_ic_scan + "'/> ”";
    }

    private Html.ImageGetter createImageGetter() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {

                int id = Integer.parseInt(source);
                Drawable drawable = getResources().getDrawable(id);
                // Html places an image by its bounds, so each icon is sized here to its intrinsic
                // width and height.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
    }

    private void readQrArgs() {
        Bundle arguments = getArguments();

        if (null != arguments) {
            qrStr = arguments.getString("qrStr");

        }

        if (TextUtils.isEmpty(qrStr)) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    void cancelTimer() {
        if (null != timerDisposable) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }


}

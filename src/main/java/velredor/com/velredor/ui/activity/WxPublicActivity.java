/*
 * Shows an explanation text and a QR code image, and lets a long press on the image save it to the
 * device's public Pictures folder. A long press first goes through the storage-permission request
 * and only writes the file when permission is granted. If permission is not granted, a dialog
 * either retries the request or sends the user to the app settings page. A successful write is
 * then announced to the media scanner, and the user sees a success or failure toast.
 */
package velredor.com.velredor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.settings.AppSettingsOpener;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.DialogFactroy;

import java.io.File;

/**
 * The QR view is looked up in initViews and then read by the long-press handler and saveQrCode, so
 * initViews must run before either one.
 */
public class WxPublicActivity extends BaseActivity {
    private TextView explainTv;
    private ImageView qrImageView;

    @SuppressLint("CheckResult")
    private void checkStoragePermissionAndSave() {
        // The first callback saves the image. The second shows a dialog whose positive button
        // calls this method again, so the request repeats each time the user accepts. The third
        // shows a dialog whose positive button opens this app's system settings page, where the
        // permission can be granted by hand.
        requestPermission(accept -> saveQrCode(), req -> new DialogFactroy.Builder()
                .setTitle("提示")
                .setMessage("保存二维码需要存储权限")
                .setPositiveString("开启权限")
                .setClickListener(((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        checkStoragePermissionAndSave();
                    }
                }))
                .build(WxPublicActivity.this)
                .showNiceDialog(R.layout.dialog_1), denied -> new DialogFactroy.Builder()
                .setTitle("提示")
                .setMessage("保存二维码需要存储权限,去设置页开启")
                .setPositiveString("开启权限")
                .setClickListener((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        AppSettingsOpener.openAppSettings(WxPublicActivity.this);
                    }
                }).build(WxPublicActivity.this)
                .showNiceDialog(R.layout.dialog_1), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void saveQrCode() {
        // Turns whatever drawable the view currently shows into a bitmap, so the saved file
        // matches what is on screen.
        Bitmap bitmap = AppUtils.drawableToBitmap(qrImageView.getDrawable());
        File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "novatone_qr_code.jpg");
        boolean success = AppUtils.saveBitmapAsPng(dest, bitmap);
        if (success) {
            // Let the media scanner pick up the saved image
            Uri uri = Uri.fromFile(dest);
            // Only a file that was written successfully is passed to the scanner. A failed write
            // skips the broadcast but still falls through to the failure toast below.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
        ToastUtil.showToastText(success ? "保存二维码成功" : "保存二维码失败");
    }

    private void initViews() {
        explainTv = findViewById(R.id.explain_tv);
        // The text is built in code and not read from resources, and its lines are split with
        // newlines: a single one between question and answer, a double one between the two items.
        String explainText = "1、如何关注云音公众号？\n" +
                "打开微信，搜索“NOVATONE云音”或者扫描以下二维码，即可关注云音公众号。\n\n" +
                "2、关注云音公众号后可以GET什么新技能？\n" +
                "随时随地浏览云音和“智能界”新鲜事、后续更有购买智能设备、接收设备消息、设备控制等实用又好玩的功能，快快关注吧。";
        explainTv.setText(explainText);
        qrImageView = findViewById(R.id.wx_public_iv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById returns views only from
        // the content view that is already in place.
        setContentView(R.layout.activity_wx_public);
        setTitle("云音公众号");
        setToolbarBack(true);
        initViews();
        // Returning true consumes the long press, so no ordinary click handling follows it.
        qrImageView.setOnLongClickListener(v -> {
            checkStoragePermissionAndSave();
            return true;
        });
    }
}

/*
 * Shows the signed-in user's profile, fetched from the server with the token stored in
 * preferences, and lets the user change the head image or open the name and QR code screens. A
 * head change runs in this order: a bottom popup chooses camera or gallery, a runtime permission
 * request gates each choice, and the picked or captured image comes back through onActivityResult.
 * It is then cropped square by UCrop into a fixed cache file and uploaded as a multipart request.
 * On success the local file is shown and an event is posted. The camera file and Uri are kept in
 * the saved instance state, and EventBus registration is held from onCreate to onDestroy so name
 * changes made elsewhere update the name view.
 */
package velredor.com.velredor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import velredor.com.velredor.R;
import velredor.com.velredor.event.ModifyNameEvent;
import velredor.com.velredor.event.ModifyUserHeadImage;
import velredor.com.velredor.ui.view.ImageSourcePopup;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.settings.AppSettingsOpener;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.baselib.weiget.DialogFactroy;

import com.alibaba.fastjson.JSON;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Result;
import com.velredor.banet.bean.User;
import com.velredor.banet.util.ResultDispatcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tbruyelle.rxpermissions2.Permission;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileActivity extends BaseActivity {

    private ImageView headIv;
    private TextView nameTv;
    private TextView phoneTv;
    private TextView userIdTv;
    /**
     * Null until queryUser succeeds; onQrCodeClick ignores taps while it is null.
     */
    private User user;
    /**
     * Read once in loadUser and reused as a form field when uploading; it is an empty string when
     * no token was stored.
     */
    private String userToken;
    /**
     * Output target handed to the camera app; before Android N it is a file Uri whose encoded path
     * is read back as the photo path.
     */
    private Uri cameraUri;
    /**
     * Set by takePhoto and read back for request code 3 on Android N and later.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a camera result delivered after the activity was
        // recreated can still find the photo.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("cameraFile");
            if (cameraPath != null) cameraFile = new File(cameraPath);
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        setContentView(R.layout.activity_profile);
        setTitle("个人资料");
        setToolbarBack(true);

        initViews();
        loadUser();
        setClickListeners();
        // Paired with the unregister in onDestroy; this registration is what lets modifyName
        // receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is not Parcelable, so only its path is stored; the Uri is Parcelable and is stored
        // directly, even when null.
        if (cameraFile != null) outState.putString("cameraFile", cameraFile.getPath());
        outState.putParcelable("cameraUri", cameraUri);
    }


    private void initViews() {
        headIv = (ImageView) find(R.id.head_iv);
        nameTv = (TextView) find(R.id.name_tv);
        phoneTv = (TextView) find(R.id.phone_tv);
        userIdTv = (TextView) find(R.id.user_id_tv);
    }

    private void showUser(User userBean) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.vd_default_head)
                .circleCrop();
        Glide.with(this).asBitmap().load(userBean.userHeadIcon)
                .apply(requestOptions)
                .into(headIv);

        // Empty fields leave whatever text the layout already shows.
        if (!TextUtils.isEmpty(userBean.userName))
            nameTv.setText(userBean.userName);
        if (!TextUtils.isEmpty(userBean.userPhone))
            phoneTv.setText(AppUtils.maskPhone(userBean.userPhone));
        if (!TextUtils.isEmpty(userBean.userAccountId))
            userIdTv.setText(userBean.userAccountId);
    }

    private void setClickListeners() {
        find(R.id.head_layout).setOnClickListener(this::onHeadClick);
        find(R.id.qr_code_layout).setOnClickListener(this::onQrCodeClick);
        find(R.id.name_layout).setOnClickListener(this::onNameClick);
    }

    private void onHeadClick(View view) {
        showHeadPicker(-1);
    }

    private void onQrCodeClick(View view) {
        if (user == null) return;
        Intent intent = new Intent(this, HomeQrCodeActivity.class);
        intent.putExtra("headUrl", user.userHeadIcon);
        startActivity(intent);
    }

    private void onNameClick(View view) {
        Intent intent = new Intent(this, ModifyNameActivity.class);
        // Pre-fills the current name; the edited name comes back as a ModifyNameEvent handled by
        // modifyName.
        intent.putExtra("name", nameTv.getText().toString());
        startActivity(intent);
    }

    /**
     * 显示选择头像对话框
     */
    public void showHeadPicker(int location) {
        ImageSourcePopup popup = new ImageSourcePopup(this, Arrays.asList("拍照", "从相册选择"), location,
                this::onHeadSourceSelected);
        // Raises the bottom popup by the navigation bar height so the bar does not cover it.
        if (AppUtils.hasNavigationBar()) {
            int virtualky_height = AppUtils.getNavigationBarHeight();
            popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, virtualky_height);
        } else {
            popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        // Dims the window while the popup is open; restoreWindowAlpha sets it back to 1 on
        // dismiss.
        AppUtils.setWindowAlpha(this, 0.5f);
        popup.setOnDismissListener(this::restoreWindowAlpha);
    }

    private void onHeadSourceSelected(Integer i) {
        // Index into the popup list: 0 is the camera entry, any other index opens the gallery.
        if (i == 0) {
            requestCameraPermission();
        } else {
            requestStoragePermission();
        }
    }

    private void restoreWindowAlpha() {
        AppUtils.setWindowAlpha(this, 1);
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 2 is handled in onActivityResult and sent straight to cropping.
        startActivityForResult(intent, 2);
    }

    private void takePhoto() {
        // Timestamped name in the external storage root, such as "<millis>.jpg", so each shot gets
        // a new file.
        cameraFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N on, file Uris cannot be handed to another app, so a FileProvider content
        // Uri with a read grant is used; the authority must match the provider declared for the
        // app.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(this, "com.torbevan.velredor.velredor.fileprovider", cameraFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(cameraFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Request code 3 is handled in onActivityResult.
        startActivityForResult(intent, 3);
    }

    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        // The dialog from the second callback asks for the permission again, and the dialog from
        // the third sends the user to system settings.
        requestPermission(this::onCameraPermissionGranted,
                this::showCameraRationale,
                this::showCameraDeniedDialog,
                Manifest.permission.CAMERA);
    }

    private void onCameraPermissionGranted(Permission permission) {
        takePhoto();
    }

    private void showCameraRationale(Permission permission) {
        new DialogFactroy.Builder()
                .setTitle("提示")
                .setMessage("拍照需要相机权限")
                .setPositiveString("开启权限")
                .setClickListener(this::onCameraRationaleConfirmed)
                .build(this)
                .showNiceDialog(R.layout.dialog_1);
    }

    private void onCameraRationaleConfirmed(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            // Starts the whole request again, so a repeated denial can show the rationale once
            // more.
            requestCameraPermission();
        }
    }

    private void showCameraDeniedDialog(Permission permission) {
        new DialogFactroy.Builder()
                .setTitle("提示")
                .setMessage("拍照需要相机权限,去设置页开启")
                .setPositiveString("开启权限")
                .setClickListener(this::onCameraSettingsConfirmed)
                .build(this)
                .showNiceDialog(R.layout.dialog_1);
    }

    private void onCameraSettingsConfirmed(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            // No result is awaited from the settings page; the user must tap the head again after
            // granting.
            AppSettingsOpener.openAppSettings(ProfileActivity.this);
        }
    }

    @SuppressLint("CheckResult")
    private void requestStoragePermission() {
        requestPermission(this::onStoragePermissionGranted,
                this::showStorageRationale,
                this::showStorageDeniedDialog,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void onStoragePermissionGranted(Permission permission) {
        pickFromGallery();
    }

    private void showStorageRationale(Permission permission) {
        new DialogFactroy.Builder()
                .setTitle("提示")
                .setMessage("访问相册需要存储权限")
                .setPositiveString("开启权限")
                .setClickListener(this::onStorageRationaleConfirmed)
                .build(this)
                .showNiceDialog(R.layout.dialog_1);
    }

    private void onStorageRationaleConfirmed(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            requestStoragePermission();
        }
    }

    private void showStorageDeniedDialog(Permission permission) {
        new DialogFactroy.Builder()
                .setTitle("提示")
                .setMessage("访问相册需要存储权限,去设置页开启")
                .setPositiveString("开启权限")
                .setClickListener(this::onStorageSettingsConfirmed)
                .build(this)
                .showNiceDialog(R.layout.dialog_1);
    }

    private void onStorageSettingsConfirmed(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            AppSettingsOpener.openAppSettings(ProfileActivity.this);
        }
    }

    @SuppressLint("CheckResult")
    private void loadUser() {
        // Defaults to an empty string when no token is saved, and that value is sent as it is.
        userToken = PublicPreferences.getInstance().getString("token", "");

        Consumer<String> onError = this::showLoadError;
        Consumer<User> onSuccess = this::onUserLoaded;

        // Server results go through ResultDispatcher; transport errors pass the throwable's
        // message to the same onError, so both paths end in showLoadError.
        netWrap(ApiClient.getApi().queryUser(AppUtils.toMap("userToken", userToken)),
                result -> dispatchUserResult(onSuccess, onError, result),
                er -> dispatchUserError(onError, er));
    }

    private void showLoadError(String msg) {
        // Only the exact network-unavailable message is shown verbatim; any other message, null
        // included, gives the generic text. The screen then closes because it has no user to show.
        ToastUtil.showToastText("网络不可用，请检查网络设置".equals(msg) ? msg : "获取用户信息失败");
        finish();
    }

    private void onUserLoaded(User userBean) {
        user = userBean;
        showUser(user);
        // Caches the fetched user as JSON under the "user" key.
        PublicPreferences.getInstance().putString("user", JSON.toJSONString(user));
    }

    private static void dispatchUserResult(Consumer<User> onSuccess, Consumer<String> onError, Result result) throws Exception {
        // ResultDispatcher picks which of the two callbacks receives the result.
        ResultDispatcher.dispatch(result, onSuccess, onError);
    }

    private static void dispatchUserError(Consumer<String> onError, Throwable er) throws Exception {
        onError.accept(er.getMessage());
    }

    private void cropImage(Intent data) {
        // Fixed name in the cache directory; onActivityResult checks the same file for request
        // code 69. Deleting it first keeps an earlier crop from being mistaken for the new one.
        File output = new File(getCacheDir(), "crop_head.jpg");
        if (output.exists()) {
            output.delete();
        }
        try {
            // If the file cannot be created, no crop starts and nothing is shown to the user.
            if (output.createNewFile()) {
                UCrop.Options options = new UCrop.Options();
                // 顶部控制栏背景颜色
                options.setToolbarColor(getResources().getColor(R.color.colorAccent));
                // 状态栏颜色
                options.setStatusBarColor(getResources().getColor(R.color.colorAccent));
                // 裁剪图片的最大尺寸
                options.setMaxBitmapSize(800);
                // A result without a data Uri is dropped silently.
                if (data.getData() != null) {
                    UCrop.of(data.getData(), Uri.fromFile(output))
                            .withAspectRatio(1, 1)
                            .withOptions(options)
                            .start(this);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) return;
        String pathStr;
        File image;
        switch (requestCode) {
            case 2:
                if (AppUtils.toastIfTrue(data == null, "选择图片失败")) return;
                cropImage(data);
                break;
            case 3:
                // On N and later cameraUri is a content Uri whose path is not a file path, so the
                // File is used; before N the file Uri's encoded path is the real path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pathStr = cameraFile.getPath();
                } else {
                    pathStr = cameraUri.getEncodedPath();
                }
                // Wraps the photo in a file Uri Intent so cropImage treats it like a gallery
                // result.
                Intent intent = new Intent();
                File f = new File(pathStr);
                intent.setData(Uri.fromFile(f));
                cropImage(intent);
                break;
            // 69 is UCrop's request code, under which UCrop.start(this) delivers the crop result.
            case 69:
                image = new File(getCacheDir(), "crop_head.jpg");
                if (AppUtils.toastIfTrue(!image.exists(), "选择图片失败")) return;
                uploadHeadIcon(image);
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void uploadHeadIcon(File imageFile) {
        // Sends the crop as a form part named "headIcon" declared as PNG, whatever format the
        // source image had.
        MultipartBody.Part part = MultipartBody.Part.createFormData("headIcon", "headIcon.png", RequestBody.create(MediaType.parse("image/png"), imageFile));
        Map<String, RequestBody> param = new HashMap<>();
        // The token travels as a separate plain part with no media type.
        param.put("userToken", RequestBody.create(null, userToken));

        Consumer<String> onError = ProfileActivity::showUploadError;
        // Captures the uploaded file so the success handler can show it without another download.
        Consumer<Object> onSuccess = o -> onHeadUploaded(imageFile, o);

        netWrap(ApiClient.getApi().modifyUserInfo(part, param),
                result -> dispatchUploadResult(onSuccess, onError, result),
                error -> dispatchUploadError(onError, error));
    }

    private static void showUploadError(String msg) {
        // Same message rule as showLoadError, but the screen stays open.
        ToastUtil.showToastText("网络不可用，请检查网络设置".equals(msg) ? msg : "上传头像失败");
    }

    private void onHeadUploaded(File imageFile, Object o) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.vd_default_head)
                .circleCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(this).asBitmap().load(imageFile)
                .apply(requestOptions)
                .into(headIv);

        // Passes the local path of the new head image to other subscribers.
        ModifyUserHeadImage e = new ModifyUserHeadImage();
        e.filePath = imageFile.getPath();
        EventBus.getDefault().post(e);
    }

    private static void dispatchUploadResult(Consumer<Object> onSuccess, Consumer<String> onError, Result result) throws Exception {
        ResultDispatcher.dispatch(result, onSuccess, onError);
    }

    private static void dispatchUploadError(Consumer<String> onError, Throwable error) throws Exception {
        onError.accept(error.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyName(ModifyNameEvent e) {
        // Delivered on the main thread, so the view can be updated directly.
        nameTv.setText(e.name);
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no further events reach this activity's views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

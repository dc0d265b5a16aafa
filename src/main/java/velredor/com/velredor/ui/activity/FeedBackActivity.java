/*
 * Collects a feedback message, a type chosen with radio buttons, and up to four images, then
 * uploads them as one multipart request. Tapping one of the four image slots stores its position
 * in selectedImageIndex and opens a take-photo or choose-from-gallery popup. The matching
 * permission is requested, and onActivityResult later shows the result in that slot and records a
 * file path in imagePaths. Gallery images are resized and written to the cache directory by
 * CompressedImageTarget, while camera photos keep the file the camera wrote. submitFeedback sends
 * the JSON-encoded message plus every recorded file that still exists, and the slot index and
 * camera file/URI are kept in saved state so a result can be placed after the activity is
 * recreated.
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
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import velredor.com.velredor.R;
import velredor.com.velredor.ui.view.RoomListPopup;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.crypto.settings.AppSettingsOpener;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.FileUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.util.prefs.PublicPreferences;
import velredor.com.baselib.weiget.DialogFactroy;

import com.alibaba.fastjson.JSON;
import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.FeedBack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedBackActivity extends BaseActivity {
    private RadioGroup typeRadioGroup;
    private EditText feedbackEdit;
    private TextView contentLengthView, imageSizeView;
    private List<ImageView> contentImageViews, deleteImageViews;
    /**
     * Slot (0–3) that the pending picker result belongs to; set when a slot is tapped and read in
     * onActivityResult.
     */
    private int selectedImageIndex;
    /**
     * Starts at the suggestion button's id, so if no radio change is reported the feedback type is
     * sent as "suggestion".
     */
    private int checkedTypeId = R.id.product_proposal_rb;
    /**
     * Output file handed to the camera; saved with cameraUri in instance state so a request-3
     * result can still locate it after recreation.
     */
    private File cameraFile;
    private Uri cameraUri;
    /**
     * One entry per slot; null or empty means the slot holds no image. updateImageCount counts
     * these entries and submitFeedback uploads them.
     */
    private String[] imagePaths = new String[4];

    private void bindListeners() {
        // Only the button id is kept; it is mapped to a type string at submit time.
        typeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> checkedTypeId = checkedId);

        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200, e.g. 35 characters gives "35/200".
                contentLengthView.setText(s.length()+"/200");
            }
        });
        for (int i = 0; i < 4; i++) {
            // A copy of the loop index, so each listener keeps its own slot number.
            int imageIndex = i;
            contentImageViews.get(i).setOnClickListener(v -> {
                selectedImageIndex = imageIndex;
                showPickerDialog(-1);
            });
        }
        for (int i = 0; i < 4; i++) {
            int imageIndex = i;
            deleteImageViews.get(i).setOnClickListener(v -> {
                // Deleting restores the add placeholder, hides the slot's delete button and clears
                // its path, so the slot is neither counted nor uploaded.
                loadPlaceholder(contentImageViews.get(imageIndex));
                v.setVisibility(View.GONE);
                imagePaths[imageIndex] = null;
                updateImageCount();
            });
        }
        find(R.id.device_setnet_tv).setOnClickListener(createProblemClickListener("problem_setnet"));
        find(R.id.device_use_tv).setOnClickListener(createProblemClickListener("problem_device_use"));
        find(R.id.app_use_tv).setOnClickListener(createProblemClickListener("problem_app_use"));
    }

    private void findViews() {
        typeRadioGroup = find(R.id.type_radio_group);
        feedbackEdit = find(R.id.feedback_edt);
        contentLengthView = find(R.id.content_length_tv);
        imageSizeView = find(R.id.image_size_tv);

        // Each slot is an included layout holding a content image and a delete button; both lists
        // use the same slot order, so index i addresses the same slot in each.
        contentImageViews = Arrays.asList(
                (ImageView) find(R.id.image_delete_1).findViewById(R.id.content_iv),
                (ImageView) find(R.id.image_delete_2).findViewById(R.id.content_iv),
                (ImageView) find(R.id.image_delete_3).findViewById(R.id.content_iv),
                (ImageView) find(R.id.image_delete_4).findViewById(R.id.content_iv)
        );
        deleteImageViews = Arrays.asList(
                (ImageView) find(R.id.image_delete_1).findViewById(R.id.delete_iv),
                (ImageView) find(R.id.image_delete_2).findViewById(R.id.delete_iv),
                (ImageView) find(R.id.image_delete_3).findViewById(R.id.delete_iv),
                (ImageView) find(R.id.image_delete_4).findViewById(R.id.delete_iv)
        );
    }

    private void openGallery(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 1 marks a gallery result in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @SuppressLint("CheckResult")
    private void requestCameraPermission(){
        // The first callback opens the camera; the second shows a dialog whose positive button
        // calls this method again; the third shows a dialog whose positive button opens the app's
        // settings page.
        requestPermission(a -> openCamera(),
                a -> new DialogFactroy.Builder()
                        .setTitle("提示")
                        .setMessage("我们需要您授权相机权限用于拍照")
                        .setPositiveString("开启权限")
                        .setClickListener((dialog, which) -> {
                            if(which == DialogInterface.BUTTON_POSITIVE){
                                requestCameraPermission();
                            }
                        }).build(this).showNiceDialog(R.layout.dialog_1)
                , a -> new DialogFactroy.Builder()
                        .setTitle("提示")
                        .setMessage("我们需要您授权相机权限用于拍照")
                        .setPositiveString("去设置页开启")
                        .setClickListener((dialog, which) -> {
                            if(which == DialogInterface.BUTTON_POSITIVE){
                                AppSettingsOpener.openAppSettings(this);
                            }
                        }).build(this).showNiceDialog(R.layout.dialog_1)
                , Manifest.permission.CAMERA);
    }

    @SuppressLint("CheckResult")
    private void requestGalleryPermission(){
        // Same three-callback pattern as the camera request, but for storage permission and ending
        // in openGallery.
        requestPermission(a -> openGallery(), a -> {
            new DialogFactroy.Builder()
                    .setTitle("提示")
                    .setMessage("我们需要您授权相机权限以访问相册")
                    .setPositiveString("开启权限")
                    .setClickListener((dialog, which) -> {
                        if(which == DialogInterface.BUTTON_POSITIVE){
                            requestGalleryPermission();
                        }
                    }).build(this).showNiceDialog(R.layout.dialog_1);
        }, a -> new DialogFactroy.Builder()
                .setTitle("提示")
                .setMessage("我们需要您授权相机权限以访问相册")
                .setPositiveString("去设置页开启")
                .setClickListener((dialog, which) -> {
                    if(which == DialogInterface.BUTTON_POSITIVE){
                        AppSettingsOpener.openAppSettings(this);
                    }
                }).build(this).showNiceDialog(R.layout.dialog_1), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Counts non-empty slots, e.g. paths in slots 0 and 2 show "2/4".
     */
    private void updateImageCount() {
        int count = 0;
        for (int i = 0; i < imagePaths.length; i++) {
            if(!TextUtils.isEmpty(imagePaths[i])){
                count++;
            }
        }
        imageSizeView.setText(count+"/4");
    }

    private void openCamera() {
        // Named by the current time in milliseconds, so each capture gets a new file in external
        // storage.
        cameraFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(this, "com.torbevan.velredor.velredor.fileprovider", cameraFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(cameraFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Request code 3 marks a camera result.
        startActivityForResult(intent, 3);
    }

    private void loadPlaceholder(ImageView imageView) {
        RequestBuilder<Bitmap> mBitmapRequestBuilder = Glide.with(this).asBitmap();
        mBitmapRequestBuilder.load(R.drawable.vd_feedback_add);
        mBitmapRequestBuilder.apply(new RequestOptions().centerCrop());
        mBitmapRequestBuilder.into(imageView);
    }

    private View.OnClickListener createProblemClickListener(String problemType){
        return v -> {
            Intent intent = new Intent(this, ProblemDetailActivity.class);
            intent.putExtra("key_problem_type",problemType);
            startActivity(intent);
        };
    }

    private void showPickedImage(ImageView imageView, Uri imageUri){
        RequestBuilder<Bitmap> mBitmapRequestBuilder = Glide.with(this).asBitmap();
        // A null URI loads the add placeholder instead and records no path.
        mBitmapRequestBuilder.load(imageUri==null? R.drawable.vd_feedback_add:imageUri);
        mBitmapRequestBuilder.apply(new RequestOptions().centerCrop());
        if(imageUri == null) {
            mBitmapRequestBuilder.into(imageView);
            return;
        }
        // The cache path comes from the slot, e.g. slot 2 writes "feedcalback2.jpg", so a new pick
        // for a slot overwrites that slot's earlier file.
        String path = getCacheDir().getAbsolutePath() + "/feedcalback" + selectedImageIndex + ".jpg";
        // The path is recorded at once, but the file is written only after Glide delivers the
        // bitmap; submitFeedback skips any file that does not exist yet.
        mBitmapRequestBuilder.into(new CompressedImageTarget(imageView, path));
        imagePaths[selectedImageIndex] = path;
        updateImageCount();
    }

    private void showImageFile(ImageView imageView, String path){
        RequestBuilder<Bitmap> mBitmapRequestBuilder = Glide.with(this).asBitmap();
        mBitmapRequestBuilder.load(path);
        mBitmapRequestBuilder.apply(new RequestOptions().centerCrop());
        mBitmapRequestBuilder.into(imageView);
        // Camera photos are recorded by their own path, not copied into the cache.
        imagePaths[selectedImageIndex] = path;
        updateImageCount();
    }

    /**
     * Glide target that requests a bitmap sized to 300dp square, shows it in the slot, and saves a
     * compressed copy to filePath.
     */
    static class CompressedImageTarget extends SimpleTarget<Bitmap>{
        private String filePath;
        private ImageView imageView;
        private static final int targetSize = AppUtils.dpToPxInt(300.0F);

        public CompressedImageTarget(ImageView v, String imagePath){
            super(targetSize, targetSize);
            imageView = new WeakReference<>(v).get();
            filePath = imagePath;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            ImageView v = imageView;
            if(v == null)return;
            v.setImageBitmap(bitmap);
            // 500*1024 = 512,000 is the size argument given to FileUtils for the saved copy.
            FileUtils.saveBitmapCompressed(bitmap, 500*1024, filePath);
        }
    }

    @SuppressLint("CheckResult")
    private void submitFeedback() {
        String userId = PublicPreferences.getInstance().getString("userId", "");
        // Without a stored user id, submitting does nothing and shows no message.
        if(TextUtils.isEmpty(userId))return;
        Map<String,RequestBody> map = new HashMap<>();
        FeedBack feedBack = new FeedBack();
        feedBack.userId = userId;
        feedBack.feedbackMsg = feedbackEdit.getText().toString();
        boolean emptyFeedback = TextUtils.isEmpty(feedBack.feedbackMsg);
        AppUtils.toastIfTrue(emptyFeedback,"反馈内容不能为空");
        if(emptyFeedback)return;
        // Maps the radio id to a type: the suggestion button gives "suggestion", the bug button
        // "bug", and any other id "other".
        if(checkedTypeId == R.id.product_proposal_rb){
            feedBack.feedbackType = "suggestion";
        }else if(checkedTypeId == R.id.code_bug_rb){
            feedBack.feedbackType = "bug";
        }else{
            feedBack.feedbackType = "other";
        }
        map.put("feedbackInfo", RequestBody.create(null, JSON.toJSONString(feedBack)));
        for (int i = 0; i < imagePaths.length; i++) {
            String path = imagePaths[i];
            if(!TextUtils.isEmpty(path)){
                File file = new File(path);
                if(file.exists()){
                    // The key carries the file name after the field name "files", so every image
                    // goes under the same field with its own name; file names differ per file, so
                    // no entry overwrites another in the map.
                    map.put("files\";filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                }
            }
        }
        Consumer<String> errorConsumer = msg ->ToastUtil.showToastText("网络不可用，请检查网络设置".equals(msg)?msg:"反馈失败");

        Consumer<Object> okConsumer = o -> {
            ToastUtil.showToastText("感谢您的反馈");
            finish();
        };
        netWrap(ApiClient.getApi().addFeedback(map), result -> okConsumer.accept(result.data), error ->errorConsumer.accept(error.getMessage()));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed pick leaves the slot unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 1:
                if (intent == null) {
                    AppUtils.toastIfTrue(true, "选择图片失败");
                    return;
                }
                //处理选择图库的结果
                showPickedImage(contentImageViews.get(selectedImageIndex), intent.getData());
                // The slot's delete button appears only once a pick has returned.
                deleteImageViews.get(selectedImageIndex).setVisibility(View.VISIBLE);
                break;
            case 3://处理拍照的结果
                String path;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    // On N and above cameraUri is a content URI, so the path is taken from the
                    // File; below N the file URI's path points at the same file.
                    path = cameraFile.getPath();
                } else {
                    path = cameraUri.getEncodedPath();
                }
                showImageFile(contentImageViews.get(selectedImageIndex), path);
                deleteImageViews.get(selectedImageIndex).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle("帮助与反馈");
        setToolbarBack(true);
        findViews();
        bindListeners();
        // Restores the fields onActivityResult needs when the activity is recreated while the
        // camera or gallery is open.
        if (savedInstanceState != null) {
            selectedImageIndex = savedInstanceState.getInt("selectedImageIndex");
            String cameraPath = savedInstanceState.getString("cameraFilePath");
            if (cameraPath != null) cameraFile = new File(cameraPath);
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedImageIndex", selectedImageIndex);
        if (cameraFile != null) outState.putString("cameraFilePath", cameraFile.getPath());
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == 1){
            submitFeedback();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The submit item uses id 1, which onOptionsItemSelected maps to submitFeedback.
        menu.add(1,1,1, "提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    public void showPickerDialog(int iconIndex) {
        // Popup index 0 takes a photo; any other index opens the gallery.
        RoomListPopup popup = new RoomListPopup(this, Arrays.asList("拍照", "从相册选择"),iconIndex, index -> {
            if(index == 0){
                requestCameraPermission();
            }else{
                requestGalleryPermission();
            }

        });
        // Raises the popup by the navigation bar height so it sits above the bar.
        if(AppUtils.hasNavigationBar()){
            int navigationBarHeight = AppUtils.getNavigationBarHeight();
            popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, navigationBarHeight);
        }else{
            popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        // Dims the window to half opacity while the popup is open; the dismiss listener restores
        // full opacity.
        AppUtils.setWindowAlpha(this, 0.5f);
        popup.setOnDismissListener(() -> {
            AppUtils.setWindowAlpha(FeedBackActivity.this, 1);
        });
    }

}

package velredor.com.velredor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import velredor.com.velredor.R;
import velredor.com.velredor.helper.qrscan.BeepPlayer;
import velredor.com.velredor.helper.qrscan.QrScanUtil;
import velredor.com.velredor.helper.qrscan.camera.CameraManager;
import velredor.com.velredor.helper.qrscan.camera.ScanLuminanceSource;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.crypto.Consumer;
import velredor.com.baselib.crypto.settings.AppSettingsOpener;
import velredor.com.baselib.util.AppUtils;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.baselib.weiget.DialogFactroy;

import com.velredor.banet.ApiClient;
import com.velredor.banet.bean.Home;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 二维码扫描页面
 */
@Deprecated
public class ScanerCodeActivity extends BaseActivity {
    private FrameLayout scanContentLayout;
    private ImageView lightButton;

    /**
     * Holds whether the flash was last turned on; toggleLight flips it and calls the matching
     * CameraManager method.
     */
    private boolean lightOn;
    /**
     * Guards surfaceCreated so the camera is opened once per surface; surfaceDestroyed clears it.
     */
    private boolean hasSurface;
    /**
     * Passed to BeepPlayer on each scan result; nothing here sets it to false.
     */
    private boolean beepEnabled = true;

    private SurfaceHolder surfaceHolder;
    /**
     * Created in the permission grant callback and used by decodeFrame on the decode thread; it is
     * reset after every attempt so it can be reused.
     */
    private MultiFormatReader reader;
    /**
     * Non-null only between a successful initCamera and surfaceDestroyed; decodeFrame drops its
     * outcome while this is null.
     */
    private CaptureHandler captureHandler;

    private void bindListeners() {
        lightButton.setOnClickListener(o -> toggleLight());
        find(R.id.back_iv).setOnClickListener(v -> onBackPressed());
        find(R.id.open_album_iv).setOnClickListener(v -> QrScanUtil.openImagePicker(ScanerCodeActivity.this));
    }

    private void initScanContent() {
        ImageView scanContentImage = (ImageView) findViewById(R.id.scan_content_iv);
        QrScanUtil.startScanAnimation(scanContentImage);
    }

    private void findViews() {
        lightButton = (ImageView) findViewById(R.id.light_iv);
        scanContentLayout = (FrameLayout) findViewById(R.id.scan_conten_layout);

        setupPreview();
    }

    private void toggleLight() {
        if (lightOn) {
            lightOn = false;
            CameraManager.get().closeLight();
        } else {
            lightOn = true;
            CameraManager.get().openLight();
        }
    }

    /**
     * Opens the camera on the given surface, stores the crop size in CameraManager's static
     * fields, then starts the capture loop by creating CaptureHandler. The resolution's x and y
     * are swapped because decodeFrame rotates frames a quarter turn. The layout size cancels out
     * of each crop product, so a 1920x1080 resolution gives cropWidth 1080 and cropHeight 1920
     * whenever the layout has nonzero size. A zero size throws ArithmeticException, and any caught
     * exception returns before a handler exists, so no frames are requested.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            Point point = CameraManager.get().getCameraResolution();
            AtomicInteger width = new AtomicInteger(point.y);
            AtomicInteger height = new AtomicInteger(point.x);
            int cropWidth = scanContentLayout.getWidth() * width.get()
                    / scanContentLayout.getWidth();
            int cropHeight = scanContentLayout.getHeight()
                    * height.get() / scanContentLayout.getHeight();
            CameraManager.cropWidth = cropWidth;
            CameraManager.cropHeight = cropHeight;
        } catch (IOException | RuntimeException e) {
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this);
        }
    }

    /**
     * Sends the scanned homeId to queryHome. The failure path keeps only the network-unavailable
     * message, replaces any other message with a generic one, and closes the scanner.
     */
    @SuppressLint("CheckResult")
    private void requestHomeInfo(String homeId) {
        Map<String, Object> maps = AppUtils.toMap("homeId", homeId);

        final Consumer<String> fail = msg -> {
            if (!"网络不可用，请检查网络设置".equals(msg)) {
                msg = "获取家庭信息失败";
            }
            ToastUtil.showToastText(msg);
            finish();
        };
        final Consumer<Home> suc = this::onHomeLoaded;
        // result.data is cast to Home without a check, so this call must return a Home.
        netWrap(ApiClient.getApi().queryHome(maps), result -> suc.accept((Home) result.data), error -> fail.accept(error.getMessage()));
    }

    private void onHomeLoaded(Home home) {

    }


    /**
     * Asks for CAMERA through BaseActivity.requestPermission with three callbacks. The first
     * inflates the scanner, wires views and listeners, and then initialises CameraManager and the
     * reader, which must exist before decodeFrame runs. The second shows a dialog whose positive
     * button asks again by recursion and whose other button finishes. The third only offers to
     * open the app's system settings.
     */
    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        requestPermission(r -> {
            // The layout must be set before findViews, which looks up the preview and registers
            // the surface callback.
            setContentView(R.layout.activity_scaner_code);
            findViews();
            initScanContent();
            bindListeners();

            CameraManager.init(ScanerCodeActivity.this);
            reader = QrScanUtil.createReader();

        }, r -> new DialogFactroy.Builder()
                .setTitle("提示")
                .setMessage("扫描二维码需要相机权限")
                .setPositiveString("开启权限")
                .setClickListener((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        requestCameraPermission();
                    } else {
                        finish();
                    }
                }).build(this)
                .showNiceDialog(R.layout.dialog_1), r -> new DialogFactroy.Builder()
                .setTitle("提示")
                .setMessage("扫描二维码需要相机权限,去设置页开启")
                .setPositiveString("开启权限")
                .setClickListener((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        AppSettingsOpener.openAppSettings(ScanerCodeActivity.this);
                    }
                }).build(this)
                .showNiceDialog(R.layout.dialog_1), Manifest.permission.CAMERA);

    }

    /**
     * Ties the camera's life to the preview surface: creation opens the camera and starts
     * decoding, and destruction stops it.
     */
    private void setupPreview() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (!hasSurface) {
                    hasSurface = true;
                    initCamera(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The capture loop is stopped and its queue emptied before the driver closes;
                // nulling the field makes decodeFrame discard any frame already being decoded.
                if (captureHandler != null) {
                    captureHandler.quitSynchronously();
                    captureHandler.removeCallbacksAndMessages(null);
                    captureHandler = null;
                }
                CameraManager.get().closeDriver();
                hasSurface = false;
            }
        });
    }

    public void handleScanResult(Result result) {
        BeepPlayer.playBeep(this, beepEnabled);

        if (result == null) {
            ToastUtil.showToastText("二维码识别失败");
            finish();
            return;
        }

        String content = result.getText();
        String maps = "velredor://home/";
        if (content.startsWith(maps)) {
            requestHomeInfo(content.replace(maps, ""));
        } else {
            ToastUtil.showToastText("BackAudio不支持处理的扫描结果:" + content);
            finish();
        }
    }


    /**
     * Any request code with RESULT_OK is treated as an image pick. The image is loaded as a Bitmap
     * and decoded once with QrScanUtil, and the outcome, null included, goes to handleScanResult.
     * A failed load only prints the stack trace and leaves the scanner open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            ContentResolver resolver = getContentResolver();
            Uri uri = data.getData();

            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
                Result scanResult = QrScanUtil.decodeBitmap(bitmap);

                handleScanResult(scanResult);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All UI setup waits on the permission result, so no layout exists until the grant
        // callback runs.
        requestCameraPermission();
    }


    /**
     * Main-thread side of the decode loop, driven by State. It asks for frames to be delivered to
     * the decode thread, keeps auto-focus re-arming while previewing, and receives decode
     * outcomes. Constructing it starts the decode thread and the preview and issues the first
     * request.
     */
    static class CaptureHandler extends Handler {
        DecodeThread decodeThread;
        private ScanerCodeActivity activity;
        private State state;

        public CaptureHandler(ScanerCodeActivity activity) {
            this.activity = new WeakReference<>(activity).get();
            decodeThread = new DecodeThread(this.activity);
            decodeThread.start();
            // Starting from SUCCESS lets the first requestDecode pass its guard.
            state = State.SUCCESS;
            CameraManager.get().startPreview();
            requestDecode();
        }

        /**
         * Acts only from SUCCESS, so a restart_preview that arrives while a frame is pending does
         * not queue a second one. It then moves to PREVIEW and requests both a frame and a focus
         * cycle.
         */
        private void requestDecode() {
            if (state == State.SUCCESS) {
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        }

        /**
         * Sets DONE first so a late auto-focus message does not re-arm focus. The decode thread is
         * sent a quit message so its looper ends.
         */
        public void quitSynchronously() {
            state = State.DONE;
            Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
            CameraManager.get().stopPreview();

            // Pending outcomes are removed so a decode result queued before shutdown is not handed
            // to handleScanResult.
            removeMessages(R.id.decode_succeeded);
            removeMessages(R.id.decode_failed);
            removeMessages(R.id.decode);
            removeMessages(R.id.auto_focus);
        }

        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what == R.id.auto_focus) {
                // 自动对焦，只在预览状态下继续
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
                }
            } else if (what == R.id.restart_preview) {
                // 重新开始预览解码
                requestDecode();
            } else if (what == R.id.decode_succeeded) {
                // 成功
                state = State.SUCCESS;
                Result result = (Result) message.obj;
                // After a success the loop sits in SUCCESS, and no further frame is requested
                // until a restart_preview message arrives.
                activity.handleScanResult(result);
            } else if (what == R.id.decode_failed) {
                // 失败，继续重复触发
                state = State.PREVIEW;
                // Asks for the next frame directly rather than through requestDecode, so focus is
                // not requested again; the auto_focus branch keeps re-arming focus while the state
                // is PREVIEW.
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
                        R.id.decode);
            }
        }
    }


    /**
     * Runs a Looper so frames are decoded off the main thread; the latch makes callers of
     * getHandler wait until run has created the DecodeHandler.
     */
    static class DecodeThread extends Thread {
        private final CountDownLatch readyLatch = new CountDownLatch(1);
        private ScanerCodeActivity activity;
        private Handler handler;

        DecodeThread(ScanerCodeActivity activity) {
            this.activity = new WeakReference<>(activity).get();

        }

        /**
         * Blocks until run counts the latch down; an interrupt is swallowed and the field, which
         * may still be null, is returned.
         */
        Handler getHandler() {
            try {
                readyLatch.await();
            } catch (InterruptedException ie) {
            }
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            handler = new DecodeHandler(activity);
            readyLatch.countDown();
            Looper.loop();
        }
    }

    static class DecodeHandler extends Handler {

        private ScanerCodeActivity activity;

        DecodeHandler(ScanerCodeActivity activity) {
            this.activity = new WeakReference<>(activity).get();
        }

        @Override
        public void handleMessage(Message message) {
            if (activity == null)
                return;
            int what = message.what;
            if (what == R.id.decode) {
                activity.decodeFrame((byte[]) message.obj, message.arg1,
                        message.arg2);

            } else if (what == R.id.quit) {
                // Runs on the decode thread, so this ends that thread's loop and lets run return.
                Looper.myLooper().quit();
            }
        }

    }

    /**
     * Runs on the decode thread. The luminance plane is rotated a quarter turn clockwise into a
     * new array, so source pixel (x, y) lands at row x, column height-1-y. With width 4 and height
     * 3, (0,0) goes to index 2 and (3,2) to index 9, and the output is 3 wide and 4 high, hence
     * the swapped w and h.
     */
    private void decodeFrame(byte[] data, int width, int height) {
        byte[] rotatedData = new byte[data.length];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotatedData[x * height + height - y - 1] = data[x + y
                        * width];
            }
        }

        int w = height;
        int h = width;

        ScanLuminanceSource ls = CameraManager.get().buildLuminanceSource(
                rotatedData, w, h);

        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(ls));

        Result result = null;

        try {
            // A miss throws ReaderException and leaves result null; the reset in finally clears
            // the reader's state for the next frame.
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException ignored) {

        } finally {
            reader.reset();
        }

        // 如果handler空了，就不进行处理
        if (captureHandler == null)
            return;

        // The bundle carries the luminance crop as a Bitmap under barcode_bitmap; CaptureHandler
        // reads only message.obj.
        if (result != null) {
            Message message = Message.obtain(captureHandler,
                    R.id.decode_succeeded, result);
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap",
                    ls.toBitmap());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(captureHandler,
                    R.id.decode_failed);
            message.sendToTarget();
        }
    }


    /**
     * Tracks CaptureHandler's cycle: SUCCESS allows a new decode request, PREVIEW means a frame or
     * focus request is in flight, and DONE stops auto-focus from re-arming.
     */
    private enum State {
        // 预览
        PREVIEW,
        // 成功
        SUCCESS,
        // 完成
        DONE
    }
}

// Stand-in for zxing-lite's CaptureHelper (1.x API): shows the camera preview in a SurfaceView,
// decodes its frames with ZXing (com.google.zxing:core) and hands each text found to the callback.
package com.king.zxing;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.camera.CameraManager;

public class CaptureHelper implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final Activity activity;
    private final SurfaceView surfaceView;
    private final CameraManager cameraManager = new CameraManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnCaptureCallback callback;
    private boolean hasSurface;
    private volatile boolean decoding;

    /**
     * viewfinderView is ignored, so nothing is drawn over the preview, unlike zxing-lite.
     */
    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        this.callback = callback;
        return this;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public void onCreate() {
        surfaceView.getHolder().addCallback(this);
    }

    public void onResume() {
        if (hasSurface) startCamera(surfaceView.getHolder());
    }

    public void onPause() {
        cameraManager.closeDriver();
    }

    public void onDestroy() {
        surfaceView.getHolder().removeCallback(this);
        cameraManager.closeDriver();
    }

    /**
     * Unlike zxing-lite, touches never zoom here.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /** Scans again after a result was handled. */
    public void restartPreviewAndDecode() {
        decoding = false;
        cameraManager.requestPreviewFrame(this);
    }

    private void startCamera(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
            cameraManager.requestPreviewFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding || data == null) return;
        decoding = true;
        final Camera.Size size = camera.getParameters().getPreviewSize();
        new Thread(() -> {
            String text = null;
            try {
                // The whole frame is decoded, not only the scan box that zxing-lite crops to.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                        0, 0, size.width, size.height, false);
                Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
                text = result.getText();
            } catch (Exception ignored) {
            }
            final String found = text;
            main.post(() -> {
                if (found != null && callback != null) {
                    // The callback's boolean is ignored, whereas in zxing-lite it decides whether
                    // the helper's own handling runs.
                    callback.onResultCallback(found);
                } else if (!activity.isFinishing()) {
                    restartPreviewAndDecode();
                }
            });
        }, "qr-decode").start();
    }
}

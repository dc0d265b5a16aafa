// Stand-in for zxing-lite's camera manager: opens the back camera and hands out preview frames.
package com.king.zxing.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.king.zxing.camera.open.OpenCamera;

public final class CameraManager {
    private OpenCamera openCamera;

    public synchronized void openDriver(SurfaceHolder holder) throws Exception {
        if (openCamera == null) {
            Camera camera = Camera.open();
            if (camera == null) throw new IllegalStateException("no camera");
            openCamera = new OpenCamera(camera);
        }
        // Unlike zxing-lite, opening also starts the preview here, and no preview size or focus
        // mode is set.
        openCamera.getCamera().setPreviewDisplay(holder);
        openCamera.getCamera().startPreview();
    }

    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (openCamera != null) openCamera.getCamera().setOneShotPreviewCallback(callback);
    }

    public synchronized void closeDriver() {
        if (openCamera != null) {
            openCamera.getCamera().stopPreview();
            openCamera.getCamera().release();
            openCamera = null;
        }
    }

    public synchronized OpenCamera getOpenCamera() {
        return openCamera;
    }
}

package velredor.com.velredor.helper.qrscan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scan page's camera: opens the back camera into a preview surface, hands one preview frame
 * at a time to a decode handler, keeps auto focus going and switches the torch. The frame is
 * cropped to cropWidth x cropHeight around its centre for decoding.
 */
public final class CameraManager {
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    /**
     * There is a single instance, created by init; get() returns null until init has run.
     */
    private static CameraManager cameraManager;

    /**
     * Zero, or a value not smaller than the frame on that axis, means no crop on that axis.
     */
    public static int cropWidth;
    public static int cropHeight;

    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * A camera that is already open is reused and only rebound to the new surface. The resolution
     * is read back from the current preview size.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                // Camera.open() returns null on a device without a back camera, and that case is
                // reported as an IOException.
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        Camera.Size size = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(size.width, size.height);
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Releasing also ends the preview, so previewing is reset to let startPreview run
            // again after a reopen.
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // This drops a pending one-shot callback, so no frame is delivered after the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message what, with the bytes as obj and the
     * frame's width and height as arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        // A request made before startPreview or after a close is dropped, and the decoder has to
        // ask again.
        if (camera == null || !previewing || handler == null) {
            return;
        }
        // The callback fires once, so each decoded frame needs a new request.
        camera.setOneShotPreviewCallback((data, cam) -> {
            Point resolution = cameraResolution;
            if (resolution != null) {
                // The preview size is the size of the frame in data, which buildLuminanceSource
                // needs to crop it.
                handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
            }
        });
    }

    /**
     * Focuses once, then sends message what to handler after the focus interval so that it can ask
     * again.
     */
    public synchronized void requestAutoFocus(Handler handler, int what) {
        if (camera == null || !previewing) {
            return;
        }
        try {
            // The next request is always delayed by the interval, whether focus succeeded or not.
            camera.autoFocus((success, cam) -> handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS));
        } catch (RuntimeException e) {
            // If autoFocus throws, the same delayed message is sent with false, so the focus loop
            // keeps going.
            handler.sendMessageDelayed(handler.obtainMessage(what, false), AUTO_FOCUS_INTERVAL_MS);
        }
    }

    public synchronized void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void closeLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        // The parameters are read, changed and written back whole, so the other camera settings
        // are kept.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    /**
     * The centre cropWidth x cropHeight of a width x height frame (the whole frame where the crop is
     * unset or larger).
     */
    public ScanLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // For a 1280x720 frame with a 600x400 crop, the crop starts at left 340 and top 160.
        int w = cropWidth > 0 && cropWidth < width ? cropWidth : width;
        int h = cropHeight > 0 && cropHeight < height ? cropHeight : height;
        return new ScanLuminanceSource(data, width, height, (width - w) / 2, (height - h) / 2, w, h);
    }
}

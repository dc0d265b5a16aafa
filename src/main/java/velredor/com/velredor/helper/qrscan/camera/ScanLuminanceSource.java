package velredor.com.velredor.helper.qrscan.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * The luminance of a cropped camera preview frame (YUV, luminance plane first), read by ZXing's
 * PlanarYUVLuminanceSource; toBitmap draws the crop at half size in grey.
 */
public final class ScanLuminanceSource extends LuminanceSource {
    private final PlanarYUVLuminanceSource source;

    public ScanLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);
        // The false argument means the crop is not mirrored horizontally. ZXing rejects a crop
        // that does not fit inside the frame.
        source = new PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left, top, width, height, false);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }

    public Bitmap toBitmap() {
        // renderThumbnail takes every second pixel, so a 600x400 crop gives a 300x200 grey bitmap.
        int[] pixels = source.renderThumbnail();
        return Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
    }
}

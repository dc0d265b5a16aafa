/*
 * Renders text as a QR code bitmap with an optional logo stamped over its center. The logo is
 * first shrunk to fit a fifth of the code's size. Each pixel is then taken from the logo inside
 * its centered rectangle, or from the ZXing module matrix elsewhere. Empty content or an encoding
 * failure yields null.
 */
package velredor.com.velredor.helper.qrscan;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeEncoder {

    /**
     * 生成带logo的二维码
     */
    public static Bitmap encodeQrCode(String content, int width, int height, Bitmap logo) {
        if (TextUtils.isEmpty(content)) return null;
        try {
            Bitmap scaledLogo = scaleLogo(logo, width, height);
            // Without a logo the sizes stay zero, so the logo rectangle test below never matches.
            int offsetX = width/2, offsetY = height/2,logoWidth = 0, logoHeight = 0;
            if(scaledLogo != null){
                logoWidth = scaledLogo.getWidth();
                logoHeight = scaledLogo.getHeight();
                offsetX = (width - logoWidth) / 2;
                offsetY = (height - logoHeight) / 2;
            }
            Hashtable hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is ZXing's highest error correction, which helps the code still decode with
            // its center covered by the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Example: a 500x500 code with a 100x50 logo gives offsets 200 and 225, so
                    // pixels with x in 200–299 and y in 225–274 come from the logo.
                    if (x >= offsetX && x < offsetX + logoWidth && y >= offsetY && y < offsetY + logoHeight) {
                        int pixel = scaledLogo.getPixel(x - offsetX, y - offsetY);
                        // A logo pixel of 0, which is fully transparent black, shows the QR module
                        // beneath instead.
                        if (pixel == 0) {
                            if (bitMatrix.get(x, y)) {
                                pixel = 0xff000000;
                            } else {
                                pixel = 0xffffffff;
                            }
                        }
                        pixels[y * width + x] = pixel;
                    } else {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Bitmap scaleLogo(Bitmap logo, int width, int height) {
        if(logo == null) return null;
        Matrix matrix = new Matrix();
        // The logo must fit within one fifth of each side while keeping its aspect ratio. For
        // example, a 200x100 logo on a 500x500 code gives scale min(100/200, 100/100) = 0.5, so
        // the logo becomes 100x50.
        float sx = width * 1.0f / 5.0f;
        float sy = height * 1.0f / 5.0f;
        float scale = Math.min(sx / logo.getWidth(), sy / logo.getHeight());
        matrix.postScale(scale, scale);
        Bitmap bitmap = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(),
                logo.getHeight(), matrix, true);
        return bitmap;
    }
}

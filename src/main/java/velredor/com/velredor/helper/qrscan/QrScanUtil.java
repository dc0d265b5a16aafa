/*
 * Helpers for a scan screen: a looping scan-line animation, a gallery image picker, and decoding
 * barcodes from a bitmap. decodeBitmap halves the image with scaleBitmap and hands it to a
 * MultiFormatReader from createReader, which accepts ten one- and two-dimensional formats.
 */
package velredor.com.velredor.helper.qrscan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import velredor.com.velredor.helper.qrscan.decode.BitmapLuminanceSource;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

public class QrScanUtil {

    /**
     * 开启扫描动画
     */
    public static void startScanAnimation(View scanLine) {
        // Scales height from 0 to full around the default top-left pivot, so the line grows
        // downward, restarting every 1200 ms without end.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0f, 1f);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(1200);
        scanLine.startAnimation(scaleAnimation);
    }

    /**
     * 识别图片中的二维码
     */
    public static Result decodeBitmap(Bitmap bitmap) {

        if(bitmap != null){
            // Each side is halved with integer division, so an 801x600 image becomes 400x300. The
            // input bitmap is then recycled and must not be used by the caller afterward.
            Bitmap scaleBitmap = scaleBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            bitmap.recycle();
            MultiFormatReader multiFormatReader = createReader();
            try {
                return multiFormatReader.decodeWithState(
                        new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(scaleBitmap))));
            } catch (Exception ex){
                ex.printStackTrace();
            }//end try
        }
        return null;
    }

    /**
     * 初始化解码器
     */
    public static MultiFormatReader createReader(){
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        Hashtable hints = new Hashtable(2);
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        // The vector was just created, so this branch always runs and fills the list.
        if (decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();

            // 产品条码
            Vector<BarcodeFormat> PRODUCT_FORMATS = new Vector<BarcodeFormat>(5);
            PRODUCT_FORMATS.add(BarcodeFormat.UPC_A);
            PRODUCT_FORMATS.add(BarcodeFormat.UPC_E);
            PRODUCT_FORMATS.add(BarcodeFormat.EAN_13);
            PRODUCT_FORMATS.add(BarcodeFormat.EAN_8);

            // 物流条码.
            Vector<BarcodeFormat> INDUSTRIAL_FORMATS = new Vector<BarcodeFormat>(
                    PRODUCT_FORMATS.size() + 4);
            INDUSTRIAL_FORMATS.addAll(PRODUCT_FORMATS);
            INDUSTRIAL_FORMATS.add(BarcodeFormat.CODE_39);
            INDUSTRIAL_FORMATS.add(BarcodeFormat.CODE_93);
            INDUSTRIAL_FORMATS.add(BarcodeFormat.CODE_128);
            INDUSTRIAL_FORMATS.add(BarcodeFormat.ITF);

            // 二维码
            Vector<BarcodeFormat> QR_CODE_FORMATS = new Vector<BarcodeFormat>(1);
            QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE);

            // 二维码
            Vector<BarcodeFormat> DATA_MATRIX_FORMATS = new Vector<BarcodeFormat>(
                    1);
            DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);

            // 所有格式汇总:
            decodeFormats.addAll(INDUSTRIAL_FORMATS);
            decodeFormats.addAll(QR_CODE_FORMATS);
            decodeFormats.addAll(DATA_MATRIX_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        multiFormatReader.setHints(hints);
        return multiFormatReader;
    }

    /**
     * 调用选取图片功能
     */
    public static void openImagePicker(Activity activity) {
        Intent innerIntent = new Intent();
        innerIntent.setType("image/*");
        innerIntent.setAction(Intent.ACTION_GET_CONTENT);
        // The chosen image comes back to the activity's onActivityResult under request code 5002,
        // which the caller must match.
        activity.startActivityForResult(innerIntent, 5002);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Width and height scale independently, so a target with a different aspect ratio distorts
        // the image; filtering smooths the result.
        matrix.postScale(((float) newWidth) / bitmapWidth, ((float) newHeight) / bitmapHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }
}

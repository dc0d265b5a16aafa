/*
 * Blurs a bitmap with a box filter. Pixels are read into an array, averaged along each row into a
 * temporary array, then down each column back into the first array, and written to the bitmap.
 */
package com.torbevan.velredor.velredor.widget;

import android.graphics.Bitmap;

/**
 * 图片模糊：对像素做 radius 半径的横向、纵向两遍盒式模糊
 */
public class BlurBitmap {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // The input bitmap is changed in place only when reuse is allowed and it is mutable.
        // Otherwise an ARGB_8888 copy is blurred, and that copy can be null, which the next check
        // returns as is.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the bitmap unblurred, which may be the copy rather than the
        // original.
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurPass(pix, tmp, w, h, radius, 1, w);
        // The second pass swaps the roles. Each of the w lines is a column of h pixels, step w
        // moves down the column, and lineStep 1 moves to the next column.
        blurPass(tmp, pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // 沿一个方向模糊：每行 len 个像素，行内步长 step，行间步长 lineStep
    private static void blurPass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts only the pixels summed. With
                // radius 2, pixel 0 averages pixels 0 to 2, which is 3 values.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha in 0 to 255. A signed shift would make it
                    // negative for opaque pixels.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}

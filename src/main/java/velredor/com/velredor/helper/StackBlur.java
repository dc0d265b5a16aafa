package velredor.com.velredor.helper;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap for the play screens' backgrounds: a horizontal and a vertical running-sum box
 * blur of the given radius over the ARGB channels.
 */
public class StackBlur {
    /**
     * Returns the blurred bitmap: the source itself when canReuseInBitmap and it is mutable, else a
     * copy; null for a null source.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        if (source == null) return null;
        // A copy is ARGB_8888 and mutable, so the setPixels call below can write to it.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 skips the blur but still returns the copy when one was made.
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The first pass runs along rows (step 1, next line +w) into tmp. The second runs along
        // columns (step w, next line +1) and writes back into pixels.
        pass(pixels, tmp, w, h, 1, w, radius);
        pass(tmp, pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each run of `len` pixels (spaced by step) over a window of 2*radius+1, edges clamped. */
    private static void pass(int[] in, int[] out, int len, int lines, int step, int lineStep, int radius) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long[] sum = new long[4];
            // This seeds the window for i = 0 with the edge repeated; with radius 2 it sums
            // indices 0, 0, 0, 1, 2.
            for (int i = -radius; i <= radius; i++) add(sum, in[base + clamp(i, len) * step], 1);
            for (int i = 0; i < len; i++) {
                // Integer division by window rounds each channel down.
                out[base + i * step] = (int) (sum[0] / window) << 24 | (int) (sum[1] / window) << 16
                        | (int) (sum[2] / window) << 8 | (int) (sum[3] / window);
                // The window slides by adding the pixel entering on the right and dropping the one
                // leaving on the left. With radius 2 at i = 0 it adds index 3 and drops index 0,
                // giving window -1..3 for i = 1.
                add(sum, in[base + clamp(i + radius + 1, len) * step], 1);
                add(sum, in[base + clamp(i - radius, len) * step], -1);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static void add(long[] sum, int c, int sign) {
        sum[0] += sign * ((c >>> 24) & 0xff);
        sum[1] += sign * ((c >> 16) & 0xff);
        sum[2] += sign * ((c >> 8) & 0xff);
        sum[3] += sign * (c & 0xff);
    }
}

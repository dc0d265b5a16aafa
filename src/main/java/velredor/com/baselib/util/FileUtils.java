package velredor.com.baselib.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Total size in bytes of a file, or of every file below a folder.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or a folder that can't be read; such a folder
        // adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first, since File.delete fails on a non-empty folder. For a plain
        // file, listFiles gives null and the loop is skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result is ignored, so a file that can't be deleted stays without notice.
        file.delete();
    }

    /**
     * Writes bitmap as JPEG to path, lowering the quality step by step until it fits in
     * maxBytes (or the quality reaches 10).
     */
    public static void saveBitmapCompressed(Bitmap bitmap, int maxBytes, String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // At most nine more passes (90, 80, ... 10). At quality 10 the result is written even if
        // it is still larger than maxBytes.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            // Reset so the buffer holds only the latest encoding.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        try (FileOutputStream file = new FileOutputStream(path)) {
            out.writeTo(file);
        } catch (IOException e) {
            // A write failure is only logged; the caller is not told.
            e.printStackTrace();
        }
    }
}

package velredor.com.velredor.helper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Helpers for the APK self-update.
 */
public class AppUpdateHelper {
    /**
     * The file path behind a file:// or content:// uri; null when it cannot be resolved.
     */
    public static String getPathFromUri(Uri uri, ContentResolver resolver) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        // Any other scheme is resolved through the DATA column, and try-with-resources closes the
        // cursor.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception ignore) {
        }
        // Reached on an empty or null cursor and on a query that threw.
        return null;
    }
}

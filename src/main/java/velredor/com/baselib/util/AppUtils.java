package velredor.com.baselib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import velredor.com.baselib.base.BaseApp;

/**
 * Small helpers shared by the screens: sizes, request maps, toasts, package and device checks.
 */
public final class AppUtils {

    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AppUtils() {
    }

    /**
     * Falls back to the system resources before the app instance exists; those give the device's
     * display metrics but no app resources.
     */
    private static Resources resources() {
        Context app = BaseApp.getInstance();
        return app != null ? app.getResources() : Resources.getSystem();
    }

    public static int dpToPxInt(float dp) {
        // Rounds to the nearest pixel: 1.5dp at density 3 is 4.5, which gives 5px.
        return Math.round(dp * resources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    /**
     * A mutable request map holding one entry; callers add the rest.
     */
    public static Map<String, Object> toMap(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Puts the drawable beside the text: position 1 left, 2 top, 3 right, 4 bottom, with
     * paddingDp between drawable and text.
     */
    public static void setCompoundDrawable(TextView textView, @DrawableRes int drawableRes, int paddingDp, int position) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableRes);
        if (drawable != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to
            // its intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // Only the chosen side gets the drawable; a position outside 1-4 clears all four sides.
        textView.setCompoundDrawables(position == 1 ? drawable : null, position == 2 ? drawable : null,
                position == 3 ? drawable : null, position == 4 ? drawable : null);
        textView.setCompoundDrawablePadding(dpToPxInt(paddingDp));
    }

    /**
     * Shows msg when condition holds; returns condition so a caller can stop there.
     */
    public static boolean toastIfTrue(boolean condition, String msg) {
        if (condition) {
            ToastUtil.showToastText(msg);
        }
        return condition;
    }

    public static boolean toastResIfTrue(boolean condition, @StringRes int msgRes) {
        if (condition) {
            ToastUtil.showToastRes(msgRes);
        }
        return condition;
    }

    public static boolean hasNavigationBar() {
        Resources res = resources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // A zero id means the platform has no such resource; then no bar is reported.
        return id != 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight() {
        Resources res = resources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // This is the resource value alone; it does not say whether a bar is shown, so check
        // hasNavigationBar too.
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * True for hosts of the BA76 family (device ids starting with "BA76", any case), whose firmware
     * updates are typed ba76Server and baRS485Panel.
     */
    public static boolean isKnownDevicePrefix(String deviceId) {
        // Locale.ROOT keeps the upper-casing independent of the device language, e.g. Turkish
        // dotted i.
        return deviceId != null && deviceId.toUpperCase(Locale.ROOT).startsWith("BA76");
    }

    /**
     * Dims (alpha below 1) or restores the activity's window, e.g. behind a popup.
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // 1 is fully opaque, 0 fully transparent.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Counts of ten thousand and more are shown in 万 (and 亿) with one decimal, e.g. 12345 as
     * "1.2万"; smaller counts as they are.
     */
    public static String formatCount(long count) {
        // Checked from the largest unit down. %.1f rounds, so 99999 shows as "10.0万" and 99999999
        // as "10000.0万"; negative counts come back as plain digits.
        if (count >= 100_000_000L) {
            return String.format(Locale.ROOT, "%.1f亿", count / 100_000_000.0);
        }
        if (count >= 10_000L) {
            return String.format(Locale.ROOT, "%.1f万", count / 10_000.0);
        }
        return String.valueOf(count);
    }

    /**
     * Hides the middle four digits of an 11-digit phone number, e.g. "138****5678"; other
     * values are returned unchanged.
     */
    public static String maskPhone(String phone) {
        // Null or any other length is returned as it is; the characters are not checked to be
        // digits.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Keeps characters 0-2 and 7-10, e.g. "13912340000" becomes "139****0000".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static boolean saveBitmapAsPng(File file, Bitmap bitmap) {
        // The stream is closed on both paths; a failed open or write returns false. PNG ignores
        // the quality value.
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable's own bitmap is returned without copying.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, e.g. colours; they get at least 1x1, because
        // createBitmap rejects zero or negative sizes.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Null when the package is not installed.
     */
    public static PackageInfo getInstalledPackageInfo(String packageName) {
        return packageInfo(BaseApp.getInstance(), packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return packageInfo(context, packageName) != null;
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        // A null or empty name counts as not installed, without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersionName() {
        Context app = BaseApp.getInstance();
        // Looks up this app itself; a missing versionName becomes "", so callers never get null.
        PackageInfo info = packageInfo(app, app.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Lower-case hex SHA-256 of the UTF-8 text.
     */
    public static String sha256Encode(String text) {
        // The result is always 64 hex characters.
        return DigestUtils.hexDigest("SHA-256", text);
    }

    /**
     * length characters drawn from A-Z and 0-9; zero or less gives "".
     */
    public static String randomString(int length) {
        // The capacity is clamped because StringBuilder throws on a negative one; the loop then
        // runs zero times.
        StringBuilder sb = new StringBuilder(Math.max(0, length));
        for (int i = 0; i < length; i++) {
            // 36 symbols drawn with SecureRandom, so each character carries about 5.17 bits.
            sb.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }
}

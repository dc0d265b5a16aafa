package velredor.com.baselib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Play time of durationMs as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long durationMs) {
        // Negative durations count as zero. The part below a second is dropped, so 59999 ms shows
        // as "00:59".
        long seconds = Math.max(0, durationMs / 1000);
        long hours = seconds / 3600;
        if (hours > 0) {
            // Example: 3725000 ms gives "1:02:05".
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Message times such as "12月13日 08:05"; the lists strip today's "M月d日" part.
     */
    public static String formatDate(Date date) {
        // A new formatter on every call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(date);
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Today when text doesn't match pattern.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            // Only the start of text has to match the pattern; any trailing characters are
            // ignored.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }
}

/*
 * Holds form input rules as regex strings and two precompiled checks, plus a preference key. The
 * private constructor keeps the class from being instantiated.
 */
package velredor.com.baselib.constant;

import java.util.regex.Pattern;

/**
 * Input rules of the forms, and the preference key of the music account's user info.
 */
public final class RegexValidator {

    public static final String userInfoKey = "kgUserInfo";

    /** Letters, digits and Chinese characters only; an empty text matches. */
    public static final String alphanumericPattern = "^[a-zA-Z0-9\\u4e00-\\u9fa5]*$";

    /** Four dot-separated numbers 0-255. */
    public static final String ipAddressPattern =
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$";

    /**
     * Compiled once when the class loads and reused by every call.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern SIX_DIGITS = Pattern.compile("^\\d{6}$");

    private RegexValidator() {
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String text) {
        // Null is rejected before trimming. Eleven digits starting with 1 pass even with spaces
        // around them, while ten or twelve digits, or a leading 2, fail.
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    /** Six digits, the form of the SMS verification codes. */
    public static boolean isVerificationCode(String text) {
        // Trims like isPhoneNumber, so a leading zero as in 012345 passes, but five or seven
        // digits fail.
        return text != null && SIX_DIGITS.matcher(text.trim()).matches();
    }
}

package velredor.com.baselib.util;

/**
 * Image addresses as the list and player screens hand them to the image loaders.
 */
public final class ImageUrls {

    private ImageUrls() {
    }

    /**
     * Null becomes "" so a loader shows its placeholder; an address starting with "//" gets
     * "http:"; anything else is returned trimmed.
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        return url.startsWith("//") ? "http:" + url : url;
    }
}

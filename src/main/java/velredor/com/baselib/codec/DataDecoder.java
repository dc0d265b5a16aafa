package velredor.com.baselib.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the data of the cloud replies that come encoded (a room's channel bind info): Base64 of
 * the UTF-8 JSON text.
 */
public final class DataDecoder {
    private static final DataDecoder INSTANCE = new DataDecoder();

    private DataDecoder() {
    }

    public static DataDecoder getInstance() {
        return INSTANCE;
    }

    /**
     * Throws IllegalArgumentException when data is not valid Base64; decoded bytes that are not
     * valid UTF-8 become replacement characters.
     */
    public String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}

package velredor.com.baselib.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request payloads for the cloud (AES/ECB/PKCS5Padding, Base64 text). The 16-byte key is
 * the setting ba.aes.key; the cloud side must use the same one.
 */
public class AesEncryptor {
    private static final AesEncryptor INSTANCE = new AesEncryptor();

    public static AesEncryptor getInstance() {
        return INSTANCE;
    }

    public String encrypt(String plain) {
        try {
            byte[] key = new byte[16];
            byte[] given = System.getProperty("ba.aes.key", "").getBytes(StandardCharsets.UTF_8);
            // Only the first 16 bytes of the setting go into the key; any longer setting is cut
            // off there.
            System.arraycopy(given, 0, key, 0, Math.min(given.length, key.length));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the cipher text on a single line, with no line breaks.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Every cipher failure surfaces unchecked, so a caller never gets partial output.
            throw new IllegalStateException(e);
        }
    }
}

package app.login.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a text key and IV, as the quick-login user data is sealed.
 */
public final class AesCipher {

    private AesCipher() {
    }

    /**
     * The key and IV are the bytes of the text in the given charset. AES needs a 16, 24 or 32 byte
     * key and a 16 byte IV, or init throws.
     */
    public static String decrypt(byte[] data, String charset, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(charset), "AES"),
                new IvParameterSpec(iv.getBytes(charset)));
        // A wrong key or IV usually fails the padding check in doFinal and throws. It does not
        // return garbage text.
        return new String(cipher.doFinal(data), charset);
    }
}

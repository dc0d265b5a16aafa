package com.velredor.android.baapi.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Lyrics come from the host as Base64 of the UTF-8 text; text that is not Base64 is kept. */
public class LyricDecoder {
    public static String decode(String content) {
        try {
            // The MIME decoder skips line breaks and other non-alphabet characters, so wrapped
            // Base64 decodes.
            return new String(Base64.getMimeDecoder().decode(content), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return content;
        }
    }
}

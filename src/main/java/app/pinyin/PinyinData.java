package app.pinyin;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The readings behind PinyinConverter's tables, taken from the platform's ICU Han-Latin
 * transliterator (tone marks dropped, upper case): each distinct reading once in pinyins (index 0:
 * no reading), and for each character from U+4E00 its reading's index in 9 bits, split the way
 * PinyinConverter reads them (a byte of values, the ninth bit in flags).
 */
final class PinyinData {
    static final byte[] bitMasks = {1, 2, 4, 8, 16, 32, 64, (byte) 128};
    static final String[] pinyins;
    /**
     * Only offsets 0 to 20901 (U+4E00 to U+9FA5) are filled. The slots above that stay 0, which
     * means "no reading".
     */
    private static final short[] indexes = new short[21000];

    static {
        Transliterator toLatin = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Upper");
        List<String> readings = new ArrayList<>();
        readings.add("");
        Map<String, Short> seen = new HashMap<>();
        // The loop stops at U+9FA5 even though the array runs to 21000.
        for (int i = 0; i < indexes.length && 19968 + i <= '\u9fa5'; i++) {
            String c = String.valueOf((char) (19968 + i));
            String reading = toLatin.transliterate(c).trim();
            // ICU returns an empty or unchanged string for a character it can't read. That
            // character keeps index 0.
            if (reading.isEmpty() || reading.equals(c)) {
                continue;
            }
            Short index = seen.get(reading);
            if (index == null) {
                // The tables keep only 9 bits, so the distinct readings, including the empty one
                // at 0, must stay under 512.
                index = (short) readings.size();
                readings.add(reading);
                seen.put(reading, index);
            }
            indexes[i] = index;
        }
        pinyins = readings.toArray(new String[0]);
    }

    private PinyinData() {
    }

    /** The ninth bits of the 7000 characters from the given offset. */
    static byte[] flags(int from) {
        // 7000 bits need 875 bytes. The extra byte is never set.
        byte[] flags = new byte[7000 / 8 + 1];
        for (int i = 0; i < 7000; i++) {
            // Bit 256 is the ninth bit. Character i goes to byte i / 8 under mask i % 8, e.g. i =
            // 10 sets mask 4 in byte 1.
            if ((indexes[from + i] & 256) != 0) {
                flags[i / 8] |= bitMasks[i % 8];
            }
        }
        return flags;
    }

    /** The low bytes of the 7000 characters from the given offset. */
    static byte[] values(int from) {
        byte[] values = new byte[7000];
        for (int i = 0; i < 7000; i++) {
            // The cast keeps the low 8 bits, so indexes 128 to 255 are stored as negative bytes.
            values[i] = (byte) indexes[from + i];
        }
        return values;
    }
}

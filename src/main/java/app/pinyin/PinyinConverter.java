/*
 * Looks up the pinyin of single CJK characters in bit-packed tables and passes whole strings to
 * PinyinFormatter along with the static settings below, which start null. Each lookup yields a
 * 9-bit index into PinyinData.pinyins, and index 0 means the character is not treated as Hanzi.
 */
package app.pinyin;

import java.util.List;

public final class PinyinConverter {
    static org.ahocorasick.trie.Trie outputSink = null;
    static FormatOptions formatOptions = null;
    static List<Object> separators = null;

    // offset from U+4E00, looked up in three tables of 7000 characters each
    private static int getCharIndex(char c) {
        int i = c - 19968;
        // Example: U+6E00 gives i = 8192, which falls in table B at position 1192.
        return (i < 0 || i >= 7000) ? (7000 > i || i >= 14000) ? readPinyinBit(PinyinTableC.flags, PinyinTableC.values, i - 14000) : readPinyinBit(PinyinTableB.flags, PinyinTableB.values, i - 7000) : readPinyinBit(PinyinTableA.flags, PinyinTableA.values, i);
    }

    public static boolean isHanzi(char c) {
        return ('一' <= c && c <= '\u9fa5' && getCharIndex(c) > 0) || 12295 == c;
    }

    public static String toPinyin(char c) {
        if (!isHanzi(c)) {
            return String.valueOf(c);
        }
        return c == 12295 ? "LING" : PinyinData.pinyins[getCharIndex(c)];
    }

    private static short readPinyinBit(byte[] flags, byte[] values, int index) {
        int byteIndex = index / 8;
        int bitIndex = index % 8;
        short s = (short) (values[index] & 255);
        // The value byte supplies bits 0 to 7 and this position's flag bit supplies bit 8, so
        // index 10 reads flag byte 1 with the mask at bit 2.
        return (flags[byteIndex] & PinyinData.bitMasks[bitIndex]) != 0 ? (short) (s | 256) : s;
    }

    public static String convert(String input, String separator) {
        return PinyinFormatter.convert(input, outputSink, separators, separator, formatOptions);
    }
}

package app.pinyin;

/** Readings of the 7000 characters from U+4E00 + 0, in PinyinConverter's layout (see PinyinData). */
final class PinyinTableA {
    /**
     * This covers U+4E00 to U+6957. Loading this class runs PinyinData's static block if it hasn't
     * run yet.
     */
    static final byte[] flags = PinyinData.flags(0);
    static final byte[] values = PinyinData.values(0);

    private PinyinTableA() {
    }
}

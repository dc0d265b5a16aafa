package app.pinyin;

/** Readings of the 7000 characters from U+4E00 + 7000, in PinyinConverter's layout (see PinyinData). */
final class PinyinTableB {
    /**
     * This covers U+6958 to U+84AF. It shares the reading list built once in PinyinData.
     */
    static final byte[] flags = PinyinData.flags(7000);
    static final byte[] values = PinyinData.values(7000);

    private PinyinTableB() {
    }
}

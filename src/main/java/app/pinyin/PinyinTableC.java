package app.pinyin;

/** Readings of the 7000 characters from U+4E00 + 14000, in PinyinConverter's layout (see PinyinData). */
final class PinyinTableC {
    /**
     * This covers U+84B0 onward. Slots after U+9FA5 (offset 20901) hold 0.
     */
    static final byte[] flags = PinyinData.flags(14000);
    static final byte[] values = PinyinData.values(14000);

    private PinyinTableC() {
    }
}

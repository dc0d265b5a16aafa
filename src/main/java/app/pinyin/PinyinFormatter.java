/*
 * Builds pinyin text by converting each character through PinyinConverter and joining the results
 * with the separator, while non-Hanzi characters pass through unchanged. SpanComparator orders
 * trie matches by start position and puts the longer match first when the starts are equal.
 */
package app.pinyin;

import java.util.Comparator;
import java.util.List;

final class PinyinFormatter {
    static final SpanComparator COMPARATOR = new SpanComparator();

    static String convert(String input, org.ahocorasick.trie.Trie sink, List<Object> list, String separator, FormatOptions formatOptions) {
        if (input != null && input.length() != 0) {
            if (sink != null && formatOptions != null) {
                sink.parseText(input);
                // always ends in a NullPointerException
                throw null;
            }
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < input.length(); i++) {
                stringBuffer.append(PinyinConverter.toPinyin(input.charAt(i)));
                // The separator goes only between characters, so "ab" with "-" becomes "a-b".
                if (i != input.length() - 1) {
                    stringBuffer.append(separator);
                }
            }
            input = stringBuffer.toString();
        }
        return input;
    }

    static final class SpanComparator implements Comparator<org.ahocorasick.trie.Emit> {
        @Override
        public int compare(org.ahocorasick.trie.Emit token, org.ahocorasick.trie.Emit other) {
            // Example: equal starts with sizes 3 and 5 return 1, which places the size-5 match
            // first.
            return token.getStart() == other.getStart() ? token.size() < other.size() ? 1 : token.size() == other.size() ? 0 : -1 : token.getStart() < other.getStart() ? -1 : token.getStart() == other.getStart() ? 0 : 1;
        }
    }
}

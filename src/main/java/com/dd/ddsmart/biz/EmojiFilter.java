/*
 * Filters typed or pasted text one code point at a time, dropping each one isEmoji flags and
 * keeping the rest in their order.
 */
package com.dd.ddsmart.biz;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps emoji out of a text field.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean dropped = false;
        int i = start;
        while (i < end) {
            // Reading whole code points keeps a surrogate pair together, so a two-char symbol is
            // judged and dropped as one unit.
            int codePoint = Character.codePointAt(source, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                dropped = true;
            } else {
                kept.append(source, i, i + count);
            }
            i += count;
        }
        // Null tells Android to accept the source unchanged, spans included; kept is returned only
        // when something was dropped.
        return dropped ? kept : null;
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0x20E3;
    }
}

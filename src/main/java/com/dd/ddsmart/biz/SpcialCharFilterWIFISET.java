package com.dd.ddsmart.biz;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.ToastManager;

/**
 * For a camera without the full character set in its Wi-Fi settings: printable ASCII passes
 * except the characters that setting cannot carry (quotes, backslash, &amp;, %, =, ; and ,),
 * anything else is dropped with a hint.
 */
public class SpcialCharFilterWIFISET implements InputFilter {
    private static final String SPECIAL_CHARS = "\"'\\&%=;,";
    private final Context context;

    public SpcialCharFilterWIFISET(Context context) {
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c >= 0x20 && c <= 0x7E && SPECIAL_CHARS.indexOf(c) < 0) {
                kept.append(c);
            }
        }
        if (kept.length() == end - start) {
            return null;
        }
        ToastManager.showToast(context.getString(R.string.wifi_char_unsupported));
        return kept;
    }
}

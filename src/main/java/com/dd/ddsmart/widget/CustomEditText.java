/*
 * Edit text that rejects any typed or pasted text containing a character in the listed symbol
 * ranges and shows a toast when it does. The check is added as an input filter after the field's
 * existing filters, so length limits and other filters set earlier still apply.
 */
package com.dd.ddsmart.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.ToastManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Returning "" drops the whole insertion, and null keeps it unchanged. The whole source
        // string is matched, not only start to end, so pasting three letters plus one matching
        // symbol rejects all four characters.
        InputFilter emojiFilter = new InputFilter() {

            Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                Matcher emojiMatcher = emoji.matcher(source.toString());
                if (emojiMatcher.find()) {
                    ToastManager.showToast(R.string.input_not_correct);
                    return "";
                }
                return null;
            }
        };

        // Each measure pass builds a new filter and appends it after the filters currently set.
        InputFilter[] oldFilters = getFilters();
        InputFilter[] newFilters = new InputFilter[getFilters().length + 1];
        for (int i = 0; i < oldFilters.length; i++) {
            newFilters[i] = oldFilters[i];
        }
        newFilters[newFilters.length - 1] = emojiFilter;
        setFilters(newFilters);
    }
}

/*
 * Edit text that reports delete presses to an optional listener instead of deleting text itself.
 * Keyboards that delete one character with deleteSurroundingText(1, 0) are turned into DEL key
 * events, so both delete styles go through the same key-event check.
 */
package com.dd.ddsmart.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class CodeEditText extends AppCompatEditText {

    public CodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Every input connection the keyboard opens is wrapped, so the delete interception holds
        // for each editing session.
        return new ZanyInputConnection(connection, true);
    }


    /**
     * Sits between the keyboard and the real connection, passing everything through except the
     * delete cases below.
     */
    private class ZanyInputConnection extends InputConnectionWrapper {

        public ZanyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the DOWN half of a DEL press reaches the listener and is consumed, so the field
            // keeps its text. The UP half, and every DEL when no listener is set, reach the target
            // as usual.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL && delKeyEventListener != null) {
                delKeyEventListener.onDeleteClick(CodeEditText.this);
                return true;
            }
            return super.sendKeyEvent(event);
        }


        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single backward delete becomes a DEL down and up pair. It returns true only if
            // both sends succeed. Other lengths, such as (2, 0) or (0, 1), go straight to the
            // target.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    /**
     * Null means deletes behave normally.
     */
    private OnDelKeyEventListener delKeyEventListener;

    public interface OnDelKeyEventListener {
        void onDeleteClick(View v);
    }


    public void setDelKeyEventListener(OnDelKeyEventListener delKeyEventListener) {
        this.delKeyEventListener = delKeyEventListener;
    }
}

// Replacement for Android-PickerView 4.x (not served under this name): a panel of NumberPicker wheels shown over the screen (or in a given view) with cancel / confirm.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Dismissing is immediate here: dismiss() takes the overlay out of its parent at once, while the
 * library's picker first plays its out animation.
 */
public abstract class BasePickerView {
    protected final PickerOptions options;
    /** The row the wheels go in. */
    protected final LinearLayout wheels;
    private final FrameLayout overlay;
    private boolean keyBackCancelable = true;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        android.content.Context context = options.context;
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(options.outSideColor);
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> {
            if (options.outSideCancelable) dismiss();
        });
        overlay.setFocusableInTouchMode(true);
        overlay.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && keyBackCancelable && isShowing()) {
                if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
                return true;
            }
            return false;
        });
        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        View divider = new View(context);
        divider.setBackgroundColor(options.dividerColor);

        View content;
        if (options.layoutRes != 0) {
            // a custom layout: the wheels are added at its end, its own views confirm or cancel
            content = LayoutInflater.from(context).inflate(options.layoutRes, overlay, false);
            if (content instanceof ViewGroup) {
                ((ViewGroup) content).addView(divider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                ((ViewGroup) content).addView(wheels, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setBackgroundColor(0xFFFFFFFF);
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            TextView cancel = button(context, context.getString(android.R.string.cancel));
            cancel.setOnClickListener(v -> dismiss());
            TextView confirm = button(context, context.getString(android.R.string.ok));
            confirm.setOnClickListener(v -> {
                returnData();
                dismiss();
            });
            bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            confirm.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            panel.addView(bar);
            panel.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            panel.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            content = panel;
        }
        content.setClickable(true);
        overlay.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (options.customListener != null) {
            options.customListener.customLayout(content);
        }
    }

    private static TextView button(android.content.Context context, String text) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        t.setTextColor(0xFF1E88E5);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    /** A wheel with its label after it, added to the row. */
    protected NumberPicker addWheel(String label) {
        NumberPicker p = new NumberPicker(options.context);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        p.setWrapSelectorWheel(false);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                options.context.getResources().getDisplayMetrics());
        p.setTextSize(px);
        p.setTextColor(options.textColor);
        p.setMinimumHeight((int) (px * options.lineSpacingMultiplier * 3));
        wheels.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (label != null && !label.isEmpty()) {
            TextView t = new TextView(options.context);
            t.setText(label);
            t.setTextColor(options.textColor);
            wheels.addView(t);
        }
        return p;
    }

    /** Gives the wheels' current choice to the listener. */
    public abstract void returnData();

    public void show() {
        if (isShowing()) return;
        ViewGroup parent = options.decorView;
        if (parent == null) {
            parent = ((Activity) options.context).getWindow().getDecorView().findViewById(android.R.id.content);
        }
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.requestFocus();
    }

    public void dismiss() {
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    public boolean isShowing() {
        return overlay.getParent() != null;
    }

    public void setKeyBackCancelable(boolean keyBackCancelable) {
        this.keyBackCancelable = keyBackCancelable;
    }
}

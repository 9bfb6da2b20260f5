/*
 * Dialog fragment that shows a hint text with cancel and confirm buttons and reports either tap to
 * one listener: true for confirm, false for cancel. The text and the listener must be set before
 * the dialog is shown, because onCreateView reads the text only once, when it builds the view.
 */
package com.lantatro.demo.function.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatro.demo.R;

/**
 * A question with cancel / confirm; the listener is told which.
 */
public class CommonHintDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the user's choice from either button.
     */
    public interface OnHintDialogListener {
        void confirm(boolean confirm);
    }

    private String mHintContent;
    private OnHintDialogListener mListener;

    public void setHintContent(String hintContent) {
        mHintContent = hintContent;
    }

    public void setOnHintDialogListener(OnHintDialogListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_hint, container, false);
        ((TextView) view.findViewById(R.id.tv_hint_content)).setText(mHintContent);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap has no effect here.
        if (mListener != null) {
            mListener.confirm(v.getId() == R.id.tv_confirm);
        }
    }
}

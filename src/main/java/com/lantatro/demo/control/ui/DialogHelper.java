/*
 * Wraps one DialogFragment together with its activity, showing it through the support fragment
 * manager and closing it without waiting for saved state.
 */
package com.lantatro.demo.control.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Shows and closes one dialog of a screen.
 */
public class DialogHelper {

    private final FragmentActivity mActivity;
    private final DialogFragment mDialog;

    public DialogHelper(FragmentActivity activity, DialogFragment dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    /** Shows the dialog unless it is showing. */
    public void commit() {
        // Also skipped while the activity is finishing.
        if (mDialog.isAdded() || mActivity.isFinishing()) {
            return;
        }
        // The tag is the class's simple name plus the hash code, so two instances of one dialog
        // class get distinct tags.
        mDialog.show(mActivity.getSupportFragmentManager(), mDialog.getClass().getSimpleName() + mDialog.hashCode());
    }

    public void dismiss() {
        if (mDialog.isAdded()) {
            mDialog.dismissAllowingStateLoss();
        }
    }
}

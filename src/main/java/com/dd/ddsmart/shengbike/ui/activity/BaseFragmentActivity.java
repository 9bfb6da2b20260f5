/*
 * Keeps at most one progress dialog per screen and posts toasts onto the UI thread, so the dialog
 * field is only ever read or written there. Show, hide and cancel all reset or check that one
 * field.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of the speaker screens that host fragments: one wait dialog at a time and toasts, callable
 * from any thread (the fragments use them).
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Null whenever no dialog is up; each path that closes the dialog sets it back to null.
     */
    private ProgressDialog waitDialog;

    public void showWaitDialog(final String title, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check keeps a second call from stacking a dialog over one already
                // shown; isFinishing stops a dialog from opening on a screen that is closing.
                if (waitDialog == null && !isFinishing()) {
                    waitDialog = ProgressDialog.show(BaseFragmentActivity.this, title, msg, false, true);
                    // Back cancels the dialog, so the field is cleared here too, or a later show
                    // would see it as still open.
                    waitDialog.setOnCancelListener(dialog -> waitDialog = null);
                }
            }
        });
    }

    public void hideWaitDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                    waitDialog = null;
                }
            }
        });
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseFragmentActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy runs on the UI thread, where runOnUiThread runs the action at once, so the
        // dialog is gone before the screen is.
        hideWaitDialog();
    }
}

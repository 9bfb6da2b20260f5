/*
 * Base screen that the other activities extend for shared dialogs, toasts and device-update
 * notices. onCreate builds one update callback per activity and registers it with the shared
 * DeviceUpdateManager, onResume registers it again, and onDestroy removes it only if it is still
 * the registered one. The wait dialog and the alert dialog are each held in a single field and are
 * created and dismissed inside runOnUiThread, so the helpers can be called from any thread. While
 * a field is non-null, further show calls are dropped rather than stacking dialogs.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garrafen.support.jdplay.sdk.manager.DeviceUpdateManager;

public class BaseActivity extends Activity {

    /**
     * Null whenever no wait dialog is up; showWaitDialog uses it as the guard that allows one at a
     * time.
     */
    private ProgressDialog waitDialog;

    private AlertDialog mAlertDialog;

    private DeviceUpdateManager.UpdateCallBack mUpdateCallBack;

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on each resume lets a screen you return to take the callback back from
        // any activity created on top of it in the meantime.
        DeviceUpdateManager.getInstance().setUpdateCallBack(mUpdateCallBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update manager is a shared instance, so each activity created here replaces the
        // callback set by the previous one; the most recently created or resumed screen gets
        // update notices until it is destroyed.
        mUpdateCallBack = new DeviceUpdateManager.UpdateCallBack() {
            @Override
            public void onHasUpdate(String updateDescribe) {
                // The button starts the update; if an alert is already open, showAlertDialog drops
                // this notice.
                showAlertDialog("更新通知", updateDescribe, "去升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeviceUpdateManager.getInstance().startUpdate();
                    }
                });
            }

            @Override
            public void onNoUpdate() {

            }

            @Override
            public void onUpdateMsg(String toastMsg) {
                showToast(toastMsg);
            }

            @Override
            public void onNoDevice() {

            }
        };
        DeviceUpdateManager.getInstance().setUpdateCallBack(mUpdateCallBack);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy runs on the UI thread, so these runOnUiThread calls dismiss the dialogs at
        // once rather than later.
        hideWaitDialog();
        hideAlertDialog();
        // The callback is cleared only when it is still this activity's own, so destroying a
        // screen behind a newer one leaves the newer screen's callback in place.
        if (DeviceUpdateManager.getInstance().getUpdateCallBack() == mUpdateCallBack) {
            DeviceUpdateManager.getInstance().setUpdateCallBack(null);
        }
    }

    public void showWaitDialog(final String title, final String msg) {
        // Defaults to a dialog the user cannot cancel.
        showWaitDialog(title, msg, false);
    }

    public void showWaitDialog(final String title, final String msg,final boolean canCancel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second call while a dialog is up is ignored even if its title or message
                // differs; the isFinishing check keeps a dialog from being attached to a closing
                // window.
                if (waitDialog == null && !isFinishing()) {
                    waitDialog = ProgressDialog.show(BaseActivity.this, title, msg, false, canCancel, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Resetting the field on cancel matters because the null check above
                            // would otherwise block every later wait dialog.
                            waitDialog = null;
                        }
                    });
                }

            }
        });
    }

    public void hideWaitDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                    waitDialog = null;
                }
            }
        });
    }

    public void showToast(final String errMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showAlertDialog(final String title, final String msg, final String btText, final DialogInterface.OnClickListener clickListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAlertDialog == null && !isFinishing()) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BaseActivity.this);
                    dialogBuilder.setTitle(title).setMessage(msg).setPositiveButton(btText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (clickListener != null) {
                                clickListener.onClick(dialog, which);
                            }
                            // Runs after the caller's listener and clears the field, so the next
                            // showAlertDialog can open a new dialog.
                            hideAlertDialog();
                        }
                    })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Back-button cancel also clears the field, for the same
                                    // reason as the wait dialog's cancel listener.
                                    mAlertDialog = null;
                                }
                            });
                    mAlertDialog = dialogBuilder.create();
                    mAlertDialog.show();
                }

            }
        });
    }

    public void hideAlertDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
            }
        });
    }

    /**
     * A public method taking a View has the signature a layout click attribute needs; it just
     * closes the screen.
     */
    public void onCloseClick(View view){
        finish();
    }

}

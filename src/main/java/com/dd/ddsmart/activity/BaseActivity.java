/*
 * Base for the app's activities. Each instance is added to ActivityManager's list when created and
 * removed when destroyed. It is registered with the default EventBus in onStart only when a
 * subclass has set the register flag beforehand. It also keeps one reference-counted loading
 * dialog and a cached permission dialog. Permission results are routed by a single request code to
 * whichever listener requestPermission or requestPermissions stored.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OnPermissionListener;
import com.dd.ddsmart.biz.OnPermissionsListener;
import com.dd.ddsmart.biz.StatusBarUtil;
import com.dd.ddsmart.biz.manager.ActivityManager;
import com.dd.ddsmart.widget.LoadingDialog;
import com.dd.ddsmart.widget.MAlertDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity 基类
 */

public abstract class BaseActivity extends AppCompatActivity {
    private LoadingDialog dialog;
    private int loadingCount;
    private MAlertDialog permissionDialog;
    private OnPermissionListener onPermissionListener;
    private OnPermissionsListener onPermissionsListener;
    /**
     * Read in onStart, so a subclass must set it during onCreate or earlier to be registered.
     */
    private boolean registerEventBus = false;
    /**
     * Both permission helpers share this code, so the results are told apart by which listener
     * the latest request stored.
     */
    private final int REQUEST_PERMISSION = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getActivities().add(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible again, while unregistering happens
        // only in onDestroy; the isRegistered check stops a second register call on restart.
        if (registerEventBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getActivities().remove(this);
        // Unregisters regardless of the flag, since the subscriber may have been registered
        // earlier.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected void immerse(boolean isImmerse) {
        StatusBarUtil.setTranslucentStatus(this);
        if (isImmerse) {
            // When the dark status-bar style cannot be applied, the status bar is given the fixed
            // ARGB color below instead.
            if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                StatusBarUtil.setStatusBarColor(this, 0x55000000);
            }
        }
    }

    protected void startActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * Counts calls so overlapping operations share one dialog: two showLoading calls then one
     * hideLoading leave it shown (count 1), and a second hideLoading dismisses it (count 0). The
     * dialog is built once and reused.
     */
    public void showLoading() {
        if (dialog == null) {
            dialog = new LoadingDialog.Builder(this)
                    .setMessage(getString(R.string.dialog_tip))
                    .setCancelable(true)
                    .create();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        loadingCount++;
    }

    public void hideLoading() {
        loadingCount--;
        // Dismisses only once the count drops below 1.
        if (loadingCount < 1) {
            if (dialog == null) {
                return;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public boolean isShowing() {
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }

    public void showPermissionDialog() {
        // Built once and reused, unlike showPermissionDialogAdmin, which builds a new dialog on
        // every call.
        if (permissionDialog == null) {
            permissionDialog = new MAlertDialog.Builder(this)
                    .setTitle(R.string.no_permission)
                    .setMessage(R.string.cant_edit_family)
                    .setPositiveButton(R.string.confirm,
                            (dialog, which) -> {
                                dialog.dismiss();
                            })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    public void showPermissionDialogAdmin() {
        new MAlertDialog.Builder(this)
                .setTitle(R.string.no_permission)
                .setMessage(R.string.cant_edit_family2)
                .setPositiveButton(R.string.confirm,
                        (dialog, which) -> {
                            dialog.dismiss();
                        })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    protected void setRegisterEventBus(boolean registerEventBus) {
        this.registerEventBus = registerEventBus;
    }

    /**
     * 请求权限
     * listener 回调监听
     * permissions 需要请求的权限
     */
    public final void requestPermissions(OnPermissionsListener listener, String... permissions) {
        // Storing the listener after the request starts still works because results arrive later
        // through onRequestPermissionsResult; each call replaces the previous listener.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
        onPermissionsListener = listener;
        onPermissionListener = null;
    }

    public final void requestPermission(OnPermissionListener listener, String permissions) {
        ActivityCompat.requestPermissions(this, new String[]{permissions}, REQUEST_PERMISSION);
        onPermissionListener = listener;
        onPermissionsListener = null;
    }

    public void startActivityForResult(Class clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Results go to the listener stored by the latest request, since each request clears
            // the other kind; an empty result array, as from an interrupted request, calls
            // neither. Listeners are kept after use. Example: a one-permission request made
            // through requestPermissions reaches onPermissionsListener.
            if (onPermissionsListener != null && grantResults.length > 0) {
                onPermissionsListener.onPermissions(permissions, grantResults);
            } else if (onPermissionListener != null && grantResults.length == 1) {
                onPermissionListener.onPermission(permissions[0], grantResults[0] == PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    public void showSecurityDialog() {
        MAlertDialog.Builder builder = new MAlertDialog.Builder(this);
        builder.setTitle(R.string.update_dialog_security);
        builder.setPositiveButton(R.string.confirm,
                (dialog, which) -> {
                    // Opens the system screen for allowing installs from unknown sources; the
                    // outcome comes back through onActivityResult with request code 10086.
                    startActivityForResult(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES"), 10086);
                    dialog.dismiss();
                });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

}

/*
 * getApp() returns the instance from attachBaseContext onwards, so it is set before onCreate runs
 * its start-up work. That work sets up sound, vibration, push, the bundled database file, speech,
 * the mesh manager, and a connectivity receiver. The dialog methods build their text from string
 * resources on the calling thread. They then show the dialog on the main thread over
 * ActivityManager's current activity.
 */
package com.dd.ddsmart;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.NetworkStatusChangeListener;
import com.dd.ddsmart.biz.manager.ActivityManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.SoundManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.VibrateManager;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.MAlertDialog;
import com.gartalin.mesh.core.MeshManager;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.SpeechUtility;

/**
 * The application: reachable from anywhere through getApp() (set before anything else runs, since
 * the statics of SPManager, DeviceType, WifiDeviceType and OperateResult read it), does the
 * start-up work, and shows the dialogs that pushed messages raise over the screen in front.
 */
public class App extends Application {
    private static App app;

    /**
     * Bound to the main looper when the field is created, so anything posted to it runs on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static App getApp() {
        return app;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before any content provider is created and before onCreate, so
        // code that runs that early still finds the instance.
        app = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        SoundManager.init(this);
        VibrateManager.init(this);
        JPushInterface.init(this);
        DaoHelper.getHelper().copyDbFile(this);
        SpeechUtility.createUtility(this, "appid=YOUR_IFLY_APPID");
        MeshManager.share().init(this);
        // A receiver registered at runtime like this still gets CONNECTIVITY_ACTION on Android 7.0
        // and later, where manifest receivers do not. It is registered on the application itself
        // and is not unregistered here.
        registerReceiver(new NetworkStatusChangeListener(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    //==========推送消息的提示框==========

    /**
     * A device the gateway reported was added to the server (or could not be).
     */
    public void showAddDevDialog(boolean isSuccess) {
        // The string is resolved on the caller's thread; only the dialog is shown on the main
        // thread.
        showMessage(getString(isSuccess ? R.string.add_device_success : R.string.add_device_fail));
    }

    public void showDeleteDevDialog(boolean isSuccess) {
        showMessage(getString(isSuccess ? R.string.delete_device_success : R.string.delete_device_fail));
    }

    /**
     * An invitation into a family: joining or declining answers it on the server.
     *
     * @param familyId the invitation's record id (the "id" of the 9003 message)
     */
    public void showInvited2FamilyDialog(String inviteUsername, String invitePhone, String familyName, boolean isAdmin, int familyId) {
        // The fourth format argument is itself a resolved string with the admin or member wording.
        // The whole text is built before switching threads, so the lambda captures only finished
        // values.
        String message = getString(R.string.invite_join_family_dialog, inviteUsername, invitePhone, familyName,
                getString(isAdmin ? R.string.invited_as_admin : R.string.invited_as_member));
        onMainThread(() -> {
            Activity activity = ActivityManager.getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                // With no screen in front, or one that is finishing, the invitation is dropped and
                // the server gets no answer.
                return;
            }
            new MAlertDialog.Builder(activity)
                    .setTitle(R.string.family_invitation)
                    .setMessage(message)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.join_family, (dialog, which) -> {
                        dialog.dismiss();
                        // Only onSuccess is overridden, so failures go to BaseCallback's own
                        // handlers. On success the event tells listening screens to reload family
                        // data.
                        NetManager.applyJoinFamily(familyId, new BaseCallback<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult data) {
                                ToastManager.showToast(R.string.operate_success);
                                EventBus.getDefault().post(new EventMessage("RELOAD_FAMILY_DATA"));
                            }
                        });
                    })
                    .setNegativeButton(R.string.decline_invitation, (dialog, which) -> {
                        // Declining only shows a toast; no reload event is posted.
                        NetManager.denyJoinFamily(familyId, new BaseCallback<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult data) {
                                ToastManager.showToast(R.string.operate_success);
                            }
                        });
                    })
                    .create().show();
        });
    }

    public void showRemoveFromFamilyDialog(String familyName) {
        showMessage(getString(R.string.removed_from_family, familyName));
    }

    /**
     * A member left a family the user manages.
     */
    public void showQuitFamilyDialog(String username, String familyName) {
        showMessage(getString(R.string.member_quit_family, username, familyName));
    }

    public void showSetAdminDialog(String inviteUsername, String familyName, boolean admin) {
        showMessage(getString(admin ? R.string.set_family_admin : R.string.unset_family_admin, inviteUsername, familyName));
    }

    /**
     * A notice with one button over the screen in front; none when no screen is.
     */
    private void showMessage(String message) {
        onMainThread(() -> {
            Activity activity = ActivityManager.getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                // A finishing activity is skipped, because adding a dialog window to it can fail.
                return;
            }
            new MAlertDialog.Builder(activity)
                    .setTitle(R.string.push_notice)
                    .setMessage(message)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> dialog.dismiss())
                    .create().show();
        });
    }

    private void onMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, keeping call order. From any other thread
        // it is queued on mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}

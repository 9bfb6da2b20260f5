/*
 * Provisions an IR remote onto the phone's current Wi-Fi through AddRemoteManager's ESP touch
 * networking. A 60-second loading dialog is shown during provisioning. Success opens
 * AddRemoteSuccessActivity with the reported BSSID; a failed result or the countdown ending shows
 * an error dialog. The SSID is re-read in every onResume, so it updates when the user comes back
 * from settings. A RELOAD_REMOTE_DATA event closes this screen once the remote has been saved.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.AddRemoteManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.LoadingDialog;
import com.dd.ddsmart.widget.MAlertDialog;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.demo_activity.EspWifiAdminSimple;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddRemoteActivity extends BaseActivity {

    private TextView wifi_name, remote_add;
    private CheckBox remote_pass_see_cb;
    private EditText wifi_password;
    private String wifi_ssid;
    /**
     * Seconds given to the loading dialog's countdown before the timeout error appears.
     */
    private int lim_time = 60;
    private IEsptouchListener myListener;
    private LoadingDialog.Builder builder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRegisterEventBus(true);
        setContentView(R.layout.activity_add_remote);
        initView();
        initListener();
        checkGPS();
    }

    /**
     * Only on API level 29 and above: if the GPS provider is off, shows a toast and opens the
     * location settings screen. Lower versions skip the check.
     */
    private void checkGPS() {
        if (Build.VERSION.SDK_INT >= 29) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!ok) {
                ToastManager.showLongToast("请打开GPS以便获取当前wifi");
                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(locationIntent);
            }
        }
    }

    public void initView() {
        wifi_name = (TextView) findViewById(R.id.wifi_name);
        wifi_password = (EditText) findViewById(R.id.wifi_password);
        remote_pass_see_cb = (CheckBox) findViewById(R.id.remote_pass_see_cb);
        remote_add = (TextView) findViewById(R.id.remote_add);
    }

    public void initListener() {
        remote_pass_see_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // 0x91 is text class plus visible-password variation, and 0x81 is text class plus
                // password variation. Setting the selection afterwards keeps the cursor at the end
                // of the typed text.
                wifi_password.setInputType(0x91);
                wifi_password.setSelection(wifi_password.getText().toString().length());
            } else {
                wifi_password.setInputType(0x81);
                wifi_password.setSelection(wifi_password.getText().toString().length());
            }
        });

        remote_add.setOnClickListener(v -> {
            // Checks run in order (Wi-Fi name, password, 5 GHz), and the first failing check shows
            // a toast and stops before provisioning starts.
            if (wifi_ssid == null || TextUtils.isEmpty(wifi_ssid.trim())) {
                //wifi名称为空
                ToastManager.showToast(R.string.camera_add_no_wifi);
                return;
            }

            //wifi密码
            final String wifi_pass = wifi_password.getText().toString().trim();
            if (TextUtils.isEmpty(wifi_pass)) {
                //WIFI密码为空
                ToastManager.showToast(R.string.camera_add_wifi_no_pwd);
                return;
            }

            //5G WIFI不支持提示
            if (Utils.is5GWIFI(this, wifi_ssid)) {
                ToastManager.showToast(R.string.camera_add_no_support_5G);
                return;
            }

            // Counts as success only when isSuc is true and a BSSID is present. Both branches stop
            // the dialog countdown so the timeout error does not also appear.
            myListener = result -> {
                if (result.isSuc() && result.getBssid() != null) {
                    AddRemoteSuccessActivity.startIntent(this, result.getBssid());
                    if (builder != null) {
                        builder.stopTime();
                    }
                } else {
                    // The error dialog is posted to the UI thread through runOnUiThread.
                    runOnUiThread(() -> showErroAlertDialog(getResources().getString(R.string.remote_add_connect_err)));
                    if (builder != null) {
                        builder.stopTime();
                    }
                }
            };
            // Uses the SSID read in onResume and the trimmed password.
            AddRemoteManager.getInstance().startNetWorking(wifi_ssid, wifi_pass, new EspWifiAdminSimple(AddRemoteActivity.this), this, myListener);
            showLoadingDialog();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMassage) {
        String msg = eventMassage.getAction();
        switch (msg) {
            case "RELOAD_REMOTE_DATA":
                finish();
                break;
        }

    }

    //显示配网进度
    public void showLoadingDialog() {
        // Kept in a field so the provisioning listener can stop its countdown.
        builder = new LoadingDialog.Builder(this);
        builder.setLimit(lim_time);
        builder.setMessage(getResources().getString(R.string.remote_add_connect_net));
        builder.setCancelOutside(false);
        LoadingDialog dialog = builder.create();
        // When the countdown reaches zero, the loading dialog closes and the timeout error is
        // shown. The listener is attached before startTime.
        builder.setOnTimeCompleteListener(() -> {
            dialog.dismiss();
            showErroAlertDialog(getResources().getString(R.string.remote_add_connect_time_out));
        });
        dialog.show();
        builder.startTime();
        // Cancelling the dialog stops the countdown, so no timeout error follows a manual cancel.
        dialog.setOnCancelListener(dialog1 -> builder.stopTime());
    }

    //配网失败弹窗
    public void showErroAlertDialog(String printMsg) {
        MAlertDialog.Builder build = new MAlertDialog.Builder(this);
        build.setTitle(printMsg);
        build.setIsCorner(true);
        build.setPositiveButton(R.string.confirm, (dialog, which) -> dialog.dismiss());
        build.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        build.create().setGravity(Gravity.BOTTOM).setWidthType(WindowManager.LayoutParams.WRAP_CONTENT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wifi_ssid = Utils.getCurWifiName(this);
        // When no SSID is available, the label shows the no-Wi-Fi placeholder text instead.
        if (wifi_ssid != null) {
            wifi_name.setText(wifi_ssid);
        } else {
            wifi_name.setText(getText(R.string.camera_add_no_wifi));
        }
    }

    public static void startIntent(Context context) {
        Intent intent = new Intent(context, AddRemoteActivity.class);
        context.startActivity(intent);
    }
}

/*
 * Shows one device's name, online status, OS and OS release, lets the user rename it and starts an
 * update check. onCreate binds the views and builds a JdDeviceDetailsPresenter with a callback
 * object, then shows a wait dialog and requests the device info. Each callback closes that dialog.
 * The info callback fills the views, the rename callback shows a toast, and a failure shows the
 * error message with its code. The rename button sends the trimmed name through the same
 * presenter.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.sdk.JdDeviceDetailsContract;
import com.garrafen.support.jdplay.sdk.JdDeviceDetailsPresenter;
import com.garrafen.support.jdplay.sdk.manager.DeviceUpdateManager;

public class JdPlayGetDeviceDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = "JdPlayGetDeviceDetailsActivity";
    private EditText et_device_name;
    private Button bt_tooch;
    private Button bt_check_version;
    private TextView tv_device_onoff_line;
    private TextView tv_pingtai;
    private TextView tv_version;
    /**
     * Made once in onCreate; both the initial load and renaming go through it.
     */
    private JdDeviceDetailsPresenter jdDeviceDetailsPresenter;
    /**
     * The last name the user asked to rename the device to.
     */
    private String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_device_detail);
        et_device_name = findViewById(R.id.ed_tooch_name);
        bt_tooch = findViewById(R.id.bt_change_tooch);
        bt_check_version = findViewById(R.id.bt_check_version);
        tv_device_onoff_line = findViewById(R.id.tv_device_onoff_line);
        tv_pingtai = findViewById(R.id.tv_pingtai);
        tv_version = findViewById(R.id.tv_version);

        bt_tooch.setOnClickListener(this);
        bt_check_version.setOnClickListener(this);
        // Every callback calls hideWaitDialog, so whichever result arrives closes the dialog
        // opened for the request.
        jdDeviceDetailsPresenter = new JdDeviceDetailsPresenter(this, new JdDeviceDetailsContract.View() {
            @Override
            public void onOperationFail(int errCode, String errMsg) {
                hideWaitDialog();
                showToast(errMsg + "errCode:" + errCode);

            }

            @Override
            public void onGetJdDeviceInfoSuccess(final JdDeviceInfo jdDeviceInfo) {
                hideWaitDialog();

                // The view updates are posted through runOnUiThread, so they run on the main
                // thread whichever thread delivers the callback.
                JdPlayGetDeviceDetailsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("test","jdDeviceInfo.getSoftwareInfo():"+jdDeviceInfo.getSoftwareInfo());
                        // A non-empty nickname is shown in place of the device name.
                        String name = TextUtils.isEmpty(jdDeviceInfo.getNickName()) ? jdDeviceInfo.getName() : jdDeviceInfo.getNickName();
                        et_device_name.setText(name);
                        // Only a status of 1 counts as online; any other value shows the offline
                        // text.
                        tv_device_onoff_line.setText(jdDeviceInfo.getOnlineStatus() == 1 ? getString(R.string.online) : getString(R.string.offline));
                        tv_pingtai.setText(jdDeviceInfo.getSoftwareInfo().getOs());
                        tv_version.setText(jdDeviceInfo.getSoftwareInfo().getRelease());//操作系统版本
                    }
                });

            }

            @Override
            public void onSetDeviceNameSuccess() {
                hideWaitDialog();
                showToast(getString(R.string.set_successful));

            }
        });
        // The dialog is shown before the request so that any callback finds one to hide.
        showWaitDialog(getString(R.string.prompt), getString(R.string.geting_device));
        jdDeviceDetailsPresenter.getJdDeviceInfo();




    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_change_tooch:
                // The name is trimmed first, so a name made only of spaces is rejected with the
                // prompt toast.
                name = et_device_name.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    //修改设备名称
                    if (jdDeviceDetailsPresenter != null) {
                        showWaitDialog(getString(R.string.prompt), getString(R.string.renameding));
                        jdDeviceDetailsPresenter.setDeviceName(name);
                    }
                } else {
                    showToast(getString(R.string.edit_device_name));
                }
                break;
            case R.id.bt_check_version:
                //检测更新
                DeviceUpdateManager.getInstance().checkUpdate();
                break;
        }
    }
    
}

/*
 * Screen for Bluetooth mesh lamps, with four tab labels that select pages of a view pager. The
 * startup order matters: onCreate builds the views and asks for permissions; when all of them are
 * granted and the GPS provider is on, it asks for Bluetooth; on RESULT_OK in onActivityResult it
 * rebuilds the views and calls init, which scans and auto-connects through the MeshManager
 * singleton with this activity as the connection listener. Connection status changes go through
 * lightLogin, which shows a toast and hides the loader, and on failure finishes the screen.
 * Switching tabs pauses music or mic on the pages being left, and onStop disconnects only when the
 * activity is finishing.
 */
package com.dd.ddsmart.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.gartalin.mesh.callback.OnConnectionListener;
import com.gartalin.mesh.core.MeshConnection;
import com.gartalin.mesh.core.MeshFilter;
import com.gartalin.mesh.core.MeshManager;
import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.LampAdapter;
import com.dd.ddsmart.biz.BluetoothUtil;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.fragment.MicFragment;
import com.dd.ddsmart.fragment.MusicLampFragment;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.CustomViewPager;

import org.greenrobot.eventbus.EventBus;

public class BluetoothLightActivity extends BaseActivity implements View.OnClickListener, OnConnectionListener {

    private TextView bluetooth_time, bluetooth_scene, bluetooth_music, bluetooth_mic;
    private CustomViewPager viewPager;
    private LampAdapter adapter;
    /**
     * Id of the tab label currently highlighted; changeTitle compares clicks against it to reset
     * the old label.
     */
    private int oldLayoutId;
    /**
     * Request code that onActivityResult matches to handle the Bluetooth-enable result.
     */
    public static final int REQUEST_CODE_BLUETOOTH_ON = 1313;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetoothlight);
        initView();
        initListener();
        // Everything after this, up to connecting, waits for the permission callback.
        checkPermission();
    }

    public void initView() {
        bluetooth_time = (TextView) findViewById(R.id.bluetooth_time);
        bluetooth_scene = (TextView) findViewById(R.id.bluetooth_scene);
        bluetooth_music = (TextView) findViewById(R.id.bluetooth_music);
        bluetooth_mic = (TextView) findViewById(R.id.bluetooth_mic);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager_lamp);
        // The time tab is taken as the selected tab whenever the views are bound.
        oldLayoutId = R.id.bluetooth_time;
        // Page changes in this class happen through changeView, which tab clicks trigger.
        viewPager.setScanScroll(false);
        // A new LampAdapter is made on every call, so the second initView after RESULT_OK gives
        // the pager a fresh adapter.
        bindViewPager();
    }

    public void initListener() {
        bluetooth_time.setOnClickListener(this);
        bluetooth_scene.setOnClickListener(this);
        bluetooth_music.setOnClickListener(this);
        bluetooth_mic.setOnClickListener(this);
    }

    public void bindViewPager() {
        adapter = new LampAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every page's fragment alive while another is shown.
        viewPager.setOffscreenPageLimit(4);
    }

    private void changeView(int desTab) {
        //设置viewpager的当前项
        viewPager.setCurrentItem(desTab, false);
    }

    public void checkPermission() {
        // The callback gets the permissions asked for and their grant results, in the same order
        // as the array below.
        requestPermissions((permissions, grantResults) -> {
            boolean result = true;
            // A single denial makes result false; an empty grantResults array leaves it true.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                }
            }
            if (!result) {
                // A failure here finishes the activity through lightLogin.
                lightLogin(false, getString(R.string.bluetooth_no_permission));
            } else {
                openBluetooth();//打开蓝牙
            }
        }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH});
    }


    /**
     * Both outcomes show info and hide the loader, and only a failure closes the screen.
     */
    public void lightLogin(boolean isSuccess, String info) {
        if (isSuccess) {
            ToastManager.showToast(info);
            hideLoading();
        } else {
            ToastManager.showToast(info);
            hideLoading();
            finish();
        }

    }


    private void openBluetooth() {
        // The GPS provider must be on before Bluetooth is requested; otherwise the screen fails
        // and closes.
        if (isLocationReady()) {
            // Passes the request code that onActivityResult checks.
            BluetoothUtil.enableBluetooth(this, REQUEST_CODE_BLUETOOTH_ON);
        } else {
            lightLogin(false, getString(R.string.bluetooth_location));
        }
    }

    private boolean isLocationReady() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as not ready.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void changeTitle(View view) {
        // Clicking the tab that is already selected changes nothing but re-saves the id.
        if (oldLayoutId != view.getId()) {
            switch (oldLayoutId) {
                case R.id.bluetooth_time:
                    // The previously selected label goes back to the unselected color.
                    bluetooth_time.setTextColor(Color.parseColor("#0B0C16"));
                    break;
                case R.id.bluetooth_scene:
                    bluetooth_scene.setTextColor(Color.parseColor("#0B0C16"));
                    break;
                case R.id.bluetooth_music:
                    bluetooth_music.setTextColor(Color.parseColor("#0B0C16"));
                    break;
                case R.id.bluetooth_mic:
                    bluetooth_mic.setTextColor(Color.parseColor("#0B0C16"));
                    break;
            }
            // The casts assume that adapter positions 2 and 3 hold the music and mic fragments.
            MusicLampFragment music = (MusicLampFragment) adapter.getItem(2);
            MicFragment mic = (MicFragment) adapter.getItem(3);
            //选中状态
            switch (view.getId()) {
                case R.id.bluetooth_time:
                    bluetooth_time.setTextColor(Color.parseColor("#3C97F2"));
                    changeView(0);
                    // Music is paused by posting an EventBus event, while the mic is paused with a
                    // direct call.
                    if (music != null)
                        EventBus.getDefault().post(new EventMessage("LIGHT_PAUSE_MUSIC"));
                    if (mic != null) {
                        mic.pauseMic();
                    }
                    break;
                case R.id.bluetooth_scene:
                    bluetooth_scene.setTextColor(Color.parseColor("#3C97F2"));
                    changeView(1);
                    if (music != null)
                        EventBus.getDefault().post(new EventMessage("LIGHT_PAUSE_MUSIC"));
                    if (mic != null) {
                        mic.pauseMic();
                    }
                    break;
                case R.id.bluetooth_music:
                    bluetooth_music.setTextColor(Color.parseColor("#3C97F2"));
                    // Opening the music page keeps music playing and only pauses the mic.
                    changeView(2);
                    if (mic != null) {
                        mic.pauseMic();
                    }
                    break;
                case R.id.bluetooth_mic:
                    bluetooth_mic.setTextColor(Color.parseColor("#3C97F2"));
                    // Opening the mic page pauses music but leaves the mic running.
                    changeView(3);
                    if (music != null)
                        EventBus.getDefault().post(new EventMessage("LIGHT_PAUSE_MUSIC"));
                    break;
            }
        }
        // Stored after the switch, so the next click resets this label.
        oldLayoutId = view.getId();
    }

    @Override
    public void onClick(View v) {
        changeTitle(v);
    }

    public void init() {
        // Scanning starts before the listeners and the auto-login rule are set.
        MeshManager.share().startScan();
        // This callback takes no arguments and treats its firing as "no device found", which
        // closes the screen.
        MeshManager.share().setScanResultltListener(() -> lightLogin(false, getString(R.string.bluetooth_connect_no_device)));
        MeshFilter meshFilter = new MeshFilter();
        meshFilter.setName("Mesh");
        // Only mesh devices with this name and one of these product ids pass the filter used for
        // auto-login.
        meshFilter.setPids(17185, 16385, 16386, 17155);
        // The auto-login rule pairs the filter with the given string.
        MeshManager.share().setAutoLoginRule(meshFilter, "123");
        //注册设备连接状态回调
        MeshManager.share().addConnectionListener(this);
        //开始连接设备
        MeshManager.share().autoConnect();
        // The loader stays up until onStatusChanged reports success or failure through lightLogin.
        showLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_BLUETOOTH_ON:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Rebinds the views and pager before connecting, then starts the scan.
                        initView();
                        init();
                        break;

                    case Activity.RESULT_CANCELED:
                        // Refusing Bluetooth closes the screen; other result codes are ignored and
                        // the screen stays open.
                        lightLogin(false, getString(R.string.bluetooth_no_open));
                        break;
                    default:
                        break;
                }
                break;
        }
    }


    @Override
    public void onStatusChanged(MeshConnection.ConnectionInfo info) {
        // 200 hides the loader; 1 only shows a toast; -200 and -404 fail and close the screen;
        // other statuses are ignored.
        switch (info.getStatus()) {
            case 200: {
                //连接成功
                lightLogin(true, getString(R.string.bluetooth_connect_success));
                break;
            }
            case 1: {
                //连接中
                ToastManager.showToast(R.string.bluetooth_connect_ing);
                break;
            }
            case -200: {
                lightLogin(false, getString(R.string.bluetooth_connect_err));
                break;
            }
            case -404: {
                lightLogin(false, getString(R.string.bluetooth_connect_err));
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a real exit tears down the mesh connection, so the connection is not dropped when
        // the screen is merely hidden.
        if (isFinishing()) {
            //取消监听连接状态
            MeshManager.share().removeConnectionListener(this);
            //断开蓝牙连接并注销设备连接状态回调
            MeshManager.share().disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        //取消监听连接状态
        MeshManager.share().removeConnectionListener(this);
        super.onDestroy();
    }


}

/*
 * Motion detection of one Hx camera: the switch arms or disarms it and the seek bar sets its
 * sensitivity, both on the camera's first detection area (query 20737, set 20738). The screen
 * shows what the camera answers; a failed set shows a toast and asks again.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.SeekBar;
import android.widget.Switch;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.HxCamera;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

/**
 * Screen flow: onCreate calls getParam; the GET reply fills param and the widgets; a user change
 * edits param and calls setParam; the SET reply calls getParam again. So the switch and seek bar
 * always end up showing what the camera last reported.
 */
public class HxCameraSecurityActivity extends BaseActivity implements ICameraIOSessionCallback {

    /**
     * Command codes sent with sendIOCtrl and matched against the reply's type in
     * receiveIOCtrlData.
     */
    private static final int GET_MD_PARAM = 20737;
    private static final int SET_MD_PARAM = 20738;

    private Switch security_switch;
    private SeekBar sbSens;
    /**
     * Stays null when the id does not resolve to an HxCamera, which is why onDestroy checks it.
     */
    private HxCamera hxCamera;
    /** The area-1 parameters last read from the camera; null until the first reply. */
    private VelreViaDefines.HI_P2P_S_MD_PARAM param;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hxcamera_security);
        security_switch = findViewById(R.id.security_switch);
        sbSens = findViewById(R.id.sbSens);
        Object camera = CameraManager.findCameraById(getIntent().getStringExtra("cameraId"));
        // instanceof is false for null too, so an unknown id also closes the screen before any
        // listener is registered.
        if (!(camera instanceof HxCamera)) {
            finish();
            return;
        }
        hxCamera = (HxCamera) camera;
        // Registered before getParam so that the first reply reaches receiveIOCtrlData.
        hxCamera.registerIOSessionListener(this);

        security_switch.setOnClickListener(v -> {
            if (param == null) return;
            // A Switch has already flipped its checked state when the click listener runs, so
            // isChecked is the new wanted state.
            param.struArea.u32Enable = security_switch.isChecked() ? 1 : 0;
            setParam();
        });
        sbSens.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sent only when the finger lifts, so a drag sends one command, not one per step.
                if (param == null) return;
                param.struArea.u32Sensi = seekBar.getProgress();
                setParam();
            }
        });
        getParam();
    }

    public static void startIntent(Context context, String cameraId) {
        Intent intent = new Intent(context, HxCameraSecurityActivity.class);
        intent.putExtra("cameraId", cameraId);
        context.startActivity(intent);
    }

    private void getParam() {
        showLoading();
        // Asks for the motion parameters with every field zero except the first of the area block;
        // the reply carries the camera's real values.
        hxCamera.sendIOCtrl(GET_MD_PARAM, new VelreViaDefines.HI_P2P_S_MD_PARAM(0,
                new VelreViaDefines.HI_P2P_S_MD_AREA(1, 0, 0, 0, 0, 0, 0)).parseContent());
    }

    private void setParam() {
        showLoading();
        // Sends the whole block, so changing one value also resends the other as it was last read.
        hxCamera.sendIOCtrl(SET_MD_PARAM, param.parseContent());
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
        if (camera != hxCamera) return;
        if (type == GET_MD_PARAM) {
            // Loading is hidden only here; a set is always followed by a get, so the spinner stays
            // until that get answers.
            hideLoading();
            if (result != 0) {
                ToastManager.showToast(R.string.camera_conn_err);
                return;
            }
            param = new VelreViaDefines.HI_P2P_S_MD_PARAM(data);
            security_switch.setChecked(param.struArea.u32Enable == 1);
            sbSens.setProgress(param.struArea.u32Sensi);
            // Stores 1 on the camera object when armed and 0 otherwise.
            hxCamera.setValue(param.struArea.u32Enable == 1 ? 1 : 0);
        } else if (type == SET_MD_PARAM) {
            if (result != 0) {
                ToastManager.showToast(R.string.tips_alarm_setting_failed);
            }
            // Re-reads whatever the result, so after a failed set the widgets snap back to the
            // camera's values.
            getParam();
        }
    }

    @Override
    protected void onDestroy() {
        if (hxCamera != null) {
            // Stops replies reaching this destroyed screen.
            hxCamera.unregisterIOSessionListener(this);
        }
        super.onDestroy();
    }
}

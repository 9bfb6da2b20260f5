/*
 * Shows and changes a camera's motion-detection switch, its sensitivity and whether the current
 * user receives its alarms, all through P2PHandler. onCreate resolves the camera from the id extra
 * through RoomManager, registers for EventBus and sends the queries in getMotion. Replies come
 * back as EventMessage actions that onEvent handles on the main thread, updating the switches, the
 * seek bar and the camera's stored alarm ids. Taps send set commands straight to P2PHandler, and a
 * successful alarm-id set triggers a fresh query so the receive switch follows the device.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.JwCamera;
import com.p2p.core.P2PHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description:摄像头安防详情
 */
public class JwCameraSecurityActivity extends BaseActivity {

    /**
     * These status codes are matched against the GET_MOTION_COMPLETE status and sent by setMotion;
     * 255 is also the default when the event has no status.
     */
    private final int MOTION_ON = 1;        //移动侦测开
    private final int MOTION_OFF = 0;       //移动侦测关
    private final int MOTION_NOT_SUPPORT = 255;//移动侦测不支持

    private Switch security_switch;         //安防开关
    private Switch swReceive;               //接受报警开关
    private SeekBar sbSens;                 //设置灵敏度
    private JwCamera jwCamera;              //摄像头实体类

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jwcamera_security);
        initView();
        setRegisterEventBus(true);
        getIntentData();
        // If the id matches no JwCamera, no query is sent and the screen closes.
        if (jwCamera == null) {
            finish();
            return;
        }
        getMotion();
    }


    //获取摄像头信息
    private void getMotion() {
        showLoading();
        showLoading();
        // Both requests pass the password through EntryPassword; the replies are handled in
        // onEvent, where receiveAlarmId and receiveMotion call hideLoading.
        P2PHandler.getInstance().getBindAlarmId(String.valueOf(jwCamera.getCameraId()), P2PHandler.getInstance().EntryPassword(jwCamera.getPassword()));
        P2PHandler.getInstance().getNpcSettings(String.valueOf(jwCamera.getCameraId()),
                P2PHandler.getInstance().EntryPassword(jwCamera.getPassword()));
    }

    /**
     * InitView
     */
    public void initView() {
        security_switch = (Switch) findViewById(R.id.security_switch);
        swReceive = (Switch) findViewById(R.id.swReceive);
        swReceive.setOnClickListener(v -> {
            // Switched off, this sends DeleteDeviceAlarmId for the camera; switched on, it appends
            // the current user's id to the camera's list.
            if (!swReceive.isChecked()) {
                P2PHandler.getInstance().DeleteDeviceAlarmId(jwCamera.getCameraId());
            } else {
                // The limit and list come from the last GET_ALARM_ID_COMPLETE, e.g. max 5 with 3
                // ids sends 4 ids with the new one last.
                if (jwCamera.getMaxAlarmIdCount() > jwCamera.getAlarmIds().length) {
                    String[] newId = new String[jwCamera.getAlarmIds().length + 1];
                    for (int i = 0; i < jwCamera.getAlarmIds().length; i++) {
                        newId[i] = jwCamera.getAlarmIds()[i];
                    }
                    newId[newId.length - 1] = UserManager.getCurrentUser().getJwId();
                    P2PHandler.getInstance().setBindAlarmId(jwCamera.getCameraId(), P2PHandler.getInstance().
                                    EntryPassword(jwCamera.getPassword()), jwCamera.getMaxAlarmIdCount(),
                            newId);
                } else {
                    ToastManager.showToast("摄像头报警用户数量超出上限");
                }
            }
        });

        security_switch.setOnClickListener(v -> {
            // Sends the switch's new state.
            P2PHandler.getInstance().setMotion(jwCamera.getCameraId(),
                    P2PHandler.getInstance().EntryPassword(jwCamera.getPassword()), security_switch.isChecked() ? MOTION_ON : MOTION_OFF);
        });

        sbSens = (SeekBar) findViewById(R.id.sbSens);
        sbSens.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends 6 minus progress, the inverse of receiveSens, e.g. progress 4 sends 2.
                int sens = 6 - seekBar.getProgress();
                P2PHandler.getInstance().setMotionSens(jwCamera.getCameraId(), P2PHandler.getInstance()
                        .EntryPassword(jwCamera.getPassword()), sens);
            }
        });
    }

    /**
     * StartIntent这个页面
     *
     * @param context
     * @param cameraId camera 的 ID。
     */
    public static void startIntent(Context context, String cameraId) {
        // The id is a string; getIntentData looks it up with RoomManager.
        Intent intent = new Intent(context, JwCameraSecurityActivity.class);
        intent.putExtra("cameraId", cameraId);
        context.startActivity(intent);
    }


    /**
     * GetIntentData
     */
    public void getIntentData() {
        String cameraId = getIntent().getStringExtra("cameraId");
        Object camera = RoomManager.findCameraById(cameraId);
        // Any other camera type leaves jwCamera null.
        if (camera instanceof JwCamera) {
            jwCamera = (JwCamera) camera;
        }
    }

    /**
     * OnEvent
     *
     * @param eventMessage eventMessage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        String action = eventMessage.getAction();
        // When a key is missing, status 255 counts as not supported and closes the screen, and
        // result 0 counts as success.
        switch (action) {
            case "GET_MOTION_COMPLETE":
                receiveMotion(eventMessage.getInt("status", 255));
                break;
            case "SET_ALARM_ID_COMPLETE":
                //设置报警用户成功
                receiveSetAlarmId(eventMessage.getInt("result", 0));
                break;
            case "GET_ALARM_ID_COMPLETE":
                //获取报警用户id
                receiveAlarmId(eventMessage.getStringArray("userIds"), eventMessage.getInt("maxCount", 0));
                break;
            case "GET_MOTION_SENS_COMPLETE":
                //获取移动侦测灵敏度
                receiveSens(eventMessage.getInt("value", 6));
                break;
            default:
                break;
        }
    }

    /**
     * ReceiveSetAlarmId
     *
     * @param result result
     */
    private void receiveSetAlarmId(int result) {
        // Only result 0 re-queries the bound ids; other results leave the switch as it is.
        if (result == 0) {
            P2PHandler.getInstance().getBindAlarmId(jwCamera.getCameraId(),
                    P2PHandler.getInstance().EntryPassword(jwCamera.getPassword()));
        }
    }

    /**
     * ReceiveAlarmId
     *
     * @param userIds  userIds
     * @param maxCount maxCount
     */
    private void receiveAlarmId(String[] userIds, int maxCount) {
        hideLoading();
        // A null list is dropped after hiding the loading view, so the switch and the camera's
        // stored ids keep their old values.
        if (userIds == null) return;
        boolean isReceive = false;
        // Every id is compared with the current user's jw id; a match anywhere checks the switch,
        // and no match unchecks it.
        for (String userId : userIds) {
            if (userId.equals(UserManager.getCurrentUser().getJwId())) {
                swReceive.setChecked(true);
                isReceive = true;
            }
        }
        if (!isReceive) {
            swReceive.setChecked(false);
        }
        // Stored so the swReceive listener can check the limit and build the next list.
        jwCamera.setMaxAlarmIdCount(maxCount);
        jwCamera.setAlarmIds(userIds);
    }

    /**
     * ReceiveMotion
     *
     * @param status status
     */
    private void receiveMotion(int status) {
        hideLoading();
        switch (status) {
            case MOTION_OFF:
                security_switch.setChecked(false);
                break;
            case MOTION_ON:
                security_switch.setChecked(true);
                break;
            // An unsupported camera shows a long toast and closes the screen.
            case MOTION_NOT_SUPPORT:
                //当前移动侦测不支持
                ToastManager.showLongToast("该摄像头不支持移动侦测");
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * ReceiveSens
     *
     * @param value value
     */
    private void receiveSens(int value) {
        // Sets progress to 6 minus the reported value, e.g. value 2 gives progress 4 and the
        // default 6 gives 0.
        sbSens.setProgress(6 - value);
    }
}

/*
 * Shows a camera's automatic-recording switch and its SD card space, and formats the card.
 * onCreate asks for the recording parameters (24837) and the time schedule (24839). onResume
 * registers the IO listener and asks for the card state with 16775 when the camera supports it,
 * otherwise for the card info with 28946. Replies pass through receiveIOCtrlData into MyHandler,
 * which parses them into the activity's struct fields. The switch and format actions later edit
 * and resend those stored structs, so they rely on the matching replies having arrived. Formatting
 * goes through a confirmation dialog that sends 28947, and then the card state is queried again.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.widget.MAlertDialog;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

import java.lang.ref.WeakReference;

public class CameraManageRecordActivity extends BaseActivity implements View.OnClickListener, ICameraIOSessionCallback {

    // 摄像头IO数据回调消息
    private static final int RECEIVE_IOCTRL_DATA = 0x90000003;

    private HxCamera hxCamera;

    private Switch record_switch;
    private TextView sdcard_space;
    private ConstraintLayout sdcard_format;
    /**
     * These structs are filled by the replies to 28946, 24837 and 24839; rec_param and
     * quantum_time are changed in place and sent back by the switch.
     */
    private VelreViaDefines.HI_P2P_S_SD_INFO sd_info;
    private VelreViaDefines.HI_P2P_S_REC_AUTO_PARAM rec_param;
    private VelreViaDefines.HI_P2P_QUANTUM_TIME quantum_time;
    private MyHandler handler;
    /**
     * Filled from 16775 replies; the format action checks its u32Status before asking again.
     */
    private VelreViaDefines.SD_STATE sd_state;
    /**
     * Set when the user taps format on a camera that supports 16775, so that the next 16775 reply
     * opens the confirmation dialog instead of just redrawing the card info.
     */
    private boolean isClickFormatButton;
    /**
     * Stays true until the first 16775 reply is handled, so opening the screen never shows a
     * format success or failure toast.
     */
    private boolean isFirstIn = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_record);

        initView();
        initListener();
        handler = new MyHandler(this);

        //获取摄像头，并获取录像参数和录像时间段
        Object camera = CameraManager.getCurrentManageCamera();
        if (camera == null)
            return;
        if (camera instanceof HxCamera) {
            hxCamera = (HxCamera) camera;
            hxCamera.sendIOCtrl(24837, new byte[0]);
            hxCamera.sendIOCtrl(24839, new byte[0]);
        }
    }

    public void initView() {
        record_switch = findViewById(R.id.record_switch);
        sdcard_space = findViewById(R.id.sdcard_space);
        sdcard_format = findViewById(R.id.sdcard_format);
    }

    public void initListener() {
        record_switch.setOnClickListener(v -> {
            if (hxCamera == null || rec_param == null || quantum_time == null) {
                return;
            }
            if (!hxCamera.isConnect()) {
                ToastManager.showToast(R.string.camera_disconnect);
                return;
            }
            // When the click listener runs, the switch has already toggled, so isChecked gives the
            // new state: 1 turns recording on and 0 turns it off.
            if (record_switch.isChecked()) {
                rec_param.u32Enable = 1;
            } else {
                rec_param.u32Enable = 0;
            }

            // Every send rewrites u32FileLen to 15 * 60 = 900, whatever the camera reported.
            rec_param.u32FileLen = 15 * 60;
            hxCamera.sendIOCtrl(24838, rec_param.parseContent());

            // All 7 rows by 48 slots get the same value 0x50, replacing the schedule read from
            // 24839; u32QtType is then set to 1 and the schedule is sent as a separate command.
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 48; j++) {
                    quantum_time.sDayData[i][j] = 0x50;
                }
            }
            quantum_time.u32QtType = 1;
            hxCamera.sendIOCtrl(24840, quantum_time.parseContent());
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (hxCamera != null) {
            hxCamera.registerIOSessionListener(this);
            // The query repeats on every resume; loading is only shown on the 16775 path, and it
            // is hidden by a 24839 or 16775 reply.
            if (hxCamera.getCommandFunction(16775)) {
                showLoading();
                hxCamera.sendIOCtrl(16775, new byte[0]);
            } else {
                hxCamera.sendIOCtrl(28946, new byte[0]);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (hxCamera != null)
            hxCamera.unregisterIOSessionListener(this);
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int i1) {
        if (hiCamera == null || hiCamera != hxCamera)
            return;

        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);

        Message msg = handler.obtainMessage();
        msg.what = RECEIVE_IOCTRL_DATA;
        msg.obj = hiCamera;
        msg.arg1 = type;
        msg.arg2 = i1;

        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int i) {

    }

    private static class MyHandler extends Handler {
        WeakReference<CameraManageRecordActivity> weakReference;

        private MyHandler(CameraManageRecordActivity recordActivity) {
            weakReference = new WeakReference<>(recordActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraManageRecordActivity activity = weakReference.get();
            switch (msg.what) {
                case RECEIVE_IOCTRL_DATA: {
                    // Replies whose last callback argument is non-zero are dropped without any
                    // message to the user.
                    if (msg.arg2 != 0)
                        return;
                    byte[] data = msg.getData().getByteArray("data");

                    switch (msg.arg1) {
                        case 24837:
                            activity.rec_param = new VelreViaDefines.HI_P2P_S_REC_AUTO_PARAM(data);
                            // The switch is checked only when u32Enable is exactly 1.
                            activity.record_switch.setChecked(activity.rec_param.u32Enable == 1);
                            break;
                        case 24839:
                            activity.quantum_time = new VelreViaDefines.HI_P2P_QUANTUM_TIME(data);
                            activity.hideLoading();
                            break;
                        case 28946:
                            activity.sd_info = new VelreViaDefines.HI_P2P_S_SD_INFO(data);
                            // A u32Status of 0 disables the format row and shows "0 m". Otherwise
                            // the text depends on u32Space and u32LeftSpace, with integer
                            // division: u32LeftSpace 2048000 shows "2000 MB".
                            if (activity.sd_info.u32Status == 0) {
                                activity.sdcard_format.setEnabled(false);
                                activity.sdcard_space.setText("0 m");
                            } else {
                                activity.sdcard_format.setEnabled(true);
                                if (activity.sd_info.u32Space == 0) {
                                    activity.sdcard_space.setText(activity.getString(R.string.camera_manage_record_count));
                                } else {
                                    activity.sdcard_space.setText(activity.sd_info.u32LeftSpace / 1024 + " MB");
                                }
                            }
                            break;
                        case 16775:
                            activity.hideLoading();
                            activity.sd_state = new VelreViaDefines.SD_STATE(data);
                            // While s32format is 1, the state is asked for again every 3 seconds
                            // through a post on the format view. Polling stops at the first other
                            // value, which is then handled below.
                            if (activity.sd_state.s32format == 1) {
                                activity.sdcard_format.postDelayed(() -> activity.hxCamera.sendIOCtrl(16775, new byte[0]), 3000);
                            } else {
                                // After a format tap, the first settled state opens the
                                // confirmation dialog and clears the flag. Without a tap, the
                                // state is shown as a format result.
                                if (activity.isClickFormatButton) {
                                    activity.isClickFormatButton = false;
                                    activity.formatSDCard();
                                } else {
                                    activity.initSdCardInfo(activity.sd_state.s32format);
                                }
                            }
                            activity.isFirstIn = false;
                            break;
                        case 28947:
                            // Reply to the format command. With 16775 support, the state poll
                            // above reports the outcome. Without it, the code waits 10 seconds,
                            // hides loading, shows the success toast and asks for the card info
                            // again.
                            if (activity.hxCamera.getCommandFunction(16775)) {
                                activity.hxCamera.sendIOCtrl(16775, new byte[0]);
                            } else {
                                activity.handler.postDelayed(() -> {
                                    activity.hideLoading();
                                    ToastManager.showToast(R.string.camera_manage_record_format_success);
                                    if (activity.hxCamera.getCommandFunction(16775)) {
                                        activity.showLoading();
                                        activity.hxCamera.sendIOCtrl(16775, new byte[0]);
                                    } else {
                                        activity.hxCamera.sendIOCtrl(28946, new byte[0]);
                                    }
                                }, 10000);
                            }
                            break;
                        case 24840:
                            // Only the schedule command gets a confirmation toast; a reply to the
                            // recording-parameter command 24838 is not handled.
                            ToastManager.showToast(R.string.set_successful);
                            break;
                    }
                }
            }
        }
    }

    /**
     * isFormatNeed is the s32format value from a 16775 reply and is never 1 here. A value of 0
     * gives a success toast and -1 a failure toast, both only after the first reply. The space
     * text is then redrawn from sd_info with " m" as the unit, so u32LeftSpace 2048000 shows "2000
     * m".
     */
    private void initSdCardInfo(int isFormatNeed) {
        hideLoading();
        if (isFormatNeed == 0 && !isFirstIn) {
            ToastManager.showToast(R.string.camera_manage_record_format_success);
        }
        if (isFormatNeed == -1 && !isFirstIn) {
            ToastManager.showToast(R.string.camera_manage_record_format_fail);
        }
        if (sd_info == null) {
            hxCamera.sendIOCtrl(28946, new byte[0]);
            return;
        }
        if (sd_info.u32Status == 0) {
            sdcard_format.setEnabled(false);
            sdcard_space.setText("0 m");
        } else {
            sdcard_format.setEnabled(true);
            if (sd_info.u32Space == 0) {
                sdcard_space.setText(getString(R.string.camera_manage_record_count));
            } else {
                sdcard_space.setText(sd_info.u32LeftSpace / 1024 + " m");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_playback:
                startActivity(CameraManageRecordListActivity.class);
                break;
            case R.id.sdcard_format:
                // On a camera that supports 16775, the tap only acts when a state is known and its
                // u32Status is 1. It then asks for a fresh state, and the dialog comes from that
                // reply. Otherwise sd_info must exist with u32Status 1.
                if (hxCamera.getCommandFunction(16775)) {
                    if (sd_state != null) {
                        if (sd_state.u32Status == 1) {
                            isClickFormatButton = true;
                            hxCamera.sendIOCtrl(16775, new byte[0]);
                        }
                    }

                } else {
                    if (sd_info == null || sd_info.u32Status != 1) {
                        ToastManager.showToast(R.string.camera_manage_record_no_sdcard);
                        return;
                    }
                    formatSDCard();
                }
                break;
        }
    }

    /**
     * Confirming hides the dialog, shows loading, sends 28947 with no payload and disables the
     * format row, so it cannot be tapped again while formatting runs; cancel only closes the
     * dialog.
     */
    public void formatSDCard() {
        //弹出对话框，进行格式化
        MAlertDialog.Builder builder = new MAlertDialog.Builder(this);
        builder.setTitle(R.string.camera_manage_record_format_tip);
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            dialog.dismiss();
            //发送命令等待设置成功改变界面
            showLoading();
            hxCamera.sendIOCtrl(28947, null);
            sdcard_format.setEnabled(false);
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

        MAlertDialog alertDialog = builder.create();
        // The dialog sits at the bottom of the screen and is only as wide as its content.
        alertDialog.setGravity(Gravity.BOTTOM);
        alertDialog.setWidthType(ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
    }
}

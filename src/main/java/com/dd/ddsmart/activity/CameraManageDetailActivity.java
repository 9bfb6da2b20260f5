/*
 * Shows the name and room of the camera chosen in CameraManager and routes each settings row to
 * another screen, a dialog or, for JwCamera, an embedded fragment. The camera is held as an
 * Object, and each action branches on whether it is an HxCamera or a JwCamera; other types fall
 * through without effect. For HxCamera the activity is the IO session listener for its whole
 * lifetime and relays callbacks through MyHandler to the main thread. It also completes the image
 * flip when the reply to command 12549 arrives. Deletion goes to the server and then notifies the
 * list screen through EventBus.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.fragment.NetControlFragment;
import com.dd.ddsmart.fragment.RecordVedioFragment;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.model.JwCamera;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.widget.MAlertDialog;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.p2p.core.P2PHandler;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * *****************************************************************************
 * 描述：相机管理
 * ******************************************************************************
 */
public class CameraManageDetailActivity extends BaseActivity implements View.OnClickListener, ICameraIOSessionCallback {
    private TextView camera_detail_name;
    private TextView camera_detail_room;
    private TextView camera_update;
    /**
     * Request code for ChooseRoomActivity, matched again in onActivityResult.
     */
    private final int REQUEST_CHOOSE_ROOM = 2;
    private MyHandler handler;
    /**
     * The camera being managed, taken from CameraManager in onCreate; an HxCamera or a JwCamera.
     */
    private Object camera;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断是否为空
        camera = CameraManager.getCurrentManageCamera();
        // With no current camera, onCreate stops before the layout is set or the event bus is
        // registered.
        if (camera == null) {
            return;
        }
        handler = new MyHandler(this);
        setRegisterEventBus(true);
        if (camera instanceof HxCamera) {
            HxCamera camera1 = (HxCamera) camera;
            //判断摄像机是否连接，如果未连接则连接
            if (camera1.getConnectState() == 0) {
                camera1.connect();
            }
            // Registered for the activity's whole lifetime, not just while resumed; onDestroy
            // removes it.
            camera1.registerIOSessionListener(this);
        }
        setContentView(R.layout.activity_camera_manage_detail);
        initView();
        initData();
    }

    public void initView() {
        camera_detail_name = (TextView) findViewById(R.id.camera_detail_name);
        camera_detail_room = (TextView) findViewById(R.id.camera_detail_room);
        camera_update = (TextView) findViewById(R.id.camera_update);
    }

    public void initData() {
        // Called again on RELOAD_CAMERA_NAME, so it re-reads name and room from the camera object
        // instead of caching them. A missing room shows as empty text. The update row is hidden
        // for JwCamera only.
        if (camera instanceof HxCamera) {
            HxCamera camera1 = (HxCamera) camera;
            camera_detail_name.setText(camera1.getName());
            camera_detail_room.setText(camera1.getRoom() == null ? "" : camera1.getRoom().getName());
        } else if (camera instanceof JwCamera) {
            camera_update.setVisibility(View.GONE);
            JwCamera camera1 = (JwCamera) camera;

            camera_detail_name.setText(camera1.getName());
            camera_detail_room.setText(camera1.getRoom() == null ? "" : camera1.getRoom().getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // The action string is switched on, and only RELOAD_CAMERA_NAME refreshes the views.
        String action = event.getAction();
        switch (action) {
            case "RELOAD_CAMERA_NAME":
                initData();
                break;
        }
    }

    public void deleteCamera() {
        // id stays empty if the camera is neither type.
        String id = "";
        if (camera instanceof HxCamera) {
            HxCamera camera1 = (HxCamera) camera;
            id = camera1.getCameraId();
        } else if (camera instanceof JwCamera) {
            JwCamera camera1 = (JwCamera) camera;
            id = camera1.getCameraId();
        }
        showLoading();
        // The current family id is converted to a String by concatenation before the server call.
        NetManager.deleteCamera(FamilyManager.getCurrentFamily().getId() + "", id, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                CameraManageDetailActivity.this.hideLoading();
                ToastManager.showToast(result.getInfo());
                // Success removes this exact object from the shared camera list and its room and
                // posts RELOAD_CAMERA_DELETE before closing. That event makes
                // CameraManageListActivity rebuild its list.
                CameraManager.getCameras().remove(CameraManageDetailActivity.this.camera);
                for (Room room : RoomManager.getRooms()) room.getCameras().remove(CameraManageDetailActivity.this.camera);
                EventBus.getDefault().post(new EventMessage("RELOAD_CAMERA_DELETE"));
                CameraManageDetailActivity.this.finish();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                // Both failure paths only clear the loading state; the screen stays open and the
                // camera stays in the list.
                super.onFail(call, response);
                CameraManageDetailActivity.this.hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                CameraManageDetailActivity.this.hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for REQUEST_CHOOSE_ROOM updates the room text, using the name
        // extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_ROOM:
                    String name = data.getStringExtra("name");
                    camera_detail_room.setText(name);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_detail_name_cl:
                startActivity(CameraEditActivity.class);
                break;
            case R.id.camera_detail_room_cl:
                if (camera instanceof HxCamera) {
                    HxCamera camera1 = (HxCamera) camera;
                    // Passes the current room id (0 without a room, which the chooser closes on) and
                    // the camera id; the chosen room name comes back through onActivityResult.
                    ChooseRoomActivity.startCamera(this, camera1.getRoom() == null ? 0 : camera1.getRoom().getId(), camera1.getCameraId(), REQUEST_CHOOSE_ROOM);
                } else if (camera instanceof JwCamera) {
                    JwCamera camera1 = (JwCamera) camera;
                    ChooseRoomActivity.startCamera(this, camera1.getRoom() == null ? 0 : camera1.getRoom().getId(), camera1.getCameraId(), REQUEST_CHOOSE_ROOM);
                }
                break;
            case R.id.camera_roll: {
                // An HxCamera in state 0 is reconnected before the dialog, so the command sent on
                // confirm has a session.
                reConnectCamera();
                MAlertDialog.Builder rollBuilder = new MAlertDialog.Builder(this);
                rollBuilder.setTitle(R.string.camera_manage_roll_tip);
                rollBuilder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    if (camera instanceof HxCamera) {
                        HxCamera camera1 = (HxCamera) camera;
                        // The local flag is toggled and command 12549 is sent with no payload. The
                        // flip actually written to the camera is decided later in
                        // handReceiveIoCtrlSuccess from the camera's reply.
                        camera1.setReserveImg(!camera1.getReserveImg());
                        camera1.sendIOCtrl(12549, null);
                    } else if (camera instanceof JwCamera) {
                        JwCamera camera1 = (JwCamera) camera;
                        camera1.setReserveImg(!camera1.getReserveImg());
                        // For JwCamera the toggled flag is applied directly as 1 or 0, with the
                        // password passed through EntryPassword.
                        P2PHandler.getInstance().setImageReverse(String.valueOf(camera1.getCameraId()), P2PHandler.getInstance().EntryPassword(camera1.getPassword()), (camera1.getReserveImg() ? 1 : 0));

                    }
                });
                rollBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                MAlertDialog alertDialog = rollBuilder.create();
                alertDialog.setGravity(Gravity.BOTTOM);
                alertDialog.setWidthType(ConstraintLayout.LayoutParams.WRAP_CONTENT);
                alertDialog.show();
                break;
            }
            case R.id.camera_time:
                // Screens for HxCamera opened from here get a reconnect first when the camera's
                // state is 0; for JwCamera reConnectCamera does nothing.
                reConnectCamera();
                startActivity(CameraManageTimeActivity.class);
                break;
            case R.id.camera_net:
                if (camera instanceof HxCamera) {
                    reConnectCamera();
                    startActivity(CameraManageNetActivity.class);
                } else if (camera instanceof JwCamera) {
                    JwCamera camera1 = (JwCamera) camera;
                    Bundle bundle = new Bundle();
                    bundle.putString("Camera_pass", P2PHandler.getInstance().EntryPassword(camera1.getPassword()));
                    bundle.putString("Camera_id", camera1.getCameraId());
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    NetControlFragment fragmentRecord = new NetControlFragment();
                    fragmentRecord.setArguments(bundle);
                    ft.addToBackStack(null);
                    ft.replace(R.id.layout, fragmentRecord, "net");
                    ft.commit();
                }
                break;
            case R.id.camera_record:
                if (camera instanceof HxCamera) {
                    reConnectCamera();
                    startActivity(CameraManageRecordActivity.class);
                } else if (camera instanceof JwCamera) {
                    // Same arguments as the network fragment, but this replacement is not added to
                    // the back stack.
                    JwCamera camera1 = (JwCamera) camera;
                    Bundle bundle = new Bundle();
                    bundle.putString("Camera_pass", P2PHandler.getInstance().EntryPassword(camera1.getPassword()));
                    bundle.putString("Camera_id", camera1.getCameraId());

                    RecordVedioFragment fragmentRecord = new RecordVedioFragment();
                    fragmentRecord.setArguments(bundle);
                    //获取fragment管理器
                    FragmentManager fm = getSupportFragmentManager();
                    //开启事务
                    FragmentTransaction ft = fm.beginTransaction();
                    //将录制的fragment替换到占位的布局上
                    ft.replace(R.id.layout, fragmentRecord, "vedio");

                    ft.commit();  //提交事务
                }
                break;
            case R.id.camera_update:
                reConnectCamera();
                startActivity(CameraInfoActivity.class);
                break;
            case R.id.camera_delete: {
                // Deletion needs confirmation in a bottom dialog before deleteCamera runs.
                MAlertDialog.Builder builder = new MAlertDialog.Builder(this);
                builder.setTitle(R.string.camera_manage_delete_tip);
                builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    deleteCamera();
                });
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                MAlertDialog alertDialog = builder.create();
                alertDialog.setGravity(Gravity.BOTTOM);
                alertDialog.setWidthType(ConstraintLayout.LayoutParams.WRAP_CONTENT);
                alertDialog.show();
                break;
            }
        }
    }

    //将设备时间格式化为 yyyy-MM-dd HH:mm
    private String convertDeviceTime(int year, int month, int day, int hour, int minute) {
        StringBuilder builder = new StringBuilder();
        // year is an offset added to 2000, so 5 gives 2005. Month, day, hour and minute below 10
        // get a leading zero, so minute 4 becomes 04 and minute 12 stays 12.
        builder.append(2000 + year + "-");
        if (month < 10) {
            builder.append("0" + month + "-");
        } else {
            builder.append(month + "-");
        }
        if (day < 10) {
            builder.append("0" + day + " ");
        } else {
            builder.append(day + " ");
        }
        if (hour < 10) {
            builder.append("0" + hour + ":");
        } else {
            builder.append(hour + ":");
        }
        if (minute < 10) {
            builder.append("0" + minute);
        } else {
            builder.append(minute + "");
        }
        return builder.toString();
    }

    /**
     * State 0 triggers connect(); any other state, or a JwCamera, is left alone.
     */
    public void reConnectCamera() {
        if (camera instanceof HxCamera) {
            HxCamera camera1 = (HxCamera) camera;
            if (camera1.getConnectState() == 0) {
                camera1.connect();
            }
        }
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        // Only session changes of the managed HxCamera are posted, as message -1879048191 with the
        // state in arg1.
        if (camera instanceof HxCamera) {
            HxCamera camera1 = (HxCamera) camera;
            if (hiCamera == null || hiCamera != camera1) {
                return;
            }
            Message message = handler.obtainMessage();
            message.what = -1879048191;
            message.arg1 = state;
            message.obj = hiCamera;
            handler.sendMessage(message);
        }
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int i, byte[] bytes, int dir) {
        if (camera instanceof HxCamera) {
            HxCamera camera1 = (HxCamera) camera;
            // Replies from other cameras are dropped. The rest are copied into a message with the
            // command code in arg1, the direction in arg2 and the payload under data, for
            // MyHandler on the main thread.
            if (hiCamera == null || hiCamera != camera1) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", bytes);
            Message message = handler.obtainMessage();
            message.what = -1879048189;
            message.obj = hiCamera;
            message.arg1 = i;
            message.arg2 = dir;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Handles successful replies; only command 12549 is acted on.
     */
    private void handReceiveIoCtrlSuccess(Message msg) {
        byte[] bytes = msg.getData().getByteArray("data");
        switch (msg.arg1) {
            case 12549:
                if (camera instanceof HxCamera) {
                    HxCamera camera1 = (HxCamera) camera;
                    VelreViaDefines.HI_P2P_S_DISPLAY info = new VelreViaDefines.HI_P2P_S_DISPLAY(bytes);
                    // The reply's display settings are reused as the payload for command 12550.
                    // reserveImg is set to the opposite of the reported flip and then written
                    // back, so the sent u32Flip is always the inverse: a reported 1 sends 0, and a
                    // reported 0 or any other value sends 1. The toast shows when the command is
                    // sent, not when the camera confirms it.
                    camera1.setReserveImg(info.u32Flip != 1);
                    info.u32Flip = camera1.getReserveImg() ? 1 : 0;
                    byte[] infoBytes = info.parseContent();
                    camera1.sendIOCtrl(12550, infoBytes);
                    ToastManager.showToast(R.string.camera_manage_roll_success);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the session listener registered in onCreate.
        if (camera != null && camera instanceof HxCamera) {
            HxCamera camera1 = (HxCamera) camera;
            camera1.unregisterIOSessionListener();
        }
    }

    /**
     * Static and weakly referencing the activity, so queued messages do not keep it alive.
     */
    private static class MyHandler extends Handler {
        WeakReference<CameraManageDetailActivity> weakReference;

        private MyHandler(CameraManageDetailActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraManageDetailActivity activity = weakReference.get();
            switch (msg.what) {
                case -1879048189:
                    // arg2 of 0 marks a successful reply; other directions are ignored here.
                    if (msg.arg2 == 0) {
                        //接收指令成功
                        activity.handReceiveIoCtrlSuccess(msg);
                    }
                    break;
            }
        }
    }
}

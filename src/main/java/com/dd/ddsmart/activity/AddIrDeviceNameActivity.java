/*
 * Final step of adding an IR device: the user names it and picks a room, then it is registered on
 * the server for the current IR remote. The type id and model id come from the intent built by
 * startIntent. The room starts as the current room and can be changed from a dialog listing
 * RoomManager's rooms. On success the screen posts ADD_IR_DEVICE_COMPLIETE, which the fast-match
 * screen listens for to close itself, and then finishes.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.CameraAddRoomAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.widget.CustomEditText;
import com.dd.ddsmart.widget.MAlertDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class AddIrDeviceNameActivity extends BaseActivity implements View.OnClickListener {

    private TextView camera_room;
    private CustomEditText camera_name;
    /**
     * Stays 0 when no room name list exists and no room is picked, and is sent as-is with the add
     * request.
     */
    private int roomId;
    /**
     * The device type id as text; it and modeId are read once from the intent.
     */
    private String tid;
    private String modeId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ir_name);
        getIntentData();
        initView();
        initData();
    }

    public void initView() {
        camera_room = (TextView) findViewById(R.id.camera_room);
        camera_name = (CustomEditText) findViewById(R.id.camera_name);
    }

    public void initData() {
        // A null room-name list shows the no-room text and leaves roomId at 0; otherwise the
        // current room is the default.
        if (RoomManager.getRoomNames() == null) {
            camera_room.setText(getResources().getString(R.string.camera_add_choose_no_room));
        } else {
            camera_room.setText(RoomManager.getCurrentRoom().getName());
            roomId = RoomManager.getCurrentRoom().getId();
        }
    }

    public static void startIntent(Context context,String IrTid,String modeId) {
        Intent intent = new Intent(context, AddIrDeviceNameActivity.class);
        intent.putExtra("tid", IrTid);
        intent.putExtra("modeId", modeId);
        context.startActivity(intent);
    }

    public void getIntentData() {
        tid = getIntent().getStringExtra("tid");
        modeId = getIntent().getStringExtra("modeId");
    }

    public void addIrDevice(String name){
        showLoading();
        // Registers the device under the uuid of the current IR remote, together with the name,
        // type id, model id and room.
        NetManager.addIrDevice(IrRemoteManager.getCurrentIrRemote().getUuid(), name, tid,modeId,roomId, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                ToastManager.showToast(R.string.operate_success);
                //通知添加红外设备完成
                EventBus.getDefault().post(new EventMessage("ADD_IR_DEVICE_COMPLIETE"));
                finish();
            }

            @Override
            public void onSuccess(BaseResult baseResult, String msg) {
                hideLoading();
                ToastManager.showToast(msg);
                //通知添加红外设备完成
                EventBus.getDefault().post(new EventMessage("ADD_IR_DEVICE_COMPLIETE"));
                finish();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Two switch statements test the same id: the first handles the room picker and the second
        // the complete button, and an id matches at most one of them.
        switch (id) {
            case R.id.camera_room:
            case R.id.camera_room_iv:
                // With no rooms, the tap does nothing.
                if (RoomManager.getRooms().size() > 0) {
                    //初始化 房间列表 布局
                    View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_camera_add_room, null);
                    MAlertDialog roomDialog = new MAlertDialog.Builder(this)
                            .setCanceledOnTouchOutside(true)
                            .setContentView(popupView)
                            .setIsCorner(false)
                            .create();

                    RecyclerView camera_add_room_list = (RecyclerView) popupView.findViewById(R.id.camera_add_room_list);

                    LinearLayoutManager add_camera_room_layoutManager = new LinearLayoutManager(this);
                    add_camera_room_layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    final CameraAddRoomAdapter cameraAddRoomAdapter = new CameraAddRoomAdapter(this, RoomManager.getRooms(), false);
                    camera_add_room_list.setLayoutManager(add_camera_room_layoutManager);
                    camera_add_room_list.setAdapter(cameraAddRoomAdapter);
                    // Picking a room closes the dialog and updates both the shown name and roomId
                    // from the same position in RoomManager's list.
                    cameraAddRoomAdapter.setItemClickListener(position -> {
                        roomDialog.dismiss();
                        camera_room.setText(((Room) RoomManager.getRooms().get(position)).getName());
                        roomId = ((Room) RoomManager.getRooms().get(position)).getId();
                    });
                    roomDialog.setGravity(Gravity.TOP).show();

                }
                break;
        }
        switch (id){
            case R.id.ir_add_complete:
                // Leading and trailing spaces are trimmed, so a name made only of spaces counts as
                // empty.
                String name = camera_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)){ToastManager.showToast(R.string.ir_add_no_null);return;};
                //判断名称是否重复
                if (!RoomManager.irDeviceNameValid(name)){ToastManager.showToast(R.string.ir_add_same_name);return;};
                addIrDevice(name);
                break;
        }
    }
}

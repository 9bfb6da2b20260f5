/*
 * Last step of adding a camera: its id, password, name and room, sent to the server with
 * add_camera. The type is the server's camera type (1 Jw, 3 Hx). Coming from a sound-wave screen
 * the id and password are filled in already; an Hx camera's id can also be picked from the cameras
 * found on the local network. On success the wave screens close and the home screen reloads its
 * cameras.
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
import android.widget.EditText;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.CameraAddRoomAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.ActivityManager;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.widget.MAlertDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class AddCameraNetActivity extends BaseActivity implements View.OnClickListener {

    private EditText camera_id;
    private EditText camera_pass;
    private EditText camera_name;
    private TextView camera_room;
    private View camera_search;
    /**
     * The server's camera type sent to add_camera. It is 3 when the intent carries no "type"
     * extra.
     */
    private int type;
    /**
     * Stays 0 when there is no current room and none is picked in chooseRoom.
     */
    private int roomId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera_net);
        camera_id = findViewById(R.id.camera_id);
        camera_pass = findViewById(R.id.camera_pass);
        camera_name = findViewById(R.id.camera_name);
        camera_room = findViewById(R.id.camera_room);
        camera_search = findViewById(R.id.camera_search);

        type = getIntent().getIntExtra("type", 3);
        String id = getIntent().getStringExtra("id");
        // Both id and password are copied only when the id is non-empty; a password given without
        // an id is not shown.
        if (!TextUtils.isEmpty(id)) {
            camera_id.setText(id);
            camera_pass.setText(getIntent().getStringExtra("pass"));
        }
        // Only Hx cameras are searched for on the local network.
        camera_search.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        // The current room is the default; a pick in chooseRoom replaces both the label and
        // roomId.
        Room room = RoomManager.getCurrentRoom();
        if (room == null) {
            camera_room.setText(R.string.camera_add_choose_no_room);
        } else {
            camera_room.setText(room.getName());
            roomId = room.getId();
        }
    }

    public static void startIntent(Context context, int type) {
        Intent intent = new Intent(context, AddCameraNetActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void startIntent(Context context, String id, int type, String pass) {
        Intent intent = new Intent(context, AddCameraNetActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("pass", pass);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddHxCameraWifiListActivity gives the picked uid back with 8001.
        if (resultCode == 8001 && data != null) {
            camera_id.setText(data.getStringExtra("uid"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_search:
                startActivityForResult(new Intent(this, AddHxCameraWifiListActivity.class), 8001);
                break;
            case R.id.camera_room:
                chooseRoom();
                break;
            case R.id.camera_add_complete:
                // The checks run in order and stop at the first failure, so only one toast shows.
                // cameraNameValid decides whether the name may be used in roomId, and a refusal
                // shows the same-name toast.
                String id = camera_id.getText().toString().trim();
                String pass = camera_pass.getText().toString().trim();
                String name = camera_name.getText().toString().trim();
                if (TextUtils.isEmpty(id)) {
                    ToastManager.showToast(R.string.camera_add_no_id);
                } else if (TextUtils.isEmpty(pass)) {
                    ToastManager.showToast(R.string.camera_add_no_pass);
                } else if (TextUtils.isEmpty(name)) {
                    ToastManager.showToast(R.string.camera_add_no_name);
                } else if (!RoomManager.cameraNameValid(name, roomId)) {
                    ToastManager.showToast(R.string.camera_manage_same_name);
                } else {
                    addCamera(id, name, pass);
                }
                break;
        }
    }

    private void chooseRoom() {
        // With no rooms there is nothing to pick, so the tap does nothing.
        if (RoomManager.getRooms().size() == 0) {
            return;
        }
        View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_camera_add_room, null);
        MAlertDialog roomDialog = new MAlertDialog.Builder(this)
                .setCanceledOnTouchOutside(true)
                .setContentView(popupView)
                .setIsCorner(false)
                .create();
        RecyclerView list = popupView.findViewById(R.id.camera_add_room_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        CameraAddRoomAdapter adapter = new CameraAddRoomAdapter(this, RoomManager.getRooms(), false);
        list.setAdapter(adapter);
        adapter.setItemClickListener(position -> {
            roomDialog.dismiss();
            // The position indexes RoomManager.getRooms() again rather than the adapter's copy.
            // The room list must not change while the dialog is open, or the pick lands on a
            // different room.
            Room room = RoomManager.getRooms().get(position);
            camera_room.setText(room.getName());
            roomId = room.getId();
        });
        roomDialog.setGravity(Gravity.TOP).show();
    }

    private void addCamera(String id, String name, String pass) {
        showLoading();
        // The family id is sent as text, while roomId and type go as numbers. getCurrentFamily()
        // must return a family here, or this line throws before any request is made.
        NetManager.addCamera(id, name, pass, FamilyManager.getCurrentFamily().getId() + "", roomId, type,
                new BaseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // hideLoading comes first in all three outcomes, so the loading view never
                        // outlives the reply.
                        hideLoading();
                        ToastManager.showToast(R.string.operate_success);
                        ActivityManager.clearCameraWaveActivtiy();
                        EventBus.getDefault().post(new EventMessage("RELOAD_CAMERA_DATA"));
                        // finish comes after the event is posted, so the event goes out while this
                        // screen is still open.
                        finish();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // super runs first so BaseCallback's own handling of a failed request
                        // still happens. This override only adds hiding the loading view.
                        super.onFailure(call, t);
                        hideLoading();
                    }

                    @Override
                    public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                        // Reached when the server answered but not with success. super keeps
                        // BaseCallback's handling, and only hideLoading is added.
                        super.onFail(call, response);
                        hideLoading();
                    }
                });
    }
}

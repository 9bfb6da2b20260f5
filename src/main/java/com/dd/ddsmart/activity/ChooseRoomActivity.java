/*
 * Lets the user move a gateway device, camera or IR device to another room. A static start helper
 * passes the current room id plus one identifier. getIntentData resolves that identifier into the
 * device or object field and closes the screen if the room id is 0 or nothing resolves. The room
 * list opens with the current room checked. The title button sends the move to the server through
 * NetManager, updates local state, posts an EventBus message and returns the new room's name as
 * the "name" extra with RESULT_OK.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.ChooseRoomAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.WifiDeviceManager;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.model.WifiDevice;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 选择房间
 */
public class ChooseRoomActivity extends BaseActivity {

    private RecyclerView rvRoom;
    private ChooseRoomAdapter chooseRoomAdapter;
    private HorizontalTitleLayout titleLayout;

    /**
     * Set by the lookup by mac and index; used for gateway devices.
     */
    private BaseDevice device;
    /**
     * Holds the camera, IR device or Wi‑Fi device. Each lookup writes it in turn, so its final
     * value comes from the last lookup that assigns it.
     */
    private Object object;

    /**
     * Room the target is in now. The default of 0, used when the extra is missing, closes the
     * screen.
     */
    private int originRoomId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_room);
        getIntentData();
        initUI();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        originRoomId = intent.getIntExtra("id", 0);
        // All four lookups always run, in this order. getCamera always assigns object, but
        // getIrDevice and getWifiDevice skip the assignment when their extra is empty, so a
        // request carrying irDeviceId ends with the IR device in object.
        boolean device = getDevice(intent);
        boolean camera = getCamera(intent);
        boolean irDevice = getIrDevice(intent);
        boolean wifiDevice = getWifiDevice(intent);

        // finish() only schedules the close; onCreate still goes on to run initUI.
        if (originRoomId == 0 || !(device || camera || irDevice || wifiDevice)) {
            finish();
        }
    }


    /**
     * Returns true only when a mac was passed and GatewayManager found a device for it at the
     * given index, which defaults to 0.
     */
    public boolean getDevice(Intent intent) {
        String mac = intent.getStringExtra("mac");
        int index = intent.getIntExtra("index", 0);
        // device is assigned even when mac is missing; the result only counts when the mac is
        // non-empty.
        device = GatewayManager.getDevice(mac, index);
        if (!TextUtils.isEmpty(mac) && device != null) {
            return true;
        }
        return false;
    }


    /**
     * Returns whether CameraManager found a camera for the cameraId extra; the result is stored in
     * object either way.
     */
    public boolean getCamera(Intent intent) {
        String id = intent.getStringExtra("cameraId");
        object = CameraManager.findCameraById(id);
        if (object == null) {
            return false;
        } else {
            return true;
        }
    }

    public boolean getIrDevice(Intent intent) {
        String irDeviceId = intent.getStringExtra("irDeviceId");
        if (TextUtils.isEmpty(irDeviceId)) {
            return false;
        }

        // The id must be a decimal integer; otherwise Integer.parseInt throws
        // NumberFormatException.
        object = IrDeviceManager.getIrDeviceById(Integer.parseInt(irDeviceId));
        if (object == null) {
            return false;
        } else {
            return true;
        }
    }

    public boolean getWifiDevice(Intent intent) {
        String id = intent.getStringExtra("wifiId");

        if (TextUtils.isEmpty(id)) {
            return false;
        }

        object = WifiDeviceManager.getWifiDevice(Integer.parseInt(id));
        if (object == null) {
            return false;
        } else {
            return true;
        }
    }


    private void initUI() {
        titleLayout = findViewById(R.id.titleLayout);
        rvRoom = findViewById(R.id.rvRoom);
        rvRoom.setLayoutManager(new LinearLayoutManager(this));
        chooseRoomAdapter = new ChooseRoomAdapter(this, RoomManager.getRooms());
        // Pre-checks the room the target is already in.
        chooseRoomAdapter.setCheck(originRoomId);
        rvRoom.setAdapter(chooseRoomAdapter);
        titleLayout.setRightOnclick(view -> {
            Room room = chooseRoomAdapter.getRoom();
            if (room == null) {
                ToastManager.showToast(R.string.not_choose_room);
                return;
            }

            // A gateway device with nothing in object takes the gateway path. Otherwise the
            // runtime type of object picks the request.
            if (device != null && object == null) {
                moveRoom(room);
            } else {
                if (object instanceof HxCamera) {
                    String id = ((HxCamera) object).getCameraId();
                    moveCameraRoom(id, originRoomId, room);
                }
                if (object instanceof IrDevice) {
                    int id = ((IrDevice) object).getId();
                    moveIrDeviceRoom("" + id, originRoomId, room);
                }
                if (object instanceof WifiDevice) {
                }
            }
        });
    }

    private void moveRoom(final Room room) {
        showLoading();
        NetManager.moveRoom(device.getGateway().getUuid(), device.getMac(), device.getDevIndex(), originRoomId, room.getId(), new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult model) {
                hideLoading();
                // Local state is updated and the screen closed only if room.addDev accepts the
                // device. If not, the loading indicator is hidden and the user stays on this
                // screen.
                if (room.addDev(device)) {
                    SPManager.setDeviceRoomId(device.getMac(), device.getDevIndex(), room.getId());
                    // The new room id is stored with a position of -1.
                    SPManager.setDeviceRoomPosition(device.getMac(), device.getDevIndex(), room.getId(), -1);
                    EventBus.getDefault().post(new EventMessage("DEVICE_ROOM_CHANGE"));
                    Intent intent = new Intent();
                    intent.putExtra("name", room.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Loading is hidden before the failure is passed to BaseCallback's default
                // handling.
                hideLoading();
                super.onFailure(call, t);
            }

            @Override
            public void onFail(Call call, Response response) {
                hideLoading();
                super.onFail(call, response);
            }
        });
    }


    /**
     * 移动房间
     */
    public void moveCameraRoom(String id, int originRoomId, Room room) {
        showLoading();
        // Sends the camera id with the old and new room ids. On success the callback updates the
        // camera through object, not through id.
        NetManager.moveRoomCamera(id, originRoomId, room.getId(), new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult model) {
                hideLoading();
                // Shows the server's info message, then sets the camera's room and returns the
                // room's name, or an empty name if getRoom() is null.
                ToastManager.showToast(model.getInfo());
                if (object instanceof HxCamera) {
                    HxCamera hxCamera = (HxCamera) object;
                    hxCamera.setRoom(room);
                    Intent intent = new Intent();
                    String roomName = "";
                    if (hxCamera.getRoom() != null) {
                        roomName = ((HxCamera) object).getRoom().getName();
                    }
                    intent.putExtra("name", roomName);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                // Posted after finish(), which does not end this method, so the event still goes
                // out.
                EventMessage event = new EventMessage("RELOAD_CAMERA_ROOM");
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }
        });
    }

    /**
     * 移动房间
     */
    public void moveIrDeviceRoom(String id, int originRoomId, Room room) {
        showLoading();
        NetManager.moveRoomIrDevice(id, originRoomId, room.getId(), new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult model) {
                hideLoading();
                ToastManager.showToast(model.getInfo());
                if (object instanceof IrDevice) {
                    IrDevice dev = (IrDevice) object;
                    dev.setRoom(room);
                    // The room id is saved under the IR device id, and IrDeviceManager is told of
                    // the move, before RELOAD_IR_DEVICE_ROOM is posted.
                    SPManager.setYKRoomId(dev.getId(), room.getId());
                    IrDeviceManager.moveIrRoom(dev);

                    EventMessage event = new EventMessage("RELOAD_IR_DEVICE_ROOM");
                    EventBus.getDefault().post(event);

                    Intent intent = new Intent();
                    String roomName = "";
                    if (dev.getRoom() != null) {
                        roomName = dev.getRoom().getName();
                    }
                    intent.putExtra("name", roomName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }
        });
    }

    /**
     * Each start helper sets "id" to the current room plus one identifying extra. The result comes
     * back to the caller's onActivityResult under requestCode.
     */
    public static void start(BaseActivity activity, int roomId, String mac, int index, int requestCode) {
        Intent intent = new Intent(activity, ChooseRoomActivity.class);
        intent.putExtra("id", roomId);
        intent.putExtra("mac", mac);
        intent.putExtra("index", index);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startCamera(BaseActivity activity, int roomId, String id, int requestCode) {
        Intent intent = new Intent(activity, ChooseRoomActivity.class);
        intent.putExtra("id", roomId);
        intent.putExtra("cameraId", id);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * IR and Wi‑Fi ids travel as strings and are parsed to ints in getIrDevice and getWifiDevice.
     */
    public static void startIrDevice(BaseActivity activity, int roomId, String id, int requestCode) {
        Intent intent = new Intent(activity, ChooseRoomActivity.class);
        intent.putExtra("id", roomId);
        intent.putExtra("irDeviceId", id);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWifiDevice(BaseActivity activity, int roomId, String wifiId, int requestCode) {
        Intent intent = new Intent(activity, ChooseRoomActivity.class);
        intent.putExtra("id", roomId);
        intent.putExtra("wifiId", wifiId);
        activity.startActivityForResult(intent, requestCode);
    }
}

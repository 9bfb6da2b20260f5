/*
 * Shows the managed family's rooms, passed in as the "rooms" extra, and supports drag reordering,
 * adding a room through AddRoomActivity, and editing a room through RoomEditActivity. The title
 * bar's right action switches between normal and edit mode. Entering edit mode snapshots each
 * room's position. Leaving it compares the current positions with that snapshot and uploads the
 * full order only if something moved. The back action asks whether to save a changed order while
 * still in edit mode. Results from the child screens (requests 1006 and 1007) either update the
 * list in place or add a room and reload it from the server.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.RoomManageAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.ItemTouchHelperCallback;
import com.dd.ddsmart.widget.MAlertDialog;
import com.dd.ddsmart.widget.OnStartDragListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RoomManageActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {

    private HorizontalTitleLayout titleLayout;
    private TextView room_add;
    private RecyclerView room_list;
    private RoomManageAdapter adapter;
    /**
     * The list backing the adapter. It is changed in place (clear/addAll, remove) so the adapter
     * always sees the same instance, and a room's index in it is the order that gets uploaded.
     */
    private ArrayList<Room> roomList = new ArrayList<>();
    private ArrayList<String> roomNames = new ArrayList<>();

    /**
     * Drag helper attached to the list; onStartDrag forwards the adapter's drag requests to it.
     */
    private ItemTouchHelper helper;

    /**
     * Snapshot taken on entering edit mode: one single-entry map per room, from the room to its
     * index. Comparisons use HashMap equality, so they depend on Room's equals and hashCode.
     */
    private List<HashMap<Room, Integer>> maps = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_manage);
        // Fills roomList before initData gives it to the adapter.
        getIntentData();
        initView();
        initData();
        initListener();
    }

    public void initView() {
        titleLayout = (HorizontalTitleLayout) findViewById(R.id.titleLayout);
        room_add = (TextView) findViewById(R.id.room_add);
        room_list = (RecyclerView) findViewById(R.id.room_list);
        // Adding needs the managed family's id, so the add entry is hidden when there is none.
        if (FamilyManager.getManageFamily() == null) {
            room_add.setVisibility(View.GONE);
        }
    }

    public void initData() {
        adapter = new RoomManageAdapter(this, roomList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        room_list.setLayoutManager(layoutManager);
        room_list.setAdapter(adapter);

        // Only up and down drag directions are enabled, which fits the single-column list.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, adapter);
        helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(room_list);
    }

    //添加房间
    public void addRoom(final String familyId, final String roomName) {
        showLoading();
        // The success path does not hide loading; getRoom hides it after the reload finishes.
        NetManager.addRoom(familyId, roomName, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                getRoom(familyId);
                EventBus.getDefault().post(new EventMessage("GET_ROOMS"));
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


    /**
     * Replaces the list with the family's rooms from the server. It shows the add-success toast,
     * so it serves as the follow-up to addRoom and ends the loading that addRoom started.
     */
    public void getRoom(String familyId) {
        NetManager.getRoomInfo(familyId, new BaseCallback<List<Room>>() {
            @Override
            public void onSuccess(List<Room> rooms) {
                hideLoading();
                ToastManager.showToast(R.string.room_manage_add_success);
                EventBus.getDefault().post(new EventMessage("RELOAD_ROOM_INFO"));
                // clear plus addAll keeps the list instance the adapter holds.
                roomList.clear();
                roomList.addAll(rooms);
                adapter.notifyDataSetChanged();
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

    public void initListener() {
        room_add.setOnClickListener(this);
        adapter.setItemClickListener((position) -> {
            Intent intent = new Intent(this, RoomEditActivity.class);
            intent.putExtra("room", roomList.get(position));
            // Request code 1006 ties the editor's 9002/9003 results to the handling in
            // onActivityResult.
            startActivityForResult(intent, 1006);
        });
        titleLayout.setRightOnclick((v) -> {
            // The current mode is read from the right title text: if it reads as the edit label,
            // this tap enters edit mode.
            if (getString(R.string.room_manage_edit).equals(titleLayout.getRightBackText())) {
                // Records each room's index before any drag, to compare against when editing ends.
                maps.clear();
                for (int i = 0; i < roomList.size(); i++) {
                    roomList.get(i).setEdit(true);
                    HashMap<Room, Integer> map = new HashMap<>();
                    map.put(roomList.get(i), i);
                    maps.add(map);
                }
                adapter.notifyDataSetChanged();
                titleLayout.setRightBackText(getString(R.string.room_manage_complete));
                room_add.setVisibility(View.GONE);

            } else {
                // Removing every snapshot entry leaves only rooms whose index changed. For
                // example, with snapshot {A=0},{B=1},{C=2} and C dragged to the top, the current
                // list is {C=0},{A=1},{B=2}; nothing matches, three entries remain, and the order
                // is uploaded.
                List<HashMap<Room, Integer>> currentMaps = new ArrayList<>();
                for (int i = 0; i < roomList.size(); i++) {
                    roomList.get(i).setEdit(false);
                    HashMap<Room, Integer> map = new HashMap<>();
                    map.put(roomList.get(i), i);
                    currentMaps.add(map);
                }
                currentMaps.removeAll(maps);
                if (currentMaps.size() > 0) {
                    updateRoomOrder();
                }
                adapter.notifyDataSetChanged();
                titleLayout.setRightBackText(getString(R.string.room_manage_edit));
                room_add.setVisibility(View.VISIBLE);
            }
        });
        titleLayout.setLeftOnclick((v) -> {
            // While in edit mode, leaving with a changed order asks first. "No save" finishes
            // without uploading. "Save" uploads the order and returns to normal mode but stays on
            // this screen.
            if (getString(R.string.room_manage_complete).equals(titleLayout.getRightBackText())) {
                List<HashMap<Room, Integer>> currentMaps = new ArrayList<>();
                for (int i = 0; i < roomList.size(); i++) {
                    HashMap<Room, Integer> map = new HashMap<>();
                    map.put(roomList.get(i), i);
                    currentMaps.add(map);
                }
                currentMaps.removeAll(maps);
                if (currentMaps.size() > 0) {
                    MAlertDialog.Builder builder = new MAlertDialog.Builder(this);
                    builder.setTitle(R.string.room_manage_save_tip);
                    builder.setNegativeButton(R.string.room_manage_no_save, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        finish();
                    });
                    builder.setPositiveButton(R.string.room_manage_save, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        for (Room room : roomList) {
                            room.setEdit(false);
                        }
                        updateRoomOrder();
                        adapter.notifyDataSetChanged();
                        titleLayout.setRightBackText(getString(R.string.room_manage_edit));
                        room_add.setVisibility(View.VISIBLE);
                    });
                    builder.create().show();
                } else {
                    // The order is unchanged, so there is nothing to save and the screen closes
                    // directly.
                    finish();
                }
            } else {
                finish();
            }
        });
    }

    public void updateRoomOrder() {
        showLoading();
        // Sends every room with its current index, not just the moved ones, then posts both reload
        // events on success.
        NetManager.updateRoomOrder(getUpdateParamsArry(), new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                ToastManager.showToast(baseResult.getInfo());
                EventBus.getDefault().post(new EventMessage("RELOAD_ROOM_INFO"));
                EventBus.getDefault().post(new EventMessage("GET_ROOMS"));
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
     * Builds [{room_id, room_order}] with the list index as the order. For example, rooms 7 and 3
     * in that order give [{room_id:7, room_order:0}, {room_id:3, room_order:1}]. On a
     * JSONException the array built so far is returned.
     */
    public JSONArray getUpdateParamsArry() {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < roomList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("room_id", roomList.get(i).getId());
                object.put("room_order", i);
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Same entries as getUpdateParamsArry, wrapped in an object under "room_list".
     */
    public JSONObject getUpdateParams() {
        JSONObject params = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < roomList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("room_id", roomList.get(i).getId());
                object.put("room_order", i);
                array.put(object);
            }
            params.put("room_list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * "rooms" is the only extra getIntentData reads.
     */
    public static void startIntent(Context context, ArrayList<Room> rooms) {
        Intent intent = new Intent(context, RoomManageActivity.class);
        intent.putExtra("rooms", rooms);
        context.startActivity(intent);
    }

    public void getIntentData() {
        Intent intent = getIntent();
        roomList.addAll(intent.getParcelableArrayListExtra("rooms"));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.room_add:
                // Names are rebuilt from the current list on each tap, so renames and deletions
                // since the last tap are included.
                roomNames.clear();
                for (Room room : roomList) {
                    roomNames.add(room.getName());
                }
                Intent intent = new Intent(this, AddRoomActivity.class);
                intent.putExtra("roomNames", roomNames);
                intent.putExtra("rooms", roomList);
                startActivityForResult(intent, 1007);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // AddRoomActivity returns 9001 with the new name. A non-empty name is added to the managed
        // family, then the list is reloaded.
        if (requestCode == 1007 && resultCode == 9001) {
            String roomName = data.getStringExtra("roomName");
            if (!TextUtils.isEmpty(roomName)) {
                addRoom(FamilyManager.getManageFamily().getId() + "", roomName);
            }
        }

        // The returned room is matched by id. 9002 copies the new name and 9003 removes the room.
        // Breaking right after the match also stops the for-each loop before it would continue
        // over a list it just changed.
        if (requestCode == 1006 && (resultCode == 9002 || resultCode == 9003)) {
            Room room = data.getParcelableExtra("room");
            for (Room room1 : roomList) {
                if (room1.getId() == room.getId()) {
                    if (resultCode == 9002) {
                        room1.setName(room.getName());
                    }
                    if (resultCode == 9003) {
                        roomList.remove(room1);
                    }
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        helper.startDrag(holder);
    }
}

/*
 * Lets the user choose or type a name for a new room and returns it as the activity result.
 * Suggested names from RoomManager are filtered against the existing names passed in and shown in
 * a four-column grid; tapping one copies it into the edit field. On confirm, the name must be
 * non-empty and, when rooms were passed, not already used in the family. It is then returned with
 * result code 9001 under the "roomName" extra.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.RoomAddAdapter;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.model.RoomAdd;
import com.dd.ddsmart.widget.CustomEditText;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import java.util.ArrayList;
import java.util.List;

public class AddRoomActivity extends BaseActivity implements View.OnClickListener {
    private HorizontalTitleLayout titleLayout;
    private CustomEditText room_add_name_edt;
    private RecyclerView room_add_list;
    private RoomAddAdapter addAdapter;
    /**
     * Filled from the "roomNames" extra and used only to filter the suggestions.
     */
    private List<String> roomNames = new ArrayList<>();
    /**
     * Filled from the "rooms" extra and used for the duplicate-name check; it stays empty when the
     * extra is absent.
     */
    private List<Room> roomList = new ArrayList<>();
    private ConstraintLayout room_add_clear_iv;
    /**
     * The same list backs the adapter, so item positions from clicks index into it directly.
     */
    private List<RoomAdd> roomAddList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room);
        // getIntentData must run before initData, because the filtering reads roomNames. initData
        // must run before initListener, which attaches to the adapter it creates.
        getIntentData();
        initView();
        initData();
        initListener();
    }

    public void initView() {
        titleLayout = findViewById(R.id.titleLayout);
        room_add_name_edt = findViewById(R.id.room_add_name_edt);
        room_add_list = findViewById(R.id.room_add_list);
        room_add_clear_iv = findViewById(R.id.room_add_clear_iv);
    }

    public void initData() {
        List<RoomAdd> generateRoomAddData = RoomManager.generateRoomAddData(this);
        List<RoomAdd> resolveRoomAddData = RoomManager.resolveRoomAddData(generateRoomAddData, roomNames);
        roomAddList.addAll(resolveRoomAddData);
        addAdapter = new RoomAddAdapter(this, roomAddList);
        // The suggestions are laid out with four items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);

        room_add_list.setLayoutManager(layoutManager);
        room_add_list.setAdapter(addAdapter);
    }

    public void initListener() {
        room_add_clear_iv.setOnClickListener(this);
        titleLayout.setRightOnclick(view -> {
            String roomName = room_add_name_edt.getText().toString().trim();
            // The duplicate check runs first and is skipped when no rooms were passed in.
            if (roomList.size() > 0 && RoomManager.isSameNameInFamily(roomList,roomName)) {
                ToastManager.showToast(R.string.family_manage_add_room_same_name);
                return;
            }
            if (TextUtils.isEmpty(roomName)) {
                ToastManager.showToast(R.string.family_manage_add_room_name_hint);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("roomName", roomName);
            // The caller has to match result code 9001 to read "roomName".
            setResult(9001, intent);
            finish();
        });

        addAdapter.setOnItemClickListener(position -> room_add_name_edt.setText(roomAddList.get(position).getName()));

        room_add_name_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only when the trimmed text is non-empty, so text made
                // only of spaces keeps it hidden.
                String etvContext = room_add_name_edt.getText().toString().trim();
                if (TextUtils.isEmpty(etvContext)) {
                    room_add_clear_iv.setVisibility(View.GONE);
                } else {
                    room_add_clear_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    public static void startIntent(Context context, ArrayList<String> roomNames) {
        Intent intent = new Intent(context, AddRoomActivity.class);
        intent.putExtra("roomNames", roomNames);
        context.startActivity(intent);
    }

    public void getIntentData() {
        ArrayList<String> roomNames = getIntent().getStringArrayListExtra("roomNames");
        // Missing extras are skipped, leaving the lists empty.
        if (roomNames != null) {
            this.roomNames.addAll(roomNames);
        }
        List<Room> roomList = getIntent().getParcelableArrayListExtra("rooms");
        if (roomList != null) {
            this.roomList.addAll(roomList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_add_clear_iv:
                room_add_name_edt.setText("");
                break;
        }
    }
}

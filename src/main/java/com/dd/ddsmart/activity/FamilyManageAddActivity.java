/*
 * Creates a new family with a name and a chosen set of rooms. Six preset rooms are shown through
 * FamilyAddRoomAdapter, and tapping an item flips its checked flag in roomAddList, the same list
 * the adapter renders. The "other" button opens AddRoomActivity with all current room names, and a
 * returned name is appended unless it is already listed. Saving builds the request from the name
 * and the whole room list through FamilyManager.getAddFamilyParams. On success the new Family is
 * added to FamilyManager's list and RELOAD_FAMILY_DATA is posted before the screen closes.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.FamilyAddRoomAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Family;
import com.dd.ddsmart.model.RoomAdd;
import com.dd.ddsmart.widget.CustomEditText;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FamilyManageAddActivity extends BaseActivity implements View.OnClickListener{
    /*控件*/
    private CustomEditText family_add_name_edt;

    private RecyclerView family_add_room_list;

    private TextView family_add_other;

    private HorizontalTitleLayout titleLayout;

    private FamilyAddRoomAdapter addRoomAdapter;

    /*数据定义*/
    private List<RoomAdd> roomAddList = new ArrayList<>();

    /**
     * Reused for the names passed to AddRoomActivity and cleared before each fill so earlier
     * entries don't repeat.
     */
    private ArrayList<String> roomNames = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_manage_add);
        initView ();
        initData();
        initLinstener();


    }

    /*控件初始化*/
    public void initView () {
        titleLayout = findViewById(R.id.titleLayout);
        family_add_name_edt = findViewById(R.id.family_add_name_edt);
        family_add_room_list = findViewById(R.id.family_add_room_list);
        family_add_other = findViewById(R.id.family_add_other);
    }

    /*数据初始化*/
    public void initData () {
        // Preset labels come from string resources, so they follow the app's language.
        roomAddList.add(new RoomAdd(getResources().getString(R.string.family_manage_add_living), true));
        roomAddList.add(new RoomAdd(getResources().getString(R.string.family_manage_add_bed), false));
        roomAddList.add(new RoomAdd(getResources().getString(R.string.family_manage_add_sbed), false));
        roomAddList.add(new RoomAdd(getResources().getString(R.string.family_manage_add_din), false));
        roomAddList.add(new RoomAdd(getResources().getString(R.string.family_manage_add_kitchen), false));
        roomAddList.add(new RoomAdd(getResources().getString(R.string.family_manage_add_study), false));

        addRoomAdapter = new FamilyAddRoomAdapter(this, roomAddList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        family_add_room_list.setLayoutManager(layoutManager);
        family_add_room_list.setAdapter(addRoomAdapter);
    }

    /*控件监听初始化*/
    public void initLinstener () {
        titleLayout.setRightOnclick(v -> {
            String name = family_add_name_edt.getText().toString().trim();
            // A blank or whitespace-only name is refused before any request.
            if(TextUtils.isEmpty(name)){
                ToastManager.showToast(R.string.family_manage_add_name_hint);
                return;
            }
            addFamily (name, roomAddList);
        });

        family_add_other.setOnClickListener(this);

        addRoomAdapter.setOnItemClickListener(position -> {
            RoomAdd room = roomAddList.get(position);
            // Flips the item in place; notifyDataSetChanged then redraws the whole list.
            room.setChecked(!room.isChecked());
            addRoomAdapter.notifyDataSetChanged();
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())  {
            case R.id.family_add_other:
                roomNames.clear();
                for(RoomAdd roomAdd : roomAddList){
                    // Every room name is collected, checked or not.
                    roomNames.add(roomAdd.getName());
                }
                Intent intent = new Intent(FamilyManageAddActivity.this, AddRoomActivity.class);
                intent.putExtra("roomNames", roomNames);
                // Request code 1009 pairs with the check in onActivityResult.
                startActivityForResult(intent, 1009);
                break;
        }
    }

    public void addFamily (String familyName, List<RoomAdd> roomAddList) {
        showLoading();
        // The full list is passed, unchecked rooms included; getAddFamilyParams turns the
        // selection into request fields.
        NetManager.addFamily(FamilyManager.getAddFamilyParams(familyName, roomAddList), new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideLoading();
                try {
                    // The new id is read from data.family_id as a string and parsed to an int,
                    // e.g. "42" becomes 42.
                    String familyId = jsonObject.getJSONObject("data").getString("family_id");
                    Family family = new Family(Integer.parseInt(familyId), familyName);
                    family.setParent(UserManager.getCurrentUser());
                    family.setMyFamily(true);
                    // The family is appended locally rather than refetched, marked as the current
                    // user's own with that user as parent.
                    FamilyManager.getFamilyList().add(family);
                    EventBus.getDefault().post(new EventMessage("RELOAD_FAMILY_DATA"));
                    finish();
                    ToastManager.showToast(jsonObject.getString("info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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

    public static void startIntent(Context context) {
        context.startActivity(new Intent(context, FamilyManageAddActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 9001 for request 1009 carries a room name; other results are ignored.
        if (requestCode == 1009 && resultCode == 9001) {
            String name = data.getStringExtra("roomName");
            boolean isExist = false;
            // The match is exact and case-sensitive, and a duplicate is dropped silently.
            for(RoomAdd roomAdd : roomAddList){
                if(roomAdd.getName().equals(name)){
                    isExist = true;
                }
            }
            if(!isExist){
                // New rooms go to the end of the list.
                roomAddList.add(new RoomAdd(name, true, false));
                addRoomAdapter.notifyDataSetChanged();
            }
        }
    }
}

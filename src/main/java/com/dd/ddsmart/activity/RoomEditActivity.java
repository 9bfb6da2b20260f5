/*
 * Lets the user rename or delete one room, which arrives as the "room" parcelable extra, and
 * reports the outcome back to the screen that opened it. onCreate reads the room first, then binds
 * views and listeners, because both steps read the room field. Renaming starts from the title
 * bar's right action, which checks the trimmed name before calling editRoomName. Deletion goes
 * through a bottom confirmation dialog into deleteRoom. Each successful server call sets a result
 * code with the room attached, finishes the screen and posts EventBus messages so other screens
 * reload their room data.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.widget.CustomEditText;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.MAlertDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class RoomEditActivity extends BaseActivity implements View.OnClickListener {

    private CustomEditText room_edit_name_edt;
    private ConstraintLayout room_edit_clear_iv;
    private HorizontalTitleLayout titleLayout;
    private TextView room_delete;

    /**
     * The room being edited, set from the intent in getIntentData; its name changes locally only
     * after the server accepts a rename.
     */
    private Room room;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_edit);
        // Must run before initView and initListener, since both dereference room.
        getIntentData();
        initView();
        initListener();
    }


    public void initView() {
        room_edit_name_edt = (CustomEditText) findViewById(R.id.room_edit_name_edt);
        room_edit_clear_iv = (ConstraintLayout) findViewById(R.id.room_edit_clear_iv);
        titleLayout = (HorizontalTitleLayout) findViewById(R.id.titleLayout);
        room_delete = (TextView) findViewById(R.id.room_delete);
        if (room != null && !TextUtils.isEmpty(room.getName())) {
            room_edit_name_edt.setText(room.getName());
            // The field starts out equal to the room's name, so the title action starts in the
            // muted color the text watcher also uses for an unchanged name.
            titleLayout.setRightBackTextColor(Color.parseColor("#A3A4AF"));
        }
        // A main-room flag of 1 hides the delete entry, so the main room cannot be deleted from
        // this screen.
        if (room.getIsMainRoom() == 1) {
            room_delete.setVisibility(View.GONE);
        }
    }

    public void initListener() {
        room_edit_clear_iv.setOnClickListener(this);
        room_delete.setOnClickListener(this);
        titleLayout.setRightOnclick((v) -> {
            // The checks run in order: unchanged name, then empty name, then a duplicate within
            // the family. For example, " Kitchen " for a room named "Kitchen" trims to the same
            // name and does nothing, with no toast.
            String newName = room_edit_name_edt.getText().toString().trim();
            if (newName.equals(room.getName())) {
                return;
            }
            if (TextUtils.isEmpty(newName)) {
                ToastManager.showToast(R.string.family_manage_add_room_name_hint);
                return;
            }
            if (RoomManager.isSameNameInFamily(newName)) {
                ToastManager.showToast(R.string.family_manage_add_room_same_name);
                return;
            }
            editRoomName(newName);
        });

        room_edit_name_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit using the trimmed text. The clear button shows only for
                // non-blank text, and the title action takes the highlight color only when the
                // text differs from the current name.
                String newName = room_edit_name_edt.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    room_edit_clear_iv.setVisibility(View.GONE);
                } else {
                    room_edit_clear_iv.setVisibility(View.VISIBLE);
                }
                if (newName.equals(room.getName())) {
                    titleLayout.setRightBackTextColor(Color.parseColor("#A3A4AF"));
                } else {
                    titleLayout.setRightBackTextColor(Color.parseColor("#FF9213"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void editRoomName(String name) {
        showLoading();
        // The room id is sent as a decimal string. On success the local room is renamed and
        // returned under result code 9002, which the caller matches by id to update its list.
        NetManager.editRoomName(room.getId() + "", name, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                room.setName(name);
                Intent intent = new Intent();
                intent.putExtra("room", room);
                setResult(9002, intent);
                finish();
                // Loading is hidden on every path: success here, and both failure callbacks below.
                hideLoading();
                ToastManager.showToast(baseResult.getInfo());
                // GET_ROOMS is posted as well as RELOAD_ROOM_INFO so that listeners of either
                // message see the new name.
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

    public void deleteRoom() {
        showLoading();
        // Deletion also needs the managed family's id. Result code 9003 tells the caller to remove
        // the room with this id from its list.
        NetManager.deleteRoom(room.getId() + "", FamilyManager.getManageFamily().getId() + "", new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                Intent intent = new Intent();
                intent.putExtra("room", room);
                setResult(9003, intent);
                finish();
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

    public void getIntentData() {
        room = getIntent().getParcelableExtra("room");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.room_edit_clear_iv:
                // Clearing the text fires the text watcher, which hides this button and recolors
                // the title action.
                room_edit_name_edt.setText("");
                break;
            case R.id.room_delete:
                // Confirm dismisses the dialog and then deletes. Cancel only dismisses it. The
                // dialog sits at the bottom at wrap-content width.
                MAlertDialog.Builder builder = new MAlertDialog.Builder(this);
                builder.setTitle(R.string.room_manage_delete);
                builder.setPositiveButton(R.string.confirm, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    deleteRoom();
                });
                builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
                MAlertDialog materialAlertDialog = builder.create();
                materialAlertDialog.setGravity(Gravity.BOTTOM);
                materialAlertDialog.setWidthType(ViewGroup.LayoutParams.WRAP_CONTENT);
                materialAlertDialog.show();
                break;
            default:
                break;
        }
    }
}

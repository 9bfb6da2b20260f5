/*
 * Shows and manages one family's details: its name, its room count and its member list, read from
 * FamilyManager.getManageFamily(). onCreate binds the views, builds the adapter and wires
 * listeners in that order, then loads members and, in a chain, the room list. Owners get edit,
 * add-member and transfer controls, while members of another family get a read-only screen whose
 * remove button means quit. Delete, quit and transfer each post RELOAD_FAMILY_DATA and close the
 * screen, and EventBus messages from child screens trigger a redraw or a refetch.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.FamilyManageMemberAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.model.User;
import com.dd.ddsmart.widget.MAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class FamilyManageDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Members shown by the adapter; item clicks index into this list, so it must stay in the same
     * order as the adapter's data.
     */
    private RecyclerView family_member_list;
    private List<User> users = new ArrayList<>();
    private FamilyManageMemberAdapter adapter;
    private ImageView family_detail_name_iv,family_detail_room_iv;
    private TextView family_detail_room,family_detail_name,family_add,family_remove;
    private ConstraintLayout family_detail_name_cl,family_detail_room_cl;

    /**
     * Rooms from the last successful room fetch, handed to the room management screen when the
     * room row is tapped.
     */
    private ArrayList<Room> roomList=new ArrayList<>();

    private TextView change_family;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_manage_detail);
        // Without a managed family nothing is bound, registered or fetched, and the screen stays
        // as the bare layout; onResume checks for null for this reason.
        if (FamilyManager.getManageFamily() == null) {
            return;
        }
        // Registered before any request is sent, so reload messages from screens opened from here
        // reach onEventMainThread.
        setRegisterEventBus(true);
        // Views are bound first because initData configures them, and initListener comes after
        // initData because it needs the adapter created there.
        initView();
        initData();
        initListener();
        // Passing true chains the room fetch after the member fetch, so one loading indicator
        // covers both calls.
        getFamilyChildren(true);
    }

    public void initView() {
        family_member_list = findViewById(R.id.family_member_list);
        family_detail_name = findViewById(R.id.family_detail_name);
        family_detail_room = findViewById(R.id.family_detail_room);
        family_detail_name_iv = findViewById(R.id.family_detail_name_iv);
        family_detail_room_iv = findViewById(R.id.family_detail_room_iv);
        family_detail_name_cl = findViewById(R.id.family_detail_name_cl);
        family_detail_room_cl = findViewById(R.id.family_detail_room_cl);
        family_add = findViewById(R.id.family_add);
        family_remove = findViewById(R.id.family_remove);
        change_family = findViewById(R.id.change_family);
        // Only the owner of the family sees the transfer control; otherwise it keeps the
        // visibility set in the layout.
        if(FamilyManager.getManageFamily().isMyFamily()){
            change_family.setVisibility(View.VISIBLE);
        }
    }

    public void initData() {
        adapter = new FamilyManageMemberAdapter(this, users, FamilyManager.getManageFamily());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        family_member_list.setLayoutManager(mLayoutManager);
        family_member_list.setAdapter(adapter);

        // For a family the user does not own, the edit arrows and add button are hidden and the
        // name and room rows stop taking clicks. The remove button text is switched to the quit
        // wording, which onClick later compares to decide between quitting and deleting.
        if (!FamilyManager.getManageFamily().isMyFamily()) {
            family_detail_name_iv.setVisibility(View.GONE);
            family_detail_room_iv.setVisibility(View.GONE);
            family_add.setVisibility(View.GONE);
            family_detail_name_cl.setEnabled(false);
            family_detail_room_cl.setEnabled(false);
            family_remove.setText(getResources().getString(R.string.family_manage_detail_remove2));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a name changed in the edit screen shows up
        // without a refetch; an empty name leaves the current text as it is.
        if (FamilyManager.getManageFamily() != null && !TextUtils.isEmpty(FamilyManager.getManageFamily().getName())) {
            family_detail_name.setText(FamilyManager.getManageFamily().getName());
        }
    }

    /**
     * Fetches the member list for the managed family, whose id is turned into a string by
     * concatenation. With isNeedGetRoomInfo true the loading indicator stays up until getRoomInfo
     * finishes. With false, as for RELOAD_FAMILY_CHILDREN, it is hidden as soon as the members
     * arrive.
     */
    public void getFamilyChildren(boolean isNeedGetRoomInfo) {
        showLoading();
        NetManager.getFamilyChildren("" + FamilyManager.getManageFamily().getId(), new BaseCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> response) {
                if (isNeedGetRoomInfo) {
                    getRoomInfo();
                } else {
                    hideLoading();
                }
                users.clear();
                // The family's parent is appended to the server's list, so it always appears last.
                // The same list then feeds both users and the adapter, for example two children
                // plus the parent gives three rows.
                response.add(FamilyManager.getManageFamily().getParent());
                users.addAll(response);
                adapter.setData(response);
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
     * Replaces roomList with the server's rooms and shows the count followed by a suffix string;
     * three rooms give "3" and then the suffix. Every outcome hides the loading indicator, which
     * also ends the indicator left up by getFamilyChildren(true).
     */
    public void getRoomInfo() {
        NetManager.getRoomInfo("" + FamilyManager.getManageFamily().getId(), new BaseCallback<List<Room>>() {
            @Override
            public void onSuccess(List<Room> response) {
                hideLoading();
                roomList.clear();
                roomList.addAll(response);
                family_detail_room.setText(response.size() + getResources().getString(R.string.family_manage_detail_room_number));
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
     * Deletes the managed family on the server. On success the family is removed from the cached
     * list before RELOAD_FAMILY_DATA is posted, so the list is already updated when subscribers
     * handle the event, and then the screen closes.
     */
    public void deleteFamily() {
        showLoading();
        NetManager.deleteFamily("" + FamilyManager.getManageFamily().getId(), new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                hideLoading();
                FamilyManager.getFamilyList().remove(FamilyManager.getManageFamily());
                EventBus.getDefault().post(new EventMessage("RELOAD_FAMILY_DATA"));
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

    /**
     * Takes the current user out of the managed family, sending both the user id and the family id
     * as strings. On success the local cache, the event and finish() follow the same order as
     * deleteFamily.
     */
    public void quitFamily() {
        showLoading();
        NetManager.quitFamily("" + UserManager.getCurrentUserId(), "" + FamilyManager.getManageFamily().getId(), new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                hideLoading();
                FamilyManager.getFamilyList().remove(FamilyManager.getManageFamily());
                EventBus.getDefault().post(new EventMessage("RELOAD_FAMILY_DATA"));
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

    /**
     * Head and name changes only redraw the rows, because the adapter holds the same User objects
     * that were edited. Room changes refetch rooms, and member changes refetch members without the
     * room chain. Other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        switch (event.getAction()) {
            case "RELOAD_MEMBER_HEAD":
            case "RELOAD_MEMBER_NAME":
                adapter.notifyDataSetChanged();
                break;
            case "RELOAD_ROOM_INFO":
                getRoomInfo();
                break;
            case "RELOAD_FAMILY_CHILDREN":
                getFamilyChildren(false);
                break;
        }
    }

    public void initListener() {
        // The position indexes users, which holds the same elements in the same order as the
        // adapter's data.
        adapter.setOnItemClickListener(position -> MemberManageActivity.startIntent(FamilyManageDetailActivity.this, users.get(position)));
        family_detail_name_cl.setOnClickListener(this);
        family_detail_room_cl.setOnClickListener(this);
        family_remove.setOnClickListener(this);
        family_add.setOnClickListener(this);
        change_family.setOnClickListener(this);
    }


    /**
     * No extras are passed; the screen relies on FamilyManager already holding the family to
     * manage.
     */
    public static void startIntent(Context context) {
        context.startActivity(new Intent(context, FamilyManageDetailActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.family_detail_name_cl:
                FamilyEditActivity.startIntent(FamilyManageDetailActivity.this);
                break;
            case R.id.family_detail_room_cl:
                RoomManageActivity.startIntent(FamilyManageDetailActivity.this, roomList);
                break;
            case R.id.family_remove:
                // The mode is chosen by comparing the button text with the quit wording that
                // initData set for families not owned by the user. A match opens the quit dialog
                // and breaks out early, and any other text falls through to the delete dialog.
                if(getResources().getString(R.string.family_manage_detail_remove2).equals(family_remove.getText().toString().trim())){
                    MAlertDialog.Builder builder2 = new MAlertDialog.Builder(this);
                    builder2.setTitle(R.string.member_remove_dialog_title1);
                    builder2.setMessage(R.string.member_remove_dialog_msg1);
                    builder2.setPositiveButton(R.string.confirm, (dialog, which) -> {dialog.dismiss();quitFamily();});
                    builder2.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                    MAlertDialog dialog2 = builder2.create();
                    dialog2.setGravity(Gravity.BOTTOM);
                    dialog2.setWidthType(-2);
                    dialog2.show();
                    break;
                }
                MAlertDialog.Builder builder = new MAlertDialog.Builder(this);
                builder.setTitle(R.string.family_manage_detail_remove_title);
                // The second half of the message is wrapped in a font tag, so Html.fromHtml
                // renders it in its own colour.
                builder.setMessage(Html.fromHtml(getString(R.string.family_manage_detail_remove_msg1) + "<font color='#FF9213'>" + getString(R.string.family_manage_detail_remove_msg2) + "</font>"));
                builder.setPositiveButton(R.string.confirm, (dialog, which) -> {dialog.dismiss();deleteFamily();});
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                MAlertDialog dialog = builder.create();
                dialog.setGravity(Gravity.BOTTOM);
                dialog.setWidthType(-2);
                dialog.show();
                break;
            case R.id.family_add:
                FamilyAddMemberActivity.startIntent(this);
                break;
            case R.id.change_family:
                confirmChangeFamily();
                break;
        }
    }

    /**
     * Asks for an account in a dialog and sends it with the family id to changeFamilyParent. An
     * empty or whitespace-only entry shows a toast and returns before dismiss() is called. A
     * successful change posts RELOAD_FAMILY_DATA and closes the screen, while a failure only hides
     * the loading indicator.
     */
    private void confirmChangeFamily() {
        View account = LayoutInflater.from(this).inflate(R.layout.layout_input_phone, null);
        EditText accountEt = (EditText) account.findViewById(R.id.etPhone);
        new MAlertDialog.Builder(this)
                .setContentView(account)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String phone = accountEt.getText().toString().trim();
                    if (phone.isEmpty()) {
                        ToastManager.showToast("帐号不能为空");
                        return;
                    }
                    dialog.dismiss();
                    showLoading();
                    NetManager.changeFamilyParent(FamilyManager.getManageFamily().getId(),phone,new BaseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            hideLoading();
                            EventBus.getDefault().post(new EventMessage("RELOAD_FAMILY_DATA"));
                            finish();
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            super.onFailure(call, t);
                            hideLoading();
                        }

                        @Override
                        public void onFail(Call call, Response response) {
                            super.onFail(call, response);
                            hideLoading();
                        }
                    });
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }
}

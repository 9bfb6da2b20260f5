/*
 * Collects a phone number, typed or picked from the contact list, and adds that person as a member
 * of the family currently under management. The save button in the title bar checks the number,
 * then addMember calls NetManager with the managed family's id, the number and the master switch
 * as "1" or "0", showing a loading indicator until the callback returns. A text watcher swaps the
 * clear and contact icons so only one shows at a time. On success a RELOAD_FAMILY_CHILDREN event
 * lets other screens reload the member list before this one closes.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.CustomEditText;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class FamilyAddMemberActivity extends BaseActivity{
    /*控件定义*/
    private CustomEditText family_add_member_number;
    private ImageView family_add_member_clear;
    private ImageView family_add_member_contact;
    private HorizontalTitleLayout titleLayout;
    /**
     * Its checked state is read only at submit time and sent as "1" when on, "0" when off.
     */
    private Switch master_switch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_add_member);
        initView();
        initListener();
    }

    /*控件初始化*/
    public void initView() {
        family_add_member_number = findViewById(R.id.family_add_member_number);
        family_add_member_clear = findViewById(R.id.family_add_member_clear);
        family_add_member_contact = findViewById(R.id.family_add_member_contact);
        titleLayout = findViewById(R.id.titleLayout);
        master_switch = findViewById(R.id.master_switch);
    }

    /*事件绑定*/
    public void initListener() {
        titleLayout.setRightOnclick(v -> {
            String number = family_add_member_number.getText().toString().trim();
            // Whitespace-only input trims to empty and is refused here.
            if (TextUtils.isEmpty(number)) {
                ToastManager.showToast(R.string.family_add_member_number_hint1);
                return;
            }
            // Adding oneself is refused by comparing against the logged-in username; with no
            // current user this check is skipped and the request still goes out.
            if (UserManager.getCurrentUser() != null) {
                if (UserManager.getCurrentUser().getUsername().equals(number)) {
                    ToastManager.showToast(R.string.family_add_member_number_err);
                    return;
                }
            }
            addMember(number);
        });

        family_add_member_clear.setOnClickListener(v -> {
            family_add_member_number.setText("");
        });

        family_add_member_contact.setOnClickListener(v -> {
            // Request code 1008 pairs with the check in onActivityResult.
            startActivityForResult(new Intent(this, ContactListActivity.class), 1008);
        });

        family_add_member_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the contact picker icon and any text shows the clear icon
                // instead; for example, typing one digit hides the contact icon and clearing the
                // field brings it back.
                if (TextUtils.isEmpty(family_add_member_number.getText().toString().trim())) {
                    family_add_member_clear.setVisibility(View.GONE);
                    family_add_member_contact.setVisibility(View.VISIBLE);
                } else {
                    family_add_member_clear.setVisibility(View.VISIBLE);
                    family_add_member_contact.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }


    public void addMember(String phone) {
        showLoading();
        // The family comes from FamilyManager.getManageFamily(), which must be set before this
        // screen opens; its numeric id is sent as a string.
        NetManager.addMember(FamilyManager.getManageFamily().getId() + "", phone,
                master_switch.isChecked() ? "1" : "0", new BaseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        hideLoading();
                        // Posted before finish so listeners reload as this screen closes; the
                        // toast after finish still shows because finish only schedules the close.
                        EventBus.getDefault().post(new EventMessage("RELOAD_FAMILY_CHILDREN"));
                        finish();
                        ToastManager.showToast(R.string.family_manage_add_member_hint);
                    }

                    @Override
                    public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                        // The base callback handles the failure first; this override only adds
                        // hiding the loader, in both the error-response and network-failure paths.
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

    public static void startIntent(Context context) {
        context.startActivity(new Intent(context, FamilyAddMemberActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 8001 for request 1008 fills the field; any other result leaves it
        // unchanged.
        if (requestCode == 1008 && resultCode == 8001) {
            String number = data.getStringExtra("number");
            family_add_member_number.setText(number);
            // Puts the cursor after the inserted number.
            family_add_member_number.setSelection(number.length());
        }
    }
}

/*
 * Renames the family under management. The field starts with the current name, and the title bar's
 * right text is recolored as the user types: one color while the text equals the stored name and
 * another once it differs. Saving checks the new name and calls NetManager; on success the local
 * Family object is renamed and FAMILY_NAME_CHANGE is posted so other screens can redraw. The clear
 * button goes through the activity's own onClick.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.CustomEditText;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class FamilyEditActivity extends BaseActivity implements View.OnClickListener{
    private CustomEditText family_edit_name_edt;

    private ConstraintLayout family_edit_clear_iv;

    private HorizontalTitleLayout titleLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_edit);
        initView ();
        initListener();
    }

    /*控件初始化*/
    public void initView () {
        family_edit_name_edt = findViewById(R.id.family_edit_name_edt);
        family_edit_clear_iv = findViewById(R.id.family_edit_clear_iv);
        titleLayout = findViewById(R.id.titleLayout);
        // Filled before initListener adds the text watcher, so this initial text does not run the
        // watcher's recoloring.
        if (FamilyManager.getManageFamily() != null){
            family_edit_name_edt.setText(FamilyManager.getManageFamily().getName());
            if (!TextUtils.isEmpty(FamilyManager.getManageFamily().getName())){
                // Starts in the same color the watcher uses while the text equals the stored name.
                titleLayout.setRightBackTextColor(Color.parseColor("#A3A4AF"));
            }
        }
    }

    /* 事件监听注册 */
    public void initListener () {
        family_edit_clear_iv.setOnClickListener(this);
        titleLayout.setRightOnclick(v -> {
            String name = family_edit_name_edt.getText().toString().trim();
            // An unchanged name is a silent no-op: no request is sent and no message is shown.
            if (name.equals(FamilyManager.getManageFamily().getName())) return;
            if(TextUtils.isEmpty(name)){
                ToastManager.showToast(R.string.family_manage_add_name_hint);
                return;
            }
            // Names rejected by FamilyManager.familyNameValid are refused with the
            // family_manage_add_name_same message.
            if (!FamilyManager.familyNameValid(name)) {
                ToastManager.showToast(R.string.family_manage_add_name_same);
                return;
            }
            editFamilyName(name);

        });

        family_edit_name_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so "Home " compares equal to a stored "Home" and keeps the unchanged
                // color.
                String name = family_edit_name_edt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    family_edit_clear_iv.setVisibility(View.GONE);
                } else {
                    family_edit_clear_iv.setVisibility(View.VISIBLE);
                }
                if (name.equals(FamilyManager.getManageFamily().getName())) {
                    titleLayout.setRightBackTextColor(Color.parseColor("#A3A4AF"));
                } else {
                    titleLayout.setRightBackTextColor(Color.parseColor("#FF9213"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

    }

    public void editFamilyName(String familyName) {
        showLoading();
        // The id is sent as a string; familyName is captured by the callback and written locally
        // only after the server accepts it.
        NetManager.editFamilyName(FamilyManager.getManageFamily().getId() + "", familyName, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                finish();
                hideLoading();
                ToastManager.showToast(baseResult.getInfo());
                // The shared Family object is changed in place, so screens holding it show the new
                // name once they redraw on the event.
                FamilyManager.getManageFamily().setName(familyName);
                EventBus.getDefault().post(new EventMessage("FAMILY_NAME_CHANGE"));
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                // Failure handling is left to the base callback; the name in FamilyManager stays
                // as it was.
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
        context.startActivity(new Intent(context, FamilyEditActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The only view registered with this listener.
            case R.id.family_edit_clear_iv:
                family_edit_name_edt.setText("");
                break;
        }
    }
}

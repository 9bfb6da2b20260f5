/*
 * Lets the current user rename themselves. The field starts with the current name, and the title
 * bar's right action checks the trimmed text and sends it to the server. On success the local user
 * is updated and a RELOAD_MEMBER_NAME event is posted. A clear button empties the field, and a
 * text watcher hides that button while the trimmed text is empty. initView must run before
 * initListener, because the listeners use the views it looks up.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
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

/**
 * 编辑成员信息页面
 */
public class MemberEditActivity extends BaseActivity implements View.OnClickListener {

    private CustomEditText member_edit_name_edt;
    private ConstraintLayout member_edit_clear_iv;
    private HorizontalTitleLayout titleLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_edit);
        initView();
        initListener();
    }

    /**
     * 初始化View
     */
    public void initView() {
        member_edit_name_edt = (CustomEditText) findViewById(R.id.member_edit_name_edt);
        member_edit_clear_iv = (ConstraintLayout) findViewById(R.id.member_edit_clear_iv);
        titleLayout = findViewById(R.id.titleLayout);
        // The text watcher is only attached later in initListener, so this prefill does not change
        // the clear button's visibility. Its first state comes from the layout.
        member_edit_name_edt.setText(UserManager.getCurrentUser().getName());
    }

    /**
     * 初始化监听器
     */
    public void initListener() {
        member_edit_clear_iv.setOnClickListener(this);
        titleLayout.setRightOnclick(view -> {
            // Trimming rejects names made only of spaces and strips padding, so " Bob " is sent as
            // "Bob".
            String newName = member_edit_name_edt.getText().toString().trim();
            if (TextUtils.isEmpty(newName)) {
                ToastManager.showToast(R.string.member_edit_name_hint);
                return;
            }
            // Only a non-empty trimmed name reaches the network call.
            editMemberName(newName);
        });
        member_edit_name_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s and trims it, so typing "   " keeps the
                // clear button hidden.
                if (TextUtils.isEmpty(member_edit_name_edt.getText().toString().trim())) {
                    member_edit_clear_iv.setVisibility(View.GONE);
                } else {
                    member_edit_clear_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 修改成员名称
     */
    public void editMemberName(String newName) {
        // The loading indicator stays up until one of the three callbacks below hides it.
        showLoading();
        // The user id is turned into a string by concatenation, so 42 becomes "42".
        NetManager.editUserName(UserManager.getCurrentUserId() + "", newName, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                finish();
                hideLoading();
                ToastManager.showToast(response.getInfo());
                // The local name changes only after the server accepts it, so any failure path
                // leaves the cached user unchanged.
                UserManager.getCurrentUser().setName(newName);
                // Posted after the local update, so subscribers that reload the name read the new
                // value.
                EventBus.getDefault().post(new EventMessage("RELOAD_MEMBER_NAME"));
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                // Keeps BaseCallback's default handling for an unsuccessful response, then clears
                // the loading state so the user can try again.
                super.onFail(call, response);
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Same as above for a transport failure, where no response arrived.
                super.onFailure(call, t);
                hideLoading();
            }
        });
    }

    /**
     * 启动
     */
    public static void startIntent(Context context) {
        // No extras are passed, because the screen reads the name from UserManager.
        context.startActivity(new Intent(context, MemberEditActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_edit_clear_iv:
                // Setting empty text fires onTextChanged, which hides this clear button again.
                member_edit_name_edt.setText("");
                break;
            default:
                break;
        }
    }
}

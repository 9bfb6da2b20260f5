/*
 * Renames a gateway. The screen is opened with the gateway's id and current name as extras, and
 * the user edits the name. The title bar's right action sends the new name to the server through
 * NetManager. On success, other screens are told through an EventBus message, and the caller
 * receives the new name as the activity result.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class EditGatewayActivity extends BaseActivity {

    private HorizontalTitleLayout titleLayout;
    private EditText etGatewayName;
    private String name;
    private int id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_gateway);
        // getIntentData must run before initUI because initUI prefills the text field from the
        // name it reads.
        getIntentData();
        initUI();
    }

    private void getIntentData() {
        id = getIntent().getIntExtra("id", 0);
        name = getIntent().getStringExtra("name");
        // getIntExtra returns 0 when the extra is absent, so an id of 0 means no gateway was
        // given. finish only schedules closing, so initUI still runs afterwards.
        if (id == 0) {
            finish();
        }
    }

    private void initUI() {
        etGatewayName = findViewById(R.id.etGatewayName);
        etGatewayName.setText(name);
        titleLayout = findViewById(R.id.titleLayout);
        titleLayout.setRightOnclick(view -> {
            // This local shadows the name field, so the field keeps the value passed in and the
            // trimmed input is what gets sent. Input that is only whitespace counts as empty.
            String name = etGatewayName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastManager.showToast(R.string.name_empty);
                return;
            }
            editName(name);
        });
    }

    private void editName(String name) {
        // Every callback path calls hideLoading first, so the loading indicator is dismissed
        // whether the request succeeds, is rejected or fails.
        showLoading();
        NetManager.editGatewayName(id, name, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                // The event carries no payload, so listeners only learn that some gateway name
                // changed.
                EventBus.getDefault().post(new EventMessage("GATEWAY_NAME_CHANGE"));
                Intent intent = new Intent();
                // Callers read the new name under the "name" key.
                intent.putExtra("name", name);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoading();
                super.onFailure(call, t);
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                hideLoading();
                super.onFail(call, response);
            }
        });
    }
}

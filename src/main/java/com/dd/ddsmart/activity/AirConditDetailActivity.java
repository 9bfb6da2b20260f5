/*
 * Renames an air conditioner identified by the "id" and "name" intent extras. Confirming checks
 * that the trimmed name is non-empty and calls NetManager.updateAirCond. Success posts
 * AIRCONDIT_NAME_CHANGE and finishes; failures hide the loading view and fall back to
 * BaseCallback's own handling.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AirConditDetailActivity extends BaseActivity implements View.OnClickListener {
    private HorizontalTitleLayout titleLayout;
    private EditText etName;
    private ImageView ivDelete;
    private String name;
    private int id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device);
        getIntentData();
        initUI();
    }

    private void getIntentData() {
        // Falls back to 0 when the "id" extra is missing.
        this.id = getIntent().getIntExtra("id", 0);
        this.name = getIntent().getStringExtra("name");
    }

    private void initUI() {
        etName = findViewById(R.id.etName);
        etName.setText(name);

        titleLayout = findViewById(R.id.titleLayout);
        ivDelete = findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(this);
        titleLayout.setRightOnclick(view -> {
            // This local name hides the field of the same name; only the edited text is sent.
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastManager.showToast(R.string.name_empty);
                return;
            }
            editName(id, name);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDelete:
                // The delete icon only clears the field; it does not remove the device.
                etName.setText("");
                break;
        }
    }


    private void editName(int id, String name) {
        // Every callback path below hides the loading view again before doing anything else.
        showLoading();
        NetManager.updateAirCond(id, name, new BaseCallback<JSONObject>() {
            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoading();
                super.onFailure(call, t);
            }

            @Override
            public void onSuccess(JSONObject response) {
                hideLoading();
                EventMessage eventMessage = new EventMessage("AIRCONDIT_NAME_CHANGE");
                EventBus.getDefault().post(eventMessage);
                finish();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                hideLoading();
                super.onFail(call, response);
            }

        });

    }
}

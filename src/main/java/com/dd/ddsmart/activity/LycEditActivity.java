/*
 * Lets the user rename or delete one device whose name, code and id arrive as extras of the
 * launching Intent. onCreate reads those extras, then initView fills the name field and wires the
 * title bar's right-hand save action and a text watcher, and initData wires the delete button.
 * Saving sends the trimmed name with the device code through NetManager.updateTeyitek, and
 * deleting sends the id through NetManager.deleteTeyitek. Either request closes the screen only on
 * success; failures fall through to the BaseCallback defaults and the screen stays open.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.TeyitekDeviceList;
import com.dd.ddsmart.shengbike.ui.activity.BaseActivity;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LycEditActivity extends BaseActivity implements View.OnClickListener {
    private EditText etName;
    private ImageView ivShow;
    private Button btnDeleteLyc;
    private HorizontalTitleLayout horizontalTitleLayout;
    private Context mContext;
    private List<TeyitekDeviceList.DataBean> teyitekDevices = new ArrayList<>();
    String deviceCode;
    String devicename;
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyc_edit);
        mContext = this;
        // getExtras returns null when the Intent carries no extras, so the next line would then
        // throw a NullPointerException; a missing "ID" key makes getInt return 0.
        Bundle bundle = getIntent().getExtras();
        devicename = bundle.getString("DEVICENAME");
        deviceCode = bundle.getString("DEVICECODE");
        id = bundle.getInt("ID");
        // The extras must be read first because initView puts devicename into the field, and
        // initView must run before initData because initData uses the btnDeleteLyc it looks up.
        initView();
        initData();
    }

    private void initView() {
        etName = findViewById(R.id.etName);
        etName.setText(devicename);
        ivShow = findViewById(R.id.ivShow);
        btnDeleteLyc = findViewById(R.id.btnDeleteLyc);
        horizontalTitleLayout = findViewById(R.id.title_layout);
        horizontalTitleLayout.setRightBackText(R.string.save, 0);
        horizontalTitleLayout.setRightBackTextColor(getResources().getColor(R.color.color_2EDAC0));
        // The right-hand text set above acts as the save button, and it is handled by
        // onRightClickListener below.
        horizontalTitleLayout.setRightOnclick(onRightClickListener);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty after trim, so "  " hides the clear icon
                // just as "" does.
                String phone = etName.getText().toString().trim();
                ivShow.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        btnDeleteLyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTeyitek(id);
            }
        });
    }

    // 修改特益设备名称
    public void updateTeyitek(String mac, String deviceName) {
        // On success the screen simply closes with no local state updated; onFail and onFailure
        // only delegate to super, so the user stays here to retry.
        NetManager.updateTeyitek(mac, deviceName, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });

    }

    // 删除特益设备
    public void deleteTeyitek(int id) {
        NetManager.deleteTeyitek(id, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // finish only schedules the close, so the log line still runs; a null
                    // jsonObject would throw there, and that exception is caught below.
                    finish();
                    Log.e("jsonObject", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });

    }

    private View.OnClickListener onRightClickListener = v -> {
        String name = etName.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            // The device code is passed as the mac argument of updateTeyitek.
            updateTeyitek(deviceCode, name);
        } else {
            // 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(mContext, "设备名称不能为空", 0).show();
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivShow) {
            // Clearing the text fires onTextChanged, which then hides ivShow because the field is
            // empty.
            etName.setText("");
        }
    }
}

/*
 * Shows the devices returned by NetManager.getByTeyitek for the last-used family in a two-column
 * grid, or a placeholder when there are none, and lets the user add a device by scanning a QR
 * code. The add button checks camera permission, then starts ZxingActivity for a result.
 * onActivityResult passes the scanned text to resolveQrCode, which cuts out a device code and asks
 * for confirmation in a dialog before addTeyitek registers it. Each successful add and each return
 * to the foreground fetch the list again.
 */
package com.dd.ddsmart.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.LycAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.TeyitekDeviceList;
import com.dd.ddsmart.utils.PermissionUtils;
import com.dd.ddsmart.widget.MAlertDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LycActivity extends com.dd.ddsmart.shengbike.ui.activity.BaseActivity {
    private Context mContext;
    /**
     * Request code for the scanner; onActivityResult acts only on results that carry it.
     */
    private final int REQUEST_CAPTURE=1;

    private List<TeyitekDeviceList.DataBean> teyitekDevices = new ArrayList<>();
    RecyclerView lsLyc;
    private LycAdapter adapter;
    private ConstraintLayout cl_no_data;
    private Button btnAddLyc;
    /**
     * Read once when the activity is created, so a family change while this screen is open is not
     * seen by the add and refresh calls that use this field.
     */
    String familyId = SPManager.getLastFamilyId()+"";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyc);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        lsLyc = findViewById(R.id.lsLyc);
        cl_no_data = findViewById(R.id.cl_no_data);
        btnAddLyc = findViewById(R.id.btnAddLyc );
    }

    private void initData() {
        // The request is started from a new thread, and its result arrives through the callback,
        // which is where the views are updated.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取疗养仓设备列表
                getByTeyitek(SPManager.getLastFamilyId()+"");
            }
        }).start();

        // Two columns per row in the device grid.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        lsLyc.setLayoutManager(manager);

        btnAddLyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions();
            }
        });
    }

    /**
     * 获取疗养仓设备列表
     *
     * @param familyId familyId
     */
    public void getByTeyitek(String familyId) {
        NetManager.getByTeyitek(familyId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Parse errors are caught and printed, leaving the views as they were.
                try {
                    TeyitekDeviceList teyitekBean = new Gson().fromJson(jsonObject.toString(), TeyitekDeviceList.class);
                    // A null data list and an empty one both show the placeholder; only a
                    // non-empty list gets a new adapter built from it.
                    if (null != teyitekBean.getData()) {
                        teyitekDevices = teyitekBean.getData();
                        if (teyitekDevices.size() > 0) {
                            adapter = new LycAdapter(mContext, teyitekDevices);
                            lsLyc.setAdapter(adapter);
                            lsLyc.setVisibility(View.VISIBLE);
                            cl_no_data.setVisibility(View.GONE);
                        }else{
                            lsLyc.setVisibility(View.GONE);
                            cl_no_data.setVisibility(View.VISIBLE);
                        }
                    }else{
                        lsLyc.setVisibility(View.GONE);
                        cl_no_data.setVisibility(View.VISIBLE);
                    }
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

    /**
     * 检查相机权限
     */
    private void checkPermissions() {
        // If the permission is already held, the scanner opens at once; both denial cases ask the
        // system again with request code 1000, which onRequestPermissionsResult matches.
        PermissionUtils.checkPermission(this, Manifest.permission.CAMERA, new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                startActivityForResult(new Intent(LycActivity.this, ZxingActivity.class),REQUEST_CAPTURE);
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                PermissionUtils.requestPermission(LycActivity.this, Manifest.permission.CAMERA, 1000);

            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                PermissionUtils.requestPermission(LycActivity.this, Manifest.permission.CAMERA, 1000);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the system dialog, a grant opens the scanner and either kind of refusal shows a
        // toast pointing to permission settings; a duration of 0 is Toast.LENGTH_SHORT.
        if (requestCode == 1000) {
            PermissionUtils.onRequestPermissionResult(this, Manifest.permission.CAMERA, grantResults, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    startActivityForResult(new Intent(LycActivity.this, ZxingActivity.class),REQUEST_CAPTURE);
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    Toast.makeText(mContext, "请在权限管理中开启相机权限", 0).show();
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    Toast.makeText(mContext, "请在权限管理中开启相机权限", 0).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            // A missing result intent or extras bundle, such as when the scanner is backed out of,
            // ends handling here without a message.
            if (data==null){
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle==null){
                return;
            }
            // result_type 1 carries the decoded text in result_string and 2 reports a failed scan;
            // any other value, including 0 for a missing key, is ignored.
            if (bundle.getInt("result_type")==1){
                resolveQrCode(bundle.getString("result_string"));
            }else if(bundle.getInt("result_type")==2){
                ToastManager.showToast(R.string.fail_scan_qr_code);
            }
        }
    }

    /**
     * 解析二维码
     *
     * @param qrCodeString 二维码字符串
     */
    private void resolveQrCode(String qrCodeString) {
        if (qrCodeString==null){
          ToastManager.showToast(R.string.fail_scan_qr_code);
            return;
        }

        try {
            // 设备编号取最后一个 "G" 及其后的内容
            if (qrCodeString.contains("wxGout")) {
                int data = qrCodeString.lastIndexOf("G");
                String deviceCode = qrCodeString.substring(data);
                Log.e("deviceCode", deviceCode);
                showBindLycDialog(deviceCode,familyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示绑定疗养仓对话框
     */
    private void  showBindLycDialog(String deviceCode, String familyId) {
        // Touching outside cannot dismiss the dialog, so the user must pick cancel or confirm;
        // only confirm calls addTeyitek, with the same code and family id.
        new MAlertDialog.Builder(mContext)
                .setTitle("确认添加?")
                .setMessage("系统扫描到疗养仓(" + deviceCode + ")设备，点击确认 可将此设备添加到设备列表中？")
                .setCanceledOnTouchOutside(false)
                .setNegativeButton(R.string.cancel,null)
                .setPositiveButton(R.string.ok,(dialog, which) -> {
                    dialog.dismiss();
                    addTeyitek(deviceCode,familyId);
                })
                .create()
                .show();
    }

    /**
     * 绑定
     *
     * @param deviceCode 设备id
     * @param familyId  家庭id
     */
    public void addTeyitek(String deviceCode, String familyId) {
        // The failure callbacks only defer to BaseCallback, so the list is refreshed only after a
        // successful add.
        NetManager.addTeyitek(deviceCode, familyId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    //添加成功后刷新列表
                    jumpLycActivity();
                }catch (Exception e){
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

    /**
     *  添加设备成功后刷新列表
     */
    private void  jumpLycActivity(){
     // Re-fetches with the familyId field, the same id used for the add.
     getByTeyitek(familyId);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so on first start the list is requested here as well as from
        // initData. It is requested again each time the screen returns to the foreground, such as
        // after the scanner closes.
        getByTeyitek(familyId);
    }
}

/*
 * Binds a gateway, identified by the "uuid" extra, to a family, either one the user already has or
 * a new one created in the same request. A toggle button switches between the two modes, and the
 * confirm handler checks the gateway name and then either the chosen family or the new family
 * name. Both network paths end in onAddGateway, which starts a LAN scan for the gateway, remembers
 * the family id, posts "RELOAD_FAMILY_DATA" on EventBus so other screens reload, and closes the
 * screen. A loading indicator is shown before each request and hidden on success and on both
 * failure callbacks.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.AddGatewayResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Family;
import com.dd.ddsmart.widget.MAlertDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class AddGatewayActivity extends BaseActivity implements View.OnClickListener {

    //选择家庭窗口显示type
    private final int TYPE_CHOOSE = 1;
    //创建家庭窗口显示type
    private final int TYPE_CREATE = 2;

    //家庭名字
    private TextView tvFamilyName;
    //网关名字
    private EditText etGatewayName;
    //选择家庭图片
    private ImageView ivChooseGateway;
    private ConstraintLayout layoutChoose;


    private Button btnChooseOrCreateFamily;
    private EditText etFamilyName;

    /**
     * Starts in choose mode; the toggle button flips it between TYPE_CHOOSE and TYPE_CREATE, and
     * the confirm handler reads it to pick the request.
     */
    private int type = TYPE_CHOOSE;
    /**
     * Stays null until the family dialog returns a choice, and confirm in choose mode refuses to
     * continue while it is null.
     */
    private Family choosedFamily;
    private String uuid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gateway);
        getIntentData();
        initUI();
    }

    private void getIntentData(){
        uuid = getIntent().getStringExtra("uuid");
    }

    private void initUI(){
        tvFamilyName = findViewById(R.id.tvFamilyName);
        tvFamilyName.setOnClickListener(this);
        etGatewayName = findViewById(R.id.etGatewayName);
        ivChooseGateway = findViewById(R.id.ivChooseGateway);
        btnChooseOrCreateFamily = findViewById(R.id.btnChooseOrCreateFamily);
        etFamilyName = findViewById(R.id.etFamilyName);
        layoutChoose = findViewById(R.id.layoutChoose);
        layoutChoose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layoutChoose:
                showChooseFamilyDialog();
                break;
            case R.id.btnChooseOrCreateFamily:
                // In choose mode the family label and picker icon are hidden and the name field
                // shown; the button then offers the other mode, so its text becomes "choose" while
                // creating and "create" while choosing.
                if(type == TYPE_CHOOSE){
                    tvFamilyName.setVisibility(View.GONE);
                    ivChooseGateway.setVisibility(View.GONE);
                    etFamilyName.setVisibility(View.VISIBLE);
                    btnChooseOrCreateFamily.setText(R.string.choose);
                    //切换为创建家庭
                    type = TYPE_CREATE;
                }else if(type == TYPE_CREATE){
                    tvFamilyName.setVisibility(View.VISIBLE);
                    ivChooseGateway.setVisibility(View.VISIBLE);
                    etFamilyName.setVisibility(View.GONE);
                    btnChooseOrCreateFamily.setText(R.string.create);
                    //切换为选择家庭
                    type = TYPE_CHOOSE;
                }
                break;
            case R.id.btnConfirm:
                //判断网关名字非空
                String gatewayName = etGatewayName.getText().toString().trim();
                if(TextUtils.isEmpty(gatewayName)){
                    //网关名字不能为空，请重新输入
                    ToastManager.showToast(R.string.name_empty);
                    return;
                }
                //添加网关到家庭

                if(type == TYPE_CHOOSE){
                    //选择现有家庭
                    if(choosedFamily == null){
                        //未选择家庭，请先选择家庭
                        ToastManager.showToast(R.string.family_not_choose);
                        return;
                    }
                    addGateway(uuid,gatewayName,choosedFamily.getId());
                }else if(type == TYPE_CREATE) {
                    //创建新家庭
                    String familyName = etFamilyName.getText().toString().trim();
                    if(TextUtils.isEmpty(familyName)){
                        //家庭名字不能为空，请输入名字
                        ToastManager.showToast(R.string.name_empty);
                        return;
                    }
                    // Creates the family under the current user, and the server's response
                    // supplies the new family id used afterwards.
                    addGatewayAndFamily(uuid,gatewayName, UserManager.getCurrentUserId(),familyName);
                }
                break;
        }
    }

    private void addGateway(String uuid, String name, int familyId){
        // Shows the loading indicator before the request; every callback below hides it first, so
        // it is cleared on success and on either kind of failure.
        showLoading();
        NetManager.addGateway(uuid, name, familyId, new BaseCallback() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                onAddGateway(familyId,uuid);
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                hideLoading();
                // After hiding the indicator, hands the error to BaseCallback's own handling.
                super.onFailure(call, e);
            }

            @Override
            public void onFail(Call call, Response response) {
                hideLoading();
                super.onFail(call, response);
            }
        });
    }

    private void addGatewayAndFamily(String uuid, String gatewayName, int userId, String familyName){
        showLoading();
        NetManager.addGatewayAndFamily(uuid, gatewayName, userId, familyName, new BaseCallback<AddGatewayResult>() {
            @Override
            public void onSuccess(AddGatewayResult data) {
                hideLoading();
                // Uses the family id from the response, because the family did not exist before
                // this request.
                onAddGateway(data.getFamilyId(),uuid);
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                hideLoading();
                super.onFailure(call, e);
            }

            @Override
            public void onFail(Call call, Response response) {
                hideLoading();
                super.onFail(call, response);
            }
        });
    }

    /**
     * Called only after the server accepts the gateway; the order below puts the scan, toast,
     * saved family id and reload event ahead of closing the screen.
     */
    private void onAddGateway(int familyId,String uuid){
        try {
            // Starts a LAN scan for the new gateway; an exception here is only printed, so the
            // success steps below still run.
            MqttManager.scanLAN(uuid,0);
        }catch (Exception e){
            e.printStackTrace();
        }

        //添加网关成功
        ToastManager.showToast(R.string.add_success);
        //保存最后选择的家庭ID
        SPManager.setLastFamilyId(familyId);
        // Tells subscribers to reload family data so the new gateway shows up elsewhere.
        EventBus.getDefault().post(new EventMessage("RELOAD_FAMILY_DATA"));
        //结束当前页
        finish();
    }

    private void showChooseFamilyDialog(){
        // Opens the chooser at the top of the screen and passes the picked item, cast to Family,
        // to onChooseGateway.
        MAlertDialog.getChooseDialog(Gravity.TOP, 2, result -> onChooseGateway((Family) result));
    }


    private void onChooseGateway(Family family){
        // Switches the label to the normal text colour and shows the chosen family's name in it.
        tvFamilyName.setTextColor(getResources().getColor(R.color.text_black));
        tvFamilyName.setText(family.getName());
        choosedFamily = family;
    }
}

/*
 * Screen for creating or editing one custom key of an IR remote, where a non-empty keyId from the
 * intent means edit mode. The name is typed by the user, while the code only arrives through an
 * IR_REMOTE_LEARN_CODE event after the study dialog sends a learn request over MQTT to the remote
 * found from irDeviceId. Confirm in the title bar checks the name and code, then calls the add or
 * edit network request. Its success callback updates the shared key list held by IrDeviceManager
 * and closes the screen. getIntentData must run before initView, because the view setup reads the
 * extras.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.IrDeviceCustom;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.widget.CustomEditText;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.MAlertDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class AddIrCustomKeyActivity extends BaseActivity implements View.OnClickListener {

    private HorizontalTitleLayout title_layout;
    private CustomEditText custom_key_name;
    private TextView custom_key_code;
    private IrRemote irRemote;
    /**
     * Filled from intent extras by getIntentData; keyId, keyName and keyCode are only set when the
     * screen is started through startEditIntent, so they stay null in add mode.
     */
    private String keyId,irDeviceId,keyName,keyCode;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive the learned code that follows a learn
        // request.
        setRegisterEventBus(true);
        setContentView(R.layout.activity_add_custom_ir_key);
        // Extras must be read first, because initView chooses between add and edit behaviour from
        // keyId and parses irDeviceId.
        getIntentData();
        initView();
        initListener();
    }

    public void initView() {
        custom_key_name = (CustomEditText) findViewById(R.id.custom_key_name);
        custom_key_code = (TextView) findViewById(R.id.custom_key_code);
        title_layout = (HorizontalTitleLayout)findViewById(R.id.title_layout);
        if (!TextUtils.isEmpty(keyId)){
            title_layout.setTitleContent(R.string.custom_ir_edit_key);
            custom_key_name.setText(keyName);
            // Places the cursor after the prefilled name, so a 5-character name puts it at index
            // 5.
            custom_key_name.setSelection(keyName.length());
            if (!TextUtils.isEmpty(keyCode)){
                custom_key_code.setText(keyCode);
            }
        }
        // irDeviceId must hold a decimal integer string, because Integer.parseInt throws
        // NumberFormatException for null or any other text. The remote found here is the target of
        // the learn request in onClick.
        irRemote = IrRemoteManager.findIrRemote(Integer.parseInt(irDeviceId));
    }

    public void initListener(){
        // Confirm starts hidden. In add mode it appears only once a code is learned; in edit mode
        // it appears at once if the key already has a code.
        title_layout.setRightBackText(R.string.confirm,View.GONE);
        if (!TextUtils.isEmpty(keyId)&&!TextUtils.isEmpty(keyCode)) {title_layout.setRightBackTextVis(View.VISIBLE);};
        title_layout.setRightOnclick(v->{
            String name = custom_key_name.getText().toString();
            String codes = custom_key_code.getText().toString();
            //判断名称是否为空
            if (TextUtils.isEmpty(name)){ToastManager.showToast(R.string.custom_ir_add_key_err);return;};
            //判断名称是否重复或者没修改
            if (!TextUtils.isEmpty(keyId)) {
                if (IrDeviceManager.isSameEditKeyName(name, keyId, codes)) {finish();return;};
            } else {if (IrDeviceManager.isSameKeyName(name)) {ToastManager.showToast(R.string.custom_ir_add_key_err1);return;};
            }
            //判断码值是否为空
            if (TextUtils.isEmpty(codes)){ToastManager.showToast(R.string.custom_ir_add_key_err2);return;};
            // Reaching here means the name and the code are both non-empty.
            if (!TextUtils.isEmpty(keyId)){
                editCustomKey(name,codes);
            }else{addCustomKey(name,codes);}
        });
    }

    /**
     * 添加自定义遥控按键
     **/
    public void addCustomKey(String name,String code){
        // The loading indicator is hidden on every path: success, server failure and transport
        // failure.
        showLoading();
        NetManager.addCustomKey(irDeviceId, name, code, new BaseCallback<String>() {
            @Override
            public void onSuccess(String id) {
                hideLoading();
                // The id returned by the server becomes the local key's id, so a later edit of
                // this key can find it by id in the cached list.
                IrDeviceCustom irDeviceCustom = new IrDeviceCustom();
                irDeviceCustom.setId(id);
                irDeviceCustom.setKeyName(name);
                irDeviceCustom.setCode(code);
                // The contains test relies on IrDeviceCustom equality to keep the cached list from
                // gaining the same key twice.
                if (!IrDeviceManager.getCustomList().contains(irDeviceCustom)){
                    IrDeviceManager.getCustomList().add(irDeviceCustom);
                }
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
     * 编辑自定义遥控按键
     **/
    public void editCustomKey(String name,String code){
        showLoading();
        NetManager.editCustomKey(keyId, name, code, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                // Only the first entry whose id equals keyId is updated in place, and the loop
                // stops there. On failure the list is untouched and the screen stays open.
                for (IrDeviceCustom custom: IrDeviceManager.getCustomList()){
                    if (custom.getId().equals(keyId)){
                        custom.setKeyName(name);
                        custom.setCode(code);
                        break;
                    }
                }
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        switch (message.getAction()){
            case "IR_REMOTE_LEARN_CODE":
                String learnCode = (String) message.get("learnCode","");
                // The learned code replaces any earlier one and makes confirm visible; confirm
                // still rejects an empty code.
                custom_key_code.setText(learnCode);
                title_layout.setRightBackTextVis(View.VISIBLE);
                break;
        }
    }

    /**
     * 添加自定义遥控按键
     * @param context
     * @param IrDeviceId   遥控器ID
     */
    public static void startIntent(Context context, String IrDeviceId) {
        // Add mode: only irDeviceId is passed, so keyId stays null in the new screen.
        Intent intent = new Intent(context, AddIrCustomKeyActivity.class);
        intent.putExtra("irDeviceId", IrDeviceId);
        context.startActivity(intent);
    }
    /**
     * 编辑自定义遥控按键
     * @param IrDeviceId   遥控器ID
     */
    public static void startEditIntent(Context context,String KeyId, String IrDeviceId, String KeyName, String KeyCode) {
        // Edit mode: a non-empty KeyId switches the screen to edit behaviour, and KeyName is
        // expected to be non-null because initView reads its length.
        Intent intent = new Intent(context, AddIrCustomKeyActivity.class);
        intent.putExtra("keyId", KeyId);
        intent.putExtra("irDeviceId", IrDeviceId);
        intent.putExtra("keyName", KeyName);
        intent.putExtra("keyCode", KeyCode);
        context.startActivity(intent);
    }
    public void getIntentData() {
        irDeviceId = getIntent().getStringExtra("irDeviceId");
        keyId = getIntent().getStringExtra("keyId");
        keyName = getIntent().getStringExtra("keyName");
        keyCode = getIntent().getStringExtra("keyCode");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // Only the study button is handled here. The tip dialog must be acknowledged before
            // the MQTT learn request is sent, and cancel sends nothing.
            case R.id.custom_key_study:
                MAlertDialog dialog = new MAlertDialog.Builder(this)
                        .setTitle(R.string.remind_msg)
                        .setMessage(R.string.custom_ir_tip1)
                        .setPositiveButton(R.string.btn_i_know, (dialog1, which) -> {
                            dialog1.dismiss();
                            // Exceptions from the MQTT learn request are printed and shown to the
                            // user in a toast.
                            try {
                                MqttManager.irRemoteLearn(irRemote);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastManager.showToast(R.string.operate_fail);
                            }
                        }).setNegativeButton(R.string.cancel, null).create();
                dialog.setGravity(Gravity.BOTTOM);
                dialog.setWidthType(FrameLayout.LayoutParams.WRAP_CONTENT);
                dialog.show();
                break;
        }
    }

}

/*
 * Fast-match flow for adding an IR device to the current IR remote. Picking a device type in the
 * grid stores its id in matchTid and asks the remote over MQTT to match. The remote's answer
 * arrives as an IR_REMOTE_MATCH_CODE event, which IrRemoteManager turns into candidate models, and
 * a network request then fills in each candidate's power code. Tapping a candidate sends that code
 * to the remote for a live test. Confirm passes matchTid and the chosen model id to
 * AddIrDeviceNameActivity, whose ADD_IR_DEVICE_COMPLIETE event closes this screen.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.FastMatchModeAdapter;
import com.dd.ddsmart.adapter.FastMatchTypeAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.IrDeviceAdd;
import com.dd.ddsmart.model.IrDeviceOperate;
import com.dd.ddsmart.model.RemoteMatch;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AddIrDeviceFastMatchActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView fast_ir_type_list,fast_ir_mode_list;
    private HorizontalTitleLayout layout_title;
    private List<IrDeviceAdd> adds;
    private FastMatchTypeAdapter adapter;
    /**
     * Id of the selected device type, used when turning a match code into candidates and passed as
     * text to the naming screen.
     */
    private int matchTid;
    private FastMatchModeAdapter modeAdapter;
    /**
     * Shared by reference with modeAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<RemoteMatch> list = new ArrayList<>();
    /**
     * The candidate last tapped; it is null until the user taps one, and confirm is blocked while
     * it is null.
     */
    private RemoteMatch remoteMatch;
    private TextView fast_ir_no_data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRegisterEventBus(true);
        setContentView(R.layout.activity_add_ir_device_fast_match);
        setRegisterEventBus(true);
        initView();
        initData();
        initListener();
    }

    public void initView(){
        layout_title = (HorizontalTitleLayout)findViewById(R.id.layout_title);
        fast_ir_type_list = (RecyclerView)findViewById(R.id.fast_ir_type_list);
        fast_ir_mode_list = (RecyclerView)findViewById(R.id.fast_ir_mode_list);
        fast_ir_no_data = (TextView)findViewById(R.id.fast_ir_no_data);
    }

    public void initData(){
        adds = IrDeviceManager.generateIrAddFastData(this);
        layout_title.setTitleContent(IrRemoteManager.getCurrentIrRemote().getName());
        layout_title.setRightImgSrc(IrRemoteManager.getCurrentOnline() ? R.mipmap.remote_on : R.mipmap.remote_off);
        adapter = new FastMatchTypeAdapter(this, adds);
        // Two rows laid out horizontally, so the type list scrolls sideways.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        fast_ir_type_list.setLayoutManager(manager);
        fast_ir_type_list.setAdapter(adapter);

        modeAdapter = new FastMatchModeAdapter(this, list);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        fast_ir_mode_list.setLayoutManager(manager2);
        fast_ir_mode_list.setAdapter(modeAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        switch (message.getAction()) {
            case "IR_REMOTE_MATCH_CODE":
                // Candidates are rebuilt from the reported code and the selected type. If none
                // come back, no power-code request is made and the no-data text is shown instead
                // of the mode list.
                String matchCode = (String) message.get("matchCode", "");
                list.clear();
                remoteMatch = null;
                list.addAll(IrRemoteManager.getID(this, matchCode, matchTid));
                modeAdapter.notifyDataSetChanged();
                if (list.size() > 0) {
                    getPwoerCode(IrRemoteManager.getPowerParams(list));
                } else {
                    fast_ir_no_data.setVisibility(View.VISIBLE);
                    fast_ir_mode_list.setVisibility(View.GONE);
                }
                break;
            case "ADD_IR_DEVICE_COMPLIETE":
                finish();
                break;
            case "IR_REMOTE_CHANGE":
                // Keeps the online icon in step with the remote when its state changes while this
                // screen is open.
                layout_title.setRightImgSrc(IrRemoteManager.getCurrentOnline() ? R.mipmap.remote_on : R.mipmap.remote_off);
                break;
        }
    }

    /**
     * 请求匹配型号的码值并更新列表
     */
    public void getPwoerCode(JSONObject jsonObject){
        NetManager.getPowerCode(jsonObject, new BaseCallback<List<RemoteMatch>>() {
            @Override
            public void onSuccess(List<RemoteMatch> remoteMatches) {
                // Each returned match is joined to local candidates by concatenating device_id and
                // m_keyfile and comparing the result with the returned modelId. For example,
                // device_id 12 and m_keyfile ab give 12ab. A candidate with no returned match
                // keeps whatever code getID gave it.
                for (RemoteMatch match1: remoteMatches){
                    for (RemoteMatch match: list ){
                        if ((match.getDevice_id()+match.getM_keyfile()).equals(match1.getModelId())){
                            match.setCode(match1.getCode());
                            match.setModelId(match1.getModelId());
                        }
                    }
                }
                // The no-data text is swapped for the list only when there are candidates, and the
                // adapter is refreshed after the codes are filled in.
                if (list.size() > 0){
                    fast_ir_no_data.setVisibility(View.GONE);
                    fast_ir_mode_list.setVisibility(View.VISIBLE);
                    modeAdapter.notifyDataSetChanged();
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

    public void initListener(){
        //快速匹配设备类型选择
        adapter.setOnItemClickListener(position -> {
            // An offline remote cannot match, so the tap is refused before any selection changes.
            if (!IrRemoteManager.getCurrentOnline()){ToastManager.showToast(R.string.remote_offline);return;};
            //选择设备类型
            for (IrDeviceAdd add: adds){
                add.setChecked(false);
            }
            adds.get(position).setChecked(true);
            matchTid = adds.get(position).getId();
            adapter.notifyDataSetChanged();
            try {
                // Starts matching on the remote, and the result comes back later as
                // IR_REMOTE_MATCH_CODE. JSON or MQTT errors are only printed, and the new type
                // stays selected.
                MqttManager.irRemoteMatch(IrRemoteManager.getCurrentIrRemote());
                ToastManager.showLongToast(R.string.ir_match_data);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        });

        modeAdapter.setOnItemClickListener(position -> {
            // Single selection again; the chosen candidate is kept in remoteMatch for confirm.
            for (RemoteMatch match: list){
                match.setChecked(false);
            }
            remoteMatch = list.get(position);
            remoteMatch.setChecked(true);
            modeAdapter.notifyDataSetChanged();
            //点击品牌，发送开机码测试
            if (!TextUtils.isEmpty(remoteMatch.getCode())){
                MqttManager.operate(new IrDeviceOperate(IrRemoteManager.getCurrentIrRemote(),remoteMatch.getCode()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.confirm:
                // Confirm needs a chosen candidate that carries a code, because its model id is
                // what the naming screen registers.
                if (remoteMatch == null || TextUtils.isEmpty(remoteMatch.getCode())){ToastManager.showToast(R.string.ir_match_brand);return;}
                boolean checked = false;
                // Also requires at least one candidate in the current list to be marked checked.
                for (RemoteMatch match: list) {if (match.isChecked()){checked = true;}}
                if (!checked) {ToastManager.showToast(R.string.ir_match_brand_one);return;};
                //跳到给新设备命名
                AddIrDeviceNameActivity.startIntent(this,matchTid+"",remoteMatch.getModelId());
                break;
        }
    }
}

/*
 * Lets the user pick devices of the family's gateways, IR blasters and central air conditioners.
 * Extras: "type" 1 scene (several, confirmed from the title bar, kept in
 * SelectManager.getChoosedDevice()), 2 executor, 3 key, 4 condition (one, returned at once);
 * "clear" drops the earlier selection; "exceptMac"/"exceptIndex" leave one device out; "uuid"
 * keeps to one gateway. A single pick returns RESULT_OK with "devType" (1 plain device, 2 IR
 * appliance, 3 central AC unit), "id" and "mac", and stays the only selected item, so
 * GatewayManager.getSelectDevice() or IrRemoteManager.getSelectIr() hold it.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.ChooseDeviceAdapter;
import com.dd.ddsmart.biz.Selectable;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.SelectManager;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import java.util.ArrayList;
import java.util.List;

public class PickDeviceActivity extends BaseActivity {
    public static final int TYPE_SCENE = 1;
    public static final int TYPE_EXECUTOR = 2;
    public static final int TYPE_KEY = 3;
    public static final int TYPE_CONDITION = 4;

    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_device);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", TYPE_SCENE);
        if (intent.getBooleanExtra("clear", false)) {
            clearSelect();
        }

        List<Object> devices;
        String uuid = intent.getStringExtra("uuid");
        if (type == TYPE_CONDITION) {
            devices = GatewayManager.getConditionDevice();
        } else if (type == TYPE_SCENE) {
            devices = uuid != null ? GatewayManager.getSceneDevice(uuid) : GatewayManager.getSceneDevice();
        } else {
            devices = uuid != null ? GatewayManager.getComboDevice(uuid) : GatewayManager.getComboDevice();
        }
        if (devices == null) {
            devices = new ArrayList<>();
        }
        except(devices, intent.getStringExtra("exceptMac"), intent.getIntExtra("exceptIndex", -1));
        // IR appliances and central AC units can be run, not watched or bound to a key
        boolean appliances = type == TYPE_SCENE || type == TYPE_EXECUTOR;
        List<Object> irDevices = appliances ? IrRemoteManager.getComboIrDevice() : new ArrayList<>();
        List<Object> airCondits = appliances ? new ArrayList<>(GatewayManager.getAllAirCondit()) : new ArrayList<>();

        HorizontalTitleLayout titleLayout = findViewById(R.id.titleLayout);
        if (type == TYPE_SCENE) {
            titleLayout.setRightBackText(R.string.confirm);
            titleLayout.setRightOnclick(v -> {
                setResult(RESULT_OK);
                finish();
            });
        }

        RecyclerView rvDevice = findViewById(R.id.rvDevice);
        rvDevice.setLayoutManager(new LinearLayoutManager(this));
        // The adapter calls these before it flips the row's selection and adds it to
        // SelectManager, so a single pick clears everything first and the row ends up the only
        // one selected.
        ChooseDeviceAdapter adapter = new ChooseDeviceAdapter(devices, irDevices, airCondits, this) {
            @Override
            public void onChooseDev(BaseDevice baseDevice) {
                pickOne(1, baseDevice.getId(), baseDevice.getMac());
            }

            @Override
            public void onChooseIr(IrDevice irDevice) {
                pickOne(2, irDevice.getId(), irDevice.getIrRemote().getMac());
            }

            @Override
            public void onChooseAirData(AirConditBean.DataBean.AirConditionerInsideListBean bean) {
                pickOne(3, bean.getId(), bean.getBaseDevice() != null ? bean.getBaseDevice().getMac() : null);
            }
        };
        rvDevice.setAdapter(adapter);
        ConstraintLayout layoutNoData = findViewById(R.id.layoutNoData);
        layoutNoData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        rvDevice.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    private void pickOne(int devType, int id, String mac) {
        if (type == TYPE_SCENE) {
            return;
        }
        clearSelect();
        Intent data = new Intent();
        data.putExtra("devType", devType);
        data.putExtra("id", id);
        data.putExtra("mac", mac);
        setResult(RESULT_OK, data);
        finish();
    }

    private static void clearSelect() {
        GatewayManager.clearSelect();
        IrRemoteManager.clearSelect();
        for (Object o : GatewayManager.getAllAirCondit()) {
            if (o instanceof Selectable) {
                ((Selectable) o).setSelect(false);
            }
        }
        SelectManager.clearSelect();
    }

    /** Leaves out the device with this mac and index, and its gateway when nothing else is left under it. */
    private static void except(List<Object> devices, String mac, int index) {
        if (mac == null) {
            return;
        }
        for (int i = devices.size() - 1; i >= 0; i--) {
            Object o = devices.get(i);
            if (o instanceof BaseDevice && mac.equals(((BaseDevice) o).getMac()) && ((BaseDevice) o).getDevIndex() == index) {
                devices.remove(i);
            }
        }
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (devices.get(i) instanceof Gateway && (i + 1 == devices.size() || devices.get(i + 1) instanceof Gateway)) {
                devices.remove(i);
            }
        }
    }
}

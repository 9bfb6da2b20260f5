/*
 * Creates or edits a scene, which groups device actions under a name and a picture. In add mode a
 * fresh MultiScene is filled. In edit mode the existing scene is loaded into the
 * SceneDeviceAdapter and copied into SelectManager's shared selection lists. The user then picks
 * devices, a picture and per-device settings on sub-screens, whose results return through
 * onActivityResult. Saving from the title bar gathers the adapter's ordinary, infrared and
 * air-conditioner actions into one child Scene keyed by the first online gateway's uuid and sends
 * it over MQTT, deleting the old children first when editing.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.Selectable;
import com.dd.ddsmart.adapter.SceneDeviceAdapter;
import com.dd.ddsmart.biz.manager.AirConditionManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteOperatorManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.biz.manager.SelectManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.greendao.DbManager;
import com.dd.ddsmart.greendao.mode.AirDataInfo;
import com.dd.ddsmart.greendao.mode.LightBean;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.AirConditDeviceOperate;
import com.dd.ddsmart.model.AirIndexModel;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrDeviceOperate;
import com.dd.ddsmart.model.MultiScene;
import com.dd.ddsmart.model.Scene;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class EditSceneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the values of the "type" extra; when the extra is missing, add mode is assumed.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_EDIT = 2;
    private RecyclerView rvDevice;
    private SceneDeviceAdapter sceneDeviceAdapter;
    private HorizontalTitleLayout titleLayout;
    private EditText etSceneName;
    private TextView tvScenePic;
    private ImageView ivScenePic;
    private TextView tvSceneDevice;
    private MultiScene multiScene;
    /**
     * Zero-based picture index as used by SceneManager.getScenePic; it is stored on the scene as
     * pic + 1.
     */
    private int pic;
    private int type;

    /**
     * Request codes that let onActivityResult tell the sub-screens' results apart.
     */
    private final int REQUEST_CHOOSE_PIC = 1;
    private final int REQUEST_CHOOSE_DEV = 2;
    private final int REQUEST_EDIT_CODE = 3;
    private final int REQUEST_EDIT_LIGHT = 4;
    private final int REQUEST_EDIT_AIRCONDIT = 5;

    /**
     * Counts device picks that returned RESULT_OK. In add mode, only the first pick asks the
     * picker to clear the shared selection.
     */
    private int chooseDevCount = 0;
    /**
     * Set by addScene when the MQTT add call throws, so the save handler keeps the screen open.
     */
    private boolean addSceneFailed;
    List<Object> dataBeanObjects = new ArrayList<>();
    static List<Object> zyktDevices = new ArrayList<>();
    List<AirConditBean.DataBean.GatewayEquipmentBean> gatewayEquipmentBeans;
    //空调内机
    List<AirConditBean.DataBean.AirConditionerInsideListBean> airConditListBeans;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_scene);
        // initUI has to run first because getIntentData writes into the title, picture view and
        // adapter that initUI creates.
        initUI();
        getIntentData();
    }

    private void initUI() {
        rvDevice = findViewById(R.id.rvDevice);
        titleLayout = findViewById(R.id.titleLayout);
        titleLayout.setRightOnclick(view -> {
            String sceneName = etSceneName.getText().toString().trim();
            if (TextUtils.isEmpty(sceneName)) {
                ToastManager.showToast(R.string.name_empty);
                return;
            }

            // A non-null result is treated as a clash with another local scene; multiScene is
            // passed along with the name.
            if (SceneManager.getScene(sceneName, multiScene) != null) {
                ToastManager.showToast(R.string.scene_same_name_local);
                return;
            }

            // The gateway is chosen before any actions are gathered, and its uuid becomes the key
            // of the single child scene that all actions go into.
            Gateway gateway = GatewayManager.getFirstOnlineGateway();
            if (gateway == null) {
                ToastManager.showLongToast(R.string.gateway_offline);
                return;
            }


            try {

                // Add mode fills multiScene itself. Edit mode builds a new scene with no children
                // and keeps a full copy of the original so its children can be deleted afterwards.
                MultiScene scene = null;
                MultiScene oldScene = null;
                switch (type) {
                    case TYPE_ADD:
                        scene = multiScene;
                        break;
                    case TYPE_EDIT:
                        scene = multiScene.cloneWithoutScenes();
                        oldScene = multiScene.clone();
                        break;
                }
                scene.setName(sceneName);
                // Converts the zero-based index to the stored value; for example, picture index 2
                // is saved as 3.
                scene.setPic(pic + 1);

                List<DeviceOperate> deviceOperates = sceneDeviceAdapter.getDeviceList();
                if (!deviceOperates.isEmpty()) {
                    for (DeviceOperate operate : deviceOperates) {

                        // Actions whose device has no name are skipped, here and in the infrared
                        // and air-conditioner loops below.
                        if (operate.getDevice().getName() == null) {
                            continue;
                        }
                        //灯光保存修改
                        if (operate.getDevice().getType().equals("bulb_light")) {

                            // For bulb lights, the stored LightBean is looked up by MAC and its
                            // last change type is set to "0". This database write happens before
                            // the gateway online check below, for each bulb the loop reaches.
                            LightBean lightBean = DaoHelper.getHelper().queryLightBean(App.getApp()
                                    , operate.getDevice().getMac());
                            lightBean.setLastChangeType("0");
                            DbManager.getInstance().getDaoSession(EditSceneActivity.this).getLightBeanDao().update(lightBean);
                        }

                        // This check runs once per device action. Returning here also skips
                        // finish, so the screen stays open.
                        if (gateway.getOnline() == 0) {
                            ToastManager.showToast(R.string.gateway_offline);
                            return;
                        }
                        String key = gateway.getUuid();
                        // getScene looks up the child with this uuid, which is created on first
                        // use. The key never changes within this handler, so every action lands in
                        // the same child.
                        Scene child = scene.getScene(key);
                        if (child == null) {
                            child = new Scene();
                            child.setUuid(key);
                            scene.getScenes().add(child);
                        }
                        child.addDevice(operate);
                    }
                }
                List<IrDeviceOperate> irDeviceOperates = sceneDeviceAdapter.getIrDevices();
                if (!irDeviceOperates.isEmpty()) {
                    String key = gateway.getUuid();
                    for (IrDeviceOperate operate : irDeviceOperates) {
                        if (operate.getIrDevice().getName() == null)
                            continue;

                        Scene child = scene.getScene(key);
                        if (child == null) {
                            child = new Scene();
                            child.setUuid(key);
                            scene.getScenes().add(child);
                        }
                        child.addIr(operate);
                    }
                }

                List<AirConditDeviceOperate> airConditOperates = sceneDeviceAdapter.getAirCondits();
                if (!airConditOperates.isEmpty()) {
                    String key = gateway.getUuid();
                    for (AirConditDeviceOperate operate : airConditOperates) {
                        if (operate.getAirConditionerInsideListBean().getName() == null)
                            continue;

                        Scene child = scene.getScene(key);
                        if (child == null) {
                            child = new Scene();
                            child.setUuid(key);
                            scene.getScenes().add(child);
                        }
                        child.addAirCondits(operate);
                    }
                }

                // This list is empty when every action was skipped or none was chosen; nothing is
                // sent in that case.
                if (scene.getScenes().isEmpty()) {
                    ToastManager.showToast(R.string.not_choose_dev);
                    return;
                }
                // In edit mode the old children are removed before the new scene is added, so an
                // update is a delete followed by an add over MQTT.
                addSceneFailed = false;
                switch (type) {
                    case TYPE_ADD:
                        addScene(scene);
                        break;
                    case TYPE_EDIT:
                        deleteScene(oldScene);
                        addScene(scene);
                        break;
                }
                // finish is skipped when the add call threw, so the user can save again; a failed
                // delete is only printed by deleteScene.
                if (addSceneFailed) {
                    ToastManager.showLongToast(R.string.mqtt_exception);
                    return;
                }
                finish();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        });
        etSceneName = findViewById(R.id.etSceneName);
        tvScenePic = findViewById(R.id.tvScenePic);
        tvScenePic.setOnClickListener(this);
        tvSceneDevice = findViewById(R.id.tvSceneDevice);
        tvSceneDevice.setOnClickListener(this);
        ivScenePic = findViewById(R.id.ivScenePic);
        rvDevice.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with three empty lists, for ordinary, infrared and air-conditioner
        // actions. It reports edit requests through the overridden methods below.
        sceneDeviceAdapter = new SceneDeviceAdapter(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), this) {
            @Override
            public void requestEditCode(IrDeviceOperate deviceOperate) {
                // The infrared device id and its current description go to the key screen, whose
                // answer returns as REQUEST_EDIT_CODE with an "irId" extra.
                IrSceneSettingActivity.start(EditSceneActivity.this, deviceOperate.getIrDevice().getId(), deviceOperate.getIrDesc(), REQUEST_EDIT_CODE);
            }

            //调节灯光
            @Override
            public void requestEditLight(String mac, int devIndex) {
                // devIndex is the light's channel on its device, which BallbulbOfSceneActivity
                // looks the device up by.
                BallbulbOfSceneActivity.start(EditSceneActivity.this, mac, devIndex, REQUEST_EDIT_LIGHT);
            }

            @Override
            public void requestEditAirCondit(AirConditDeviceOperate airConditDeviceOperate) {
                //保存空调场景子场景列表
                AirConditionManager.setAirConOperateScene(airConditDeviceOperate);
                // Only the indoor unit's wai and nei values travel as extras; the action itself is
                // handed over through AirConditionManager just above.
                AirConditSceneActivity.start(EditSceneActivity.this, airConditDeviceOperate.getAirConditionerInsideListBean().getWai(), airConditDeviceOperate.getAirConditionerInsideListBean().getNei(), REQUEST_EDIT_AIRCONDIT);
            }
        };
        rvDevice.setAdapter(sceneDeviceAdapter);
        rvDevice.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
    }

    private void addScene(MultiScene multiScene) {
        // Only the first child is sent. That is enough because the save handler puts every action
        // into a single child.
        Scene scene = multiScene.getScenes().get(0);
        try {
            // SelectManager's shared list of chosen device actions is sent along with the child
            // scene.
            MqttManager.addScene(multiScene.getName(), multiScene.getPic(), scene, SelectManager.getChoosedDeviceOperate());
        } catch (Exception e) {
            e.printStackTrace();
            addSceneFailed = true;
        }
    }

    private void deleteScene(MultiScene multiScene) {
        // Each child is deleted separately, and a failure is printed while the loop continues with
        // the next child.
        for (int i = 0; i < multiScene.getScenes().size(); i++) {
            Scene scene = multiScene.getScenes().get(i);
            try {
                MqttManager.deleteScene(scene);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getIntentData() {
        type = getIntent().getIntExtra("type", TYPE_ADD);
        if (type == TYPE_ADD) {
            titleLayout.setTitleContent(R.string.add_scene);
            multiScene = new MultiScene();
            // New scenes start with stored picture 1, which matches index 0 shown below; the pic
            // field keeps its default of 0.
            multiScene.setPic(1);
            ivScenePic.setImageResource(SceneManager.getScenePic(0));
        } else if (type == TYPE_EDIT) {
            titleLayout.setTitleContent(R.string.edit_scene);
            String name = getIntent().getStringExtra("name");
            // -1 is the fallback when the extra is absent. The same value is used, together with
            // the name, to look up the scene and to choose the picture shown.
            pic = getIntent().getIntExtra("pic", -1);
            multiScene = SceneManager.getScene(name, pic);
            etSceneName.setText(name);
            ivScenePic.setImageResource(SceneManager.getScenePic(pic));
            // Ordinary actions are shown only if GatewayManager still knows the device's MAC,
            // while infrared and air-conditioner actions are shown as stored.
            sceneDeviceAdapter.setCompletedData(getDevices(multiScene), getIrDevices(multiScene), getAirConditDevices(multiScene));
            sceneDeviceAdapter.notifyDataSetChanged();
            // The shared selection is reset and refilled from the first child, so the picker opens
            // with this scene's devices already chosen.
            SelectManager.clearSelect();
            Scene scene = multiScene.getScenes().get(0);
            // The helper methods keep only actions for named devices, but the device objects added
            // to getChoosedDevice below are taken without that filter.
            SelectManager.getChoosedDeviceOperate().addAll(getEditDevice(scene.getDevices()));
            List<Selectable> dats = new ArrayList<>();
            for (DeviceOperate operate : scene.getDevices()) {
                dats.add(operate.getDevice());
            }
            SelectManager.getChoosedDevice().addAll(dats);
            SelectManager.getChoosedDeviceOperate().addAll(getIrEditDevice(scene.getIrDevices()));
            List<IrDevice> dats2 = new ArrayList<>();
            for (IrDeviceOperate operate : scene.getIrDevices()) {
                dats2.add(operate.getIrDevice());
            }
            SelectManager.getChoosedDevice().addAll(dats2);

            SelectManager.getChoosedDeviceOperate().addAll(getAirConditDevice(scene.getAirCondits()));
            List<AirConditBean.DataBean.AirConditionerInsideListBean> dats3 = new ArrayList<>();
            for (AirConditDeviceOperate operate : scene.getAirCondits()) {
                dats3.add(operate.getAirConditionerInsideListBean());
            }
            SelectManager.getChoosedDevice().addAll(dats3);
        }
    }

    //不显示幽灵数据
    private List<DeviceOperate> getEditDevice(List<DeviceOperate> list) {
        List<DeviceOperate> datas = new ArrayList<>();
        for (DeviceOperate operate : list) {
            if (operate.getDevice().getName() != null) {
                datas.add(operate);
            }
        }
        return datas;
    }

    private List<IrDeviceOperate> getIrEditDevice(List<IrDeviceOperate> list) {
        List<IrDeviceOperate> datas = new ArrayList<>();
        for (IrDeviceOperate operate : list) {
            if (operate.getIrDevice().getName() != null) {
                datas.add(operate);
            }
        }
        return datas;
    }

    private List<AirConditDeviceOperate> getAirConditDevice(List<AirConditDeviceOperate> list) {
        List<AirConditDeviceOperate> datas = new ArrayList<>();
        for (AirConditDeviceOperate operate : list) {
            if (operate.getAirConditionerInsideListBean().getName() != null) {
                datas.add(operate);
            }
        }
        return datas;
    }

    /**
     * Collects ordinary actions from all children, keeping those whose MAC returns a non-null
     * device from GatewayManager.getDevice with 0 as the second argument.
     */
    private List<DeviceOperate> getDevices(MultiScene scene) {
        List<DeviceOperate> datas = new ArrayList<>();
        for (Scene scene1 : scene.getScenes()) {
            for (DeviceOperate operate : scene1.getDevices()) {
                if (GatewayManager.getDevice(operate.getDevice().getMac(), 0) != null) {
                    datas.add(operate);
                }
            }
        }
        return datas;
    }

    /**
     * Flattens the infrared actions of all children without filtering them.
     */
    private List<IrDeviceOperate> getIrDevices(MultiScene scene) {
        List<IrDeviceOperate> datas = new ArrayList<>();
        for (Scene scene1 : scene.getScenes()) {
            datas.addAll(scene1.getIrDevices());
        }
        return datas;
    }

    /**
     * Flattens the air-conditioner actions of all children without filtering them.
     */
    private List<AirConditDeviceOperate> getAirConditDevices(MultiScene scene) {
        List<AirConditDeviceOperate> datas = new ArrayList<>();
        for (Scene scene1 : scene.getScenes()) {
            datas.addAll(scene1.getAirCondits());
        }
        return datas;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvScenePic:
                startActivityForResult(ScenePicActivity.class, REQUEST_CHOOSE_PIC);
                break;
            case R.id.tvSceneDevice:
                Intent intent = new Intent(this, PickDeviceActivity.class);
                intent.putExtra("type", 1);
                switch (type) {
                    case TYPE_ADD:
                        // In add mode, "clear" is true only while chooseDevCount is 0. After one
                        // accepted pick (count 1) it becomes false, so earlier choices are kept.
                        intent.putExtra("clear", chooseDevCount >= 1 ? false : true);
                        break;
                    case TYPE_EDIT:
                        // Edit mode never clears, because getIntentData already filled the
                        // selection from the scene; selectData is called on the adapter before the
                        // picker opens.
                        intent.putExtra("clear", false);
                        sceneDeviceAdapter.selectData();
                        break;
                }
                startActivityForResult(intent, REQUEST_CHOOSE_DEV);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored before data is read; Android may deliver them with a null
        // intent.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CHOOSE_PIC:
                // 0 is the fallback index when the extra is missing.
                pic = data.getIntExtra("pic", 0);
                ivScenePic.setImageResource(SceneManager.getScenePic(pic));
                break;
            case REQUEST_CHOOSE_DEV:
                // The adapter is reset from SelectManager's chosen-device list rather than from
                // anything in the result intent.
                chooseDevCount++;
                List<Selectable> selects = SelectManager.getChoosedDevice();
                sceneDeviceAdapter.setData(selects);
                break;
            case REQUEST_EDIT_CODE:
                //设置按键
                int irId = data.getIntExtra("irId", 0);
                // The action is found by the returned irId; if none matches, handling ends without
                // a refresh.
                IrDeviceOperate operate = sceneDeviceAdapter.getIrDeviceOperate(irId);
                if (operate == null) return;
                String code = null;
                IrDevice irDevice = operate.getIrDevice();
                // type 1: air conditioner
                if (irDevice.getType() == 1) {
                    AirIndexModel index = (AirIndexModel) data.getSerializableExtra("index");
                    // The returned AirIndexModel is converted into an index for this device. That
                    // index, with the device id and model id as strings, selects the stored
                    // AirDataInfo.
                    operate.setIndex(IrRemoteOperatorManager.getAirIndex(index, irDevice));
                    AirDataInfo info = DaoHelper.getHelper().queryAir(this,
                            irDevice.getId() + "",
                            irDevice.getModelId(),
                            operate.getIndex() + "");
                    if (info != null) {
                        code = info.getCode();
                    }
                    // The description is updated even when no code was found.
                    operate.setIrDesc(IrDeviceManager.getIrDesc(index));
                }
                // The action's code changes only when a non-empty code was found, so otherwise it
                // keeps its previous code. Infrared devices of other types are only redrawn.
                if (!TextUtils.isEmpty(code)) {
                    operate.setCode(code);
                }
                sceneDeviceAdapter.notifyDataSetChanged();
                break;
            case REQUEST_EDIT_LIGHT:
                // Only redraws the list; nothing is read from the result intent for this request.
                sceneDeviceAdapter.notifyDataSetChanged();
                break;
            case REQUEST_EDIT_AIRCONDIT:
                sceneDeviceAdapter.notifyDataSetChanged();
                break;
        }
    }
}

/*
 * Shows the devices chosen for a scene as one flat, grouped RecyclerView list built from three
 * backing lists: ordinary devices under their Gateway, infrared devices under their IrRemote, and
 * air-conditioner indoor units under their GatewayEquipmentBean. Adapter positions run through
 * deviceList first, then irDevices, then zyktnjDevice, and getItemViewType, onBindViewHolder,
 * getItemCount and the row click handlers all depend on that order. setData merges a new selection
 * into the lists and records each operate in SelectManager, while setCompletedData appends
 * operates that were already built. Bound rows write switch changes straight back into the operate
 * objects, and subclasses receive edit requests through three abstract callbacks.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.Selectable;
import com.dd.ddsmart.biz.manager.AirConditionManager;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.IrRemoteOperatorManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.SelectManager;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.greendao.mode.AirDataInfo;
import com.dd.ddsmart.greendao.mode.LightBean;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.AirConditDeviceOperate;
import com.dd.ddsmart.model.AirIndexModel;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrDeviceOperate;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.utils.LightBeanDaoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class SceneDeviceAdapter extends RecyclerView.Adapter {
    /**
     * Gateway title rows, each followed by the DeviceOperate rows whose device belongs to that
     * gateway.
     */
    private List<Object> deviceList;
    /**
     * IrRemote title rows, each followed by the IrDeviceOperate rows for that remote.
     */
    private List<Object> irDevices;
    /**
     * GatewayEquipmentBean title rows, each followed by the AirConditDeviceOperate rows for that
     * equipment.
     */
    private List<Object> zyktnjDevice;
     /**
      * Set by the light-settings click handler to the tapped adapter position and returned by
      * getPosition; stays 0 until that icon is tapped.
      */
     int changePosition;
    /**
     * Title rows use types 0, 2 and 4 and operate rows use 1, 3 and 5; onCreateViewHolder maps the
     * first group to TitleViewHolder and the second group to ViewHolder.
     */
    private final int TYPE_GATEWAY = 0;
    private final int TYPE_DEVICE_OPERATE = 1;
    private final int TYPE_IR_REMOTE = 2;
    private final int TYPE_IR_DEVICE_OPERATE = 3;
    private final int TYPE_ZYKTKZQ = 4;
    private final int TYPE_ZYKTNJ = 5;
    private Context context;
    /**
     * These fields hold the light state read while binding a bulb_light row. Because they are
     * fields and not locals, a bulb with no stored row keeps the values left by the previously
     * bound bulb. The bulb switch listener also reads them when it is toggled, not when the row is
     * bound.
     */
    int level = 0;
    int temperature = 0;
    int hue = 0;
    int saturation = 0;
    int colorChange = 0;
     String lastChangeTpye;

    /**
     * The three lists are stored as passed, so later insertions and removals act on the caller's
     * list objects. Any of them may be null until setData swaps each null for an empty list.
     */
    public SceneDeviceAdapter(List deviceList, List site, List cold_air,Context context) {
        this.context = context;
        this.deviceList = deviceList;
        this.irDevices = site;
        this.zyktnjDevice = cold_air;

    }

    /**
     * Skips the Gateway title rows and returns a new list of the DeviceOperate rows in display
     * order. Changing the returned list leaves the adapter unchanged, but the operate objects
     * inside it are the same instances the rows edit.
     */
    public List<DeviceOperate> getDeviceList() {
        List<DeviceOperate> list = new ArrayList<>();
        for (Object object : deviceList) {
            if (object instanceof DeviceOperate) {
                list.add((DeviceOperate) object);
            }
        }
        return list;
    }

    /**
     * Returns a new list of only the IrDeviceOperate rows, in display order, without the IrRemote
     * titles.
     */
    public List<IrDeviceOperate> getIrDevices() {
        List<IrDeviceOperate> list = new ArrayList<>();
        for (Object object : irDevices) {
            if (object instanceof IrDeviceOperate) {
                list.add((IrDeviceOperate) object);
            }
        }
        return list;
    }

    /**
     * Returns a new list of only the AirConditDeviceOperate rows, in display order, without the
     * equipment titles.
     */
    public List<AirConditDeviceOperate> getAirCondits() {
        List<AirConditDeviceOperate> list = new ArrayList<>();
        for (Object object : zyktnjDevice) {
            if (object instanceof AirConditDeviceOperate) {
                list.add((AirConditDeviceOperate) object);
            }
        }
        return list;
    }

    /**
     * Compares the device by object identity, not by id, so a different BaseDevice instance
     * describing the same device counts as absent.
     */
    private boolean deviceContains(BaseDevice device) {
        for (Object object : deviceList) {
            if (object instanceof DeviceOperate && ((DeviceOperate) object).getDevice() == device) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts the operate at the end of its gateway's group. The gateway is matched by reference,
     * and offset counts the gateway itself plus every row after it. For example, with [G1, D1, G2,
     * D2] and an operate for G1: at i=0 index becomes 0 and offset 1, at i=1 offset becomes 2, and
     * at i=2 G2 ends the group, so the operate is inserted at 0+2, giving [G1, D1, new, G2, D2].
     * If no gateway matches, the gateway and then the operate are appended.
     */
    private void addDevice(DeviceOperate deviceOperate) {

        int index = -1;
        int offset = 0;
        for (int i = 0; i < deviceList.size(); i++) {
            Object object = deviceList.get(i);
            // Reaching the next title after the match means the group has ended. At this point
            // index + offset equals i, so the new row goes just before that title.
            if ((object instanceof Gateway || object instanceof IrRemote) && index != -1) {
                deviceList.add(index + offset, deviceOperate);
                return;
            }
            if (object instanceof Gateway) {
                if ((Gateway) object == deviceOperate.getDevice().getGateway()) {
                    index = i;
                    offset++;
                }
            } else {
                if (index != -1) {
                    offset++;
                }
            }
        }
        if (index == -1) {
            deviceList.add(deviceOperate.getDevice().getGateway());
            deviceList.add(deviceOperate);
        } else {
            // The matched group was the last one, so index + offset equals the list size and the
            // operate is appended.
            deviceList.add(index + offset, deviceOperate);
        }

    }

    /**
     * Unlike deviceContains, this compares infrared devices by id rather than by object identity.
     */
    private boolean irContains(IrDevice device) {
        for (Object object : irDevices) {
            if (object instanceof IrDeviceOperate && ((IrDeviceOperate) object).getIrDevice().getId() == device.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works the same way as addDevice, but groups are keyed by the IrRemote reference from
     * getIrRemote(). A missing group gets its title from the infrared device's own getIrRemote().
     */
    private void addIrDevice(IrDeviceOperate irDeviceOperate) {

        int index = -1;
        int offset = 0;
        for (int i = 0; i < irDevices.size(); i++) {
            Object object = irDevices.get(i);
            if ((object instanceof Gateway || object instanceof IrRemote) && index != -1) {
                irDevices.add(index + offset, irDeviceOperate);
                return;
            }
            if (object instanceof IrRemote) {
                if ((IrRemote) object == irDeviceOperate.getIrRemote()) {
                    index = i;
                    offset++;
                }
            } else {
                if (index != -1) {
                    offset++;
                }
            }
        }
        if (index == -1) {
            irDevices.add(irDeviceOperate.getIrDevice().getIrRemote());
            irDevices.add(irDeviceOperate);
        } else {
            irDevices.add(index + offset, irDeviceOperate);
        }
    }

    /**
     * Matches indoor units by id, so a different bean instance with the same id counts as already
     * present.
     */
    private boolean airConditContains(AirConditBean.DataBean.AirConditionerInsideListBean airConditionerInsideListBean) {
        for (Object object : zyktnjDevice) {
            if (object instanceof AirConditDeviceOperate && ((AirConditDeviceOperate) object).getAirConditionerInsideListBean().getId() == airConditionerInsideListBean.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works the same way as addDevice, keyed by the operate's GatewayEquipmentBean reference. When
     * no group matches, the new title comes from the indoor unit bean's own equipment bean.
     */
    private void addAirConditDevice(AirConditDeviceOperate airConditDeviceOperate) {
        int index = -1;
        int offset = 0;
        for (int i = 0; i < zyktnjDevice.size(); i++) {
            Object object = zyktnjDevice.get(i);
            if ((object instanceof Gateway || object instanceof AirConditBean.DataBean.GatewayEquipmentBean) && index != -1) {
                zyktnjDevice.add(index + offset, airConditDeviceOperate);
                return;
            }
            if (object instanceof AirConditBean.DataBean.GatewayEquipmentBean) {
                if ((AirConditBean.DataBean.GatewayEquipmentBean) object == airConditDeviceOperate.getGatewayEquipmentBean()) {
                    index = i;
                    offset++;
                }
            } else {
                if (index != -1) {
                    offset++;
                }
            }
        }
        if (index == -1) {
            zyktnjDevice.add(airConditDeviceOperate.getAirConditionerInsideListBean().getGatewayEquipmentBean());
            zyktnjDevice.add(airConditDeviceOperate);
        } else {
            zyktnjDevice.add(index + offset, airConditDeviceOperate);
        }
    }

    /**
     * Each list is created on first use, then rows absent from data are dropped, then new
     * selections are added, and finally the whole list is rebound.
     */
    public void setData(List<Selectable> data) {
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        if (irDevices == null) {
            irDevices = new ArrayList<>();
        }
        if (zyktnjDevice == null) {
            zyktnjDevice = new ArrayList<>();
        }
        keepAndRemoveData(data);
        addData(data);
        notifyDataSetChanged();
    }

    /**
     * For each of the three lists, keeps an operate whose device object appears in data (by
     * identity) and makes sure SelectManager's chosen operates list contains it. Otherwise it
     * removes the row and steps i back so the element that shifted into slot i is not skipped,
     * then drops a title left with no rows. For example, with [G1, D1, G2, D2] where D1 is gone:
     * removing at i=1 gives [G1, G2, D2] and i=0. G1 is now followed by G2, so it is removed and
     * i=-1. The next pass visits G2 at 0.
     */
    private void keepAndRemoveData(List<Selectable> data) {
        for (int i = 0; i < deviceList.size(); i++) {
            Object object = deviceList.get(i);
            if (object instanceof DeviceOperate) {
                DeviceOperate deviceOperate = (DeviceOperate) object;
                boolean contains = false;
                for (Selectable selectable : data) {
                    if (selectable instanceof BaseDevice && deviceOperate.getDevice() == (BaseDevice) selectable) {
                        contains = true;
                        break;
                    }
                }
                if (contains) {
                    if (!SelectManager.getChoosedDeviceOperate().contains(deviceOperate)) {
                        SelectManager.getChoosedDeviceOperate().add(deviceOperate);
                    }
                } else {
                    deviceList.remove(deviceOperate);
                    // After the step back, i points at the row before the removed one, which is
                    // the group title when the removed row was first in its group. In deviceList a
                    // DeviceOperate always sits after a title, so i does not go below 0 here.
                    i--;
                    if (deleteDeviceTitle(i)) {
                        i--;
                    }
                }
            }
        }
        for (int i = 0; i < irDevices.size(); i++) {
            Object object = irDevices.get(i);
            if (object instanceof IrDeviceOperate) {
                IrDeviceOperate irDeviceOperate = (IrDeviceOperate) object;
                boolean contains = false;
                for (Selectable selectable : data) {
                    if (selectable instanceof IrDevice && irDeviceOperate.getIrDevice() == (IrDevice) selectable) {
                        contains = true;
                        break;
                    }
                }
                if (contains) {
                    if (!SelectManager.getChoosedDeviceOperate().contains(irDeviceOperate)) {
                        SelectManager.getChoosedDeviceOperate().add(irDeviceOperate);
                    }
                } else {
                    irDevices.remove(irDeviceOperate);
                    // The guard keeps i at 0 rather than -1, so deleteIrTitle then checks whatever
                    // row now sits first.
                    if (i > 0) {
                        i--;
                    }
                    if (deleteIrTitle(i)) {
                        i--;
                    }
                }
            }
        }
        for (int i = 0; i < zyktnjDevice.size(); i++) {
            Object object = zyktnjDevice.get(i);
            if (object instanceof AirConditDeviceOperate) {
                AirConditDeviceOperate airConditDeviceOperate = (AirConditDeviceOperate) object;
                boolean contains = false;
                for (Selectable selectable : data) {
                    if (selectable instanceof AirConditBean.DataBean.AirConditionerInsideListBean && airConditDeviceOperate.getAirConditionerInsideListBean() == (AirConditBean.DataBean.AirConditionerInsideListBean) selectable) {
                        contains = true;
                        break;
                    }
                }
                if (contains) {
                    if (!SelectManager.getChoosedDeviceOperate().contains(airConditDeviceOperate)) {
                        SelectManager.getChoosedDeviceOperate().add(airConditDeviceOperate);
                    }
                } else {
                    zyktnjDevice.remove(airConditDeviceOperate);
                    // Same guard as for the infrared list: i never goes below 0 before the title
                    // check.
                    if (i > 0) {
                        i--;
                    }
                    if (deleteAirConditTitle(i)) {
                        i--;
                    }
                }
            }
        }
    }

    /**
     * Removes the Gateway at index only if its group has become empty, meaning it is the last row
     * or is followed directly by another title. Returns whether it removed something, so callers
     * can step their index back once more. For example, [G1, G2, D2] at index 0 removes G1. A row
     * at index that is not a Gateway is never removed.
     */
    private boolean deleteDeviceTitle(int index) {
        Object object = deviceList.get(index);
        boolean needDelete = false;
        if (object instanceof Gateway) {
            // The bound spans the device and IR lists, so the last gateway group is checked against the
            // first irDevices row. That row is itself a title when irDevices is not empty.
            if (index + 1 < deviceList.size() + irDevices.size()) {
                Object next;
                if (index + 1 < deviceList.size()) {
                    next = deviceList.get(index + 1);
                } else {
                    next = irDevices.get(index + 1 - deviceList.size());
                }
                if (next instanceof Gateway || next instanceof IrRemote) {
                    needDelete = true;
                }
            } else {
                needDelete = true;
            }
        }
        if (needDelete) {
            deviceList.remove(object);
        }
        return needDelete;
    }

    /**
     * Same rule within irDevices alone: an IrRemote is removed when it ends the list or is
     * followed by another IrRemote.
     */
    private boolean deleteIrTitle(int index) {
        Object object = irDevices.get(index);
        boolean needDelete = false;
        if (object instanceof IrRemote) {
            if (index + 1 < irDevices.size()) {
                Object next = irDevices.get(index + 1);
                if (next instanceof IrRemote) {
                    needDelete = true;
                }
            } else {
                needDelete = true;
            }
        }
        if (needDelete) {
            irDevices.remove(object);
        }
        return needDelete;
    }

    /**
     * Same rule for zyktnjDevice: an equipment title is removed when it ends the list or is
     * followed by another equipment title.
     */
    private boolean deleteAirConditTitle(int index) {
        Object object = zyktnjDevice.get(index);
        boolean needDelete = false;
        if (object instanceof AirConditBean.DataBean.GatewayEquipmentBean) {
            if (index + 1 < zyktnjDevice.size()) {
                Object next = zyktnjDevice.get(index + 1);
                if (next instanceof AirConditBean.DataBean.GatewayEquipmentBean) {
                    needDelete = true;
                }
            } else {
                needDelete = true;
            }
        }
        if (needDelete) {
            zyktnjDevice.remove(object);
        }
        return needDelete;
    }

    /**
     * Builds an operate for each selection that is not yet listed, puts it into its group, and
     * adds it to SelectManager's chosen operates. Ordinary devices and indoor units start with
     * operate 0, which binds as an unchecked switch.
     */
    private void addData(List<Selectable> data) {
        for (Selectable selectable : data) {
            if (selectable instanceof BaseDevice) {
                BaseDevice device = (BaseDevice) selectable;
                if (!deviceContains(device)) {
                    DeviceOperate deviceOperate = new DeviceOperate(device, 0);
                    addDevice(deviceOperate);
                    SelectManager.getChoosedDeviceOperate().add(deviceOperate);
                }
            } else if (selectable instanceof IrDevice) {
                IrDevice irDevice = (IrDevice) selectable;
                if (!irContains(irDevice)) {
                    // For an air conditioner (type 1), the operate is built from the stored code
                    // for the "power on" index. If that lookup finds no code, irDeviceOperate
                    // stays null and nothing is added.
                    IrDeviceOperate irDeviceOperate = null;
                    if (irDevice.getType() == 1) {
                        // The model carries only the on/off value. getAirIndex turns it into the
                        // index under which queryAir looks up the stored code for this device id
                        // and model id.
                        AirIndexModel model = new AirIndexModel();
                        model.setC_onoff(1);
                        int index = IrRemoteOperatorManager.getAirIndex(model, irDevice);
                        AirDataInfo dataInfo = DaoHelper.getHelper().queryAir(context, irDevice.getId() + "", irDevice.getModelId(), index + "");
                        if (dataInfo != null) {
                            String code = dataInfo.getCode();
                            if (!TextUtils.isEmpty(code)) {
                                irDeviceOperate = new IrDeviceOperate(irDevice, code, IrDeviceManager.getIrDesc(model));
                            }
                        }
                    } else {
                        // Other infrared types use whatever code is stored under the fixed key,
                        // even if empty, together with a description built from on/off value 1.
                        // That is the same value the switch listener writes when the switch is
                        // unchecked.
                        String code = IrDeviceManager.getCode(context, irDevice.getId() + "", irDevice.getModelId(), "电源");
                        String desc = IrDeviceManager.getIrDesc(1);
                        irDeviceOperate = new IrDeviceOperate(irDevice, code, desc);
                    }
                    if (irDeviceOperate != null) {
                        addIrDevice(irDeviceOperate);
                        SelectManager.getChoosedDeviceOperate().add(irDeviceOperate);
                    }
                }

            } else if (selectable instanceof AirConditBean.DataBean.AirConditionerInsideListBean) {
                AirConditBean.DataBean.AirConditionerInsideListBean bean = (AirConditBean.DataBean.AirConditionerInsideListBean) selectable;
                if (!airConditContains(bean)) {
                    AirConditDeviceOperate airConditDeviceOperate = new AirConditDeviceOperate(bean, 0);
                    addAirConditDevice(airConditDeviceOperate);
                    SelectManager.getChoosedDeviceOperate().add(airConditDeviceOperate);
                }
            }
        }
    }

    /**
     * Appends operates that were already built, one group at a time. Unlike addData, it does not
     * check for duplicates or record the operates in SelectManager.
     */
    public void setCompletedData(List<DeviceOperate> deviceOperates , List<IrDeviceOperate> irDeviceOperates, List<AirConditDeviceOperate> airConditDeviceOperates) {
        for (DeviceOperate deviceOperate : deviceOperates) {
            addDevice(deviceOperate);
        }
        for (IrDeviceOperate irDeviceOperate : irDeviceOperates) {
            addIrDevice(irDeviceOperate);
        }
        for (AirConditDeviceOperate airConditDeviceOperate : airConditDeviceOperates){
            addAirConditDevice(airConditDeviceOperate);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder is kept out of the recycling pool, so the listeners and visibilities set
        // below stay attached to this row instead of being reused by another one.
        holder.setIsRecyclable(false);
        switch (getItemViewType(position)) {
            case TYPE_IR_REMOTE:
            case TYPE_GATEWAY:
            case TYPE_ZYKTKZQ:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                // Stays -1 if the position is past all three lists, which shows the offline label.
                int isOnline = -1;
                if (position < deviceList.size()) {
                    Gateway gateway = (Gateway) deviceList.get(position);
                    titleViewHolder.letter_name.setText(gateway.getName());
                    isOnline = gateway.getOnline();
                } else if (position < deviceList.size() + irDevices.size()) {
                    IrRemote irRemote = (IrRemote) irDevices.get(position - deviceList.size());
                    titleViewHolder.letter_name.setText(irRemote.getName());
                    isOnline = irRemote.getOnline();
                } else if (position < deviceList.size() + irDevices.size() + zyktnjDevice.size()) {
                    AirConditBean.DataBean.GatewayEquipmentBean gatewayEquipmentBean = (AirConditBean.DataBean.GatewayEquipmentBean) zyktnjDevice.get(position - deviceList.size() - irDevices.size());
                    titleViewHolder.letter_name.setText(gatewayEquipmentBean.getEquipment_name());
                    // Equipment titles have no online value here and are always shown as online.
                    isOnline = 1;
                }
                titleViewHolder.tvOnline.setVisibility(View.VISIBLE);
                if (isOnline == 1) {
                    titleViewHolder.tvOnline.setText(R.string.online);
                    titleViewHolder.tvOnline.setTextColor(context.getResources().getColor(R.color.green));
                } else {
                    titleViewHolder.tvOnline.setText(R.string.offline);
                    titleViewHolder.tvOnline.setTextColor(context.getResources().getColor(R.color.delete_red));
                }
                break;

            case TYPE_DEVICE_OPERATE:
            case TYPE_IR_DEVICE_OPERATE:
            case TYPE_ZYKTNJ:
                // All three operate kinds share this holder, and the position range decides which
                // set of views is filled and shown.
                ViewHolder viewHolder = (ViewHolder) holder;
                if (position < deviceList.size()) {
                    DeviceOperate deviceOperate = (DeviceOperate) deviceList.get(position);
                    Log.e("deviceOperate",deviceOperate.getDevice().getType());
                    viewHolder.ivDevice.setImageResource(DeviceManager.getDevSrc(deviceOperate.getDevice().getType(), deviceOperate.getDevice().getDevIndex()));
                    // A device with no name is shown as no longer existing: the switch is hidden,
                    // a placeholder name is shown, and the offline icon is visible.
                    if (deviceOperate.getDevice().getName() == null) {
                        viewHolder.swDevice.setVisibility(View.INVISIBLE);
                        viewHolder.tvDeviceName.setText(R.string.device_not_exist);
                        viewHolder.tvDeviceRoom.setText("");
                        viewHolder.ivOffline.setVisibility(View.VISIBLE);
                    } else {
                        // The old listener is removed before setChecked, so checking the switch in
                        // code does not write into the operate through a previous listener.
                        viewHolder.swDevice.setOnCheckedChangeListener(null);
                        boolean isOpen = deviceOperate.getOperate() == 1;
                        viewHolder.swDevice.setChecked(isOpen);
                        // This generic listener is replaced below by the bulb-specific one or by
                        // an identical one for other devices.
                        viewHolder.swDevice.setOnCheckedChangeListener((buttonView, isChecked)
                                -> deviceOperate.setOperate(isChecked ? 1 : 0));

                        viewHolder.tvDeviceName.setText(deviceOperate.getDevice().getName());
                        viewHolder.tvDeviceRoom.setText(deviceOperate.getDevice().getRoom().getName());
                        viewHolder.ivOffline.setVisibility(deviceOperate.getDevice().isOnline() ? View.INVISIBLE : View.VISIBLE);
                        if (deviceOperate.getDevice().getType().equals("bulb_light")) {
                            colorChange = SPManager.getColorChange();
                            String mac = deviceOperate.getDevice().getMac();
                            LightBeanDaoUtils lightBeanDaoUtils = new LightBeanDaoUtils(context);
                            // Only the session cache is cleared, so the query reads the stored rows
                            // afresh.
                            lightBeanDaoUtils.clearLight(context);
                            String splitString[] = {mac};
                            // Every stored row with this mac is loaded. The loop below overwrites
                            // the fields on each pass, so the last row wins, and an empty result
                            // leaves the previous values unchanged.
                            List<LightBean> mLightBeanList = lightBeanDaoUtils.queryLightBeanByNativeSql("where mac = ?", splitString, App.getApp());
                            if (mLightBeanList.size() > 0) {
                                for (int i = 0; i < mLightBeanList.size(); i++) {
                                    level = mLightBeanList.get(i).getLevel();
                                    temperature = mLightBeanList.get(i).getTemperature();
                                    hue = mLightBeanList.get(i).getHue();
                                    saturation = mLightBeanList.get(i).getSaturation();
                                    lastChangeTpye = mLightBeanList.get(i).getLastChangeType();
                                }
                            }
                            // When the operate is on, the mac saved in SPManager marks the bulb
                            // that was just edited. It is cleared so this happens only once, and
                            // colorChange then chooses the colour view (1) or the level and
                            // temperature bars. Any other lit bulb follows its stored
                            // lastChangeTpye.
                            if (deviceOperate.getOperate() == 1) {
                                if (mac.equals(SPManager.getLightMac())) {
                                    SPManager.setLightMac("");
                                    if (colorChange == 1) {
                                        viewHolder.layoutSeekbarParam.setVisibility(View.GONE);
                                        viewHolder.constraintColor.setVisibility(View.VISIBLE);
                                        viewHolder.imglightSet.setVisibility(View.VISIBLE);
                                        if (hue >= 0) {
                                            // Hue is stored on a 0 to 254 scale and turned into
                                            // degrees. For example, hue 127 gives 127*360/254 =
                                            // 180.0, which is drawn as the tint with fixed
                                            // saturation 0.9 and lightness 0.5.
                                            float hsl[] = new float[]{((float) (hue * 360) / 254), 0.9f, 0.5f};
                                            viewHolder.ivColorShow.setColorFilter(ColorUtils.HSLToColor(hsl));
                                        }
                                        deviceOperate.getDevice().setHue(hue);
                                        deviceOperate.getDevice().setSaturation(saturation);
                                        // The change type is set to 1 when hue and saturation are
                                        // applied, 0 for level and temperature, and 3 when the
                                        // bulb is off.
                                        deviceOperate.getDevice().setChangeType(1);
                                    } else {
                                        viewHolder.layoutSeekbarParam.setVisibility(View.VISIBLE);
                                        viewHolder.constraintColor.setVisibility(View.GONE);
                                        viewHolder.imglightSet.setVisibility(View.VISIBLE);
                                        // Brightness is shown as a percentage of 254 and
                                        // temperature as a percentage of 360, using getData.
                                        viewHolder.pbLd.setProgress(getData(level, 254));
                                        viewHolder.pbSw.setProgress(getData(temperature, 360));
                                        deviceOperate.getDevice().setTemperature(temperature);
                                        deviceOperate.getDevice().setLevel(level);
                                        deviceOperate.getDevice().setChangeType(0);
                                    }
                                } else {
                                    // lastChangeTpye can be null here if no light row was ever
                                    // found, so the constants are compared against it.
                                    if ("HueSaturation".equals(lastChangeTpye)) {
                                        viewHolder.layoutSeekbarParam.setVisibility(View.GONE);
                                        viewHolder.constraintColor.setVisibility(View.VISIBLE);
                                        viewHolder.imglightSet.setVisibility(View.VISIBLE);
                                        if (hue >= 0) {
                                            float hsl[] = new float[]{((float) (hue * 360) / 254), 0.9f, 0.5f};
                                            viewHolder.ivColorShow.setColorFilter(ColorUtils.HSLToColor(hsl));
                                        }
                                        deviceOperate.getDevice().setHue(hue);
                                        deviceOperate.getDevice().setSaturation(saturation);
                                        deviceOperate.getDevice().setChangeType(1);
                                    } else if ("LevelTemperature".equals(lastChangeTpye)) {
                                        viewHolder.layoutSeekbarParam.setVisibility(View.VISIBLE);
                                        viewHolder.constraintColor.setVisibility(View.GONE);
                                        viewHolder.imglightSet.setVisibility(View.VISIBLE);
                                        viewHolder.pbLd.setProgress(getData(level, 254));
                                        viewHolder.pbSw.setProgress(getData(temperature, 360));
                                        deviceOperate.getDevice().setTemperature(temperature);
                                        deviceOperate.getDevice().setLevel(level);
                                        deviceOperate.getDevice().setChangeType(0);
                                    } else if ("0".equals(lastChangeTpye)) {
                                        viewHolder.layoutSeekbarParam.setVisibility(View.VISIBLE);
                                        viewHolder.constraintColor.setVisibility(View.GONE);
                                        viewHolder.imglightSet.setVisibility(View.VISIBLE);
                                        // The bars show fixed values here: 177 of 254 becomes 69
                                        // and 180 of 360 becomes 50. The device still receives the
                                        // level and temperature fields.
                                        viewHolder.pbLd.setProgress(getData(70 + 107, 254));
                                        viewHolder.pbSw.setProgress(getData(180 + 0, 360));
                                        deviceOperate.getDevice().setTemperature(temperature);
                                        deviceOperate.getDevice().setLevel(level);
                                    }
                                    // These run after every branch above, so the seekbar layout
                                    // ends up visible even after the hue branch set it to GONE.
                                    viewHolder.layoutSeekbarParam.setVisibility(View.VISIBLE);
                                    viewHolder.imglightSet.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A bulb that is not on is forced to operate 0, status 0 and
                                // change type 3, and its light controls are hidden.
                                deviceOperate.setOperate(0);
                                deviceOperate.getDevice().setStatus(0);
                                deviceOperate.getDevice().setChangeType(3);
                                viewHolder.layoutSeekbarParam.setVisibility(View.GONE);
                                viewHolder.imglightSet.setVisibility(View.GONE);
                            }
                            // Replaces the generic listener. Turning the bulb on shows the
                            // controls and sets the bars from the level and temperature fields as
                            // they are at that moment, with the temperature bar offset by 156. For
                            // example, temperature 370 gives 214 of 360, which is 59.
                            viewHolder.swDevice.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                deviceOperate.setOperate(isChecked ? 1 : 0);
                                if (deviceOperate.getDevice().getType().equals("bulb_light")) {
                                    if (isChecked) {
                                        viewHolder.layoutSeekbarParam.setVisibility(View.VISIBLE);
                                        viewHolder.imglightSet.setVisibility(View.VISIBLE);
                                        viewHolder.pbLd.setProgress(getData(level, 254));
                                        viewHolder.pbSw.setProgress(getData(temperature - 156, 360));
                                        deviceOperate.getDevice().setStatus(1);
                                        deviceOperate.setOperate(1);
                                    } else {
                                        viewHolder.layoutSeekbarParam.setVisibility(View.GONE);
                                        viewHolder.imglightSet.setVisibility(View.GONE);
                                        deviceOperate.getDevice().setStatus(0);
                                        deviceOperate.setOperate(0);
                                    }
                                } else {
                                    viewHolder.layoutSeekbarParam.setVisibility(View.GONE);
                                    viewHolder.imglightSet.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            // Devices other than bulbs hide every light and parameter control and
                            // keep only the plain on/off listener.
                            viewHolder.layoutSeekbarParam.setVisibility(View.GONE);
                            viewHolder.constraintColor.setVisibility(View.GONE);
                            viewHolder.imglightSet.setVisibility(View.GONE);
                            viewHolder.swDevice.setOnCheckedChangeListener((buttonView, isChecked)
                                    -> deviceOperate.setOperate(isChecked ? 1 : 0));
                            viewHolder.layoutParam.setVisibility(View.GONE);
                            viewHolder.tvMore.setVisibility(View.GONE);
                        }
                    }
                    // Ordinary device rows never show the infrared extras.
                    viewHolder.tvMore.setVisibility(View.GONE);
                    viewHolder.layoutParam.setVisibility(View.GONE);
                } else if (position < deviceList.size() + irDevices.size()) {
                    IrDeviceOperate irDeviceOperate = (IrDeviceOperate) irDevices.get(position - deviceList.size());
                    IrDevice irDevice = irDeviceOperate.getIrDevice();
                    viewHolder.ivDevice.setImageResource(IrDeviceManager.getDevSrc(irDevice.getType()));
                    // Unlike ordinary devices, a missing infrared device hides its switch with
                    // GONE.
                    if (irDevice.getName() == null) {
                        viewHolder.swDevice.setVisibility(View.GONE);
                        viewHolder.tvDeviceName.setText(R.string.device_not_exist);
                        viewHolder.tvDeviceRoom.setText("");
                        viewHolder.ivOffline.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.ivOffline.setVisibility(irDevice.getIrRemote().isOnline() ? View.INVISIBLE : View.VISIBLE);
                        viewHolder.tvDeviceName.setText(irDevice.getName());
                        viewHolder.tvDeviceRoom.setText(irDevice.getRoom().getName());
                        viewHolder.swDevice.setOnCheckedChangeListener(null);
                        // For air conditioners (type 1), the stored description is read as JSON
                        // with the keys power, mode and temp. An empty description falls back to
                        // power 1, mode 0 and 16 degrees. modeTemp is the offset from 16, so temp
                        // 26 gives 10.
                        if (irDevice.getType() == 1) {
                            // If the description is not valid JSON, the exception is caught and
                            // the listener stays null from the line above, so the switch then does
                            // nothing.
                            try {
                                int onOff;
                                int mode;
                                int temp;
                                int modeTemp;
                                if (TextUtils.isEmpty(irDeviceOperate.getIrDesc())) {
                                    onOff = 1;
                                    mode = 0;
                                    temp = 16;
                                    modeTemp = 0;
                                } else {
                                    JSONObject jsonObject = new JSONObject(irDeviceOperate.getIrDesc());
                                    onOff = jsonObject.optInt("power", 1);
                                    mode = jsonObject.optInt("mode", 0);
                                    temp = jsonObject.optInt("temp", 16);
                                    modeTemp = temp - 16;
                                }
                                // an on/off value of 0 means the air conditioner is on
                                if (onOff == 0) {
                                    viewHolder.swDevice.setChecked(true);
                                    viewHolder.tvMore.setVisibility(View.VISIBLE);
                                    viewHolder.layoutParam.setVisibility(View.VISIBLE);
                                    viewHolder.tvMode.setText(IrDeviceManager.getAirConditionModeResId(mode));
                                    viewHolder.tvDegree.setText(temp + "℃");
                                } else {
                                    viewHolder.swDevice.setChecked(false);
                                    viewHolder.tvMore.setVisibility(View.GONE);
                                    viewHolder.layoutParam.setVisibility(View.GONE);
                                }
                                // mode and modeTemp are assigned in branches and are not
                                // effectively final, so the lambda needs these copies.
                                int finalMode = mode;
                                int finalModeTemp = modeTemp;
                                // Each toggle recomputes the code index from the new on/off value
                                // and the mode and temperature read at bind time. The code is
                                // replaced only when a non-empty code is found, but the
                                // description is always rewritten, so a failed lookup leaves the
                                // old code next to the new description.
                                viewHolder.swDevice.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                    int newOnOff;
                                    if (isChecked) {
                                        newOnOff = 0;
                                        viewHolder.tvMore.setVisibility(View.VISIBLE);
                                        viewHolder.layoutParam.setVisibility(View.VISIBLE);
                                    } else {
                                        newOnOff = 1;
                                        viewHolder.tvMore.setVisibility(View.GONE);
                                        viewHolder.layoutParam.setVisibility(View.GONE);
                                    }
                                    AirIndexModel airIndexModel = new AirIndexModel();
                                    airIndexModel.setC_onoff(newOnOff);
                                    airIndexModel.setC_mode(finalMode);
                                    airIndexModel.setC_temp(finalModeTemp);
                                    int index = IrRemoteOperatorManager.getAirIndex(airIndexModel, irDevice);
                                    irDeviceOperate.setIndex(index);
                                    AirDataInfo dataInfo = DaoHelper.getHelper().queryAir(context, irDevice.getId() + "", irDevice.getModelId(), irDeviceOperate.getIndex() + "");
                                    if (dataInfo != null) {
                                        String code = dataInfo.getCode();
                                        if (!TextUtils.isEmpty(code)) {
                                            irDeviceOperate.setCode(code);
                                        }
                                    }
                                    irDeviceOperate.setIrDesc(IrDeviceManager.getIrDesc(airIndexModel));
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Other infrared types are checked when the description's on/off value
                            // is 0. The listener writes 0 for checked and 1 for unchecked.
                            viewHolder.swDevice.setChecked(IrDeviceManager.getOnOff(irDeviceOperate.getIrDesc()) == 0);
                            viewHolder.swDevice.setOnCheckedChangeListener((buttonView, isChecked)
                                    -> irDeviceOperate.setIrDesc(IrDeviceManager.getIrDesc(isChecked ? 0 : 1)));
                            viewHolder.layoutParam.setVisibility(View.GONE);
                            viewHolder.tvMore.setVisibility(View.GONE);
                        }
                    }
                } else if (position < deviceList.size() + irDevices.size() + zyktnjDevice.size()) {
                    // Reset on each indoor-unit bind and then set by the switch listener below.
                    isCheckAirConditOpen = false;
                    // The scene's indoor-unit settings list is fetched again from
                    // AirConditionManager on every bind.
                    airConditiList = AirConditionManager.getAirConditScenceList();
                    AirConditDeviceOperate airConditDeviceOperate = (AirConditDeviceOperate) zyktnjDevice.get(position - deviceList.size() - irDevices.size());
                    AirConditBean.DataBean.AirConditionerInsideListBean itemBean = airConditDeviceOperate.getAirConditionerInsideListBean();
                    String tempString = "";
                    // Characters 4 and 5 of a stored pass-through string are the first half of its
                    // on/off segment. "0131"+"0101"+... gives "01" (on) and "0131"+"0001"+...
                    // gives "00" (off). With no stored string, tempString stays empty and the
                    // switch state is not set below.
                    if (airConditDeviceOperate.getPassThoughDataOpen() != null) {
                        tempString = airConditDeviceOperate.getPassThoughDataOpen().substring(4, 6);
                    }
                    // Shows the mode and temperature-plus-wind text of the entry whose wai and nei
                    // both match this unit. newBean is left at the last entry examined, whether or
                    // not it matched.
                    for (int i = 0; i < airConditiList.size(); i++) {
                        newBean = airConditiList.get(i);
                        if (itemBean.getWai().equals(newBean.getWai()) && itemBean.getNei().equals(newBean.getNei())) {
                            viewHolder.tvModeAir.setText(newBean.getPassThoughDataMode());
                            viewHolder.tvDegreeAir.setText(newBean.getPassThoughDataTemp() + newBean.getPassThoughDataWind());
                        }
                    }
                    viewHolder.layoutParam2.setVisibility(View.INVISIBLE);
                    viewHolder.tvAirDeviceName.setVisibility(View.VISIBLE);
                    viewHolder.tvAirDeviceName.setText(itemBean.getName());
                    viewHolder.tvDeviceName.setVisibility(View.GONE);
                    viewHolder.ivDevice.setImageResource(R.mipmap.list_air_conditioner);
                    viewHolder.ivOffline.setVisibility(View.INVISIBLE);
                    viewHolder.tvMore.setVisibility(View.GONE);
                    viewHolder.layoutParam.setVisibility(View.GONE);
                    // The default string is the off command: prefix "0131", segment "0001", then
                    // wai, nei and the checksum of all of these. The "01" case below replaces it
                    // with the "0101" on form, and "00" rebuilds the same off form.
                    String strOpenPassThough = "0131" + "0001" + itemBean.getWai() + itemBean.getNei();
                    strOpenPassThough = strOpenPassThough + makeChecksum(strOpenPassThough);
                    airConditDeviceOperate.setPassThoughDataOpen(strOpenPassThough);
                    if (tempString.equals("01")) {
                        viewHolder.swDevice.setChecked(true);
                        String strEditOpenPassThough = "0131" + "0101" + itemBean.getWai() + itemBean.getNei();
                        strEditOpenPassThough = strEditOpenPassThough + makeChecksum(strEditOpenPassThough);
                        airConditDeviceOperate.setPassThoughDataOpen(strEditOpenPassThough);
                    } else if (tempString.equals("00")) {
                        viewHolder.swDevice.setChecked(false);
                        String strEditClosePassThough = "0131" + "0001" + itemBean.getWai() + itemBean.getNei();
                        strEditClosePassThough = strEditClosePassThough + makeChecksum(strEditClosePassThough);
                        airConditDeviceOperate.setPassThoughDataOpen(strEditClosePassThough);
                    }
                    // Toggling sets operate 1 or 0 and rebuilds the pass-through string with the
                    // matching "0101" or "0001" segment, so the next bind reads the new state back
                    // from characters 4 and 5.
                    viewHolder.swDevice.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            isCheckAirConditOpen = true;
                            viewHolder.layoutParam2.setVisibility(View.INVISIBLE);
                            viewHolder.airConditSet.setVisibility(View.INVISIBLE);
                            airConditDeviceOperate.setOperate(1);
                            String strOpenPassThough1 = "0131" + "0101" + itemBean.getWai() + itemBean.getNei();
                            strOpenPassThough1 = strOpenPassThough1 + makeChecksum(strOpenPassThough1);
                            airConditDeviceOperate.setPassThoughDataOpen(strOpenPassThough1);
                        } else {
                            isCheckAirConditOpen = false;
                            viewHolder.layoutParam2.setVisibility(View.INVISIBLE);
                            viewHolder.airConditSet.setVisibility(View.INVISIBLE);
                            airConditDeviceOperate.setOperate(0);
                            String strOpenPassThough0 = "0131" + "0001" + itemBean.getWai() + itemBean.getNei();
                            strOpenPassThough0 = strOpenPassThough0 + makeChecksum(strOpenPassThough0);
                            airConditDeviceOperate.setPassThoughDataOpen(strOpenPassThough0);
                        }
                    });
                    viewHolder.airConditSet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestEditAirCondit(airConditDeviceOperate);
                        }
                    });
                }
                // The ViewHolder click handlers read this tag to find their row. Rebinding after
                // notifyDataSetChanged keeps it up to date.
                viewHolder.itemView.setTag(position);
                break;
        }
    }

    /**
     * State shared by all indoor-unit rows: the last toggle result, the last settings entry
     * examined, and the settings list fetched at bind time.
     */
    boolean isCheckAirConditOpen = false;
    public AirConditBean.DataBean.AirConditionerInsideListBean newBean;
    List<AirConditBean.DataBean.AirConditionerInsideListBean> airConditiList = new ArrayList<>();

    // Sums the hex byte pairs of the data and returns the lowest byte as hex
    public static String makeChecksum(String data) {
        // Null, empty and odd-length input all return "00". For example, "01310001" sums
        // 0x01+0x31+0x00+0x01 = 0x33 and returns "33". A total of 0x1a5 keeps only the last two
        // digits, "a5". Output is lowercase, and a total below 0x10 gives a single digit, so 5
        // becomes "5". A pair that is not hex makes parseInt throw NumberFormatException.
        if (data == null || data.equals("")) {
            return "00";
        }
        int total = 0;
        int len = data.length();
        int num = 0;
        if (len % 2 != 0) {
            return "00";
        }
        while (num < len) {
            String s = data.substring(num, num + 2);
            total += Integer.parseInt(s, 16);
            num = num + 2;
        }
        String hexStr = "";
        if (Integer.toHexString(total).length() > 2) {
            String s1 = Integer.toHexString(total);
            hexStr = s1.substring(s1.length() - 2, s1.length());
        } else {
            hexStr = Integer.toHexString(total);
        }
        return hexStr;
    }

    /**
     * Returns data as a whole percentage of total, truncated by cutting the decimal string at its
     * last dot. For example, 127 of 254 gives "50.0" and returns 50, and 1 of 360 gives "0.277..."
     * and returns 0. Exactly total returns 100, and 0 returns 0 without dividing.
     */
    private int getData(int data, int total) {
        int result = 0;
        if (data == total) {
            result = 100;
        } else if (data == 0) {
            result = 0;
        } else {
            String proStr = String.valueOf((double) data / total * 100);
            int result1 = Integer.valueOf(proStr.substring(0, proStr.lastIndexOf(".")));
            result = result1;
        }
        return result;
    }

    /**
     * Title types inflate the title layout into TitleViewHolder, and operate types inflate the
     * scene device layout into ViewHolder. Any other viewType returns null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_GATEWAY:
            case TYPE_IR_REMOTE:
            case TYPE_ZYKTKZQ:
                viewHolder = new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.manage_base_title_item, parent, false));
                break;
            case TYPE_DEVICE_OPERATE:
            case TYPE_IR_DEVICE_OPERATE:
            case TYPE_ZYKTNJ:
                viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_scene_device, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // This is the same three-list order that every position range in the adapter uses.
        return deviceList.size() + irDevices.size() + zyktnjDevice.size();
    }

    /**
     * The loop bounds add the counts of both operate lists, so i - size stays within the list
     * being read.
     */
    public IrDeviceOperate getIrDeviceOperate(int deviceId) {
        for (int i = getDeviceList().size(); i < getDeviceList().size() + getIrDevices().size(); i++) {
            IrDeviceOperate irDeviceOperate = getIrDevices().get(i - getDeviceList().size());
            // Returns the first infrared operate whose device id matches, or null. Each
            // getIrDevices and getDeviceList call rebuilds its filtered list.
            if (irDeviceOperate.getIrDevice().getId() == deviceId) {
                return irDeviceOperate;
            }
        }
        return null;
    }

    /**
     * Because i - getIrDevices().size() runs from 0 to the device count minus one, the loop visits
     * every DeviceOperate and returns the first one with an equal mac, or null.
     */
    public DeviceOperate getDeviceOperate(String mac) {
        for (int i = getIrDevices().size(); i < getIrDevices().size() + getDeviceList().size(); i++) {
            DeviceOperate deviceOperate = getDeviceList().get(i - getIrDevices().size());
            if (deviceOperate.getDevice().getMac().equals(mac)) {
                return deviceOperate;
            }
        }
        return null;
    }

    /**
     * Clears the selection state in the three managers first, so calling this again does not add
     * entries twice. It then marks each listed device as selected and adds both the device and its
     * operate to SelectManager, skipping title rows.
     */
    public void selectData() {
        GatewayManager.clearSelect();
        IrRemoteManager.clearSelect();
        SelectManager.clearSelect();
        for (Object object : deviceList) {
            if (object instanceof DeviceOperate) {
                DeviceOperate deviceOperate = (DeviceOperate) object;
                BaseDevice device = deviceOperate.getDevice();
                device.setSelect(true);
                SelectManager.getChoosedDevice().add(device);
                SelectManager.getChoosedDeviceOperate().add(deviceOperate);
            }
        }
        for (Object object : irDevices) {
            if (object instanceof IrDeviceOperate) {
                IrDeviceOperate irDeviceOperate = (IrDeviceOperate) object;
                IrDevice irDevice = irDeviceOperate.getIrDevice();
                irDevice.setSelect(true);
                SelectManager.getChoosedDevice().add(irDevice);
                SelectManager.getChoosedDeviceOperate().add(irDeviceOperate);
            }
        }
        for (Object object : zyktnjDevice) {
            if (object instanceof AirConditDeviceOperate) {
                AirConditDeviceOperate airConditDeviceOperate = (AirConditDeviceOperate) object;
                AirConditBean.DataBean.AirConditionerInsideListBean itemBean = airConditDeviceOperate.getAirConditionerInsideListBean();
                itemBean.setSelect(true);
                SelectManager.getChoosedDevice().add(itemBean);
                SelectManager.getChoosedDeviceOperate().add(airConditDeviceOperate);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A position past all three lists falls back to TYPE_GATEWAY. Within a list, the row's
        // class decides between the title type and the operate type.
        int type = TYPE_GATEWAY;
        if (position < deviceList.size()) {
            if (deviceList.get(position) instanceof Gateway) {
                type = TYPE_GATEWAY;
            } else {
                type = TYPE_DEVICE_OPERATE;
            }
        } else if (position < deviceList.size() + irDevices.size()) {
            if (irDevices.get(position - deviceList.size()) instanceof IrRemote) {
                type = TYPE_IR_REMOTE;
            } else {
                type = TYPE_IR_DEVICE_OPERATE;
            }
        } else if (position < deviceList.size() + irDevices.size() + zyktnjDevice.size()) {
            if (zyktnjDevice.get(position - deviceList.size() - irDevices.size()) instanceof AirConditBean.DataBean.GatewayEquipmentBean) {
                type = TYPE_ZYKTKZQ;
            } else {
                type = TYPE_ZYKTNJ;
            }
        }
        return type;
    }

    /**
     * Returns the row whose light-settings icon was tapped last, so the caller can rebind it
     * through changeData.
     */
    public int getPosition() {
        return changePosition;
    }

    /**
     * Rebinds a single row, for example the light row recorded in changePosition.
     */
    public void changeData(int position) {
        notifyItemChanged(position);
    }

    /**
     * Called from the tvMore click with the infrared row's operate.
     */
    public abstract void requestEditCode(IrDeviceOperate irDeviceOperate);

    /**
     * Called from the light-settings icon with the bulb's mac and device index.
     */
    public abstract void requestEditLight(String mac, int devIndex);

    /**
     * Called from the air-conditioner settings icon with that row's operate.
     */
    public abstract void requestEditAirCondit(AirConditDeviceOperate airConditDeviceOperate);

    /**
     * One layout serves ordinary, infrared and indoor-unit rows. The click listeners are attached
     * once here and find their row through the position tag set at bind time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivDevice;
        private TextView tvDeviceName;
        private TextView tvDeviceRoom;
        private TextView tvAirDeviceName;
        private Switch swDevice;
        private TextView tvMore;
        private ImageView ivOffline;
        private ConstraintLayout layoutSeekbarParam;
        private ImageView imglightSet;
        private ImageView airConditSet;
        private ProgressBar pbLd;
        private ProgressBar pbSw;
        private ConstraintLayout constraintColor;
        private ImageView ivColorShow;

        private ConstraintLayout layoutParam;
        private TextView tvMode;
        private TextView tvDegree;

        private ConstraintLayout layoutParam2;
        private TextView tvModeAir;
        private TextView tvDegreeAir;

        private Button btnDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivDevice = itemView.findViewById(R.id.ivDevice);
            layoutSeekbarParam = itemView.findViewById(R.id.layoutSeekbarParam);
            imglightSet = itemView.findViewById(R.id.imglightSet);
            airConditSet = itemView.findViewById(R.id.airConditSet);

            pbLd = itemView.findViewById(R.id.pbLd);
            pbSw = itemView.findViewById(R.id.pbSw);
            constraintColor = itemView.findViewById(R.id.constraintColor);
            ivColorShow = itemView.findViewById(R.id.ivColorShow);
            tvDeviceRoom = itemView.findViewById(R.id.tvDeviceRoom);
            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
            tvAirDeviceName = itemView.findViewById(R.id.tvAirDeviceName);
            swDevice = itemView.findViewById(R.id.swDevice);
            tvMore = itemView.findViewById(R.id.tvMore);
            ivOffline = itemView.findViewById(R.id.ivOffline);
            // tvMore is made visible only on infrared air-conditioner rows, which is what lets
            // this handler treat the tagged position as an index into irDevices.
            tvMore.setOnClickListener(v -> {
                int position = (int) itemView.getTag();
                if (position < getItemCount()) {
                    IrDeviceOperate irDeviceOperate =
                            (IrDeviceOperate) irDevices.get(position - deviceList.size());

                    requestEditCode(irDeviceOperate);
                }
            });
            layoutParam = itemView.findViewById(R.id.layoutParam);

            layoutParam2 = itemView.findViewById(R.id.layoutParam2);
            tvModeAir = itemView.findViewById(R.id.tvModeAir);
            tvDegreeAir = itemView.findViewById(R.id.tvDegreeAir);
            tvMode = itemView.findViewById(R.id.tvMode);
            tvDegree = itemView.findViewById(R.id.tvDegree);

            btnDelete = itemView.findViewById(R.id.btnDelete);
            // Deletes an ordinary or infrared row, deselects its device, and removes both the
            // device and the operate from SelectManager. Indoor-unit rows fall through and are not
            // deleted. The position steps back to the row above so the group's title can be
            // checked. For example, with [G1, D1, G2], deleting at 1 gives [G1, G2], position 0 is
            // G1, and G1 is removed because G2 follows it.
            btnDelete.setOnClickListener(v -> {
                int position = (int) itemView.getTag();
                if (position < deviceList.size()) {
                    DeviceOperate deviceOperate = (DeviceOperate) deviceList.get(position);
                    deviceOperate.getDevice().setSelect(false);
                    deviceList.remove(position);
                    if (position > 0) {
                        position--;
                    }
                    deleteDeviceTitle(position);
                    SelectManager.getChoosedDevice().remove(deviceOperate.getDevice());
                    SelectManager.getChoosedDeviceOperate().remove(deviceOperate);
                    notifyDataSetChanged();
                } else if (position < deviceList.size() + irDevices.size()) {
                    // Converts the adapter position into an index within irDevices before removing
                    // by index.
                    position -= deviceList.size();
                    IrDeviceOperate irDeviceOperate = (IrDeviceOperate) irDevices.get(position);
                    irDeviceOperate.getIrDevice().setSelect(false);
                    irDevices.remove(position);
                    if (position > 0) {
                        position--;
                    }
                    deleteIrTitle(position);
                    SelectManager.getChoosedDevice().remove(irDeviceOperate.getIrDevice());
                    SelectManager.getChoosedDeviceOperate().remove(irDeviceOperate);
                    notifyDataSetChanged();
                }
            });
            // Records the tapped position in changePosition and asks the subclass to edit that
            // bulb. Only rows in deviceList react.
            imglightSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) itemView.getTag();
                    changePosition = position;
                    if (position < deviceList.size()) {
                        DeviceOperate deviceOperate = (DeviceOperate) deviceList.get(position);
                        String mac = deviceOperate.getDevice().getMac();
                        int devIndex = deviceOperate.getDevice().getDevIndex();
                        requestEditLight(mac, devIndex);
                    }
                }
            });
        }
    }

    /**
     * Header row holding the group name and its online or offline label.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView letter_name;
        private TextView tvOnline;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            letter_name = itemView.findViewById(R.id.letter_name);
            tvOnline = itemView.findViewById(R.id.tvOnline);
        }
    }
}

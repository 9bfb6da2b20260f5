/*
 * Shows the devices chosen for a scene as a RecyclerView list with two sections: regular device
 * rows grouped under their Gateway header, then IR device rows grouped under their IrRemote
 * header, with adapter positions running through deviceList first and then irDevices. setData
 * merges a fresh selection into these grouped lists. It first drops rows whose device is no longer
 * selected, along with any header left empty, and then inserts new rows at the end of their group,
 * keeping SelectManager's chosen operations in step. Switch taps write on/off values back into the
 * DeviceOperate or IrDeviceOperate behind each row. The row buttons find their item through the
 * position stored in the view tag and pass edit requests to the abstract requestEditCode and
 * requestEditLight.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.Selectable;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.IrRemoteOperatorManager;
import com.dd.ddsmart.biz.manager.SelectManager;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.greendao.mode.AirDataInfo;
import com.dd.ddsmart.model.AirIndexModel;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrDeviceOperate;
import com.dd.ddsmart.model.IrRemote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Abstract so that a subclass supplies the two edit requests fired from the row buttons;
 * everything else about grouping, binding and selection sync is handled here.
 */
public abstract class SceneDeviceAdapter2 extends RecyclerView.Adapter {
    /**
     * Used to inflate rows, resolve colours and query stored IR codes in addData and the
     * air-conditioner switch listener.
     */
    private Context context;
    /**
     * Holds Gateway headers, each followed by the DeviceOperate rows of that gateway; adapter
     * positions 0 to deviceList.size()-1 map straight onto it.
     */
    private List<Object> deviceList;
    /**
     * Holds IrRemote headers, each followed by their IrDeviceOperate rows; adapter position p maps
     * to index p - deviceList.size().
     */
    private List<Object> irDevices;
    /**
     * The four view types returned by getItemViewType; headers of both kinds share TitleViewHolder
     * and rows of both kinds share ViewHolder.
     */
    private final int TYPE_GATEWAY = 0;
    private final int TYPE_DEVICE_OPERATE = 1;
    private final int TYPE_IR_REMOTE = 2;
    private final int TYPE_IR_DEVICE_OPERATE = 3;
    /**
     * Position of the row whose light-settings button was tapped last, set just before
     * requestEditLight and read back through getPosition.
     */
    int changePosition;

    /**
     * The lists are stored by reference, not copied, so the inserts and removals below act on the
     * caller's lists; either may be null until setData creates it.
     */
    public SceneDeviceAdapter2(List deviceList, List irDevices, Context context) {
        super();
        this.context = context;
        this.deviceList = deviceList;
        this.irDevices = irDevices;
    }

    /**
     * Returns a new list holding only the DeviceOperate rows, with Gateway headers filtered out;
     * the operations themselves are shared with the adapter.
     */
    public List<DeviceOperate> getDeviceList() {
        List<DeviceOperate> valueList = new ArrayList<>();
        for (Object operate : deviceList) {
            if (operate instanceof DeviceOperate) {
                DeviceOperate deviceOperate = (DeviceOperate) operate;
                valueList.add(deviceOperate);
            }
        }

        return valueList;
    }

    /**
     * Same filtering for the IR section: IrRemote headers are skipped and a new list of the
     * IrDeviceOperate rows is returned.
     */
    public List<IrDeviceOperate> getIrDevices() {
        List<IrDeviceOperate> valueList = new ArrayList<>();

        for (Object operate : irDevices) {
            if (operate instanceof IrDeviceOperate) {
                IrDeviceOperate irDeviceOperate = (IrDeviceOperate) operate;
                valueList.add(irDeviceOperate);
            }
        }

        return valueList;
    }


    /**
     * Matches by object identity on the device, so a different BaseDevice instance for the same
     * hardware counts as absent.
     */
    private boolean deviceContains(BaseDevice device) {
        boolean isExist = false;
        for (Object operate : deviceList) {
            if (operate instanceof DeviceOperate) {
                DeviceOperate deviceOperate = (DeviceOperate) operate;
                if (deviceOperate.getDevice() == device) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Inserts the row at the end of its gateway's group, or appends a new header plus the row when
     * no header for that gateway exists yet. deviceIndex counts the header and every row after it,
     * so gatewayIndex + deviceIndex is the slot just past the group. Example: for [G1, D1, D2, G2,
     * D3] and a device of G1, G1 sets gatewayIndex 0 and deviceIndex 1, D1 and D2 raise it to 3,
     * and G2 triggers an insert at index 3.
     */
    private void addDevice(DeviceOperate deviceOperate) {
        int gatewayIndex = -1;
        int deviceIndex = 0;
        for (int i = 0; i < deviceList.size(); i++) {
            Object operate = deviceList.get(i);
            // Reaching the next header of either kind after the matching one means the group has
            // ended, so the row goes in before that header.
            if ((operate instanceof Gateway || operate instanceof IrRemote) && gatewayIndex != -1) {
                deviceList.add(gatewayIndex + deviceIndex, deviceOperate);
                return;
            }
            if (operate instanceof Gateway) {
                Gateway gateway = (Gateway) operate;
                // The gateway is matched by identity with the device's own gateway object.
                if (gateway == deviceOperate.getDevice().getGateway()) {
                    gatewayIndex = i;
                    deviceIndex++;
                }
            } else if (gatewayIndex != -1) {
                deviceIndex++;
            }
        }

        // Either no header matched, so a new group is appended at the end, or the matching group
        // ran to the end of the list, where gatewayIndex + deviceIndex equals its size.
        if (gatewayIndex == -1) {
            deviceList.add(deviceOperate.getDevice().getGateway());
            deviceList.add(deviceOperate);
        } else {
            deviceList.add(gatewayIndex + deviceIndex, deviceOperate);
        }


    }

    /**
     * Unlike deviceContains, matches IR devices by id rather than by identity.
     */
    private boolean irContains(IrDevice irDevice) {
        boolean isExist = false;
        for (Object operate : irDevices) {
            if (operate instanceof IrDeviceOperate) {
                IrDeviceOperate irDeviceOperate = (IrDeviceOperate) operate;
                if (irDeviceOperate.getIrDevice().getId() == irDevice.getId()) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Same end-of-group insertion as addDevice, but for the IR section. The group is found by
     * identity with getIrRemote() of the operation, while a new header is taken from the IR
     * device's own remote.
     */
    private void addIrDevice(IrDeviceOperate irDeviceOperate) {
        int irIndex = -1;
        int deviceIndex = 0;
        for (int i = 0; i < irDevices.size(); i++) {
            Object operate = irDevices.get(i);
            if ((operate instanceof Gateway || operate instanceof IrRemote) && irIndex != -1) {
                irDevices.add(irIndex + deviceIndex, irDeviceOperate);
                return;
            }
            if (operate instanceof IrRemote) {
                IrRemote remote = (IrRemote) operate;
                if (remote == irDeviceOperate.getIrRemote()) {
                    irIndex = i;
                    deviceIndex++;
                }
            } else if (irIndex != -1) {
                deviceIndex++;
            }
        }
        if (irIndex == -1) {
            irDevices.add(irDeviceOperate.getIrDevice().getIrRemote());
            irDevices.add(irDeviceOperate);
        } else {
            irDevices.add(irIndex + deviceIndex, irDeviceOperate);
        }

    }

    /**
     * Merges the current selection into the lists. Stale rows are removed before new ones are
     * added, so addDevice and addIrDevice never have to step past rows or empty headers that are
     * about to go. A full refresh follows because both sections may have shifted.
     */
    public void setData(List<Selectable> dataList) {

        // Creates the lists on first use, so the adapter can start from null lists.
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }

        if (irDevices == null) {
            irDevices = new ArrayList<>();
        }

        keepAndRemoveData(dataList);
        addData(dataList);

        notifyDataSetChanged();
    }

    /**
     * Walks each section, keeping the rows whose device is still in dataList and removing the
     * rest. A kept row is re-registered in SelectManager if it is missing there. After a removal
     * the index is stepped back onto the previous element, which is the header when the removed
     * row was the first of its group, so the header can be dropped if the group is now empty.
     */
    private void keepAndRemoveData(List<Selectable> dataList) {
        for (int i = 0; i < deviceList.size(); i++) {
            Object value = deviceList.get(i);
            if (value instanceof DeviceOperate) {
                DeviceOperate operate = (DeviceOperate) value;
                boolean isContains = false;
                for (Selectable selectable : dataList) {
                    if (selectable instanceof BaseDevice) {
                        BaseDevice device = (BaseDevice) selectable;
                        // Kept rows are matched by identity with the selected BaseDevice objects.
                        if (operate.getDevice() == device) {
                            isContains = true;
                            break;
                        }
                    }
                }
                if (isContains) {
                    //保留
                    if (!SelectManager.getChoosedDeviceOperate().contains(operate)) {
                        SelectManager.getChoosedDeviceOperate().add(operate);
                    }

                } else {
                    //删除
                    deviceList.remove(operate);
                    // Steps back onto the previous element. This relies on every row sitting after
                    // its header, so the index stays at 0 or above here. Example: in [G1, D1, G2,
                    // D2], removing D1 leaves [G1, G2, D2] with i at 0, G1 is then dropped, i
                    // becomes -1, and the loop resumes at G2 in index 0.
                    i--;
                    boolean isRemove = deleteDeviceTitle(i);
                    if (isRemove) {
                        // A second step back covers the removed header, so the loop's increment
                        // lands on the element that now follows it.
                        i--;
                    }
                }
            }
        }

        for (int i = 0; i < irDevices.size(); i++) {
            Object value = irDevices.get(i);
            if (value instanceof IrDeviceOperate) {
                IrDeviceOperate irDeviceOperate = (IrDeviceOperate) value;
                boolean isContains = false;
                for (Selectable selectable : dataList) {
                    if (selectable instanceof IrDevice) {
                        IrDevice device = (IrDevice) selectable;
                        if (irDeviceOperate.getIrDevice() == device) {
                            isContains = true;
                            break;
                        }
                    }
                }
                if (isContains) {
                    //保留
                    if (!SelectManager.getChoosedDeviceOperate().contains(irDeviceOperate)) {
                        SelectManager.getChoosedDeviceOperate().add(irDeviceOperate);
                    }

                } else {
                    //删除
                    irDevices.remove(irDeviceOperate);
                    // Unlike the device loop, this guards against stepping below index 0.
                    if (i > 0) {
                        i--;
                    }
                    boolean isRemove = deleteIrTitle(i);
                    if (isRemove) {
                        i--;
                    }

                }
            }
        }
    }

    /**
     * Drops the Gateway at position when its group has no rows left, meaning the next element is
     * another header or nothing follows. Returns whether it removed it. The look-ahead covers the
     * whole adapter, so when position is the last device entry the next element is read from the
     * start of irDevices.
     */
    private boolean deleteDeviceTitle(int position) {
        Object lastElement = deviceList.get(position);
        boolean isDeleteTitle = false;
        if (lastElement instanceof Gateway) {
            // Measured against getItemCount, not deviceList.size(), so a gateway at the end of
            // deviceList still checks the first IR entry when one exists.
            if (position + 1 < getItemCount()) {

                Object nextElement;

                if (position + 1 < deviceList.size()) {
                    nextElement = deviceList.get(position + 1);
                } else {
                    nextElement = irDevices.get(position + 1 - deviceList.size());
                }

                if (nextElement instanceof Gateway || nextElement instanceof IrRemote) {
                    isDeleteTitle = true;
                }
            } else {
                // Nothing follows the gateway in either list, so it has no rows.
                isDeleteTitle = true;
            }

        }

        if (isDeleteTitle) {
            deviceList.remove(lastElement);
        }
        return isDeleteTitle;
    }

    /**
     * IR counterpart of deleteDeviceTitle, confined to irDevices: the IrRemote at position is
     * removed when it is last or is directly followed by another IrRemote.
     */
    private boolean deleteIrTitle(int position) {
        Object lastElement = irDevices.get(position);
        boolean isDeleteTitle = false;
        if (lastElement instanceof IrRemote) {
            if (position + 1 < irDevices.size()) {
                Object nextElement = irDevices.get(position + 1);
                if (nextElement instanceof IrRemote) {
                    isDeleteTitle = true;
                }
            } else {
                isDeleteTitle = true;
            }
        }

        if (isDeleteTitle) {
            irDevices.remove(lastElement);
        }
        return isDeleteTitle;
    }


    /**
     * Builds an operation for each newly selected device and inserts it into its group. Devices
     * already present are skipped, so repeated setData calls do not create duplicate rows. Each
     * new operation is also added to SelectManager's chosen operations.
     */
    private void addData(List<Selectable> dataList) {
        for (Selectable selectable : dataList) {
            if (selectable instanceof BaseDevice) {
                BaseDevice device = (BaseDevice) selectable;
                if (deviceContains(device)) {
                    continue;
                }
                // New device rows start with operate value 0, which onBindViewHolder shows as an
                // unchecked switch for non-bulb devices.
                DeviceOperate deviceOperate = new DeviceOperate(device, 0);
                addDevice(deviceOperate);
                SelectManager.getChoosedDeviceOperate().add(deviceOperate);
            } else if (selectable instanceof IrDevice) {
                IrDevice irDevice = (IrDevice) selectable;
                if (irContains(irDevice)) {
                    continue;
                }
                IrDeviceOperate operate = null;
                // Air conditioners (type 1) need a stored code looked up for the state index
                // computed from the model, using on/off value 1. That is the value the switch
                // listener stores for an unchecked switch, so the new row starts switched off.
                if (irDevice.getType() == 1) {
                    AirIndexModel airIndexModel = new AirIndexModel();
                    airIndexModel.setC_onoff(1);
                    int index = IrRemoteOperatorManager.getAirIndex(airIndexModel, irDevice);
                    AirDataInfo airDataInfo = DaoHelper.getHelper().queryAir(context, irDevice.getId() + "", irDevice.getModelId(), index + "");
                    if (airDataInfo != null) {
                        String airCode = airDataInfo.getCode();
                        if (!TextUtils.isEmpty(airCode)) {
                            operate = new IrDeviceOperate(irDevice, airCode, IrDeviceManager.getIrDesc(airIndexModel));
                        }
                    }
                } else {
                    // Other IR device types take the code stored under the fixed button name
                    // passed here, with on/off value 1, the same value the switch listener stores
                    // for an unchecked switch.
                    String code = IrDeviceManager.getCode(context, irDevice.getId() + "", irDevice.getModelId(), "电源");
                    String irDesc = IrDeviceManager.getIrDesc(1);
                    operate = new IrDeviceOperate(irDevice, code, irDesc);
                }
                // no stored air conditioner code for this state
                if (operate == null) {
                    continue;
                }
                addIrDevice(operate);
                SelectManager.getChoosedDeviceOperate().add(operate);
            }
        }
    }

    /**
     * Adds operations that already exist, such as those of a scene being edited, without touching
     * SelectManager. Both lists must already exist, since unlike setData this method does not
     * create them.
     */
    public void setCompletedData(List<DeviceOperate> deviceList, List<IrDeviceOperate> irDeviceList) {
        for (DeviceOperate operate : deviceList) {
            addDevice(operate);
        }

        for (IrDeviceOperate operate : irDeviceList) {
            addIrDevice(operate);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Stops this holder from being reused for other positions, so the visibility changes and
        // listeners set below cannot carry over into another row.
        holder.setIsRecyclable(false);
        int status = 0;

        switch (getItemViewType(position)) {
            case TYPE_GATEWAY:
            case TYPE_IR_REMOTE:
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                // Headers in the device section are Gateways and those in the IR section are
                // IrRemotes; the position decides which list and cast apply.
                if (position < deviceList.size()) {
                    Gateway gateway = (Gateway) deviceList.get(position);
                    titleHolder.letter_name.setText(gateway.getName());
                    status = gateway.getOnline();
                } else {
                    if (position < getItemCount()) {
                        IrRemote irRemote = (IrRemote) irDevices.get(position - deviceList.size());
                        titleHolder.letter_name.setText(irRemote.getName());
                        status = irRemote.getOnline();
                    }
                }

                titleHolder.tvOnline.setVisibility(View.VISIBLE);
                // Only status 1 counts as online; any other value is shown as offline in red.
                if (status == 1) {
                    titleHolder.tvOnline.setText(R.string.online);
                    titleHolder.tvOnline.setTextColor(context.getResources().getColor(R.color.green));
                } else {
                    titleHolder.tvOnline.setText(R.string.offline);
                    titleHolder.tvOnline.setTextColor(context.getResources().getColor(R.color.delete_red));
                }

                break;
            case TYPE_DEVICE_OPERATE:
            case TYPE_IR_DEVICE_OPERATE:
                ViewHolder viewHolder = (ViewHolder) holder;
                if (position < deviceList.size()) {
                    DeviceOperate deviceOperate = (DeviceOperate) deviceList.get(position);
                    BaseDevice device = deviceOperate.getDevice();
                    viewHolder.ivDevice.setImageResource(DeviceManager.getDevSrc(deviceOperate.getDevice().getType()
                            , deviceOperate.getDevice().getDevIndex()));

                    // A device with no name is shown as not existing, with its switch hidden and
                    // the offline icon shown.
                    if (deviceOperate.getDevice().getName() == null) {
                        viewHolder.swDevice.setVisibility(View.INVISIBLE);
                        viewHolder.tvDeviceName.setText(R.string.device_not_exist);
                        viewHolder.tvDeviceRoom.setText("");
                        viewHolder.ivOffline.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tvDeviceName.setText(deviceOperate.getDevice().getName());
                        viewHolder.tvDeviceRoom.setText(deviceOperate.getDevice().getRoom().getName());

                        viewHolder.ivOffline.setVisibility(deviceOperate.getDevice().isOnline() ? View.INVISIBLE : View.VISIBLE);

                        // Clears the old listener first, so the setChecked calls below do not fire
                        // it and overwrite the stored operate value.
                        viewHolder.swDevice.setOnCheckedChangeListener(null);

                        // The bulb's level, temperature, hue and saturation are read and then
                        // discarded; the switch follows the stored status, and the progress values
                        // differ between the two branches.
                        if (deviceOperate.getDevice().getType().equals("bulb_light")) {
                            try {
                                int onStatus = 0;

                                if (!TextUtils.isEmpty(device.getAddScene())) {
                                    device.getLevel();
                                    device.getTemperature();
                                    device.getHue();
                                    device.getSaturation();
                                    onStatus = device.getStatus();
                                }

                                // Example for the fixed progress values: getData(86, 254) gives 33
                                // and getData(86, 360) gives 23 when the switch is on, while
                                // getData(254, 254) gives 100 and getData(254, 360) gives 70 when
                                // it is off.
                                if (onStatus == 1) {
                                    viewHolder.swDevice.setChecked(true);
                                    viewHolder.layoutSeekbarParam.setVisibility(View.VISIBLE);
                                    viewHolder.constraintColor.setVisibility(View.VISIBLE);
                                    viewHolder.pbLd.setProgress(getData(86, 254));
                                    viewHolder.pbSw.setProgress(getData(86, 360));
                                    viewHolder.layoutParam.setVisibility(View.GONE);
                                    viewHolder.tvMore.setVisibility(View.GONE);

                                } else {
                                    viewHolder.layoutSeekbarParam.setVisibility(View.VISIBLE);
                                    viewHolder.constraintColor.setVisibility(View.VISIBLE);
                                    viewHolder.swDevice.setChecked(false);
                                    viewHolder.pbLd.setProgress(getData(254, 254));
                                    viewHolder.pbSw.setProgress(getData(254, 360));
                                    viewHolder.tvMore.setVisibility(View.GONE);
                                    viewHolder.layoutParam.setVisibility(View.GONE);
                                }

                                // Stores 1 or 0 in the operation and, when switched on, shows the
                                // light-settings button that leads to requestEditLight.
                                viewHolder.swDevice.setOnCheckedChangeListener((group, modelId) -> {
                                    deviceOperate.setOperate(modelId ? 1 : 0);
                                    if (modelId) {
                                        viewHolder.layoutSeekbarParam.setVisibility(View.VISIBLE);
                                        viewHolder.constraintColor.setVisibility(View.GONE);
                                        viewHolder.imglightSet.setVisibility(View.VISIBLE);
                                        viewHolder.layoutParam.setVisibility(View.GONE);
                                        viewHolder.tvMore.setVisibility(View.GONE);
                                    } else {
                                        viewHolder.constraintColor.setVisibility(View.GONE);
                                        viewHolder.constraintColor.setVisibility(View.GONE);
                                        viewHolder.layoutParam.setVisibility(View.GONE);
                                        viewHolder.tvMore.setVisibility(View.GONE);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // For other devices the switch mirrors the stored operate value, where
                            // 1 means checked.
                            viewHolder.swDevice.setChecked(deviceOperate.getOperate() == 1);
                            viewHolder.swDevice.setOnCheckedChangeListener((group, modelId) -> {
                                deviceOperate.setOperate(modelId ? 1 : 0);
                            });
                            viewHolder.tvDeviceName.setText(deviceOperate.getDevice().getName());
                            viewHolder.tvDeviceRoom.setText(deviceOperate.getDevice().getRoom().getName());
                            viewHolder.ivOffline.setVisibility(deviceOperate.getDevice().isOnline() ? View.INVISIBLE : View.VISIBLE);

                            viewHolder.layoutParam.setVisibility(View.GONE);
                            viewHolder.tvMore.setVisibility(View.GONE);
                        }
                    }

                } else if (position < getItemCount()) {
                    IrDeviceOperate operate = (IrDeviceOperate) irDevices.get(position - deviceList.size());
                    IrDevice irDevice = operate.getIrDevice();
                    viewHolder.ivDevice.setImageResource(IrDeviceManager.getDevSrc(irDevice.getType()));

                    if (irDevice.getName() == null) {
                        viewHolder.swDevice.setVisibility(View.GONE);
                        viewHolder.tvDeviceName.setText(R.string.device_not_exist);
                        viewHolder.tvDeviceRoom.setText("");
                        viewHolder.ivOffline.setVisibility(View.VISIBLE);
                    } else {
                        // IR devices report online through their remote, not through themselves.
                        viewHolder.ivOffline.setVisibility(irDevice.getIrRemote().isOnline() ? View.INVISIBLE : View.VISIBLE);
                        viewHolder.tvDeviceName.setText(irDevice.getName());
                        viewHolder.tvDeviceRoom.setText(irDevice.getRoom().getName());

                        viewHolder.swDevice.setOnCheckedChangeListener(null);
                        // Air conditioners (type 1) read power, mode and temperature from the JSON
                        // description. A JSON error is caught below, which leaves the switch
                        // without a listener for this bind.
                        if (irDevice.getType() == 1) {
                            try {
                                int power = 1;
                                int mode = 0;
                                int airTemp = 16;
                                if (TextUtils.isEmpty(operate.getIrDesc())) {
                                    // Temperature is kept as an offset from 16 and shown as offset
                                    // + 16; an empty description means power 1 (off) at 16
                                    // degrees.
                                    airTemp = airTemp - 16;
                                } else {
                                    JSONObject jsonObject = new JSONObject(operate.getIrDesc());
                                    power = jsonObject.optInt("power", 1);
                                    mode = jsonObject.optInt("mode", 0);
                                    airTemp = jsonObject.optInt("temp", 16);
                                    airTemp = airTemp - 16;
                                }

                                // Power 0 is the on state here. Example:
                                // {"power":0,"mode":2,"temp":26} gives offset 10, a checked
                                // switch, the mode label and "26℃".
                                if (power == 0) {
                                    viewHolder.swDevice.setChecked(true);
                                    viewHolder.tvMore.setVisibility(View.VISIBLE);
                                    viewHolder.layoutParam.setVisibility(View.VISIBLE);
                                    viewHolder.tvMode.setText(IrDeviceManager.getAirConditionModeResId(mode));
                                    viewHolder.tvDegree.setText((airTemp + 16) + "℃");
                                } else {
                                    viewHolder.swDevice.setChecked(false);
                                    viewHolder.tvMore.setVisibility(View.GONE);
                                    viewHolder.layoutParam.setVisibility(View.GONE);
                                }


                                // Captured copies for the lambda; the listener reuses the mode and
                                // temperature shown at bind time and changes only the on/off
                                // value.
                                int finalAirTemp = airTemp;
                                int finalMode = mode;

                                viewHolder.swDevice.setOnCheckedChangeListener((airGroup, modeAirId) -> {

                                    // Checked maps to on/off 0 and unchecked to 1, matching how
                                    // power is read at bind time.
                                    int onoff = 0;
                                    if (modeAirId) {
                                        viewHolder.tvMore.setVisibility(View.VISIBLE);
                                        viewHolder.layoutParam.setVisibility(View.VISIBLE);
                                    } else {
                                        onoff = 1;
                                        viewHolder.tvMore.setVisibility(View.GONE);
                                        viewHolder.layoutParam.setVisibility(View.GONE);
                                    }

                                    AirIndexModel airIndexModel = new AirIndexModel();
                                    airIndexModel.setC_onoff(onoff);
                                    airIndexModel.setC_mode(finalMode);
                                    airIndexModel.setC_temp(finalAirTemp);
                                    int index = IrRemoteOperatorManager.getAirIndex(airIndexModel, irDevice);
                                    // The new state index is stored before the lookup. The code is
                                    // replaced only when a non-empty stored code exists for it,
                                    // while the description is always updated.
                                    operate.setIndex(index);
                                    AirDataInfo airDataInfo = DaoHelper.getHelper().queryAir(context, irDevice.getId() + "", irDevice.getModelId(), operate.getIndex() + "");
                                    if (airDataInfo != null) {
                                        String airCode = airDataInfo.getCode();
                                        if (!TextUtils.isEmpty(airCode)) {
                                            operate.setCode(airCode);
                                        }
                                    }

                                    operate.setIrDesc(IrDeviceManager.getIrDesc(airIndexModel));
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            // Other IR types count on/off value 0 as checked, and the listener
                            // writes 0 when checked and 1 when unchecked.
                            viewHolder.swDevice.setChecked(IrDeviceManager.getOnOff(operate.getIrDesc())==0?true:false);
                            viewHolder.swDevice.setOnCheckedChangeListener((irGroup, modeIrId) -> {
                                operate.setIrDesc(IrDeviceManager.getIrDesc(!modeIrId?1:0));
                            });
                            viewHolder.layoutParam.setVisibility(View.GONE);
                            viewHolder.tvMore.setVisibility(View.GONE);
                        }
                    }
                }
                // Only row holders are tagged; the delete, more and light buttons read their
                // adapter position back from this tag.
                viewHolder.itemView.setTag(position);
                break;
        }
    }

    /**
     * Turns value into a whole percentage of maxValue, cut rather than rounded by removing the
     * text after the last decimal point. Example: 86/254 × 100 = 33.85…, which gives 33.
     */
    private int getData(int value, int maxValue) {
        int data = 0;
        // Equal values are checked first and give 100 directly.
        if (value == maxValue) {
            data = 100;
        } else if (value == 0) {
            data = 0;
        } else {
            String data2 = (((double) value / maxValue) * 100) + "";
            int temp1 = data2.lastIndexOf(".");
            data = Integer.valueOf(data2.substring(0, temp1));
        }
        return data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both header types share one title layout and both row types share one item layout.
        switch (viewType) {
            case TYPE_GATEWAY:
            case TYPE_IR_REMOTE:
                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.manage_base_title_item, parent, false));
            case TYPE_DEVICE_OPERATE:
            case TYPE_IR_DEVICE_OPERATE:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_scene_device, parent, false));
        }

        return null;
    }

    /**
     * The device section comes first and the IR section follows, each including its header
     * entries.
     */
    @Override
    public int getItemCount() {
        return deviceList.size() + irDevices.size();
    }

    /**
     * Returns null when no IR row has that id.
     */
    public IrDeviceOperate getIrDeviceOperate(int deviceId) {
        IrDeviceOperate operate = null;
        // Walks the IR rows of getIrDevices(), which has no headers, and stops at a match.
        for (IrDeviceOperate irDeviceOperate : getIrDevices()) {
            if (irDeviceOperate.getIrDevice().getId() == deviceId) {
                operate = irDeviceOperate;
                break;
            }
        }
        return operate;
    }

    /**
     * Returns null when no device row has that MAC.
     */
    public DeviceOperate getDeviceOperate(String mac) {
        DeviceOperate operate = null;
        // Walks the device rows of getDeviceList(), which has no headers, and stops at a match.
        for (DeviceOperate deviceOperate : getDeviceList()) {
            if (deviceOperate.getDevice().getMac().equals(mac)) {
                operate = deviceOperate;
                break;
            }
        }
        return operate;
    }

    /**
     * Called when tvMore is tapped, with the IR row's operation, so the subclass can let the user
     * edit its code or state.
     */
    public abstract void requestEditCode(IrDeviceOperate operate);

    /**
     * Called when the light-settings button of a device row is tapped, with that device's MAC and
     * device index; changePosition is set just before it.
     */
    public abstract void requestEditLight(String mac, int index);

    /**
     * Returns TYPE_GATEWAY (0) for positions past both lists, since type starts at 0.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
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
        }
        return type;
    }

    /**
     * Gives the subclass the row recorded before requestEditLight, for example to pass to
     * changeData once editing ends.
     */
    public int getPosition() {
        return changePosition;
    }

    /**
     * Rebinds a single row, such as the one reported by getPosition.
     */
    public void changeData(int position) {
        notifyItemChanged(position);
    }

    /**
     * Rebuilds the whole selection from the adapter's contents. The selection in the gateway,
     * remote and select managers is cleared first, then each row's device is marked selected and
     * added, with its operation, to SelectManager.
     */
    public void selectData(){
        GatewayManager.clearSelect();
        IrRemoteManager.clearSelect();
        SelectManager.clearSelect();

        for(Object object : deviceList){
            if(object instanceof DeviceOperate){
                DeviceOperate operate = (DeviceOperate) object;
                BaseDevice baseDevice = operate.getDevice();
                baseDevice.setSelect(true);
                SelectManager.getChoosedDevice().add(baseDevice);
                SelectManager.getChoosedDeviceOperate().add(operate);
            }
        }

        for(Object object : irDevices){
            if(object instanceof IrDeviceOperate){
                IrDeviceOperate irDeviceOperate = (IrDeviceOperate) object;
                IrDevice irDevice = irDeviceOperate.getIrDevice();
                irDevice.setSelect(true);
                SelectManager.getChoosedDevice().add(irDevice);
                SelectManager.getChoosedDeviceOperate().add(irDeviceOperate);
            }
        }
    }

    /**
     * Holds the views of one device or IR row and wires its buttons. The click handlers read the
     * row's position from the item tag set in onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDevice;
        TextView tvDeviceRoom, tvDeviceName, tvMore, tvMode, tvDegree;
        Button btnDelete;
        Switch swDevice;
        ImageView ivOffline, imglightSet, ivColorShow;
        ConstraintLayout layoutParam, constraintColor;

        ConstraintLayout layoutSeekbarParam;
        ProgressBar pbSw;
        ProgressBar pbLd;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ivDevice = itemView.findViewById(R.id.ivDevice);
            tvDeviceRoom = itemView.findViewById(R.id.tvDeviceRoom);
            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
            swDevice = itemView.findViewById(R.id.swDevice);
            tvMore = itemView.findViewById(R.id.tvMore);

            ivOffline = itemView.findViewById(R.id.ivOffline);

            layoutSeekbarParam = itemView.findViewById(R.id.layoutSeekbarParam);
            imglightSet = itemView.findViewById(R.id.imglightSet);
            pbLd = itemView.findViewById(R.id.pbLd);
            pbSw = itemView.findViewById(R.id.pbSw);
            constraintColor = itemView.findViewById(R.id.constraintColor);
            ivColorShow = itemView.findViewById(R.id.ivColorShow);

            // tvMore is made visible by this adapter only in the air-conditioner branch, so the
            // tag position is taken as an IR row and offset into irDevices.
            tvMore.setOnClickListener(v -> {
                int position = (int) itemView.getTag();
                if (position < getItemCount()) {
                    IrDeviceOperate operate = (IrDeviceOperate) irDevices.get(position - deviceList.size());
                    requestEditCode(operate);
                }
            });
            layoutParam = itemView.findViewById(R.id.layoutParam);
            tvMode = itemView.findViewById(R.id.tvMode);
            tvDegree = itemView.findViewById(R.id.tvDegree);
            btnDelete = itemView.findViewById(R.id.btnDelete);


            // Deleting a row unselects its device, removes it from the list and from
            // SelectManager, then refreshes everything because the later positions shift.
            btnDelete.setOnClickListener(v -> {
                int position = (int) itemView.getTag();

                if (position < deviceList.size()) {
                    DeviceOperate operate = (DeviceOperate) deviceList.get(position);
                    operate.getDevice().setSelect(false);
                    deviceList.remove(position);
                    // Steps back onto the previous entry, which is the header when the removed row
                    // was first in its group, so deleteDeviceTitle can drop that header if the
                    // group is now empty. Example: [G1, D1] becomes [G1], and G1 is then removed
                    // when nothing follows it.
                    if (position > 0) {
                        position--;
                    }
                    deleteDeviceTitle(position);

                    SelectManager.getChoosedDevice().remove(operate.getDevice());
                    SelectManager.getChoosedDeviceOperate().remove(operate);
                    notifyDataSetChanged();
                } else if (position < getItemCount()) {
                    // Converts the adapter position to an index within irDevices before removing
                    // and checking the remote header.
                    int irPosition = position - deviceList.size();
                    IrDeviceOperate operate = (IrDeviceOperate) irDevices.get(irPosition);
                    operate.getIrDevice().setSelect(false);

                    irDevices.remove(irPosition);
                    if (irPosition > 0) {
                        irPosition--;
                    }
                    deleteIrTitle(irPosition);
                    SelectManager.getChoosedDevice().remove(operate.getIrDevice());
                    SelectManager.getChoosedDeviceOperate().remove(operate);
                    notifyDataSetChanged();
                }
            });

            // Records the tapped row in changePosition before asking the subclass to edit the
            // light, and acts only for device-section rows.
            imglightSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) itemView.getTag();
                    changePosition = position;
                    if (position < deviceList.size()) {
                        DeviceOperate deviceOperate = (DeviceOperate) deviceList.get(position);
                        String deviceMac = deviceOperate.getDevice().getMac();
                        int deviceIndex = deviceOperate.getDevice().getDevIndex();
                        requestEditLight(deviceMac, deviceIndex);
                    }
                }

            });
        }
    }

    /**
     * Holder for Gateway and IrRemote headers, showing the name and the online or offline label.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView letter_name, tvOnline;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            letter_name = itemView.findViewById(R.id.letter_name);
            tvOnline = itemView.findViewById(R.id.tvOnline);
        }
    }
}

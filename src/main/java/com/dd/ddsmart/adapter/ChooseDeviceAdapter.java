/*
 * Builds one scrolling list for choosing devices from three lists laid end to end: Gateway headers
 * with BaseDevice rows, IrRemote headers with IrDevice rows, and air-conditioner header and
 * inner-unit entries. A position is mapped to a list by subtracting the sizes of the lists before
 * it, and getItemViewType, onBindViewHolder and the click handler all use the same boundaries.
 * Chosen items live in the shared static lists of SelectManager, and a row's badge shows its
 * 1-based place in the chosen list. A tap calls the subclass callback, flips the item's selected
 * flag, adds the item to or removes it from SelectManager, and rebinds the whole list.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.Selectable;
import com.dd.ddsmart.biz.manager.SelectManager;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrDeviceOperate;
import com.dd.ddsmart.model.IrRemote;

import java.util.List;

public abstract class ChooseDeviceAdapter extends RecyclerView.Adapter {

    /**
     * View types 0, 2 and 4 are header rows built on TitleViewHolder. Types 1, 3 and 5 are
     * selectable rows built on ViewHolder, as grouped in onCreateViewHolder.
     */
    private final int TYPE_GATEWAY = 0;
    private final int TYPE_DEVICE = 1;
    private final int TYPE_IR_REMOTE = 2;
    private final int TYPE_IR_DEVICE = 3;
    private final int TYPE_ZYKTKZQ = 4;
    private final int TYPE_ZYKTNJ = 5;

    private Context context;
    /**
     * The three sections in display order: positions past devices.size() index irDevices, and
     * positions past both index deviceAirCondit. Example: sizes 3, 2 and 4 give 9 rows, and
     * position 6 is deviceAirCondit index 6 - 3 - 2 = 1.
     */
    private List<Object> devices;
    private List<Object> irDevices;
    private List<Object> deviceAirCondit;

    public ChooseDeviceAdapter(List<Object> devices, List<Object> irDevices, List<Object> deviceAirCondit, Context context) {
        this.devices = devices;
        this.irDevices = irDevices;
        this.deviceAirCondit = deviceAirCondit;
        this.context = context;
    }

    /**
     * Reads the shared static chosen list in SelectManager, not this adapter's lists.
     */
    public int getChooseCount() {
        return SelectManager.getChoosedDevice().size();
    }

    /**
     * Drops the item from the chosen list, then removes at most one matching entry from the chosen
     * operations list. Matching uses reference equality (==), so the operation must hold the very
     * object that was selected. The method returns right after removing, so the loop never
     * continues over the list it just changed. Entries that are neither DeviceOperate nor
     * IrDeviceOperate are never removed here.
     */
    private void remove(Selectable selectable) {
        SelectManager.getChoosedDevice().remove(selectable);
        for (Object obj : SelectManager.getChoosedDeviceOperate()) {
            if (obj instanceof DeviceOperate) {
                DeviceOperate deviceOperate = (DeviceOperate) obj;
                if (deviceOperate.getDevice() == selectable) {
                    SelectManager.getChoosedDeviceOperate().remove(deviceOperate);
                    return;
                }
            } else if (obj instanceof IrDeviceOperate) {
                IrDeviceOperate irDeviceOperate = (IrDeviceOperate) obj;
                if (irDeviceOperate.getIrDevice() == selectable) {
                    SelectManager.getChoosedDeviceOperate().remove(irDeviceOperate);
                    return;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.e("getItemCount", getItemCount() + "+++  " + position + "++++  " + devices.size());

        // Dispatches on the same section boundaries as getItemViewType, then on the view type
        // within that section; a type with no case in a section binds nothing.
        if (position < devices.size()) {
            switch (getItemViewType(position)) {
                case TYPE_GATEWAY:
                    TitleViewHolder viewHolder = (TitleViewHolder) holder;
                    Gateway bean = (Gateway) devices.get(position);
                    viewHolder.letter_name.setText(bean.getName());
                    // TitleViewHolder is shared by Gateway, IrRemote and ZH0001 headers, so the
                    // status label is made visible here. An online value of 1 shows the online
                    // text in green; any other value shows the offline text in red.
                    viewHolder.tvOnline.setVisibility(View.VISIBLE);
                    if (bean.getOnline() == 1) {
                        viewHolder.tvOnline.setText(R.string.online);
                        viewHolder.tvOnline.setTextColor(context.getResources().getColor(R.color.green));
                    } else {
                        viewHolder.tvOnline.setText(R.string.offline);
                        viewHolder.tvOnline.setTextColor(context.getResources().getColor(R.color.delete_red));
                    }
                    break;
                case TYPE_DEVICE:
                    ViewHolder viewHolder1 = (ViewHolder) holder;
                    BaseDevice baseDevice = (BaseDevice) devices.get(position);

                    // The icon depends on devIndex as well as type, because the entries of one
                    // multi-switch device share a type string.
                    viewHolder1.ivSceneDevice.setImageResource(getDevSrc(baseDevice.getType(), baseDevice.getDevIndex()));
                    viewHolder1.tvDeviceName.setText(baseDevice.getName());
                    // Devices of type "lock" show an empty room text. Every other device reads its
                    // room's name, so getRoom() must not return null for them.
                    if (baseDevice.getType().equals("lock")) {
                        viewHolder1.tvDeviceRoom.setText("");
                    } else {
                        viewHolder1.tvDeviceRoom.setText(baseDevice.getRoom().getName());
                    }
                    // A non-null number means the device is in the chosen list, and the round
                    // badge shows that number; otherwise the row shows the empty unchecked mark.
                    String deviceNumber = getDeviceNumber(baseDevice);
                    if (deviceNumber == null) {
                        viewHolder1.tvSceneDevice.setBackgroundResource(R.mipmap.family_manage_unchoose);
                        viewHolder1.tvSceneDevice.setText("");
                    } else {
                        viewHolder1.tvSceneDevice.setBackgroundResource(R.mipmap.yuan);
                        viewHolder1.tvSceneDevice.setText(deviceNumber);
                    }
                    // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                    // offline mark shows.
                    viewHolder1.ivOffline.setVisibility(!baseDevice.isOnline() ? View.VISIBLE : View.INVISIBLE);
                    viewHolder1.itemView.setTag(position);
                    break;
                // ZH0001 devices are drawn as red headers. TitleViewHolder sets no click listener,
                // so these rows cannot be chosen.
                case TYPE_ZYKTKZQ:
                    TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                    BaseDevice baseDevice1 = (BaseDevice) devices.get(position);
                    titleViewHolder.letter_name.setText(baseDevice1.getName());
                    titleViewHolder.letter_name.setTextColor(context.getResources().getColor(R.color.red_e13c3c));
                    titleViewHolder.tvOnline.setVisibility(View.VISIBLE);
                    break;


            }
        } else if (position < devices.size() + irDevices.size()) {
            switch (getItemViewType(position)) {
                case TYPE_IR_DEVICE:
                    ViewHolder viewHolder1 = (ViewHolder) holder;
                    // The irDevices index is the position minus the length of the devices section.
                    IrDevice irDevice = (IrDevice) irDevices.get(position - devices.size());
                    viewHolder1.ivSceneDevice.setImageResource(getDevSrc(irDevice.getType()));
                    viewHolder1.tvDeviceName.setText(irDevice.getName());
                    viewHolder1.tvDeviceRoom.setText(irDevice.getRoom().getName());
                    String deviceNumber = getDeviceNumber(irDevice);
                    if (deviceNumber == null) {
                        viewHolder1.tvSceneDevice.setBackgroundResource(R.mipmap.family_manage_unchoose);
                        viewHolder1.tvSceneDevice.setText("");
                    } else {
                        viewHolder1.tvSceneDevice.setBackgroundResource(R.mipmap.yuan);
                        viewHolder1.tvSceneDevice.setText(deviceNumber);
                    }
                    // An IrDevice takes its online state from its IrRemote, not from the device
                    // itself.
                    viewHolder1.ivOffline.setVisibility(!irDevice.getIrRemote().isOnline() ? View.VISIBLE : View.INVISIBLE);
                    viewHolder1.itemView.setTag(position);
                    break;
                case TYPE_IR_REMOTE:
                    TitleViewHolder viewHolder = (TitleViewHolder) holder;
                    IrRemote bean = (IrRemote) irDevices.get(position - devices.size());
                    viewHolder.letter_name.setText(bean.getName());
                    // Same online rule as for gateways, but online is shown in a different green.
                    if (bean.getOnline() == 1) {
                        viewHolder.tvOnline.setText(R.string.online);
                        viewHolder.tvOnline.setTextColor(context.getResources().getColor(R.color.color_2EDA8F));
                    } else {
                        viewHolder.tvOnline.setText(R.string.offline);
                        viewHolder.tvOnline.setTextColor(context.getResources().getColor(R.color.delete_red));
                    }
                    break;
            }
        } else if (position < devices.size() + irDevices.size() + deviceAirCondit.size()) {
            switch (getItemViewType(position)) {
                case TYPE_ZYKTKZQ:
                    TitleViewHolder viewHolder = (TitleViewHolder) holder;
                    // Items in this section that are not inner units are cast to
                    // GatewayEquipmentBean and shown as green headers.
                    AirConditBean.DataBean.GatewayEquipmentBean bean = (AirConditBean.DataBean.GatewayEquipmentBean) deviceAirCondit.get(position - devices.size() - irDevices.size());
                    viewHolder.letter_name.setText(bean.getEquipment_name());
                    viewHolder.letter_name.setTextColor(context.getResources().getColor(R.color.color_2EDA8F));
                    viewHolder.tvOnline.setVisibility(View.VISIBLE);
                    break;
                case TYPE_ZYKTNJ:
                    ViewHolder viewHolder1 = (ViewHolder) holder;
                    AirConditBean.DataBean.AirConditionerInsideListBean irDevice = (AirConditBean.DataBean.AirConditionerInsideListBean) deviceAirCondit.get(position - devices.size() - irDevices.size());
                    viewHolder1.tvDeviceName.setText(irDevice.getName());
                    // Inner units use one fixed icon and never show the offline mark.
                    viewHolder1.ivSceneDevice.setImageResource(R.mipmap.list_air_conditioner);
                    viewHolder1.ivOffline.setVisibility(View.INVISIBLE);
                    // Same badge rule as the other selectable rows, matched by inner-unit id.
                    String deviceNumber = getDeviceNumber(irDevice);
                    if (deviceNumber == null) {
                        viewHolder1.tvSceneDevice.setBackgroundResource(R.mipmap.family_manage_unchoose);
                        viewHolder1.tvSceneDevice.setText("");
                    } else {
                        viewHolder1.tvSceneDevice.setBackgroundResource(R.mipmap.yuan);
                        viewHolder1.tvSceneDevice.setText(deviceNumber);
                    }
                    viewHolder1.itemView.setTag(position);
                    break;
            }
        }

    }

    /**
     * Returns this device's 1-based place in the chosen list as text, or null if it is not chosen.
     * An entry matches only when both id and devIndex are equal, so entries that share an id but
     * differ in devIndex are numbered separately. Example: with the chosen list [an IrDevice, this
     * device], the result is "2".
     */
    private String getDeviceNumber(BaseDevice baseDevice) {
        for (int i = 0; i < SelectManager.getChoosedDevice().size(); i++) {
            Object obj = SelectManager.getChoosedDevice().get(i);
            if (obj instanceof BaseDevice) {
                BaseDevice bd = (BaseDevice) obj;
                if (bd.getId() == baseDevice.getId() && bd.getDevIndex() == baseDevice.getDevIndex()) {
                    return (i + 1) + "";
                }
            }
        }
        return null;
    }

    /**
     * Same numbering for IrDevice, matched on id alone. Only IrDevice entries are compared, so a
     * BaseDevice with the same id never matches.
     */
    private String getDeviceNumber(IrDevice irDevice) {
        for (int i = 0; i < SelectManager.getChoosedDevice().size(); i++) {
            Object obj = SelectManager.getChoosedDevice().get(i);
            if (obj instanceof IrDevice) {
                IrDevice ir = (IrDevice) obj;
                if (ir.getId() == irDevice.getId()) {
                    return (i + 1) + "";
                }
            }
        }
        return null;
    }

    /**
     * Same numbering for inner units, comparing only AirConditionerInsideListBean entries by id.
     */
    private String getDeviceNumber(AirConditBean.DataBean.AirConditionerInsideListBean irDevice) {
        for (int i = 0; i < SelectManager.getChoosedDevice().size(); i++) {
            Object obj = SelectManager.getChoosedDevice().get(i);
            if (obj instanceof AirConditBean.DataBean.AirConditionerInsideListBean) {
                AirConditBean.DataBean.AirConditionerInsideListBean ir = (AirConditBean.DataBean.AirConditionerInsideListBean) obj;
                if (ir.getId() == irDevice.getId()) {
                    return (i + 1) + "";
                }
            }
        }
        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header types share the manage_base_title_item layout, and selectable types share
        // item_choose_device.
        switch (viewType) {
            case TYPE_GATEWAY:
            case TYPE_IR_REMOTE:
            case TYPE_ZYKTKZQ:
                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.manage_base_title_item, parent, false));
            case TYPE_DEVICE:
            case TYPE_IR_DEVICE:
            case TYPE_ZYKTNJ:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_device, parent, false));
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // The three sections are shown back to back, so the count is the sum of their sizes.
        return devices.size() + irDevices.size() + deviceAirCondit.size();
    }

    @Override
    public int getItemViewType(int position) {
        // In the devices section, a Gateway is tested first and becomes a header. A BaseDevice of
        // type "ZH0001" becomes a TYPE_ZYKTKZQ header, and any other BaseDevice becomes a
        // selectable row. An object of neither class falls through to the final return.
        if (position < devices.size()) {
            //第一个集合
            Object object = devices.get(position);
            if (object instanceof Gateway) return TYPE_GATEWAY;
            if (object instanceof BaseDevice) {
                if (((BaseDevice) object).getType().equals("ZH0001"))
                    return TYPE_ZYKTKZQ;
                return TYPE_DEVICE;
            }
            //第二个集合
        } else if (position < devices.size() + irDevices.size()) {
            // Any object in irDevices that is not an IrRemote is treated as an IrDevice row.
            Object object = irDevices.get(position - devices.size());
            if (object instanceof IrRemote) {
                return TYPE_IR_REMOTE;
            } else {
                return TYPE_IR_DEVICE;
            }
        } else if (position < devices.size() + irDevices.size() + deviceAirCondit.size()) {
            // Only AirConditionerInsideListBean items are selectable rows; anything else in this
            // section is a header.
            Object object = deviceAirCondit.get(position - devices.size() - irDevices.size());
            if (object instanceof AirConditBean.DataBean.AirConditionerInsideListBean) {
                return TYPE_ZYKTNJ;
            } else {

                return TYPE_ZYKTKZQ;
            }

        }
        // Reached for an unmatched object in the first section or for a position past all three
        // lists.
        return TYPE_GATEWAY;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView letter_name;
        private TextView tvOnline;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            letter_name = itemView.findViewById(R.id.letter_name);
            tvOnline = itemView.findViewById(R.id.tvOnline);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSceneDevice, ivOffline;
        TextView tvDeviceName, tvDeviceRoom, tvSceneDevice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivSceneDevice = itemView.findViewById(R.id.ivSceneDevice);
            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
            tvDeviceRoom = itemView.findViewById(R.id.tvDeviceRoom);
            tvSceneDevice = itemView.findViewById(R.id.tvSceneDevice);
            ivOffline = itemView.findViewById(R.id.ivOffline);

            // A tag is set only when binding selectable rows, so the position always names a
            // BaseDevice, IrDevice or inner-unit item.
            itemView.setOnClickListener(view -> {
                int position = (Integer) view.getTag();
                Selectable s = null;
                if (position < devices.size()) {
                    BaseDevice baseDevice = (BaseDevice) devices.get(position);
                    s = (Selectable) devices.get(position);
                    // The subclass callback runs before the flag is flipped, so inside it
                    // isSelect() still reports the state from before this tap.
                    onChooseDev(baseDevice);
                } else if (position < devices.size() + irDevices.size()) {
                    IrDevice irDevice = (IrDevice) irDevices.get(position - devices.size());
                    s = (Selectable) irDevices.get(position - devices.size());
                    onChooseIr(irDevice);
                } else if (position < devices.size() + irDevices.size() + deviceAirCondit.size()) {
                    AirConditBean.DataBean.AirConditionerInsideListBean dataBean = (AirConditBean.DataBean.AirConditionerInsideListBean) deviceAirCondit.get(position - devices.size() - irDevices.size());

                    Log.e("dataBean", ((AirConditBean.DataBean.AirConditionerInsideListBean) deviceAirCondit.get(position - devices.size() - irDevices.size())).getName());
                    s = (Selectable) deviceAirCondit.get(position - devices.size() - irDevices.size());
                    onChooseAirData(dataBean);
                }
                // Selecting appends the item to the end of the chosen list, so its number becomes
                // the list size. Deselecting goes through remove, which also drops the item's
                // operation.
                s.setSelect(!s.isSelect());
                if (s.isSelect()) {
                    SelectManager.getChoosedDevice().add(s);
                } else {
                    remove(s);
                }
                // The whole list is rebound because removing one item renumbers every later one.
                // For example, with [A, B, C] chosen, deselecting A makes B number 1 and C number
                // 2.
                notifyDataSetChanged();
            });
        }
    }

    /**
     * Maps a device type string to its icon. For "switch_2", devIndex 0 gives the first icon and
     * any other index gives the second. For "switch_3", indexes 0 and 1 pick the first two icons
     * and any other index picks the third. Unknown types fall back to light_1_sw.
     */
    private int getDevSrc(String type, int devIndex) {
        switch (type) {
            case "switch_1":
                return R.mipmap.scene_light1;
            case "switch_2":
                if (devIndex == 0) {
                    return R.mipmap.scene_light2_1;
                } else {
                    return R.mipmap.scene_light2_2;
                }
            case "switch_3":
                if (devIndex == 0) {
                    return R.mipmap.scene_light3_1;
                } else if (devIndex == 1) {
                    return R.mipmap.scene_light3_2;
                } else {
                    return R.mipmap.scene_light3_3;
                }
            case "socket":
                return R.mipmap.scene_socket;
            case "lock":
                return R.mipmap.scene_lock;
            case "curtain":
                return R.mipmap.dev_curtain;
            case "curtain_no_pos":
                return R.mipmap.dev_curtain;
            case "door":
                return R.mipmap.scene_door;
            case "meter_socket":
                return R.mipmap.scene_energy_socket;
            case "pir":
                return R.mipmap.scene_pir;
            case "smoke":
                return R.mipmap.scene_smoke;
            case "sound_light":
                return R.mipmap.dev_sound_light;
            case "danger_btn":
                return R.mipmap.security_sos;
            case "gas":
                return R.mipmap.scene_gas;
            case "wind_rain":
                return R.mipmap.dev_wind_light;
            case "broken":
                return R.mipmap.dev_broken;
            case "temp_hum":
                return R.mipmap.dev_temp_hum;
            case "arm":
                return R.mipmap.dev_arm;
            case "water":
                return R.mipmap.scene_water;
        }
        return R.mipmap.light_1_sw;

    }

    /**
     * Maps an IrDevice type code to its icon. Codes not listed, such as 4, 6 or 7, get the same
     * ir_custom icon as 0.
     */
    private int getDevSrc(int irType) {
        switch (irType) {
            case 0:
                return R.mipmap.ir_custom;
            case 1:
                return R.mipmap.scene_air_condition;
            case 2:
                return R.mipmap.ir_tv;
            case 3:
                return R.mipmap.scene_tv;
            case 5:
                return R.mipmap.scene_fan;
            case 8:
                return R.mipmap.scene_projector;
        }

        return R.mipmap.ir_custom;
    }

    /**
     * 选中设备的回调
     *
     * @param baseDevice
     */
    public abstract void onChooseDev(BaseDevice baseDevice);

    /**
     * 选中红外设备的回调
     *
     * @param irDevice
     */
    public abstract void onChooseIr(IrDevice irDevice);

    /**
     * 选中空调内机的回调
     *
     * @param irDevice
     */
    public abstract void onChooseAirData(AirConditBean.DataBean.AirConditionerInsideListBean irDevice);
}

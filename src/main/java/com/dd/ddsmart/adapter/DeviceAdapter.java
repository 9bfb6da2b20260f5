/*
 * Shows a mixed list of smart-home devices in one RecyclerView: gateway devices, IR devices, Wi-Fi
 * devices and cameras, with a row layout chosen from each item's runtime class and sensor type.
 * The constructor and refreshAdapter flatten four lists into deviceList in a fixed order.
 * getItemViewType maps each entry to a view-type id, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder fills the row and stores its position as the item view's
 * tag. The holders read that tag in their click and long-click listeners to find the item again,
 * forward plain taps to the OnDeviceItemClickListener, and open detail screens on long press for
 * family masters. Some rows also carry their own controls for energy-socket info, security mute,
 * dangerous-sensor linkage and alerts, which send MQTT commands and then ask the gateway for fresh
 * device info.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.AlertActivity;
import com.dd.ddsmart.activity.CameraManageDetailActivity;
import com.dd.ddsmart.activity.DeviceDetailActivity;
import com.dd.ddsmart.activity.IrDeviceDetailActivity;
import com.dd.ddsmart.biz.OnDeviceItemClickListener;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.WifiDeviceManager;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.Camera;
import com.dd.ddsmart.model.EnergySocket;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.JwCamera;
import com.dd.ddsmart.model.MqttOperate;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.model.SecurityDevice;
import com.dd.ddsmart.model.TempHum;
import com.dd.ddsmart.model.WifiDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页/房间管理，设备列表的适配器
 */
public class DeviceAdapter extends RecyclerView.Adapter {

    /**
     * Flattened items in display order: gateway devices, then IR, Wi-Fi and camera entries. The
     * row tags hold positions into this list, so it should change together with a
     * notifyDataSetChanged call, as refreshAdapter does.
     */
    private List<Object> deviceList;
    /**
     * Used for layout inflation, string lookup and starting activities from row actions.
     */
    private Context context;
    /**
     * Receives plain taps from every holder except the temperature/humidity one. The click lambdas
     * read this field when they fire, so it has to be set before the first tap or the call throws
     * a NullPointerException.
     */
    private OnDeviceItemClickListener onDeviceItemClickListener;
    /**
     * Static and bound to the main looper, so one timer is shared by every adapter instance and
     * its delayed task runs on the UI thread.
     */
    private static final Handler clickEnergyHandler = new Handler(Looper.getMainLooper());
    /**
     * Clears the energy socket remembered in DeviceManager. It is posted 10 seconds after a tap on
     * a socket's info button.
     */
    private static final Runnable clearClickEnergySocket = () -> DeviceManager.setClickEnergySocket(null);
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. RecyclerView only needs them to be distinct per layout.
     */
    private final int BASE_DEVICE = 1;//普通设备
    private final int ENERGY_SOCKET = 2;//能耗插座
    private final int SECURITY_DEVICE = 3;//安防设备
    private final int IR_DEVICE = 4;//红外设备
    private final int WIFI_DEVICE = 5;//wifi设备
    private final int DANGEROUS_SECURITY_DEVICE = 6;//危险安防设备
    private final int TEMP_HUM = 7;//温湿度传感器
    private final int BALL_LIGHT = 8;//灯带
    private final int CAMERA = 9;//摄像头

    /**
     * Copies the four lists into a new list in this order. With 3 base devices, 1 IR device, no
     * Wi-Fi devices and 2 cameras, the IR device sits at position 3 and the cameras at 4 and 5.
     * Later additions to the caller's lists are not seen until refreshAdapter runs.
     */
    public DeviceAdapter(Context context, List<BaseDevice> deviceList, List<IrDevice> irDeviceList, List<WifiDevice> wifiDeviceList,List<Object> cameraList) {
        this.context = context;
        this.deviceList = new ArrayList<>();
        this.deviceList.addAll(deviceList);
        this.deviceList.addAll(irDeviceList);
        this.deviceList.addAll(wifiDeviceList);
        this.deviceList.addAll(cameraList);
    }

    /**
     * The holders' click lambdas read the adapter field when they fire, so replacing the listener
     * also affects holders that were already created.
     */
    public void setOnDeviceItemClickListener(OnDeviceItemClickListener onDeviceItemClickListener) {
        this.onDeviceItemClickListener = onDeviceItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The switch value is the id from getItemViewType. Each case pairs a layout with the
        // holder class whose constructor looks up that layout's views.
        switch (i) {
            //普通设备
            case BASE_DEVICE:
                View baseDeviceView = LayoutInflater.from(context).inflate(R.layout.home_base_device_item,
                        viewGroup, false);
                return new BaseDeviceViewHolder(baseDeviceView);
            //能耗插座
            case ENERGY_SOCKET:
                View energySocketView = LayoutInflater.from(context).inflate(R.layout.home_energy_socket_item,
                        viewGroup, false);
                return new EnergySocketViewHolder(energySocketView);
            //安防设备
            case SECURITY_DEVICE:
                View securityDeviceView = LayoutInflater.from(context).inflate(R.layout.home_security_device_item,
                        viewGroup, false);
                return new SecurityDeviceViewHolder(securityDeviceView);
            //红外设备
            case IR_DEVICE:
                View irDeviceView = LayoutInflater.from(context).inflate(R.layout.home_ir_device_item,
                        viewGroup, false);
                return new IrDeviceViewHolder(irDeviceView);
            //wifi设备（除去红外设备）
            case WIFI_DEVICE:
                View wifiDeviceView = LayoutInflater.from(context).inflate(R.layout.home_wifi_device_item,
                        viewGroup, false);
                return new WifiDeviceViewHolder(wifiDeviceView);
            case DANGEROUS_SECURITY_DEVICE:
                View dangerousSecurityDeviceView = LayoutInflater.from(context).inflate(R.layout.home_dangerous_security_device_item,
                        viewGroup, false);
                return new DangerousDeviceViewHolder(dangerousSecurityDeviceView);
            //温湿度传感器
            case TEMP_HUM:
                View tempHumDeviceView = LayoutInflater.from(context).inflate(R.layout.home_temp_hum_item,
                        viewGroup, false);
                return new TempHumViewHolder(tempHumDeviceView);
                //摄像头
            case CAMERA:
                View cameraDeviceView = LayoutInflater.from(context).inflate(R.layout.home_camera_device_item,
                        viewGroup, false);
                return new CameraDeviceViewHolder(cameraDeviceView);
            // Any id without its own case, such as BALL_LIGHT, gets the plain device row.
            default:
                View defaultView = LayoutInflater.from(context).inflate(R.layout.home_base_device_item,
                        viewGroup, false);
                return new BaseDeviceViewHolder(defaultView);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The item and its view type are read from the same position, so the casts below match
        // what getItemViewType decided for this entry.
        Object object = deviceList.get(i);
        switch (getItemViewType(i)) {
            case BASE_DEVICE:
                // BASE_DEVICE is also the fallback id for objects that are not devices, so the
                // instanceof check guards the device-specific calls below.
                BaseDeviceViewHolder baseDeviceViewHolder = (BaseDeviceViewHolder) viewHolder;
                if (object instanceof BaseDevice) {
                    BaseDevice baseDevice = (BaseDevice) object;
                    baseDeviceViewHolder.dev_name.setText(baseDevice.getName());
                    baseDeviceViewHolder.dev_src.setImageResource(DeviceManager.getDevSrc(baseDevice.getType(), baseDevice.getDevIndex()));
                    // The offline badge hides only when both the gateway and the device report
                    // online. For example, with the gateway online but getOnline() returning 0,
                    // the badge stays visible.
                    baseDeviceViewHolder.dev_offline.setVisibility(baseDevice.getGateway().isOnline() && baseDevice.getOnline() == 1 ? View.GONE : View.VISIBLE);
                    // Curtains get a fixed curtain icon instead of an on/off image. Other types
                    // show switch_on only when the gateway is online, the device is online and its
                    // value is 1.
                    if (baseDevice.getType().equals("curtain"))
                        baseDeviceViewHolder.dev_switch.setImageResource(R.mipmap.dev_curtain_icon);
                    else
                        baseDeviceViewHolder.dev_switch.setImageResource(baseDevice.getGateway().isOnline() && baseDevice.getOnline() == 1 && baseDevice.getValue() == 1 ? R.mipmap.switch_on : R.mipmap.switch_off);
                    // This branch runs after the curtain check and sets dev_switch again for every
                    // device, so the curtain icon is set once more after these branches.
                    if (baseDevice.getType().equals("bulb_light")) {
                        // Bulb lights override the image chosen by DeviceManager.getDevSrc with a
                        // fixed icon.
                        baseDeviceViewHolder.dev_src.setImageResource(R.mipmap.balllight);
                        baseDeviceViewHolder.dev_switch
                                .setImageResource(baseDevice.getGateway().isOnline() && baseDevice.getOnline() == 1
                                        && baseDevice.getValue() == 1 ? R.mipmap.switch_on : R.mipmap.switch_off);
                    } else {
                        baseDeviceViewHolder.dev_switch
                                .setImageResource(baseDevice.getGateway().isOnline() && baseDevice.getOnline() == 1
                                        && baseDevice.getValue() == 1 ? R.mipmap.switch_on : R.mipmap.switch_off);
                    }
                    // Holders are reused across rows, so hiding the switch for ZH0001 needs the
                    // else branch to make it visible again for every other type. ZH0001 rows also
                    // show a network image instead of the usual device image.
                    if (baseDevice.getType().equals("ZH0001")){
                        baseDeviceViewHolder.dev_src.setImageResource(R.mipmap.list_net);
                        baseDeviceViewHolder.dev_switch.setVisibility(View.GONE);
                        baseDeviceViewHolder.dev_switch
                                .setImageResource(baseDevice.getGateway().isOnline() && baseDevice.getOnline() == 1
                                        && baseDevice.getValue() == 1 ? R.mipmap.switch_on : R.mipmap.switch_off);
                    }else {
                        baseDeviceViewHolder.dev_switch.setVisibility(View.VISIBLE);
                        baseDeviceViewHolder.dev_switch
                                .setImageResource(baseDevice.getGateway().isOnline() && baseDevice.getOnline() == 1
                                        && baseDevice.getValue() == 1 ? R.mipmap.switch_on : R.mipmap.switch_off);
                    }
                    // Worked case: an online curtain with value 1 gets dev_curtain_icon, then
                    // switch_on twice from the branches above, and ends with dev_curtain_icon
                    // again from here.
                    if (baseDevice.getType().equals("curtain"))
                        baseDeviceViewHolder.dev_switch.setImageResource(R.mipmap.dev_curtain_icon);
                    // The position tag is what this holder's click and long-click listeners read
                    // to fetch the item from deviceList.
                    baseDeviceViewHolder.itemView.setTag(i);
                }
                break;
            case ENERGY_SOCKET:
                EnergySocketViewHolder energySocketViewHolder = (EnergySocketViewHolder) viewHolder;
                if (object instanceof BaseDevice) {
                    BaseDevice baseDevice = (BaseDevice) object;
                    if (baseDevice instanceof EnergySocket) {
                        EnergySocket energySocket = (EnergySocket) baseDevice;
                        // A new listener replaces the old one on every bind, so the lambda always
                        // captures the socket of the row currently shown.
                        energySocketViewHolder.energy_info.setOnClickListener(view -> {
                            if (baseDevice.getOnline() == 1) {
                                // Remembers the tapped socket in DeviceManager, then restarts the
                                // 10-second clear timer. Removing the pending task first means two
                                // taps 4 seconds apart keep the socket for 10 seconds after the
                                // second tap, not the first.
                                DeviceManager.setClickEnergySocket(energySocket);
                                clickEnergyHandler.removeCallbacks(clearClickEnergySocket);
                                // After the timer is set, a para_read_all command asks the socket
                                // for all of its parameters. Nothing is sent unless getOnline() is
                                // 1; otherwise a toast reports the device offline.
                                clickEnergyHandler.postDelayed(clearClickEnergySocket, 10000);
                                //向设备发送读取全部参数指令
                                MqttManager.setParam(baseDevice, new MqttOperate("para_read_all", 1));

                            } else {
                                ToastManager.showToast(R.string.device_offline);
                            }
                        });
                        energySocketViewHolder.dev_name.setText(baseDevice.getName());
                        energySocketViewHolder.dev_src.setImageResource(DeviceManager.getDevSrc(baseDevice.getType(), baseDevice.getDevIndex()));
                        energySocketViewHolder.dev_offline.setVisibility(baseDevice.getGateway().isOnline() && baseDevice.getOnline() == 1 ? View.GONE : View.VISIBLE);
                        // Same rule as the plain row: switch_on only when the gateway is online,
                        // the device is online and its value is 1.
                        energySocketViewHolder.dev_switch.setImageResource(baseDevice.getGateway().isOnline() && baseDevice.getOnline() == 1 && baseDevice.getValue() == 1 ? R.mipmap.switch_on : R.mipmap.switch_off);
                        energySocketViewHolder.itemView.setTag(i);
                    }
                }
                break;
            case SECURITY_DEVICE:
                SecurityDeviceViewHolder securityDeviceViewHolder = (SecurityDeviceViewHolder) viewHolder;
                if (object instanceof BaseDevice) {
                    final BaseDevice baseDevice = (BaseDevice) object;
                    // The cast holds because getItemViewType returns SECURITY_DEVICE only for
                    // SecurityDevice instances. If the type passes the dangerous-sensor check, the
                    // method returns early and leaves this row unbound.
                    final SecurityDevice securityDevice = (SecurityDevice) baseDevice;
                    if (DeviceManager.isDangerousSensor(securityDevice.getType()))
                        return;
                    // The shield icon shows armed only when the gateway and the device are online
                    // and the linkage mode is 0. Any other mode shows it off.
                    securityDeviceViewHolder.dev_security.setImageResource(baseDevice.getGateway().isOnline() && baseDevice.getOnline() == 1
                            && securityDevice.getLinkageMode() == 0 ? R.mipmap.dev_security_on : R.mipmap.dev_security_off);
                    // Mute icon: voice_on only when the gateway is online, the device's isOnline()
                    // is true and mute is not 1. Every other combination shows voice_off.
                    if (baseDevice.getGateway().isOnline()) {
                        if (baseDevice.isOnline())
                            if (securityDevice.getMute() == 1)
                                securityDeviceViewHolder.dev_voice.setBackgroundResource(R.mipmap.dev_voice_off);
                            else
                                securityDeviceViewHolder.dev_voice.setBackgroundResource(R.mipmap.dev_voice_on);
                        else
                            securityDeviceViewHolder.dev_voice.setBackgroundResource(R.mipmap.dev_voice_off);
                    } else {
                        securityDeviceViewHolder.dev_voice.setBackgroundResource(R.mipmap.dev_voice_off);
                    }
                    // The voice button has two jobs. While an alert is pending it opens the
                    // family's alert screen and clears the flag; otherwise it toggles mute.
                    securityDeviceViewHolder.dev_voice.setOnClickListener(view -> {
                        if (securityDevice.getOnline() == 1) {
                            if (securityDevice.isAlert()) {
                                AlertActivity.start(context, FamilyManager.getCurrentFamily().getId());
                                // isAlert() is true here, so this sets it to false.
                                // notifyDataSetChanged then rebinds the rows, so the alert ring
                                // behind the button is hidden.
                                securityDevice.setAlert(!securityDevice.isAlert());
                                notifyDataSetChanged();
                            } else {
                                // Sends the opposite mute value: 1 becomes 0 and anything else
                                // becomes 1. Only a result code of 1 triggers a refresh request to
                                // the gateway, and any exception from that request is printed and
                                // ignored.
                                if (MqttManager.setMute(securityDevice, securityDevice.getMute() == 1 ? 0 : 1).getCode() == 1) {
                                    try {
                                        MqttManager.getGatewayDeviceInfo(securityDevice.getGateway().getUuid());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            ToastManager.showToast(R.string.device_offline);
                        }
                    });
                    // The alert ring shows only when the gateway and the device are online and an
                    // alert is pending.
                    securityDeviceViewHolder.dev_voice_cir.setVisibility(securityDevice.getGateway().isOnline() && securityDevice.getOnline() == 1 && securityDevice.isAlert() ? View.VISIBLE : View.GONE);
                    /*  根据设备操作状态切换进度条：
                     *  1：设备正在接收指令，显示进度条，五秒后恢复并重置为0
                     *  2：隐藏进度条，恢复显示并重置为0
                     */
                    if (baseDevice.getGateway().isOnline()) {
                        // Once operateState is back to 0, later rebinds leave the spinner alone.
                        // State 1 resets only when the 5-second task runs, so rebinding before
                        // then posts another task.
                        if (securityDevice.getOperateState() == 1) {
                            securityDeviceViewHolder.progressBar.setVisibility(View.VISIBLE);
                            securityDeviceViewHolder.dev_security.setVisibility(View.INVISIBLE);
                            // new Handler() takes the looper of the binding thread, which is the
                            // UI thread for RecyclerView binding, so the restore runs there. The
                            // task acts on the holder captured at bind time.
                            new Handler().postDelayed(() -> {
                                securityDeviceViewHolder.progressBar.setVisibility(View.GONE);
                                securityDeviceViewHolder.dev_security.setVisibility(View.VISIBLE);
                                securityDevice.setOperateState(0);
                            }, 5000);
                        } else if (securityDevice.getOperateState() == 2) {
                            securityDeviceViewHolder.dev_security.setVisibility(View.VISIBLE);
                            securityDeviceViewHolder.progressBar.setVisibility(View.GONE);
                            securityDevice.setOperateState(0);
                        }
                    }
                    securityDeviceViewHolder.dev_name.setText(baseDevice.getName());
                    securityDeviceViewHolder.dev_src.setImageResource(DeviceManager.getDevSrc(baseDevice.getType(), baseDevice.getDevIndex()));
                    securityDeviceViewHolder.dev_offline.setVisibility(baseDevice.getGateway().isOnline() && baseDevice.getOnline() == 1 ? View.GONE : View.VISIBLE);
                    securityDeviceViewHolder.itemView.setTag(i);
                }
                break;
            case IR_DEVICE:
                // IR rows have no switch. The instanceof check guards the holder and item casts
                // before any field is set.
                if (object instanceof IrDevice) {
                    IrDeviceViewHolder irDeviceViewHolder = (IrDeviceViewHolder) viewHolder;
                    IrDevice irDevice = (IrDevice) object;
                    irDeviceViewHolder.dev_name.setText(irDevice.getName());
                    irDeviceViewHolder.dev_src.setImageResource(IrDeviceManager.getDevSrc(irDevice.getType()));
                    // An IR device counts as offline when it has no IR remote or the remote is
                    // offline. The device's own state is not consulted.
                    irDeviceViewHolder.dev_offline.setVisibility(irDevice.getIrRemote() != null && irDevice.getIrRemote().isOnline() ? View.GONE : View.VISIBLE);
                    irDeviceViewHolder.itemView.setTag(i);
                }
                break;
            case WIFI_DEVICE:
                if (object instanceof WifiDevice) {
                    WifiDeviceViewHolder wifiDeviceViewHolder = (WifiDeviceViewHolder) viewHolder;
                    WifiDevice wifiDevice = (WifiDevice) object;
                    wifiDeviceViewHolder.dev_name.setText(wifiDevice.getName());
                    // Wi-Fi rows take their image from WifiDeviceManager by type. The switch icon
                    // mirrors only isOnline(), so an online device shows switch_on whatever its
                    // other state.
                    wifiDeviceViewHolder.dev_src.setImageResource(WifiDeviceManager.getWifiDevSrc(wifiDevice.getType()));
                    wifiDeviceViewHolder.dev_offline.setVisibility(wifiDevice.isOnline() ? View.GONE : View.VISIBLE);
                    wifiDeviceViewHolder.dev_switch.setImageResource(wifiDevice.isOnline() ? R.mipmap.switch_on : R.mipmap.switch_off);
                    wifiDeviceViewHolder.itemView.setTag(i);
                }
                break;
            case DANGEROUS_SECURITY_DEVICE:
                DangerousDeviceViewHolder dangerousDeviceViewHolder = (DangerousDeviceViewHolder) viewHolder;
                // As in SECURITY_DEVICE, the cast relies on getItemViewType returning this id only
                // for SecurityDevice instances whose type is a dangerous sensor.
                if (object instanceof BaseDevice) {
                    BaseDevice baseDevice = (BaseDevice) object;
                    SecurityDevice securityDevice = (SecurityDevice) baseDevice;
                    if (DeviceManager.isDangerousSensor(securityDevice.getType())) {
                        if (baseDevice.getGateway().isOnline()) {
                            // Here the voice icon reflects linkage mode instead of mute. With the
                            // gateway and the device online, linkage mode other than 1 shows
                            // voice_on; linkage mode 1, or anything offline, shows voice_off.
                            if (baseDevice.isOnline())
                                if (securityDevice.getLinkageMode() == 1)
                                    dangerousDeviceViewHolder.dev_voice.setBackgroundResource(R.mipmap.dev_voice_off);
                                else
                                    dangerousDeviceViewHolder.dev_voice.setBackgroundResource(R.mipmap.dev_voice_on);
                            else
                                dangerousDeviceViewHolder.dev_voice.setBackgroundResource(R.mipmap.dev_voice_off);
                        } else {
                            dangerousDeviceViewHolder.dev_voice.setBackgroundResource(R.mipmap.dev_voice_off);
                        }
                        // The listener is replaced on each bind and is set only inside the
                        // dangerous-sensor check, which getItemViewType already applied to this
                        // row.
                        dangerousDeviceViewHolder.dev_voice.setOnClickListener(view -> {
                            if (baseDevice.getOnline() == 1) {
                                if (securityDevice.isAlert()) {
                                    AlertActivity.start(context, FamilyManager.getCurrentFamily().getId());
                                    securityDevice.setAlert(!securityDevice.isAlert());
                                    notifyDataSetChanged();
                                } else {
                                    // danger_btn rows ignore the tap unless an alert is pending,
                                    // so they never send a linkage change.
                                    if (securityDevice.getType().equals("danger_btn"))
                                        return;
                                    // Builds a linkage_mode command with the flipped value:
                                    // current 1 sends 0, while 0 or any other value sends 1. A
                                    // result code of 1 then triggers a gateway info refresh, and
                                    // any exception from it is printed and dropped.
                                    MqttOperate mqttOperate = new MqttOperate("linkage_mode");
                                    mqttOperate.setOperateValue(securityDevice.getLinkageMode() == 1 ? 0 : 1);
                                    if (MqttManager.operate(baseDevice, mqttOperate).getCode() == 1) {
                                        try {
                                            MqttManager.getGatewayDeviceInfo(baseDevice.getGateway().getUuid());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                ToastManager.showToast(R.string.device_offline);
                            }
                        });
                    }
                    // Unlike the listener above, the ring, name, image, offline badge and tag are
                    // set for every SecurityDevice reaching this case.
                    dangerousDeviceViewHolder.dev_voice_cir.setVisibility(baseDevice.getGateway().isOnline() && baseDevice.getOnline() == 1 && securityDevice.isAlert() ? View.VISIBLE : View.GONE);
                    dangerousDeviceViewHolder.dev_name.setText(baseDevice.getName());
                    dangerousDeviceViewHolder.dev_src.setImageResource(DeviceManager.getDevSrc(baseDevice.getType(), baseDevice.getDevIndex()));
                    dangerousDeviceViewHolder.dev_offline.setVisibility(baseDevice.getGateway().isOnline() && baseDevice.getOnline() == 1 ? View.GONE : View.VISIBLE);
                    dangerousDeviceViewHolder.itemView.setTag(i);
                }
                break;
            case TEMP_HUM:
                TempHumViewHolder tempHumViewHolder = (TempHumViewHolder) viewHolder;
                if (object instanceof BaseDevice) {
                    BaseDevice baseDevice = (BaseDevice) object;
                    // Only TempHum instances show readings. The name, image and offline badge
                    // below are set for any BaseDevice in this case.
                    if (baseDevice instanceof TempHum) {
                        TempHum tempHum = (TempHum) baseDevice;
                        // Each reading is wrapped in two localized strings with no separators. If
                        // getTemp() returns 25, the text is the temp_one string, then 25, then the
                        // temp_two string.
                        tempHumViewHolder.dev_temp.setText(context.getResources().getString(R.string.temp_one) + tempHum.getTemp() + context.getResources().getString(R.string.temp_two));
                        tempHumViewHolder.dev_hum.setText(context.getResources().getString(R.string.hum_one) + tempHum.getHum() + context.getResources().getString(R.string.hum_two));
                    }
                    tempHumViewHolder.dev_name.setText(baseDevice.getName());
                    tempHumViewHolder.dev_src.setImageResource(DeviceManager.getDevSrc(baseDevice.getType(), baseDevice.getDevIndex()));
                    tempHumViewHolder.dev_offline.setVisibility(baseDevice.getGateway().isOnline() && baseDevice.getOnline() == 1 ? View.GONE : View.VISIBLE);
                    tempHumViewHolder.itemView.setTag(i);
                }
                break;
            case CAMERA:
                // HxCamera and JwCamera rows are bound the same way, with a fixed camera image.
                // Another Camera subtype gets this layout from getItemViewType but no binding
                // here.
                if (object instanceof HxCamera) {
                    CameraDeviceViewHolder cameraDeviceViewHolder = (CameraDeviceViewHolder) viewHolder;
                    HxCamera camera = (HxCamera) object;
                    cameraDeviceViewHolder.dev_name.setText(camera.getName());
                    cameraDeviceViewHolder.dev_src.setImageResource(R.mipmap.img_sxt);
                    cameraDeviceViewHolder.itemView.setTag(i);
                }else if (object instanceof JwCamera) {
                    CameraDeviceViewHolder cameraDeviceViewHolder = (CameraDeviceViewHolder) viewHolder;
                    JwCamera camera = (JwCamera) object;
                    cameraDeviceViewHolder.dev_name.setText(camera.getName());
                    cameraDeviceViewHolder.dev_src.setImageResource(R.mipmap.img_sxt);
                    cameraDeviceViewHolder.itemView.setTag(i);
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    /**
     * Order matters. EnergySocket and TempHum are tested before SecurityDevice, and a
     * SecurityDevice is split by DeviceManager.isDangerousSensor on its type. A SecurityDevice
     * with a dangerous-sensor type yields 6; any other yields 3.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = deviceList.get(position);
        if (object instanceof BaseDevice) {
            BaseDevice baseDevice = (BaseDevice) object;
            if (baseDevice instanceof EnergySocket) {
                return ENERGY_SOCKET;
            } else if (baseDevice instanceof TempHum) {
                return TEMP_HUM;
            } else if (baseDevice instanceof SecurityDevice) {
                final SecurityDevice securityDevice = (SecurityDevice) baseDevice;
                if (DeviceManager.isDangerousSensor(securityDevice.getType())) {
                    return DANGEROUS_SECURITY_DEVICE;
                } else
                    return SECURITY_DEVICE;
            } else
                return BASE_DEVICE;
        } else if (object instanceof IrDevice) {
            return IR_DEVICE;
        } else if (object instanceof WifiDevice) {
            return WIFI_DEVICE;
        } else if (object instanceof HxCamera) {
            return CAMERA;
        } else if (object instanceof JwCamera) {
            return CAMERA;
        } else if(object instanceof Camera){
            return CAMERA;
        }
        // Objects matching none of the classes fall back to the plain device row.
        return BASE_DEVICE;
    }

    /**
     * Rebuilds the list from the room in the same order as the constructor. notifyDataSetChanged
     * then rebinds the rows so each tag holds its new position.
     */
    public void refreshAdapter(Room room) {
        deviceList.clear();
        deviceList.addAll(room.getDevices());
        deviceList.addAll(room.getIrDevices());
        deviceList.addAll(room.getWifiDevices());
        deviceList.addAll(room.getCameras());
        notifyDataSetChanged();
    }

    //普通设备
    class BaseDeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView dev_name;
        private ImageView dev_src;
        private ImageView dev_switch;
        private ImageView dev_offline;

        /**
         * Holds the plain device row's views. Its listeners find the item through the position tag
         * written in onBindViewHolder.
         */
        BaseDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            dev_name = itemView.findViewById(R.id.dev_name);
            dev_src = itemView.findViewById(R.id.dev_src);
            dev_switch = itemView.findViewById(R.id.dev_switch);
            dev_offline = itemView.findViewById(R.id.dev_offline);
            // The tag is read at tap time rather than capturing a position, so a recycled holder
            // reports the row it was last bound to.
            itemView.setOnClickListener(v -> {
                int position = (int) itemView.getTag();
                onDeviceItemClickListener.onItemClick(deviceList.get(position), position);
            });

            itemView.setOnLongClickListener(view -> {
                // Only the family master may open the detail screen, which is started with the
                // device's MAC and index. Other users get a toast instead.
                if (FamilyManager.isMaster()) {
                    int position = (int) itemView.getTag();
                    BaseDevice baseDevice = (BaseDevice) deviceList.get(position);
                    DeviceDetailActivity.start(context, baseDevice.getMac(),baseDevice.getDevIndex());
                } else {
                    ToastManager.showToast(R.string.cant_edit_family);
                }
                // Returns true, so the long press is consumed and no click follows it.
                return true;
            });
        }
    }

    //危险安防设备
    class DangerousDeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView dev_name;
        private ImageView dev_src;
        private ImageView dev_voice;
        private ImageView dev_offline;
        private ImageView dev_voice_cir;

        /**
         * Same click and long-click wiring as the plain row. The long press casts the item to
         * BaseDevice.
         */
        DangerousDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            dev_name = itemView.findViewById(R.id.dev_name);
            dev_src = itemView.findViewById(R.id.dev_src);
            dev_voice = itemView.findViewById(R.id.dev_voice);
            dev_offline = itemView.findViewById(R.id.dev_offline);
            dev_voice_cir = itemView.findViewById(R.id.dev_voice_cir);
            itemView.setOnClickListener(v -> {
                int position = (int) itemView.getTag();
                onDeviceItemClickListener.onItemClick(deviceList.get(position), position);
            });
            itemView.setOnLongClickListener(view -> {
                if (FamilyManager.isMaster()) {
                    int position = (int) itemView.getTag();
                    BaseDevice baseDevice = (BaseDevice) deviceList.get(position);
                    DeviceDetailActivity.start(context, baseDevice.getMac(),baseDevice.getDevIndex());
                } else {
                    ToastManager.showToast(R.string.cant_edit_family);
                }
                return true;
            });
        }
    }

    //安防设备
    class SecurityDeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView dev_name;
        private ImageView dev_src;
        private ImageView dev_security;
        private ImageView dev_offline;
        private ImageView dev_voice;
        private ImageView dev_voice_cir;
        private ProgressBar progressBar;

        /**
         * Adds the shield, voice button, alert ring and progress bar used by the operate-state
         * logic in onBindViewHolder.
         */
        SecurityDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            dev_name = itemView.findViewById(R.id.dev_name);
            dev_src = itemView.findViewById(R.id.dev_src);
            dev_security = itemView.findViewById(R.id.dev_security);
            dev_offline = itemView.findViewById(R.id.dev_offline);
            dev_voice = itemView.findViewById(R.id.dev_voice);
            dev_voice_cir = itemView.findViewById(R.id.dev_voice_cir);
            progressBar = itemView.findViewById(R.id.progressBar);
            itemView.setOnClickListener(v -> {
                int position = (int) itemView.getTag();
                onDeviceItemClickListener.onItemClick(deviceList.get(position), position);
            });
            itemView.setOnLongClickListener(view -> {
                if (FamilyManager.isMaster()) {
                    int position = (int) itemView.getTag();
                    BaseDevice baseDevice = (BaseDevice) deviceList.get(position);
                    DeviceDetailActivity.start(context, baseDevice.getMac(),baseDevice.getDevIndex());
                } else {
                    ToastManager.showToast(R.string.cant_edit_family);
                }
                return true;
            });
        }
    }

    //能耗插座
    class EnergySocketViewHolder extends RecyclerView.ViewHolder {
        private TextView dev_name;
        private ImageView dev_src;
        private ImageView dev_switch;
        private ImageView dev_offline;
        private ImageView energy_info;

        /**
         * energy_info gets its own listener at bind time, while a tap on the rest of the row still
         * goes to onDeviceItemClickListener.
         */
        EnergySocketViewHolder(@NonNull View itemView) {
            super(itemView);
            dev_name = itemView.findViewById(R.id.dev_name);
            dev_src = itemView.findViewById(R.id.dev_src);
            dev_switch = itemView.findViewById(R.id.dev_switch);
            dev_offline = itemView.findViewById(R.id.dev_offline);
            energy_info = itemView.findViewById(R.id.energy_info);
            itemView.setOnClickListener(v -> {
                int position = (int) itemView.getTag();
                onDeviceItemClickListener.onItemClick(deviceList.get(position), position);
            });
            itemView.setOnLongClickListener(view -> {
                if (FamilyManager.isMaster()) {
                    int position = (int) itemView.getTag();
                    BaseDevice baseDevice = (BaseDevice) deviceList.get(position);
                    DeviceDetailActivity.start(context, baseDevice.getMac(),baseDevice.getDevIndex());
                } else {
                    ToastManager.showToast(R.string.cant_edit_family);
                }
                return true;
            });
        }
    }

    //温湿度传感器
    class TempHumViewHolder extends RecyclerView.ViewHolder {
        private TextView dev_name;
        private ImageView dev_src;
        private ImageView dev_offline;
        private TextView dev_temp;
        private TextView dev_hum;

        TempHumViewHolder(@NonNull View itemView) {
            super(itemView);
            dev_name = itemView.findViewById(R.id.dev_name);
            dev_src = itemView.findViewById(R.id.dev_src);
            dev_offline = itemView.findViewById(R.id.dev_offline);
            dev_temp = itemView.findViewById(R.id.dev_temp);
            dev_hum = itemView.findViewById(R.id.dev_hum);
            // No tap listener is set for temperature/humidity rows. The long press casts the item
            // to TempHum and returns false, so the long click is reported as not consumed.
            itemView.setOnLongClickListener(view -> {
                if (FamilyManager.isMaster()) {
                    int position = (int) itemView.getTag();
                    TempHum tempHum = (TempHum) deviceList.get(position);
                    DeviceDetailActivity.start(context, tempHum.getMac(),tempHum.getDevIndex());
                } else {
                    ToastManager.showToast(R.string.cant_edit_family);
                }
                return false;
            });
        }
    }

    //红外设备
    class IrDeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView dev_name;
        private ImageView dev_src;
        private ImageView dev_offline;

        IrDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            dev_name = itemView.findViewById(R.id.dev_name);
            dev_src = itemView.findViewById(R.id.dev_src);
            dev_offline = itemView.findViewById(R.id.dev_offline);
            itemView.setOnClickListener(v -> {
                int position = (int) itemView.getTag();
                onDeviceItemClickListener.onItemClick(deviceList.get(position), position);
            });
            itemView.setOnLongClickListener(view -> {
                if (FamilyManager.isMaster()) {
                    int position = (int) itemView.getTag();
                    IrDevice irDevice = (IrDevice) deviceList.get(position);
                    // IR devices open their own detail screen, keyed by the device id turned into
                    // a string.
                    IrDeviceDetailActivity.startIntent(context, "" + irDevice.getId());
                } else {
                    ToastManager.showToast(R.string.cant_edit_family);
                }
                return true;
            });
        }
    }

    //摄像头
    class CameraDeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView dev_name;
        private ImageView dev_src;

        CameraDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            dev_name = itemView.findViewById(R.id.dev_name);
            dev_src = itemView.findViewById(R.id.dev_src);
            itemView.setOnClickListener(v -> {
                int position = (int) itemView.getTag();
                onDeviceItemClickListener.onItemClick(deviceList.get(position), position);
            });
            itemView.setOnLongClickListener(view -> {
                if (FamilyManager.isMaster()) {
                    int position = (int) itemView.getTag();
                    // The intent carries no extras; the camera reaches the detail screen only
                    // through CameraManager.setCurrentManageCamera. That is why this call comes
                    // before startActivity.
                    CameraManager.setCurrentManageCamera(deviceList.get(position));
                    Intent intent = new Intent(context, CameraManageDetailActivity.class);
                    context.startActivity(intent);
                } else {
                    ToastManager.showToast(R.string.cant_edit_family);
                }
                return true;
            });
        }
    }

    //wifi设备
    class WifiDeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView dev_name;
        private ImageView dev_src;
        private ImageView dev_switch;
        private ImageView dev_offline;

        /**
         * Wi-Fi rows forward taps only; no long-press action is registered.
         */
        WifiDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            dev_name = itemView.findViewById(R.id.dev_name);
            dev_src = itemView.findViewById(R.id.dev_src);
            dev_switch = itemView.findViewById(R.id.dev_switch);
            dev_offline = itemView.findViewById(R.id.dev_offline);
            itemView.setOnClickListener(v -> {
                int position = (int) itemView.getTag();
                onDeviceItemClickListener.onItemClick(deviceList.get(position), position);
            });
        }
    }
}

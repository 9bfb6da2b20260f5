/*
 * Shows a list of alarm sensors followed by cameras, and lets the user arm or disarm each one,
 * change a sensor's mute setting, and turn SMS and phone alerts on or off. Each row's switch
 * consumes its own touches, so a row only changes state when the model is updated and the row is
 * bound again. The settings button opens a bottom dialog for a sensor: a background request loads
 * its SMS/phone state into the dialog switches, and touching those switches loads the family's
 * payment type, which decides whether the alert is sent to the server or a purchase dialog opens.
 * Dialog views, the device being shown and the SMS/phone flags live in adapter fields, so they
 * belong to the dialog opened most recently. Subclasses supply the camera arm/disarm action.
 */
package com.dd.ddsmart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.HxCameraSecurityActivity;
import com.dd.ddsmart.activity.JwCameraSecurityActivity;
import com.dd.ddsmart.activity.RechargeActivity;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.DeviceIsOpen;
import com.dd.ddsmart.model.FamilyInfoBean;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.model.JwCamera;
import com.dd.ddsmart.model.PaymentTypeListData;
import com.dd.ddsmart.model.SecurityDevice;
import com.dd.ddsmart.widget.MAlertDialog;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Adapter positions 0 to securityDevices.size()-1 are sensors and the rest are entries of cameras;
 * getItem and the touch and click handlers all rely on this order.
 */
public abstract class SecurityAdapter extends RecyclerView.Adapter<SecurityAdapter.ViewHolder> {
    private Context context;
    private List<SecurityDevice> securityDevices;
    /**
     * Holds HxCamera and JwCamera entries; entries of any other type are counted by getItemCount
     * but left unbound by onBindViewHolder.
     */
    private List<Object> cameras;
    /**
     * These three views are reassigned each time the settings dialog is inflated, so they always
     * point into the dialog opened most recently.
     */
    private Switch swReceiveAlert;
    private TextView tvTips;
    private TextView tvCancelChoose;
    /**
     * Set while a sensor's settings dialog is open and cleared when it is dismissed; muteChange
     * uses it to decide whether to refresh the dialog.
     */
    private SecurityDevice showingDevice;

    // 警报状态 0 关闭 1 开启
    private Switch switchMessage;
    private Switch switchPhone;
    /**
     * msmZT and phoneZT are the SMS and phone flags that upSmsPhones sends together, so changing
     * one resends the other's current value unchanged.
     */
    int msmZT = 0;
    int phoneZT = 0;
    /**
     * Last SMS and phone states read from the server by getGateWays, before they are passed to
     * searchDevice.
     */
    int smsStats = 0;
    int phoneStats = 0;

    /**
     * Stores the given lists themselves, so later changes to them by the caller show up here after
     * the adapter is notified.
     */
    public SecurityAdapter(Context context, List<SecurityDevice> securityDevices, List<Object> cameras) {
        this.context = context;
        this.securityDevices = securityDevices;
        this.cameras = cameras;
    }

    /**
     * Views of one row; the listeners are attached once here and look up the current item through
     * the position stored in the row's tag on each event.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDevice;
        TextView tvDeviceName;
        TextView tvRoomName;
        Switch swDevice;
        ImageView ivOffline;
        Button btnSecurity;

        @SuppressLint("ClickableViewAccessibility")
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivDevice = itemView.findViewById(R.id.ivDevice);
            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
            tvRoomName = itemView.findViewById(R.id.tvRoomName);
            swDevice = itemView.findViewById(R.id.swDevice);
            ivOffline = itemView.findViewById(R.id.ivOffline);
            // Arms or disarms the row's item on touch down instead of letting the Switch toggle
            // itself.
            swDevice.setOnTouchListener((v, event) -> {
                // Other touch events are consumed too, so the Switch never changes its own checked
                // state and gets it only from onBindViewHolder.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return true;
                }

                // The position is the one written into the tag by onBindViewHolder.
                int position = (int) itemView.getTag();
                if (position < securityDevices.size()) {
                    SecurityDevice securityDevice = (SecurityDevice) getItem((int) itemView.getTag());
                    // An offline sensor or an offline gateway blocks the change with a toast,
                    // checked in that order.
                    if (securityDevice.getOnline() == 0) {
                        ToastManager.showToast(R.string.device_offline);
                        return true;
                    }

                    if (securityDevice.getGateway().getOnline() == 0) {
                        ToastManager.showToast(R.string.gateway_offline);
                        return true;
                    }

                    // Linkage mode 0 is the state shown as checked, so switching it off goes
                    // through a confirmation dialog first, while mode 1 is toggled right away.
                    if (securityDevice.getLinkageMode() == 0) {
                        confirmClose(securityDevice);
                    } else {
                        operateSecurityDevice(securityDevice);
                    }
                } else if (position < securityDevices.size() + cameras.size()) {
                    if (getItem((int) itemView.getTag()) instanceof HxCamera) {
                        HxCamera camera = (HxCamera) getItem((int) itemView.getTag());
                        if (swDevice.isChecked()) {
                            confirmClose(camera);
                        } else {
                            operateCamera(camera, 1);
                        }
                    }
                }

                // Returning true consumes the touch, so the Switch's own click handling does not
                // run.
                return true;
            });

            btnSecurity = itemView.findViewById(R.id.btnSecuritySetting);
            btnSecurity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            //安防设置
            btnSecurity.setOnClickListener((v) -> {
                // Sensors get the settings dialog built here; cameras open the security screen
                // that matches their class, keyed by camera id.
                int position = (int) itemView.getTag();
                if (position < securityDevices.size()) {
                    SecurityDevice securityDevice = (SecurityDevice) getItem((int) itemView.getTag());
                    View securityDialogView = LayoutInflater.from(context).inflate(R.layout.layout_linkage_mode, null);
                    tvTips = securityDialogView.findViewById(R.id.tvTips);
                    swReceiveAlert = securityDialogView.findViewById(R.id.swLinkageMode);
                    // Mute 0 shows the switch as checked with the second tip text; any other value
                    // shows it unchecked with the first tip.
                    if (securityDevice.getMute() == 0) {
                        swReceiveAlert.setChecked(true);
                        tvTips.setText(R.string.linkage_mode_tips_2);
                    } else {
                        swReceiveAlert.setChecked(false);
                        tvTips.setText(R.string.linkage_mode_tips);
                    }

                    // Touching the mute switch sends the inverse of its shown state: checked sends
                    // mute 1, unchecked sends mute 0, after the same online checks as the row
                    // switch.
                    swReceiveAlert.setOnTouchListener(((v1, event) -> {
                        if (event.getAction() != MotionEvent.ACTION_DOWN) {
                            return true;
                        }

                        if (securityDevice.getOnline() == 0) {
                            ToastManager.showToast(R.string.device_offline);
                            return true;
                        }

                        if (securityDevice.getGateway().getOnline() == 0) {
                            ToastManager.showToast(R.string.gateway_offline);
                            return true;
                        }

                        OperateResult result;
                        if (swReceiveAlert.isChecked()) {
                            result = MqttManager.setMute(securityDevice, 1);
                        } else {
                            result = MqttManager.setMute(securityDevice, 0);
                        }

                        if (result.getCode() != OperateResult.SUCCESS) {
                            ToastManager.showToast(result.getDescription());
                        }

                        // On success the gateway's device info is requested again so the updated
                        // mute value can come back and be shown through muteChange.
                        if (result.getCode() == OperateResult.SUCCESS) {
                            try {
                                MqttManager.getGatewayDeviceInfo(securityDevice.getGateway().getUuid());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }));
                    // Values are read here on the calling thread and handed to the background
                    // request together with the dialog view it will fill in.
                    final int gateway_id = securityDevice.getGateway().getId();
                    final String equipment_mac = securityDevice.getMac();
                    final String equipment_name = securityDevice.getName();


                    // The SMS and phone switches in the dialog get their state and touch listeners
                    // only when this request succeeds and reaches searchDevice.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getGateWays(gateway_id, equipment_mac, equipment_name, securityDialogView, securityDevice);

                        }
                    }).start();

                    // Recorded before the dialog shows and cleared by the dismiss listener, so
                    // muteChange only updates the dialog while it is open for this device.
                    showingDevice = securityDevice;
                    final MAlertDialog dialog = new MAlertDialog.Builder(context)
                            .setTitle("选择操作")
                            .setContentView(securityDialogView)
                            .setCanceledOnTouchOutside(true)
                            .setIsCorner(true)
                            .create()
                            .setGravity(Gravity.BOTTOM)
                            .setWidthType(-1);

                    dialog.setOnDismissListener(dialogInterface -> showingDevice = null);
                    dialog.show();
                    // The cancel text just closes the dialog, which also clears showingDevice
                    // through the dismiss listener.
                    tvCancelChoose = securityDialogView.findViewById(R.id.tv_CancelChoose);
                    tvCancelChoose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });

                } else if (position < securityDevices.size() + cameras.size()) {
                    // HxCamera and JwCamera open different activities; other camera entries do
                    // nothing.
                    Object device = getItem((int) itemView.getTag());
                    if (device instanceof HxCamera) {
                        HxCamera hxCamera = (HxCamera) device;
                        HxCameraSecurityActivity.startIntent(context, hxCamera.getCameraId());
                    } else if (device instanceof JwCamera) {
                        JwCamera jwCamera = (JwCamera) device;
                        JwCameraSecurityActivity.startIntent(context, jwCamera.getCameraId());
                    }
                }
            });
        }
    }

    /**
     * Fills the row from whichever model type sits at the position and then stores the position in
     * the row's tag for the listeners.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Object object = getItem(position);
        if (object instanceof SecurityDevice) {
            SecurityDevice securityDevice = (SecurityDevice) object;
            holder.ivDevice.setImageResource(getImgResId(securityDevice.getType()));
            holder.tvDeviceName.setText(securityDevice.getName());
            holder.tvRoomName.setText(securityDevice.getRoom().getName());
            // A sensor shows as armed only when its linkage mode is 0 and it is online, the same
            // rule getOpenPercent counts.
            holder.swDevice.setChecked(securityDevice.getLinkageMode() == 0 && securityDevice.getOnline() == 1);
            holder.ivOffline.setVisibility(securityDevice.isOnline() ? View.INVISIBLE : View.VISIBLE);
        } else if (object instanceof HxCamera) {
            HxCamera hxCamera = (HxCamera) object;
            holder.ivDevice.setImageResource(R.mipmap.security_camera);
            holder.tvDeviceName.setText(hxCamera.getName());
            holder.tvRoomName.setText(hxCamera.getRoom().getName());
            // Cameras show as armed when their value is 1; the offline icon shows unless online is
            // 1.
            holder.swDevice.setChecked(hxCamera.getValue() == 1);
            holder.ivOffline.setVisibility(hxCamera.getOnline() == 1 ? View.INVISIBLE : View.VISIBLE);
            holder.btnSecurity.setVisibility(View.VISIBLE);
        } else if (object instanceof JwCamera) {
            JwCamera jwCamera = (JwCamera) object;
            holder.ivDevice.setImageResource(R.mipmap.security_camera);
            holder.tvDeviceName.setText(jwCamera.getName());
            holder.tvRoomName.setText(jwCamera.getRoom().getName());
            holder.swDevice.setChecked(jwCamera.getValue() == 1);
            holder.ivOffline.setVisibility(jwCamera.getOnline() == 1 ? View.INVISIBLE : View.VISIBLE);
            holder.btnSecurity.setVisibility(View.VISIBLE);
        }

        // Written after binding so the touch and click listeners can map the row back to its item.
        holder.itemView.setTag(position);
    }

    /**
     * Toggles using the sensor's current linkage mode as the previous mode, then requests the
     * gateway's device info once more after the overload's own request.
     */
    public void operateSecurityDevice(SecurityDevice securityDevice) {
        operateSecurityDevice(securityDevice, securityDevice.getLinkageMode());
        try {
            MqttManager.getGatewayDeviceInfo(securityDevice.getGateway().getUuid());// 获取更新后的设备信息
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new mode is |prev - 1|, so prev 0 becomes 1 and prev 1 becomes 0; any result other than
     * SUCCESS is shown as a toast with its description.
     */
    public void operateSecurityDevice(SecurityDevice securityDevice, int prevLinkageMode) {
        OperateResult result = MqttManager.setLinkageMode(securityDevice, Math.abs(prevLinkageMode - 1));
        if (result.getCode() != OperateResult.SUCCESS) {
            ToastManager.showToast(result.getDescription());
        }

        // The arming message is shown only when moving from mode 1 to mode 0, the state the row
        // displays as checked.
        if (result.getCode() == OperateResult.SUCCESS && prevLinkageMode == 1) {
            ToastManager.showToast("布防成功");
        }

        // Requests the gateway's device info so the list can be refreshed with the new mode;
        // failures here are only printed.
        try {
            MqttManager.getGatewayDeviceInfo(securityDevice.getGateway().getUuid());// 获取更新后的设备信息
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one previous mode to every sensor, so prevLinkageMode 1 sets every sensor to mode 0;
     * HxCameras receive prevLinkageMode itself as their status and JwCameras are skipped.
     */
    public void operateSecurity(int prevLinkageMode) {
        if (securityDevices != null) {
            for (int i = 0; i < securityDevices.size(); i++) {
                SecurityDevice securityDevice = securityDevices.get(i);
                operateSecurityDevice(securityDevice, prevLinkageMode);
            }
        }

        if (cameras != null) {
            for (int i = 0; i < cameras.size(); i++) {
                Object object = cameras.get(i);
                if (object instanceof HxCamera) {
                    operateCamera((HxCamera) object, prevLinkageMode);
                }
            }
        }
    }

    /**
     * 获取布防设备数量占总数百分比
     */
    public int getOpenPercent() {
        // Counts armed items with the same rules used when binding: sensors in mode 0 and online,
        // cameras online with value 1.
        int securityCount = 0;

        if (securityDevices != null) {
            for (int i = 0; i < securityDevices.size(); i++) {
                SecurityDevice securityDevice = securityDevices.get(i);
                if (securityDevice.getLinkageMode() == 0 && securityDevice.getOnline() == 1) {
                    securityCount += 1;
                }
            }
        }

        if (cameras != null) {
            for (int i = 0; i < cameras.size(); i++) {
                Object object = cameras.get(i);
                if (object instanceof HxCamera) {
                    HxCamera hxCamera = (HxCamera) object;
                    if (hxCamera.getOnline() == 1 && hxCamera.getValue() == 1) {
                        securityCount += 1;
                    }
                } else if (object instanceof JwCamera) {
                    JwCamera jwCamera = (JwCamera) object;
                    if (jwCamera.getOnline() == 1 && jwCamera.getValue() == 1) {
                        securityCount += 1;
                    }
                }
            }
        }

        // Integer division rounds down, for example 3 armed out of 7 items gives 300 / 7 = 42; an
        // empty list returns 0 instead of dividing by zero.
        return getItemCount() == 0 ? 0 : securityCount * 100 / getItemCount();
    }

    /**
     * Refreshes the open settings dialog when the device with this MAC changes its mute state; it
     * reads the mute value held by the shown device object at call time.
     */
    public void muteChange(String mac) {
        if (showingDevice == null) {
            return;
        }

        if (mac.equals(showingDevice.getMac())) {
            if (showingDevice.getMute() == 0) {
                swReceiveAlert.setChecked(true);
                tvTips.setText(R.string.linkage_mode_tips_2);
            } else {
                swReceiveAlert.setChecked(false);
                tvTips.setText(R.string.linkage_mode_tips);
            }
        }
    }

    /**
     * Picks the row icon from the sensor type string; "camera" and any unknown type use the camera
     * icon.
     */
    private int getImgResId(String type) {
        switch (type) {
            case "pir":
                return R.mipmap.scene_pir;
            case "door":
                return R.mipmap.scene_door;
            case "smoke":
                return R.mipmap.scene_smoke;
            case "gas":
                return R.mipmap.scene_gas;
            case "broken":
                return R.mipmap.dev_broken;
            case "water":
                return R.mipmap.scene_water;
            case "danger_btn":
                return R.mipmap.security_sos;
            case "sound_light":
                return R.mipmap.dev_sound_light;
            case "wind_rain":
                return R.mipmap.dev_wind_light;
            case "camera":
            default:
                return R.mipmap.security_camera;
        }


    }

    /**
     * Implemented by the subclass to arm or disarm an HxCamera; this class passes 0 after a
     * confirmed disarm, 1 to arm, or the previous mode from operateSecurity.
     */
    public abstract void operateCamera(HxCamera hxCamera, int cameraStatus);

    /**
     * Both lists are counted; they must not be null here even though operateSecurity and
     * getOpenPercent check for null.
     */
    @Override
    public int getItemCount() {
        return securityDevices.size() + cameras.size();
    }

    /**
     * Maps a position across both lists, for example with 3 sensors and 2 cameras position 4
     * returns cameras.get(1) and position 5 returns null.
     */
    public Object getItem(int position) {
        if (position < securityDevices.size()) {
            return securityDevices.get(position);
        } else if (position < securityDevices.size() + cameras.size()) {
            return cameras.get(position - securityDevices.size());
        } else {
            return null;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, as RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_security_device, parent,
                false);
        return new ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void searchDevice(View view, SecurityDevice securityDevice, int smsStats, int phoneStats) {
        switchMessage = view.findViewById(R.id.switchMessage);
        switchPhone = view.findViewById(R.id.switchPhone);
        // Only the value 1 counts as on; any other value turns the switch and its flag off.
        if (smsStats == 1) {
            msmZT = 1;
            switchMessage.setChecked(true);

        } else {
            msmZT = 0;
            switchMessage.setChecked(false);
        }
        if (phoneStats == 1) {
            phoneZT = 1;

            switchPhone.setChecked(true);
        } else {
            phoneZT = 0;
            switchPhone.setChecked(false);
        }

        changePushSwitch(securityDevice);

    }


    @SuppressLint("ClickableViewAccessibility")
    private void changePushSwitch(SecurityDevice securityDevice) {

        final int gateway_id = securityDevice.getGateway().getId();
        final String equipment_mac = securityDevice.getMac();
        final String equipment_name = securityDevice.getName();

        switchMessage.setOnTouchListener((v, event) -> {
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return true;
            }
            Log.e("111", 0 + "");
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return true;
            }


            if (securityDevice.getOnline() == 0) {
                ToastManager.showToast(R.string.device_offline);
                return true;
            }

            if (securityDevice.getGateway().getOnline() == 0) {
                ToastManager.showToast(R.string.gateway_offline);
                return true;
            }
            Log.e("gateway_id", gateway_id + "  ---  " + equipment_mac + " --- " + equipment_name);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Type 1 sends the result to the SMS handling in getFamilyInfo; the phone
                    // switch below passes 2.
                    getFamilyInfo(UserManager.getCurrentUserId(), "" + SPManager.getLastFamilyId(), securityDevice, 1);

                }
            }).start();


            return true;
        });

        switchPhone.setOnTouchListener((v, event) -> {

            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (securityDevice.getOnline() == 0) {
                ToastManager.showToast(R.string.device_offline);
                return true;
            }

            if (securityDevice.getGateway().getOnline() == 0) {
                ToastManager.showToast(R.string.gateway_offline);
                return true;
            }
            Log.e("gateway_id", gateway_id + "  ---  " + equipment_mac + " --- " + equipment_name);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    getFamilyInfo(UserManager.getCurrentUserId(), "" + SPManager.getLastFamilyId(), securityDevice, 2);

                }
            }).start();

            return true;
        });

    }

    /**
     * Decides the SMS switch from the payment type: when on, types 2 and 4 turn it off and send;
     * when off, 2 and 4 turn it on and send, while 1 and 3 keep it off and open the SMS purchase
     * dialog. An on switch with type 1 or 3 stays unchanged.
     */
    private void pushTypeMessage(int typePayment, SecurityDevice securityDevice) {

        final int gateway_id = securityDevice.getGateway().getId();
        final String equipment_mac = securityDevice.getMac();
        final String equipment_name = securityDevice.getName();
        if (switchMessage.isChecked()) {
            if (typePayment == 2 || typePayment == 4) {
                switchMessage.setChecked(false);
                msmZT = 0;
                // The update runs on a new thread and sends both current flags, so phoneZT keeps
                // the phone setting as it was.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        upSmsPhones(gateway_id, equipment_mac, equipment_name, msmZT, phoneZT);

                    }
                }).start();

            }

        } else {
            // 判断类型 ，未开通短信则跳转购买界面
            if (typePayment == 1) {
                // For example paySms 3 with the switch off leaves it off and shows the purchase
                // dialog instead of calling the server.
                msmZT = 0;
                switchMessage.setChecked(false);
                jumpPaymentMessag();
            } else if (typePayment == 2) {
                msmZT = 1;

                switchMessage.setChecked(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        upSmsPhones(gateway_id, equipment_mac, equipment_name, msmZT, phoneZT);

                    }
                }).start();
            } else if (typePayment == 3) {

                msmZT = 0;
                switchMessage.setChecked(false);
                jumpPaymentMessag();
            } else if (typePayment == 4) {
                msmZT = 1;

                switchMessage.setChecked(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        upSmsPhones(gateway_id, equipment_mac, equipment_name, msmZT, phoneZT);

                    }
                }).start();
            }


        }
    }

    /**
     * Mirrors pushTypeMessage for the phone switch, with the roles swapped: types 3 and 4 may
     * change it and types 1 and 2 open the phone purchase dialog when it is off.
     */
    private void pushTypePhone(int typePayment, SecurityDevice securityDevice) {
        final int gateway_id = securityDevice.getGateway().getId();
        final String equipment_mac = securityDevice.getMac();
        final String equipment_name = securityDevice.getName();
        if (switchPhone.isChecked()) {
            // When the switch is on and the type is 1 or 2, nothing happens and it stays on.
            if (typePayment == 3 || typePayment == 4) {
                switchPhone.setChecked(false);
                phoneZT = 0;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        upSmsPhones(gateway_id, equipment_mac, equipment_name, msmZT, phoneZT);

                    }
                }).start();
            }

        } else {
            // 判断类型 ，未开通电话则跳转购买界面
            if (typePayment == 1) {
                phoneZT = 0;
                switchPhone.setChecked(false);
                jumpPaymentPhone();
            } else if (typePayment == 2) {
                phoneZT = 0;
                switchPhone.setChecked(false);
                jumpPaymentPhone();
            } else if (typePayment == 3) {
                phoneZT = 1;

                switchPhone.setChecked(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        upSmsPhones(gateway_id, equipment_mac, equipment_name, msmZT, phoneZT);

                    }
                }).start();
            } else if (typePayment == 4) {
                phoneZT = 1;

                switchPhone.setChecked(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        upSmsPhones(gateway_id, equipment_mac, equipment_name, msmZT, phoneZT);

                    }
                }).start();
            }

        }
    }

    /**
     * Runs operateSecurityDevice only after the user confirms; cancel leaves the sensor as it is.
     */
    private void confirmClose(SecurityDevice securityDevice) {
        new MAlertDialog.Builder(context)
                .setMessage("确认撤防该设备？")
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    operateSecurityDevice(securityDevice);
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * On confirmation sends status 0 to the subclass's camera handler.
     */
    private void confirmClose(HxCamera hxCamera) {
        new MAlertDialog.Builder(context)
                .setMessage("确认撤防该设备？")
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    operateCamera(hxCamera, 0);
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * The purchase dialog shown most recently, kept so disDialog can close it from outside the
     * adapter.
     */
    MAlertDialog dialogBuyShow;

    /**
     * Builds and shows the SMS purchase dialog; its buy icon opens the recharge screen with
     * smstype 0 and sets the device-jump flag in SPManager, and its close icon dismisses it.
     */
    private void jumpPaymentMessag() {

        //购买短信

        MAlertDialog.Builder build = new MAlertDialog.Builder(context);
        View view1 = LayoutInflater.from(context).inflate(R.layout.sms_notificate_dialog, null);
        build.setContentView(view1);
        build.setIsCorner(false);
        final MAlertDialog dialogBuySMS = build.create();

        ImageView ivBuyMessage = (ImageView) view1.findViewById(R.id.ivBuyMessage);
        ivBuyMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, RechargeActivity.class);
                intent.putExtra("smstype", 0);
                SPManager.setISDEVICEJUMP(1);

                context.startActivity(intent);

            }
        });
        ImageView iv_closeBuySMS = (ImageView) view1.findViewById(R.id.iv_closeBuySMS);
        iv_closeBuySMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuySMS.dismiss();

            }
        });


        // Replaces any earlier reference, so only the newest purchase dialog can be closed through
        // disDialog.
        dialogBuyShow = null;
        dialogBuyShow = dialogBuySMS;
        dialogBuyShow.show();

    }

    /**
     * Same flow as the SMS purchase dialog but with its own layout and smstype 1.
     */
    private void jumpPaymentPhone() {
        //购买电话
        MAlertDialog.Builder build = new MAlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.buy_phone_dialog, null);
        build.setContentView(view);
        build.setIsCorner(false);
        final MAlertDialog dialogBuyPhone = build.create();
        ImageView ivBuyPhone = (ImageView) view.findViewById(R.id.ivBuyPhone);
        ivBuyPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RechargeActivity.class);
                intent.putExtra("smstype", 1);
                SPManager.setISDEVICEJUMP(1);

                context.startActivity(intent);

            }
        });
        ImageView iv_closeBuyPhone = (ImageView) view.findViewById(R.id.iv_closeBuyPhone);
        iv_closeBuyPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuyPhone.dismiss();


            }
        });

        dialogBuyShow = null;
        dialogBuyShow = dialogBuyPhone;
        dialogBuyShow.show();
    }

    /**
     * Relies on a purchase dialog having been shown at least once, since dialogBuyShow starts as
     * null.
     */
    public void disDialog() {
        dialogBuyShow.dismiss();
    }

    /**
     * Sends the SMS and phone flags for one device to the server; on success the reply is parsed
     * as PaymentTypeListData and its info text is only logged.
     */
    public void upSmsPhones(int id, String mac, String paramter_name, int smsDo, int phoneDo) {
        NetManager.upSmsPhones(id, mac, paramter_name, smsDo, phoneDo, new BaseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject dataObject) {
                if (dataObject != null) {
                    try {


                        String s = dataObject.toString();
                        Gson gson = new Gson();
                        PaymentTypeListData paymentTypeListData = gson.fromJson(s, PaymentTypeListData.class);
                        String msg = paymentTypeListData.getInfo();

                        Log.e("1111111111", msg);
                    } catch (Exception e) {
                        // A reply that does not parse is caught here and only printed, so the
                        // switches keep the state already set locally.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                // Request failures are left to BaseCallback's default handling; no switch is
                // reverted.
                super.onFail(call, response);

            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                super.onFailure(call, throwable);

            }
        });

    }

    /**
     * Loads the device's SMS and phone states from the server and, on success, fills the given
     * dialog view through searchDevice.
     */
    public void getGateWays(int id, String mac, String paramter_name, View securityDialogView, SecurityDevice securityDevice) {
        NetManager.getGateWays(id, mac, paramter_name, new BaseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject dataObject) {
                if (dataObject != null) {
                    try {


                        String s = dataObject.toString();
                        Gson gson = new Gson();
                        DeviceIsOpen deviceOpen = gson.fromJson(s, DeviceIsOpen.class);
                        DeviceIsOpen.DataBean data = deviceOpen.getData();
                        // Stored in the fields before searchDevice, which also receives them as
                        // arguments.
                        smsStats = data.getSmsStats();
                        phoneStats = data.getPhoneStats();
                        searchDevice(securityDialogView, securityDevice, smsStats, phoneStats);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);

            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                super.onFailure(call, throwable);

            }
        });

    }

    /**
     * Fetches the family record to learn the payment type, saves the SMS characters and payment
     * type in SPManager, and then hands the type to the SMS handler when type is 1 or to the phone
     * handler for any other value.
     */
    public void getFamilyInfo(int userId, String familyId, SecurityDevice securityDevice, int type) {
        NetManager.getFamilyInfo(userId, familyId, new BaseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject dataObject) {

                try {
                    // A null reply or a missing data part throws here and is caught below, so the
                    // switch stays as it was.
                    String s = dataObject.toString();
                    Gson gson = new Gson();
                    FamilyInfoBean familyInfoBean = gson.fromJson(s, FamilyInfoBean.class);
                    FamilyInfoBean.DataBean.FamilyBean data = familyInfoBean.getData().getFamily();
                    // Without a family entry nothing is saved and neither switch changes.
                    if (data != null) {
                        SPManager.setUserSmschars(data.getUserSmschars());
                        SPManager.setPaySms(data.getPaySms());
                        int paySms = data.getPaySms();
                        if (type == 1) {
                            pushTypeMessage(paySms, securityDevice);
                        } else {
                            pushTypePhone(paySms, securityDevice);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);

            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                super.onFailure(call, throwable);

            }
        });

    }


}

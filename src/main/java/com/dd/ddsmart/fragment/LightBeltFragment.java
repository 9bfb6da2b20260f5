/*
 * Drives a light-belt device chosen by the "devMac" and "lightIndex" arguments, through an on/off
 * panel and sliders for brightness and colour temperature. onCreateView reads the arguments and
 * initData resolves the device with GatewayManager. The controls are set up only when that lookup
 * succeeds. The on/off state is held in isOpenLight, seeded from the device's value and then
 * toggled locally on each tap, which also sends a DeviceOperate through MqttManager. Slider
 * changes are published with MqttManager.setLightParam when a drag ends.
 */
package com.dd.ddsmart.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.MqttOperate;

import org.greenrobot.eventbus.EventBus;

public class LightBeltFragment extends Fragment {
    private LinearLayout llOpen;
    private SeekBar seekBrightness, seekColorTemperature;
    private ImageView ivBulb1;
    private Bitmap baseBitmap, copyBitmap;
    private int isOpenLight = 0;//检测是否打开关闭 ,0是关闭 ，1 是开启
    OperateResult operateResult = null;
    private String devMac;
    int value = 0;
    private int lightIndex;
    private BaseDevice device;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lightbelt, container, false);
        baseBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_buld_white);
        copyBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
        Bundle arguments=getArguments();
        if(arguments!=null){
            devMac = arguments.getString("devMac");
            lightIndex=arguments.getInt("lightIndex");
            // A missing MAC is logged as the text "null"; a missing index reads as 0, the getInt
            // default.
            Log.e("devMac",devMac+"lightIndex"+lightIndex);
        }
        initData();
        // If no device matches, the layout is shown as inflated, with nothing bound and no click
        // or slider listeners.
        if (device != null) {
            initView(view);
        }
        return view;
    }
    /**
     * device stays null when devMac was not supplied or the MAC and index pair is unknown to
     * GatewayManager.
     */
    private void initData() {
        if (devMac != null) {
            device = GatewayManager.getDevice(devMac, lightIndex);
        }
        if (device == null) {
            return;
        }
    }
    /**
     * SeekBar.setMin exists only from API 26, which is why the lint check is suppressed and each
     * setMin call is guarded by a version test.
     */
    @SuppressLint("NewApi")
    private void initView(View view) {
        // A value of 1 means on; every other value is shown as off.
        value=device.getValue();
        ivBulb1 = view.findViewById(R.id.ivBulb1);
        llOpen = view.findViewById(R.id.llOpen);
        if (value==1) {
            llOpen.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_light_open));
            isOpenLight = 1;
            ivBulb1.setImageResource(R.mipmap.img_buld_white);
        } else {
            llOpen.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_light));
            isOpenLight = 0;
            ivBulb1.setImageResource(R.mipmap.imd_bulb_close);
        }
        seekBrightness=view.findViewById(R.id.seekBrightness);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBrightness.setMin(76);
        }
        // Brightness can be set from 76 up to 254.
        seekBrightness.setMax(254);
        seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps pre-API 26 devices, which lack setMin, from going below 76: progress 50 is
                // pushed back to 76.
                if (progress < 76) {
                    seekBar.setProgress(76);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("seekBar.getProgress()",seekBar.getProgress()+"");
                // Published only when the thumb is released, so one drag produces one message;
                // sub_index level marks brightness.
                MqttManager.setLightParam(device,new MqttOperate("control_index","light_temperature"),new MqttOperate("sub_index","level"),new MqttOperate("value",seekBar.getProgress()));

            }
        });

        seekColorTemperature=view.findViewById(R.id.seekColorTemperature);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekColorTemperature.setMin(0);
        }
        // No lower clamp here, so colour temperature may be anything from 0 to 254.
        seekColorTemperature.setMax(254);
        seekColorTemperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("seekBar.getProgress()",seekBar.getProgress()+"");
                // Same control_index as brightness; only sub_index temperature tells the two
                // apart.
                MqttManager.setLightParam(device,new MqttOperate("control_index","light_temperature"),new MqttOperate("sub_index","temperature"),new MqttOperate("value",seekBar.getProgress()));

            }
        });

        llOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles from the panel's own record of the state rather than querying the
                // device.
                if (isOpenLight == 0) {
                    llOpen.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_light_open));
                    isOpenLight = 1;
                    ivBulb1.setImageResource(R.mipmap.img_buld_white);
                    // The panel shows on before the command goes out; the call's result is stored
                    // in operateResult.
                    operateResult = MqttManager.operate(new DeviceOperate(device, 1));
                } else {
                    llOpen.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_light));
                    isOpenLight = 0;
                    ivBulb1.setImageResource(R.mipmap.imd_bulb_close);
                    operateResult = MqttManager.operate(new DeviceOperate(device, 0));
                }
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The registration check guards the unregister call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }

}

/*
 * Controls one light device chosen by MAC and index from the fragment arguments, through an on/off
 * panel plus brightness and colour-temperature sliders. onCreateView reads the arguments and
 * initData looks the device up through GatewayManager. initView runs only if a device was found,
 * so a missing device leaves a bare layout with no listeners. The on/off state lives in
 * isOpenLight: it is seeded from the device value, then flipped locally on each tap, which updates
 * the panel and sends an operate command. Slider values go out through MqttManager.setLightParam
 * only when the user releases the thumb.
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

public class DownLightFragment extends Fragment {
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
        View view = inflater.inflate(R.layout.fragment_downlight, container, false);
        baseBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_buld_white);
        copyBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
        Bundle arguments = getArguments();
        if (arguments != null) {
            devMac = arguments.getString("devMac");
            // Bundle.getInt returns 0 when "lightIndex" is absent, so index 0 is looked up by
            // default.
            lightIndex = arguments.getInt("lightIndex");
        }
        initData();
        // Without a device the view is returned with no state set and no listeners attached.
        if (device != null) {
            initView(view);
        }
        return view;
    }

    /**
     * Leaves device null when no "devMac" argument was passed or GatewayManager has no device for
     * that MAC and index.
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
     * SeekBar.setMin needs API 26, so it is called only there.
     */
    @SuppressLint("NewApi")
    private void initView(View view) {
        // Only a value of exactly 1 counts as on; any other value, such as 0 or 2, shows the
        // closed state.
        value = device.getValue();
        ivBulb1 = view.findViewById(R.id.ivBulb1);
        llOpen = view.findViewById(R.id.llOpen);
        if (value == 1) {
            llOpen.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_light_open));
            isOpenLight = 1;
            ivBulb1.setImageResource(R.mipmap.img_buld_white);
        } else {
            llOpen.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_light));
            isOpenLight = 0;
            ivBulb1.setImageResource(R.mipmap.imd_bulb_close);
        }
        seekBrightness = view.findViewById(R.id.seekBrightness);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Older versions keep the default minimum of 0 and rely on the clamp in
            // onProgressChanged instead.
            seekBrightness.setMin(76);
        }
        // Together with the minimum, brightness runs from 76 to 254 inclusive.
        seekBrightness.setMax(254);
        seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Snaps any lower progress back up: a drag to 30 on a pre-API 26 device is reset
                // to 76.
                if (progress < 76) {
                    seekBar.setProgress(76);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("seekBar.getProgress()", seekBar.getProgress() + "");
                // Sent once per drag, on release, rather than for every step; both sliders share
                // this control_index and differ only in sub_index.
                MqttManager.setLightParam(device, new MqttOperate("control_index", "light_temperature"), new MqttOperate("sub_index", "level"), new MqttOperate("value", seekBar.getProgress()));

            }
        });

        seekColorTemperature = view.findViewById(R.id.seekColorTemperature);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekColorTemperature.setMin(0);
        }
        // Colour temperature spans the full 0 to 254 range with no clamp.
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
                Log.e("seekBar.getProgress()", seekBar.getProgress() + "");

                // Matches the brightness message except for sub_index, which is temperature here.
                MqttManager.setLightParam(device, new MqttOperate("control_index", "light_temperature"), new MqttOperate("sub_index", "temperature"), new MqttOperate("value", seekBar.getProgress()));

            }
        });

        llOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next state comes from the local isOpenLight, not from re-reading the device,
                // so each tap flips whatever this panel last showed.
                if (isOpenLight == 0) {
                    llOpen.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_light_open));
                    isOpenLight = 1;
                    ivBulb1.setImageResource(R.mipmap.img_buld_white);
                    // Panel and bulb image have already changed before this command is sent; 1
                    // requests on, and the call's result is kept in operateResult.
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
        // Checked first so that unregister runs only for a subscriber that is actually registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

/*
 * Shows one white-light lamp, chosen by the devMac and lightIndex arguments, with an on/off button
 * and sliders for brightness (progress sent as is) and colour temperature (progress 0–339, sent
 * plus 156). Each user action goes out through MqttManager and starts a 30-second window, held in
 * lDSwChange and reset by lDSwHandler, during which pushed DEVICE_BULB_LIGHT_CHANGE_TWO updates
 * are ignored so the sliders are not pulled back. Incoming detail and change events are matched to
 * this lamp by a MAC substring test and mapped back onto the sliders and percentage labels.
 * onAttach must run before initView, which tints the activity's title bar found there.
 */
package com.dd.ddsmart.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.greendao.mode.LightBean;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.LightDetailBean;
import com.dd.ddsmart.model.MqttOperate;
import com.dd.ddsmart.utils.LightBeanDaoUtils;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WhiteLightFragment extends BaseFragment {
    /**
     * Results of the last switch-on and switch-off requests made by the llOpen click handler.
     */
    OperateResult operateResult = null;
    OperateResult operateResult2 = null;

    private SeekBar seekBrightness;
    private SeekBar seekColorTemperature;
    /**
     * 1 when the lamp is shown as on, 0 when off; both sliders send MQTT commands only while it is
     * 1, and the touch listeners warn on release while it is not.
     */
    private int isOpenLight=0;
    private LinearLayout llOpen;
    private ImageView ivBulb1;

    private Bitmap baseBitmap;    private Bitmap copyBitmap;

    private String devMac;
    private BaseDevice device;

    /**
     * Read from the arguments in onCreateView; together with devMac it selects the device from
     * GatewayManager in initData.
     */
    private int lightIndex;

    private TextView tvLd;
    private TextView tvSw;

    private Context context;

    private int level;
    private int temperature;
    LightBeanDaoUtils lightBeanDaoUtils;
    List<LightBean> lightBeanListQuery;
    int value = 0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        lightBeanDaoUtils = new LightBeanDaoUtils(context);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is handled by BaseFragment; onDestroy here unregisters only if the bus reports
        // a registration.
        setNeedRegisterEventBus(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whitelight, container, false);
        baseBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.img_buld_white);
        copyBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
        Bundle bundle = getArguments();
        if (bundle != null) {
            devMac = bundle.getString("devMac");
            lightIndex = bundle.getInt("lightIndex");
            Log.e("devMac", "" + devMac + "lightIndex" + lightIndex);

        }

        // Kept so setUserVisibleHint can rerun initData on the same view after creation.
        newView = view;
        initData(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Looks up the device, asks MqttManager for its detail, then binds the views. When no device
     * is found initView never runs, so every view field stays null, which is why the event handler
     * checks seekBrightness first.
     */
    private void initData(View view) {
        if (devMac != null) {
            device = GatewayManager.getDevice(devMac, lightIndex);
        }
        if (device == null) {
            return;
        }
        MqttManager.getLightDetail(device);

        initView(view);
    }


    @SuppressLint("NewApi")
    private void initView(View view) {
        clLight=(ConstraintLayout)view.findViewById(R.id.clLight);
        ivLightBack=(ImageView)view.findViewById(R.id.ivLightBack);
        tvLd = (TextView) view.findViewById(R.id.tvLd);
        tvSw = (TextView) view.findViewById(R.id.tvSw);
        //device模型灯打开的值
        value=device.getValue();

        //模型灯

        ivBulb1 = (ImageView) view.findViewById(R.id.ivBulb1);

        llOpen = (LinearLayout) view.findViewById(R.id.llOpen);

               //操作灯打开关闭
        if(value==1){
            // A device value of 1 is drawn as on: open background, lit bulb, blue title bar and
            // panel, visible back image; any other value is drawn as off with transparent
            // backgrounds. isCanMove becomes 1 in both branches.
            llOpen.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_light_open));
            isOpenLight=1;
            isCanMove=1;
            ivBulb1.setImageResource(R.mipmap.img_buld_white);
            llTitleLayout.setBackgroundColor(getResources().getColor(R.color.color_76D3FF));
            clLight.setBackgroundColor(getResources().getColor(R.color.color_76D3FF));
            ivLightBack.setVisibility(View.VISIBLE);
        }else {
            llOpen.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_light));
            isOpenLight=0;
            isCanMove=1;
            ivBulb1.setImageResource(R.mipmap.imd_bulb_close);
            llTitleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            clLight.setBackgroundColor(getResources().getColor(R.color.transparent));
            ivLightBack.setVisibility(View.INVISIBLE);
        }

        //亮度
        seekBrightness = (SeekBar) view.findViewById(R.id.seekBrightness);
        // Brightness ranges from 76 to 254 and the raw progress is sent as the level. setMin
        // exists only from API 26, so it is only called on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBrightness.setMin(76);
        }
        seekBrightness.setMax(254);
        // While the lamp is off, the release of a touch is consumed after a toast, so the SeekBar
        // never receives that ACTION_UP; onStopTrackingTouch also checks isOpenLight, so no level
        // is sent either way.
        seekBrightness.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isOpenLight != 1 && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Toast.makeText(getActivity(), "请先打开灯具", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });


        seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //停止触碰SeekBar
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isOpenLight == 1) {
                    Log.e("seekBar.getProgress()", "" + seekBar.getProgress());
                    int ldVue;
                    ldVue = seekBar.getProgress();
                    // The label is a truncated percentage of 254, not of the 76–254 span: progress
                    // 127 gives 50%, and 76 gives 29%.
                    tvLd.setText(getData(ldVue,254) + "%");
                if (isOpenLight == 1) {
                        // Brightness goes out as the raw progress under control_index
                        // light_temperature and sub_index level; setlDSwChange then mutes pushed
                        // changes for 30 seconds.
                        MqttManager.setLightParam(device, new MqttOperate("control_index", "light_temperature"), new MqttOperate("sub_index", "level"), new MqttOperate("value", seekBar.getProgress()));
                        setlDSwChange();
                }
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            //开始触碰SeekBar
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });


        //设置以及修改两个坐标的色温
        seekColorTemperature = (SeekBar) view.findViewById(R.id.seekColorTemperature);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekColorTemperature.setMin(0);
        }
        seekColorTemperature.setMax(339);
        seekColorTemperature.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isOpenLight != 1 && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Toast.makeText(getActivity(), "请先打开灯具", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });

        seekColorTemperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //停止触碰SeekBar
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("seekColorTemperature", "" + seekBar.getProgress());
                int colorSw;
                colorSw = seekBar.getProgress();
                // Unlike brightness, this label updates even while the lamp is off; only the
                // command is gated.
                tvSw.setText(getData(colorSw,339) + "%");
                if (isOpenLight == 1) {
                        // The device value is the slider progress plus 156, so 0–339 goes out as
                        // 156–495; progress 170 is sent as 326, the inverse of the subtraction in
                        // the event handler.
                        MqttManager.setLightParam(device, new MqttOperate("control_index", "light_temperature"), new MqttOperate("sub_index", "temperature"), new MqttOperate("value", seekBar.getProgress()+156));
                        setlDSwChange();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            //开始触碰SeekBar
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
//开关灯
        llOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setlDSwChange runs before the state flips in either branch, so pushed level and
                // temperature changes are also ignored for 30 seconds after a toggle. The UI
                // switches at once, without waiting for the OperateResult.
                if (isOpenLight == 0) {
                    setlDSwChange();

                    llOpen.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_light_open));
                    isOpenLight = 1;
                    ivBulb1.setImageResource(R.mipmap.img_buld_white);
                    operateResult = MqttManager.operate(new DeviceOperate(device, 1));
                    llTitleLayout.setBackgroundColor(getResources().getColor(R.color.color_76D3FF));
                    clLight.setBackgroundColor(getResources().getColor(R.color.color_76D3FF));
                    ivLightBack.setVisibility(View.VISIBLE);
                } else {
                    setlDSwChange();

                    llOpen.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_light));
                    isOpenLight = 0;
                    ivBulb1.setImageResource(R.mipmap.imd_bulb_close);
                    operateResult2 = MqttManager.operate(new DeviceOperate(device, 0));
                    llTitleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    clLight.setBackgroundColor(getResources().getColor(R.color.transparent));
                    ivLightBack.setVisibility(View.INVISIBLE);
                }
                //发送刷新单个模型灯的信息
                EventBus.getDefault().post(new EventMessage("DEVICE_BULB_LIGHT_REFRESH"));
            }

        });

    }

    /**
     * Turns a raw value into a whole percentage of max by truncation: it formats gid/max*100 as a
     * double string and keeps the digits before the last '.'. Example: getData(177, 254) gives
     * 69.68… and then 69; values equal to max or to 0 return 100 and 0 directly.
     */
    private int getData(int gid, int max) {
        int value = 0;
        if (gid == max) {
            value = 100;
        } else if (gid == 0) {
            value = 0;
        } else {
            String str = String.valueOf((double) gid / max * 100);
            String ss = str.substring(0, str.lastIndexOf("."));
            value = Integer.valueOf(ss);
        }
        return value;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when the bus reports this fragment as registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Runs on the main thread, so the views can be updated directly. DEVICE_BULB_LIGHT_DETAIL is
     * applied whenever it arrives, while DEVICE_BULB_LIGHT_CHANGE_TWO is dropped during the
     * 30-second window set by setlDSwChange.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onEventMainThread(EventMessage message) {
        switch (message.getAction()) {

            case "DEVICE_BULB_LIGHT_DETAIL":
                if (seekBrightness == null) {
                    break;
                }
                // The payload is expected to be non-null here: it is logged and then searched with
                // contains; a detail without this device's MAC is another lamp's and is skipped.
                String lightDetail=message.getString("lightDetail",null);
                Log.e("lightDetail",lightDetail);
                if (devMac == null || !lightDetail.contains(devMac)) {
                    break;
                }
                //描述从服务器获取的LightBean类
                LightDetailBean lightDetailBean=new Gson().fromJson(lightDetail,LightDetailBean.class);
                int levelDetail=lightDetailBean.getDev_detail().getLevel();
                int temperatureDetail=lightDetailBean.getDev_detail().getTemperature();
                Log.e("lightDetail","levelDetail11"+levelDetail+"temperatureDetail11"+temperatureDetail);
                // Only fields whose key appears in the JSON are applied. A negative value means
                // the field is unset, and the slider then falls back to the midpoint (177 for
                // brightness, shown as 69%, and 170 for temperature, shown as 50%).
                if (lightDetail.contains("level")) {
                    if(levelDetail>=0){
                        tvLd.setText(getData(levelDetail,254)+ "%");
                        seekBrightness.setProgress(levelDetail);
                    }else {
                        tvLd.setText(getData(177,254)+ "%");
                        seekBrightness.setProgress(177);
                    }
                }
                if(lightDetail.contains("temperature")) {
                    if (temperatureDetail >= 0) {
                        // Reverses the +156 added by the temperature slider: a device temperature
                        // of 326 becomes progress 170, shown as 50%.
                        temperatureDetail=temperatureDetail-156;
                        tvSw.setText(getData(temperatureDetail,339)+ "%");
                        seekColorTemperature.setProgress(temperatureDetail);
                    } else {
                        tvSw.setText("50%");
                        seekColorTemperature.setProgress(170);
                    }
                }
                break;

            // Carries a single LightBean JSON rather than a detail wrapper; the MAC substring test
            // and the seekBrightness null check keep other lamps' pushes and an unbound view out.
            case "DEVICE_BULB_LIGHT_CHANGE_TWO":
                String lightChangeString = message.getString("lightLdSw", null);
                if (seekBrightness != null && devMac != null && lightChangeString.contains(devMac)) {
                    // lDSwChange is 1 for 30 seconds after any local change, and a push arriving
                    // then is dropped entirely, not queued.
                    if(lDSwChange==0) {
                        Log.e("lightChangeString111", lightChangeString);
                        LightBean lightBean111 = new Gson().fromJson(lightChangeString, LightBean.class);
                        int levelChange = lightBean111.getLevel();
                        int temperatureChange = lightBean111.getTemperature();
                        // Same key-presence and negative-value rules as the detail case, including
                        // the 156 offset for temperature.
                        if (lightChangeString.contains("level")) {
                            if (levelChange >= 0) {
                                tvLd.setText(getData(levelChange, 254) + "%");
                                seekBrightness.setProgress(levelChange);
                            } else {
                                tvLd.setText(getData(177, 254) + "%");
                                seekBrightness.setProgress(177);
                            }
                        }
                        if (lightChangeString.contains("temperature")) {
                            if (temperatureChange >= 0) {
                                temperatureChange = temperatureChange - 156;
                                tvSw.setText(getData(temperatureChange, 339) + "%");
                                seekColorTemperature.setProgress(temperatureChange);
                            } else {
                                tvSw.setText("50%");
                                seekColorTemperature.setProgress(170);
                            }
                        }
                    }
                }
                break;
        }


    }

    View newView;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // initView colours this title bar, so onAttach has to run first; it is looked up in the
        // activity's layout, not the fragment's.
        llTitleLayout=(LinearLayout) getActivity().findViewById(R.id.llTitleLayout);
    }
/**
 * Starts at 0 and is set to 1 by initView in both the on and off branches.
 */
int isCanMove=0;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        initData(newView);
    }

    /**
     * 1 while the 30-second mute after a local change is active; only the
     * DEVICE_BULB_LIGHT_CHANGE_TWO case reads it.
     */
    int lDSwChange=0;
    private Handler lDSwHandler = new Handler();
    //操作后30秒内不接收推送的亮度、色温更新
    private void setlDSwChange() {
        lDSwChange = 1;
        // Cancelling the pending reset first means each new action restarts the full 30 seconds
        // rather than ending on the earlier timer.
        lDSwHandler.removeCallbacksAndMessages(null);
        lDSwHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                lDSwChange = 0;
            }
        }, 1000 * 30);

    }

    /**
     * Bound in initView and onAttach; tinted color_76D3FF when the lamp is on and transparent when
     * off, with ivLightBack visible only when on.
     */
    ConstraintLayout clLight;
    ImageView ivLightBack;
    LinearLayout llTitleLayout;
}

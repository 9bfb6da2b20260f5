/*
 * Shows and controls one colour lamp, found by the MAC and index in the fragment arguments. The
 * user can switch it on or off, pick a hue on the rainbow palette, and set saturation with the
 * seek bar; each change goes out through MqttManager as light_hsl parameters. Hue and saturation
 * use a 0–254 scale and are mapped to degrees and fractions for the ColorUtils.HSLToColor preview.
 * EventBus change reports and detail replies for this MAC update the preview and the bar. For 30 s
 * after a local on/off or saturation change, change reports are ignored (lDSwChange). Calls must
 * run in this order: onCreateView reads the arguments and runs initData, which runs initView once
 * a device is found; then onActivityCreated runs initListener, which needs the views that initView
 * bound.
 */
package com.dd.ddsmart.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.LightManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.greendao.mode.LightBean;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.LightDetailBean;
import com.dd.ddsmart.model.MqttOperate;
import com.dd.ddsmart.utils.LightBeanDaoUtils;
import com.dd.ddsmart.widget.RainbowPalette;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Only onCheckedChanged from the two interfaces does any work here, for the swMeshLight switch;
 * the seek bar gets its own anonymous listener in initListener.
 */
public class ColorLightFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    private Context context;
    /**
     * On/off state read from the device in initView; 1 counts as on, any other value as off.
     */
    int value;
    private BaseDevice device;

    ImageView ivColorShow;
    RainbowPalette rainbow;
    private SeekBar r_seek;
    /**
     * ARGB colour that each palette pick overwrites.
     */
    private int startcolor = 0xFFCCE7E0;
    private TextView tvSat;
    /**
     * 当前光，取色器得到的颜色
     */
    private int hue;
    /**
     * 饱和度
     */
    private int saturation;
    /**
     * Level on the same 0–254 scale as hue and saturation; it is used only in the conversion
     * logged by initView.
     */
    private int leval;


    private LinearLayout llOpen;
    /**
     * 是否已开灯
     */
    private int isOpenLight = 0;
    private String devMac;
    /**
     * 灯的索引号
     */
    private int lightIndex;
    LightBeanDaoUtils lightBeanDaoUtils;
    OperateResult operateResult = null;
    OperateResult operateResult2 = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        lightBeanDaoUtils = new LightBeanDaoUtils(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_colorlight, container, false);

        // Without devMac the device lookup in initData is skipped, initView never runs and the
        // views stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            devMac = bundle.getString("devMac");
            lightIndex = bundle.getInt("lightIndex");
        }
        // Kept so setUserVisibleHint can run initData again on the same root view.
        newView = view;
        initData(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment returns to the foreground, so the check avoids
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNeedRegisterEventBus(true);
        // initListener returns early when rainbow is null, which is the case when initData found
        // no device.
        initListener();
    }

    /**
     * Needs a non-null device: it reads device.getValue() to pick the initial on/off background.
     */
    public void initView(View view) {
        llOpen = (LinearLayout) view.findViewById(R.id.llOpen);
        rainbow = (RainbowPalette) view.findViewById(R.id.rainbow);
        ivColorShow = (ImageView) view.findViewById(R.id.ivColorShow);
        r_seek = (SeekBar) view.findViewById(R.id.r_seek_bar);
        tvSat = (TextView) view.findViewById(R.id.tvSat);
        ((CompoundButton) view.findViewById(R.id.swMeshLight)).setOnCheckedChangeListener(this);

        value = device.getValue();
        llOpen = (LinearLayout) view.findViewById(R.id.llOpen);
        if (value == 1) {
            llOpen.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_light_open));
            isOpenLight = 1;
        } else {
            llOpen.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_light));
            isOpenLight = 0;
        }

        llOpen.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // A tap starts the 30 s mute before the command goes out, so the lamp's own report
                // of the new state is not applied back. It then flips the background and flag and
                // sends DeviceOperate with 1 for on or 0 for off.
                if (isOpenLight == 0) {
                    setlDSwChange();
                    llOpen.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_light_open));
                    isOpenLight = 1;
                    operateResult = MqttManager.operate(new DeviceOperate(device,
                            1));
                } else {
                    setlDSwChange();
                    llOpen.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_light));
                    isOpenLight = 0;
                    operateResult2 = MqttManager.operate(new DeviceOperate(device,
                            0));
                }
                // Posted after both branches so listeners reload the bulb state whichever way it
                // was switched.
                EventBus.getDefault().post(new EventMessage("DEVICE_BULB_LIGHT_REFRESH"));
            }
        });
        Log.e("devMac:",devMac);

        lightBeanDaoUtils.clearLight(App.getApp());

        Log.e("hsl接收转换的值:", hue + "saturation" + "mValue:" + saturation + "levalValue:" + leval);

        // Maps the 0–254 hue scale to degrees, e.g. 127 → 127 × 360 / 254 = 180.0.
        float floatHue = (float) hue * 360.0F / 254.0F;
        divide(saturation, 254);
        divide(leval, 254);

        Log.e( "hsl接收RGB", ColorUtils.HSLToColor(new float[]{floatHue, 0.9f, 0.5f}) + "");
    }

    /**
     * Returns caseMilk / totalMilk rounded to one significant digit with HALF_DOWN, e.g. 100/254 =
     * 0.3937 → 0.4 and 5/254 = 0.0197 → 0.02. Equal inputs return 1 and a zero numerator returns 0
     * without dividing. A zero totalMilk with a non-zero caseMilk makes BigDecimal.divide throw
     * ArithmeticException.
     */
    public static float divide(int caseMilk, int totalMilk) {
        float rate = 1;
        if (caseMilk == totalMilk) {
            return rate;
        }
        if (caseMilk == 0) {
            return 0;
        }
        BigDecimal divide = new BigDecimal(caseMilk).divide(new BigDecimal(totalMilk), new MathContext(1, RoundingMode.HALF_DOWN));
        return divide.floatValue();
    }

    /**
     * If devMac is null, device keeps whatever value it had. Otherwise it is looked up again, and
     * may become null.
     */
    public void initData(View view) {
        if (devMac != null) {
            device = GatewayManager.getDevice(devMac, lightIndex);
        }
        // Returns before initView, which would fail on device.getValue() with no device.
        if (device == null) {
            return;
        }
        Log.e("lightBeanListQuery", "devMac :  " + devMac);

        // Requests the lamp's current state over MQTT before the views are set up.
        MqttManager.getLightDetail(device);
        initView(view);
    }

    /**
     * Last known hue on the 0–254 scale. Palette picks and incoming hue reports set it; saturation
     * changes read it to rebuild the preview colour.
     */
    int hueUseChange;

    @SuppressLint("NewApi")
    public void initListener() {
        if (rainbow == null) {
            return;
        }
        // Runs on each palette pick. It tints the preview, reads the hue back from the preview in
        // degrees and scales it to 0–254 with integer division, e.g. 120° → 30480 / 360 = 84.
        rainbow.getColor(startcolor -> {
            this.startcolor = startcolor;

            // Must come before getHSLColor, which takes its hue from what the preview has drawn.
            ivColorShow.setColorFilter(startcolor);

            int hsl = getHSLColor() * 254 / 360;
            hueUseChange = hsl;
            Log.e("hsl发送值", "" + getHSLColor());
            Log.e("hsl发送值*254/360", "" + hsl);

            // Each pick starts a fresh thread for the MQTT send, so quick picks can send in
            // parallel.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MqttManager.setLightParam(device, new MqttOperate("control_index", "light_hsl"),
                            new MqttOperate("sub_index", "hue"),
                            new MqttOperate("value", hsl));
                }
            }).start();

        });


        // SeekBar.setMin only exists from API 26. The max of 254 matches the lamp's saturation
        // scale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            r_seek.setMin(0);
        }
        r_seek.setMax(254);
        r_seek.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View view, MotionEvent motionEvent) {
                // While the lamp is off, the finger-lift event is consumed and a toast asks the
                // user to turn the lamp on first. All other touch events pass through to the bar.
                if (isOpenLight != 1) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        Toast.makeText(getActivity(), "请先打开灯具", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
                return false;
            }
        });
        r_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                Log.e("seekBar.getProgress()",""+seekBar.getProgress());

                int progress = seekBar.getProgress();
                // getData truncates the percentage, e.g. 127 → 50 % and 100 → 39 %.
                tvSat.setText(getData(progress, 254) + "%");
                if (isOpenLight == 1) {

                    MqttOperate mqttOperate1 = new MqttOperate("control_index",
                            "light_hsl");

                    MqttOperate mqttOperate2 = new MqttOperate("sub_index",
                            "saturation");

                    MqttOperate mqttOperate3 = new MqttOperate("value",
                            seekBar.getProgress());

                    // Sent on the UI thread, unlike the hue send, and only while isOpenLight is 1.
                    MqttManager.setLightParam(device, mqttOperate1, mqttOperate2, mqttOperate3);

                    // Rounds the fraction to one decimal for the preview, e.g. 100/254 = 0.394 →
                    // 0.4. Lightness stays fixed at 0.5.
                    float progress1 = seekBar.getProgress() / 254.0F;
                    BigDecimal b1 = new BigDecimal(progress1);
                    float f1 = b1.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                    final float[] hsvColor = {hueUseChange * 360.0F / 254.0F, f1, 0.5f};

                    ivColorShow.post(new Runnable() {
                        @Override
                        public void run() {
                            ivColorShow.setColorFilter(ColorUtils.HSLToColor(hsvColor));
                        }
                    });

                    // Mutes change reports for 30 s so the lamp's echo does not move the bar back.
                    setlDSwChange();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered in onStart but released only here, so messages keep arriving while the
        // fragment is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Copies the switch state into LightManager. Every toggle, in either direction, also posts
     * LIGHT_PAUSE_MUSIC.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            LightManager.getLightManager().setLightORC(false);
        } else {
            LightManager.getLightManager().setLightORC(true);
        }
        EventBus.getDefault().post(new EventMessage("LIGHT_PAUSE_MUSIC"));
    }

    /**
     * Writes the channels in alpha, blue, green, red order, each as two lowercase hex digits, e.g.
     * 0xFF112233 → "#ff332211".
     */
    public static String ColorToHex(int color) {
        int alpha = Color.alpha(color);// 透明度
        int red = Color.red(color);// 红色
        int green = Color.green(color);// 绿色
        int blue = Color.blue(color);// 蓝色
        // 拼接字符串
        return "#" + To00Hex(alpha) + To00Hex(blue) + To00Hex(green) + To00Hex(red);
    }

    /*
     * 转换成00到ff的十六进制字符串（固定长度为两位）
     */
    private static String To00Hex(int value) {
        String to16 = Integer.toHexString(value);// 转换成十六进制字符串
        String to216 = "00".concat(to16);// 拼接成带两位的十六进制字符串
        // Pads to two digits by prefixing "00" and keeping the last two characters, e.g. 5 → "005"
        // → "05" and 255 → "00ff" → "ff".
        return to216.substring(to216.length() - 2, to216.length());// 截取倒数两个
    }

    /**
     * RGB格式转换为HSL格式
     *
     * @return HSL值
     */
    private int getHSLColor() {
        // Relies on the preview having drawn pixels so that Palette finds a dominant swatch to
        // read.
        final Palette p = Palette.from(convertViewToBitmap(ivColorShow)).generate();
        Palette.Swatch dominantSwatch = p.getDominantSwatch();
        float[] hsl = dominantSwatch.getHsl();
        int mZh = 0;
        if (hsl.length >= 0) {
            for (int i = 0; i < hsl.length; i++) {
                Log.e("hsl6666", hsl[0] + "");
            }
            // Index 0 of a swatch's HSL array is the hue in degrees, so the result lies between 0
            // and 360. Saturation and lightness are not used.
            mZh = Math.round(hsl[0]);
        }
        return mZh;
    }


    /**
     * Turns on the view's drawing cache and returns that cached bitmap itself, not a copy.
     */
    public Bitmap convertViewToBitmap(View view) {
        // 打开图像缓存
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        // 得到缓存的图像
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = 26)
    public void onEventMainThread(EventMessage eventMessage) {
        // Both cases only act on messages whose JSON text contains this fragment's devMac.
        switch (eventMessage.getAction()) {

            case "DEVICE_BULB_LIGHT_CHANGE":
                String lightChangeString = eventMessage.getString("light", null);

                // Ignored while lDSwChange is 1, that is within 30 s of a local on/off or
                // saturation change.
                if (lightChangeString.contains(devMac) && lDSwChange == 0) {
                    Log.e("lightChangeString", lightChangeString);
                    Gson gson = new Gson();
                    LightBean lightChange = gson.fromJson(lightChangeString, LightBean.class);

                    int changeHue = lightChange.getHue();

                    int changeSaturation = lightChange.getSaturation();

                    // Each field is applied only when its key name appears in the raw JSON. A
                    // negative hue shows hue 0 at S 0.9 and L 0.5.
                    if (lightChangeString.contains("hue")) {
                        if (changeHue >= 0) {
                            // For example, hue 85 → 85 × 360 / 254 ≈ 120.5°, drawn at saturation
                            // 0.9 and lightness 0.5.
                            float[] hsvColor = {(changeHue * 360.0F / 254.0F), 0.9f, 0.5f};
                            ivColorShow.setColorFilter(ColorUtils.HSLToColor(hsvColor));

                            hueUseChange = changeHue;
                            getHueChange = changeHue;
                        } else {
                            ivColorShow.setColorFilter(ColorUtils.HSLToColor(new float[]{0, 0.9f, 0.5f}));
                        }
                    }
                    if (lightChangeString.contains("saturation")) {
                        if (changeSaturation >= 0) {
                            // Moving the bar from code does not call onStopTrackingTouch, so
                            // nothing is sent back to the lamp.
                            r_seek.setProgress(changeSaturation);
                            tvSat.setText(getData(changeSaturation, 254) + "%");
                            float progress1 = changeSaturation / 254.0F;
                            BigDecimal b1 = new BigDecimal(progress1);
                            float f1 = b1.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                            // Uses hueUseChange, the last known hue.
                            float[] hsvColor = {(hueUseChange * 360.0F / 254.0F), f1, 0.5f};
                            ivColorShow.setColorFilter(ColorUtils.HSLToColor(hsvColor));
                        } else {
                            r_seek.setProgress(0);
                            tvSat.setText(0 + "%");
                        }
                    }
                }
                break;

            case "DEVICE_BULB_LIGHT_HUE_DETAIL":
                // Unlike the change report, the detail reply is applied even during the 30 s mute.
                String lightDetail = eventMessage.getString("lightDetail", null);
                Log.e("lightDetail", lightDetail);
                // Details of other lamps are skipped, as for the change push above.
                if (!lightDetail.contains(devMac)) {
                    break;
                }
                Gson gson = new Gson();
                LightDetailBean lightDetailBean = gson.fromJson(lightDetail, LightDetailBean.class);

                int hueDetail = lightDetailBean.getDev_detail().getHue();
                lightDetailBean.getDev_detail().getLevel();
                int saturationDetail = lightDetailBean.getDev_detail().getSaturation();

                // Keeps the lamp status from the detail reply.
                status = lightDetailBean.getDev_detail().getStatus();
                Log.e("lightDetail22", "hueDetail" + hueDetail + "saturationDetail" + saturationDetail);
                if (lightDetail.contains("hue")) {
                    if (hueDetail >= 0) {
                        float[] hsv = {(hueDetail * 360.0F / 254.0F), 0.9f, 0.5f};
                        Log.e("hsl", ColorUtils.HSLToColor(hsv) + "");
                        ivColorShow.setColorFilter(ColorUtils.HSLToColor(hsv));
                        getDetailHue = hueDetail;
                        hueUseChange = hueDetail;
                    } else {
                        ivColorShow.setColorFilter(ColorUtils.HSLToColor(new float[]{0, 0.9f, 0.5f}));
                    }
                }
                if (lightDetail.contains("saturation")) {
                    if (saturationDetail >= 0) {
                        r_seek.setProgress(saturationDetail);
                        tvSat.setText(getData(saturationDetail, 254) + "%");
                        float progress1 = saturationDetail / 254.0F;
                        BigDecimal b1 = new BigDecimal(progress1);
                        float f1 = b1.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

                        // Uses hueUseChange, the last known hue.
                        float[] hsvColor = {(hueUseChange * 360.0F / 254.0F), f1, 0.5f};
                        ivColorShow.setColorFilter(ColorUtils.HSLToColor(hsvColor));

                    } else {
                        r_seek.setProgress(0);
                        tvSat.setText(0 + "%");
                    }
                }
                break;
        }
    }

    /**
     * Returns dataB / dataA as a percentage, truncated by cutting the decimal string at its last
     * '.'. For example, 100/254 → 39.37 → 39 and 1/254 → 0.39 → 0. Equal inputs return 100 and
     * zero returns 0.
     */
    private int getData(int dataB, int dataA) {
        String data = "";
        int dataResult;
        if (dataB == dataA) {
            data = "100";
        } else if (dataB == 0) {
            data = "0";
        } else {
            String dataBs = String.valueOf((double) dataB / dataA * 100.0);
            data = dataBs.substring(0, dataBs.lastIndexOf("."));
        }
        dataResult = Integer.valueOf(data);
        return dataResult;
    }

    private float getData2(int dataB, int dataA) {
        String data = "";
        float dataResult;
        if (dataB == dataA) {
            data = "1";
        } else if (dataB == 0) {
            data = "0";
        } else {
            String dataBs = String.valueOf((double) dataB / dataA);
            data = dataBs.substring(1, dataBs.lastIndexOf("."));
        }
        dataResult = Float.valueOf(data);
        return dataResult;
    }

    /**
     * These interface methods are not attached to the seek bar, so they stay empty.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    int getDetailHue;
    int getHueChange;
    private int status;
    /**
     * Set in onCreateView; it is null before the view exists.
     */
    View newView;

    /**
     * Each visibility change repeats the device lookup, the MQTT detail request and the view setup
     * on the saved root view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        initData(newView);
    }

    /**
     * 1 while incoming change reports are muted, else 0.
     */
    int lDSwChange = 0;
    /**
     * Counts calls to setlDSwChange, so a delayed reset can tell whether it is still the latest
     * one.
     */
    private int lDSwSeq = 0;

    /**
     * Sets a 30 s flag that mutes incoming change reports. Each call posts its own reset, and only
     * the reset of the latest call clears the flag.
     */
    private void setlDSwChange() {

        lDSwChange = 1;
        final int seq = ++lDSwSeq;

        // The Handler binds to the calling thread's looper, which is the main thread for the UI
        // callbacks that call this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // For example, calls at 0 s and 10 s get seq 1 and 2. The reset at 30 s sees 1 ≠ 2
                // and leaves the flag set; the reset at 40 s clears it.
                if (seq == lDSwSeq) {
                    lDSwChange = 0;
                }
            }
        }, 30000);

    }

}

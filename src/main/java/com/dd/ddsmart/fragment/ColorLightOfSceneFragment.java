/*
 * Lets the user choose a colour and saturation for a lamp without sending anything to it. Picks
 * and bar releases are stored through LightManager and SPManager: hue on the 0–254 scale, the
 * picked ARGB colour and the saturation. On setup it shows the hue and saturation stored in the
 * greenDAO LightBean for the MAC, if one exists. onCreateView reads the arguments, looks up the
 * device and binds the views; onActivityCreated then wires the listeners and loads the stored
 * values. onAttach picks up the title views from the host activity.
 */
package com.dd.ddsmart.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.LightManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.greendao.mode.LightBean;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.utils.LightBeanDaoUtils;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.RainbowPalette;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The seek-bar methods from the interface stay empty, because the bar gets an anonymous listener
 * in initListener.
 */
public class ColorLightOfSceneFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    private Context context;

    int value;
    private BaseDevice device;
    ImageView ivColorShow;
    RainbowPalette rainbow;
    private SeekBar r_seek;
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
    private int leval;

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
    private HorizontalTitleLayout horizontalTitleLayout;
    LinearLayout llTitleLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        lightBeanDaoUtils = new LightBeanDaoUtils(context);
    }

    List<LightBean> lightBeanListQuery;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_colorlight_scene, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            devMac = bundle.getString("devMac");
            lightIndex = bundle.getInt("lightIndex");
        }
        // initData must run before initView, which reads device when initData found one.
        initData();
        initView(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
    }

    /**
     * A missing device is tolerated here; value then keeps its default of 0.
     */
    public void initView(View view) {
        rainbow = (RainbowPalette) view.findViewById(R.id.rainbow);
        ivColorShow = (ImageView) view.findViewById(R.id.ivColorShow);
        r_seek = (SeekBar) view.findViewById(R.id.r_seek_bar);
        tvSat = (TextView) view.findViewById(R.id.tvSat);
        if (device != null) {
            value = device.getValue();
        }
        lightBeanDaoUtils.clearLight(App.getApp());
    }


    /**
     * Same one-significant-digit division as in ColorLightFragment, e.g. 100/254 → 0.4.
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
     * If devMac is null, device keeps any earlier value.
     */
    public void initData() {
        if (devMac != null) {
            device = GatewayManager.getDevice(devMac, lightIndex);
        }
        if (device == null) {
            return;
        }
    }

    @SuppressLint("NewApi")
    public void initListener() {
        // Runs on each palette pick. It stores the colour in LightManager, tints the preview,
        // reads the hue back and saves it on the 0–254 scale, e.g. 240° → 60960 / 360 = 169.
        rainbow.getColor(startcolor -> {
            // 载入灯色彩
            LightManager.getLightManager().setLightColor(startcolor);
            this.startcolor = startcolor;

            Log.e("hsl显示startcolor", "" + LightManager.getLightManager().getColor(this.startcolor,r_seek.getProgress()));

            // Must come before getHSLColor, which samples the preview's drawn pixels.
            ivColorShow.setColorFilter(startcolor);

            int hsl = getHSLColor() * 254 / 360;
            Log.e("hsl发送值*254/360", "" + hsl);

            hue = hsl;

            SPManager.setLightHue(hsl);
            SPManager.setLightColorScene(this.startcolor);
        });


        // SeekBar.setMin only exists from API 26. The max of 254 matches the saturation scale that
        // is stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            r_seek.setMin(0);
        }
        r_seek.setMax(254);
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



                saturationValue = seekBar.getProgress();
                // Unlike the truncating getData in ColorLightFragment, this rounds to the nearest
                // percent, e.g. 100 → 39.37 → 39 % and 253 → 99.6 → 100 %.
                double b = ((double) saturationValue / 254) * 100;
                long round = Math.round(b);
                tvSat.setText(round + "%");

                // Saved on every release, whatever the lamp's on/off state.
                SPManager.setLightSaturation(saturationValue);
            }
        });

        // If no LightBean is stored for the MAC, the preview and the bar keep their defaults.
        LightBean lightBean = DaoHelper.getHelper().queryLightBean(App.getApp(), devMac);

        Gson gson = new Gson();
        if (lightBean != null) {
            Log.e("ldForDBldForDB", gson.toJson(lightBean));
            int hueForDB = lightBean.getHue();
            int saturationForDB = lightBean.getSaturation();
            int levelForDB = lightBean.getLevel();

            Log.e("saturationShow", "hue" + hueForDB + "satura" + saturationForDB + "---" + levelForDB);

            // A negative stored hue or saturation leaves that control untouched.
            if (hueForDB >= 0) {
                float[] hsl2rgb = {(hueForDB * 360.0F / 254.0F), 0.9f, 0.5f};// 灯具选择的颜色
                ivColorShow.setColorFilter(ColorUtils.HSLToColor(hsl2rgb));
            }
            if (saturationForDB >= 0) {
                r_seek.setProgress(saturationForDB);
                double b = ((double) saturationForDB / 254) * 100;
                long round = Math.round(b);
                tvSat.setText(round + "%");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Only updates the LightManager flag; this class posts no event on toggle.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            LightManager.getLightManager().setLightORC(false);
        } else {
            LightManager.getLightManager().setLightORC(true);
        }
    }

    /**
     * RGB格式转换为HSL格式
     *
     * @return HSL值
     */
    private int getHSLColor() {
        // Needs a drawn preview so that Palette finds a dominant swatch. It returns the hue in
        // degrees, rounded.
        final Palette p = Palette.from(convertViewToBitmap(ivColorShow)).generate();
        Palette.Swatch dominantSwatch = p.getDominantSwatch();
        float[] hsl = dominantSwatch.getHsl();
        int mZh = 0;
        if (hsl.length >= 0) {
            for (int i = 0; i < hsl.length; i++) {
                Log.e("hsl6666", hsl[0] + "");
            }
            mZh = Math.round(hsl[0]);
        }
        return mZh;
    }


    /**
     * Returns the view's own drawing-cache bitmap, with the cache left enabled.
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
        switch (eventMessage.getAction()) {

        }
    }


    int hueValue;
    /**
     * Last released seek progress, 0–254.
     */
    int saturationValue;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * findViewById returns null when the host activity's layout lacks these ids.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        llTitleLayout = (LinearLayout) getActivity().findViewById(R.id.llTitleLayout);
        horizontalTitleLayout = (HorizontalTitleLayout) getActivity().findViewById(R.id.titleLayout);
    }

}

/*
 * Edits the brightness and colour temperature a scene will use for one lamp without sending
 * anything to the device: each slider release stores its raw progress through SPManager. The
 * sliders are prefilled from the LightBean that DaoHelper holds for devMac. onCreateView runs
 * initData before initView because initView reads the device found there. The bus registration
 * made in onStart is balanced in onDestroy, and the subscriber accepts the two light events but
 * changes nothing.
 */
package com.dd.ddsmart.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.greendao.mode.LightBean;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.utils.LightBeanDaoUtils;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WhiteLightOfSceneFragment extends BaseFragment {

    private SeekBar seekBrightness;
    private SeekBar seekColorTemperature;
    private int isOpenLight=0;

    private ImageView ivBulb1;

    private Bitmap baseBitmap;    private Bitmap copyBitmap;

    private String devMac;
    private BaseDevice device;

    private int lightIndex;

    private TextView tvLd;
    private TextView tvSw;

    private Context context;

    private int level;
    private int temperature;
    LightBeanDaoUtils lightBeanDaoUtils;
    List<LightBean> lightBeanListQuery;
    int value = 0;
    /**
     * Last released brightness and temperature progress, the same numbers handed to SPManager.
     */
    int ldVue;
    int swVue;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        lightBeanDaoUtils = new LightBeanDaoUtils(context);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whitelight_scene, container, false);
        baseBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.img_buld_white);
        copyBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
        Bundle bundle = getArguments();
        if (bundle != null) {
            devMac = bundle.getString("devMac");
            lightIndex = bundle.getInt("lightIndex");
            Log.e("devMac", "" + devMac + "lightIndex" + lightIndex);

        }

        initData();
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked first because onStart can run several times in one lifecycle, and EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reads every stored LightBean row for this MAC. The loop leaves level and temperature holding
     * the last row's values, and with no rows they keep what they held before; nothing is read
     * when no device matched.
     */
    private void initData() {
        if (devMac != null) {
            device = GatewayManager.getDevice(devMac, lightIndex);
        }
        if (device == null) {
            return;
        }

        lightBeanListQuery = lightBeanDaoUtils.queryLightBeanByNativeSql("where mac = ?", new String[]{devMac}, context);
        for (int i = 0; i < lightBeanListQuery.size(); i++) {
            level = lightBeanListQuery.get(i).getLevel();
            temperature = lightBeanListQuery.get(i).getTemperature();
            Log.e("lightBeanListQuery", "level :  " + level +
                    " temperature :" + temperature +
                    " saturationm:" + lightBeanListQuery.get(i).getSaturation()
            );
        }


    }


    @SuppressLint("NewApi")
    private void initView(View view) {

        tvLd = (TextView) view.findViewById(R.id.tvLd);
        tvSw = (TextView) view.findViewById(R.id.tvSw);

        // With no device the value falls back to 0.
        value = device != null ? device.getValue() : 0;


        ivBulb1 = (ImageView) view.findViewById(R.id.ivBulb1);
        //亮度
        seekBrightness = (SeekBar) view.findViewById(R.id.seekBrightness);
        // On API 26 and up the bar cannot go below 76; older versions keep the default minimum of
        // 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBrightness.setMin(76);
        }
        seekBrightness.setMax(254);
        seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //停止触碰SeekBar
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("seekBar.getProgress()", "" + seekBar.getProgress());
                ldVue = seekBar.getProgress();
                // Rounded rather than truncated as in WhiteLightFragment: progress 177 shows 70%
                // here but 69% there.
                double d = (double) ldVue / 254 * 100;
                tvLd.setText(Math.round(d) + "%");
                SPManager.setLightLevel(ldVue);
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

        seekColorTemperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //停止触碰SeekBar
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                swVue = seekBar.getProgress();
                double d = (double) swVue / 339 * 100;
                tvSw.setText(Math.round(d) + "%");
                // Saved as raw progress 0–339, without the +156 offset WhiteLightFragment adds
                // before sending; progress 170 is stored as 170.
                SPManager.setLightTemperature(swVue);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            //开始触碰SeekBar
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });

        //灯光持久化处理
        LightBean lightBeanSP = DaoHelper.getHelper().queryLightBean(App.getApp(), devMac);
        Gson gson = new Gson();
        // Sliders are restored only when a record exists; otherwise they keep their layout
        // defaults. The labels use the stored numbers directly, while setProgress holds the bar
        // within its min..max, so a stored level below 76 on API 26 and up shows its own
        // percentage while the bar rests at 76.
        if (lightBeanSP != null) {
            Log.e("ldForDBldForDB", gson.toJson(lightBeanSP));
            int colorLd = lightBeanSP.getLevel();
            tvLd.setText(Math.round((double) colorLd / 254 * 100) + "%");
            seekBrightness.setProgress(colorLd);

            int colorSw = lightBeanSP.getTemperature();
            // The stored temperature is raw slider progress here, so 170 shows 50% and sets the
            // bar to 170 with no offset.
            tvSw.setText(Math.round((double) colorSw / 339 * 100) + "%");
            seekColorTemperature.setProgress(colorSw);

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Gives the bus registration a subscriber; both named actions fall through without effect, as
     * do all others.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onEventMainThread(EventMessage message) {
        switch (message.getAction()) {
            case "DEVICE_BULB_LIGHT_DETAIL":
                break;
            case "DEVICE_BULB_LIGHT_CHANGE_TWO":
                break;
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both are found in the host activity's layout, so they are null when that layout lacks
        // those ids.
        llTitleLayout = (LinearLayout) getActivity().findViewById(R.id.llTitleLayout);
        horizontalTitleLayout = (HorizontalTitleLayout) getActivity().findViewById(R.id.titleLayout);
    }


    private HorizontalTitleLayout horizontalTitleLayout;
    LinearLayout llTitleLayout;


}

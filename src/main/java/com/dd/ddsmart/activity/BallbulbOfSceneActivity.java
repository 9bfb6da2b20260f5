/*
 * Shows a scene editor for one light with two pages, WhiteLightOfSceneFragment and
 * ColorLightOfSceneFragment. Each page is given the device MAC and light index, and a tab strip
 * bound to a ViewPager switches between them. The selected page, tracked in currentPage, decides
 * what the title bar's right button saves: level and temperature on page 0, hue and saturation on
 * page 1. The button reads those values from SPManager and writes them to the stored LightBean and
 * to a BaseDevice returned to the caller. Launch through start to receive that result; startIntent
 * opens the screen without one.
 */
package com.dd.ddsmart.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.LinearLayout;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.FmPagerAdapter;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.fragment.ColorLightOfSceneFragment;
import com.dd.ddsmart.fragment.WhiteLightOfSceneFragment;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.greendao.DbManager;
import com.dd.ddsmart.greendao.mode.LightBean;
import com.dd.ddsmart.greendao.mode.LightInfoAll;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.utils.LightDaoUtils;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.MyViewPager2;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BallbulbOfSceneActivity extends BaseActivity {
    private static final String TAG = "BallbulbOfSceneActivity";
    private Context context;
    private String devMac;
    private int lightIndex;
    private int lightType;
    private HorizontalTitleLayout horizontalTitleLayout;
    private TabLayout tabLayout;
    LightDaoUtils lightDaoUtils;
    private MyViewPager2 viewPager;
    private FmPagerAdapter pagerAdapter;
    /**
     * Holds the two page fragments in tab order, index 0 the white-light page and index 1 the
     * color-light page, matching the order of titles.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private BaseDevice device;
    private String[] titles = {"白光", "彩光"};
    private LinearLayout llTitleLayout;
    /**
     * Mirrors the selected tab (0 or 1) so the right-button handler knows which light values to
     * save; starts at 0 because the pager opens on its first page.
     */
    int currentPage = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ballbulb_scene);
        context = this;
        // The flag must be set before onStart, where BaseActivity registers the subscriber, so
        // onEvent receives messages even when this method returns early below.
        setRegisterEventBus(true);
        lightDaoUtils = new LightDaoUtils(this);
        getIntentData();
        if (devMac != null) {
            device = GatewayManager.getDevice(devMac, lightIndex);
        }
        // With no matching device (missing MAC, or index -1 from getIntentData) the screen keeps
        // only its layout; no tabs, pager or button handler are set up.
        if (device == null) {
            return;
        }
        initView();
        init();
        initData();
        setRegisterEventBus(true);
    }

    public void getIntentData() {
        Intent intent = getIntent();
        devMac = intent.getStringExtra("devMac");
        // Falls back to -1 when the caller passed no index.
        lightIndex = intent.getIntExtra("lightIndex", -1);
    }

    private void initData() {
        // Only logs every stored light record; nothing on screen depends on it.
        for (LightInfoAll light : lightDaoUtils.queryAllLight()) {
            Log.e(TAG, "id : " + light.getId() + " +type_name : " + light.getType_name() + "+ Mac :" + light.getMac() + " name: " + light.getName());
        }
    }

    private void initView() {
        immerse(true);
        horizontalTitleLayout = findViewById(R.id.titleLayout);
        horizontalTitleLayout.setTitleImmerseHeight(50, 180);
        llTitleLayout = findViewById(R.id.llTitleLayout);
        // Starts with the same color the tab listener applies for page 0, so the first page looks
        // right before any tab is selected.
        llTitleLayout.setBackgroundColor(getResources().getColor(R.color.color_76D3FF));
    }

    @SuppressLint("WrongViewCast")
    private void init() {
        Fragment whiteLightFragment = new Fragment();
        Bundle whiteLightBundle = new Bundle();
        whiteLightBundle.putString("devMac", devMac);
        whiteLightBundle.putInt("lightIndex", lightIndex);
        // Fragment.instantiate builds the fragment from its class name and attaches the bundle as
        // its arguments, which is how each page learns which light it controls.
        whiteLightFragment = WhiteLightOfSceneFragment.instantiate(BallbulbOfSceneActivity.this, WhiteLightOfSceneFragment.class.getName(), whiteLightBundle);

        Fragment colorLightFragment = new Fragment();
        Bundle colorLightBundle = new Bundle();
        colorLightBundle.putString("devMac", devMac);
        colorLightBundle.putInt("lightIndex", lightIndex);
        colorLightFragment = ColorLightOfSceneFragment.instantiate(BallbulbOfSceneActivity.this, ColorLightOfSceneFragment.class.getName(), colorLightBundle);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (MyViewPager2) findViewById(R.id.viewpager);

        fragments.add(whiteLightFragment);
        fragments.add(colorLightFragment);

        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
//添加到tablaout里
            tabLayout.addTab(tab);
        }
        // Binds the tabs to the pager; with false, later changes to the adapter's data do not
        // refresh the tabs.
        tabLayout.setupWithViewPager(viewPager, false);

        pagerAdapter = new FmPagerAdapter(fragments, getSupportFragmentManager());
//设置viewpager的适配器
        viewPager.setAdapter(pagerAdapter);
//设置标签
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText(titles[i]);
        }
        viewPager.setCurrentItem(0);

        //监听选项卡的切换
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if(tab.getPosition() == 0) {
                    currentPage = 0;
                    llTitleLayout.setBackgroundColor(getResources().getColor(R.color.color_76D3FF));
                } else {
                    currentPage = 1;
                    llTitleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Saves the current page's values and closes with RESULT_OK; the intent carries the MAC
        // under "mac" and the built BaseDevice, with status 1, under "Device".
        horizontalTitleLayout.setRightOnclick(view -> {
            if(currentPage == 0) {
                Log.e("ffff", "fffff");
                // The stored LightBean for this MAC is updated in place; lastChangeType records
                // which pair of values changed last.
                LightBean lightBean = DaoHelper.getHelper().queryLightBean(App.getApp(), devMac);
                lightBean.setLevel(SPManager.getLightLevel());
                lightBean.setTemperature(SPManager.getLightTemperature());
                lightBean.setLastChangeType("LevelTemperature");
                DbManager.getInstance().getDaoSession(context).getLightBeanDao().update(lightBean);

                // Records in SPManager that a white-light change (0) was made for this MAC; the
                // color branch records 1.
                SPManager.setColorChange(0);
                SPManager.setLightMac(devMac);

                BaseDevice device = new BaseDevice();
                device.setMac(devMac);
                device.setLevel(SPManager.getLightLevel());
                device.setTemperature(SPManager.getLightTemperature());
                device.setStatus(1);
                Intent intent = new Intent();
                intent.putExtra("mac", devMac);
                intent.putExtra("Device", device);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Color branch: hue and saturation are read from SPManager at click time, not from
                // the fragment.
                LightBean lightBean = DaoHelper.getHelper().queryLightBean(App.getApp(), devMac);
                lightBean.setHue(SPManager.getLightHue());
                lightBean.setSaturation(SPManager.getLightSaturation());
                lightBean.setLastChangeType("HueSaturation");
                DbManager.getInstance().getDaoSession(context).getLightBeanDao().update(lightBean);

                SPManager.setColorChange(1);
                SPManager.setLightMac(devMac);

                BaseDevice device = new BaseDevice();
                device.setMac(devMac);
                device.setSaturation(SPManager.getLightSaturation());
                device.setHue(SPManager.getLightHue());
                device.setStatus(1);
                Intent intent = new Intent();
                intent.putExtra("mac", devMac);
                intent.putExtra("Device", device);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        String action = msg.getAction();
        switch (action) {
            case "DEVICE_PAY_SUCCESS":
                finish();
                break;
            default:
                break;
        }
    }

    public static void startIntent(Context context, String DeviceMac, int nodeId) {
        Intent intent = new Intent(context, BallbulbOfSceneActivity.class);
        intent.putExtra("devMac", DeviceMac);
        intent.putExtra("lightIndex", nodeId);
        context.startActivity(intent);
    }

    /**
     * Opens the screen for a result, so the caller's onActivityResult receives the "mac" and
     * "Device" extras under requestCode.
     */
    public static void start(BaseActivity activity, String deviceMac, int nodeId, int requestCode) {
        Intent intent = new Intent(activity, BallbulbOfSceneActivity.class);
        intent.putExtra("devMac", deviceMac);
        intent.putExtra("lightIndex", nodeId);
        activity.startActivityForResult(intent, requestCode);
    }
}

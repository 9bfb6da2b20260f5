/*
 * Controls one light device, found by the MAC address and light index in the intent, using two
 * tabs. The tabs hold WhiteLightFragment and ColorLightFragment inside a MyViewPager2, and both
 * fragments receive the same devMac and lightIndex as arguments. If GatewayManager finds no
 * device, onCreate returns after setContentView and builds no tabs. Selecting a tab switches the
 * page and recolours the title bar: color_76D3FF for tab 0, transparent otherwise. A
 * DEVICE_PAY_SUCCESS event closes the screen.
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

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.FmPagerAdapter;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.fragment.ColorLightFragment;
import com.dd.ddsmart.fragment.WhiteLightFragment;
import com.dd.ddsmart.greendao.mode.LightInfoAll;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.utils.LightDaoUtils;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.MyViewPager2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BallbulbActivity extends BaseActivity {
    private static final String TAG = "BallbulbActivity.class";
    private MyViewPager2 viewPager;
    private TabLayout tabLayout;
    private FmPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab labels by index; they must line up with the order in which fragments are added in init.
     */
    private String[] titles = new String[]{"白光", "彩光"};
    private String devMac;
    private BaseDevice device;
    /**
     * -1 when the "lightIndex" extra is absent.
     */
    private int lightIndex;
    /**
     * Read from the "lightType" extra; startIntent never sets it, so launches through that helper
     * get 0.
     */
    private int lightType;
    private HorizontalTitleLayout horizontalTitleLayout;
    private LinearLayout llTitleLayout;
    LightDaoUtils lightDaoUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ballbulb);
        setRegisterEventBus(true);
        lightDaoUtils = new LightDaoUtils(this);
        getIntentData();
        // With no MAC the lookup is skipped, device stays null, and the next check returns early.
        if (devMac != null) {
            device = GatewayManager.getDevice(devMac, lightIndex);
        }
        if (device == null) {
            return;
        }
        initView();
        init();
        setRegisterEventBus(true);
    }

    /**
     * Writes every stored light row from lightDaoUtils to the log at error level.
     */
    private void initData() {
        List<LightInfoAll> allLight = lightDaoUtils.queryAllLight();
        for (LightInfoAll all : allLight) {
            Log.e(TAG, "id : " + all.getId() + " +type_name : " + all.getType_name() + "+ Mac :" + all.getMac() +
                    " name: " + all.getName());
        }
    }

    private void initView() {
        immerse(true);

        horizontalTitleLayout = findViewById(R.id.titleLayout);
        horizontalTitleLayout.setTitleImmerseHeight(50, 180);

        llTitleLayout = findViewById(R.id.llTitleLayout);
        // Starts with tab 0's colour, matching the first page shown.
        llTitleLayout.setBackgroundColor(getResources().getColor(R.color.color_76D3FF));

    }

    @SuppressLint("WrongViewCast")
    private void init() {
        Fragment whiteLightFragment = new Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("devMac", devMac);
        bundle.putInt("lightIndex", lightIndex);
        // Fragment.instantiate creates the fragment by class name and attaches the bundle as its
        // arguments, which is how the fragment receives devMac and lightIndex.
        whiteLightFragment = whiteLightFragment.instantiate(this, WhiteLightFragment.class.getName(), bundle);

        Fragment colorLightFragment = new Fragment();
        bundle.putString("devMac", devMac);
        bundle.putInt("lightIndex", lightIndex);
        colorLightFragment = colorLightFragment.instantiate(this, ColorLightFragment.class.getName(), bundle);


        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (MyViewPager2) findViewById(R.id.viewpager);

        // The list order sets the page order: index 0 is the white page and index 1 the colour
        // page, matching titles.
        fragments.add(whiteLightFragment);
        fragments.add(colorLightFragment);
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        // Passing false means the tabs are not rebuilt when the adapter's data changes later.
        tabLayout.setupWithViewPager(viewPager, false);
        pagerAdapter = new FmPagerAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Labels are set only after the adapter is attached, by index. getTabAt(i) must return a
        // tab for every title, so the pager must hold at least titles.length pages.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
        viewPager.setCurrentItem(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Only position 0 gets the coloured title bar; any other position gets a
                // transparent one.
                if (tab.getPosition() == 0) {
                    llTitleLayout.setBackgroundColor(getResources().getColor(R.color.color_76D3FF));
                } else {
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

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        String action = eventMessage.getAction();
        switch (action) {
            // A successful device payment closes this screen.
            case "DEVICE_PAY_SUCCESS"://设备支付成功
                finish();
                break;
        }
    }

    /**
     * Puts only devMac and lightIndex, so lightType falls back to its default of 0.
     */
    public static void startIntent(Context context, String devMac, int lightIndex) {
        Intent intent = new Intent(context, BallbulbActivity.class);
        intent.putExtra("devMac", devMac);
        intent.putExtra("lightIndex", lightIndex);
        context.startActivity(intent);
    }

    /**
     * Must run before the GatewayManager lookup in onCreate, which needs devMac and lightIndex.
     */
    public void getIntentData() {
        devMac = getIntent().getStringExtra("devMac");
        lightIndex = getIntent().getIntExtra("lightIndex", -1);
        lightType = getIntent().getIntExtra("lightType", 0);
    }
}

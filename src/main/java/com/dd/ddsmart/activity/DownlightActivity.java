/*
 * Hosts a two-tab pager for one light, whose device is found by the "devMac" and "lightIndex"
 * extras. The first tab holds a DownLightFragment and the second a ColorLightFragment, and both
 * receive the same MAC and index as arguments. The screen registers for EventBus events on the
 * main thread and finishes on DEVICE_PAY_SUCCESS. If the device cannot be resolved, onCreate stops
 * before building the tabs.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.FmPagerAdapter;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.fragment.ColorLightFragment;
import com.dd.ddsmart.fragment.DownLightFragment;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.ChildViewPager;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownlightActivity extends BaseActivity {

    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * One title per tab, applied by index to the fragments in the order they are added to
     * fragments.
     */
    private String[] titles = new String[]{"白光", "彩光"};
    private TabLayout tabLayout;
    private ChildViewPager viewPager;
    private FmPagerAdapter pagerAdapter;

    private HorizontalTitleLayout horizontalTitleLayout;

    /**
     * smstype is never assigned in this class, so it stays 0 and setCurrentItem opens the first
     * tab.
     */
    private int smstype;
    private BaseDevice device;
    private String devMac;
    private int lightIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ballbulb);
        setRegisterEventBus(true);
        getIntentData();

        // A missing MAC skips the lookup, leaving device null and the pager unbuilt.
        if(devMac!=null){
            device = GatewayManager.getDevice(devMac, lightIndex);
        }

        if (device == null) {
            return;
        }

        initView();
        init();
        initData();
        setRegisterEventBus(true);
    }

    private void initView() {
        immerse(true);
        horizontalTitleLayout = findViewById(R.id.titleLayout);
        // Sets the title bar's immersive heights after immerse(true) has made the status bar
        // transparent.
        horizontalTitleLayout.setTitleImmerseHeight(50,180);
    }

    private void init() {
        Fragment frag1 = new Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("devMac", devMac);
        bundle.putInt("lightIndex", lightIndex);
        // The fragment creates its instance from its class name and sets the bundle as its
        // arguments. The new Fragment() assigned just above is replaced.
        frag1 = DownLightFragment.instantiate(this, DownLightFragment.class.getName(),bundle);

        Fragment frag2 = new Fragment();
        // The same bundle object is reused, and the values written are unchanged, so both
        // fragments see the same MAC and index.
        bundle.putString("devMac", devMac);
        bundle.putInt("lightIndex", lightIndex);
        frag2 = ColorLightFragment.instantiate(this, ColorLightFragment.class.getName(),bundle);

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);

        fragments.add(frag1);
        fragments.add(frag2);

        for(int i=0;i<titles.length;i++){
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
        }

        tabLayout.setupWithViewPager(viewPager,false);

        pagerAdapter = new FmPagerAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Tab text is set after the adapter is attached, so each index i gets titles[i] on
        // whatever tabs the pager setup leaves.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
        viewPager.setCurrentItem(smstype);
    }

    private void initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getAction()) {
            case "DEVICE_PAY_SUCCESS":
                finish();
                break;
        }
    }

    /**
     * @param context   上下文
     * @param deviceMac 灯的 MAC
     * @param subId     灯的 subId
     */
    public static void startIntent(Context context, String deviceMac, int subId) {
        Intent intent = new Intent(context, DownlightActivity.class);
        intent.putExtra("devMac", deviceMac);
        intent.putExtra("lightIndex", subId);
        context.startActivity(intent);
    }

    public void getIntentData() {
        devMac = getIntent().getStringExtra("devMac");
        // -1 marks a missing index and is passed to the device lookup unchanged.
        lightIndex = getIntent().getIntExtra("lightIndex", -1);
    }

}

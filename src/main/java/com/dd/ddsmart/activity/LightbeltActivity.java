/*
 * Hosts two tabs, white light and colour light, for one light device identified by MAC and index.
 * onCreate reads the extras and looks up the device with GatewayManager, and stops there if none
 * is found. Otherwise initView sets up the immersive title, and init builds both fragments with
 * the MAC and index, attaches them to the ViewPager through FmPagerAdapter and labels the tabs. A
 * DEVICE_PAY_SUCCESS event closes the screen.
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

/**
 * @Description:灯带设置详情
 */
public class LightbeltActivity extends BaseActivity {

    private String devMac;                          //设备的MAC地址
    /**
     * -1 when the extra is absent.
     */
    private int lightIndex;                         //灯带的index

    private TabLayout mTabLayout;                   //tabLayout
    private ChildViewPager mViewPager;              //ViewPager
    /**
     * Tab labels; their order must match the order fragments are added to the list.
     */
    private String[] mTitles = new String[]{"白光", "彩光"};
    private FmPagerAdapter mPagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private HorizontalTitleLayout horizontalTitleLayout;
    /**
     * Never assigned, so the pager always opens on item 0.
     */
    private int smstype;
    private BaseDevice device;              //灯实体类

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ballbulb);
        setRegisterEventBus(true);
        getIntentData();
        if (devMac != null) {
            // Without a MAC the lookup is skipped, device stays null and only the bare layout is
            // shown.
            device = GatewayManager.getDevice(devMac, lightIndex);
        }
        if (device == null) return;
        initView();
        init();
        initData();
        setRegisterEventBus(true);
    }

    private void initData() {
    }

    /**
     * Init
     */
    private void init() {
        new Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("devMac", devMac);
        bundle.putInt("lightIndex", lightIndex);
        // Both fragments get devMac and lightIndex as arguments and read the device themselves.
        Fragment downLightFragment = Fragment.instantiate(this, DownLightFragment.class.getName(), bundle);
        new Fragment();
        bundle.putString("devMac", devMac);
        bundle.putInt("lightIndex", lightIndex);
        Fragment colorLightFragment = Fragment.instantiate(this, ColorLightFragment.class.getName(), bundle);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ChildViewPager) findViewById(R.id.viewpager);

        fragments.add(downLightFragment);
        fragments.add(colorLightFragment);

        for (int i = 0; i < mTitles.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab());
        }
        mTabLayout.setupWithViewPager(mViewPager, false);
        mPagerAdapter = new FmPagerAdapter(fragments, getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Texts are set after the adapter is attached and apply to the tabs the TabLayout holds
        // then; getTabAt(i) expects one tab per title.
        for (int i = 0; i < mTitles.length; i++) {
            mTabLayout.getTabAt(i).setText(mTitles[i]);
        }
        mViewPager.setCurrentItem(smstype);
    }

    /**
     * InitView
     */
    private void initView() {
        immerse(true);
        horizontalTitleLayout = (HorizontalTitleLayout) findViewById(R.id.titleLayout);
        horizontalTitleLayout.setTitleImmerseHeight(50, 180);
    }

    /**
     * OnEvent
     *
     * @param eventMessage eventMessage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        String action = eventMessage.getAction();
        switch (action) {
            //设置设备支付状态
            case "DEVICE_PAY_SUCCESS":
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * StartIntent
     *
     * @param context  context
     * @param devMac   devMac
     * @param lightNum lightNum
     */
    public static void startIntent(Context context, String devMac, int lightNum) {
        Intent intent = new Intent(context, LightbeltActivity.class);
        // Uses the same keys that getIntentData reads.
        intent.putExtra("devMac", devMac);
        intent.putExtra("lightIndex", lightNum);
        context.startActivity(intent);
    }

    /**
     * GetIntentData
     */
    public void getIntentData() {
        devMac = getIntent().getStringExtra("devMac");
        lightIndex = getIntent().getIntExtra("lightIndex", -1);
    }

}

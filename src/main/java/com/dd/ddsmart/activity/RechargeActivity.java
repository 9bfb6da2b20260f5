/*
 * Hosts two tabs, SMS and phone, over a ViewPager that pages between MessageFragment and
 * TelephoneFragment. It opens on the page given by the "smstype" extra, which defaults to 0 (the
 * first tab). The activity registers for events and finishes itself when a DEVICE_PAY_SUCCESS
 * event arrives.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.FmPagerAdapter;
import com.dd.ddsmart.fragment.MessageFragment;
import com.dd.ddsmart.fragment.TelephoneFragment;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeActivity extends BaseActivity {
    private HorizontalTitleLayout horizontalTitleLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The tab labels must stay in the same order as the fragments: index 0 is SMS and index 1 is
     * phone.
     */
    private String[] titles = {"短信", "电话"};
    private FmPagerAdapter pagerAdapter;
    private int smstype;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        smstype=getIntent().getIntExtra("smstype",0);
        initView();
        init();
        initData();
        setRegisterEventBus(true);
    }

    private void initView() {
        immerse(true);
        horizontalTitleLayout = (HorizontalTitleLayout) findViewById(R.id.titleLayout);
        horizontalTitleLayout.setTitleImmerseHeight(50, 180);
    }

    private void init() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        fragments.add(new MessageFragment());
        fragments.add(new TelephoneFragment());
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        //将TabLayout和ViewPager绑定在一起
        tabLayout.setupWithViewPager(viewPager, false);
        // The fragment list is passed to the adapter, so its order sets the page order.
        pagerAdapter = new FmPagerAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Labels are applied after the adapter is attached, because binding the tabs to the pager
        // rebuilds them from the adapter.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
        // A smstype of 1 opens the phone tab. ViewPager clamps values outside 0 to 1.
        viewPager.setCurrentItem(smstype);
    }

    private void initData() {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage){
        String action=eventMessage.getAction();
        // Every other action is ignored, so only a completed payment closes this screen.
        switch (action){
            case "DEVICE_PAY_SUCCESS":
                finish();
                break;
        }
    }
}

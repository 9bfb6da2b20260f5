/*
 * Supplies the four main pages of a pager: home, scene, daily and mine, at positions 0 to 3 in
 * that order. The constructor creates one instance of each and then appends them to the list.
 * initData must therefore run before addFragment, which reads the fields it sets. getItem hands
 * back those same instances rather than new ones, and getHomeFragment exposes the one at position
 * 0.
 */
package com.dd.ddsmart.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dd.ddsmart.fragment.DailyFragment;
import com.dd.ddsmart.fragment.HomeFragment;
import com.dd.ddsmart.fragment.MineFragment;
import com.dd.ddsmart.fragment.SceneFragment;

import java.util.ArrayList;

public class MainAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;
    private HomeFragment homeFragment;
    private SceneFragment sceneFragment;
    private DailyFragment dailyFragment;
    private MineFragment mineFragment;

    public MainAdapter(FragmentManager fm) {
        super(fm);
        initData();
        addFragment();
    }

    public void initData() {
        fragments = new ArrayList<>();
        homeFragment = new HomeFragment();
        sceneFragment = new SceneFragment();
        dailyFragment = new DailyFragment();
        mineFragment = new MineFragment();
    }

    public void addFragment() {
        fragments.add(homeFragment);
        fragments.add(sceneFragment);
        fragments.add(dailyFragment);
        fragments.add(mineFragment);
    }

    public HomeFragment getHomeFragment() {
        return homeFragment;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }
}

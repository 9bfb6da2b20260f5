/*
 * Supplies the four fragments of a lamp control pager in a fixed order: real-time, scenario, music
 * and microphone. The constructor builds them in initData and then orders them in addFragment,
 * which must run second because it adds to the list that initData allocates. instantiateItem
 * writes the fragment the pager actually attaches back into the list. getRealTimeFragment returns
 * that live first page to callers.
 */
package com.dd.ddsmart.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dd.ddsmart.fragment.MicFragment;
import com.dd.ddsmart.fragment.MusicLampFragment;
import com.dd.ddsmart.fragment.RealTimeFragment;
import com.dd.ddsmart.fragment.ScenarioFragment;

import java.util.ArrayList;

public class LampAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;
    private RealTimeFragment realTimeFragment;
    private ScenarioFragment scenarioFragment;
    private MusicLampFragment musicLampFragment;
    private MicFragment micFragment;

    public LampAdapter(FragmentManager fm) {
        super(fm);

        initData();
        addFragment();
    }

    /**
     * This recreates the list and all four fragments, so calling it again after construction
     * leaves an empty list until addFragment runs.
     */
    public void initData(){
        fragments = new ArrayList<>();
        realTimeFragment = new RealTimeFragment();
        scenarioFragment = new ScenarioFragment();
        musicLampFragment = new MusicLampFragment();
        micFragment = new MicFragment();
    }

    public void addFragment(){
        fragments.add(realTimeFragment);
        fragments.add(scenarioFragment);
        fragments.add(musicLampFragment);
        fragments.add(micFragment);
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

    /**
     * FragmentStatePagerAdapter may return a fragment restored from saved state instead of the one
     * from getItem. The list entry, and for position 0 the real-time reference, are therefore
     * replaced with the attached instance.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        fragments.set(position, (Fragment) item);
        if (position == 0 && item instanceof RealTimeFragment) {
            realTimeFragment = (RealTimeFragment) item;
        }
        return item;
    }

    public RealTimeFragment getRealTimeFragment() {
        return realTimeFragment;
    }
}

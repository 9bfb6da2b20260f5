/*
 * Shows the music source menu: a back button that leaves the screen, and two entries that open
 * either the phone's local song list or the online category list. Each tap builds a new fragment
 * and passes it to switchFragment.
 */
package com.dd.ddsmart.shengbike.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dd.ddsmart.R;

public class MusicResourceFragment extends BaseFragment{

    private final String TAG=this.getClass().getSimpleName();

    private View mRootView;

    private ImageView mClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        mRootView=inflater.inflate(R.layout.jdplay_resource_layout,null);

        mClose=(ImageView) mRootView.findViewById(R.id.activity_back);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            onBackPress();
            }
        });

        // Local entry. It opens LocalMusicFragment, which starts loading songs 400 ms after its
        // view is created.
        mRootView.findViewById(R.id.local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalMusicFragment categoryFragment=new LocalMusicFragment();
                switchFragment(categoryFragment);
            }
        });

        // Online entry. It opens CategoryFragment through the same switchFragment path.
        mRootView.findViewById(R.id.online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryFragment categoryFragment=new CategoryFragment();
                switchFragment(categoryFragment);
            }
        });



        return mRootView;
    }

}

/*
 * Connects a colour palette, a preview image and a switch from the inflated fragment_realtime
 * layout to the LightManager singleton. onActivityCreated runs initView before initListener
 * because the listeners are attached to the fields that initView fills. Each colour the palette
 * reports tints the preview and goes to the lamp. Each switch toggle sends the checked state and
 * then posts an EventMessage on the default EventBus.
 */
package com.dd.ddsmart.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.LightManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.RainbowPalette;

import org.greenrobot.eventbus.EventBus;

/**
 * Page 0 of the Bluetooth lamp: a colour picked on the palette goes to the lamp at once, and the
 * switch turns the lamp on and off.
 */
public class RealTimeFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    private RainbowPalette rainbow;
    private ImageView ivColorShow;
    private Switch realtime_switch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_realtime, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is usable here because onCreateView returned the inflated layout; initListener
        // has to come after this call or its fields are still null.
        initView();
        initListener();
    }

    public void initView() {
        rainbow = (RainbowPalette) getView().findViewById(R.id.rainbow);
        ivColorShow = (ImageView) getView().findViewById(R.id.ivColorShow);
        realtime_switch = (Switch) getView().findViewById(R.id.realtime_switch);
    }

    public void initListener() {
        rainbow.getColor(color -> {
            // The preview and the lamp get the same colour value, so the preview matches what was
            // sent.
            ivColorShow.setColorFilter(color);
            LightManager.getLightManager().setLightColor(color);
        });
        realtime_switch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LightManager.getLightManager().setLightORC(isChecked);
        // This is posted on every toggle, both on and off, and only after the lamp call has been
        // made.
        EventBus.getDefault().post(new EventMessage("LIGHT_PAUSE_MUSIC"));
    }
}

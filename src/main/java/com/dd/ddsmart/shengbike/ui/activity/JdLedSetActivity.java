/*
 * Reads and sets the device's LED brightness and night mode through JdLedCtrlPresenter. onCreate
 * starts both queries behind one wait dialog, and their results arrive through onLedBrigth and
 * onLedNigthMode, which update the seek bar and switch on the UI thread. User changes are sent
 * only when the switch flips or a seek-bar drag ends. Each success or failure callback hides the
 * dialog.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

import com.dd.ddsmart.R;
import com.garrafen.support.jdplay.sdk.JdLedCtrlContract;
import com.garrafen.support.jdplay.sdk.JdLedCtrlPresenter;

public class JdLedSetActivity extends BaseActivity implements JdLedCtrlContract.View{

    private JdLedCtrlPresenter mPresenter;
    private SeekBar mLigthSeekBar;
    private Switch mSwitch;
    /**
     * True only while onLedNigthMode sets the switch, so the change listener can tell a shown
     * value from a user toggle and does not send it back to the device.
     */
    private boolean mShowingMode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_led_set);
        mLigthSeekBar = (SeekBar) findViewById(R.id.sb_led_brigth);
        // Brightness is sent as the 0 to 100 progress value, and onLedBrigth puts the returned
        // percent straight back into it.
        mLigthSeekBar.setMax(100);
        mSwitch = (Switch) findViewById(R.id.sw_led_mode);
        mPresenter = new JdLedCtrlPresenter(this, this);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mShowingMode) return;
                showWaitDialog(getString(R.string.prompt),  getString(R.string.ing) + (isChecked ? getString(R.string.on) : getString(R.string.off)) + getString(R.string.small_light));
                mPresenter.openLedNigthMode(isChecked);
            }
        });
        mLigthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showWaitDialog(getString(R.string.prompt),  getString(R.string.oning_led));
                mPresenter.setLedBrigth(seekBar.getProgress());
            }
        });
        showWaitDialog("提示", "正在加载Led灯数据，请稍后...");
        mPresenter.queryLedBrigth();
        mPresenter.queryLedMode();
    }

    @Override
    public void onLedBrigth(final int percent) {
        // Whichever of the two query replies arrives first closes the shared dialog, even if the
        // other is still pending.
        hideWaitDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLigthSeekBar.setProgress(percent);
            }
        });

    }

    @Override
    public void onLedNigthMode(final boolean open) {
        hideWaitDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShowingMode = true;
                mSwitch.setChecked(open);
                mShowingMode = false;
            }
        });

    }

    @Override
    public void onSetLedBrigthSuccess() {
        hideWaitDialog();
    }

    @Override
    public void onSetLedNigthModeSuccess() {
        hideWaitDialog();
    }

    @Override
    public void onOperationFail(int errCode, String errMsg) {
        hideWaitDialog();
        showToast(errMsg + " errCode:" + errCode);
    }
}

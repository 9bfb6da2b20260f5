/*
 * Collects a Wi-Fi name and password and hands them to the device manager to send as a sound wave,
 * showing a wait dialog until the reply. Success reports how many speakers joined and closes the
 * screen; failure shows the message and leaves the form open to try again.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dd.ddsmart.R;
import com.garrafen.support.jdplay.api.JdDeviceManager;

/**
 * Brings a new speaker onto the Wi-Fi: the network's name and password go out as a sound wave to
 * speakers waiting to join.
 */
public class JdSoundWaveActivity extends BaseActivity {

    private EditText mSsid;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_sound_wave);
        mSsid = findViewById(R.id.wifi_ssid);
        mPassword = findViewById(R.id.wifi_password);
    }

    public void onSendClick(View view) {
        // The name is trimmed but the password is sent as typed, spaces included.
        String ssid = mSsid.getText().toString().trim();
        // An empty name, or one of only spaces, stops here before anything is sent or any dialog
        // shows.
        if (TextUtils.isEmpty(ssid)) {
            showToast(getString(R.string.jdplay_enter_wifi));
            return;
        }
        showWaitDialog(getString(R.string.prompt), getString(R.string.jdplay_sending_wave));
        JdDeviceManager.getInstance(this).sendSoundWave(ssid, mPassword.getText().toString(), reply -> {
            hideWaitDialog();
            // The count comes from the reply's "joined" field and is passed into the formatted
            // message.
            showToast(getString(R.string.jdplay_speakers_joined, reply.getInt("joined")));
            finish();
        }, (code, msg) -> {
            hideWaitDialog();
            showToast(msg);
        });
    }
}

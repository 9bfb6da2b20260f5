package com.gartalin.mesh.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Whether a Bluetooth LE scan can run: the phone has Bluetooth, it is on, and (Android 6 and
 * later) the app holds the location permission that scanning needs.
 */
public class BleConditionUtils {

    private final Context context;

    public BleConditionUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean check() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void check(OnCheckResultListener listener) {
        listener.onResult(check());
    }

    public interface OnCheckResultListener {
        void onResult(boolean ready);
    }
}

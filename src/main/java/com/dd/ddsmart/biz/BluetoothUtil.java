package com.dd.ddsmart.biz;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/**
 * 蓝牙
 */
public class BluetoothUtil {

    /**
     * Asks the user to turn Bluetooth on; the answer comes to the activity's onActivityResult with
     * requestCode (RESULT_OK at once when it is already on).
     */
    public static void enableBluetooth(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }
}

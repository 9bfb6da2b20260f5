// Stand-in for the FastBle library (com.clj.fastble, not served): results of one kind of Bluetooth LE
// operation, delivered on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleReadCallback {

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}

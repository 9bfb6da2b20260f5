// Stand-in for the FastBle library (com.clj.fastble, not served): Bluetooth LE scan, connect, read,
// write and notify over Android's BluetoothAdapter / BluetoothGatt, with results on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();
    /** The standard Client Characteristic Configuration descriptor that switches notifications on. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int ERR_NOT_CONNECTED = 1;
    private static final int ERR_NOT_FOUND = 2;
    private static final int ERR_GATT = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private Context context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private ScanCallback scanCallback;
    private Runnable scanTimeout;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** A fresh start of the Bluetooth layer: no scan and no link yet. */
    public void init(Application application) {
        context = application.getApplicationContext();
        handler.removeCallbacksAndMessages(null);
        connections.clear();
        scanCallback = null;
        scanState = BleScanState.STATE_IDLE;
    }

    /**
     * The flag is ignored in this stub and nothing is logged either way, while FastBle's enableLog
     * switches the library's own logging on or off.
     */
    public BleManager enableLog(boolean enable) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    /**
     * Reports each advertisement seen until the scan rule's time-out, then the devices found.
     * A cancelled scan reports nothing more.
     */
    public void scan(BleScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null || scanState == BleScanState.STATE_SCANNING) {
            handler.post(() -> callback.onScanStarted(false));
            return;
        }
        // Only the scan rule's time-out is applied here. FastBle also filters results by the
        // rule's service UUIDs, device names and MAC address, so this stub reports every device
        // the platform scanner sees.
        Map<String, BleDevice> found = new LinkedHashMap<>();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                BleDevice device = new BleDevice(result.getDevice(), result.getRssi(), record, result.getTimestampNanos());
                ScanCallback self = this;
                handler.post(() -> {
                    if (scanCallback != self) return;
                    found.put(device.getMac(), device);
                    // Repeated advertisements from one device each reach onScanning here. FastBle
                    // passes every advertisement to onLeScan and only a device's first one to
                    // onScanning.
                    callback.onScanning(device);
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                ScanCallback self = this;
                handler.post(() -> {
                    if (scanCallback != self) return;
                    stopScan();
                    callback.onScanFinished(new ArrayList<>(found.values()));
                });
            }
        };
        scanState = BleScanState.STATE_SCANNING;
        scanTimeout = () -> {
            stopScan();
            callback.onScanFinished(new ArrayList<>(found.values()));
        };
        handler.post(() -> callback.onScanStarted(true));
        scanner.startScan(scanCallback);
        handler.postDelayed(scanTimeout, scanRule.getScanTimeOut());
    }

    public void cancelScan() {
        stopScan();
    }

    private void stopScan() {
        if (scanState != BleScanState.STATE_SCANNING) return;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled() && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        handler.removeCallbacks(scanTimeout);
        scanCallback = null;
        scanState = BleScanState.STATE_IDLE;
    }

    /**
     * Connects and discovers the services; success comes once they are known.
     */
    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BleDevice bleDevice = new BleDevice(adapter.getRemoteDevice(mac), 0, null, 0);
        callback.onStartConnect();
        if (!adapter.isEnabled()) {
            handler.post(() -> callback.onConnectFail(bleDevice, new BleException(ERR_GATT, "Bluetooth is off")));
            return null;
        }
        Connection connection = new Connection(bleDevice, callback);
        connection.gatt = bleDevice.getDevice().connectGatt(context, false, connection);
        if (connection.gatt == null) {
            handler.post(() -> callback.onConnectFail(bleDevice, new BleException(ERR_GATT, "connectGatt failed")));
        }
        return connection.gatt;
    }

    public void disconnect(BleDevice device) {
        Connection connection = connections.get(device.getMac());
        if (connection != null) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        }
    }

    public boolean isConnected(BleDevice device) {
        return device != null && connections.containsKey(device.getMac());
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> devices = new ArrayList<>();
        for (Connection connection : connections.values()) {
            devices.add(connection.bleDevice);
        }
        return devices;
    }

    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, BleWriteCallback callback) {
        Connection connection = connectionOf(device);
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, characteristicUuid);
        if (characteristic == null || data == null) {
            handler.post(() -> callback.onWriteFailure(failure(connection, "characteristic " + characteristicUuid)));
            return;
        }
        UUID key = characteristic.getUuid();
        connection.writes.put(key, callback);
        connection.written.put(key, data.clone());
        characteristic.setValue(data);
        // The whole array goes out in one characteristic write, and success is always reported as
        // packet 1 of 1. FastBle's default write splits data into 20-byte packets and reports each
        // packet's index and the total.
        if (!connection.gatt.writeCharacteristic(characteristic)) {
            connection.writes.remove(key);
            handler.post(() -> callback.onWriteFailure(new BleException(ERR_GATT, "gatt writeCharacteristic fail")));
        }
    }

    public void read(BleDevice device, String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        Connection connection = connectionOf(device);
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, characteristicUuid);
        if (characteristic == null) {
            handler.post(() -> callback.onReadFailure(failure(connection, "characteristic " + characteristicUuid)));
            return;
        }
        connection.reads.put(characteristic.getUuid(), callback);
        // No operation time-out is armed here, so a read the platform never answers leaves its
        // callback pending. FastBle fails a read, write, notify or RSSI request after its operate
        // time-out.
        if (!connection.gatt.readCharacteristic(characteristic)) {
            connection.reads.remove(characteristic.getUuid());
            handler.post(() -> callback.onReadFailure(new BleException(ERR_GATT, "gatt readCharacteristic fail")));
        }
    }

    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        Connection connection = connectionOf(device);
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, characteristicUuid);
        if (characteristic == null) {
            handler.post(() -> callback.onNotifyFailure(failure(connection, "characteristic " + characteristicUuid)));
            return;
        }
        if (!connection.gatt.setCharacteristicNotification(characteristic, true)) {
            handler.post(() -> callback.onNotifyFailure(new BleException(ERR_GATT, "gatt setCharacteristicNotification fail")));
            return;
        }
        connection.notifies.put(characteristic.getUuid(), callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            handler.post(callback::onNotifySuccess);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!connection.gatt.writeDescriptor(descriptor)) {
            handler.post(() -> callback.onNotifyFailure(new BleException(ERR_GATT, "gatt writeDescriptor fail")));
        }
    }

    public void readRssi(BleDevice device, BleRssiCallback callback) {
        Connection connection = connectionOf(device);
        if (connection == null) {
            handler.post(() -> callback.onRssiFailure(failure(null, "")));
            return;
        }
        connection.rssi = callback;
        if (!connection.gatt.readRemoteRssi()) {
            connection.rssi = null;
            handler.post(() -> callback.onRssiFailure(new BleException(ERR_GATT, "gatt readRemoteRssi fail")));
        }
    }

    private Connection connectionOf(BleDevice device) {
        return device == null ? null : connections.get(device.getMac());
    }

    private static BluetoothGattCharacteristic characteristic(Connection connection, String serviceUuid, String characteristicUuid) {
        if (connection == null) return null;
        BluetoothGattService service = connection.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    private static BleException failure(Connection connection, String what) {
        return connection == null
                ? new BleException(ERR_NOT_CONNECTED, "device not connected")
                : new BleException(ERR_NOT_FOUND, what + " not found");
    }

    /** One GATT link: the platform's callbacks, handed on to the caller's on the main thread. */
    private class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback callback;
        final Map<UUID, BleWriteCallback> writes = new ConcurrentHashMap<>();
        final Map<UUID, byte[]> written = new ConcurrentHashMap<>();
        final Map<UUID, BleReadCallback> reads = new ConcurrentHashMap<>();
        final Map<UUID, BleNotifyCallback> notifies = new ConcurrentHashMap<>();
        volatile BleRssiCallback rssi;
        volatile BluetoothGatt gatt;
        volatile boolean connected;
        volatile boolean activeDisconnect;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            this.gatt = gatt;
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!gatt.discoverServices()) {
                    gatt.disconnect();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                handler.post(() -> {
                    if (connected) {
                        connected = false;
                        connections.remove(bleDevice.getMac());
                        callback.onDisConnected(activeDisconnect, bleDevice, gatt, status);
                    } else {
                        gatt.close();
                        callback.onConnectFail(bleDevice, new BleException(ERR_GATT, "connection failed, gatt status " + status));
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    connections.put(bleDevice.getMac(), this);
                    callback.onConnectSuccess(bleDevice, gatt, status);
                } else {
                    gatt.disconnect();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleWriteCallback write = writes.remove(characteristic.getUuid());
            byte[] data = written.remove(characteristic.getUuid());
            if (write == null) return;
            handler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    write.onWriteSuccess(1, 1, data);
                } else {
                    write.onWriteFailure(new BleException(ERR_GATT, "gatt write status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            BleReadCallback read = reads.remove(characteristic.getUuid());
            if (read == null) return;
            byte[] data = value == null ? null : value.clone();
            handler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    read.onReadSuccess(data);
                } else {
                    read.onReadFailure(new BleException(ERR_GATT, "gatt read status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onCharacteristicRead(gatt, characteristic, characteristic.getValue(), status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            BleNotifyCallback notify = notifies.get(characteristic.getUuid());
            if (notify == null || value == null) return;
            byte[] data = value.clone();
            handler.post(() -> notify.onCharacteristicChanged(data));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BleNotifyCallback notify = notifies.get(descriptor.getCharacteristic().getUuid());
            if (notify == null) return;
            handler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    notify.onNotifySuccess();
                } else {
                    notify.onNotifyFailure(new BleException(ERR_GATT, "gatt descriptor write status " + status));
                }
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssiValue, int status) {
            BleRssiCallback read = rssi;
            rssi = null;
            if (read == null) return;
            handler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    read.onRssiSuccess(rssiValue);
                } else {
                    read.onRssiFailure(new BleException(ERR_GATT, "gatt rssi status " + status));
                }
            });
        }
    }
}

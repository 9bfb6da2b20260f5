/*
 * Parses 20-byte notification packets from the main connection and passes the results to
 * registered listeners. Parse filters each packet and gives every accepted one to
 * onGeneralResponse. It then branches on byte 7 to decode either up to two device status records
 * or one device detail. Decoded entries are also kept in deviceArray by mesh address, where a
 * newer entry replaces the older one.
 */
package com.gartalin.mesh.core;

import android.util.SparseArray;

import com.gartalin.mesh.callback.OnNotificationListener;
import com.gartalin.mesh.model.DeviceStatus;

import java.util.ArrayList;
import java.util.List;

/*
 * 异步数据处理
 */

class MeshResponse {
    private List<OnNotificationListener> mListeners;

    private SparseArray<DeviceStatus> deviceArray;

    MeshResponse() {
        deviceArray = new SparseArray<>();
        mListeners = new ArrayList<>();
    }

    void addListener(OnNotificationListener l) {
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    void removeListener(OnNotificationListener l) {
        mListeners.remove(l);
    }

    void clearListener() {
        mListeners.clear();
    }

    void Parse(byte[] data) {

        if (data == null || data.length != 20)
            return;

        // A packet whose bytes 8 and 9 are not 0x11 and 0x02 is dropped before any listener sees
        // it.
        if (data[8] != 0x11 || data[9] != 0x02)
            return;

        for (OnNotificationListener l : mListeners) {
            l.onGeneralResponse(data);
        }

        switch (data[7]) {
            case (byte) 0xDC:   //设备状态返回
                _handleStatusData(data);
                break;
            case (byte) 0xDB: //设备详情返回
                _formatDeviceDetail(data);
                break;
            default:
                break;
        }
    }

    private void _handleStatusData(byte[] status) {
        ArrayList<DeviceStatus> list = new ArrayList<>();

        byte[] slip1, slip2;

        // A record is skipped when its mesh address byte is 0, so listeners can receive an empty
        // list.
        if (status[10] != 0) {
            slip1 = new byte[]{status[10], status[11], status[12], status[13], status[14]};
            list.add(_analysisStatusData(slip1));
        }

        if (status[15] != 0) {
            slip2 = new byte[]{status[15], status[16], status[17], status[18], status[19]};
            list.add(_analysisStatusData(slip2));
        }

        for (OnNotificationListener l : mListeners) {
            l.onStatusChanged(list);
        }
    }

    private DeviceStatus _analysisStatusData(byte[] data) {

        // Record layout is address, seq, on/off status, then productId low and high byte; for
        // example {05, 7A, 01, 34, 12} gives address 5, seq 122, status 1 and productId 0x1234 =
        // 4660.
        int controlNum = data[1] & 0xFF;
        // Both bytes are masked, so productId is read as an unsigned 16-bit value.
        int deviceType = ((data[4] & 0xFF) << 8) | (data[3] & 0xFF);
        int onOff = data[2] & 0xFF;
        int meshAddress = data[0] & 0xFF;

        DeviceStatus status = new DeviceStatus();
        status.meshAddress = meshAddress;
        status.status = onOff;
        status.productId = deviceType;
        status.seq = controlNum;

        deviceArray.put(meshAddress, status);
        return status;
    }

    private void _formatDeviceDetail(byte[] data) {

        // Only the mesh address at byte 3 is read; every other field of the reported status keeps
        // its default value.
        int meshAddress = data[3] & 0xFF;

        DeviceStatus status = new DeviceStatus();
        status.meshAddress = meshAddress;

        deviceArray.put(meshAddress, status);

        for (OnNotificationListener l : mListeners) {
            l.onDeviceResponse(status);
        }
    }
}

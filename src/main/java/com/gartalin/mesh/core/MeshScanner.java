/*
 * Keeps a cache of nearby BLE devices keyed by MAC, filled by FastBle scan callbacks, and reports
 * the filtered, recently seen ones to a listener. start() clears the cache and wakes the scanner,
 * which begins a two-second timer and a scan. Each tick sends the recent devices that pass
 * loginFilter, plus the one with the strongest RSSI, to the listener. It then calls _scan(), which
 * restarts scanning only after a minimum gap since the last scan finished. When a scan finishes,
 * the finish time is recorded and entries not seen for over 30 seconds are removed. sleep() stops
 * both the scan and the timer.
 */
package com.gartalin.mesh.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.gartalin.mesh.model.MeshDevice;
import com.gartalin.mesh.utils.BleConditionUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.scan.BleScanRuleConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 扫描最近广播信号
 */

public class MeshScanner {


    private static final String TAG = "MeshScanner";

    /**
     * Android N 及以上两次扫描之间的最小间隔
     */
    private static final long DELAY_SCAN_TIME_MILLIS_NOUGAT = 6 * 1000;
    /**
     * 距离上次扫到的时间在RECENT_THRESHOLD毫秒内则算"最近"扫到
     */
    private static final long RECENT_THRESHOLD = 20 * 1000;
    /**
     * 距离最后一次扫到的时间大于OUTDATED_THRESHOLD,则移除该设备
     */
    private static final long OUTDATED_THRESHOLD = 30 * 1000;
    /**
     * While true, _scan() returns at once, so neither the timer ticks nor the delayed retries
     * start a new scan; sleep() sets it and wakeUp() clears it.
     */
    private boolean sleep;
    private static final String DEFAULT_MESH_NAME = "Mesh";

    /**
     * 最近一次扫完时间
     */
    private long lastScanFinishTimeMillis;

    private OnScanListener listener;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the scanner; it carries the delayed _scan() retries.
     */
    private Handler mHandler;

    /**
     * Latest scan result per MAC; onScanning overwrites an entry, refreshing its timestamp and
     * RSSI. Only clearOutdatedDevice and the clearHistory/start calls shrink it.
     */
    private Map<String, BleDevice> bleDeviceCacheMap;
    /**
     * Filter used by the periodic report and getRecentList; starts as an empty MeshFilter and can
     * be replaced through setLoginFilter.
     */
    private MeshFilter loginFilter;
    private BleConditionUtils bleConditionUtils;


    /**
     * The scan rule is set on the shared BleManager instance, so every scan, including scans
     * started elsewhere, times out after 10 s and then reaches onScanFinished.
     */
    MeshScanner(Context context) {
        bleDeviceCacheMap = new HashMap<>();
        mHandler = new Handler();
        sleep = false;

        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(10 * 1000)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);

        this.bleConditionUtils = new BleConditionUtils(context);
        loginFilter = new MeshFilter();
    }

    void setLoginFilter(MeshFilter filter) {
        this.loginFilter = filter;
    }

    /**
     * Any scan already running is cancelled and the cache emptied before wakeUp, so the first
     * reports hold only devices from the new session.
     */
    public void start() {
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
        bleDeviceCacheMap.clear();
        wakeUp();

    }


    void clearHistory(String mac) {
        bleDeviceCacheMap.remove(mac);
    }

    void clearHistory() {
        bleDeviceCacheMap.clear();
    }


    void setListener(OnScanListener listener) {
        this.listener = listener;
    }

    void removeListener() {
        this.listener = null;
    }

    /**
     * Same recency and filter test as the timer uses, but with the caller's window and filter; a
     * null filter returns every device seen within the window.
     */
    List<BleDevice> getOtherDevices(MeshFilter filter, long timeAgoMillis) {
        return _getRecentlyDevices(timeAgoMillis, filter);
    }

    /**
     * 最近扫到的设备
     *
     * @return
     */
    List<BleDevice> getRecentList() {
        return _getRecentlyDevices(RECENT_THRESHOLD, loginFilter);
    }


    /**
     * Disposing the timer stops the reports, and with sleep set, any pending delayed _scan()
     * returns without scanning; the cache is kept.
     */
    public void sleep() {
        sleep = true;
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void wakeUp() {
        Log.e("MeshScanner", "wakeUp: ");
        sleep = false;
        setupBuffer();
        _scan();
    }

    private Disposable disposable;

    /**
     * 每2秒回调一次
     */
    private void setupBuffer() {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Any earlier timer is disposed first so only one runs. Ticks are produced on an io thread
        // and handled on the main thread, the first one two seconds after subscription.
        disposable = Observable.interval(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (listener != null) {
                        //回调列表
                        List<BleDevice> list = new ArrayList<>();
                        BleDevice bestDevice = null;
                        int bestSignal = -127;
                        long currentTime = SystemClock.elapsedRealtime();
                        // TODO rssi选择成功率高,延迟低
                        for (BleDevice device : bleDeviceCacheMap.values()) {
                            // Age is elapsedRealtime minus the device timestamp in ms; e.g. now
                            // 100000 ms and timestamp 85000000000 ns gives 15000 ms, under 20000,
                            // so the device counts.
                            boolean recent = (currentTime - TimeUnit.NANOSECONDS.toMillis(device.getTimestampNanos())) < RECENT_THRESHOLD;
                            if (!recent) {
                                continue;
                            }
                            if (filter(device, loginFilter)) {
                                // Strictly greater, so among equal RSSI values the first one in
                                // HashMap order wins; with no match bestDevice stays null.
                                if (bestSignal < device.getRssi()) {
                                    bestSignal = device.getRssi();
                                    bestDevice = device;
                                }
                                list.add(device);
                            }
                        }
                        // Called on every tick, even with an empty list and a null best device.
                        listener.onFound(list, bestDevice);
                    }
                    // Each tick also tries to restart scanning; _scan() returns if a scan is
                    // running, if sleep is set, or if conditions fail, so the next tick retries.
                    _scan();
                }, throwable -> {
                    // An error replaces the timer with a new one, so reporting goes on after a
                    // failed tick.
                    setupBuffer();
                    Log.e("MeshScanner", "scan buffer throwable:" + throwable.getMessage());
                });
    }




    /**
     * 获取信号最强可连接设备,用于连接
     *
     * @return
     */
    private BleDevice _getBestDevice(long timeAgoMillis) {
        // Starts at -127 so any device with a higher RSSI replaces it; returns null when no device
        // was seen within timeAgoMillis.
        int bestSignal = -127;
        long currentTime = SystemClock.elapsedRealtime();
        BleDevice result = null;

        for (BleDevice device : bleDeviceCacheMap.values()) {
            if ((currentTime - TimeUnit.NANOSECONDS.toMillis(device.getTimestampNanos())) < timeAgoMillis) {
                if (device.getRssi() > bestSignal) {
                    bestSignal = device.getRssi();
                    result = device;
                }
            }
        }
        return result;
    }

    /**
     * 最近被扫描到的设备
     *
     * @return
     */
    private List<BleDevice> _getRecentlyDevices(long timeAgoMillis, MeshFilter filter) {

        List<BleDevice> list = new ArrayList<>();
        long currentTime = SystemClock.elapsedRealtime();
        for (BleDevice device : bleDeviceCacheMap.values()) {
            boolean recent = (currentTime - TimeUnit.NANOSECONDS.toMillis(device.getTimestampNanos())) < timeAgoMillis;
            if (recent) {
                if (filter(device, filter)) {
                    list.add(device);
                }
            }
        }
        return list;
    }


    /**
     * A null filter accepts everything. Otherwise custom rules, if set, decide alone. Without
     * rules, RSSI, company id, the name (only when set) and the pid list (only when non-empty)
     * must all match.
     */
    private boolean filter(BleDevice device, MeshFilter filter) {
        if (null == filter) {
            return true;
        }
        if (null != filter.getRules()) {
            return filter.getRules().onRule(device);
        }
        // The filter's RSSI is a floor: with a floor of -80, a device at -85 is rejected and one
        // at -70 passes.
        if (filter.getRssi() > device.getRssi()) {
            return false;
        }
        MeshDevice meshDevice = new MeshDevice();
        meshDevice.load(device.getMac(), device.getName(), device.getRssi(), device.getScanRecord());
        // Company id, name and pid come from parsing the raw scan record into a MeshDevice, so
        // each check without rules parses the record again.
        if (meshDevice.companyId != filter.getCompanyId()) {
            return false;
        }
        if (!TextUtils.isEmpty(filter.getName())) {
            if (!meshDevice.deviceName.equals(filter.getName())) {
                return false;
            }
        }
        if (null != filter.getPids() && filter.getPids().length != 0) {
            for (int pid : filter.getPids()) {
                if (pid == meshDevice.pid) {
                    return true;
                }
            }
            return false;
        } else {
            //不设置pid过滤
            return true;
        }
    }

    /**
     * 开始扫描,扫描不会因为断开连接而停止
     */
    private synchronized void _scan() {
        if (sleep) {
            return;
        }
        if (bleConditionUtils.check()) {
            if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
                return;
            }
            long scanInterval;
            // Android N and above wait 6 s between a finished scan and the next; older versions
            // wait 1 s.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                scanInterval = DELAY_SCAN_TIME_MILLIS_NOUGAT;
            } else {
                scanInterval = 1000;
            }

            // lastScanFinishTimeMillis starts at 0, so the first call scans at once. Later, on N
            // and above, a finish 4000 ms ago is not over 6000, so the else branch posts a retry
            // after 2000 ms.
            if (System.currentTimeMillis() - lastScanFinishTimeMillis > scanInterval) {
                BleManager.getInstance().scan(scanCallback);
            } else {
                // 等到间隔结束再扫描
                long delay = scanInterval - (System.currentTimeMillis() - lastScanFinishTimeMillis);
                mHandler.postDelayed(this::_scan, delay);
            }
        }
    }


    private void clearOutdatedDevice() {
        // Iterates over a copy so removing from the map during the loop does not break the
        // iteration.
        List<BleDevice> devices = new ArrayList<>(bleDeviceCacheMap.values());
        //清除过时的设备
        long currentTime = SystemClock.elapsedRealtime();
        for (BleDevice device : devices) {
            // Eviction after 30 s is looser than the 20 s recency window, so a device 20–30 s old
            // stays cached but is left out of reports.
            boolean outdated = (currentTime - TimeUnit.NANOSECONDS.toMillis(device.getTimestampNanos())) > OUTDATED_THRESHOLD;
            if (outdated) {
                bleDeviceCacheMap.remove(device.getMac());
            }
        }
    }

    private BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onScanStarted(boolean success) {
        }

        @Override
        public void onScanning(BleDevice result) {
            // Keyed by MAC, so repeated advertisements from one device keep a single, latest
            // entry.
            bleDeviceCacheMap.put(result.getMac(), result);
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            // Wall-clock finish time that _scan() measures the minimum gap from.
            lastScanFinishTimeMillis = System.currentTimeMillis();
            clearOutdatedDevice();
            if (null != listener) {
                listener.onFinish();
            }
        }
    };


    /**
     * onFound is called every two seconds from the main thread with filtered recent devices;
     * onFinish is called after each scan ends and stale entries are evicted.
     */
    public interface OnScanListener {
        void onFound(List<BleDevice> list, BleDevice bestDevice);

        void onFinish();
    }
}

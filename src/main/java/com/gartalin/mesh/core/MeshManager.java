/*
 * Acts as the single entry point of the mesh SDK: one shared instance, set up by init, owns a
 * scanner, the main connection, a response parser and a condition checker. autoConnect feeds
 * devices found by the scanner into the main connection. Status changes come back through
 * onStatusChanged, which turns on notifications after login and forwards every status to
 * registered listeners. Notification bytes go to MeshResponse for parsing. Outgoing requests are
 * queued and drained on a Handler one at a time. The OTA and binding helpers each get their own
 * separate connection.
 */
package com.gartalin.mesh.core;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.gartalin.mesh.callback.OnConnectionListener;
import com.gartalin.mesh.callback.OnNotificationListener;
import com.gartalin.mesh.model.MeshDevice;
import com.gartalin.mesh.request.MeshRequest;
import com.gartalin.mesh.utils.BleConditionUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.List;

public class MeshManager implements MeshConnection.OnDeviceListener {
    private static final String TAG = "MeshSDK";
    private static final MeshManager ourInstance = new MeshManager();
    private MeshConnection connection;
    private MeshScanner scanner;
    private MeshResponse meshResponse;
    private BleConditionUtils conditionUtils;
    private MeshOta ota;
   private MeshBind binder;
    private List<OnConnectionListener> listeners;
    /**
     * Default login password; setAutoLoginRule replaces it, and every connect attempt made from
     * the scan listener passes it along.
     */
    private String password = "123";
    private String meshName;
    /**
     * Set by the scan listener's onFinish and cleared after a connect attempt or an error report;
     * a null device that arrives while it is true is reported as a scan failure.
     */
    private boolean isover=false;
    /**
     * Counts found-callbacks that were skipped because the main connection is busy or no device
     * was given; once it reaches 2 it is reset and a scan failure is reported.
     */
    int errNumber = 0;
    /**
     * Pending requests are drained from index 0, and sendMsgFirst inserts at the front, so its
     * request goes out before older entries.
     */
    private List<MeshRequest> mMessageQueues  = new ArrayList<>();
    /**
     * Created with no Looper argument, so msgRun runs on the Looper of the thread that first
     * initializes this class.
     */
    private Handler handler =new Handler();
  public   ScanResultListener scanResultListener;

  public void  setScanResultltListener(ScanResultListener l){
      this.scanResultListener=l;
  }
    public interface ScanResultListener{
        void onScanerro();//扫描失败的接口
    }
    public static MeshManager share() {
        return ourInstance;
    }

    private MeshManager() {
        listeners = new ArrayList<>();
    }

    /**
     * Must run before scanning, connecting or sending, because scanner, connection, meshResponse
     * and conditionUtils are all created here; a second call keeps the scanner but replaces the
     * other three, so listeners added to the old response parser are dropped.
     */
    public void init(Application application) {
        Log.i(TAG, "init: SDK");
        BleManager.getInstance().init(application);
        BleManager.getInstance()
                .enableLog(false);

        if (scanner == null) {
            scanner = new MeshScanner(application.getApplicationContext());
        }
        connection = new MeshConnection();
        meshResponse = new MeshResponse();
        conditionUtils = new BleConditionUtils(application);
    }
    /**
     * Only a call that finds the queue empty posts msgRun, so one drain chain runs at a time; for
     * example, three quick calls post once and the requests leave at about 50, 100 and 150 ms.
     */
    public void sendMsgFirst(MeshRequest request){
        boolean run=mMessageQueues.isEmpty();
        mMessageQueues.add(0,request);
        if (run){
            handler.postDelayed(msgRun,50);
        }
    }
    /**
     * Same scheduling as sendMsgFirst, but appends, so requests keep their arrival order.
     */
    public void sendMessage(MeshRequest request){
        boolean run=mMessageQueues.isEmpty();
        mMessageQueues.add(request);
        if (run){
            handler.postDelayed(msgRun,50);
        }
    }

    // Sends one queued request every 50 ms until the queue is empty
    private Runnable msgRun =new Runnable() {
        @Override
        public void run() {
            if (!mMessageQueues.isEmpty()){
                MeshRequest request =mMessageQueues.remove(0);
                _send(request);
            }
            if (!mMessageQueues.isEmpty()){
                handler.postDelayed(this,50);
            }
        }
    };

    public void startScan() {
        scanner.start();
    }

    public void checkBle(BleConditionUtils.OnCheckResultListener listener) {
        conditionUtils.check(listener);
    }

    /**
     * Stores the password and mesh name that getPassword, getMeshName and every auto-connect
     * attempt use, and installs the filter on the scanner as its login filter.
     */
    public void setAutoLoginRule(MeshFilter filter, String password) {
        this.password = password;
        meshName=filter.getName();
        Log.i(TAG, "setup: " + filter.toString());
        scanner.setLoginFilter(filter);
    }

    /**
     * Installs a fresh scan listener, then starts scanning; isover and errNumber keep their
     * current values.
     */
    public void autoConnect() {
        scanner.setListener(newOnScanListener());
        scanner.start();
    }

    public void openNotify() {
        connection.setupNotification();
    }


    public void requestNetworkDevicesStatus() {
        connection.enableNotification(true);
    }

    public List<MeshDevice> getMeshDevices() {
        List<BleDevice> all = scanner.getRecentList();
        List<MeshDevice> devices = new ArrayList<>();
        for (BleDevice bleDevice : all) {
            MeshDevice meshDevice = getMeshDevice(bleDevice);
            devices.add(meshDevice);
        }
        return devices;
    }

    public List<MeshDevice> getOtherDevices(MeshFilter filter, long timeout) {
        List<BleDevice> devices = scanner.getOtherDevices(filter, timeout);
        List<MeshDevice> meshDevices = new ArrayList<>();
        for (BleDevice device : devices) {
            meshDevices.add(getMeshDevice(device));
        }
        return meshDevices;
    }


    /**
     * Lazily builds a MeshBind on its own new MeshConnection, separate from the main connection,
     * and returns the same one on later calls.
     */
    public MeshBind getBinder() {
        if (binder == null) {
            MeshConnection meshConnection = new MeshConnection();
            binder = new MeshBind(meshConnection);
        }
        return binder;
    }

    /**
     * Besides dropping the main link, removes the scan listener and every notification listener,
     * so callers must register them again after reconnecting.
     */
    public void disconnect() {
        connection.disconnect();
        this.scanner.removeListener();
        this.meshResponse.clearListener();
    }

    /**
     * Same lazy pattern as getBinder; MeshOta is its own device listener, so its status changes
     * never reach this class's connection listeners.
     */
    public MeshOta getUpgradeHelper() {
        if (ota == null) {
            MeshConnection meshConnection = new MeshConnection();
            ota = new MeshOta(meshConnection);
        }
        return ota;
    }

    public void addNotificationListener(OnNotificationListener l) {
        meshResponse.addListener(l);
    }

    public void removeNotificationListener(OnNotificationListener l) {
        meshResponse.removeListener(l);
    }

    public void clearScanCache() {
        scanner.clearHistory();
    }

    /**
     * Both write callbacks are empty, so the queue advances on the timer alone, whatever the write
     * result.
     */
    private void _send(MeshRequest request) {
        connection.send(request, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {

            }

            @Override
            public void onWriteFailure(BleException exception) {


            }
        });
    }

    private MeshScanner.OnScanListener newOnScanListener() {

        return new MeshScanner.OnScanListener() {
            @Override
            public void onFound(List<BleDevice> recentFound, BleDevice dev) {
                // The main connection's status is read first; each check below may report a
                // failure, and more than one can fire for the same callback.
                int status = connection.getInfo().getStatus();
                Log.e(TAG, "connection.getInfo().getStatus(): "+status);
                // A null device arriving after onFinish set isover is treated as a scan that ended
                // without a match.
                if (dev ==null&& isover==true){ scanResultListener.onScanerro();isover=false;}

                if (status==-404){scanResultListener.onScanerro();isover=false;}

                // Example: two skipped callbacks raise errNumber to 2; the third reports a failure
                // and resets it to 0, and if the connection is still busy it is counted again and
                // errNumber becomes 1.
                if(errNumber>=2){
                    errNumber=0;
                    scanResultListener.onScanerro();
                    isover=false;
                    }
                // 1: connecting, 200: logged in
                if (status == 1 || status == 200 || dev == null) {
                    errNumber++;
                    return;
                }
                Log.e(TAG, "onFound: " + dev.getKey() + "size:" + recentFound.size());
                MeshDevice match = getMeshDevice(dev);
                // Connects to the found device with the stored password and registers this manager
                // for status and notification callbacks, then puts the scanner to sleep.
                connection.connect(match.mac, match.deviceName, password, MeshManager.this);
                scanner.sleep();
                isover=false;
            }

            @Override
            public void onFinish() {
                isover=true;
                scanner.sleep();
            }
        };
    }

    @Override
    public void onStatusChanged(MeshConnection.ConnectionInfo info) {
        // Status 200 turns notifications on, and -1, -200 and -404 (logged as disconnected, failed
        // and offline) remove that MAC from the scanner history; every status, including unlisted
        // ones, then goes to each connection listener.
        switch (info.getStatus()) {
            case 200:
                Log.e(TAG, "onStatusChanged: SUCCESS");
                connection.setupNotification();
                break;
            case -1:
                Log.e(TAG, "onStatusChanged: DISCONNECTED");
                scanner.clearHistory(info.getMac());
                break;
            case -200:
                Log.e(TAG, "onStatusChanged: FAILED");
                scanner.clearHistory(info.getMac());
                break;
            case -404:
                Log.e(TAG, "onStatusChanged: OFFLINE");
                scanner.clearHistory(info.getMac());
                break;
            case 1:
                Log.e(TAG, "onStatusChanged: CONNECTING");
                break;
        }

        for (OnConnectionListener l : listeners) {
            l.onStatusChanged(info);
        }
    }

    @Override
    public void onNotification(byte[] data) {
        // Each notification from the main connection is handed to MeshResponse, which decodes it
        // and notifies its own listeners.
        meshResponse.Parse(data);
    }

    private MeshDevice getMeshDevice(BleDevice device) {
        MeshDevice meshDevice = new MeshDevice();
        meshDevice.load(device.getMac(), device.getName(), device.getRssi(), device.getScanRecord());
        return meshDevice;
    }

    public void addConnectionListener(OnConnectionListener l) {
        // Duplicates are ignored, so a listener added twice is still called only once per status
        // change.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeConnectionListener(OnConnectionListener l) {
        listeners.remove(l);
    }

    public String getPassword() {
        return password;
    }
    public String getMeshName(){
        return meshName;

    }
}

/*
 * Keeps two static Paho MQTT clients and turns app actions into JSON commands published on
 * per-uuid "/todev" topics. One client talks to the gateway broker; the other talks to the broker
 * that serves IR remotes and WiFi devices. Commands go through devicePublish or irPublish, which
 * stamp the target uuid into the payload and refuse to send while disconnected, starting reconnect
 * instead. Incoming messages on "/toapp" and user topics are parsed and handed to MqttJSONManager.
 * initConn must run before any publish or subscribe, since every other method uses the clients it
 * creates. Reconnection rebuilds a client, re-subscribes and re-fetches state because sessions are
 * clean, and reports progress through EventBus messages.
 */
package com.dd.ddsmart.biz.manager;

import android.text.TextUtils;
import android.util.Log;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.LogUtil;
import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.model.AirConditDeviceOperate;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.IrDeviceOperate;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.model.Key;
import com.dd.ddsmart.model.Linkage;
import com.dd.ddsmart.model.MqttOperate;
import com.dd.ddsmart.model.Scene;
import com.dd.ddsmart.model.WifiDevice;
import com.dd.ddsmart.model.WifiDeviceOperate;
import com.dd.ddsmart.model.WifiSocket;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttManager {
    /**
     * JSON key that devicePublish and irPublish set to the target uuid in every outgoing payload,
     * replacing any value the payload builder already put there.
     */
    private final static String KEY_UUID = "uuid";

    /**
     * Topic pieces. A gateway with uuid "ab" is commanded on "2018/ab/todev" and answers on
     * "2018/ab/toapp". An IR remote or WiFi device "cd" uses "2017/ir/cd/todev" and
     * "2017/ir/cd/toapp".
     */
    private static final String TOPIC_USER = "2017/user/";
    private static final String TOPIC_DEVICE = "2018/";
    private static final String TOPIC_TOAPP = "/toapp";
    private static final String TOPIC_TODEV = "/todev";
    private static final String TOPIC_IR = "2017/ir/";

    /**
     * Broker URIs come from these system properties when they are set, and from the built-in
     * defaults otherwise. The IR broker also carries WiFi device traffic.
     */
    private static final String IR_SERVER = System.getProperty("ddsmart.mqtt.ir", "tcp://203.0.113.1:1883");
    private static final String DEVICE_SERVER = System.getProperty("ddsmart.mqtt.device", "tcp://203.0.113.1:61613");

    /**
     * Both clients are replaced on every init call and stay null until initConn runs, so the
     * publish and subscribe methods assume initialization has already happened.
     */
    private static MqttClient irMqtt;
    private static MqttClient deviceMqtt;

    //是否需要重连
    private static boolean shouldReconnect = true;

    /**
     * 初始化网关和红外连接
     */
    public static void initConn()throws MqttException {
        // Both calls return as soon as their connect threads start, so the log line below does not
        // mean either client is connected yet.
        initDeviceConn(false);
        initIrConn(false);
        LogUtil.d("ddSmart", "mqtt 初始化完成");
    }

    /**
     * 初始化网关连接
     * @param isReconnect
     * @throws MqttException
     */
    public static void initDeviceConn(boolean isReconnect)throws MqttException{
        // The previous client is disconnected and closed first so a rebuild does not leave a
        // second live connection. A fresh random client id keeps the new session from clashing
        // with an old one on the broker.
        closeClient(deviceMqtt);
        String clientId = UUID.randomUUID().toString();
        deviceMqtt = new MqttClient(DEVICE_SERVER, clientId, new MemoryPersistence());
        // The callback is set before connecting so that messages arriving right after the
        // subscriptions are not missed.
        deviceMqtt.setCallback(getDeviceMqttCallback());
        // connect blocks for up to the 6 second timeout from getOptions, so it runs on its own
        // thread. Failures are only printed, and recovery depends on a later reconnect call.
        new Thread(()-> {
            try {
                deviceMqtt.connect(getOptions());
                // Subscribes to the shared user topic and to the current user's own topic. Gateway
                // topics are added per gateway by subscribeGateway.
                deviceMqtt.subscribe(TOPIC_USER);
                deviceMqtt.subscribe(TOPIC_USER + UserManager.getCurrentUserId());

                // Clean sessions drop gateway subscriptions, so after a reconnect getGatewayInfo
                // re-subscribes every gateway and re-requests its state. getGatewayInfo works on
                // its own thread, so the completion event is posted once that work has started,
                // not once it has finished.
                if (isReconnect){
                    getGatewayInfo();
                    EventBus.getDefault().post(new EventMessage("DEVICE_RECONNECT_COMPLETE"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private static MqttCallback getDeviceMqttCallback() {
        MqttCallback mqttCallback = new MqttCallback() {

            @Override
            public void connectionLost(Throwable throwable) {
                // Any loss of the gateway connection starts reconnect. reconnect checks both
                // clients, so this also revives the IR client if it is down.
                reconnect();
            }

            @Override
            public void messageArrived(String topic, MqttMessage mqttMessage) {
                LogUtil.d("ddSmart", "topic : " + topic + "\n" + "Gatewaytoapp-----: " + mqttMessage.toString());
                try {
                    // The payload must be a JSON object. Parse and handling errors are caught here
                    // because an exception escaping messageArrived makes Paho drop the connection.
                    MqttJSONManager.resolveGatewayJSON(new JSONObject(mqttMessage.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

            }
        };
        return mqttCallback;
    }

    /**
     * 初始化红外连接
     * @param isReconnect
     * @throws MqttException
     */
    public static void initIrConn(boolean isReconnect) throws MqttException {
        closeClient(irMqtt);
        String clientId = UUID.randomUUID().toString();
        irMqtt = new MqttClient(IR_SERVER, clientId, new MemoryPersistence());
        irMqtt.setCallback(getIrMqttCallback());
        new Thread(() -> {
            try {
                // A client built just above has never connected, so this check passes on this
                // path.
                if (!irMqtt.isConnected()) {
                    irMqtt.connect(getOptions());
                }
                // After a reconnect the clean session has lost every topic, so IR remote and WiFi
                // device topics are subscribed again. On a first connect nothing is subscribed
                // here; subscribeIr and subscribeWifiDevice have to be called separately.
                if (isReconnect) {
                    subscribeIr();
                    subscribeWifiDevice();
                    EventBus.getDefault().post(new EventMessage("IR_RECONNECT_COMPLETE"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private static MqttCallback getIrMqttCallback() {
        return new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                // Losing the IR connection is only logged here. The IR client is rebuilt when
                // reconnect runs: from the gateway callback, from a failed irPublish or
                // devicePublish, or from refreshSubscribeIr.
                LogUtil.d("ddSmart", "connectionLost: " + cause.getMessage());
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                try {
                    // Replies from IR remotes and WiFi devices are parsed as JSON and passed to
                    // resolveIrJSON. Errors are swallowed for the same reason as in the gateway
                    // callback.
                    MqttJSONManager.resolveIrJSON(new JSONObject(message.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }
        };
    }

    /**
     * Accepts null and already-disconnected clients. disconnect and close sit in separate try
     * blocks, so a failed disconnect still lets close release the client's resources.
     */
    private static void closeClient(MqttClient client) {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            client.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds new options: a clean session, a 6 second connect timeout and a 30 second
     * keep-alive. With a clean session the broker keeps no subscriptions between connections,
     * which is why every reconnect path re-subscribes.
     */
    private static MqttConnectOptions getOptions() {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setUserName("MQTT_USERNAME");
        options.setPassword("MQTT_PASSWORD".toCharArray());
        options.setConnectionTimeout(6);
        options.setKeepAliveInterval(30);
        return options;
    }

    public static boolean isShouldReconnect() {
        return shouldReconnect;
    }

    /**
     * Lets callers turn automatic reconnection off. reconnect reads the flag on every call, so
     * false stops the rebuilds driven by the callback and by failed publishes alike.
     */
    public static void setShouldReconnect(boolean shouldReconnect) {
        MqttManager.shouldReconnect = shouldReconnect;
    }

    /**
     * 重新连接
     */
    public static void reconnect() {
        // With no network, or with reconnection disabled, nothing happens: no reconnecting events
        // are posted and no toast is shown.
        if (!NetManager.isNetworkAvailable()) {
            return;
        }

        if (!isShouldReconnect()) {
            return;
        }

        // Each client is rebuilt only if it is missing or disconnected. For example, if the
        // gateway client is up and the IR client is down, only IR_RECONNECTING is posted and only
        // initIrConn(true) runs.
        boolean deviceConnected = false;
        if (deviceMqtt != null && deviceMqtt.isConnected()) {
            deviceConnected = true;
        }
        if (!deviceConnected) {
            //重新连接网关
            EventBus.getDefault().post(new EventMessage("DEVICE_RECONNECTING"));
            try {
                // initDeviceConn returns once its connect thread starts, so reconnect never waits
                // for the connection. DEVICE_RECONNECT_COMPLETE arrives later, from that thread.
                initDeviceConn(true);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        boolean irConnected = false;
        if (irMqtt != null && irMqtt.isConnected()) {
            irConnected = true;
        }
        if (!irConnected) {
            //重新连接红外
            EventBus.getDefault().post(new EventMessage("IR_RECONNECTING"));
            try {
                initIrConn(true);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        // The toast appears once per call whenever at least one client needed rebuilding.
        if (!deviceConnected || !irConnected) {
            ToastManager.showToast(R.string.reconnecting);
        }
    }

    /**
     * 订阅红外
     */
    public static void subscribeIr() {
        // Subscribing runs on a background thread because subscribe blocks until the broker
        // acknowledges. The remote list is read again from IrRemoteManager on every iteration.
        new Thread(() -> {
            LogUtil.d("ddSmart","红外订阅mqtt是否连接正常: "+ irMqtt.isConnected());
            for (int i = 0; i < IrRemoteManager.getIrRemotes().size(); i++) {
                IrRemote ir = IrRemoteManager.getIrRemotes().get(i);
                try {
                    // Uses QoS 2. A failure for one remote is printed and the loop moves on to the
                    // next remote.
                    irMqtt.subscribe(TOPIC_IR + ir.getUuid() + TOPIC_TOAPP, 2);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and throws if the gateway client cannot subscribe, for example
     * while disconnected. getGatewayInfo relies on that exception to skip the rest of that
     * gateway's requests.
     */
    public static void subscribeGateway(String gatewayUuid) throws MqttException{
        deviceMqtt.subscribe(TOPIC_DEVICE + gatewayUuid + TOPIC_TOAPP, 2);
    }

    /**
     * 订阅WIFI设备
     */
    public static void subscribeWifiDevice(){
        // WiFi devices share the IR broker and the "2017/ir/" topic prefix with IR remotes, so
        // they are subscribed on irMqtt.
        new Thread(() -> {
            for(int i = 0;i < WifiDeviceManager.getWifiDevices().size();i++){
                WifiDevice wifiDevice = WifiDeviceManager.getWifiDevices().get(i);
                try{
                    irMqtt.subscribe(TOPIC_IR + wifiDevice.getUuid() + TOPIC_TOAPP, 2);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 取消订阅WIFI设备
     */
    public static void unsubscribeWifiDevice(){
        // Walks the current WifiDeviceManager list, so a device's topic is only dropped if this
        // runs while the device is still in that list.
        new Thread(() -> {
            for(int i = 0;i < WifiDeviceManager.getWifiDevices().size();i++){
                WifiDevice wifiDevice = WifiDeviceManager.getWifiDevices().get(i);
                try{
                    irMqtt.unsubscribe(TOPIC_IR + wifiDevice.getUuid() + TOPIC_TOAPP);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 取消订阅网关
     */
    public static void unsubscribeGateway(){
        // Drops the "/toapp" topic of every known gateway. Each unsubscribe has its own try, so
        // one failure does not stop the rest.
        new Thread(()->{
            for (int i =0;i < GatewayManager.getGateways().size();i++){
                Gateway gateway = GatewayManager.getGateways().get(i);
                try{
                    deviceMqtt.unsubscribe(TOPIC_DEVICE + gateway.getUuid() + TOPIC_TOAPP);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 取消订阅网关
     */
    public static void unsubscribeGateway(String uuid){
        // Single-gateway variant. Unlike subscribeGateway it runs asynchronously and swallows
        // errors.
        new Thread(()->{
            try{
                deviceMqtt.unsubscribe(TOPIC_DEVICE + uuid + TOPIC_TOAPP);
            } catch (Exception e){
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 更新红外订阅
     */
    public static void refreshSubscribeIr() {
        // reconnect does nothing when both clients are connected. Otherwise it only starts the
        // rebuild, since the connect runs on another thread.
        reconnect();
        new Thread(() -> {
            // Unsubscribing and then re-subscribing every remote in the current list renews those
            // subscriptions at QoS 2.
            for (int i = 0; i < IrRemoteManager.getIrRemotes().size(); i++) {
                IrRemote ir = IrRemoteManager.getIrRemotes().get(i);
                try {
                    irMqtt.unsubscribe(TOPIC_IR + ir.getUuid() + TOPIC_TOAPP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < IrRemoteManager.getIrRemotes().size(); i++) {
                IrRemote ir = IrRemoteManager.getIrRemotes().get(i);
                try {
                    irMqtt.subscribe(TOPIC_IR + ir.getUuid() + TOPIC_TOAPP, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 取消订阅红外
     */
    public static void unsubscribeIr() {
        // Uses the same current list as subscribeIr, so only remotes still held by IrRemoteManager
        // are unsubscribed.
        new Thread(() -> {
            for (int i = 0; i < IrRemoteManager.getIrRemotes().size(); i++) {
                IrRemote ir = IrRemoteManager.getIrRemotes().get(i);
                try {
                    irMqtt.unsubscribe(TOPIC_IR + ir.getUuid() + TOPIC_TOAPP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void disconnect() {
        // Disconnects both clients away from the calling thread and leaves shouldReconnect
        // unchanged.
        new Thread(() -> {
            try {
                if (deviceMqtt != null) {
                    deviceMqtt.disconnect();
                }
                if (irMqtt != null) {
                    irMqtt.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 获取网关详细信息
     */
    public static void getGatewayInfo() {
        new Thread(() -> {
            // Makes sure the gateway client is connected before the loop. If that connect fails,
            // the failure is printed and the loop still runs, so subscribeGateway throws for each
            // gateway.
            LogUtil.d("mqttSmart","网关订阅mqtt是否连接正常: "+ deviceMqtt.isConnected());
            if(!deviceMqtt.isConnected()){
                try {
                    deviceMqtt.connect(getOptions());
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
            // For each gateway the reply topic is subscribed first so its answers can arrive. Then
            // request codes 1001, 1006, 1005, 1007 and 1008 are sent, followed by the
            // temperature-humidity and lock reads, with 200 ms pauses in between. An exception
            // skips the remaining requests for that gateway only.
            for (int i = 0; i < GatewayManager.getGateways().size(); i++) {
                Gateway gateway = GatewayManager.getGateways().get(i);
                String uuid = gateway.getUuid();
                try {
                    subscribeGateway(uuid);
                    getGatewayInfo(uuid);
                    Thread.sleep(200);
                    getGatewayScene(uuid);
                    Thread.sleep(200);
                    getGatewayDeviceInfo(uuid);
                    Thread.sleep(200);
                    getGatewayTimer(uuid);
                    Thread.sleep(200);
                    getGatewayLinkage(uuid);
                    Thread.sleep(200);
                    getTempHumStatus(uuid);
                    Thread.sleep(200);
                    // getFingerprint reads every lock known to GatewayManager, not just this
                    // gateway's, so with several gateways the locks are queried once per gateway.
                    getFingerprint();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("mqttSmart", "网关订阅mqttException: " + e.toString());
                }
            }
        }).start();
    }

    /**
     * 获取温湿度的信息
     * @param gatewayUuid
     */
    public static void getTempHumStatus(String gatewayUuid){
        new Thread(()->{
            // Runs on its own thread and ignores a gateway uuid that GatewayManager does not know.
            Gateway gateway = GatewayManager.getGateway(gatewayUuid);
            if (gateway == null) {
                return;
            }
            List<BaseDevice> devices = gateway.getDevices();
            for (BaseDevice device : devices) {
                // Each temp_hum device gets a para_read_all request with value 1 through setParam.
                // The returned result is not checked.
                if("temp_hum".equals(device.getType())){
                    try {
                        setParam(device, new MqttOperate("para_read_all",1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * 获取指纹信息
     */
    public static void getFingerprint(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the same para_read_all request as getTempHumStatus to each lock returned
                // by GatewayManager.getLock.
                List<? extends BaseDevice> lockDeviceList = GatewayManager.getLock();
                for (BaseDevice baseDevice : lockDeviceList) {
                    MqttManager.setParam(baseDevice, new MqttOperate("para_read_all",1));
                }
            }
        }).start();
    }

    /**
     * These thin wrappers each send the base JSON for one request code to the gateway. They return
     * false without sending when the gateway client is disconnected.
     */
    public static boolean getGatewayInfo(String gatewayUuid) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getBaseJSON(1001);
        return devicePublish(gatewayUuid, json);
    }

    public static boolean getGatewayDeviceInfo(String gatewayUuid) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getBaseJSON(1005);
        return devicePublish(gatewayUuid, json);
    }

    public static boolean getGatewayScene(String gatewayUuid) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getBaseJSON(1006);
        return devicePublish(gatewayUuid, json);
    }

    private static boolean getGatewayTimer(String gatewayUuid) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getBaseJSON(1007);
        return devicePublish(gatewayUuid, json);
    }

    private static boolean getGatewayLinkage(String gatewayUuid) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getBaseJSON(1008);
        return devicePublish(gatewayUuid, json);
    }

    /**
     * Central send path for gateways. A disconnected client triggers reconnect and returns false,
     * which the operate-style callers turn into MQTT_EXCEPTION. Otherwise the uuid is stamped into
     * the payload, which is published on "2018/<uuid>/todev" with QoS 2 and not retained.
     */
    private static boolean devicePublish(String topicuuid, JSONObject json) throws MqttException, JSONException {
        if (!deviceMqtt.isConnected()) {
            reconnect();
            return false;
        }
        json.put(KEY_UUID, topicuuid);
        LogUtil.d("mqttJson", json.toString());
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        deviceMqtt.publish(TOPIC_DEVICE + topicuuid + TOPIC_TODEV, json.toString().getBytes(), 2, false);
        LogUtil.d("mqttSmart", json.toString());

        return true;
    }

    /**
     * Same contract as devicePublish, but on the IR broker and the "2017/ir/<uuid>/todev" topic.
     * It serves both IR remotes and WiFi devices.
     */
    private static boolean irPublish(String uuid, JSONObject json) throws MqttException, JSONException {
        if (!irMqtt.isConnected()) {
            reconnect();
            return false;
        }
        json.put(KEY_UUID, uuid);
        irMqtt.publish(TOPIC_IR + uuid + TOPIC_TODEV, json.toString().getBytes(), 2, false);
        LogUtil.d("plue_ir", "todev-----" + json.toString());

        return true;
    }

    /**
     * 网关升级
     * @param uuid
     * @param url 升级文件的URL
     * @return
     */
    public static boolean upgradeGateway(String uuid, String version, String url) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getUpgradeGatewayJSON(version, url);
        return devicePublish(uuid, json);
    }

    /**
     * 删除网关
     */
    public static boolean deleteGateway(String uuid) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getDeleteGatewayJSON();
        return devicePublish(uuid, json);
    }

    /**
     * 扫描局域网设备
     * @param uuid
     * @param param
     * @return
     */
    public static boolean scanLAN(String uuid, int param) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getLANScanJSON(param);
        return devicePublish(uuid, json);
    }

    /**
     * 设备控制
     * @param ops
     * @return
     */
    public static OperateResult operate(DeviceOperate ops) {
        // These checks run before anything is sent. A lock is refused when canOperateDoor rejects
        // its gateway's software version, and it can never be closed: an operate value of 0
        // returns CANT_CLOSE_DOOR_LOCK.
        BaseDevice baseDevice = ops.getDevice();
        if ("lock".equals(baseDevice.getType())) {
            //门锁
            //判断是否符合条件
            if (!GatewayManager.canOperateDoor(baseDevice.getGateway().getSoftwareVer())) {
                //不符合
                return new OperateResult(OperateResult.GW_VERSION_LOW);
            }
            if (ops.getOperate() == 0) {
                return new OperateResult(OperateResult.CANT_CLOSE_DOOR_LOCK);
            }
        } else {
            // For operable types other than bulb_light and curtain, a command equal to the current
            // value is answered without publishing. For example, a device with value 1 asked to
            // operate 1 gets ALREADY_OPEN, and nothing is sent.
            if ((!"bulb_light".equals(baseDevice.getType()) &&
                    !"curtain".equals(baseDevice.getType())) &&
                    ops.getOperate() == 1 && baseDevice.getValue() == 1 &&
                    DeviceManager.canOperate(baseDevice.getType())) {
                return new OperateResult(OperateResult.ALREADY_OPEN);
            } else if ((!"bulb_light".equals(baseDevice.getType()) &&
                    !"curtain".equals(baseDevice.getType())) && ops.getOperate() == 0 && baseDevice.getValue() == 0 &&
                    DeviceManager.canOperate(baseDevice.getType())) {
                return new OperateResult(OperateResult.ALREADY_CLOSE);
            }
        }
        try {
            // The follow-up depends on the type. A door re-requests device info, and a lock shows
            // an open state for 5 seconds. Other types report offline states only after the
            // command has been published.
            if (devicePublish(baseDevice.getGateway().getUuid(), MqttJSONManager.getOperateJSON(ops))) {
                if ("door".equals(baseDevice.getType())) {
                    getGatewayDeviceInfo(baseDevice.getGateway().getUuid());
                } else if ("lock".equals(baseDevice.getType())) {
                    // The lock's value is set to 1 locally and a DEVICE_STATUS_CHANGE event
                    // carrying its mac is posted. A one-shot Timer resets the value to 0 after
                    // 5000 ms, posts the same message again and cancels itself so its thread ends.
                    baseDevice.setValue(1);
                    EventMessage msg = new EventMessage("DEVICE_STATUS_CHANGE");
                    msg.set("mac", baseDevice.getMac());
                    EventBus.getDefault().post(msg);
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            baseDevice.setValue(0);
                            EventBus.getDefault().post(msg);
                            timer.cancel();
                        }
                    }, 5000);
                } else {
                    // The command has already been sent at this point. OFFLINE or GATEWAY_OFFLINE
                    // only tells the caller it may not take effect.
                    if (!baseDevice.isOnline()) {
                        return new OperateResult(OperateResult.OFFLINE);
                    }
                    if (!baseDevice.getGateway().isOnline()) {
                        return new OperateResult(OperateResult.GATEWAY_OFFLINE);
                    }
                }
                return new OperateResult(OperateResult.SUCCESS);
            } else {
                return new OperateResult(OperateResult.MQTT_EXCEPTION);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new OperateResult(OperateResult.EXCEPTION);
        }
    }

    /**
     * Sends one or more named operations; setParam, setLightParam, setAirCondionerParam and
     * getLightDetail follow the same pattern. It publishes first, then maps device online 0 to
     * OFFLINE and gateway online 0 to GATEWAY_OFFLINE, and otherwise returns SUCCESS. It returns
     * MQTT_EXCEPTION when not connected and EXCEPTION on any thrown error.
     */
    public static OperateResult operate(BaseDevice device, MqttOperate... ops) {
        try {
            if (devicePublish(device.getGateway().getUuid(), MqttJSONManager.getOperateJSON(device, ops))) {
                if (device.getOnline() == 0) {
                    return new OperateResult(OperateResult.OFFLINE);
                }
                if (device.getGateway().getOnline() == 0) {
                    return new OperateResult(OperateResult.GATEWAY_OFFLINE);
                }
                return new OperateResult(OperateResult.SUCCESS);
            } else {
                return new OperateResult(OperateResult.MQTT_EXCEPTION);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new OperateResult(OperateResult.EXCEPTION);
        }
    }

    /**
     * 联动模式
     * @return
     */
    public static OperateResult setLinkageMode(BaseDevice device, int value){
        // Wraps a single linkage_mode operation carrying value and sends it through operate.
        MqttOperate op = new MqttOperate("linkage_mode");
        op.setOperateValue(value);
        return operate(device, op);
    }

    /**
     * 静音
     * @return
     */
    public static OperateResult setMute(BaseDevice device, int value){
        // Same pattern as setLinkageMode, using the mute operation.
        MqttOperate op = new MqttOperate("mute");
        op.setOperateValue(value);
        return operate(device, op);
    }

    /**
     * 设备参数修改
     * @return
     */
    public static OperateResult setParam(BaseDevice device, MqttOperate... ops){
        try {
            // Builds the set-parameter payload rather than the operate payload. getTempHumStatus
            // and getFingerprint send their para_read_all reads through this method.
            if (devicePublish(device.getGateway().getUuid(), MqttJSONManager.getSetParamJSON(device, ops))) {
                if (device.getOnline() == 0) {
                    return new OperateResult(OperateResult.OFFLINE);
                }
                if (device.getGateway().getOnline() == 0) {
                    return new OperateResult(OperateResult.GATEWAY_OFFLINE);
                }
                return new OperateResult(OperateResult.SUCCESS);
            } else {
                return new OperateResult(OperateResult.MQTT_EXCEPTION);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new OperateResult(OperateResult.EXCEPTION);
        }
    }
    public static OperateResult setLightParam(BaseDevice device, MqttOperate... ops){
        try {
            if (devicePublish(device.getGateway().getUuid(), MqttJSONManager.getSetLightParamJSON(device, ops))) {
                if (device.getOnline() == 0) {
                    return new OperateResult(OperateResult.OFFLINE);
                }
                if (device.getGateway().getOnline() == 0) {
                    return new OperateResult(OperateResult.GATEWAY_OFFLINE);
                }
                return new OperateResult(OperateResult.SUCCESS);
            } else {
                return new OperateResult(OperateResult.MQTT_EXCEPTION);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new OperateResult(OperateResult.EXCEPTION);
        }
    }

    /**
     * ops arrives as a ready JSONArray instead of MqttOperate values, and
     * getSetAirConditionerParamJSON embeds it in the payload.
     */
    public static OperateResult setAirCondionerParam(BaseDevice device, JSONArray ops){
        try {
            if (devicePublish(device.getGateway().getUuid(), MqttJSONManager.getSetAirConditionerParamJSON(device, ops))) {
                if (device.getOnline() == 0) {
                    return new OperateResult(OperateResult.OFFLINE);
                }
                if (device.getGateway().getOnline() == 0) {
                    return new OperateResult(OperateResult.GATEWAY_OFFLINE);
                }
                return new OperateResult(OperateResult.SUCCESS);
            } else {
                return new OperateResult(OperateResult.MQTT_EXCEPTION);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new OperateResult(OperateResult.EXCEPTION);
        }
    }

    /**
     * 获取灯的详细信息
     * @return
     */
    public static OperateResult getLightDetail(BaseDevice device){
        try {
            if (devicePublish(device.getGateway().getUuid(), MqttJSONManager.getLightDetailJSON(device))) {
                if (device.getOnline() == 0) {
                    return new OperateResult(OperateResult.OFFLINE);
                }
                if (device.getGateway().getOnline() == 0) {
                    return new OperateResult(OperateResult.GATEWAY_OFFLINE);
                }
                return new OperateResult(OperateResult.SUCCESS);
            } else {
                return new OperateResult(OperateResult.MQTT_EXCEPTION);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new OperateResult(OperateResult.EXCEPTION);
        }
    }

    /**
     * 设备控制
     * @param ops
     * @return
     */
    public static OperateResult operate(WifiDeviceOperate ops) {
        // WiFi devices are reached over the IR broker through irPublish. They have no gateway, so
        // only the device's own online flag is checked.
        WifiDevice wifiDevice = ops.getWifiDevice();
        try {
            if (irPublish(wifiDevice.getUuid(), MqttJSONManager.getOperateJSON(ops))) {
                if (wifiDevice.getOnline() == 0) {
                    return new OperateResult(OperateResult.OFFLINE);
                }
                return new OperateResult(OperateResult.SUCCESS);
            } else {
                return new OperateResult(OperateResult.MQTT_EXCEPTION);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new OperateResult(OperateResult.EXCEPTION);
        }
    }

    /**
     * 红外控制
     * @param ops
     * @return
     */
    public static OperateResult operate(IrDeviceOperate ops) {
        IrRemote ir = ops.getIrRemote();
        // An empty or null code is refused with IR_CODE_NULL before any network use. An offline
        // remote still receives the publish, and the call returns YK_OFFLINE.
        if (TextUtils.isEmpty(ops.getCode())) {
            return new OperateResult(OperateResult.IR_CODE_NULL);
        }
        try {
            if (irPublish(ir.getUuid(), MqttJSONManager.getOperateJSON(ops))) {
                if (ir.getOnline() == 0) {
                    return new OperateResult(OperateResult.YK_OFFLINE);
                }
                return new OperateResult(OperateResult.SUCCESS);
            } else {
                return new OperateResult(OperateResult.MQTT_EXCEPTION);
            }
        } catch (Exception e) {
            return new OperateResult(OperateResult.EXCEPTION);
        }
    }

    /**
     * 红外学习
     * @param ir
     * @return
     */
    public static boolean irRemoteLearn(IrRemote ir) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getIrLearnJSON(ir);
        return irPublish(ir.getUuid(), json);
    }

    /**
     * 红外对码
     * @param ir
     * @return
     */
    public static boolean irRemoteMatch(IrRemote ir) throws JSONException, MqttException {
        // A null remote returns false without touching the client.
        if (ir == null) {
            return false;
        }
        JSONObject json = MqttJSONManager.getIrMatchJSON(ir);
        return irPublish(ir.getUuid(), json);
    }

    public static boolean irRemoteStopLearn(IrRemote ir) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getIrStopLearnJSON(ir);
        return irPublish(ir.getUuid(), json);
    }

    /**
     * 红外升级
     * @param ir
     * @param fileUrl
     * @return
     */
    public static boolean irRemoteUpgrade(IrRemote ir, String fileUrl) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getIrUpgradeJSON(fileUrl);
        return irPublish(ir.getUuid(), json);
    }

    /**
     * WIFI插座升级
     * @param ir
     * @param fileUrl
     * @return
     */
    public static boolean wifiSocketUpgrade(WifiSocket ir, String fileUrl) throws JSONException, MqttException {
        // WiFi sockets are upgraded on the IR broker under their own uuid, using the same payload
        // builder as IR remotes.
        JSONObject json = MqttJSONManager.getIrUpgradeJSON(fileUrl);
        return irPublish(ir.getUuid(), json);
    }

    /**
     * 删除设备
     * @param device
     * @return
     */
    public static boolean deleteDevice(BaseDevice device) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getDeleteDevJSON(device);
        // The delete command goes to the topic of the gateway that owns the device.
        return devicePublish(device.getGateway().getUuid(), json);
    }

    /**
     * 添加场景定时
     * @param gateway 网关
     * @param timerId 场景id
     * @param startWeek 开始星期
     * @param startTime 开始时间
     * @return
     */
    public static boolean addTimer(String gateway, int timerId, String startWeek, String startTime)
            throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getAddSceneTimerJSON(timerId, startWeek, startTime);
        return devicePublish(gateway, json);
    }

    /**
     * 编辑定时状态
     * @param gateway 网关
     * @param timerId 定时id
     * @param startStatus 定时状态
     * @return
     */
    public static boolean editTimer(String gateway, int timerId, int startStatus)
            throws JSONException, MqttException {
        // The editTimer overloads differ only in which MqttJSONManager builder shapes the payload.
        // Each one publishes to the gateway uuid passed as gateway.
        JSONObject json = MqttJSONManager.getEditTimerStatusJSON(timerId, startStatus);
        return devicePublish(gateway, json);
    }

    /**
     * 修改场景定时
     *
     * @param gateway   网关
     * @param timerId   定时id
     * @param startWeek 开始星期
     * @param startTime 开始时间
     * @return
     */
    public static boolean editTimer(String gateway, int timerId, int sceneId, String startWeek, String startTime)
            throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getEditSceneTimerJSON(timerId, sceneId, startWeek, startTime);
        return devicePublish(gateway, json);
    }

    /**
     * 修改设备定时
     *
     * @param gateway   网关
     * @param timerId   定时id
     * @param startWeek 开始星期
     * @param ops       命令
     * @return
     */
    public static boolean editTimer(String gateway, int timerId, String startWeek, String startTime, DeviceOperate ops)
            throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getEditDevTimerJSON(timerId, startWeek, startTime, ops);
        return devicePublish(gateway, json);
    }


    /**
     * 修改设备定时红外
     *
     * @param gateway   网关
     * @param timerId   定时id
     * @param startWeek 开始星期
     * @param ops       命令
     * @return
     */
    public static boolean editTimer(String gateway, int timerId, IrDeviceOperate ops, String startWeek, String startTime)
            throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getEditIrTimerJSON(timerId, ops, startWeek, startTime);
        return devicePublish(gateway, json);
    }

    /**
     * 修改设备定时空调
     *
     * @param gateway   网关
     * @param timerId   定时id
     * @param startWeek 开始星期
     * @param ops       命令
     * @return
     */
    public static boolean editTimer(String gateway, int timerId, AirConditDeviceOperate ops, String startWeek, String startTime)
            throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getEditAirConditTimerJSON(timerId, ops, startWeek, startTime);
        return devicePublish(gateway, json);
    }


    /**
     * 添加网关设备定时
     *
     * @param gateway   网关
     * @param startWeek 开始星期
     * @param startTime 开始时间
     * @param ops       命令
     * @return
     */
    public static boolean addTimer(String gateway, DeviceOperate ops, String startWeek, String startTime)
            throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getAddDevTimerJSON(ops, startWeek, startTime);
        return devicePublish(gateway, json);
    }

    /**
     * 添加网关红外定时
     *
     * @param gateway   网关
     * @param startWeek 开始星期
     * @param startTime 开始时间
     * @param ops       命令
     * @return
     */
    public static boolean addTimer(String gateway, IrDeviceOperate ops, String startWeek, String startTime)
            throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getAddIrTimerJSON(ops, startWeek, startTime);
        return devicePublish(gateway, json);
    }


    /**
     * 添加网关空调定时
     *
     * @param gateway   网关
     * @param startWeek 开始星期
     * @param startTime 开始时间
     * @param ops       命令
     * @return
     */
    public static boolean addTimer(String gateway, AirConditDeviceOperate ops, String startWeek, String startTime)
            throws JSONException, MqttException {
        Log.e("AddAirConditTimerJSON","111111");
        JSONObject json = MqttJSONManager.getAddAirConditTimerJSON(ops, startWeek, startTime);
        return devicePublish(gateway, json);
    }


    /**
     * 删除定时
     *
     * @param timer 定时
     * @return
     */
    public static boolean deleteTimer(com.dd.ddsmart.model.Timer timer) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getDeleteTimerJSON(timer);
        // The topic uuid is taken from the timer itself, so it selects the gateway topic the
        // delete command is sent on.
        return devicePublish(timer.getUuid(), json);
    }

    /**
     * 删除联动
     *
     * @param linkage 联动
     * @return
     */
    public static boolean deleteLinkage(Linkage linkage) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getDeleteLinkageJSON(linkage);
        // As with timers, the linkage's own uuid selects the gateway topic.
        return devicePublish(linkage.getUuid(), json);
    }

    /**
     * 设置按键
     */
    public static boolean editKey(Key key, Object object, int keyIndex) throws JSONException, MqttException {
        // The target gateway is the one the key belongs to.
        JSONObject json = MqttJSONManager.getEditKeyJSON(key, object, keyIndex);
        return devicePublish(key.getGateway().getUuid(), json);
    }

    /**
     * 网关联网
     */
    public static boolean networking(Gateway gateway, int type, int isDHCP) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getNetworkingJSON(type, isDHCP);
        return devicePublish(gateway.getUuid(), json);
    }

    /**
     * 添加联动
     * @return
     */
    public static boolean addLinkage(Linkage linkage) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getAddLinkageJSON(linkage);
        return devicePublish(linkage.getUuid(), json);
    }

    /**
     * conditions is a raw List passed straight to getAddSceneJSON. The scene is used only for its
     * uuid, which picks the gateway topic.
     */
    public static boolean addScene(String name, int imgId, Scene scene, List conditions)
            throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getAddSceneJSON(name, imgId, conditions);
        return devicePublish(scene.getUuid(), json);
    }

    /**
     * 执行场景
     * @param scene
     * @return
     */
    public static boolean executeScene(Scene scene) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getExecuteSceneJSON(scene);
        return devicePublish(scene.getUuid(), json);
    }

    /**
     * 删除场景
     * @param scene
     * @return
     */
    public static boolean deleteScene(Scene scene) throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getDeleteSceneJSON(scene);
        return devicePublish(scene.getUuid(), json);
    }

    /**
     * 添加门锁的报警关联人员
     *
     * @param gatewayUuid
     * @return
     */
    public static boolean addDoorAlertUser(String gatewayUuid, String mac, String name)  throws JSONException, UnsupportedEncodingException, MqttException{
        JSONObject json = MqttJSONManager.getAddDoorAlertUser(mac, name);
        return devicePublish(gatewayUuid, json);
    }

    public static boolean getKeyButton(String gatewayUuid) throws JSONException, MqttException{
        JSONObject json = MqttJSONManager.getKeyButtonJSON();
        return devicePublish(gatewayUuid, json);
    }

    /**
     * Sends the same scene-timer payload that the five-argument editTimer overload builds, to the
     * given gateway.
     */
    public static boolean getDeviceDetial(String gatewayUuid, int timerId, int sceneId, String startWeek, String startTime)
            throws JSONException, MqttException {
        JSONObject json = MqttJSONManager.getEditSceneTimerJSON(timerId, sceneId, startWeek, startTime);
        return devicePublish(gatewayUuid, json);
    }
}

/*
 * String keys for MQTT operations, plus a key/value pair object. Several constants share one
 * string: STATUS, LIGHT_N_1_STATUS, CURTAIN_STATUS_1 and WIFI_SOCKET_STATUS are all "status";
 * STATUS_2, LIGHT_N_2_STATUS and CURTAIN_STATUS_2 are "status_2"; STATUS_3 and LIGHT_N_3_STATUS
 * are "status_3"; ALERT and DOOR_ALERT are "alert". A received key string alone therefore cannot
 * say which of those constants it came from.
 */
package com.dd.ddsmart.model;

//
// Mqtt 操作码
//
public class MqttOperate {
    public static final String BUFFER = "buffer";
    public static final String READ_PARAM = "para_read";
    public static final String READ_ALL_PARAM = "para_read_all";
    public static final String VALUE = "value";
    public static final String SUB_INDEX = "sub_index";
    public static final String CONTROL_INDEX = "control_index";
    public static final String LOCK_FINGERPRINT = "fingerprint";
    public static final String FINGERPRINT_ID = "unlock_fingerprint_id";
    public static final String DOOR_LOCK_STATUS_TRAN = "tran";
    public static final String ENERGY_SOCKET_STATUS_AFTER_ON = "switch_attr";
    public static final String ENERGY_SOCKET_ENABLE_KEY = "key_enable";
    public static final String LIGHT_N_1_STATUS = "status";
    public static final String LIGHT_N_2_STATUS = "status_2";
    public static final String LIGHT_N_3_STATUS = "status_3";
    public static final String LINKAGE_MODE = "linkage_mode";
    public static final String DOOR_ALERT = "alert";
    public static final String CURTAIN_STATUS_1 = "status";
    public static final String CURTAIN_STATUS_2 = "status_2";
    public static final String CURTAIN_POSITION = "position";
    public static final String STATUS_3 = "status_3";
    public static final String STATUS_2 = "status_2";
    public static final String STATUS = "status";
    public static final String WIFI_SOCKET_STATUS = "status";
    public static final String NETWORK_STATUS = "online";
    public static final String MUTE = "mute";
    public static final String ALERT = "alert";
    public static final String AIR_CLEANER_DATA = "data";

    private String operateKey;
    /**
     * The two-argument constructor stores any Object here, but setOperateValue takes only an int,
     * boxed to Integer, so non-integer values reach this field only through that constructor.
     */
    private Object operateValue;

    /**
     * Leaves both key and value null until they are set.
     */
    public MqttOperate() {
    }

    public MqttOperate(String operateKey) {
        this.operateKey = operateKey;
    }

    public MqttOperate(String operateKey, Object operateValue) {
        this.operateKey = operateKey;
        this.operateValue = operateValue;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public Object getOperateValue() {
        return operateValue;
    }

    public void setOperateValue(int operateValue) {
        this.operateValue = operateValue;
    }
}

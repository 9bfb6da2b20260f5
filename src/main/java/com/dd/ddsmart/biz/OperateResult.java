/*
 * Pairs an operation result code with a message string. Integer constants name the outcomes, and
 * instance fields fetch every message through Utils.getStringToEnglish when the object is built.
 * The constructor's switch then copies the one matching message into description. Callers
 * construct one with a code and read it back through getCode and getDescription.
 */
package com.dd.ddsmart.biz;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;

/**
 * 操作结果
 */

public class OperateResult {
    /**
     * Codes run from -1 to 13, and no constant is defined for 10. A value outside this set matches
     * no case and leaves description null.
     */
    public static final int EXCEPTION = -1;//异常
    public static final int MQTT_EXCEPTION = 0;//Mqtt连接异常
    public static final int SUCCESS = 1;//成功
    public static final int ALREADY_OPEN = 2;//已经打开
    public static final int ALREADY_CLOSE = 3; //已经关闭
    public static final int CANT_CLOSE_DOOR_LOCK = 4;//门和锁都没关，不能关闭远程断电
    public static final int OFFLINE = 5;//设备离线
    public static final int GATEWAY_OFFLINE = 6;//网关离线
    public static final int CANT_CLOSE_FOR_SECURITY = 7;//有防区报警，不能撤防
    public static final int YK_OFFLINE = 8; // 遥控器不在线
    /**
     * This code has a description field and a switch case that assigns it.
     */
    public static final int IR_CODE_NULL = 9; // 学习码为空
    public static final int GW_VERSION_LOW = 11; // 网关版本过低，不供此操作
    public static final int CANT_OPERATE_KEY_4 = 12; // 场景控开关关闭，不允许操作第四按键
    // 因网关是处于红外码下载状态，导致已在学习中的摇控器接收不到学习码。请取消学习小提示：8开关属于双击开关，可单击，也可双击学习。
    public static final int IR_CODE_DOWNLOAD = 13;

    /**
     * These are instance fields, so each new OperateResult performs fourteen resource lookups
     * through App.getApp(). That app object must already be usable before any result is built.
     */
    private final String EXCEPTION_DESC = Utils.getStringToEnglish(App.getApp(), R.string.operate_exception);
    private final String MQTT_EXCEPTION_DESC = Utils.getStringToEnglish(App.getApp(), R.string.mqtt_exception);
    private final String SUCCESS_DESC = Utils.getStringToEnglish(App.getApp(), R.string.operate_success);
    private final String ALREADY_OPEN_DESC = Utils.getStringToEnglish(App.getApp(), R.string.already_open);
    private final String ALREADY_CLOSE_DESC = Utils.getStringToEnglish(App.getApp(), R.string.already_close);
    private final String CANT_CLOSE_DOOR_LOCK_DESC = Utils.getStringToEnglish(App.getApp(), R.string.not_close_lock);
    private final String OFFLINE_DESC = Utils.getStringToEnglish(App.getApp(), R.string.device_offline);
    private final String GATEWAY_OFFLINE_DESC = Utils.getStringToEnglish(App.getApp(), R.string.gateway_offline);
    private final String CANT_CLOSE_FOR_SECURITY_DESC = Utils.getStringToEnglish(App.getApp(), R.string.not_close_sensor);
    private final String YK_OFFLINE_DESC = Utils.getStringToEnglish(App.getApp(), R.string.ir_remote_offline);
    private final String IR_CODE_NULL_DESC = Utils.getStringToEnglish(App.getApp(), R.string.ir_code_null);
    private final String GW_VERSION_LOW_DESC = Utils.getStringToEnglish(App.getApp(), R.string.gateway_version_low);
    private final String CANT_OPERATE_KEY_4_DESC = Utils.getStringToEnglish(App.getApp(), R.string.not_operate_key);
    private final String IR_CODE_DOWNLOAD_DESC = Utils.getStringToEnglish(App.getApp(), R.string.ir_code_download);

    private int code;
    private String description;

    /**
     * Example: new OperateResult(5) keeps code 5 and takes the text loaded from device_offline.
     * new OperateResult(10) keeps code 10, but its description stays null.
     */
    public OperateResult(int code) {
        this.code = code;
        switch (code) {
            case EXCEPTION:
                description = EXCEPTION_DESC;
                break;
            case MQTT_EXCEPTION:
                description = MQTT_EXCEPTION_DESC;
                break;
            case SUCCESS:
                description = SUCCESS_DESC;
                break;
            case ALREADY_OPEN:
                description = ALREADY_OPEN_DESC;
                break;
            case ALREADY_CLOSE:
                description = ALREADY_CLOSE_DESC;
                break;
            case CANT_CLOSE_DOOR_LOCK:
                description = CANT_CLOSE_DOOR_LOCK_DESC;
                break;
            case OFFLINE:
                description = OFFLINE_DESC;
                break;
            case GATEWAY_OFFLINE:
                description = GATEWAY_OFFLINE_DESC;
                break;
            case CANT_CLOSE_FOR_SECURITY:
                description = CANT_CLOSE_FOR_SECURITY_DESC;
                break;
            case YK_OFFLINE:
                description = YK_OFFLINE_DESC;
                break;
            case IR_CODE_NULL:
                description = IR_CODE_NULL_DESC;
                break;
            case GW_VERSION_LOW:
                description = GW_VERSION_LOW_DESC;
                break;
            case CANT_OPERATE_KEY_4:
                description = CANT_OPERATE_KEY_4_DESC;
                break;
            case IR_CODE_DOWNLOAD:
                description = IR_CODE_DOWNLOAD_DESC;
                break;
        }
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns null when the code matched no case in the constructor.
     */
    public String getDescription() {
        return description;
    }
}

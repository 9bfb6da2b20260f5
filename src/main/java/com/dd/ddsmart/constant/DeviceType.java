/*
 * String identifiers for each device kind, paired with display names read from the app's string
 * resources. The literal identifiers are compile-time constants. The _NAME fields are not, so they
 * are filled when the interface is first initialised.
 */
package com.dd.ddsmart.constant;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;

public interface DeviceType {
    String DOOR = "door";
    String WATER = "water";
    String SMOKE = "smoke";
    String GAS = "gas";
    String PIR = "pir";
    /**
     * The stored value is danger_btn, not sos, so match on the constant rather than on its name.
     */
    String SOS = "danger_btn";
    String LIGHT_1 = "switch_1";
    String LIGHT_2 = "switch_2";
    String LIGHT_3 = "switch_3";
    String POWER_SW = "socket";
    String DOOR_LOCK = "lock";
    String CURTAIN = "curtain"; // 窗帘
    String CURTAIN_NO_POS = "curtain_no_pos"; // 窗帘电机
    String ENERGY_SOCKET = "meter_socket";
    String KEY4 = "key4";
    String KEY3 = "key3";
    String KEY1 = "key1";
    String KEY2 = "key2";
    String KEY6 = "key6";
    String ARM = "arm";
    String WIND_RAIN = "wind_rain"; //风雨
    String SOUND_LIGHT = "sound_light"; //声光报警
    String BROKEN = "broken"; //玻璃破碎
    String TEMP_HUM = "temp_hum";
    String BULB_LIGHT = "bulb_light";//吸顶灯装饰灯
    String DOWN_LIGHT = "down_light";//筒灯射灯
    String LED_CONTROLLER = "led_controller";//灯带灯槽
    /**
     * These two fields and ZYKTDEVICE have no matching _NAME constant below.
     */
    String HueSaturation = "HueSaturation";
    String LevelTemperature = "LevelTemperature";
    //智云空调
    String ZYKTDEVICE = "ZH0001";//智云空调

    /**
     * Reading any _NAME field initialises the interface, which calls App.getApp(), so the
     * application object must already be available. The strings are resolved once, with the locale
     * active at that moment, and a later language change does not update them.
     */
    String DOOR_NAME = App.getApp().getString(R.string.door_sensor);
    String WATER_NAME = App.getApp().getString(R.string.water_sensor);
    String SMOKE_NAME = App.getApp().getString(R.string.smoke_sensor);
    String GAS_NAME = App.getApp().getString(R.string.gas_sensor);
    String PIR_NAME = App.getApp().getString(R.string.pir_sensor);
    String SOS_NAME = App.getApp().getString(R.string.sos);
    String LIGHT_1_NAME = App.getApp().getString(R.string.switch_1);
    String LIGHT_2_NAME = App.getApp().getString(R.string.switch_2);
    String LIGHT_3_NAME = App.getApp().getString(R.string.switch_3);
    String POWER_SW_NAME = App.getApp().getString(R.string.socket);
    String DOOR_LOCK_NAME = App.getApp().getString(R.string.door_lock);

    String CURTAIN_NAME = App.getApp().getString(R.string.curtain);
    String CURTAIN_NO_POS_NAME = App.getApp().getString(R.string.curtain_motor);

    String ENERGY_SOCKET_NAME = App.getApp().getString(R.string.energy_socket);
    String KEY4_NAME = App.getApp().getString(R.string.key_4);
    String KEY3_NAME = App.getApp().getString(R.string.key_3);
    String KEY1_NAME = App.getApp().getString(R.string.key_1);
    String KEY2_NAME = App.getApp().getString(R.string.key_2);
    String KEY6_NAME = App.getApp().getString(R.string.key_6);
    String ARM_NAME = App.getApp().getString(R.string.arm);
    String WIND_RAIN_NAME = App.getApp().getString(R.string.wind_and_rain);
    String SOUND_LIGHT_NAME = App.getApp().getString(R.string.sound_light);
    String BROKEN_NAME = App.getApp().getString(R.string.broken);
    String TEMP_HUM_NAME = App.getApp().getString(R.string.temp_hum);
    String BULB_LIGHT_NAME = App.getApp().getString(R.string.bulb_light);
    String DOWN_LIGHT_NAME = App.getApp().getString(R.string.down_light);
    String LED_CONTROLLER_NAME = App.getApp().getString(R.string.led_controller);
}

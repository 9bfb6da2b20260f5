/*
 * Holds two app-wide selection lists that are shared through static getters. The first holds
 * Selectable items picked on the main screen, and the second holds operation objects picked while
 * editing a scene, linkage or timer. clearSelect empties both lists, and the replace overloads
 * swap an existing entry for its updated state in place.
 */
package com.dd.ddsmart.biz.manager;

import com.dd.ddsmart.biz.Selectable;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.IrDeviceOperate;

import java.util.ArrayList;
import java.util.List;

public class SelectManager {
    private static List<Selectable> choosedDevice = new ArrayList<>();//主界面选中的设备
    /**
     * Entries are typed as Object and are told apart with instanceof, since DeviceOperate and
     * IrDeviceOperate objects can share this list.
     */
    public static List<Object> choosedDeviceOperate = new ArrayList<>(); //场景编辑界面选中的设备/联动界面或定时器

    public static List<Selectable> getChoosedDevice() {
        return choosedDevice;
    }

    /**清空选中*/
    public static void clearSelect() {
        getChoosedDevice().clear();
        getChoosedDeviceOperate().clear();
    }

    public static List<Object> getChoosedDeviceOperate() {
        return choosedDeviceOperate;
    }

    /**用于编辑场景同一个设备修改状态时，替换掉之前的设备状态*/
    public static void replace(DeviceOperate deviceOperate) {
        // Every entry that matches both the device id and devIndex is overwritten. When no entry
        // matches, the list is left unchanged, so the caller must add a new operation itself.
        for (int i = 0; i < getChoosedDeviceOperate().size(); i++) {
            Object o = getChoosedDeviceOperate().get(i);
            if (o instanceof DeviceOperate) {
                DeviceOperate d = (DeviceOperate) o;
                if (d.getDevice().getId() == deviceOperate.getDevice().getId()) {
                    if (d.getDevice().getDevIndex() == deviceOperate.getDevice().getDevIndex()) {
                        getChoosedDeviceOperate().set(i, deviceOperate);
                    }
                }

            }
        }
    }

    /**用于编辑场景同一个红外设备修改状态时，替换掉之前的设备状态*/
    public static void replace(IrDeviceOperate deviceOperate) {
        for (int i = 0; i < getChoosedDeviceOperate().size(); i++) {
            Object o = getChoosedDeviceOperate().get(i);
            if (o instanceof IrDeviceOperate) {
                IrDeviceOperate d = (IrDeviceOperate) o;
                // Infrared entries match on the IR device id alone, with no index check.
                if (d.getIrDevice().getId() == deviceOperate.getIrDevice().getId()) {
                    getChoosedDeviceOperate().set(i, deviceOperate);
                }
            }
        }
    }
}

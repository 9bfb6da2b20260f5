/*
 * Keeps light state in static fields shared across the process: a synchronized list of LightBean
 * records, the bean chosen by MAC address and the current LightDevice.
 */
package com.dd.ddsmart.biz.manager;

import com.dd.ddsmart.greendao.mode.LightBean;
import com.dd.ddsmart.model.LightDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 存储数据
 */
public class LightColorManager {

    private static LightDevice currentLightDevice;


    private static List<LightBean> lightBeanList = Collections.synchronizedList(new ArrayList<LightBean>());
    private static LightBean currentLightBean; //当前关联的灯

    public static List<LightBean> getLightBeanList() {
        return lightBeanList;
    }

    /**
     * 单独开一个列表，切记不可以将lightbeans放入，这样做会造成数据混乱。
     */
    public static List<LightBean> getMyLightBeanList() {
        // Copies the entries into a new list, so adding to or removing from the result leaves the
        // shared list unchanged, though both hold the same bean objects.
        List<LightBean> mylightBeans=new ArrayList<LightBean>();
        for (LightBean lightBean : getLightBeanList())
            {
                mylightBeans.add(lightBean);
            }
        return mylightBeans;
    }

    /**
     * 设置当前操作的灯
     */
    public synchronized static LightBean setCurrentLight(String macaddress) {
        // The last bean whose MAC equals macaddress wins; if none matches, the previous current
        // bean, or null, is returned.
        for (LightBean lightBean : getLightBeanList()) {
            if (Objects.equals(lightBean.getMac(), macaddress))
            {
                currentLightBean=lightBean;
            }
        }
        return currentLightBean;
    }




    public static LightDevice getCurrentLightDevice() {
        return currentLightDevice;
    }

    public static void setCurrentLightDevice(LightDevice device) {
        LightColorManager.currentLightDevice=device;
    }
}

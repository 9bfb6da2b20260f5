/*
 * In-memory model of one family: id, name, a flag for whether it is the user's own family, a
 * parent user and a list of child users. It also keeps five data version numbers, for rooms,
 * gateway devices, infrared data, cameras and Wi-Fi devices. setVer replaces all five versions in
 * one call, while the single setters change one each. The DATA_TYPE constants number five
 * categories from 1 to 5.
 */
package com.dd.ddsmart.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Family {
    public static final int DATA_TYPE_ROOM = 0x01;
    public static final int DATA_TYPE_GATEWAY = 0x02;
    public static final int DATA_TYPE_REMOTE = 0x03;
    public static final int DATA_TYPE_CAMERA = 0x04;
    public static final int DATA_TYPE_WIFI_DEV=0x05;

    private int id;
    private String name;

    //用户 是否为我所创建的家庭
    private boolean isMyFamily;

    private User parent;
    /**
     * Wrapped by Collections.synchronizedList, so each single add or remove locks the list.
     * Iterating over it still requires holding the list's own lock. getChildList hands out this
     * same list, so callers change it in place.
     */
    private List<User> childList = Collections.synchronizedList(new ArrayList<User>());

    private int roomVer;
    private int gatewayDeviceVer;
    private int irVer;
    private int cameraVer;
    private int wifiDeviceVer;

    /**
     * Neither constructor sets isCurrent or isAdmin, so both start false until their setters are
     * called.
     */
    private boolean isCurrent;
    private boolean isAdmin;

    public Family(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public Family(int id, String name, boolean isMyFamily) {
        this.id = id;
        this.name = name;
        this.isMyFamily = isMyFamily;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public User getParent() {
        return parent;
    }

    public void setParent(User parent) {
        this.parent = parent;
    }

    public boolean isMyFamily() {
        return isMyFamily;
    }

    public void setMyFamily(boolean myFamily) {
        isMyFamily = myFamily;
    }

    public List<User> getChildList() {
        return childList;
    }

    public int getRoomVer() {
        return roomVer;
    }

    public void setRoomVer(int roomVer) {
        this.roomVer = roomVer;
    }

    public int getGatewayDeviceVer() {
        return gatewayDeviceVer;
    }

    public void setGatewayDeviceVer(int gatewayDeviceVer) {
        this.gatewayDeviceVer = gatewayDeviceVer;
    }

    public int getIrVer() {
        return irVer;
    }

    public void setIrVer(int irVer) {
        this.irVer = irVer;
    }

    public int getCameraVer() {
        return cameraVer;
    }

    public void setCameraVer(int cameraVer) {
        this.cameraVer = cameraVer;
    }

    public int getWifiDeviceVer() {
        return wifiDeviceVer;
    }

    public void setWifiDeviceVer(int wifiDeviceVer) {
        this.wifiDeviceVer = wifiDeviceVer;
    }

    /**
     * Argument order is room, gateway device, infrared, camera, Wi-Fi device; since all five are
     * int, a swapped pair still compiles and silently stores the wrong versions.
     */
    public void setVer(int roomVer, int gatewayDeviceVer, int irVer,int cameraVer,int wifiDeviceVer) {
        this.roomVer = roomVer;
        this.gatewayDeviceVer = gatewayDeviceVer;
        this.irVer = irVer;
        this.cameraVer=cameraVer;
        this.wifiDeviceVer=wifiDeviceVer;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }
}

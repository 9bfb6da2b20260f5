package com.dd.ddsmart.greendao.mode;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class LightInfoAll {

    @Id
    private Long id;

    private String room_id; //房间ID

    private String type_name;  //类型名字

    private int create_time; //创建时间

    private boolean pass;

    private int index;  //设备索引

    private int gateway_id; //网关id

    private int phoneStats; //手机短信发送状态

    private String mac;  //设备mac

    private int equipment_type_id; //类型ID

    private String room_order;

    private int smsStats;  //短信发送状态

    private String name;

    private int status;

    @Generated(hash = 1331366655)
    public LightInfoAll(Long id, String room_id, String type_name, int create_time, boolean pass, int index,
            int gateway_id, int phoneStats, String mac, int equipment_type_id, String room_order, int smsStats,
            String name, int status) {
        this.id = id;
        this.room_id = room_id;
        this.type_name = type_name;
        this.create_time = create_time;
        this.pass = pass;
        this.index = index;
        this.gateway_id = gateway_id;
        this.phoneStats = phoneStats;
        this.mac = mac;
        this.equipment_type_id = equipment_type_id;
        this.room_order = room_order;
        this.smsStats = smsStats;
        this.name = name;
        this.status = status;
    }

    @Generated(hash = 1751051888)
    public LightInfoAll() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRoom_id() {
        return this.room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getType_name() {
        return this.type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getCreate_time() {
        return this.create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public boolean getPass() {
        return this.pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getGateway_id() {
        return this.gateway_id;
    }

    public void setGateway_id(int gateway_id) {
        this.gateway_id = gateway_id;
    }

    public int getPhoneStats() {
        return this.phoneStats;
    }

    public void setPhoneStats(int phoneStats) {
        this.phoneStats = phoneStats;
    }

    public String getMac() {
        return this.mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getEquipment_type_id() {
        return this.equipment_type_id;
    }

    public void setEquipment_type_id(int equipment_type_id) {
        this.equipment_type_id = equipment_type_id;
    }

    public String getRoom_order() {
        return this.room_order;
    }

    public void setRoom_order(String room_order) {
        this.room_order = room_order;
    }

    public int getSmsStats() {
        return this.smsStats;
    }

    public void setSmsStats(int smsStats) {
        this.smsStats = smsStats;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}

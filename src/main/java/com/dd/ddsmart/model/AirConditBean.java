/*
 * Wraps a reply whose data object carries two separate lists, gateway equipment entries and indoor
 * unit entries, with no server field tying a unit to a gateway. Each indoor unit has the server
 * fields id, name, wai and nei, plus transient fields the app fills afterwards: a BaseDevice, a
 * gateway entry, three pass-through strings, a selection flag and an index list. Because those
 * extra fields are transient, Gson neither reads them from JSON nor writes them out, and clone
 * copies them only shallowly.
 */
package com.dd.ddsmart.model;

import com.dd.ddsmart.biz.Selectable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of airCondLists: the controller's gateway equipment and its indoor air conditioners.
 */
public class AirConditBean {

    /**
     * Stays null if the JSON lacks a data member, because Gson sets only the fields present in the
     * reply.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Either list stays null, rather than empty, when its member is missing from the reply.
         */
        private List<GatewayEquipmentBean> gatewayEquipment;
        private List<AirConditionerInsideListBean> airConditionerInsideList;

        public List<GatewayEquipmentBean> getGatewayEquipment() {
            return gatewayEquipment;
        }

        public void setGatewayEquipment(List<GatewayEquipmentBean> gatewayEquipment) {
            this.gatewayEquipment = gatewayEquipment;
        }

        public List<AirConditionerInsideListBean> getAirConditionerInsideList() {
            return airConditionerInsideList;
        }

        public void setAirConditionerInsideList(List<AirConditionerInsideListBean> airConditionerInsideList) {
            this.airConditionerInsideList = airConditionerInsideList;
        }

        /**
         * A plain name and mac pair; an indoor unit refers to one of these only through its
         * app-set gatewayEquipmentBean field.
         */
        public static class GatewayEquipmentBean {

            private String equipment_name;
            private String equipment_mac;

            public String getEquipment_name() {
                return equipment_name;
            }

            public void setEquipment_name(String equipment_name) {
                this.equipment_name = equipment_name;
            }

            public String getEquipment_mac() {
                return equipment_mac;
            }

            public void setEquipment_mac(String equipment_mac) {
                this.equipment_mac = equipment_mac;
            }
        }

        /**
         * One indoor unit, addressed by its outdoor (wai) and indoor (nei) codes.
         */
        public static class AirConditionerInsideListBean implements Selectable, Cloneable {

            /**
             * These four are the only fields of a unit that Gson fills from the reply.
             */
            private int id;
            private String name;
            private String wai;
            private String nei;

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

            public String getWai() {
                return wai;
            }

            public void setWai(String wai) {
                this.wai = wai;
            }

            public String getNei() {
                return nei;
            }

            public void setNei(String nei) {
                this.nei = nei;
            }

            // Filled by the app, not by the server
            private transient BaseDevice baseDevice;
            /**
             * Held by reference, so a clone shares this same GatewayEquipmentBean with its
             * original.
             */
            private transient GatewayEquipmentBean gatewayEquipmentBean;
            /**
             * The three passThoughData strings are set independently and start null on a freshly
             * parsed unit, since Gson skips transient fields.
             */
            private transient String passThoughDataMode;
            private transient String passThoughDataTemp;
            private transient String passThoughDataWind;
            /**
             * Backs the Selectable contract. It is false on every unit Gson creates, so no unit
             * arrives already selected.
             */
            private transient boolean select;
            /**
             * The list object itself is shared after clone, so adding to a clone's index list also
             * changes the original's.
             */
            private transient ArrayList<Integer> index;

            public BaseDevice getBaseDevice() {
                return baseDevice;
            }

            public void setBaseDevice(BaseDevice baseDevice) {
                this.baseDevice = baseDevice;
            }

            public GatewayEquipmentBean getGatewayEquipmentBean() {
                return gatewayEquipmentBean;
            }

            public void setGatewayEquipmentBean(GatewayEquipmentBean gatewayEquipmentBean) {
                this.gatewayEquipmentBean = gatewayEquipmentBean;
            }

            public String getPassThoughDataMode() {
                return passThoughDataMode;
            }

            public void setPassThoughDataMode(String passThoughDataMode) {
                this.passThoughDataMode = passThoughDataMode;
            }

            public String getPassThoughDataTemp() {
                return passThoughDataTemp;
            }

            public void setPassThoughDataTemp(String passThoughDataTemp) {
                this.passThoughDataTemp = passThoughDataTemp;
            }

            public String getPassThoughDataWind() {
                return passThoughDataWind;
            }

            public void setPassThoughDataWind(String passThoughDataWind) {
                this.passThoughDataWind = passThoughDataWind;
            }

            @Override
            public boolean isSelect() {
                return select;
            }

            @Override
            public void setSelect(boolean select) {
                this.select = select;
            }

            // 语音识别时名字在语句中的开始和结束位置
            public ArrayList<Integer> getIndex() {
                return index;
            }

            public void setIndex(ArrayList<Integer> index) {
                this.index = index;
            }

            /**
             * Returns a field-by-field shallow copy. baseDevice, gatewayEquipmentBean and index
             * stay shared with the original, so a caller that needs an independent index list must
             * give the copy a new list.
             */
            @Override
            public AirConditionerInsideListBean clone() {
                try {
                    return (AirConditionerInsideListBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    // The class implements Cloneable, so super.clone cannot throw here; the
                    // AssertionError only marks that unreachable path.
                    throw new AssertionError(e);
                }
            }
        }
    }
}

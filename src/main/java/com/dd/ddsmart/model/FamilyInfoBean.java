/*
 * Response envelope for a family query: a success flag, an info string and a data object that
 * wraps one family record. The nested static classes follow the JSON nesting data then family, so
 * a reader unwraps getData().getFamily(). Each of those levels is null if it was never filled. The
 * family record is plain storage: every field is copied in and out by its accessor without any
 * conversion or check.
 */
package com.dd.ddsmart.model;

public class FamilyInfoBean {

    /**
     * success : true
     * info : Families
     */

    private DataBean data;
    private String info;
    /**
     * A boolean field defaults to false, so an instance whose success was never set reads as
     * unsuccessful.
     */
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Holds only the family object. This extra level exists so the class shape matches a payload
     * where family sits inside data.
     */
    public static class DataBean {

        private FamilyBean family;

        public FamilyBean getFamily() {
            return family;
        }

        public void setFamily(FamilyBean family) {
            this.family = family;
        }

        /**
         * One family record: its id and pid, a name, several counters and strings, and five
         * version numbers, for gateway, Wi-Fi device, camera, room and remote data. The getters
         * and setters are ordered alphabetically rather than in field order.
         */
        public static class FamilyBean {
            /**
             * gateway_version : 1519127416
             * after_sale : 626
             * wifi_dev_version : 1526261001
             * name :
             * mobile_box :
             * camera_version : 1517900852
             * paySms : 0
             * create_time : 1517900871
             * room_version : 1549933282
             * pid : 378
             * userSmschars :
             * remote_version : 1549952416
             * id : 562
             */

            private int gateway_version;
            private int after_sale;
            /**
             * Version numbers are int, the same type Family.setVer takes, so they can be passed to
             * it without conversion.
             */
            private int wifi_dev_version;
            private String name;
            private String mobile_box;
            private int camera_version;
            private int paySms;
            /**
             * create_time and the version fields are int, so a value above 2147483647 cannot be
             * held in them.
             */
            private int create_time;
            private int room_version;
            private int pid;
            private String userSmschars;
            private int remote_version;
            private int id;

            public int getAfter_sale() {
                return after_sale;
            }

            public void setAfter_sale(int after_sale) {
                this.after_sale = after_sale;
            }

            public int getCamera_version() {
                return camera_version;
            }

            public void setCamera_version(int camera_version) {
                this.camera_version = camera_version;
            }

            public int getCreate_time() {
                return create_time;
            }

            public void setCreate_time(int create_time) {
                this.create_time = create_time;
            }

            public int getGateway_version() {
                return gateway_version;
            }

            public void setGateway_version(int gateway_version) {
                this.gateway_version = gateway_version;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getMobile_box() {
                return mobile_box;
            }

            public void setMobile_box(String mobile_box) {
                this.mobile_box = mobile_box;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getPaySms() {
                return paySms;
            }

            public void setPaySms(int paySms) {
                this.paySms = paySms;
            }

            public int getPid() {
                return pid;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public int getRemote_version() {
                return remote_version;
            }

            public void setRemote_version(int remote_version) {
                this.remote_version = remote_version;
            }

            public int getRoom_version() {
                return room_version;
            }

            public void setRoom_version(int room_version) {
                this.room_version = room_version;
            }

            public String getUserSmschars() {
                return userSmschars;
            }

            public void setUserSmschars(String userSmschars) {
                this.userSmschars = userSmschars;
            }

            public int getWifi_dev_version() {
                return wifi_dev_version;
            }

            public void setWifi_dev_version(int wifi_dev_version) {
                this.wifi_dev_version = wifi_dev_version;
            }
        }
    }
}

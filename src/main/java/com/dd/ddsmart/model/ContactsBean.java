/*
 * Mirrors a nested JSON reply: a top-level data object holds two lists, one of family members with
 * name and phone, and one of external contacts with id, name and phone. No field carries
 * SerializedName, so Gson matches JSON keys to field names exactly, for example user, external and
 * externalName.
 */
package com.dd.ddsmart.model;

import java.util.List;

/**
 * Reply of getExternalFamily: the family's members and its external contacts.
 */
public class ContactsBean {

    /**
     * Null when the reply has no data key, so check it before reading either list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The nested classes are static, so Gson can create them without an enclosing ContactsBean
     * instance.
     */
    public static class DataBean {

        /**
         * A list whose key is absent stays null rather than empty.
         */
        private List<UserBean> user;
        private List<ExternalBean> external;

        public List<UserBean> getUser() {
            return user;
        }

        public void setUser(List<UserBean> user) {
            this.user = user;
        }

        public List<ExternalBean> getExternal() {
            return external;
        }

        public void setExternal(List<ExternalBean> external) {
            this.external = external;
        }

        public static class UserBean {

            private String name;
            private String phone;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
        }

        public static class ExternalBean {

            /**
             * Only external contacts carry an id; entries in user have name and phone alone.
             */
            private int id;
            private String externalName;
            private String externalPhone;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getExternalName() {
                return externalName;
            }

            public void setExternalName(String externalName) {
                this.externalName = externalName;
            }

            public String getExternalPhone() {
                return externalPhone;
            }

            public void setExternalPhone(String externalPhone) {
                this.externalPhone = externalPhone;
            }
        }
    }
}

/*
 * Holds a guest-list response and derives counts from it. The guest count comes from the list size
 * when a list is present, and otherwise from the GuestCount string. The shareable count is the
 * maximum minus that count, floored at zero. Parse failures are logged and read as 0. Guests are
 * matched by a non-empty GuestID, which is what removeGuest relies on to drop an entry.
 */
package com.cydara.entity;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGuestListResult extends HttpResult implements Serializable {


    /**
     * GuestCount                              访客数
     * CanShareCount                           可分享数量=max-count
     * GuestList                               访客列表
     */

    private String GuestCount = "0";
    private int CanShareCount;
    private String GuestMax = "10"; //若找不到该字段，则默认值为最大分享10个
    private ArrayList<GuestListBean> GuestList;


    /**
     * The list takes precedence over the GuestCount field: with a three-item list and GuestCount
     * "5" this returns 3. The string is parsed only when there is no list, and a non-numeric or
     * null value is logged and gives 0.
     */
    public int getGuestCount() {
        if (GuestList != null) {
            return GuestList.size();
        } else
            try {
                return Integer.parseInt(GuestCount);
            } catch (NumberFormatException e) {
                Log.e("cydara", "NumberFormatException getGuestCount error :" + GuestCount);
            }
        return 0;
    }

    public void setGuestCount(String guestCount) {
        GuestCount = guestCount;
    }

    public ArrayList<GuestListBean> getGuestList() {
        return GuestList;
    }

    public void setGuestList(ArrayList<GuestListBean> guestList) {
        GuestList = guestList;
    }

    /**
     * A non-numeric GuestMax is logged and gives 0, which in turn makes getCanShareCount return 0.
     */
    public int getGuestMax() {
        try {
            return Integer.parseInt(GuestMax);
        } catch (NumberFormatException e) {
            Log.e("cydara", "NumberFormatException getGuestMax error :" + GuestMax);
        }
        return 0;
    }

    public void setGuestMax(String guestMax) {
        GuestMax = guestMax;
    }

    /**
     * Derived on every call rather than read from CanShareCount. With GuestMax "10" and 4 guests
     * it returns 6; with 12 guests, 10 - 12 = -2 is clamped to 0.
     */
    public int getCanShareCount() {
        return Math.max(getGuestMax() - getGuestCount(), 0);
    }

    public void setCanShareCount(int canShareCount) {
        CanShareCount = canShareCount;
    }


    /**
     * ArrayList.remove uses GuestListBean.equals, so it drops the first entry with the same
     * non-empty GuestID, which need not be the same object. A bean with an empty ID removes
     * nothing, and a null or empty list is left alone.
     */
    public void removeGuest(GuestListBean guestListBean) {

        if (GuestList != null && GuestList.size() > 0) {
            GuestList.remove(guestListBean);
        }
    }

    @Override
    public String toString() {
        // GuestMax and the derived share count are not included in this text.
        return "GetGuestListResult{" +
                super.toString() +
                "GuestCount='" + GuestCount + '\'' +
                ", GuestList=" + GuestList +
                '}';
    }

    public static class GuestListBean implements Serializable {
        /**
         * GuestID                                 分享访客id
         * ImageID                                 头像视图id
         * ImageURL                                头像地址
         * Permission                              权限
         * Name                                    名称
         * CreateTime                              分享时间
         */

        private String GuestID;
        private String ImageID;
        private String ImageURL;
        private String Permission;
        private String Name;
        private String CreateTime;

        public String getGuestID() {
            return GuestID;
        }

        public void setGuestID(String guestID) {
            GuestID = guestID;
        }

        public String getImageID() {
            return ImageID;
        }

        public void setImageID(String imageID) {
            ImageID = imageID;
        }

        public String getImageURL() {
            return ImageURL;
        }

        public void setImageURL(String imageURL) {
            ImageURL = imageURL;
        }

        public String getPermission() {
            return Permission;
        }

        public void setPermission(String permission) {
            Permission = permission;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        /**
         * Only GuestID is compared, and other fields such as Name are ignored. If either ID is
         * null or empty the result is false, so a bean without an ID matches nothing.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null)
                return false;
            if (o instanceof GuestListBean) {
                GuestListBean bean = (GuestListBean) o;
                if (TextUtils.isEmpty(this.GuestID) || TextUtils.isEmpty(bean.GuestID)) {
                    return false;
                } else {
                    return this.GuestID.equals(bean.getGuestID());
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Equal beans share a non-empty GuestID and therefore the same hash. Beans without an
            // ID all hash to 0.
            if (TextUtils.isEmpty(this.GuestID))
                return 0;
            else {
                return this.GuestID.hashCode();
            }
        }

        @Override
        public String toString() {
            return "GuestListBean{" +
                    "GuestID='" + GuestID + '\'' +
                    ", ImageID='" + ImageID + '\'' +
                    ", ImageURL='" + ImageURL + '\'' +
                    ", Permission='" + Permission + '\'' +
                    ", Name='" + Name + '\'' +
                    ", CreateTime='" + CreateTime + '\'' +
                    '}';
        }
    }
}

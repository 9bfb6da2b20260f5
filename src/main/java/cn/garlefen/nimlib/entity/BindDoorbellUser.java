/*
 * One entry of the device/users reply, filled by Gson from the fields userId, userName and admin.
 * Its ordering puts any admin entry ahead of the others and then sorts by name.
 */
package cn.garlefen.nimlib.entity;

/**
 * A user bound to a doorbell; the admin sorts first, then by name.
 */
public class BindDoorbellUser implements Comparable<BindDoorbellUser> {
    private String userId;
    private String userName;
    private boolean admin;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    @Override
    public int compareTo(BindDoorbellUser o) {
        // Only when the admin flags differ is the name ignored. For example, a non-admin "Bob"
        // against an admin "Zed" returns 1, so "Zed" comes first.
        if (admin != o.admin) {
            return admin ? -1 : 1;
        }
        // String.valueOf turns a null name into the text "null", so a missing name sorts as that
        // word and throws no NullPointerException.
        return String.valueOf(userName).compareTo(String.valueOf(o.userName));
    }
}

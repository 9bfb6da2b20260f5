package com.dd.ddsmart.biz.manager;

import com.dd.ddsmart.App;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Family;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.model.RoomAdd;
import com.dd.ddsmart.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the process-wide family list and which family is current, and handles server pushes about
 * families. resolveGetFamilyResult rebuilds the list from a server response. It then picks the
 * current family from the last id saved in SPManager and saves the resolved id back. It also posts
 * EventBus messages so other parts reload counts and data. The list is synchronized, but
 * getCurrentFamily, setCurrentFamily and the lookups iterate it directly. Family objects carry the
 * isCurrent, isMyFamily and isAdmin flags that the query methods read.
 */
public class FamilyManager {

    /**
     * Cached current family; null means not yet resolved, and getCurrentFamily then falls back to
     * the saved last family id.
     */
    private static Family currentFamily;
    /**
     * Family being edited on management screens, set and read only through its accessors here.
     */
    private static Family manageFamily;
    private static List<Family> familyList;

    static {
        familyList = Collections.synchronizedList(new ArrayList<Family>());
    }

    public static List<Family> getFamilyList() {
        return familyList;
    }


    /**
     * 获取所有当前用户创建的家庭
     *
     * @return
     */
    public static List<Family> getMyFamilyList() {
        List<Family> mList = new ArrayList<>();
        for (Family family : getFamilyList()) {
            // isMyFamily is true for entries from my_family_list, as set in
            // resolveGetFamilyResult.
            if (family.isMyFamily()) {
                mList.add(family);
            }
        }
        return mList;
    }



    /**
     * 当前家庭是否为自己创建的，没有当前家庭时为false
     *
     * @return
     */
    public static boolean isMaster() {
        if (getCurrentFamily() == null) return false;
        return getCurrentFamily().isMyFamily();
    }

    /**
     * 当前家庭是否admin
     *
     * @return
     */
    public static boolean isAdmin() {
        if (getCurrentFamily() == null) return false;
        return getCurrentFamily().isAdmin();
    }

    /**
     * 设置当前家庭
     *
     * @param newFamilyId
     */
    public synchronized static int setCurrentFamily(int newFamilyId) {
        boolean currentExist = false;
        // Clears every current flag and sets it on the family whose id matches.
        for (Family family : getFamilyList()) {
            family.setCurrent(false);
            if (family.getId() == newFamilyId) {
                family.setCurrent(true);
                currentFamily = family;
                currentExist = true;
            }
        }

        // With no match, the first family becomes current. For example, with ids [5, 9] and a
        // request for 7, family 5 is chosen and 5 is returned.
        if (currentExist == false) {
            if (getFamilyList().size() > 0) {
                for (Family family : getFamilyList()) {
                    family.setCurrent(false);
                }
                getFamilyList().get(0).setCurrent(true);
                currentFamily = getFamilyList().get(0);
            }
        }

        // Returns -1 only when currentFamily is null, as after resolveGetFamilyResult with an
        // empty list.
        if (currentFamily == null)
            return -1;
        else
            return currentFamily.getId();
    }

    /**
     * 清除当前家庭
     *
     */
    public static void clearCurrentFamily() {

        currentFamily = null;

    }



    /**
     * 获得当前家庭
     *
     * @return
     */

    public static Family getCurrentFamily() {
        if (currentFamily == null) {
            synchronized (FamilyManager.class) {
                if (currentFamily == null) {
                    // Lazy fallback: the current family is taken from the id saved by SPManager.
                    // If no family has that id, null is returned and the lookup repeats on the
                    // next call.
                    int lastFamilyId = SPManager.getLastFamilyId();

                    for (int i = 0; i < getFamilyList().size(); i++) {
                        Family family = getFamilyList().get(i);
                        if (family.getId() == lastFamilyId) {
                            currentFamily = family;
                            break;
                        }
                    }
                }
            }
        }
        return currentFamily;
    }

    public static Family getManageFamily() {
        return manageFamily;
    }

    public static void setManageFamily(Family manageFamily) {
        FamilyManager.manageFamily = manageFamily;
    }


    /**
     * 根据家庭id获取家庭数据
     *
     * @param id
     * @return
     */
    public static Family getFamily(int id) {
        for (Family family : getFamilyList()) {
            if (family.getId() == id)
                return family;
        }
        return null;
    }


    /**
     * 解析家庭数据结果
     *
     * @param result
     */
    public static void resolveGetFamilyResult(JSONObject result) throws JSONException {
        // The list and current family are reset first. A missing key throws JSONException partway
        // and leaves only the families parsed so far.
        getFamilyList().clear();
        currentFamily = null;
        JSONObject data = result.getJSONObject("data");

        JSONArray my_family_list = data.getJSONArray("my_family_list");
        for (int i = 0; i < my_family_list.length(); i++) {
            JSONObject family_data = my_family_list.getJSONObject(i);
            Family family = new Family(family_data.getInt("id"), family_data.getString("name"), true);
            family.setGatewayDeviceVer(family_data.getInt("gateway_version"));
            family.setIrVer(family_data.getInt("remote_version"));
            family.setCameraVer(family_data.getInt("camera_version"));
            family.setRoomVer(family_data.getInt("room_version"));
            // Own families get the logged-in user as parent and are never marked admin.
            family.setParent(UserManager.getCurrentUser());
            family.setAdmin(false);
            getFamilyList().add(family);
        }

        JSONArray other_family_list = data.getJSONArray("other_family_list");
        for (int i = 0; i < other_family_list.length(); i++) {
            JSONObject family_data = other_family_list.getJSONObject(i);
            Family family = new Family(family_data.getInt("id"), family_data.getString("name"), false);

            // For shared families, the owner is built from the nested "parent" object, and the
            // admin flag comes from "is_admin".
            User user = new User(
                    family_data.getJSONObject("parent").getInt("id"),
                    family_data.getJSONObject("parent").getString("phone"));
            user.setName(family_data.getJSONObject("parent").getString("name"));
            user.setHead(family_data.getJSONObject("parent").getString("head_url"));

            family.setGatewayDeviceVer(family_data.getInt("gateway_version"));
            family.setIrVer(family_data.getInt("remote_version"));
            family.setCameraVer(family_data.getInt("camera_version"));
            family.setRoomVer(family_data.getInt("room_version"));
            family.setAdmin(family_data.getBoolean("is_admin"));
            family.setParent(user);
            getFamilyList().add(family);
        }

        // Restores the last used family, or the first one if it is gone. The resulting id, which
        // may be -1, is saved back at the end.
        int setCurrentFamilyId = setCurrentFamily(SPManager.getLastFamilyId());

        EventBus.getDefault().post(new EventMessage("GET_UNREAD_ALERT_COUNT"));
        EventBus.getDefault().post(new EventMessage("GET_UNREAD_MESSAGE_COUNT"));

        // Posted after the list and current family are set, so listeners see the new data.
        EventBus.getDefault().post(new EventMessage("GET_FAMILY_COMPLETE"));

        //记住最后家庭现在已经完成，需要保存最后操作家庭
        SPManager.setLastFamilyId(setCurrentFamilyId);

    }

    /**
     * 判断名字是否合法
     *
     * @param name
     * @return
     */
    public static boolean familyNameValid(String name) {
        boolean isExist = false;
        for (Family family : getFamilyList()) {
            // A name is valid only if no existing family matches it under Utils.sameName; an empty
            // list accepts any name.
            if (Utils.sameName(family.getName(), name))
                isExist = true;
        }
        return isExist == false;
    }


    /**
     * 当有家庭数据结构修改信息，或当某个家庭配置信息有更新
     *
     * @param family_id
     */
    public static void onDataVerChange(int family_id,
                                       int msg_type, int gateway_device_ver,
                                       int remote_ver, int camera_ver, int room_ver, int scene_ver) {
        Family family = getFamily(family_id);
        if (family == null)
            return;
        // Versions are always updated. Own families then go through SPManager.updateVer, and
        // shared families post a reload event chosen by msg_type.
        family.setVer(gateway_device_ver, remote_ver, camera_ver, room_ver, scene_ver);
        if (family.isMyFamily()) {
            SPManager.updateVer(family_id, msg_type);
        } else {
            // Types 1 to 4 map to rooms, gateway, IR remote and camera; any other type posts
            // nothing for shared families.
            switch (msg_type) {
                case 1:
                    EventBus.getDefault().post(new EventMessage("GET_ROOMS"));
                    break;
                case 2:
                    EventBus.getDefault().post(new EventMessage("GET_GATEWAY"));
                    break;
                case 3:
                    EventBus.getDefault().post(new EventMessage("GET_IR_REMOTE"));
                    break;
                case 4:
                    EventBus.getDefault().post(new EventMessage("GET_CAMERA"));
                    break;
            }

        }
    }

    /**
     * 当用户被邀请进入家庭后
     *
     * @param familyName
     * @param inviteUsername
     */
    public static void onInvited2Family(String inviteUsername, String invitePhone, String familyName, boolean isAdmin, int familyId) {
        App.getApp().showInvited2FamilyDialog(inviteUsername, invitePhone, familyName, isAdmin, familyId);
        EventBus.getDefault().post(new EventMessage("GET_UNREAD_MESSAGE_COUNT"));
    }

    /**
     * 根据id获取相应的IrDevice
     *
     * @param id
     * @return
     */
    public static IrDevice getIrDevice(int id) {
        // Linear search over every IR remote and then its devices; returns the first device with
        // the id, or null.
        for (int i = 0; i < IrRemoteManager.getIrRemotes().size(); i++) {
            IrRemote remote = IrRemoteManager.getIrRemotes().get(i);
            for (int j = 0; j < remote.getIrDevices().size(); j++) {
                IrDevice device = remote.getIrDevices().get(j);
                if (device.getId() == id) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * 当用户被云端移出家庭
     *
     * @param familyId
     * @param familyName
     */
    public static void onRemoveFromFamily(int familyId, String familyName) {
        // The management screens are closed only when the removed family is the current one; the
        // family list is reloaded in every case.
        if (getCurrentFamily() != null && getCurrentFamily().getId() == familyId) {
            ActivityManager.exitManageActivity();
        }
        App.getApp().showRemoveFromFamilyDialog(familyName);
        EventBus.getDefault().post(new EventMessage("RELOAD_FAMILY_DATA"));
        EventBus.getDefault().post(new EventMessage("GET_UNREAD_MESSAGE_COUNT"));
    }

    /**
     * 当用户从被从家庭移除
     *
     * @param username
     * @param role     为pl时才提示
     */
    public static void onUserQuitFamily(int familyId, String username, String role, String familyName) {
        Family family = getFamily(familyId);
        // Pushes for families not in the list are ignored, and only role "pl" shows the dialog and
        // refreshes the message count.
        if (family == null) return;
        if ("pl".equals(role)) {
            App.getApp().showQuitFamilyDialog(username, familyName);

            EventBus.getDefault().post(new EventMessage("GET_UNREAD_MESSAGE_COUNT"));
        }


    }

    /**
     * 当别人设置你是管理员时云端推送
     *
     * @param familyId
     * @param inviteUsername
     * @param familyName
     */
    public static void onSetAdmin(int familyId, String inviteUsername, String familyName, boolean admin) {
        Family family = getFamily(familyId);
        // The admin flag changes only for a family already in the list; unknown ids return before
        // any dialog.
        if (family == null) return;
        family.setAdmin(admin);

        App.getApp().showSetAdminDialog(inviteUsername, familyName, admin);

        EventBus.getDefault().post(new EventMessage("GET_UNREAD_MESSAGE_COUNT"));
    }

    public static JSONObject getAddFamilyParams(String famillyName, List<RoomAdd> roomList) {
        JSONObject object=new JSONObject();
        JSONArray array=new JSONArray();
        try {
            for (int i = 0; i < roomList.size(); i++) {
                // Default rooms and checked rooms are sent.
                if (roomList.get(i).isDefault()||roomList.get(i).isChecked()) {
                    JSONObject data = new JSONObject();
                    data.put("room_name",roomList.get(i).getName());
                    // The order is the room's index in the full list, so gaps remain. For example,
                    // rooms at 0 (default), 1 (unchecked) and 2 (checked) give orders "0" and "2".
                    data.put("room_order","" + i);
                    data.put("room_img","0");
                    array.put(data);
                }
            }
            object.put("uid","" + UserManager.getCurrentUserId());
            object.put("name",famillyName);
            object.put("roomList",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}

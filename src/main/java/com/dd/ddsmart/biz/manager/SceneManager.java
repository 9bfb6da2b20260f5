/*
 * Keeps one process-wide, in-memory list of scenes grouped by name and picture: each MultiScene
 * gathers the per-gateway Scene objects that share both, and each Scene links back to its group.
 * onSceneChange rebuilds one gateway's share of the list from a JSON array, turning each device
 * entry into an infrared, air-conditioner or ordinary device action, then posts a SCENE_CHANGE
 * event. onDeleteScene removes one scene and posts the same event. The lookups, selection flags
 * and delete flags all walk this shared list, and the result handlers choose a toast from the
 * return code and whether the uid is the current user's.
 */
package com.dd.ddsmart.biz.manager;

import android.util.Log;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.AirConditDeviceOperate;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrDeviceOperate;
import com.dd.ddsmart.model.MultiScene;
import com.dd.ddsmart.model.Scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneManager {
    /**
     * Individual calls are synchronized, but iteration over the list is not, so concurrent change
     * during the loops below can throw ConcurrentModificationException; clearDelete, which runs
     * right after the deletes are sent, holds the list's lock while it loops.
     */
    private static List<MultiScene> scenes = Collections.synchronizedList(new ArrayList<>());
    /**
     * Picture ids are indexed from 0, and getScenePic clamps any index into range, so -3 gives
     * scene_1 and 40 gives scene_28.
     */
    public static final int[] PIC_ARRAY = {
            R.mipmap.scene_1,
            R.mipmap.scene_2,
            R.mipmap.scene_3,
            R.mipmap.scene_4,
            R.mipmap.scene_5,
            R.mipmap.scene_6,
            R.mipmap.scene_7,
            R.mipmap.scene_8,
            R.mipmap.scene_9,
            R.mipmap.scene_10,
            R.mipmap.scene_11,
            R.mipmap.scene_12,
            R.mipmap.scene_13,
            R.mipmap.scene_14,
            R.mipmap.scene_15,
            R.mipmap.scene_16,
            R.mipmap.scene_17,
            R.mipmap.scene_18,
            R.mipmap.scene_19,
            R.mipmap.scene_20,
            R.mipmap.scene_21,
            R.mipmap.scene_22,
            R.mipmap.scene_23,
            R.mipmap.scene_24,
            R.mipmap.scene_25,
            R.mipmap.scene_26,
            R.mipmap.scene_27,
            R.mipmap.scene_28
    };

    /**
     * Returns the live list itself, so any caller that adds or removes entries changes the
     * manager's state.
     */
    public static List<MultiScene> getScenes() {
        return scenes;
    }


    /**
     * Gathers one gateway's scenes across all groups by uuid, and returns an empty list when that
     * gateway has none.
     */
    public static List<Scene> getSingleGatewayScenes(String uuid) {
        List<Scene> gatewayScenes = new ArrayList<>();
        for (MultiScene multiScene : getScenes()) {
            for (Scene scene : multiScene.getScenes()) {
                if (scene.getUuid().equals(uuid)) {
                    gatewayScenes.add(scene);
                }
            }
        }

        return gatewayScenes;
    }

    /**
     * Flattens every group into one list, so a named scene stored on two gateways appears twice.
     */
    public static List<Scene> getSingleGatewayScenes() {
        List<Scene> gatewayScenes = new ArrayList<>();
        for (MultiScene multiScene : getScenes()) {
            gatewayScenes.addAll(multiScene.getScenes());
        }
        return gatewayScenes;
    }


    /**
     * Produces one name per group in list order, so a name's index matches its group's index in
     * getScenes at the time of the call.
     */
    public static String[] getSceneNames() {
        List<String> sceneNames = new ArrayList<>();
        for (MultiScene multiScene : getScenes()) {
            sceneNames.add(multiScene.getName());
        }
        return sceneNames.toArray(new String[sceneNames.size()]);
    }

    /**
     * Compares with Utils.sameName rather than equals and returns the first match, or null.
     */
    public static MultiScene getScene(String name) {
        for (MultiScene multiScene : getScenes()) {
            if (Utils.sameName(multiScene.getName(), name)) {
                return multiScene;
            }
        }
        return null;
    }

    /**
     * Skips the given group by identity, so a new name can be checked for a clash without matching
     * the group that is being renamed.
     */
    public static MultiScene getScene(String name, MultiScene multiScene) {
        for (MultiScene multiScene1 : getScenes()) {
            if (Utils.sameName(multiScene1.getName(), name)) {
                if (multiScene1 != multiScene) {
                    return multiScene1;
                }
            }
        }
        return null;
    }

    /**
     * This is the grouping key used by onSceneChange: the picture index and the exact name must
     * both match, so the same name with another picture forms a separate group.
     */
    public static MultiScene getScene(String oldName, int pic) {
        MultiScene multiScene;
        for (int i = 0; i < getScenes().size(); i++) {
            multiScene = getScenes().get(i);
            if (multiScene.getPic() == pic && multiScene.getName().equals(oldName)) {
                return multiScene;
            }

        }
        return null;
    }

    /**
     * A scene id is unique only within its gateway, so the lookup needs both id and uuid; returns
     * null when no scene matches.
     */
    public static Scene getScene(int id, String uuid) {
        MultiScene multiScene;
        Scene scene;
        for (int i = 0; i < getScenes().size(); i++) {
            multiScene = getScenes().get(i);
            for (int j = 0; j < multiScene.getScenes().size(); j++) {
                scene = multiScene.getScenes().get(j);
                if (scene.getUuid().equals(uuid) && scene.getId() == id) {
                    return scene;
                }
            }
        }
        return null;
    }

    /**
     * Removes this gateway's scenes first, so the array replaces what that gateway held rather
     * than merging with it; other gateways' scenes stay untouched.
     */
    public static void onSceneChange(String uuid, JSONArray array) {
        clearScene(uuid);
        for (int i = 0; i < array.length(); i++) {
            JSONObject sceneJSON;
            try {
                sceneJSON = array.getJSONObject(i);
                int sceneId = sceneJSON.getInt("id");
                MultiScene multiScene = null;
                Scene scene = new Scene(sceneId, uuid);
                String name = sceneJSON.getString("name");
                // The JSON picture number starts at 1, so subtracting one gives the index used for
                // grouping and for PIC_ARRAY; for example, pic 3 becomes 2, which is scene_3.
                int pic = sceneJSON.getInt("pic") - 1;
                // Joins an existing group with the same name and picture, or starts a new one, so
                // gateways holding the same scene share one MultiScene.
                multiScene = getScene(name, pic);
                if (multiScene == null) {
                    multiScene = new MultiScene(scene, name, pic);
                    getScenes().add(multiScene);

                } else {
                    multiScene.getScenes().add(scene);
                }
                // This back link is what lets onDeleteScene find the group from the scene.
                scene.setMultiScene(multiScene);
                JSONArray array1 = sceneJSON.getJSONArray("dev_list");

                JSONObject deviceJSON;
                for (int j = 0; j < array1.length(); j++) {
                    deviceJSON = array1.getJSONObject(j);
                    // Entries with ir_id are infrared keys. The device comes from the current
                    // family, or from IrDeviceManager.getDeleteIrDevice when the family no longer
                    // has it, so the action is kept either way.
                    if (deviceJSON.has("ir_id")) {
                        Log.e("deviceJSON11", deviceJSON + "");
                        int irId = deviceJSON.getInt("ir_id");
                        String keyName = deviceJSON.getString("ir_desc");
                        String irCode = deviceJSON.getString("code");
                        IrDevice irDevice = FamilyManager.getIrDevice(irId);
                        if (irDevice == null) {
                            irDevice = IrDeviceManager.getDeleteIrDevice(deviceJSON);
                        }
                        IrDeviceOperate irDeviceOperate = new IrDeviceOperate(irDevice, irCode, keyName);
                        scene.getIrDevices().add(irDeviceOperate);

                    } else {
                        Log.e("deviceJSON", deviceJSON + "");
                        if (deviceJSON.has("passThoughData")) {
                            Log.e("deviceJSONZH0001", deviceJSON + "");
                            String passThroughData = deviceJSON.getString("passThoughData");
                            // Characters 8 to 11 of the pass-through string pick the air
                            // conditioner. A string shorter than 12 characters throws
                            // StringIndexOutOfBoundsException, which is not a JSONException and so
                            // leaves this method.
                            String wnCode = passThroughData.substring(8, 12);
                            AirConditBean.DataBean.AirConditionerInsideListBean airCondition = GatewayManager.getSceneAirConditionOfWnCode(wnCode);
                            AirConditDeviceOperate airConditDeviceOperate = new AirConditDeviceOperate(airCondition, passThroughData);
                            scene.getAirCondits().add(airConditDeviceOperate);
                        } else {
                            // Ordinary devices are parsed by MqttJSONManager, and a null result
                            // falls back to DeviceManager.getDeleteDevice, as in the infrared
                            // case.
                            DeviceOperate deviceOperate = MqttJSONManager.getDevOperateOrAlert(deviceJSON, false);
                            if (deviceOperate == null) {
                                deviceOperate = DeviceManager.getDeleteDevice(deviceJSON);
                            }
                            scene.getDevices().add(deviceOperate);
                        }
                    }


                }
            } catch (JSONException e) {
                // A malformed entry ends only its own scene. A scene already added to its group
                // stays there, with whatever devices were read before the error.
                e.printStackTrace();
            }
        }

        // Posted once after the whole array, so listeners refresh a single time.
        EventBus.getDefault().post(new EventMessage("SCENE_CHANGE"));
    }

    /**
     * Walks by index so items can be removed in place. After each removal j steps back to revisit
     * the shifted slot; when a group empties it is dropped, i steps back and the inner loop stops.
     */
    private static void clearScene(String uuid) {
        MultiScene multiScene;
        Scene scene;
        for (int i = 0; i < getScenes().size(); i++) {
            multiScene = getScenes().get(i);
            for (int j = 0; j < multiScene.getScenes().size(); j++) {
                scene = multiScene.getScenes().get(j);
                if (scene.getUuid().equals(uuid)) {
                    multiScene.getScenes().remove(scene);
                    j--;
                    if (multiScene.getScenes().isEmpty()) {
                        getScenes().remove(multiScene);
                        i--;
                        break;
                    }

                }
            }
        }
    }

    /**
     * Only the user who ran the scene sees a toast: 1 means success and any other code means
     * failure.
     */
    public static void onExecuteScene(int ret, int uid) {
        if (uid == UserManager.getCurrentUserId()) {
            if (ret == 1) {
                ToastManager.showToast(R.string.execute_scene_success);

            } else {

                ToastManager.showToast(R.string.execute_scene_fail);

            }
        }
    }

    /**
     * For the acting user, 1 is success, -1 is a duplicate name and any other code is failure.
     * Other users see a toast only for a successful edit, telling them the list changed.
     */
    public static void onEditScene(int ret, int uid) {
        if (uid == UserManager.getCurrentUserId()) {
            if (ret == 1) {
                ToastManager.showToast(R.string.scene_operate_success);
            } else if (ret == -1) {
                ToastManager.showToast(R.string.scene_same_name);
            } else {
                ToastManager.showToast(R.string.scene_operate_fail);
            }
        } else {
            if (ret == 1) {
                ToastManager.showToast(R.string.scene_list_updated);
            }
        }
    }

    /**
     * On success the scene leaves its group, an emptied group leaves the list, and SCENE_CHANGE is
     * posted before the toast. An unknown scene returns with no event and no toast, and a failure
     * is reported only to the acting user.
     */
    public static void onDeleteScene(int ret, int sceneId, String uuid, int uid) {
        if (ret == 1) {
            Scene scene = getScene(sceneId, uuid);
            if (scene == null) {
                return;
            }
            MultiScene multiScene = scene.getMultiScene();
            multiScene.getScenes().remove(scene);
            if (multiScene.getScenes().isEmpty()) {
                getScenes().remove(multiScene);
            }
            EventBus.getDefault().post(new EventMessage("SCENE_CHANGE"));
            if (uid == UserManager.getCurrentUserId()) {
                ToastManager.showToast(R.string.scene_operate_success);
            } else {
                ToastManager.showToast(R.string.scene_list_updated);
            }
        } else {
            if (uid == UserManager.getCurrentUserId()) {
                ToastManager.showToast(R.string.scene_operate_fail);
            }
        }
    }

    public static int getScenePic(int pos) {
        if (pos < 0) pos = 0;
        if (pos >= PIC_ARRAY.length) pos = PIC_ARRAY.length - 1;
        return PIC_ARRAY[pos];
    }


    /**
     * Clears selection at both levels, the groups and the per-gateway scenes inside them.
     */
    public static void clearSelect() {
        for (MultiScene multiScene : getScenes()) {
            multiScene.setSelect(false);
            for (Scene scene : multiScene.getScenes()) {
                scene.setSelect(false);
            }
        }
    }

    /**
     * Collects the groups flagged as selected, in list order; the per-gateway flags are read by
     * getSelectSingleGatewayScene instead.
     */
    public static List<MultiScene> getSelectScene() {
        List<MultiScene> selectScenes = new ArrayList<>();
        for (MultiScene multiScene : getScenes()) {
            if (multiScene.isSelect()) {
                selectScenes.add(multiScene);
            }
        }
        return selectScenes;
    }

    public static List<Scene> getSelectSingleGatewayScene() {
        List<Scene> selectScenes = new ArrayList<>();
        for (MultiScene multiScene : getScenes()) {
            for (Scene scene : multiScene.getScenes()) {
                if (scene.isSelect()) {
                    selectScenes.add(scene);
                }
            }

        }
        return selectScenes;
    }

    /**
     * Lowercases only the search term, then matches names through Utils.isSamePinYin and returns
     * the first match, or null.
     */
    public static MultiScene getSceneBySimilarName(String sceneName) {
        sceneName = sceneName.toLowerCase();
        for (MultiScene multiScene : scenes) {
            if (Utils.isSamePinYin(multiScene.getName(), sceneName)) {
                return multiScene;
            }
        }
        return null;
    }

    public static void clearDelete() {
        // Holds the list's own lock during the loop, so other synchronized calls on the list wait
        // until every delete flag is cleared.
        synchronized (scenes) {
            for (MultiScene multiScene : getScenes()) {
                multiScene.setReady2Delete(false);
            }
        }
    }

    /**
     * A group counts as online unless a gateway GatewayManager knows about reports online as 0.
     * Scenes whose gateway is not found are skipped, and a group with no scenes yields true.
     */
    public static boolean isSceneGatewayOnline(MultiScene multiScene) {
        for (Scene scene : multiScene.getScenes()) {
            Gateway gateway = GatewayManager.getGateway(scene.getUuid());
            if (gateway != null) {
                if (gateway.getOnline() == 0) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * A separate list held by reference: setNeedSceneList replaces the list object, and
     * getNeedList hands it out without copying it.
     */
    static List<MultiScene> needSceneList = new ArrayList<>();

    public static List<MultiScene> getNeedList() {
        return needSceneList;
    }

    public static void setNeedSceneList(List<MultiScene> needSceneList) {
        SceneManager.needSceneList = needSceneList;
    }
}

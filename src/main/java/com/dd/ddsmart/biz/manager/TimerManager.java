/*
 * Keeps the app's timer list, rebuilds it per gateway from JSON pushes, and turns add, edit and
 * delete results into toasts and TIMER_CHANGE events. Each MultiTimer groups gateway-level Timer
 * objects. Scene timers from different gateways that share an execute time, repeat days and scene
 * name are merged into one MultiTimer, while each device timer gets its own. onTimerChange first
 * drops every timer of the pushed gateway and then rebuilds it. Each Timer keeps a back link to
 * its MultiTimer, which onDeleteTimer uses to remove it.
 */
package com.dd.ddsmart.biz.manager;

import android.util.Log;

import com.dd.ddsmart.R;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.AirConditDeviceOperate;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrDeviceOperate;
import com.dd.ddsmart.model.MultiTimer;
import com.dd.ddsmart.model.Scene;
import com.dd.ddsmart.model.Timer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function: 定时器管理类
 */
public class TimerManager {
    /**
     * Collections.synchronizedList locks each single call, but the index loops in this class do
     * not hold that lock across iterations.
     */
    private static List<MultiTimer> timers = Collections.synchronizedList(new ArrayList<MultiTimer>());

    public static List<MultiTimer> getTimers() {
        return timers;
    }

    /**
     * 获取定时器
     *
     * @param repeat        重复日期
     * @param executeTime   执行时间
     * @param sceneName     场景名称
     * @return 定时器
     */
    public static MultiTimer getTimer(String repeat, String executeTime, String sceneName) {
        // Returns the first MultiTimer whose execute time and repeat days equal the arguments and
        // that holds at least one scene timer with the given scene name. Timers without a scene
        // are skipped.
        for (int i = 0; i < getTimers().size(); i++) {
            MultiTimer multiTimer = getTimers().get(i);
            if (multiTimer.getExecuteTime().equals(executeTime)) {
                if (multiTimer.getRepeat().equals(repeat)) {
                    for (int j = 0; j < multiTimer.getTimers().size(); j++) {
                        Timer timer = multiTimer.getTimers().get(j);
                        if (timer.getScene() != null) {
                            if (timer.getScene().getMultiScene().getName().equals(sceneName)) {
                                return multiTimer;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据uuid和定时器id查找定时器
     */
    public static Timer getTimer(String uuid, int id) {
        // A match needs both the timer id and the gateway uuid.
        for (int i = 0; i < getTimers().size(); i++) {
            MultiTimer multiTimer = getTimers().get(i);
            for (int j = 0; j < multiTimer.getTimers().size(); j++) {
                Timer timer = multiTimer.getTimers().get(j);
                if (timer.getId() == id) {
                    if (timer.getUuid().equals(uuid)) {
                        return timer;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 定时器发生变化
     *
     * @param jsonArray 定时器json数据
     * @param uuid      网关号
     */
    public static void onTimerChange(JSONArray jsonArray, String uuid) {
        // Clearing first makes timers that this gateway no longer reports disappear, while timers
        // of other gateways stay.
        clearTimer(uuid);
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each entry has its own try, so a malformed entry is printed and skipped and the
            // remaining entries are still read.
            try {
                JSONObject t = jsonArray.getJSONObject(i);
                int id = t.getInt("id");
                Timer timer = new Timer(id, uuid);
                String executeTime = t.getString("execute_time");
                String repeat = t.getString("repeat_day");
                // A missing enable field counts as 0.
                int enable = t.optInt("enable", 0);
                int mode = t.getInt("mode");
                MultiTimer multiTimer = null;
                // Mode 2 is a scene timer that may join an existing MultiTimer; mode 1 is a device
                // timer and always starts a new one.
                if (mode == 2) {
                    Scene scene = SceneManager.getScene(t.getJSONObject("scene").getInt("id"), uuid);
                    timer.setScene(scene);
                    // Merging by scene name lets one scene spread over several gateways show as a
                    // single timer.
                    multiTimer = getTimer(repeat, executeTime, scene.getMultiScene().getName());
                    if (multiTimer == null) {
                        multiTimer = new MultiTimer(timer, executeTime, repeat, enable);
                    } else {
                        multiTimer.getTimers().add(timer);
                    }
                } else if (mode == 1) {
                    JSONObject dev = t.getJSONObject("dev");
                    Log.e("devTimer", dev.toString());
                    // The dev object is told apart by its keys: ir_id means an infrared device,
                    // passThoughData an air conditioner, and anything else an ordinary device.
                    if (dev.has("ir_id")) {
                        int irId = dev.getInt("ir_id");
                        String irDesc = dev.getString("ir_desc");
                        String code = dev.getString("code");
                        IrDevice irDevice = FamilyManager.getIrDevice(irId);
                        if (irDevice == null) {
                            // A device that is no longer in the family is rebuilt from the JSON,
                            // so its timer stays listed.
                            irDevice = IrDeviceManager.getDeleteIrDevice(dev);
                        }
                        IrDeviceOperate irDeviceOperate = new IrDeviceOperate(irDevice, code, irDesc);
                        timer.setIrDeviceOperate(irDeviceOperate);
                        multiTimer = new MultiTimer(timer, executeTime, repeat, enable);
                    } else if (dev.has("passThoughData")) {
                        String wnCode = dev.getString("passThoughData");
                        // Takes characters 8 to 11, four in all, as the lookup code. A string
                        // shorter than 12 characters throws, and the catch then skips the entry.
                        String sceneWnCode = wnCode.substring(8, 12);
                        AirConditBean.DataBean.AirConditionerInsideListBean gatewayAir = GatewayManager.getSceneAirConditionOfWnCode(sceneWnCode);
                        AirConditDeviceOperate deviceOperate = new AirConditDeviceOperate(gatewayAir, wnCode);
                        timer.setAirConditDeviceOperate(deviceOperate);
                        multiTimer = new MultiTimer(timer, executeTime, repeat, enable);
                    }else {
                        DeviceOperate deviceOperate = MqttJSONManager.getDevOperateOrAlert(dev, false);
                        if (deviceOperate == null) {
                            // As with infrared devices, a deleted device is rebuilt from the JSON.
                            deviceOperate = DeviceManager.getDeleteDevice(dev);
                        }
                        timer.setDeviceOperate(deviceOperate);
                        multiTimer = new MultiTimer(timer, executeTime, repeat, enable);
                    }
                }

                // A mode other than 1 or 2 leaves multiTimer null, and such a timer is not added to the list.
                timer.setMultiTimer(multiTimer);
                // The contains check keeps a merged scene MultiTimer from being added twice.
                if (multiTimer != null && !getTimers().contains(multiTimer)) getTimers().add(multiTimer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Posted once after the whole array, even when the array is empty or every entry failed.
        EventMessage eventMessage = new EventMessage("TIMER_CHANGE");
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * 删除定时器
     *
     * @param uuid 网关id
     */
    private static void clearTimer(String uuid) {
        // After a removal, j-- keeps the next timer from being skipped. When a group becomes empty
        // it is removed too, i-- keeps the outer index in step, and break leaves the emptied
        // group.
        for (int i = 0; i < getTimers().size(); i++) {
            MultiTimer multiTimer = getTimers().get(i);
            for (int j = 0; j < multiTimer.getTimers().size(); j++) {
                Timer timer = multiTimer.getTimers().get(j);
                if (timer.getUuid().equals(uuid)) {
                    multiTimer.getTimers().remove(timer);
                    j--;
                    if (multiTimer.getTimers().isEmpty()) {
                        getTimers().remove(multiTimer);
                        i--;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 删除定时器完成
     *
     * @param result  删除结果
     * @param userId  用户id
     * @param timerId 定时器id
     * @param uuid    网关号
     */
    public static void onDeleteTimer(int result, int userId, int timerId, String uuid) {
        // Result 1 means success. Only this one gateway timer is removed, and its MultiTimer is
        // dropped only once no other gateway's timer remains in it.
        if (result == 1) {
            Timer timer = getTimer(uuid, timerId);
            if (timer == null) return;
            MultiTimer mTimer = timer.getMultiTimer();
            mTimer.getTimers().remove(timer);
            if (mTimer.getTimers().isEmpty()) {
                getTimers().remove(mTimer);
            }
            EventMessage eventMessage = new EventMessage("TIMER_CHANGE");
            EventBus.getDefault().post(eventMessage);
            // The requesting user sees a success toast, while any other user is told that the
            // timer list was updated.
            ToastManager.showToast(userId == UserManager.getCurrentUserId() ? R.string.delete_timer_success : R.string.timer_list_updated);

        } else {
            // Failures are shown only to the user who asked.
            if (userId == UserManager.getCurrentUserId()) {
                ToastManager.showToast(R.string.delete_timer_fail);
            }
        }

    }

    /**
     * 添加定时器完成
     *
     * @param result       添加结果
     * @param userId       用户id
     */
    public static void onAddTimer(int result, int userId) {
        // The requesting user sees success or failure, while other users hear only of a successful
        // change.
        if (userId == UserManager.getCurrentUserId()) {
            ToastManager.showToast(result == 1 ? R.string.add_timer_success : R.string.add_timer_fail);
        } else {
            if (result == 1) {
                ToastManager.showToast(R.string.timer_list_updated);
            }
        }
    }

    /**
     * 编辑定时器完成
     *
     * @param result       编辑结果
     * @param userId       用户id
     */
    public static void onEditTimer(int result, int userId) {
        if (userId == UserManager.getCurrentUserId()) {
            // For the requesting user only failure (-1) is toasted. Result 1 shows the
            // list-updated toast to everyone, the requester included.
            if (result == -1) {
                ToastManager.showToast(R.string.edit_timer_fail);
            }
        }
        if (result == 1) {
            ToastManager.showToast(R.string.timer_list_updated);
        }
    }

    /**
     * 判断定时器中的网关是否在线
     *
     * @param multiTimer 定时器
     * @return true：在线，false：不在线
     */
    public static boolean isTimerGatewayOnline(MultiTimer multiTimer){
        // Returns false as soon as one known gateway reports online 0. A gateway that is not found
        // does not count as offline, and an empty group yields true.
        for (Timer timer : multiTimer.getTimers()) {
            Gateway gateway = GatewayManager.getGateway(timer.getUuid());
            if (gateway != null && gateway.getOnline() == 0)
                return false;
        }
        return true;
    }

    /**
     * 获取正在编辑的定时器
     */
    public static MultiTimer getEditTimer() {
        // Returns the first group whose edit flag is set, or null.
        for (MultiTimer multiTimer : getTimers()) {
            if (multiTimer.isEdit())
                return multiTimer;
        }
        return null;
    }
}

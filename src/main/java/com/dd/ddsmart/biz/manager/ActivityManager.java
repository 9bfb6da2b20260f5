/*
 * Keeps static lists of live screens so any code can reach the current one, close groups of them
 * by class, or send the user to login. The BaseActivity list's order carries meaning:
 * getCurrentActivity treats its last element as the screen on top. The class has no add or remove
 * method for that list, so it is filled and emptied through the reference getActivities returns. A
 * second list of plain Activity objects tracks camera set-up screens and has its own add, finish
 * and clear methods.
 */
package com.dd.ddsmart.biz.manager;

import android.app.Activity;
import android.content.Intent;

import com.dd.ddsmart.activity.BaseActivity;
import com.dd.ddsmart.activity.CameraManageDetailActivity;
import com.dd.ddsmart.activity.CameraManageListActivity;
import com.dd.ddsmart.activity.DeviceDetailActivity;
import com.dd.ddsmart.activity.GatewayDetailActivity;
import com.dd.ddsmart.activity.IrDeviceManageActivity;
import com.dd.ddsmart.activity.IrRemoteManageActivity;
import com.dd.ddsmart.activity.LoginActivity;
import com.dd.ddsmart.activity.ManageAllActivity;
import com.dd.ddsmart.activity.ManageDeviceActivity;
import com.dd.ddsmart.activity.ManageGatewayActivity;
import com.dd.ddsmart.activity.RoomManageActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * activity栈管理
 */

public class ActivityManager {
    /**
     * Ordered oldest first, so the last entry is the current screen; the finish methods below call
     * finish() but never remove entries here.
     */
    private static List<BaseActivity> activities = Collections.synchronizedList(new ArrayList<BaseActivity>());
    /**
     * Filled only by addCameraWaveActivity and emptied only by clearCameraWaveActivtiy.
     */
    private static List<Activity> hxCameraActivities = Collections.synchronizedList(new ArrayList<Activity>());

    /**
     * Returns the shared list itself, so changes by the caller are seen by every method here.
     */
    public static List<BaseActivity> getActivities() {
        return activities;
    }

    /**
     * 关闭所有activity
     */
    public static void finishAllActivity() {
        // The broadcast goes out before any screen is finished, and the first list entry serves as
        // the Context that sends it; with an empty list nothing is sent.
        Intent intent=new Intent();
        intent.setAction("cn.garlefen.eagleking_logo_out");
        if (activities.size()>0){
            if (activities.get(0)!=null) activities.get(0).sendBroadcast(intent);
        }
        // Each entry stays in the list after finish(), since this loop only calls finish().
        for (BaseActivity activity : activities) {
            if (activity!=null) activity.finish();
        }
    }

    /**
     * 跳转到登录界面
     */
    public static void toLoginActivity(String clearIP) {
        // The top screen is both the Context of the Intent and the one that starts it; clearIP
        // travels under the extra key "ip".
        Intent intent=new Intent(getCurrentActivity(),LoginActivity.class);
        intent.putExtra("ip",clearIP);
        getCurrentActivity().startActivity(intent);
    }

    /**
     * 清空栈除指定以外的activity
     */
    public static void finishAllExcSomeActivity(Class<?>... clazzes){
        // Matching uses the exact class name, so a subclass of an excluded class is still
        // finished; called with no classes, it finishes every entry.
        for (BaseActivity activity : activities) {
            boolean excluded = false;
            for (Class<?> clazz : clazzes) {
                if (activity.getClass().getName().equals(clazz.getName())){
                    excluded = true;
                }
            }
            if (!excluded) {
                activity.finish();
            }
        }
    }

    /**
     * 获取当前Activity（即堆栈中最后一个压栈的Activity）
     */
    public static BaseActivity getCurrentActivity(){
        // An empty list gives null rather than an exception, and callers must handle it.
        if (activities.isEmpty()){
            return null;
        }
        return activities.get(activities.size() - 1);
    }


    /**
     * Finishes every entry whose exact class is one of the ten management or detail screens listed
     * below; size() is re-read on each pass of the index loop.
     */
    public static void exitManageActivity() {
        for (int i = 0; i < getActivities().size(); i++) {
            BaseActivity activityLast = getActivities().get(i);
            if (activityLast.getClass().getName().equals(ManageGatewayActivity.class.getName())
                    || activityLast.getClass().getName().equals(ManageDeviceActivity.class.getName())
                    || activityLast.getClass().getName().equals(ManageAllActivity.class.getName())
                    || activityLast.getClass().getName().equals(CameraManageListActivity.class.getName())
                    || activityLast.getClass().getName().equals(CameraManageDetailActivity.class.getName())
                    || activityLast.getClass().getName().equals(GatewayDetailActivity.class.getName())
                    || activityLast.getClass().getName().equals(DeviceDetailActivity.class.getName())
                    || activityLast.getClass().getName().equals(RoomManageActivity.class.getName())
                    || activityLast.getClass().getName().equals(IrRemoteManageActivity.class.getName())
                    || activityLast.getClass().getName().equals(IrDeviceManageActivity.class.getName())) {
                activityLast.finish();
            }
        }
    }

    /**
     * Finishes every LoginActivity in the list, not just the first one found.
     */
    public static void exitLoginActivity() {
        for (int i = 0; i < getActivities().size(); i++) {
            BaseActivity activityLast = getActivities().get(i);
            if (activityLast.getClass().getName().equals(LoginActivity.class.getName())) {
                activityLast.finish();

            }
        }
    }


    public static void addCameraWaveActivity(Activity activity) {
        // No duplicate check, so adding the same screen twice stores it twice.
        hxCameraActivities.add(activity);
    }

    public static void finishCameraWaveActivity(Class<?>... clazzes) {
        // Only screens whose exact class matches one of the arguments are finished, and they stay
        // in the list.
        for (Activity activity : hxCameraActivities) {
            for (Class<?> clazz : clazzes) {
                if (activity.getClass().getName().equals(clazz.getName())) {
                    activity.finish();
                }
            }
        }
    }

    public static void clearCameraWaveActivtiy() {
        for (Activity activity : hxCameraActivities) {
            // Screens already finishing are skipped, then the list is emptied so later calls start
            // fresh.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        hxCameraActivities.clear();
    }
}

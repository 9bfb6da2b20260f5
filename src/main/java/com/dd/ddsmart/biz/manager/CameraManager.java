/*
 * Keeps a static registry of two camera kinds, JwCamera (driven through P2PHandler) and HxCamera,
 * and links each camera to its room. resolveCamera rebuilds the registry and every room's camera
 * list from a server list, connects HxCamera devices, and asks P2PHandler for the status of
 * JwCamera devices. Lookups, the per-room filter and alarm image download all scan this list.
 * getDownloadDir picks external storage or the current screen's cache folder for saved alarm
 * images.
 */
package com.dd.ddsmart.biz.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.dd.ddsmart.App;
import com.dd.ddsmart.biz.LogUtil;
import com.dd.ddsmart.model.Camera;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.model.JwCamera;
import com.dd.ddsmart.model.Room;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 摄像头管理类
 */

public class CameraManager {
    /**
     * Typed Object because it holds both camera classes; resolveCamera adds no other kind.
     */
    private static List<Object> cameras = Collections.synchronizedList(new ArrayList<Object>());
    private static Object currentCamera;
    private static Object currentManageCamera;
    /**
     * Starts at -1; this class never reads or writes it afterwards.
     */
    public static int SD_Status=-1;
    public static boolean monitorVisible;

    public static List<Object> getCameras() {
        return cameras;
    }

    /**
     * Builds a new list on each call. Cameras without a room are skipped, and so is everything
     * when no room is current. The contains check keeps out duplicates.
     */
    public static List<Object> getCurrentRoomCameras(){
        List<Object> cams=new ArrayList<>();
        Room currentRoom = RoomManager.getCurrentRoom();
        for (Object camera : cameras) {
            if (camera instanceof HxCamera){
                HxCamera hxCamera= (HxCamera) camera;
                if (hxCamera.getRoom()==null||currentRoom==null){
                    continue;
                }
                if (hxCamera.getRoom().getId()==currentRoom.getId()&&!cams.contains(camera)){
                    cams.add(camera);
                }
            }else if (camera instanceof JwCamera){
                JwCamera jwCamera= (JwCamera) camera;
                if (jwCamera.getRoom()==null||currentRoom==null){
                    continue;
                }
                if (jwCamera.getRoom().getId()==currentRoom.getId()&&!cams.contains(camera)){
                    cams.add(camera);
                }
            }
        }
        return cams;
    }

    public static Object getCurrentCamera() {
        return currentCamera;
    }

    public static void setCurrentCamera(Object currentCamera) {
        CameraManager.currentCamera = currentCamera;
    }

    public static Object getCurrentManageCamera() {
        return currentManageCamera;
    }

    public static void setCurrentManageCamera(Object currentManageCamera) {
        CameraManager.currentManageCamera = currentManageCamera;
    }

    public static void resolveCamera(List<Camera> items) {
        // Clears the registry and every room's camera list first, so each call replaces the whole
        // set.
        cameras.clear();
        for (Room room : RoomManager.getRooms()) room.getCameras().clear();
        List<String> ids = new ArrayList<>();
        for (Camera camera : items) {
            switch (camera.getType()) {
                // Type 1 becomes a JwCamera, and its ID is collected for the status query below.
                case 1:
                    JwCamera jwCamera = new JwCamera(camera.getCameraId(), camera.getName(), camera.getPassword());
                    jwCamera.setRoomId(camera.getRoomId());
                    ids.add(jwCamera.getCameraId());
                    putCamera2Room(jwCamera);
                    cameras.add(jwCamera);
                    continue;
                // Type 3 becomes an HxCamera and is connected here only while its connect state is
                // 0; any other type is dropped.
                case 3:
                    HxCamera hxCamera = new HxCamera(App.getApp(), camera.getCameraId(), camera.getName(), camera.getPassword());
                    hxCamera.setRoomId(camera.getRoomId());
                    putCamera2Room(hxCamera);
                    if (hxCamera.getConnectState() == 0)
                        hxCamera.connect();
                    cameras.add(hxCamera);
                    continue;
                default:
                    continue;
            }

        }

        // The batch status query covers only JwCamera IDs and runs only if at least one exists.
        if (!ids.isEmpty()) {
            String[] strings = ids.toArray(new String[ids.size()]);
            P2PHandler.getInstance().getFriendStatus(strings, 1);
        }
    }

    /**
     * 所有摄像头放进房间
     */
    private static void putCamera2Room(Object o) {
        if (o instanceof HxCamera) {
            HxCamera hxCamera = (HxCamera) o;
            Room room = RoomManager.getRoom(hxCamera.getRoomId());
            if (room != null && !room.addCamera(hxCamera)) {
                room.getCameras().add(hxCamera);
                hxCamera.setRoom(room);
            }
        } else if (o instanceof JwCamera) {
            JwCamera jwCamera = (JwCamera) o;
            Room room = RoomManager.getRoom(jwCamera.getRoomId());
            if (room != null && !room.addCamera(jwCamera)) {
                room.getCameras().add(jwCamera);
                jwCamera.setRoom(room);
            }
        }
    }

    /**
     * 根据ID 获取摄像头
     */
    public static Object findCameraById(String cameraId) {
        // Null or empty IDs return null at once, before the scan.
        if (TextUtils.isEmpty(cameraId)) {
            return null;
        }
        for (Object o : cameras) {
            if (o instanceof HxCamera) {
                HxCamera hxCamera = (HxCamera) o;
                if (hxCamera.getCameraId().equals(cameraId)) {
                    return o;
                }
            } else if (o instanceof JwCamera && ((JwCamera) o).getCameraId().equals(cameraId)) {
                return o;
            }
        }
        return null;
    }

    /**
     * 下载告警图片
     *
     * @param cameraId  id
     * @param rawAlarm  告警信息
     * @param alarmType 告警类型
     */
    public static boolean getAlarmImage(String cameraId, String rawAlarm, String alarmType) {
        // Only JwCamera entries are checked. The password goes through EntryPassword first, and
        // the image is saved as <download dir>/<alarmType>.jpg. true means the call was made; the
        // native return code is only logged. false means no JwCamera has that ID.
        for (Object o : cameras) {
            if (o instanceof JwCamera) {
                JwCamera jwCamera = (JwCamera) o;
                if (jwCamera.getCameraId().equals(cameraId)) {
                    String entryPassword = P2PHandler.getInstance().EntryPassword(jwCamera.getPassword());
                    int allarmImage = P2PHandler.getInstance().GetAllarmImage(cameraId, entryPassword, rawAlarm, getDownloadDir()+getImageName(alarmType));
                    LogUtil.d(Integer.valueOf(allarmImage));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Searches JwCamera entries only, so an HxCamera with the same ID gives null.
     */
    public static JwCamera getCamera(String cameraId) {
        for (Object o : cameras) {
            if (o instanceof JwCamera) {
                JwCamera jwCamera = (JwCamera) o;
                if (jwCamera.getCameraId().equals(cameraId)) {
                    return jwCamera;
                }
            }
        }
        return null;
    }

    public static String getDownloadDir() {
        String downloadDir="";
        // With external storage mounted, the path is <external>/ddzn/AlarmImage; otherwise it is
        // <current screen cache>/ddzn/AlarmImage. The parent folder is made first because mkdir
        // creates one level at a time.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String ddznFolder = Environment.getExternalStorageDirectory().getPath() + "/ddzn";
            File file = new File(ddznFolder);
            if (!file.exists()) file.mkdir();
            downloadDir = ddznFolder + "/" + "AlarmImage";
            File alarmFile = new File(downloadDir);
            if (!alarmFile.exists()) alarmFile.mkdir();
        }else{
            // With no current screen there is no cache dir to use, so an empty string is returned.
            if (ActivityManager.getCurrentActivity()==null) return downloadDir;
            String ddznFolder = ActivityManager.getCurrentActivity().getCacheDir().getAbsolutePath() + "/ddzn";
            File file = new File(ddznFolder);
            if (!file.exists()) file.mkdir();
            downloadDir = ddznFolder + "/" + "AlarmImage";
            File alarmFile = new File(downloadDir);
            if (!alarmFile.exists()) alarmFile.mkdir();
        }
        return downloadDir;
    }

    private static String getImageName(String alarmType) {
        return "/"+alarmType+".jpg";
    }

    /**
     * Builds eight characters, each chosen by a coin flip: a lowercase letter (97 is 'a' in ASCII,
     * plus 0–25) or a digit 0–9, all drawn from SecureRandom.
     */
    public static String getRandomPassword() {
        String password = "";
        Random random = new SecureRandom();
        for (int i = 0; i < 8; i++) {
            int nextrandom = random.nextInt(2);
            String flag = (nextrandom % 2 == 0) ? "char" : "num";
            if ("char".equalsIgnoreCase(flag)) {
                password += (char) (random.nextInt(26) + 97);
            } else if ("num".equalsIgnoreCase(flag)) {
                password += String.valueOf(random.nextInt(10));
            }
        }
        return password;
    }
}

/*
 * Holds the rooms of the current family as a static in-memory list together with a selected
 * current room, and rebuilds that list from a server JSON reply. Lookups by id, name or index
 * return fallback values (null, -1 or 0) when nothing matches. Name checks report room, IR device
 * and camera names already in use, and preset room names are offered only when no existing room
 * has them. After each rebuild the current room is selected again by id, because the list then
 * holds new Room objects.
 */
package com.dd.ddsmart.biz.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dd.ddsmart.R;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.Camera;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.JwCamera;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.model.RoomAdd;
import com.dd.ddsmart.model.WifiDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomManager {
    private static List<Room> rooms = Collections.synchronizedList(new ArrayList<Room>());
    private static Room currentRoom;

    public static List<Room> getRooms() {
        return rooms;
    }

    /**
     * Gives the first matching position, or 0 when no id matches; getRoomIndexById does the same,
     * so an unknown id selects the first position.
     */
    public static int getRoomPositionById(int id) {
        for (int i = 0; i < getRooms().size(); i++) {
            if (id == getRooms().get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

    public static List<String> getRoomNames() {
        List<String> roomNames = new ArrayList<>();
        for (Room room : getRooms()) {
            roomNames.add(room.getName());
        }
        return roomNames;
    }

    public static Room getRoomById(int id) {
        for (int i = 0; i < getRooms().size(); i++) {
            Room room = getRooms().get(i);
            if (id == room.getId()) {
                return room;
            }
        }
        return null;
    }

    /**
     * -1 marks no match, both for an empty list and for a name that equals no room's name.
     */
    public static int getRoomIdByName(String name) {
        if (rooms.isEmpty()) return -1;
        for (Room r : rooms) {
            if (r.getName().equals(name)) {
                return r.getId();
            }
        }
        return -1;
    }

    public static int getRoomIndexById(int roomId) {
        for (int i = 0; i < getRooms().size(); i++) {
            if (getRooms().get(i).getId() == roomId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * An empty list and a position past the end both give 0.
     */
    public static int getRoomIdByIndex(int pos) {
        if (rooms.isEmpty()) return 0;
        if (rooms.size() - 1 < pos) {
            return 0;
        }
        return rooms.get(pos).getId();
    }

    /**
     * True means the name is free. An unknown room id counts as free, and only that one room is
     * searched, while the one-argument form below searches every room.
     */
    public static boolean irDeviceNameValid(String name, int roomId) {
        Room room = getRoomById(roomId);
        if (room == null) return true;
        IrDevice ir = room.findIrDevice(name);
        return ir == null ? true : false;
    }

    public static boolean irDeviceNameValid(String name) {
        for (Room r : rooms) {
            if (r.findIrDevice(name) != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty or null name is reported as already used, so callers reject it. Otherwise an exact,
     * case-sensitive match returns true.
     */
    public static boolean isSameNameInFamily(List<Room> rooms, String roomName) {
        if (TextUtils.isEmpty(roomName)) return true;
        for (Room r : rooms) {
            if (roomName.equals(r.getName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSameNameInFamily(String roomName) {
        if (TextUtils.isEmpty(roomName)) return true;
        for (Room r : rooms) {
            if (roomName.equals(r.getName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean cameraNameValid(String name, int roomId) {
        Room room = getRoomById(roomId);
        if (room == null) return true;
        return room.findCamera(name) == null ? true : false;
    }

    public static Room getRoom(int roomId) {
        for (Room r : rooms) {
            if (r.getId() == roomId) {
                return r;
            }
        }
        return null;
    }

    /**
     * Without a current family or with no rooms, the selection is cleared. Only the room with this
     * id gets its current flag. If none matches, every flag becomes false while currentRoom keeps
     * its earlier value.
     */
    public static synchronized void setCurrentRoom(int id) {
        if (FamilyManager.getCurrentFamily() == null) {
            currentRoom = null;
            return;
        }
        if (getRooms().isEmpty()) {
            currentRoom = null;
            return;
        }
        for (Room r : getRooms()) {
            if (r.getId() == id) {
                r.setCurrent(true);
                currentRoom = r;
            } else {
                r.setCurrent(false);
            }
        }
    }

    public static void clearCurrentRoom() {
        currentRoom = null;
    }

    /**
     * The fallback to the first room is not stored, so currentRoom can stay null; null comes back
     * only when the list is empty.
     */
    public static Room getCurrentRoom() {
        if (currentRoom == null && !getRooms().isEmpty()) {
            return getRooms().get(0);
        }
        return currentRoom;
    }

    public static boolean roomHasDevice(Room room) {
        return room != null && (room.getDevices().size() > 0 || room.getIrDevices().size() > 0 || room.getWifiDevices().size() > 0 || room.getCameras().size() > 0);
    }

    /**
     * Replaces the list with the given rooms. For each device, IR device and Wi-Fi device it
     * stores in SPManager the id of its room, and devices also get their position, keyed by mac
     * and device index.
     */
    @Deprecated
    public static void resolveGetRoomResult(List<Room> rooms) {
        for (Room r : getRooms()) {
            r.clearDevice();
        }

        getRooms().clear();
        getRooms().addAll(rooms);

        for (Room room : rooms) {
            for (BaseDevice dev : room.getDevices()) {
                SPManager.setDeviceRoomId(dev.getMac(), dev.getDevIndex(), room.getId());
                SPManager.setDeviceRoomPosition(dev.getMac(), dev.getDevIndex(), room.getId(), dev.getPosition());
            }
            for (Object obj : room.getCameras()) {
                if (obj instanceof HxCamera) {
                    HxCamera camera = (HxCamera) obj;
                }
                if (obj instanceof Camera) {
                    Camera camera = (Camera) obj;
                }
            }
            for (IrDevice ir : room.getIrDevices()) {
                SPManager.setYKRoomId(ir.getId(), room.getId());
            }
            for (WifiDevice wifi : room.getWifiDevices()) {
                SPManager.setWifiEquipmentRoomId(wifi.getId(), room.getId());
            }
        }

        // Keeps the previous current room id if it is still listed, otherwise uses the first room.
        Room room = getCurrentRoom() == null || getRoomById(getCurrentRoom().getId()) == null ? rooms.get(0) : getCurrentRoom();
        RoomManager.setCurrentRoom(room.getId());
    }

    /**
     * Devices of the old rooms are cleared and the list emptied before parsing. If parsing fails
     * partway, the rooms added before the failure remain.
     */
    public static void resolveGetRoomResult(JSONObject rooms) {
        for (Room room : getRooms()) {
            room.clearDevice();
        }
        getRooms().clear();
        try {
            JSONArray roomArray = rooms.getJSONArray("data");

            if (roomArray != null) {
                for (int i = 0; i < roomArray.length(); i++) {
                    JSONObject jsonRoom = roomArray.getJSONObject(i);
                    Room room = new Room(jsonRoom.getInt("id"), jsonRoom.getString("room_name"), jsonRoom.getInt("is_main"));
                    getRooms().add(room);
                    // Re-selecting by id after each add moves currentRoom onto the newly built
                    // Room object once a room with its id has been added; until then it points at
                    // the old object.
                    if (RoomManager.rooms.size() > 0) {
                        Room currentRoom = getCurrentRoom() == null ? RoomManager.rooms.get(0) : getCurrentRoom();
                        RoomManager.setCurrentRoom(currentRoom.getId());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the old current room's id is missing from the new list, the first room is chosen.
        // With no rooms, -1 is passed and setCurrentRoom clears the selection.
        if (RoomManager.currentRoom != null && getRoomById(RoomManager.currentRoom.getId()) == null) {
            RoomManager.setCurrentRoom(getRooms().isEmpty() ? -1 : getRooms().get(0).getId());
        }
    }

    /**
     * Nine preset room names from string resources, in fixed order, offered as candidates for a
     * new room.
     */
    public static List<RoomAdd> generateRoomAddData(Context context) {
        List<RoomAdd> roomAdds = new ArrayList<>();
        roomAdds.add(new RoomAdd(context.getResources().getString(R.string.family_manage_add_bed)));
        roomAdds.add(new RoomAdd(context.getResources().getString(R.string.family_manage_add_sbed)));
        roomAdds.add(new RoomAdd(context.getResources().getString(R.string.family_manage_add_din)));
        roomAdds.add(new RoomAdd(context.getResources().getString(R.string.family_manage_add_study)));
        roomAdds.add(new RoomAdd(context.getResources().getString(R.string.family_manage_add_vestibule)));
        roomAdds.add(new RoomAdd(context.getResources().getString(R.string.family_manage_add_balcony)));
        roomAdds.add(new RoomAdd(context.getResources().getString(R.string.family_manage_add_kitchen)));
        roomAdds.add(new RoomAdd(context.getResources().getString(R.string.family_manage_add_children)));
        roomAdds.add(new RoomAdd(context.getResources().getString(R.string.family_manage_add_cloakroom)));
        return roomAdds;
    }

    /**
     * Removes in place every preset whose name exactly equals an existing room name, and returns
     * the same list object.
     */
    public static List<RoomAdd> resolveRoomAddData(List<RoomAdd> roomAdds, List<String> roomNames) {
        Iterator<RoomAdd> it = roomAdds.iterator();
        while (it.hasNext()) {
            RoomAdd roomAdd = it.next();
            for (String name : roomNames) {
                if (roomAdd.getName().equals(name)) {
                    it.remove();
                }
            }
        }
        return roomAdds;
    }

    /**
     * HxCamera and JwCamera entries are matched by id, and the first match across rooms is returned.
     */
    public static Object findCameraById(String cameraId) {
        // The && clauses bind before ||, so each camera matches only through the id of its own
        // type, and other objects in a room's camera list are skipped.
        for (Room room : rooms) {
            for (Object obj : room.getCameras()) {
                if (obj instanceof HxCamera && ((HxCamera) obj).getCameraId().equals(cameraId)
                        || obj instanceof JwCamera && ((JwCamera) obj).getCameraId().equals(cameraId)) {
                    return obj;
                }
            }
        }
        return null;
    }
}

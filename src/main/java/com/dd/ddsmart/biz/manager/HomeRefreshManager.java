/*
 * Keeps one registered entry per room, holding that room's device adapter, list view and
 * empty-state view, in a shared synchronized list. add registers or updates an entry and clear
 * drops a room's entries. refreshData shows either the device list or the empty view for matching
 * rooms. Rooms are matched by id, so a room must be added before refreshData has anything to
 * update for it.
 */
package com.dd.ddsmart.biz.manager;

import android.view.View;

import com.dd.ddsmart.model.HomeRefresh;
import com.dd.ddsmart.model.Room;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HomeRefreshManager {
    private static List<HomeRefresh> refreshes = Collections.synchronizedList(new ArrayList<HomeRefresh>());

    public static List<HomeRefresh> getRefreshes() {
        return refreshes;
    }

    //这里add之前要先确认皆【房间】是否已经存在
    public static void add(HomeRefresh homeRefresh){
        // Looks for an entry with the same room id and copies the adapter, views and room into it,
        // so the room keeps one entry at its old position. Only when no match is found is the new
        // entry appended.
        Iterator<HomeRefresh> iterator = refreshes.iterator();
        while (iterator.hasNext()){
            HomeRefresh refresh = iterator.next();
            // A null room on any entry scanned before a match ends the search, so the new entry is
            // appended even if a later entry has the same room. A null argument is never added.
            if (refresh.getRoom()== null || homeRefresh == null || homeRefresh.getRoom()== null){
                break;
            }
            if (refresh.getRoom().getId() == homeRefresh.getRoom().getId()){
                refresh.setDeviceAdapter(homeRefresh.getDeviceAdapter());
                refresh.setNoDevice(homeRefresh.getNoDevice());
                refresh.setRecyclerView(homeRefresh.getRecyclerView());
                refresh.setRoom(homeRefresh.getRoom());
                homeRefresh = null;
                break;
            }
        }

        if (homeRefresh != null){
            refreshes.add(homeRefresh);
        }
    }

    /**
     * Removes every entry whose room id matches, through the iterator so that removal during the
     * walk is allowed.
     */
    public static void clear(Room room){
        Iterator<HomeRefresh> iterator = refreshes.iterator();
        while (iterator.hasNext()){
            HomeRefresh challenger = iterator.next();
            if (challenger.getRoom().getId()== room.getId()){
                iterator.remove();
            }
        }
    }

    /**
     * For each entry matching the room, RoomManager.roomHasDevice decides whether to show the list
     * and refresh its adapter or to hide the list behind the empty view.
     */
    public static void refreshData(Room room){
        Iterator<HomeRefresh> iterator = refreshes.iterator();
        while (iterator.hasNext()){
            HomeRefresh challenger = iterator.next();
            if (challenger.getRoom().getId() == room.getId()) {
                if (RoomManager.roomHasDevice(room)) {
                    challenger.getRecyclerView().setVisibility(View.VISIBLE);
                    challenger.getNoDevice().setVisibility(View.GONE);
                    challenger.getDeviceAdapter().refreshAdapter(room);
                } else {
                    challenger.getRecyclerView().setVisibility(View.GONE);
                    challenger.getNoDevice().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Checks every room against every entry, so the work grows with the number of rooms times the
     * number of entries.
     */
    public static void refreshData(List<Room> rooms){
        Iterator<Room> iterator = rooms.iterator();
        while (iterator.hasNext()){
            Room room = iterator.next();
            Iterator<HomeRefresh> refreshIterator = refreshes.iterator();
            while (refreshIterator.hasNext()){
                HomeRefresh challenger = refreshIterator.next();
                if (challenger.getRoom().getId() == room.getId()){
                    if (RoomManager.roomHasDevice(room)){
                        challenger.getRecyclerView().setVisibility(View.VISIBLE);
                        challenger.getNoDevice().setVisibility(View.GONE);
                        challenger.getDeviceAdapter().refreshAdapter(room);
                    }
                    else{
                        challenger.getRecyclerView().setVisibility(View.GONE);
                        challenger.getNoDevice().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}

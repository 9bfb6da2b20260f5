/*
 * Builds one pager page per room from RoomManager, each holding a two-column grid of the room's
 * devices or, when the room has none, an empty view. When a page is created, its grid, empty view,
 * DeviceAdapter and room are registered with HomeRefreshManager as a HomeRefresh; when the page is
 * destroyed, its room is passed to HomeRefreshManager.clear. setData reloads the rooms and either
 * rebuilds every page or passes the list to HomeRefreshManager.refreshData. mChildCount and
 * getItemPosition together make the pager drop and recreate its pages after notifyDataSetChanged.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OnViewPagerItemClickListener;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.HomeRefreshManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.HomeRefresh;
import com.dd.ddsmart.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceViewpagerAdapter extends PagerAdapter {
    /**
     * Overwritten by each instantiateItem call, so these fields hold the views of the page created
     * most recently.
     */
    private TextView add_device;
    private RecyclerView dev_list;
    private ConstraintLayout cl_no_device;

    private OnViewPagerItemClickListener onViewPagerItemClickListener;
    private Context context;
    private List<Room> roomList;
    /**
     * Number of getItemPosition calls still to answer with POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    private int mChildCount = 0;

    public DeviceViewpagerAdapter(Context context) {
        this.context = context;
        roomList = new ArrayList<>();
    }

    public void setOnViewPagerItemClickListener(OnViewPagerItemClickListener onViewPagerItemClickListener) {
        this.onViewPagerItemClickListener = onViewPagerItemClickListener;
    }

    @Override
    public int getCount() {
        // With no rooms the pager still shows one page, which instantiateItem leaves as the bare
        // inflated layout.
        return roomList.size() == 0 ? 1 : roomList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.device_viewpager,null);
        dev_list = view.findViewById(R.id.dev_list);
        cl_no_device = view.findViewById(R.id.cl_no_device);
        add_device = view.findViewById(R.id.add_device);
        if(roomList.size()>0){
            Room room = roomList.get(position);

            if (RoomManager.roomHasDevice(room)) {
                dev_list.setVisibility(View.VISIBLE);
                cl_no_device.setVisibility(View.GONE);
            } else {
                dev_list.setVisibility(View.GONE);
                cl_no_device.setVisibility(View.VISIBLE);
                // The empty view shows its add-device button only when FamilyManager.isMaster is
                // true.
                if (FamilyManager.isMaster()) {
                    add_device.setVisibility(View.VISIBLE);
                } else {
                    add_device.setVisibility(View.GONE);
                }
            }

            GridLayoutManager layoutManager = new GridLayoutManager(context,2);
            DeviceAdapter adapter = new DeviceAdapter(
                    context,
                    room.getAvailableDevices(),
                    room.getIrDevices(),
                    room.getWifiDevices(),
                    room.getCameras()
            );
            dev_list.setLayoutManager(layoutManager);
            dev_list.setAdapter(adapter);
            // The page index is captured together with the tapped device and its grid index, so
            // the listener gets room page and row: (item, 2, 5) is the sixth device on the third
            // room.
            adapter.setOnDeviceItemClickListener((item,childPosition) ->{
                onViewPagerItemClickListener.onItemClick(item,position,childPosition);
            } );

            // Tapping add-device posts a SHOW_PLUS_MENU EventMessage on the default EventBus
            // instead of calling the page listener.
            add_device.setOnClickListener(v -> EventBus.getDefault().post(new EventMessage("SHOW_PLUS_MENU")));

            HomeRefresh homeRefresh = new HomeRefresh();
            homeRefresh.setRecyclerView(dev_list);
            homeRefresh.setNoDevice(cl_no_device);
            homeRefresh.setDeviceAdapter(adapter);
            homeRefresh.setRoom(room);
            HomeRefreshManager.add(homeRefresh);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // After setData shrinks roomList, the pager can still destroy a page whose index no longer
        // exists; returning early avoids an out-of-range get.
        if(position >= roomList.size()) {
            return;
        }
        HomeRefreshManager.clear(roomList.get(position));
    }

    @Override
    public void notifyDataSetChanged() {
        // Records the page count so that the next that many getItemPosition calls return
        // POSITION_NONE: with 3 rooms, the first three calls after this return POSITION_NONE and
        // later ones fall through to the default.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy the page and call instantiateItem again, which is
        // how pages pick up changed rooms.
        if (mChildCount > 0) {
            mChildCount --;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void setData(boolean isAddOrDeleteRoom) {
        roomList.clear();
        roomList.addAll(RoomManager.getRooms());
        if(isAddOrDeleteRoom){
            // Adding or deleting a room clears every registered HomeRefresh and rebuilds all
            // pages, which register themselves again; otherwise the pages stay and
            // HomeRefreshManager is given the new list.
            HomeRefreshManager.getRefreshes().clear();
            notifyDataSetChanged();
        } else{
            HomeRefreshManager.refreshData(roomList);
        }
    }

}

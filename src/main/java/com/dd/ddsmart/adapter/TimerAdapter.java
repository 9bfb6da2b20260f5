/*
 * Lists grouped timers and lets family masters or admins toggle, edit or delete them; each
 * MultiTimer is drawn from its first Timer. Binding picks the icon and name from that first
 * timer's target: a scene, a device, an IR device or an air conditioner. Touching the switch sends
 * an MQTT edit with the flipped status for every timer in the group. Clicking a row opens a bottom
 * menu that leads to the edit screen or to a delete confirmation. Users without either role get
 * showPermissionDialogAdmin, which subclasses supply. The adapter keeps its own copy of the list
 * and replaces it through notifyDataSetChanged(List).
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.AddTimerActivity;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.LinkageManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.biz.manager.TimerManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.MultiTimer;
import com.dd.ddsmart.model.Timer;
import com.dd.ddsmart.widget.MAlertDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class TimerAdapter extends RecyclerView.Adapter<TimerAdapter.ViewHolder> {

    /**
     * This is a private copy of the caller's list, so later changes to the caller's list show only
     * after they are passed to notifyDataSetChanged(List).
     */
    private List<MultiTimer> timers;
    private Context context;

    public TimerAdapter(Context context,List<MultiTimer> timers) {
        this.context = context;
        this.timers = new ArrayList<>();
        this.timers.addAll(timers);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MultiTimer multiTimer = timers.get(position);
        List<Timer> list = multiTimer.getTimers();
        // Each group must hold at least one timer, since get(0) on an empty group throws.
        Timer firstTimer = list.get(0);

        // recycled holders may have hidden the switch for a missing device
        holder.swTimer.setVisibility(View.VISIBLE);

        // Only the first target found is used, checked in this order. If none is set, the icon and
        // name keep whatever the recycled holder showed before.
        if(firstTimer.getScene() != null){
            holder.ivTimer.setImageResource(SceneManager.getScenePic(firstTimer.getScene().getMultiScene().getPic()));
            holder.tvTimerName.setText(firstTimer.getScene().getMultiScene().getName());
        }else if(firstTimer.getDeviceOperate() != null){
            BaseDevice device = firstTimer.getDeviceOperate().getDevice();
            holder.ivTimer.setImageResource(DeviceManager.getDevSrc(device.getType(),device.getDevIndex()));
            // A null name marks the device as no longer existing, so the row shows a placeholder
            // text and hides the switch.
            if(device.getName() == null){
                holder.swTimer.setVisibility(View.INVISIBLE);
                holder.tvTimerName.setText(R.string.device_not_exist);
            }else{
                holder.tvTimerName.setText(LinkageManager.getExecuteName(context, firstTimer.getDeviceOperate()));
            }
        }else if(firstTimer.getIrDeviceOperate() != null){
            IrDevice irDevice = firstTimer.getIrDeviceOperate().getIrDevice();
            holder.ivTimer.setImageResource(IrDeviceManager.getDevSrc(irDevice.getType()));
            if(irDevice.getName() == null){
                holder.swTimer.setVisibility(View.GONE);
                holder.tvTimerName.setText(R.string.device_not_exist);
            }else{
                holder.tvTimerName.setText(LinkageManager.getExecuteName(context, firstTimer.getIrDeviceOperate()));
            }
        }else if(firstTimer.getAirConditDeviceOperate() != null){
            AirConditBean.DataBean.AirConditionerInsideListBean bean = firstTimer.getAirConditDeviceOperate().getAirConditionerInsideListBean();
            holder.ivTimer.setImageResource(R.mipmap.list_air_conditioner);
            if(bean.getName() == null){
                holder.swTimer.setVisibility(View.GONE);
                holder.tvTimerName.setText(R.string.device_not_exist);
            }else{
                holder.tvTimerName.setText(LinkageManager.getExecuteName(context, firstTimer.getAirConditDeviceOperate()));
            }
        }
        holder.tvTime.setText(multiTimer.getExecuteTime());
        holder.tvRepeatDay.setText(LinkageManager.getLinkageDay(context,multiTimer.getRepeat()));

        // Status 1 shows as on; any other value shows as off.
        holder.swTimer.setChecked(multiTimer.getStatus() == 1?true:false);

        // Returning true consumes every touch, so the switch never toggles itself; its checked
        // state changes only when the row is bound again. Acting only on ACTION_DOWN makes one
        // gesture send one set of requests.
        holder.swTimer.setOnTouchListener((v,e)->{

            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if(FamilyManager.isMaster() || FamilyManager.isAdmin()) {
                    // Requests go out only while the group's gateway is reported online; otherwise
                    // a toast is shown and nothing is sent.
                    boolean timerGatewayState = TimerManager.isTimerGatewayOnline(multiTimer);

                    if(timerGatewayState) {
                        editTimer(multiTimer);
                    }else{
                        ToastManager.showToast(R.string.gateway_offline);
                    }
                }else {
                    showPermissionDialogAdmin();
                }
            }
            return true;
        });
        // The row click listener in ViewHolder reads this tag back to find which group was tapped.
        holder.itemView.setTag(position);
    }

    /**
     * The menu sits at the bottom of the screen and closes on an outside tap. Each option closes
     * it before acting.
     */
    private void showTimerMenu(MultiTimer multiTimer){
        View menuView = LayoutInflater.from(context).inflate(R.layout.timer_menu,null);

        MAlertDialog menuDialog = new MAlertDialog.Builder(context)
                .setContentView(menuView)
                .setIsCorner(false)
                .setCanceledOnTouchOutside(true)
                .create().setGravity(Gravity.BOTTOM);
        menuDialog.show();

        TextView tvDeleteTimer = (TextView) menuView.findViewById(R.id.tvDeleteTimer);
        tvDeleteTimer.setOnClickListener(view->{

            menuDialog.dismiss();
            confirmDeleteTimer(multiTimer);
        });
        TextView tvEditTimer = (TextView) menuView.findViewById(R.id.tvEditTimer);
        tvEditTimer.setOnClickListener(view->{

            menuDialog.dismiss();
            // Clears the edit flag on every other group, so only the chosen group carries it when
            // the edit screen opens.
            for(MultiTimer mTimer : timers){
                if(mTimer != multiTimer){
                    mTimer.setEdit(false);
                }
            }
            multiTimer.setEdit(true);
            Timer timer = multiTimer.getTimers().get(0);
            // editType is 1 for any device target, 2 for a scene, and stays 0 when the first timer
            // has neither.
            int editType = 0;

            if(timer.getDeviceOperate() != null || timer.getIrDeviceOperate() != null
                    || timer.getAirConditDeviceOperate() != null){
                editType = 1;
            }else if(timer.getScene() != null){
                editType = 2;
            }
            AddTimerActivity.startEdit(context,editType);
        });
    }

    private void confirmDeleteTimer(MultiTimer multiTimer){
        MAlertDialog deleteDialog = new MAlertDialog.Builder(context)
                .setTitle(R.string.delete_timer)
                .setMessage(R.string.confirm_delete_timer)
                .setPositiveButton(R.string.confirm,(v,e)->{
                    v.dismiss();
                    // Iterating a copy keeps the loop valid even if the group's own list changes
                    // while timers are deleted. A failure on one timer is logged and the loop
                    // moves on to the rest.
                    for(Timer timer : new ArrayList<>(multiTimer.getTimers())){
                        try {
                            MqttManager.deleteTimer(timer);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel,null)
                .create();
        deleteDialog.show();
    }

    private void editTimer(MultiTimer multiTimer){
        // The new status inverts the group's current one: 0 becomes 1, and 1 or any other value
        // becomes 0. A group at status 1 therefore sends 0 for each of its timers.
        int status = multiTimer.getStatus() == 0?1:0;

        // Every timer in the group gets the same status. A failed request is only logged, and the
        // loop continues.
        for(int i=0;i < multiTimer.getTimers().size();i++){
            Timer timer = multiTimer.getTimers().get(i);
            try {
                MqttManager.editTimer(timer.getUuid(), timer.getId(),status);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return timers.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_timer,parent,false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    /**
     * Sends a delete for every timer of every group, but leaves the local list and the rows
     * untouched. Each group is copied before iteration, and each failure is logged, as in
     * confirmDeleteTimer.
     */
    public void clearTimer() {
        for(MultiTimer mTimer : timers){
            for(Timer timer : new ArrayList<>(mTimer.getTimers())){
                try {
                    MqttManager.deleteTimer(timer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvTimerName;
        TextView tvTime;
        TextView tvRepeatDay;
        Switch swTimer;
        ImageView ivTimer;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTimerName = (TextView) itemView.findViewById(R.id.tvTimerName);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvRepeatDay = (TextView) itemView.findViewById(R.id.tvRepeatDay);
            swTimer = (Switch) itemView.findViewById(R.id.swTimer);
            ivTimer = (ImageView) itemView.findViewById(R.id.ivTimer);

            // Only a master or admin gets the menu. The tag written in onBindViewHolder gives the
            // position, which selects the group.
            itemView.setOnClickListener(view->{
                if(FamilyManager.isMaster() || FamilyManager.isAdmin()) {
                    int position = (int) view.getTag();
                    MultiTimer multiTimer = timers.get(position);
                    showTimerMenu(multiTimer);
                }else {
                    showPermissionDialogAdmin();
                }
            });
        }
    }

    /**
     * Replaces the contents of the private copy instead of keeping the passed list, then redraws
     * all rows.
     */
    public void notifyDataSetChanged(List<MultiTimer> multiTimers){
        timers.clear();
        timers.addAll(multiTimers);
        notifyDataSetChanged();
    }

    /**
     * Called whenever a user who is neither master nor admin tries to toggle a timer or open its
     * menu.
     */
    public abstract void showPermissionDialogAdmin();
}

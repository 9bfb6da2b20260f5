/*
 * Lists automation linkages and lets privileged users open or delete them. Each row shows the
 * name, the day text and either "all day" or a start-end range. Its icon comes from the first
 * linked scene, or else from the device the linkage operates. A tap first checks the family role:
 * users who are neither master nor admin get the subclass's showPermissionDialogAdmin, while
 * others get a bottom sheet to open LinkageDetailActivity or to delete after confirmation. Deletes
 * are only sent through MqttManager; the displayed rows change only when the caller passes a new
 * list to notifyDataSetChanged(List).
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.LinkageDetailActivity;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.LinkageManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.Linkage;
import com.dd.ddsmart.model.Scene;
import com.dd.ddsmart.widget.MAlertDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class LinkageAdapter extends RecyclerView.Adapter<LinkageAdapter.ViewHolder> {

    private Context context;
    /**
     * This is the adapter's own list, filled with addAll by the constructor and
     * notifyDataSetChanged(List), so later changes to the caller's list are not seen.
     */
    private List<Linkage> linkages = new ArrayList<>();

    /**
     * Asks for confirmation before sending the delete. Cancel does nothing, and an exception from
     * MqttManager is printed and swallowed, leaving the row in place.
     */
    private void deleteLinkage(Linkage linkage) {
        new MAlertDialog.Builder(context)
                .setTitle(R.string.confirm_delete_linkage)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            MqttManager.deleteLinkage(linkage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Subclasses decide how to tell a user without master or admin rights that the action is not
     * allowed.
     */
    public abstract void showPermissionDialogAdmin();

    public LinkageAdapter(List<Linkage> list, Context context) {
        linkages.addAll(list);
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_linkage, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Linkage linkage = linkages.get(position);
        holder.tvDay.setVisibility(View.VISIBLE);
        holder.tvTime.setVisibility(View.VISIBLE);
        holder.tvDay.setText(LinkageManager.getLinkageDay(context, linkage.getLinkageDay()));
        holder.tvName.setText(linkage.getName());
        // An allDay value of 1 shows the all-day string; any other value joins the start and end
        // times with a dash, for example "08:00-18:00".
        String time = linkage.getAllDay() == 1 ? context.getString(R.string.all_day) : linkage.getStartTime() + "-" + linkage.getEndTime();
        holder.tvTime.setText(time);
        // The branches are checked in order, so a linkage with both scenes and a device shows the
        // first scene's picture. If none match, ivLinkage keeps whatever image the recycled holder
        // showed last.
        if (linkage.getScenes() != null && !linkage.getScenes().isEmpty()) {
            holder.ivLinkage.setImageResource(SceneManager.getScenePic(linkage.getScenes().get(0).getMultiScene().getPic()));
        } else if (linkage.getOperateDevice() != null) {
            BaseDevice device = linkage.getOperateDevice().getDevice();
            holder.ivLinkage.setImageResource(DeviceManager.getDevSrc(device.getType(), device.getDevIndex()));
            // A null device name is treated as a removed device: the day and time views are hidden
            // and the name becomes the not-exist text.
            if (device.getName() == null) {
                // Views hidden here are made visible again at the start of each bind.
                holder.tvDay.setVisibility(View.GONE);
                holder.tvTime.setVisibility(View.GONE);
                holder.tvName.setText(R.string.device_not_exist);
            }
        } else if (linkage.getIrDeviceOperate() != null) {
            IrDevice irDevice = linkage.getIrDeviceOperate().getIrDevice();
            holder.ivLinkage.setImageResource(IrDeviceManager.getDevSrc(irDevice.getType()));
            if (irDevice.getName() == null) {
                holder.tvDay.setVisibility(View.GONE);
                holder.tvTime.setVisibility(View.GONE);
                holder.tvName.setText(R.string.device_not_exist);
            }
        } else if (linkage.getAirConditDeviceOperate() != null) {
            AirConditBean.DataBean.AirConditionerInsideListBean bean = linkage.getAirConditDeviceOperate().getAirConditionerInsideListBean();
            holder.ivLinkage.setImageResource(R.mipmap.list_air_conditioner);
            if (bean.getName() == null) {
                holder.tvDay.setVisibility(View.GONE);
                holder.tvTime.setVisibility(View.GONE);
                holder.tvName.setText(R.string.device_not_exist);
            }
        }

        holder.itemView.setTag(position);
    }

    /**
     * Sends a delete request for every linkage in the adapter's list. A failure on one is printed
     * and the loop moves on to the rest, and the local list is not emptied here.
     */
    public void clearLinkage() {
        for (Linkage linkage : linkages) {
            try {
                MqttManager.deleteLinkage(linkage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return linkages.size();
    }

    /**
     * Replaces the adapter's list with the contents of the given list and redraws every row.
     */
    public void notifyDataSetChanged(List<Linkage> linkageList) {
        linkages.clear();
        linkages.addAll(linkageList);
        notifyDataSetChanged();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivLinkage;
        TextView tvName;
        TextView tvTime;
        TextView tvDay;


        public ViewHolder(@NonNull View view) {
            super(view);
            ivLinkage = view.findViewById(R.id.ivLinkage);
            tvName = view.findViewById(R.id.tvName);
            tvTime = view.findViewById(R.id.tvTime);
            tvDay = view.findViewById(R.id.tvDay);

            view.setOnClickListener(v -> {
                if (!FamilyManager.isMaster() && !FamilyManager.isAdmin()) {
                    showPermissionDialogAdmin();
                    return;
                }
                // The tag was set in onBindViewHolder, so this is the position at bind time. The
                // linkage is captured here, and both dialog actions act on that object.
                int position = (int) view.getTag();
                Linkage linkage = linkages.get(position);
                View dialogInflate = LayoutInflater.from(context).inflate(R.layout.dialog_linkage_detail, null);
                MAlertDialog dialog = new MAlertDialog.Builder(context)
                        .setContentView(dialogInflate)
                        .setIsCorner(false)
                        .setCanceledOnTouchOutside(true)
                        .create()
                        .setGravity(Gravity.BOTTOM);
                TextView tvCheckLinkage = dialogInflate.findViewById(R.id.tvCheckLinkage);
                TextView tvDeleteLinkage = dialogInflate.findViewById(R.id.tvDeleteLinkage);
                tvCheckLinkage.setOnClickListener(v2->{
                    dialog.dismiss();
                    Intent intent = new Intent(context, LinkageDetailActivity.class);
                    // The detail screen receives the linkage's uuid and id under the keys "uuid"
                    // and "id".
                    intent.putExtra("uuid", linkage.getUuid());
                    intent.putExtra("id", linkage.getId());
                    context.startActivity(intent);
                });
                tvDeleteLinkage.setOnClickListener(v2 -> {
                    dialog.dismiss();
                    deleteLinkage(linkage);
                });

                dialog.show();
            });
        }
    }
}

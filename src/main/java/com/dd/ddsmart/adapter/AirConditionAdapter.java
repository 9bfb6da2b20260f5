/*
 * Lists air conditioners with a running or stopped icon. In operate mode, a tap hands that single
 * unit to AirConditionManager and opens AirConditCentralActivity. In choose mode, taps toggle each
 * unit's choosed flag and collect the unit in chooseAirConditionList, which getAirConditionList
 * later hands to the same manager. A long press in any mode opens AirConditDetailActivity with
 * that unit's id and name. The choosed flag lives on the data items themselves, so the constructor
 * and clearChoose reset it.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.AirConditCentralActivity;
import com.dd.ddsmart.activity.AirConditDetailActivity;
import com.dd.ddsmart.biz.manager.AirConditionManager;
import com.dd.ddsmart.model.AirConditioner;

import java.util.ArrayList;
import java.util.List;

public class AirConditionAdapter extends RecyclerView.Adapter<AirConditionAdapter.AirConditionViewHolder> {
    private Context context;
    public static final int TYPE_OPERATE = 1;
    public static final int TYPE_CHOOSE = 2;
    /**
     * This mode has no tap branch in the click listener and, like operate mode, hides the
     * checkbox.
     */
    public static final int TYPE_DELETE = 3;
    private int type = TYPE_OPERATE;

    private List<AirConditioner.DataBean> chooseAirConditionList = new ArrayList<>();
    /**
     * After construction this is the caller's own list. notifyDataSetChanged(List) clears and
     * refills that same object, so the caller's list changes too.
     */
    private List<AirConditioner.DataBean> dataBeans = new ArrayList<>();

    public AirConditionAdapter(Context context, List<AirConditioner.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
        // Resets any choosed flags already on the passed items, so choose mode starts with nothing
        // selected.
        clearAllChoose();
    }

    class AirConditionViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout constraintLayout9;
        ImageView ivScenePic;
        TextView tvSceneName;
        ImageView cbScene;
        ImageView ivOpen;

        public AirConditionViewHolder(@NonNull View itemView) {
            super(itemView);
            constraintLayout9 = itemView.findViewById(R.id.constraintLayout9);
            ivScenePic = itemView.findViewById(R.id.ivScenePic);
            tvSceneName = itemView.findViewById(R.id.tvSceneName);
            cbScene = itemView.findViewById(R.id.cb);
            ivOpen = itemView.findViewById(R.id.ivOpen);
            itemView.setOnClickListener(view -> {
                // Tag written in onBindViewHolder; it holds the current adapter position.
                int position = (int) itemView.getTag();
                AirConditioner.DataBean airCondition = dataBeans.get(position);
                switch (type) {
                    case TYPE_OPERATE:
                        // The collected selection is replaced by this one unit. For example, with
                        // [A, B] collected, tapping C leaves [C].
                        chooseAirConditionList.clear();
                        chooseAirConditionList.add(airCondition);
                        AirConditionManager.setNeedAirConditionerList(chooseAirConditionList);
                        //跳转到新界面
                        Intent intent = new Intent(context,AirConditCentralActivity.class);
                        context.startActivity(intent);
                        break;
                    case TYPE_CHOOSE:
                        // Flips the flag, then updates the icon and the list directly on this
                        // holder without a rebind. Tapping the same unit twice adds it and then
                        // removes it.
                        airCondition.setChoosed(!airCondition.isChoosed());
                        if (airCondition.isChoosed()) {
                            cbScene.setImageResource(R.mipmap.icon_select_group);
                            chooseAirConditionList.add(airCondition);
                        } else {
                            cbScene.setImageResource(R.mipmap.icon_select_default);
                            chooseAirConditionList.remove(airCondition);
                        }
                        break;
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = (int) itemView.getTag();
                    AirConditioner.DataBean airCondition = dataBeans.get(position);
                    Intent intent = new Intent(context, AirConditDetailActivity.class);
                    intent.putExtra("id",airCondition.getId());
                    intent.putExtra("name",airCondition.getName());
                    context.startActivity(intent);
                    return true;
                }
            });
        }
    }

    @NonNull
    @Override
    public AirConditionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AirConditionViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.aircondition_adapter_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AirConditionViewHolder viewHolder, int i) {
        // Skips binding when the position is past the end of the list, for example if the list
        // shrank before a rebind.
        if (dataBeans.size() <= i) {
            return;
        }
        AirConditioner.DataBean airCondition = dataBeans.get(i);
        if (airCondition.isOnline()) {
            viewHolder.ivOpen.setImageResource(R.mipmap.icon_running);
        } else {
            viewHolder.ivOpen.setImageResource(R.mipmap.icon_stop);
        }
        viewHolder.tvSceneName.setText(airCondition.getName());

        viewHolder.itemView.setTag(i);
        // The checkbox is visible only in choose mode, and its icon mirrors the item's flag.
        if (type == TYPE_CHOOSE) {
            viewHolder.cbScene.setVisibility(View.VISIBLE);
            viewHolder.cbScene.setImageResource(airCondition.isChoosed() ?
                    R.mipmap.icon_select_group : R.mipmap.icon_select_default);
        } else {
            viewHolder.cbScene.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    public void getAirConditionList() {
        // With nothing collected, the manager is left untouched and keeps whatever it was given
        // before.
        if (chooseAirConditionList == null || chooseAirConditionList.isEmpty()) {
            return;
        }
        AirConditionManager.setNeedAirConditionerList(chooseAirConditionList);
    }

    public void setType(int type) {
        this.type = type;
        // Entering choose mode empties the collected list. Item flags are reset separately, by
        // clearChoose or clearAllChoose.
        if (type == TYPE_CHOOSE) {
            chooseAirConditionList.clear();
        }
        // A full refresh, so checkbox visibility follows the new mode.
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(List<AirConditioner.DataBean> scenes) {
        dataBeans.clear();
        dataBeans.addAll(scenes);
        notifyDataSetChanged();
    }

    /**
     * Unlike clearAllChoose, this also empties the collected list and hands the now-empty list to
     * the manager.
     */
    public void clearChoose() {
        chooseAirConditionList.clear();
        for (AirConditioner.DataBean airCondition: dataBeans) {
            airCondition.setChoosed(false);
        }
        AirConditionManager.setNeedAirConditionerList(chooseAirConditionList);
    }

    public void clearAllChoose() {
        for (AirConditioner.DataBean airCondition: dataBeans) {
            airCondition.setChoosed(false);
        }
    }
}
